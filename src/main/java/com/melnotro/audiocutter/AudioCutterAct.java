/*
 * Hosts a tabbed screen in which the action bar tabs and a ViewPager stay in step: picking a tab
 * moves the pager, and swiping the pager selects the matching tab. onCreate styles the action bar
 * and status bar, adds one tab per entry of a string array, attaches a TabPagerAdapter, and then
 * starts the ad and analytics services. The banner controller created at the end of onCreate is
 * paused, resumed and destroyed along with the activity, so those callbacks need onCreate to have
 * run first.
 */
package com.melnotro.audiocutter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

public class AudioCutterAct extends FragmentActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener
{
    /**
     * Set in onCreate; both the tab callbacks and the pager's page listener go through it to keep
     * the selection matched.
     */
    private ActionBar actionBar;
    /**
     * Created at the end of onCreate and used by onPause, onResume and onDestroy.
     */
    private BannerAdController adController;
    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Takes a View so it can act as a layout click handler; the body text is the body string with
     * the package-name string appended, with no separator between them.
     */
    public void Share(View view) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public final void onPageSelected(int position)
    {
        this.actionBar.setSelectedNavigationItem(position);
    }

    @SuppressLint("NewApi")
    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d0702f")));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#d0702f")));
        // Setting the status bar colour needs API 21 or later, so older devices keep the default;
        // translucent status is cleared so the set colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.cutter_col));
        }
        // Must run before findViewById, or the pager lookup finds nothing.
        setContentView(R.layout.activity_tabs_pager);

        pager = ((ViewPager)findViewById(R.id.vpager));
        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        // Tabs navigation mode is what makes the tabs added below appear in the bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Swipe to tab: the page position is passed on as the selected tab index.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public final void onPageScrollStateChanged(int state)
            {
            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            public final void onPageSelected(int position)
            {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        setTitle(R.string.cutter_sub);
        getIntent().getExtras();

        Typeface.createFromAsset(getAssets(), "BlissfulThinking.otf");
        // Resolves the platform's own action bar title view by resource name at run time, since it
        // has no public constant.
        int actionBarTitle = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTextView = (TextView) findViewById(actionBarTitle);
        actionBarTextView.setTextColor(getResources().getColor(R.color.texttitle));

        // Tabs are added in array order, so tab index i matches pager page i; the array length and
        // the adapter's page count need to agree.
        for (String tab_name : getResources().getStringArray(R.array.cutter_tab_arr)) {
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The ads SDK is initialised before the banner is requested below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        this.adController = new BannerAdController(this);
        adController.bannerAdInRelativeLayout(R.id.currencies_act_ll_ad, AdSize.BANNER);
        instantcoffee.Analytics.start(this, "YOUR_INSTANTCOFFEE_APP_ID");
        Drizzle.start(getApplicationContext());
    }

    protected void onDestroy()
    {
        // The ad is released before the activity is torn down by super.
        this.adController.destroyAd();
        super.onDestroy();
    }

    public void onPause()
    {
        this.adController.pauseAd();
        super.onPause();
    }

    protected void onResume()
    {
        this.adController.resumeAd();
        super.onResume();
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
    {
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
    {
        // Tab to page: the tab's position becomes the pager's current item.
        this.pager.setCurrentItem(tab.getPosition());
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
    {
    }
}
