package com.melnotro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

 public class MelnoTro extends Activity {

    private Thread splashThread;

    // TextView is like a label and is use for display
    // title and subtitle of the app
    TextView titleView,subtitleView;


    ImageView logoView;

    // This is Animation variable for logo, title , subtitle
    Animation rotateAnimation, railAnimation, slideAnimation;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour only takes effect with the bar-background flag set and the
        // translucent flag cleared, so these three steps stay together and run only on API 21+.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_blue_splash));
        }

        setContentView(R.layout.activity_splash);

        //Register the application with InstantCoffee API (registration ID is passed as string parameter)
        Analytics.init(this, "YOUR_INSTANTCOFFEE_APP_ID");
        //Start Drizzle
        Drizzle.start(getApplicationContext());

        //Get the views for the given ids in XML
        titleView = (TextView) findViewById(R.id.ku);
        subtitleView = (TextView) findViewById(R.id.tvUtils);

        //Create Font-Style from the font files in Asset folder
        Typeface.createFromAsset(getAssets(), "LeP.ttf");
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        titleView.setTypeface(font);
        subtitleView.setTypeface(font);
        //Shadow addition
        titleView.setShadowLayer(1, 1, 1, Color.parseColor("#2d2d2d"));
        subtitleView.setShadowLayer(1, 1, 1, Color.parseColor("#252525"));

        // Specifying the image view to ImageView class
        logoView = (ImageView) findViewById(R.id.smartpro);

        // Specifying animation properties to the
        // three animation variable mentioned above
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_once);
        railAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rail);
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);

        // Applying the animation to the elements
        subtitleView.startAnimation(railAnimation);
        titleView.startAnimation(slideAnimation);
        logoView.startAnimation(rotateAnimation);

        // Inside the Thread below, this would be the thread itself, so the activity is captured
        // here for the Intent.
        final MelnoTro activity = this;
            splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // wait needs the monitor of the object it is called on, which here is the
                        // thread; the pause is about 880 ms.
                        synchronized (this) {
                            // Wait given period of time
                            wait(880);
                        }

                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        finish();
                        return;
                    }



                    finally {
                     // The finally block still runs after the return in the catch, so the next
                     // screen starts whether or not the wait was interrupted.
                     Intent intent = new Intent();

                         intent.setClass(activity, BuddyMainAct.class);

                        startActivity(intent);

                    }


                }


            };

            splashThread.start();
        }



    @Override
    protected void onPause() {
        super.onPause();


        logoView.clearAnimation();
        // Finishing on pause drops the splash from the back stack once the next screen covers it.
        finish();

    }

}
