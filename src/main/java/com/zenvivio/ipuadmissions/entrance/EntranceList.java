/*
 * Top-level entrance exam screen with two tabs, a list of exams and a list of categories, under a
 * toolbar whose back arrow runs onBackPressed. onCreate sets up the banner and interstitial ads,
 * advances a launch counter kept under first_screen, then attaches the pager and tabs. That
 * counter decides on back press whether an interstitial is shown.
 */
package com.zenvivio.ipuadmissions.entrance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.entrance.fragments.EntranceCategoryFragment;
import com.zenvivio.ipuadmissions.entrance.fragments.EntranceListFragment;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class EntranceList extends BaseAdActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;

    /**
     * Value of first_screen read at launch; onBackPressed considers an ad only when it is a
     * multiple of 3.
     */
    int openCount = 0;

    @Override
    protected void retry() {

    }

    @Override
    public void onBackPressed() {
        // Launches read 1, 2, 3 and so on, so only the third, sixth and later multiples show an
        // interstitial on back, and only if it is loaded.
        if(openCount%3==0) {
            if(isNetworkAvailable() && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            showInterstitial();
        }
        super.onBackPressed();
    }

    /**
     * Pairs each page with its tab title by index in two parallel lists; getCount is the number of
     * pages added.
     */
    class EntranceListPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public EntranceListPagerAdapter(FragmentManager fm) {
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

    private void setupViewPager(ViewPager viewPager) {
        EntranceListPagerAdapter adapter = new EntranceListPagerAdapter(getSupportFragmentManager());
        // Page 0 is the exam list and page 1 the categories.
        adapter.addFragment(new EntranceListFragment(), "Entrance Exam");
        adapter.addFragment(new EntranceCategoryFragment(), "Entrance Category");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_list);

        setupBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        showInterstitial();

        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // With the default of 1, the first launch reads 1 and stores 2.
        openCount = preferences.getInt("first_screen", 1);
        editor.putInt("first_screen", openCount + 1);
        editor.commit();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Entrance Exam");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING);

        setupViewPager(viewPager);
        // Tab labels come from the adapter's page titles, so the adapter is attached first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
