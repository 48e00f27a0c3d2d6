/*
 * Main timer setup screen: it holds the preparation, work, rest, round and cooldown values, shows
 * each one with a computed total, and keeps them in the SaveSate preference file. onResume loads
 * the values with defaults. Every confirmed edit changes a field and then calls saveAndRefresh,
 * which writes the values back, recomputes the total and redraws the views. showTimeDialog builds
 * a minutes-and-seconds wheel dialog; its scroll listener fills dialogMillis and its
 * SetTimeListener commits that value by type. Separate listener classes build the round and save
 * dialogs and read and write this activity's package-private fields, so those fields are state
 * shared between them.
 */
package com.melnotro.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import instantcoffee.Analytics;

import com.melnotro.widget.adapters.WheelView;
import com.melnotro.widget.adapters.OnWheelScrollListener;

import org.json.JSONObject;

public class TimerAct extends Activity {
	//Create vars for each element
		private TextView prepPrintView;
		private TextView workPrintView;
		private TextView restPrintView;
		private TextView roundPrintView;
		private TextView coolPrintView;
		private TextView totalPrintView;
		private TextView prepValueView;
		private TextView workValueView;
		private TextView restValueView;
		private TextView roundValueView;
		private TextView coolValueView;
		private TextView totalValueView;
		private ImageView prepModifyButton;
		private ImageView workModifyButton;
		private ImageView restModifyButton;
		private ImageView roundModifyButton;
		private ImageView coolModifyButton;
		private ImageView loadButton;
		private ImageView goButton;
		private ImageView saveButton;

	//Maximum saved timers and banner
	    private final int maxEntries=10;	
		/**
		 * Created in onCreate; onPause, onResume and onDestroy forward to it, so it must exist
		 * before any of those run.
		 */
		private BannerAdController adController;
	
	//Create vars for playback
        long prepMillis;//milliseconds for preparation time
		long workMillis;//milliseconds for work time
		long restMillis;//milliseconds for rest time
		long cooldownMillis;//milliseconds for cooldown time
		int roundCount;//rounds count
        /**
         * Set only from prep plus rounds times (work + rest) plus cooldown, in onResume and in
         * saveAndRefresh.
         */
        private long totalMillis;//milliseconds for total time

      //Create vars for dialogs
		Dialog timeDialog;
		private TextView dialogTitle;
		private TextView dialogMinText;
		private TextView dialogSecText;
		private Button dialogOkButton;
		private Button cancelButton;
		private long dialogMillis;//milliseconds selected by user, waiting for confirmation
		/**
		 * Rebuilt on every round-box click by RoundModifyListener; the OK and Cancel listeners
		 * dismiss whichever instance is current.
		 */
		Dialog roundDialog;
		TextView roundTitleView;
		Button roundOkButton;
		Button roundCancelButton;
		int roundPending;//round selected by user, waiting for confirmation
		Dialog saveDialog;
		TextView saveTitleView;
		Button saveOkButton;
		Button saveCancelButton;
		EditText titleEdit;//Text area for editing
		/**
		 * Reset to empty when the save dialog opens or is cancelled; TitleWatcher keeps it equal
		 * to the text field in between.
		 */
		String entryTitle;//Title for adding entries
		/**
		 * SaveOkListener builds this as objects of the form {"title":...,"json":[...]} joined by
		 * commas, with no enclosing brackets, and stores it under JSONTOTAL.
		 */
		String savedEntries;//Current saved timers and their information in json
	    int savedCount;//Current saved timer count, maximum =10.
	    /**
	     * Replaced with an empty object each time the save dialog opens, then filled with the five
	     * timer values when a save succeeds.
	     */
	    JSONObject entryJson;//New JSON object for storing the current timer.
	    /**
	     * Read once in onCreate; every dialog uses it to size its title text.
	     */
	    int screenHeight;//Store the height of the screen for using dip

	//Control Boolean for onclick during scrolling
		private boolean suppressTimeChange=false;
		private boolean timeWheelScrolling=false;
		boolean suppressRoundChange=false;
		boolean roundWheelScrolling=false;

