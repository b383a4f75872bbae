/*
 * Home screen that opens the app's sections from cards and a navigation drawer, and routes
 * launches that arrive from push notifications. onCreate reads the activity extra, maps its text
 * to a number and then starts the matching screen, a browser or a custom tab. Card clicks go
 * through openWithInterstitial, which counts clicks in shared preferences and on every third click
 * shows the card interstitial. That ad's close listener then opens the screen and requests the
 * next ad. The shared settings field is repointed several times during onCreate, so the preference
 * file a method sees depends on that order.
 */
package com.zenvivio.ipuadmissions;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.base.InstallationId;
import com.zenvivio.ipuadmissions.database.DatabaseHelper;
import com.zenvivio.ipuadmissions.colleges.CollegeList;
import com.zenvivio.ipuadmissions.colleges.CollegePage;
import com.zenvivio.ipuadmissions.courses.IPUCourses;
import com.zenvivio.ipuadmissions.cutoff.DUCutOff;
import com.zenvivio.ipuadmissions.rate.RateDialog;
import com.zenvivio.ipuadmissions.rate.RateListener;
import com.zenvivio.ipuadmissions.rate.RateStore;
import com.zenvivio.ipuadmissions.entrance.CategoryEntranceList;
import com.zenvivio.ipuadmissions.entrance.EntranceDetail;
import com.zenvivio.ipuadmissions.entrance.EntranceFeatureData;
import com.zenvivio.ipuadmissions.entrance.EntranceList;
import com.zenvivio.ipuadmissions.predictor.CollegePredictor;
import com.zenvivio.ipuadmissions.notifications.TokenStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Date;

public final class MainActivity extends BaseAdActivity {


    /**
     * Installation id sent with the one-time device registration in onCreate.
     */
    String deviceId;
    /**
     * Messaging tag token read from TokenStore in onCreate and passed to registerDevice.
     */
    String token;


    /**
     * Package the custom tabs service is bound to for the custom notification route.
     */
    final String chromePackage = "com.android.chrome";

    /**
     * Set by the service connection callback once binding completes and cleared on disconnect;
     * onDestroy checks it to decide whether to unbind.
     */
    CustomTabsClient customTabsClient;
    CustomTabsSession customTabsSession;
    CustomTabsServiceConnection customTabsConnection;
    CustomTabsIntent customTabsIntent;

    private CardView removeAdCard, collegeCard, cutOffCard, courseCard, predictorCard, entranceCard;
    /**
     * Shown on card clicks by openWithInterstitial; it is reloaded after each close, and on resume
     * when nothing is loaded.
     */
    public InterstitialAd cardInterstitialAd;
    /**
     * Shown on back press when loaded; it is loaded once per onCreate.
     */
    public InterstitialAd secondInterstitialAd;
    private ImageView notificationIcon;

    private FirebaseAnalytics analytics;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;


    @Override
    protected void retry() {

    }

