package com.melnotro.pulse;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HeartrateAct extends Activity {
	
	
	/* Initialise public vars */
	/**
	 * DB helper for the heart rate history
	 */
	static HeartRateDbHelper dbHelper;
	
	/**
	 * Image object that is the red heart image
	 */
	static ImageView heartImage = null;
	
	/**
	 * Relative layout object that is the graph
	 */
	static RelativeLayout graphLayout = null;

	/**
	 * A TextView object that is the BPM rate value
	 */
	static TextView bpmText = null;
	
	/**
	 * String object to store status of BPM rate
	 */
	static String bpmStatus;
	
	/**
	 * Text view object that is the help text
	 */
	static TextView statusText;
	
	/**
	 * Alert dialog that is for prompting user
	 */
	static AlertDialog activeDialog = null;
	
	/**
	 * Context of application
	 */
	static Context appContext;	
	
	/**
	 * Float array of values
	 */
	static float[] graphValues;
	
	/**
	 * View that shows the chart
	 */
	static GraphicalView chartView;
	
	/**
	 * Chart series object
	 */
	static XYSeries series;
	
	/**
	 * Renderer of the whole chart
	 */
	static XYMultipleSeriesRenderer chartRenderer;

	/**
	 * Renderer of the series
	 */
	static XYSeriesRenderer seriesRenderer;
	
	/**
	 * Dataset of the chart
	 */
	static XYMultipleSeriesDataset graphSeries;
	
	/** The view to show the preview */
	private static SurfaceView previewView = null;
	
	/** The surface holder for the preview */
	private static SurfaceHolder previewHolder = null;
	
	/** The camera that is initialized in this File */
	private static Camera camera = null;
	
	/** The buffer for the red averages */
	private static double[] sampleBuffer = new double[30];
	/** The buffer for the normalized values */
	private static double[] derivativeBuffer = new double[15];
	
	/**
	 * Holds the rates of the last five 3-second intervals, oldest first.
	 */
	private static int[] beatHistory = new int[5];
	private static double beatCount = 0;
	private static long lastSampleTime = 0;

	
	/** The audio track for heartbeat sound */
	private static AudioTrack beepTrack = null;

	/** The ring progress bar */
	private static CircularSeekBar progressRing = null;
	
	/** 
	 * Handler to  handle proportionate increase
	 * of progress seek bar
	 */
	static Handler handler = new Handler();
	
	/** 
	 * Handler to  handle proportionate decrease
	 * of progress seek bar
	 */
	static Handler decayHandler = new Handler();
	
	/** String object to store timestamp */
	static String lastTimestamp = null;
	
	static boolean measuring = false;
	static boolean signalValid = true;
	static boolean decaying = false;
	
	/** Frame count */
	static int frameCount=0;
	
	/* Initialize sample per sec to 15 */
	static int samplesPerSecond=15;
	
	/* Measure smooth window */
	static int smoothWindow=5;
	
	/* Graph point */
	static int graphPoints=50;
	
	
	/* Graphics configuration */
	static int graphSize = 50;
	static int graphMin = -1000;
	static int graphMax = 1000;
	
	 public SharedPreferences prefs;

	/**
	 * All measuring state is static and shared between instances, so each new instance resets it
	 * here before onCreate.
	 */
	public HeartrateAct() {
		// Reset the shared measuring state for every new instance
		graphSize = 50;
		graphMin = -1000;
		graphMax = 1000;
		previewView = null;
		previewHolder = null;
		camera = null;
		sampleBuffer = new double[30];
		derivativeBuffer = new double[15];
		beatHistory = new int[5];
		beatCount = 0;
		lastSampleTime = 0;
		measuring = false;
		signalValid = true;
		decaying = false;
		frameCount = 0;
		progressRing = null;
		dbHelper = new HeartRateDbHelper(this);
		handler = new Handler();
		decayHandler = new Handler();
		bpmStatus = null;
		lastTimestamp = null;
		samplesPerSecond = 15;
	}
	
	 /**
	 * 
	 * Decrements heart rate counter so as to animate
	 * seek bar depending on heart beats
	 * 
	 */
	static Runnable decayRunnable;
	{
		// An instance initializer assigns this static field, so each new instance replaces the
		// runnable. The runnable reposts itself through the static field.
		decayRunnable = new Runnable() {
			@Override
			public void run() {
				
				// The decay stops itself at 0 instead of reposting.
				if (progressRing.getProgress() == 0) {
					decayHandler.removeCallbacks(decayRunnable);
					decaying = false;
				} else {
					progressRing.setProgress(progressRing.getProgress() - 1);
					decayHandler.postDelayed(decayRunnable, 75);
				}
			}
		};
	}
	
	
	/** Hides the heart and pauses the beep */
	static void stopBeeping() {
		// Pause the beepTrack
		if (beepTrack != null) {
			try {
				heartImage.setVisibility(View.INVISIBLE);
				beepTrack.pause();
			} catch (Exception ex) {}
		}
	}
	
	
	/** Called when sound needs to resume */
	static void startBeeping() {
		// Resume the beepTrack, and set the volume
		if (beepTrack != null) {
			try {
				heartImage.setVisibility(View.VISIBLE);
				if(muteToggle.isChecked()){
				    // The volume is kept very low. The tone plays only while the toggle is
				    // checked, and checked means sound on.
				    beepTrack.setStereoVolume(0.02f, 0.02f);
				    beepTrack.play();
				    }
			}catch(Exception ex){}
		}
	}

	
	
	
	
	private void setupChart() {
		series = new XYSeries("");
		
		for(int i=0;i<graphSize;i++) {
			// The initial points lie at -4000, outside graphMin..graphMax.
			series.add(i, -4000);
		}
		graphSeries = new XYMultipleSeriesDataset();
		graphSeries.addSeries(series);
		
		seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(Color.RED);
		seriesRenderer.setLineWidth(3f);
		
		chartRenderer = new XYMultipleSeriesRenderer();
		chartRenderer.addSeriesRenderer(seriesRenderer);
		chartRenderer.setYAxisMin(graphMin,0);
		chartRenderer.setYAxisMax(graphMax,0);
		chartRenderer.setShowAxes(false);
		chartRenderer.setPanEnabled(false);
		chartRenderer.setZoomEnabled(false, false);
		chartRenderer.setShowGridX(false);
		chartRenderer.setShowGridY(false);
		chartRenderer.setShowLabels(false);
		chartRenderer.setShowLegend(false);
		chartRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		
		chartView = ChartFactory.getLineChartView(this, graphSeries, chartRenderer);
		
		graphLayout.addView(chartView);
	}

	/** Length of the tone buffer in seconds */
	private final int unitValue = 1;

	/** Frequency of the beep tone in Hz */
	private final double scaleFactor = 2000;

	/** The supported sampling rates */
	int[] sampleRates = { 44100, 22050, 16000, 11025, 8000 };

	/** Sample count, minimum buffer size and sample rate of the tone */
	int bufferSamples,minBufferSize,sampleRate;

	/** Audio-stream which is used during the test */
	int audioStream;
	
		/** Creates an AudioTrack which can be used for the beep sound */
	private AudioTrack createAudioTrack() {
		AudioTrack track = null;
		// Loop through the possible sample rates
		for (int sampleRate : sampleRates) {
			// Determine the buffer size
			bufferSamples = unitValue * sampleRate;
			this.sampleRate = sampleRate;
			for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT }) {
				for (short channelConfig : new short[] { AudioFormat.CHANNEL_OUT_MONO }) {
					// Determine the minimum buffer size
					try {
						minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
						// Skip if this is not supported
						if (minBufferSize == AudioTrack.ERROR_BAD_VALUE || minBufferSize <= 0) {continue;}
						// Release the previous Track
						if (track != null) {
							try {
								track.release();
								beepTrack.release();
							} catch (Exception e2) {
							}
						}
						// Try to create the AudioTrack instance
						track = new AudioTrack(audioStream, sampleRate, AudioFormat.CHANNEL_OUT_MONO, audioFormat,
								2 * bufferSamples, AudioTrack.MODE_STATIC);
						// Check the state
						if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {return track;}
					} catch (Exception err) {}
				}
			}
		}
		// Return the result
		return null;
	}
	
	static ToggleButton muteToggle;
	Typeface typeface;
	/**
	 * Method to set the activity view
	 * and configuring activity properties
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Let the action bar overlay the content
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		// The overlay feature must be requested before setContentView, as done above.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
	    
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_blue_lite));
	    }
	    
	    setContentView(R.layout.heartrate_act);
	    
		bpmText = (TextView) findViewById(R.id.textViewRate);
		
		// load typeface
		
		typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		
		graphLayout = (RelativeLayout) findViewById(R.id.graph1);
		heartImage = (ImageView) findViewById(R.id.imageHeart);
		bpmValueText = (TextView) findViewById(R.id.heart_act_tv_bmp);
		statusText = (TextView) findViewById(R.id.counterH);
		Integer fromColor = getResources().getColor( R.color.red_400 );
		Integer toColor = getResources().getColor( R.color.white );
		
		
		ValueAnimator animator = ValueAnimator.ofObject( new ArgbEvaluator(), fromColor, toColor);
		animator.setDuration(1600);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
		    @Override
		    public void onAnimationUpdate(ValueAnimator animation) {
		        statusText.setTextColor((Integer)animation.getAnimatedValue());
		    }

		     });
		    animator.start();
		
		
		bpmText.setTypeface(typeface);
		statusText.setTypeface(typeface);
		bpmValueText.setTypeface(typeface);
		
		
		
		
		
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		
				adController = new BannerAdController(this);
				adController.bannerAdInRelativeLayout(R.id.pulse_ads,AdSize.BANNER);
				
				instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_APP_KEY");
		
				
		Drizzle.start(getApplicationContext());
		
		progressRing = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
		 lastSampleTime = 0;
		 
		 appContext = this ;
		setupChart();
		
		graphValues = new float[graphSize];
		for(int i=0;i<graphSize;i++) {
			graphValues[i] = 0;
		}
		
		muteToggle = (ToggleButton) findViewById(R.id.muteCardio);
		prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// "On" defaults to true, so sound is on until the user turns it off.
		muteToggle.setChecked(prefs.getBoolean("On", true));
		muteToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (muteToggle.isChecked())
            	{
					SharedPreferences.Editor editor = prefs.edit();
                	editor.putBoolean("On", true);
					// commit writes synchronously, so the choice is stored before the handler
					// returns.
					editor.commit();
            	}
            	else
            	{
            		SharedPreferences.Editor editor = prefs.edit();
                	editor.putBoolean("On", false);
					editor.commit();
            	}
			}
		});
		
	}
	
	
	
	/**
	 * Method to create or specify options menu
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cardiograph, menu);
		return true;
	}
	
	
	
	
	TextView bpmValueText;
	private BannerAdController adController;
	public int averageBpm;
	
	/**
	 * Runnable to proportionately increase seek bar progress
	 */
	static Runnable progressRunnable;
	{
		// The runnable captures HeartrateAct.this, so the static field always refers to the most
		// recently created instance.
		progressRunnable = new Runnable() {
		@Override
		public void run() {

			// At 100 the measurement ends. The camera is released and averageBpm is judged on the
			// UI thread.
			if (progressRing.getProgress() == 100) {
				
				
				handler.removeCallbacks(progressRunnable);	
						
						HeartrateAct.this.runOnUiThread(new Runnable() {
							  public void run() {
								  
								  // release the camera:
								  if (camera != null) {
									// The camera is released before the dialog, so no frames
									// arrive while the result is shown.
									camera.setPreviewCallback(null);
									camera.stopPreview();
									camera.release();
									camera = null;
								}
								  // Only 46..120 BPM counts as a result; any other value shows the
								  // error dialog and offers a restart.
								  if(averageBpm>=46 && averageBpm<=120) {
									  final HeartrateAct act = HeartrateAct.this;
									  final int rate = HeartrateAct.this.averageBpm;
									  
									  
									  

									  final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_DeviceDefault_Light_Dialog));
									  
									  
									  stopBeeping();
									  
									  
									  // The bands are 46-59, 60-89 and 90-120, each mapped to its
									  // own status string.
									  if(rate >= 46 && rate <60) {
											HeartrateAct.bpmStatus = act.getString(R.string.bpm_above_avg);
										}
										else if(rate >= 60 && rate < 90) {
											HeartrateAct.bpmStatus = act.getString(R.string.bpm_avg_avg);
										}
										else if(rate >=90 && rate <=120) {
											HeartrateAct.bpmStatus = act.getString(R.string.bpm_below_avg);
										}
									
										HeartrateAct.statusText.setText(act.getString(R.string.bpm_complete));
										
										PulseUtils u = new PulseUtils();
										
										
										Calendar ca = Calendar.getInstance();
										
										// Calendar.MONTH is zero-based, hence the +1.
										String monthV =""+(ca.get(Calendar.MONTH)+1);
										String dayV =""+ca.get(Calendar.DAY_OF_MONTH);
										String hourV =""+ca.get(Calendar.HOUR_OF_DAY);
										String minV=""+ca.get(Calendar.MINUTE);
										String secV=""+ca.get(Calendar.SECOND);
										
										// Pads each field to two digits, so hour 9 becomes "09".
										// The timestamp reads dd/MM/yyyy, then two spaces, then
										// HH:mm:ss.
										if(ca.get(Calendar.MONTH)+1<10){
											monthV="0"+(ca.get(Calendar.MONTH)+1);
										}
										
										if(ca.get(Calendar.DAY_OF_MONTH)<10){
											dayV="0"+ca.get(Calendar.DAY_OF_MONTH);
										}
										
										if(ca.get(Calendar.HOUR_OF_DAY)<10){
											hourV="0"+ca.get(Calendar.HOUR_OF_DAY);
										}
										
										
										if(ca.get(Calendar.MINUTE)<10){
											minV="0"+ca.get(Calendar.MINUTE);
										}
										
										if(ca.get(Calendar.SECOND)<10){
											secV="0"+ca.get(Calendar.SECOND);
										}
										
										
										HeartrateAct.lastTimestamp = dayV+"/"+monthV+"/"+ca.get(Calendar.YEAR)+"  "
												+ hourV+":"+minV+":"+secV;
										
										builder.setTitle(act.getString(R.string.bpm_result)+" "+rate+" BPM").setIcon(R.drawable.bp_result);
										builder.setMessage(act.getString(R.string.bpm_rate_is)+" "+rate+" BPM ("+act.getString(R.string.bpm_status)+" "+bpmStatus+") "+
												act.getString(R.string.bpm_as_at)+" "+HeartrateAct.lastTimestamp);
										
										
										// Store the result in the history
										SQLiteDatabase db = HeartrateAct.dbHelper.getWritableDatabase();
										ContentValues values = new ContentValues();
										// bpm is stored as text, and the timestamp is stored in
										// the display format above.
										values.put("bpm", String.valueOf(rate));
										values.put("status", HeartrateAct.bpmStatus);
										values.put("timeDate", HeartrateAct.lastTimestamp);
										db.insert("heartRate", null, values);
										db.close();
												
										// The dialog cannot be cancelled, so the user must choose
										// history or retry.
										builder.setCancelable(false);
										builder.setPositiveButton(act.getString(R.string.bpm_hist), new AlertDialog.OnClickListener() 
										{
						
											public void onClick(DialogInterface dialog, int which) 
											{
												dialog.dismiss();
												Intent myIntent = new Intent(act.getApplicationContext(), PulseHistoryActivity.class);
												act.startActivity(myIntent);
												
											}
										});
										builder.setNegativeButton(act.getString(R.string.bpm_retry), new AlertDialog.OnClickListener()
										{
						
											public void onClick(DialogInterface dialog, int which) 
											{
												dialog.dismiss();
												// Retry starts a fresh instance and finishes this
												// one. The constructor resets the shared static
												// state for the new run.
												Intent myIntent = new Intent(act.getApplicationContext(), HeartrateAct.class);
												act.startActivity(myIntent);
												act.finish();
											}
										});
										
										final AlertDialog dialog = builder.create();
										dialog.show();	
									  
								  } else {
									  final HeartrateAct act = HeartrateAct.this;
									  AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_DeviceDefault_Light_Dialog));
									  builder.setTitle("Result").setIcon(R.drawable.bp_result);
									  builder.setMessage(act.getString(R.string.bpm_error)+" ");
									  builder.setCancelable(false);
									  builder.setPositiveButton("OK",
												new AlertDialog.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) 
													{
														dialog.dismiss();
														Intent myIntent = new Intent(act.getApplicationContext(), HeartrateAct.class);
														act.startActivity(myIntent);
														act.finish();		
													}
												});
										
										final AlertDialog dialog = builder.create();
										dialog.show();
									  
								  }
							  }
						});
				
			} else {
				// One step every 200 ms, so 0 to 100 takes at least 20 s of progress.
				progressRing.setProgress(progressRing.getProgress() + 1);
				handler.postDelayed(progressRunnable, 200);
			}
		}
	};
	}
	
	
	
	/**
	 * Preview callback used whenever new frame is available!
	 * Function gets called every time a new preview frame is available.
	 * 
	 * 
	 */
	private static Camera.PreviewCallback previewCallback;
	{
		// Like the runnables, the callback is rebuilt per instance and captures that instance's
		// averageBpm.
		previewCallback = new Camera.PreviewCallback() {
		
		// Called for each frame previewed
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			// A frame without data or a preview size cannot be measured.
			if (data == null) throw new NullPointerException();
			Camera.Size size = cam.getParameters().getPreviewSize();
			if (size == null) throw new NullPointerException();

			
			

			int imgWidth = size.width;
			int imgHeight = size.height;
			
			frameCount++;

			byte[] iData = data.clone();
			
			// Determine the average red value:
			double redAvg = YuvConverter.sumRed(iData,imgWidth,imgHeight) / (imgWidth * imgHeight);
			

			// Is the red value unsuitable while a flash is available?
			if((redAvg < 180 || redAvg > 255) && appContext.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				stopBeeping();
				averageBpm = 0;
				handler.removeCallbacks(progressRunnable);
					
				// Starts the decay chain, which lowers the ring by 1 every 75 ms until it reaches
				// 0. Removing the progress callbacks first keeps the two chains from fighting.
				if (!decaying) {
					decaying = true;
					decayHandler.postDelayed(decayRunnable, 0);
				}
				statusText.setText(R.string.heart_place_finger);
				// Note that the graph is not changed!
			} 
			
			else 
			{
				// Got a new value!
				measuring = false;
				signalValid = true;
				// A good frame closes any open prompt.
				if(activeDialog != null && activeDialog.isShowing()) {
					activeDialog.dismiss();
				}
				
				


				// Shift all values to the left (the oldest on position 0 gets discarded)
				for (int i = 0; i < sampleBuffer.length - 1; i++) {
					sampleBuffer[i] = sampleBuffer[i + 1];
				}
				// The newest will always be at last position
				sampleBuffer[sampleBuffer.length - 1] = redAvg;

				// Normalize all the values:
				// Calculate the average (but only over last values!)
				double avg = 0;
				int cnt = 0;
				// The window is the last samplesPerSecond/2 entries. At 15 samples per second it
				// starts at 30-7 = 23, so the last 7 values are used. Negative indices throw and
				// are caught, so a rate above 60 just averages the whole buffer. Zero entries left
				// from startup are skipped.
				for(int i = sampleBuffer.length - (int)(samplesPerSecond / 2);i < sampleBuffer.length;i++) {
					try {
						if(sampleBuffer[i] > 0) {
							avg += sampleBuffer[i];
							cnt++;
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				if(cnt > 0) {
					avg  /= (double)cnt;
				}
				
				// Deviation of this frame from the recent mean, scaled by the mean and negated so
				// that a drop in red gives a positive value. With avg 200 and redAvg 198 it is
				// -1/200*250*(-2) = 2.5. The newest sample is always inside the averaging window,
				// so cnt is nonzero whenever redAvg is positive.
				double newVal = -1 / (double)avg * 250 * (redAvg - avg);
				
				
				// Add value to derivative buffer
				for (int i = 0; i < derivativeBuffer.length - 1; i++) {
					derivativeBuffer[i] = derivativeBuffer[i + 1];
				}
				derivativeBuffer[derivativeBuffer.length - 1] = newVal;
				
				avg = 0;
				cnt = 0;
				// The window is the last samplesPerSecond/5 entries. At 15 it starts at 15-3 = 12.
				// When samplesPerSecond is 0 the loop does not run and avg becomes NaN, which
				// fails the avg > 0 test and counts as no beat.
				for(	int i = (int) (derivativeBuffer.length - samplesPerSecond / 5D);
						i < derivativeBuffer.length;
						i++) 
				{
					avg+=derivativeBuffer[i];
					cnt++;
				}
				avg  /= (double)cnt;
				
				if(avg > 0) 
				{
					if(heartImage.getVisibility() != View.VISIBLE) 
					{
						// A beat is counted only on the change from hidden to shown heart.
						// startBeeping shows the heart, so the heart's visibility holds the beat
						// state between frames. If beepTrack is null the heart never becomes
						// visible, and every positive frame counts.
						beatCount++;
					}
					
					startBeeping();
				} 
				else 
				{
					stopBeeping();
				}
				
				// Elapsed time since the last rate update, in seconds.
				double seconds = (System.currentTimeMillis() - lastSampleTime) / 1000D;
				// update the rate every 3 seconds
				if(seconds >= 3.0D) 
				{
					// Both values come from the same interval. For example, 48 frames and 4 beats
					// over 3.2 s give 15 samples per second and round(4/3.2*60) = 75 BPM.
					samplesPerSecond = (int)(frameCount / seconds);
					int rate = (int)Math.round(beatCount / seconds * 60D);
					
					for(int i = 0; i< beatHistory.length - 1; i++) 
					{
						beatHistory[i] = beatHistory[i + 1];
					}
					beatHistory[beatHistory.length - 1] = rate;
					
					int sum = 0, cnt2 = 0;
					// Only positive entries of the last five rates are averaged, so empty slots do
					// not pull the mean down. For [0,0,72,75,78] the result is 225/3 = 75.
					for(int i = 0; i< beatHistory.length; i++) {
						if(beatHistory[i] > 0) {
							sum += beatHistory[i];
							cnt2++;
						}
					}
					
					averageBpm = (sum > 0?sum / cnt2 : 0);
					
					bpmText.setText(String.valueOf(sum > 0?sum / cnt2 : 0) + "");
					
					lastSampleTime = System.currentTimeMillis();
					beatCount = 0;
					frameCount = 0;
					
					// advance the progress ring: an empty ring starts its one task, which re-posts itself
					if (progressRing.getProgress() == 0)
						handler.postDelayed(progressRunnable,0);
					
					statusText.setText(R.string.plz_wait);
					
				} 
				
				
				// Update Graph:
				
				
				// Shift graph
				for(int i=0;i<graphSize - 1;i++) 
				{
					graphValues[i] = graphValues[i + 1];
				}
				// newVal is scaled by 1000, so ±1 spans the full graphMin..graphMax range of
				// ±1000.
				graphValues[graphSize - 1] = Math.round(newVal * 1000);

				// Set the points
				series = new XYSeries("");
				
				// Clamp the points to the graph range
				for(int i = 0;i<graphSize;i++) 
				{
					if(graphValues[i] > graphMax) {
						series.add(i, graphMax);
					} else if(graphValues[i] < graphMin) {
						series.add(i, graphMin);
					} else {
						series.add(i, graphValues[i]);
					}
				}
				graphSeries= new XYMultipleSeriesDataset();
				graphSeries.addSeries(series);
				try {
					// The chart view is rebuilt every frame. Failures are swallowed so drawing
					// never stops measuring.
					graphLayout.removeAllViews();
					chartView = ChartFactory.getLineChartView(appContext,graphSeries, chartRenderer);
					graphLayout.addView(chartView);
							
				} catch(Exception ex) {}
				
			}
		}
	};
	}
	
	
	
	/**
	 * Surface listener that starts the camera preview
	 */
	private static SurfaceHolder.Callback surfaceCallback;
	{
		surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// A missing camera throws here, and the error is swallowed.
				camera.setPreviewDisplay(previewHolder);
				camera.setPreviewCallback(previewCallback);
			} catch (Throwable t) {}
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				
                // Torch mode keeps the flash lit for every frame so the fingertip stays
                // illuminated.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
                {
                    // Make sure auto-exposure and auto-white-balance are not locked
                	if(parameters.isAutoExposureLockSupported()) {
                		parameters.setAutoExposureLock(false);
                	}
                	if(parameters.isAutoWhiteBalanceLockSupported()) {
                		parameters.setAutoWhiteBalanceLock(false);
                	}
                }
				// Picks the smallest supported preview size that fits the surface, keeping
				// per-frame work low. If none fits, the camera's current size is kept.
				Camera.Size size = null;
				
				// Determine the smallest preview size that fits:
				for(Camera.Size s : parameters.getSupportedPreviewSizes()) 
				{
					if(s.width > width || s.height > height) {
						continue;
					}
					
					if(size == null) {
						size = s;
						continue;
					}
					
					if(s.width * s.height >= size.width * size.height) {
						continue;
					}
					
					size = s;
				}
				if(size != null) {
					parameters.setPreviewSize(size.width, size.height);
				}

				camera.setParameters(parameters);
				camera.startPreview();
			} catch (Exception ex) {}
		}
	};
	}
	
	/**
	 * Handle when user clicks any of the appbar's menu items
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		switch (id) {
		
		case R.id.menu_pro:
			
				Intent myIntent = new Intent(getBaseContext(),
					PulseHistoryActivity.class);
				startActivity(myIntent);
			break;
			
		case R.id.menu_help:
			
			final Dialog dialog = new Dialog(this,R.style.hidetitle);
			dialog.setContentView(R.layout.help);
			TextView text = (TextView) dialog.findViewById(R.id.texth);
			
			text.setMovementMethod(LinkMovementMethod.getInstance());
			Button selectbtn = (Button) dialog.findViewById(R.id.button1);
			
			selectbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			  public void onClick(View v) {
			  dialog.dismiss();
			  }
			  });
			text.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf"),1);
			text.setText(Html.fromHtml(getString( R.string.heartrate_html)));
			dialog.show();
			
			
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		adController.destroyAd();
	    super.onDestroy();
	    // Pending callbacks are removed so neither runnable touches views after destroy.
	    handler.removeCallbacks(progressRunnable);
	    decayHandler.removeCallbacks(decayRunnable);
	    }
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
	adController.pauseAd();
	super.onPause();
	handler.removeCallbacks(progressRunnable);
	try {
		if (beepTrack != null) {
			beepTrack.stop();
			beepTrack.release();
			
		}
	} catch (Exception ex) {
	}
	// The camera is released so other apps can open it. Clearing the callback stops further
	// frames.
	if (camera != null) {
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
	}
	}
	
	public void Share(View view) {
	    Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.subject));
	    sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.body)+
	        getString(R.string.app_pkg_name));

	    sendIntent.setType("text/plain");
	    startActivity(Intent.createChooser(sendIntent,getString(R.string.share_via)));
	  }
	
	
	final String prefsName = "preferences";
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		adController.resumeAd();
	
	super.onResume();
	// setContentView runs again, so every static view reference must be rebound to the new views.
	setContentView(R.layout.heartrate_act);
	
	bpmText = (TextView) findViewById(R.id.textViewRate);
	graphLayout = (RelativeLayout) findViewById(R.id.graph1);
	heartImage = (ImageView) findViewById(R.id.imageHeart);
	bpmValueText = (TextView) findViewById(R.id.heart_act_tv_bmp);
	statusText = (TextView) findViewById(R.id.counterH);
	progressRing = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
	adController.destroyAd();
	
	
	adController = new BannerAdController(this);
	adController.bannerAdInRelativeLayout(R.id.pulse_ads,AdSize.BANNER);
	
	typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
	
	
	bpmText.setTypeface(typeface);
	statusText.setTypeface(typeface);
	bpmValueText.setTypeface(typeface);
	
	appContext = this;

	graphValues = new float[graphSize];
	for(int i=0;i<graphSize;i++) {
		// Starts the trace at graphMin.
		graphValues[i] = -1000;
	}
		
	// Initialize Tracks:
	try {
		beepTrack = createAudioTrack();
	
		// If we have a suitable Track:
		if (beepTrack != null) {
			// Determine which part of the created audio is to be looped
			// First an array of doubles
			double[] mSound = new double[bufferSamples];
			byte[] generatedSnd = new byte[2 * bufferSamples];
	
			// The current loop start and end samples
			int loopStart = 0;
			int loopEnd = mSound.length - 1;
	
			// In any case we want the sample value as close as possible to 0,
			// to have no 'clacking' sound at repetition
			double epsilon = Double.MAX_VALUE;
			double epsilonEnd = Double.MAX_VALUE;
	
			for (int i = 0; i < mSound.length; i++) {
				// Fill the array with a 2000 Hz sine
				mSound[i] = Math.sin((2 * Math.PI * i / (sampleRate / scaleFactor)));
				// This is not really efficient (many checks for each sample)
	
				// Determine the smallest absolute sample value, at the start
				// (each steep pattern)
				if (i < mSound.length / 10D && (i % 2 == 0) && Math.abs(mSound[i]) < epsilon) {
					epsilon = Math.abs(mSound[i]);
					loopStart = i;
				}
				// Determine the smallest absolute sample value, at the end
				// (could be same as loopStart)
				if (i > mSound.length * 9D / 10D && (i % 2 == 1) && Math.abs(mSound[i]) < epsilonEnd) {
					epsilonEnd = Math.abs(mSound[i]);
					loopEnd = i;
				}
			}
	
			// convert to 16 bit pcm sound array
			// assumes the sample buffer is normalized.
			int idx = 0;
			for (double dVal : mSound) {
				// scale to maximum amplitude
				short val = (short) ((dVal * 32767));
				// in 16 bit wav PCM, first byte is the low order byte
				generatedSnd[idx++] = (byte) (val & 0x00ff);
				generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
	
			}
			// The buffer size equals the bytes written. In static mode the data must be written
			// before loop points are set.
			beepTrack.release();
			beepTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
					AudioTrack.MODE_STATIC);
			beepTrack.write(generatedSnd, 0, generatedSnd.length);
			// Loop points count in frames, which here are single mono samples. -1 repeats without
			// end.
			beepTrack.setLoopPoints(loopStart, loopEnd, -1);
		}
	
		// If opening the camera fails, the exception is caught and preview setup and the timing
		// start are skipped.
		camera = Camera.open();
		camera.getParameters();
	
		previewView = (SurfaceView) findViewById(R.id.preview);
		previewView.setVisibility(View.VISIBLE);
		previewHolder = previewView.getHolder();
		previewHolder.addCallback(surfaceCallback);
		// Push buffers are needed for camera preview on older platform versions.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	
	
		// This sets the start of the first 3-second rate interval.
		lastSampleTime = System.currentTimeMillis();
	
	
	} catch (Exception e) {
		if (camera == null) {
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_LONG).show();
		}
	}
	
	muteToggle = (ToggleButton) findViewById(R.id.muteCardio);
	prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
	muteToggle.setChecked(prefs.getBoolean("On", true));
	muteToggle.setOnClickListener(new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			if (muteToggle.isChecked())
        	{
				SharedPreferences.Editor editor = prefs.edit();
            	editor.putBoolean("On", true);
				editor.commit();
        	}
        	else
        	{
        		SharedPreferences.Editor editor = prefs.edit();
            	editor.putBoolean("On", false);
				editor.commit();
        	}
		}
	});
	
}
	
}