	//Helpers that format milliseconds for the TextViews.
	    private static String HMINSFormat(long milliseconds){
	    	// Splits the value into hours, minutes within the hour and seconds within the minute:
	    	// 3,725,000 ms gives 1, 2 and 5 and prints 01:02:05. Leftover milliseconds are
	    	// dropped.
	    	long hours = milliseconds / (60 * 60 * 1000);
			long minutes = milliseconds % (60 * 60 * 1000) / (60 * 1000);
			long seconds = milliseconds % (60 * 60 * 1000) % (60 * 1000) / 1000;
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	    }
	    private static String MINSFormat(long milliseconds){
	    	// Whole hours are discarded by the modulo, so only minutes and seconds appear: 90,500
	    	// ms prints 01:30.
	    	long minutes = milliseconds % (60 * 60 * 1000) / (60 * 1000);
			long seconds = milliseconds % (60 * 60 * 1000) % (60 * 1000) / 1000;
			return String.format("%02d:%02d", minutes, seconds);
	    }
	    public void Share(View v)
	    {
	    	
	    	// Offers a plain-text share through the system chooser, with the body string followed
	    	// by the package-name string as the message.
	    	final Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
			i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body)+getString(R.string.app_pkg_name));
			startActivity(Intent.createChooser(i, getString(R.string.share_via)));
	    }
	    
	    
	    /**
	     * Persists the five timer values under the cur keys, recomputes the total and redraws
	     * every value view. Callers set a field first and then call this. With the defaults of 10
	     * s prep, 30 s work, 10 s rest, 2 rounds and no cooldown, the total is 10 + 60 + 20 = 90
	     * s, shown as 00:01:30.
	     */
	    public final void saveAndRefresh(){
			//Use SharedPreference
			final SharedPreferences settings = getSharedPreferences("SaveSate",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();//Open editor
			//Save preference
			editor.putLong("curprep",prepMillis);
			editor.putLong("curwork",workMillis);
			editor.putLong("currest",restMillis);
			editor.putInt("curround",roundCount);
			editor.putLong("curcooldown",cooldownMillis);
			//Close editor
			editor.commit();
			//Update total
			totalMillis=prepMillis+restMillis*roundCount+workMillis*roundCount+cooldownMillis;
			//Update Views
			prepValueView.setText(MINSFormat(prepMillis));
			workValueView.setText(MINSFormat(workMillis));
			restValueView.setText(MINSFormat(restMillis));
			roundValueView.setText(roundCount+"");
			coolValueView.setText(MINSFormat(cooldownMillis));
			totalValueView.setText(HMINSFormat(totalMillis));
		}

	    /**
	     * Builds a new dialog on every call. type chooses the title and the field that seeds
	     * dialogMillis; any other value leaves dialogMillis at 0 and the title text unset.
	     * dialogMillis then changes only when a wheel scroll finishes, and SetTimeListener writes
	     * it back into the field chosen by the same type.
	     */
	    final void showTimeDialog(int type){//0:prep, 1:work, 2:rest, 3:cooldown
	    	//Initialize dialog, to replace the title
	    	timeDialog = new Dialog(TimerAct.this,R.style.hidetitle);
	    	timeDialog.requestWindowFeature(1025);
			timeDialog.setCancelable(true);
			timeDialog.setContentView(R.layout.dialog_timer_time);
			//Initialize selected time
			dialogMillis=0;
			//Initialize the view for title
			int titleSize=(int)((1.0/6.0)*(screenHeight-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float)200, this.getResources().getDisplayMetrics())));
			titleSize=(int)(titleSize*0.4);
			dialogTitle = (TextView) timeDialog.findViewById(R.id.dialogtitle);
			dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
			Typeface typeFace=Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
			dialogTitle.setTypeface(typeFace); 
			dialogMinText = (TextView) timeDialog.findViewById(R.id.dmin);
			dialogMinText.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize*0.7f);			    		
			dialogSecText = (TextView) timeDialog.findViewById(R.id.dsec);
			dialogSecText.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize*0.7f);
			//Initialize time button
			dialogOkButton = (Button) timeDialog.findViewById(R.id.ok);
			cancelButton = (Button) timeDialog.findViewById(R.id.cancel);
			// SetTimeListener keeps type so that OK commits into the same field the dialog was
			// opened for.
			dialogOkButton.setOnClickListener(new SetTimeListener(type));
			cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public final void onClick(View arg0) {
					timeDialog.dismiss();//Close dialog
				}
			});
	    	//Initialize time wheels
			final WheelView secs = (WheelView) timeDialog.findViewById(R.id.secs);
			secs.setViewAdapter(new com.melnotro.widget.adapters.NumericWheelAdapter(this, 59, "%02d"));
			secs.setCyclic(true);
			final WheelView mins = (WheelView) timeDialog.findViewById(R.id.mins);
			mins.setViewAdapter(new com.melnotro.widget.adapters.NumericWheelAdapter(this, 59, "%02d"));
			mins.setCyclic(true);		
			setupWheel(mins);
			setupWheel(secs);
			com.melnotro.widget.adapters.OnWheelChangedListener timeWheelListener=new com.melnotro.widget.adapters.OnWheelChangedListener(){
				@Override
				public final void onChanged(int oldValue, int newValue){
					if(!timeWheelScrolling)//Only when the wheel is at rest.
					{
						// Block onChange
						suppressTimeChange=true;
						
						
						// Unblock onChange when scroll finished
						suppressTimeChange=false;
						
					}
				}
			};
			mins.addChangedListener(timeWheelListener);
			secs.addChangedListener(timeWheelListener);
			//Move the wheel to the given item
			com.melnotro.widget.adapters.OnWheelClickedListener timeAddOnChangeListener=new com.melnotro.widget.adapters.OnWheelClickedListener()
			{
				@Override
					public final void onItemClicked(WheelView wheel, int i)
					{
						wheel.setCurrentItem(i,true);
					}
			};
			mins.addClickingListener(timeAddOnChangeListener);
			secs.addClickingListener(timeAddOnChangeListener);
			//Add OnWheelChangeListener for time wheels
			TimeWheelListener timeWheelAddOnChangeListener=new TimeWheelListener(mins,secs);
			mins.addScrollingListener(timeWheelAddOnChangeListener);
			secs.addScrollingListener(timeWheelAddOnChangeListener);
			//Change title according to type and insert values to time dialog
			if(type==0){
				dialogTitle.setText(getString(R.string.preptime));
				dialogMillis=prepMillis;
			}else if(type==1){
				dialogTitle.setText(getString(R.string.work));
				dialogMillis=workMillis;
			}else if(type==2){
				dialogTitle.setText(getString(R.string.rest));
				dialogMillis=restMillis;
			}else if(type==3){
				dialogTitle.setText(getString(R.string.cooldown));
				dialogMillis=cooldownMillis;
			}
			// This is the inverse of the scroll listener's sum: 135,000 ms gives 2 minutes and 15
			// seconds, and whole hours are dropped by the modulo.
			long sec=dialogMillis%(60*1000)/1000;
			int selectedMin=(int) (dialogMillis%(60*60*1000)/(60*1000));
			mins.setCurrentItem(selectedMin);
			secs.setCurrentItem((int) sec);
			timeDialog.show();
	    }
	    
	    /**
	     * Adds a change listener with an empty body to the wheel. It is called for both time
	     * wheels here and for the round wheel in RoundModifyListener.
	     */
	    final void setupWheel(WheelView wheel)
	    {
			final com.melnotro.widget.adapters.OnWheelChangedListener WheelScroll = new com.melnotro.widget.adapters.OnWheelChangedListener()
				{	@Override
					public final void onChanged(int oldValue, int newValue)
					{
					
					}
	
				};//WheelScroll
			wheel.addChangedListener(WheelScroll);
		};
	    
	  //Enterpoint
		@SuppressLint("NewApi")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The overlay action bar must be requested before setContentView, because the platform
			// refuses feature requests once content is set.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			// A fully transparent background lets the layout show through the overlaid bar.
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			// Looks up the platform's own action bar title view by resource name so it can be
			// recoloured; the second setTextColor call wins, so the text ends up white.
			int actionBarTitle=getResources().getIdentifier("action_bar_title","id","android");
			TextView actionBarTextView=(TextView)findViewById(actionBarTitle);
			actionBarTextView.setTextColor(getResources().getColor(R.color.texttitle));
			actionBarTextView.setTextColor(Color.WHITE);
			// Status bar colouring exists only from API 21 onward. System bar background drawing
			// must be on and translucency off for setStatusBarColor to take effect.
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(
					ContextCompat.getColor(this, R.color.ku_dark));
			}
			// The layout must be set before the findViewById calls below, which look up views
			// inside it.
			setContentView(R.layout.activity_timer);
			 //Set up ads
			MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
			// The controller places a banner into the bottom layout and is then paused, resumed
			// and destroyed from the matching lifecycle callbacks.
			adController = new BannerAdController(this);
			adController.bannerAdInRelativeLayout(R.id.timer_act_low_layout, AdSize.BANNER);
		  //Set up analytics
			final String ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
			Analytics.init(this, ANALYTICS_KEY);
			
	        //Start Drizzle
			Drizzle.start(getApplicationContext());
			//Get screen resolution
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			//Initialize font
			final Typeface typeFace=Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
			//Initialize texts
			screenHeight=dm.heightPixels;
			float barvalue=screenHeight/8.0f;
			float printTextSize=barvalue*0.4f;
			float valueTextSize=barvalue*0.3f;
			float totalTextSize=barvalue*0.35f;


			prepPrintView = (TextView) findViewById(R.id.prepprint);
			prepPrintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,printTextSize-1);
			prepPrintView.setTypeface(typeFace,1);
			workPrintView = (TextView) findViewById(R.id.workprint);
			workPrintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,printTextSize-1);
			workPrintView.setTypeface(typeFace,1);
			restPrintView = (TextView) findViewById(R.id.restprint);
			restPrintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,printTextSize-1);
			restPrintView.setTypeface(typeFace,1);
			roundPrintView = (TextView) findViewById(R.id.roundprint);
			roundPrintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,printTextSize-1);
			roundPrintView.setTypeface(typeFace,1);
			coolPrintView = (TextView) findViewById(R.id.coolprint);
			coolPrintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,printTextSize-1);
			coolPrintView.setTypeface(typeFace,1);
			totalPrintView = (TextView) findViewById(R.id.totalprint);
			totalPrintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,printTextSize-1);
			totalPrintView.setTypeface(typeFace,1);
			// The value views get no text here; onResume, which runs after onCreate, fills them
			// from preferences.
			prepValueView = (TextView) findViewById(R.id.prepval);
			prepValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueTextSize);
			prepValueView.setTypeface(typeFace,1);
			workValueView = (TextView) findViewById(R.id.workval);
			workValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueTextSize);
			workValueView.setTypeface(typeFace,1);
			restValueView = (TextView) findViewById(R.id.restval);
			restValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueTextSize);
			restValueView.setTypeface(typeFace,1);
			roundValueView = (TextView) findViewById(R.id.roundval);
			roundValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueTextSize);
			roundValueView.setTypeface(typeFace,1);
			coolValueView = (TextView) findViewById(R.id.coolval);
			coolValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueTextSize);
			coolValueView.setTypeface(typeFace,1);
			totalValueView = (TextView) findViewById(R.id.totalval);
			totalValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,totalTextSize);
			totalValueView.setTypeface(typeFace,1);
			
			
			//Set listener for modify boxes
			prepModifyButton = (ImageView) findViewById(R.id.prepmodify);
			prepModifyButton.setOnClickListener(new PrepModifyListener(this));
			workModifyButton = (ImageView) findViewById(R.id.workmodify);
			workModifyButton.setOnClickListener(new WorkModifyListener(this));
			restModifyButton = (ImageView) findViewById(R.id.restmodify);
			restModifyButton.setOnClickListener(new RestModifyListener(this));
			roundModifyButton = (ImageView) findViewById(R.id.roundmodify);
			roundModifyButton.setOnClickListener(new RoundModifyListener(this));
			coolModifyButton = (ImageView) findViewById(R.id.coolmodify);
			coolModifyButton.setOnClickListener(new CoolModifyListener(this));
			loadButton = (ImageView) findViewById(R.id.load);
			loadButton.setOnClickListener(new OpenLoadListener(this));
			goButton = (ImageView) findViewById(R.id.go);
			goButton.setOnClickListener(new OpenPlayListener(this));
			saveButton = (ImageView) findViewById(R.id.save);
			saveButton.setOnClickListener(new SaveDialogListener(this));
		}

		//Add menu
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.timer_main, menu);
			return true;
		}

		@Override
		protected void onDestroy() {
			adController.destroyAd();
			super.onDestroy();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key finishes the activity directly, and the event is still passed on to the
			// superclass afterwards.
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle action bar item clicks here.
			int id = item.getItemId();
			switch(id) {
			// Builds a new help dialog each time, with HTML text whose links LinkMovementMethod
			// makes clickable; any other item returns false.
			case R.id.timer_help:
				final Dialog helper = new Dialog(TimerAct.this,R.style.hidetitle);
				helper.setContentView(R.layout.dialog_timer_help);
				TextView helpMessage=(TextView) helper.findViewById(R.id.texth);  
				helpMessage.setMovementMethod(LinkMovementMethod.getInstance());
				Button closeButton=(Button)helper.findViewById(R.id.button1);
				closeButton.setOnClickListener(new HelpCloseListener(this, helper));
				Typeface typeFace=Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
				helpMessage.setTypeface(typeFace,1);
				helpMessage.setText(Html.fromHtml(getString(R.string.exercise_html)));
				helper.show();
				return true;
			}
			return false;
		}
		@Override
		public void onPause(){
			adController.pauseAd();//Pause ads
			super.onPause();
		}
		@Override
		public void onResume(){
			adController.resumeAd();//Resume ads
			super.onResume();
			//Use SharedPreference
			final SharedPreferences settings = getSharedPreferences("SaveSate",Context.MODE_PRIVATE);
			//Get preference
			prepMillis=settings.getLong("curprep",10*1000);
			workMillis=settings.getLong("curwork",30*1000);
			restMillis=settings.getLong("currest",10*1000);
			roundCount=settings.getInt("curround",2);
			cooldownMillis=settings.getLong("curcooldown",0);
			savedCount=settings.getInt("currentDBCount",0);
			savedEntries=settings.getString("JSONTOTAL", "");
			// This runs on every return to the front, so the screen always reflects the stored
			// values rather than stale fields.
			totalMillis=prepMillis+restMillis*roundCount+workMillis*roundCount+cooldownMillis;
			//Update Views
			prepValueView.setText(MINSFormat(prepMillis));
			workValueView.setText(MINSFormat(workMillis));
			restValueView.setText(MINSFormat(restMillis));
			roundValueView.setText(roundCount+"");
			coolValueView.setText(MINSFormat(cooldownMillis));
			totalValueView.setText(HMINSFormat(totalMillis));
		}

		//Add listener to set time
		final class SetTimeListener implements View.OnClickListener{
			/**
			 * type picks the field that OK writes. Prep, work and rest need at least 1000 ms;
			 * below that a toast appears and the dialog stays open.
			 */
			private final int type;
			SetTimeListener(int type)
			{this.type=type;}
			@Override
			public final void onClick(View arg0) {
				if(type==0){
					if(dialogMillis<1000){
						Toast MillisecondError=Toast.makeText(getApplicationContext(), getString(R.string.morethan1sec), Toast.LENGTH_LONG);
						MillisecondError.setGravity(Gravity.CENTER,0,0);
						MillisecondError.show();
					}else{
						prepMillis=dialogMillis;
						TimerAct.this.saveAndRefresh();
						timeDialog.dismiss();
					
					}
				}else if(type==1){
					if(dialogMillis<1000){
						Toast MillisecondError=Toast.makeText(getApplicationContext(), getString(R.string.morethan1sec), Toast.LENGTH_LONG);
						MillisecondError.setGravity(Gravity.CENTER,0,0);
						MillisecondError.show();
					}else{
						workMillis=dialogMillis;
						saveAndRefresh();	
						timeDialog.dismiss();
					}
					
				}else if(type==2){
					if(dialogMillis<1000){
						Toast MillisecondError=Toast.makeText(getApplicationContext(), getString(R.string.morethan1sec), Toast.LENGTH_LONG);
						MillisecondError.setGravity(Gravity.CENTER,0,0);
						MillisecondError.show();
					}else{
						restMillis=dialogMillis;
						saveAndRefresh();
						timeDialog.dismiss();					
					}	
				}else if(type==3){
					// Cooldown has no minimum, so 00:00 is accepted and adds nothing to the total.
					cooldownMillis=dialogMillis;
					saveAndRefresh();
					timeDialog.dismiss();
				}
			}
		}
		
		//Add listener for the round wheel
		final class RoundWheelListener implements OnWheelScrollListener
		{
			/**
			 * Copies the round wheel's position into roundPending only when a scroll finishes; the
			 * scrolling flag stays true from the start of a scroll to its finish.
			 */
			private final WheelView round;
			RoundWheelListener(WheelView r)
				{this.round=r;}
			@Override
			public final void onScrollingFinished()
			{
				roundWheelScrolling=false;
				// Block onChange
				suppressRoundChange=true;
				// Update round when scroll finished
				roundPending=round.getCurrentItem();
				// Unblock onChange when scroll finished
				suppressRoundChange=false;
			}
			@Override
			public final void onScrollingStarted(){
				roundWheelScrolling=true;
			}
			
		}//RoundWheelListener
		
		final class TimeWheelListener implements OnWheelScrollListener
		{
			/**
			 * Holds both wheels so that a stop on either one rebuilds the full selection from both
			 * positions.
			 */
			private final WheelView mins;
			private final WheelView secs;
			TimeWheelListener(WheelView m, WheelView s)
				{this.mins=m;this.secs=s;}
			@Override
			public final void onScrollingFinished()
			{
				timeWheelScrolling=false;
				// Block onChange
				suppressTimeChange=true;
				// Update time when scroll finished
				long min=mins.getCurrentItem();
				long sec=secs.getCurrentItem();
			
				// For example, 2 on the minute wheel and 15 on the second wheel give 120,000 +
				// 15,000 = 135,000 ms.
				dialogMillis=min*60*1000+sec*1000;
				
				// Unblock onChange when scroll finished
				suppressTimeChange=false;
			}
			@Override
			public final void onScrollingStarted(){
				timeWheelScrolling=true;
			}
			
		}//TimeWheelListener
}