    /**
     * Only requests a fresh ad for the card interstitial; displaying happens in
     * openWithInterstitial once isLoaded reports true.
     */
    @Override
    public void showInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        cardInterstitialAd.loadAd(adRequest);
    }

    public void loadSecondInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        secondInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The second interstitial is shown only with a network and a finished load. Either way
        // super then handles the back press, so the screen still closes behind the ad.
        if (isNetworkAvailable()) {
            if (secondInterstitialAd.isLoaded()) {
                secondInterstitialAd.show();

            }

        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate has created the interstitial, so the field is set here; a new
        // request is made only when no ad is ready.
        if (cardInterstitialAd.isLoaded()) {

        } else {

            showInterstitial();

        }
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // A connected custom tabs service is still bound to this screen.
        if (customTabsClient != null)
            unbindService(customTabsConnection);
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opens the Clicks preferences here; checkDailyClicks reopens the same file, and later
        // lines repoint settings to the count file.
        settings = getApplicationContext().getSharedPreferences("Clicks", MODE_PRIVATE);
        setupBannerAd();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("IP University");
        setupNavigationDrawer();

        // Clears the cached database tables once at least a full day has passed since the last
        // clear.
        checkDailyClicks();



        // Extras placed by Splash from a push payload; any of them may be null when the screen
        // opens normally or a key was absent.
        Intent i = getIntent();
        String activity = i.getStringExtra("activity");
        String link = i.getStringExtra("update_link");
        String postId = i.getStringExtra("post_id");
        String postImageUrl = i.getStringExtra("image_url");
        String title = i.getStringExtra("title");
        String id = i.getStringExtra("jid");
        String category = i.getStringExtra("department");
        String level = i.getStringExtra("job_code");
        String year = i.getStringExtra("vacancy");
        String university = i.getStringExtra("adv_id");
        String state = i.getStringExtra("location");
        String feeStatus = i.getStringExtra("fees");

        // Without an activity extra no routing happens and the home screen stays as the only
        // screen.
        if (activity != null) {

            Intent intent = null;


            // Maps the activity text to a route number. Matching is case-sensitive, so "Entrance"
            // gives 5 but "entrance" leaves -1, which no case below handles; intent then stays
            // null and nothing is launched.
            int activityDestination = -1;
            switch (activity) {
                case "notification":
                    activityDestination = 0;
                    break;
                case "update":
                    activityDestination = 1;
                    break;
                case "custom":
                    activityDestination = 2;
                    break;
                case "direct":
                    activityDestination = 3;
                    break;
                case "category":
                    activityDestination = 4;
                    break;
                case "Entrance":
                    activityDestination = 5;
                    break;
                case "Colleges":
                    activityDestination = 6;
                    break;
                case "Courses":
                    activityDestination = 7;
                    break;
                case "Cut Off":
                    activityDestination = 8;
                    break;
                case "Counselling":
                    activityDestination = 9;
                    break;
                case "particular_college":
                    activityDestination = 10;
                    break;
                case "particular_entrance":
                    activityDestination = 11;
                    break;

            }

            switch (activityDestination) {
                // Opens a single post, passing its id, image and title.
                case 0: {
                    intent = new Intent(this, PostDetails.class);
                    intent.putExtra("post_id", postId);
                    intent.putExtra("image", postImageUrl);
                    intent.putExtra("title", title);
                    break;

                }
                case 1: {
                    // Hands update_link to whatever app handles viewing it; intent stays null so
                    // the final startActivity is skipped.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    intent = null;
                }
                break;

                case 2:
                    // The client and session fields are filled in this callback, which runs when
                    // binding completes; the client is warmed up before the session is created.
                    customTabsConnection = new CustomTabsServiceConnection() {
                        @Override
                        public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                            customTabsClient = client;
                            customTabsClient.warmup(0);
                            customTabsSession = customTabsClient.newSession(null);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            customTabsClient = null;
                        }
                    };

                    CustomTabsClient.bindCustomTabsService(this, chromePackage, customTabsConnection);

                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_black_24dp);
                    // Builds the tab with the session field as it stands at this point, a titled
                    // toolbar in the primary color and a back arrow as the close icon.
                    customTabsIntent = new CustomTabsIntent.Builder(customTabsSession)
                            .setShowTitle(true)
                            .setToolbarColor(getResources().getColor(R.color.colorPrimary))

                            .setCloseButtonIcon(icon)
                            .build();

                    // The page opened is the value of the image_url extra.
                    customTabsIntent.launchUrl(this, Uri.parse(postImageUrl));
                    intent = null;

                    break;


                case 3: {
                    // Shows a featured entrance item by its jid and title.
                    intent = new Intent(this, EntranceFeatureData.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);


                    break;
                }

                case 4: {


                    // Lists the entrances of one category; the title extra is sent as the category
                    // name.
                    intent = new Intent(this, CategoryEntranceList.class);
                    intent.putExtra("id", id);
                    intent.putExtra("category", title);


                    break;
                }

                // Section routes 5 to 9 open their list screen with no extras.
                case 5:
                    intent = new Intent(this, EntranceList.class);
                    break;
                case 6:
                    intent = new Intent(this, CollegeList.class);
                    break;
                case 7:
                    intent = new Intent(this, IPUCourses.class);
                    break;
                case 8:
                    intent = new Intent(this, DUCutOff.class);
                    break;
                case 9:
                    intent = new Intent(this, CounsellingProcedure.class);
                    break;
                case 10: {
                    // Opens one college page by jid.
                    intent = new Intent(this, CollegePage.class);
                    intent.putExtra("id", id);

                    break;
                }
                case 11: {
                    // Builds an entrance detail from the payload. The title fills both names, and
                    // the remaining keys are remapped: department to category, job_code to level,
                    // vacancy to year, adv_id to university, location to state and fees to status.
                    // Appending an empty string turns id and category into strings, giving the
                    // text null when the extra was absent.
                    intent = new Intent(this, EntranceDetail.class);
                    intent.putExtra("shortName", title);
                    intent.putExtra("fullName", title);
                    intent.putExtra("id", id + "");
                    intent.putExtra("state", state);
                    intent.putExtra("category", category + "");
                    intent.putExtra("level", level);
                    intent.putExtra("university", university);
                    intent.putExtra("year", year);
                    intent.putExtra("status", feeStatus);

                    break;
                }

            }

            // Starts the chosen screen on top of this one, so going back returns to the home
            // screen.
            if (intent != null) {

                startActivity(intent);
            }
        }


        // Subscribes to the ipu messaging topic each time the screen is created.
        FirebaseMessaging.getInstance().subscribeToTopic("ipu");


        // The stored old tag token is cleared and then set to this token, so afterwards it equals
        // the current token.
        token = TokenStore.getInstance(getApplicationContext()).getTagToken();

        TokenStore.getInstance(getApplicationContext()).setOldTagToken(null);
        TokenStore.getInstance(getApplicationContext()).setOldTagToken(token);






        // the device is registered only once
        settings = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        // The favour key in the count preferences defaults to 0 and is set to 1 after the first
        // registration, so later launches skip this block.
        int registrationCount = settings.getInt("favour", 0);

        if (registrationCount == 0){

            deviceId = InstallationId.getInstallationId(getApplicationContext());
            String enabled = "0";
            // Registers with the enabled flag passed as the text 0.
            registerDevice(token, deviceId , enabled);
            editor.putInt("favour", 1);
            // commit writes synchronously, so the flag is stored before the rest of onCreate
            // continues.
            editor.commit();


        }

        notificationIcon = (ImageView) findViewById(R.id.notification);
        notificationIcon.setImageResource(R.drawable.ic_notification);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The notification icon is set up but hidden, so its click listener cannot fire while it
        // stays gone.
        notificationIcon.setVisibility(View.GONE);




        // Each content card passes its target screen through openWithInterstitial; the remove-ad
        // card only shows a toast.
        removeAdCard = (CardView) findViewById(R.id.remove_ad_card);
        collegeCard = (CardView) findViewById(R.id.collegeCard);
        cutOffCard = (CardView) findViewById(R.id.cutOffCard);
        courseCard = (CardView) findViewById(R.id.courseCard);
        predictorCard = (CardView) findViewById(R.id.predictorCard);
        entranceCard = (CardView) findViewById(R.id.entranceCard);
        removeAdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Will be Available Soon", Toast.LENGTH_LONG).show();
            }
        });

        collegeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The listener is attached after openWithInterstitial may already have called
                // show. On close it reloads the ad and then opens this card's screen. Each click
                // replaces the previous listener, so the screen opened after an ad closes belongs
                // to the most recently clicked card.
                final Intent i = new Intent(view.getContext(), CollegeList.class);
                openWithInterstitial(view,i);
                cardInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        showInterstitial();
                        view.getContext().startActivity(i);
                    }


                });
            }
        });

        cutOffCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Same pattern as the college card, with the cut-off screen as the target.
                final Intent i = new Intent(view.getContext(), DUCutOff.class);
                openWithInterstitial(view,i);
                cardInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        showInterstitial();
                        view.getContext().startActivity(i);
                    }


                });

            }
        });

        courseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Same pattern, with the courses screen as the target.
                final Intent i = new Intent(view.getContext(), IPUCourses.class);
                openWithInterstitial(view,i);
                cardInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        showInterstitial();
                        view.getContext().startActivity(i);
                    }


                });

            }
        });

        predictorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Same pattern, with the predictor screen as the target.
                final Intent i = new Intent(view.getContext(), CollegePredictor.class);
                openWithInterstitial(view,i);
                cardInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        showInterstitial();
                        view.getContext().startActivity(i);
                    }


                });

            }
        });

        entranceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Same pattern, with the entrance list as the target.
                final  Intent i = new Intent(view.getContext(), EntranceList.class);
                openWithInterstitial(view,i);
                cardInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        showInterstitial();
                        view.getContext().startActivity(i);
                    }


                });

            }
        });


        // Logs an app-open event with a fixed item id each time onCreate runs.
        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

        // Configures the rate dialog with a remind interval, launch count and install age of one
        // each, plus later and never buttons, all before showIfNeeded is called.
        RateDialog.with(this)
                .setStoreType(RateStore.GOOGLEPLAY)
                .setRemindInterval(1)
                .setLaunchTimes(1)
                .setInstallDays(1)
                .setShowLaterButton(true)
                .setShowNeverButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new RateListener() {
                    @Override
                    public void onClickButton(int which) {

                    }
                })
                .setTitle(R.string.new_rate_dialog_title)
                .setTextLater(R.string.new_rate_dialog_later)
                .setTextNever(R.string.new_rate_dialog_never)
                .setTextRateNow(R.string.new_rate_dialog_ok).build();

        RateDialog.showIfNeeded(this);





        // The interstitials are created after the card listeners are set. The listeners only read
        // the field when clicked, and onResume runs after onCreate, so both see it assigned.
        cardInterstitialAd = new InterstitialAd(this);
        cardInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        secondInterstitialAd = new InterstitialAd(this);
        secondInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Starts loading both ads so the first card ad and the back-press ad can be ready.
        showInterstitial();
        loadSecondInterstitial();

    }

    // every third card click shows the loaded interstitial instead of opening the screen directly
    public void openWithInterstitial(final View view, final Intent i) {
        // Uses the settings field, which onCreate last pointed at the count preferences, so the
        // home counter shares that file with the registration flag.
        SharedPreferences.Editor editor = settings.edit();
        // The counter starts at 1 and is stored incremented before the check. The first click
        // reads 1, the second 2 and the third 3; 3 % 3 == 0 selects the ad path, as the sixth,
        // ninth and later multiples do.
        int count = settings.getInt("home" , 1);

        editor.putInt("home", count + 1);
        editor.commit();


        if (count % 3 == 0){
            // On the ad path the screen opens at once when offline or when no ad is loaded; only a
            // shown ad defers the launch to the card's onAdClosed listener.
            if (isNetworkAvailable()){
                if (cardInterstitialAd.isLoaded()) {
                    cardInterstitialAd.show();

                } else {

                    view.getContext().startActivity(i);

                }
            }
            else {
                view.getContext().startActivity(i);

            }
        }

        else {

            view.getContext().startActivity(i);
        }






    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu; returning true displays it.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void setupNavigationDrawer() {

       // Section items close the drawer before opening their screen, while rate, share and privacy
       // open external targets without closing it. drawerLayout is assigned further down, before
       // any item can be selected.
       NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Intent i = null;
                        switch (menuItem.getItemId()) {
                            case R.id.colleges:
                                 i = new Intent(MainActivity.this, CollegeList.class);
                                drawerLayout.closeDrawers();
                                startActivity(i);
                                break;
                            case R.id.home:
                                drawerLayout.closeDrawers();
                                break;
                            case R.id.counselling_procedure:
                                i = new Intent(MainActivity.this, CounsellingProcedure.class);
                                drawerLayout.closeDrawers();
                                startActivity(i);
                                break;
                            case R.id.cut_off:
                                i = new Intent(MainActivity.this, DUCutOff.class);
                                drawerLayout.closeDrawers();
                                startActivity(i);
                                break;
                            case R.id.courses:
                                i = new Intent(MainActivity.this , IPUCourses.class);
                                drawerLayout.closeDrawers();
                                startActivity(i);
                                break;
                            case R.id.entrance_exams:
                                i = new Intent(MainActivity.this , EntranceList.class);
                                drawerLayout.closeDrawers();
                                startActivity(i);
                                break;
                            case R.id.rate:
                                // Opens the store listing through the market scheme.
                                i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sampleapps.admissions"));
                                startActivity(i);
                                break;
                            case R.id.share: {
                                // Shares a plain-text message with the store link through the
                                // system chooser.
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "IPU Admissions");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "IPU Admissions https://play.google.com/store/apps/details?id=com.sampleapps.admissions&hl=en ");
                                startActivity(Intent.createChooser(shareIntent, "Share via"));
                                break;
                            }
                            case R.id.privacy_policy:
                                i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sampleapps.example/policy/admissions.html"));
                                startActivity(i);
                                break;
                        }

                        // Returning true marks every item as handled, including ids with no case.
                        return true;
                    }
                }
        );

        // The header's text view is set to the university name.
        View headerView = navigationView.getHeaderView(0);
        TextView headerEmail = (TextView) headerView.findViewById(R.id.tv_email);

        headerEmail.setText("IP University");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's drawer icon to the drawer; syncState afterwards makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.syncState();

    }

    private void checkDailyClicks() {

        DatabaseHelper db = new DatabaseHelper(this);
        settings = getApplicationContext().getSharedPreferences("Clicks", MODE_PRIVATE);
        long currentTime = new Date().getTime();
        SharedPreferences.Editor editor = settings.edit();
        // On first use no date is stored, so the default is currentTime and age is exactly 0,
        // which only records the time.
        long lastClearTime = settings.getLong("date", currentTime);
        long age = currentTime - lastClearTime;


        // check if older than 24 hours. If yes then delete db

        if (age == 0) {
            editor.putLong("date", currentTime);
            editor.commit();
        } else {
            // Dividing two longs truncates to whole days before the double conversion, so days is
            // 0, 1, 2 and so on, and any value above 0.04 means at least 24 hours. For example, 23
            // hours gives 0 and keeps the tables, while 25 hours gives 1, clears them and resets
            // the date to now.
            double days = age / DateUtils.DAY_IN_MILLIS;
            if (days > 0.04) {
                db.clearTables();
                editor.putLong("date", currentTime);
                editor.commit();

            }

        }


    }


}
