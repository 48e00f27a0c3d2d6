package com.melnotro.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checks run in order: empty title, then the 10-entry cap. The keyboard is hidden in every
 * case.
 */
final class SaveOkListener implements View.OnClickListener {
	final TimerAct timer;
	SaveOkListener(TimerAct timer)
		{this.timer=timer;}
		@Override
		public final void onClick(View v)
		{
			InputMethodManager imm = (InputMethodManager) timer.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(timer.titleEdit.getWindowToken(), 0);
			if(timer.entryTitle.isEmpty()){//Warns if there is no title.
				Toast Error=Toast.makeText(timer.getApplicationContext(), timer.getString(R.string.emptywarning), Toast.LENGTH_LONG);
				Error.setGravity(Gravity.CENTER,0,0);
				Error.show();
			}else if(timer.savedCount==10){//Maximum of 10 saved timers
				Toast Error=Toast.makeText(timer.getApplicationContext(), timer.getString(R.string.exceed), Toast.LENGTH_LONG);
				Error.setGravity(Gravity.CENTER,0,0);
				Error.show();				
			}else{
				//Valid entry, put the value into JSON and store into a temporary holder.
				try {
					timer.entryJson.put("pr", timer.prepMillis);
					timer.entryJson.put("wo", timer.workMillis);
					timer.entryJson.put("re", timer.restMillis);
					timer.entryJson.put("ro", timer.roundCount);
					timer.entryJson.put("co", timer.cooldownMillis);
					//Combine title and new entry together
					String newEntry="{"+"\"title\":"+JSONObject.quote(timer.entryTitle)+","+"\"json\":["+timer.entryJson.toString()+"]}";
					//Store the entry into DB.
					if(timer.savedEntries.isEmpty()){
						timer.savedEntries=newEntry;
					}else{
						timer.savedEntries+=","+newEntry;
					}
					timer.savedCount++;//Increase saved count
					//Store the whole set into  SharedPreferences for future access. 
					SharedPreferences.Editor saveEditor = timer.getSharedPreferences("SaveSate",Context.MODE_PRIVATE).edit();
					saveEditor.putInt("currentDBCount",timer.savedCount); 
					saveEditor.putString("JSONTOTAL", timer.savedEntries); 
					saveEditor.commit();
					//Display a toast for confirming the save is successful.
					Toast MessageToast=Toast.makeText(timer.getApplicationContext(), timer.getResources().getString(R.string.saved_timer), Toast.LENGTH_LONG);
					MessageToast.show();
					//Dismiss the save dialog
					timer.saveDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}//onClick		

}
