/*
 * Shows one entrance exam as two tabs, a timeline and basic details, under a toolbar titled with
 * the exam's short name, with share and favourite buttons. onCreate advances the same job_detail
 * counter that the category list uses, builds the pager and tabs, and wires the buttons. The
 * favourite state lives only in the button's tag and image; each toggle reloads the notification
 * token and installation id into fields. The counter and onActivityResult together decide whether
 * onBackPressed shows an interstitial.
 */
package com.zenvivio.ipuadmissions.entrance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.base.InstallationId;
import com.zenvivio.ipuadmissions.entrance.fragments.EntranceDetailsFragment;
import com.zenvivio.ipuadmissions.entrance.fragments.TimelineFragment;
import com.zenvivio.ipuadmissions.notifications.TokenStore;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class EntranceDetail extends BaseAdActivity {

    String shortName = "";
    int openCount = 0;
    int entranceId = 0;
    boolean favorite = false;
    /**
     * Filled by loadIdentifiers from TokenStore each time the favourite button is toggled.
     */
    String notificationToken;
    String deviceId;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Gates the back-press interstitial together with openCount; onActivityResult sets it again.
     */
    boolean adsEnabled = true;

    @Override
    protected void retry() {

    }

    /**
     * Keeps fragments and titles in two parallel lists, so one index gives both a page and its tab
     * title; pages must be added before the adapter is attached to the pager.
     */
    private class EntranceDetailPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public EntranceDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Timeline becomes page 0 and Basic Details page 1, which is the order the tabs show.
     */
    private void setupViewPager(ViewPager viewPager) {
        EntranceDetailPagerAdapter adapter = new EntranceDetailPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TimelineFragment(), "Timeline");

        adapter.addFragment(new EntranceDetailsFragment(), "Basic Details");

        viewPager.setAdapter(adapter);
    }

    private void loadIdentifiers() {
        TokenStore store = TokenStore.getInstance(getApplicationContext());
        notificationToken = store.getOldTagToken();
        deviceId = InstallationId.getInstallationId(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        int detailOpenCount = preferences.getInt("details", 2);
        detailOpenCount--;

        if(detailOpenCount%2==0){
            adsEnabled = false;
        }else{
            adsEnabled = true;
        }
    }

    @Override
    public void onBackPressed() {
        // An ad is considered only when the job_detail count is even and onActivityResult has not
        // cleared adsEnabled.
        if(openCount%2==0 && adsEnabled) {
            if(isNetworkAvailable() && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            showInterstitial();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        showInterstitial();

        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Shares the job_detail key with CategoryEntranceList, so opening either screen advances
        // one count and both read the parity of the same sequence.
        openCount = preferences.getInt("job_detail", 1);
        editor.putInt("job_detail", openCount + 1);
        editor.commit();

        Intent intent = getIntent();
        shortName = intent.getStringExtra("shortName");
        // Integer.parseInt throws NumberFormatException if the id extra is missing or not numeric.
        entranceId = Integer.parseInt(intent.getStringExtra("id"));

        toolbar.setTitle(shortName);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        viewPager = (ViewPager) findViewById(R.id.entranceviewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING);

        setupViewPager(viewPager);
        // Tabs take their labels from getPageTitle, so setupViewPager has to run first.
        tabLayout.setupWithViewPager(viewPager);

        favoriteButton = (ImageView) findViewById(R.id.action_favorite);
        shareButton = (ImageView) findViewById(R.id.action_share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share path is fixed and does not depend on this exam.
                shareApp("du-entrance-exams/", "Check out " + shortName + " Entrance Exam details:");
            }
        });

        // The tag holds the favourite state as a Boolean. It must be set before any click, because
        // the click handler unboxes it and a null tag would throw.
        favoriteButton.setTag(R.string.tag, false);

        if(favorite){
            favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            favoriteButton.setTag(R.string.tag, true);
        }

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image and the tag flip together, and the toast reports the new state.
                boolean isFavorited = (Boolean) favoriteButton.getTag(R.string.tag);
                String message;
                if (!isFavorited) {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    favoriteButton.setTag(R.string.tag, true);

                    loadIdentifiers();
                    message = "Added to My Exams";
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    favoriteButton.setTag(R.string.tag, false);

                    loadIdentifiers();
                    message = "Removed from My Exams";
                }
                Toast.makeText(EntranceDetail.this, message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
