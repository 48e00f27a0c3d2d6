/*
 * Places one banner ad in a layout of the hosting activity and passes lifecycle calls on to it.
 * Each bannerAdIn method finds its container by id, sets llAd as the holder, then calls
 * addViewSetup. That call creates the AdView and starts its load. When the load succeeds, the
 * listener moves the AdView into llAd. resumeAd, pauseAd and destroyAd do nothing until an AdView
 * exists.
 */
package com.melnotro.adcontroller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdController {
	
	private Context ctx;
	private AdView adViewA;
	private LinearLayout llAd;
    private FrameLayout flAd;
	private RelativeLayout rlAd;
	private final String TAG = BannerAdController.class.getSimpleName();
	
	public BannerAdController(Context context){
		
		this.ctx = context;
		
	}
	
	private void addViewSetup(AdSize adsize){
		
		// Only the first call creates the ad; later calls leave the existing AdView and its size
		// unchanged.
		if (adViewA==null){
			adViewA = new AdView(ctx);
		    adViewA.setAdSize(adsize);
			adViewA.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
		    adViewA.loadAd(adRequest);
		    adViewA.setAdListener(adListener);
			
		}
		
				
	}

	
	
	public void bannerAdInFrameLayout(int flId, AdSize adsize){
				
		// The context must be an Activity whose layout holds a FrameLayout with this id, or the
		// cast fails.
		flAd = (FrameLayout) ((Activity) ctx).findViewById(flId);

		// A new wrap-content LinearLayout is the holder the listener empties and fills, so the
		// container's other children stay in place.
		llAd = new LinearLayout(ctx);

		llAd.setLayoutParams(new ViewGroup.LayoutParams(
		    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
				
		flAd.addView(llAd);	
			
				
	    addViewSetup(adsize);			
		
	}
	
	
	
	public void bannerAdInLinearLayout(int llId, AdSize adsize){
		
			
		// Here the found layout itself is the holder, so its existing children are removed when
		// the ad loads.
		llAd = (LinearLayout) ((Activity) ctx).findViewById(llId);
		
				
	    addViewSetup(adsize);
		
						
	}
	
	public void bannerAdInRelativeLayout(int rlId, AdSize adsize){
		
		rlAd = (RelativeLayout) ((Activity) ctx).findViewById(rlId);
		
		
		llAd = new LinearLayout(ctx);

		llAd.setLayoutParams(new ViewGroup.LayoutParams(
		    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
				
        rlAd.addView(llAd);	
				    
	    addViewSetup(adsize);
		
		
	}
	
	

	
	/**
	 * 
	 * Must be called in onResume()
	 */
	public void resumeAd(){
		
		if (adViewA != null){
			
			adViewA.resume();
			
		}
		
	}
	
	/**
	 * 
	 * Must be called in onPause()
	 */
	public void pauseAd(){
		
		if (adViewA != null){
			
			adViewA.pause();
			
		}
		
	}


	
	/**
	 * 
	 * Must be called in onDestroy()
	 */
	public void destroyAd(){
		
		if(adViewA != null){
			
			adViewA.destroy();
			
		}
		
	}
	
	
	
	AdListener adListener = new AdListener(){
		@Override
		public void onAdLoaded() {
			Log.d(TAG, "onAdLoaded()");
		    
			// Show the loaded ad in the container layout
			llAd.removeAllViews();
			llAd.addView(adViewA);
			
		}
		
	};
	
}
