/*
 * Shows the terms screen on first launch and skips it on later launches. onCreate reads a stored
 * flag: when it is set, the ad SDKs start and control passes straight to the splash screen.
 * Otherwise the policy text is read from an asset on a worker thread and posted back to the main
 * thread for display. Scrolling to the bottom ticks the accept box, the box drives the accepted
 * flag and the button background, and getStartedClicked stores default settings before moving on
 * the same way.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.util.AdHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Luko_Terms_and_Conditions_Activity extends AppCompatActivity {
    TextView policyView;
    CheckBox acceptCheckBox;
    TextView headingView, startButton;

    boolean accepted = false;
    ScrollView scrollView;
    PreferenceStore prefs;

    /**
     * Returns false when the connectivity service is unavailable or there is no active network,
     * and true only when the active network reports connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) { activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); } return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Without acceptance this only shows a toast. Once accepted, setting the privacy flag makes
     * later launches take the skip path in onCreate, and the other calls seed the reminder
     * settings with the temperature unit "f".
     */
    public void getStartedClicked(View view) {
        if (accepted) {
            prefs.setPrivacyView(true);
            prefs.setNotiToggle(true);
            prefs.setJunkReminder(true);
            prefs.setMemoryReminder(true);
            prefs.setTempReminder(true);
            prefs.setTempUnit("f");
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
            AdHelper.loadInterstitial(this);
            startActivity(new Intent(Luko_Terms_and_Conditions_Activity.this, LukoSplash_Screen.class));
            // finish removes this screen from the back stack, so pressing back on the splash
            // screen does not return here.
            finish();
        } else {
            Toast.makeText(this, "Please accept the terms and conditions.", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
        AudienceNetworkAds.initialize(this);
        // Already accepted on an earlier run, so no layout is set, since the activity finishes
        // right after starting the splash screen.
        if (prefs.isPrivacyView()) {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
            AdHelper.loadInterstitial(this);
            startActivity(new Intent(Luko_Terms_and_Conditions_Activity.this, LukoSplash_Screen.class));
            finish();
        } else {
            setContentView(R.layout.luko_termand_conditions);
            scrollView = findViewById(R.id.scrollEnd);
            policyView = findViewById(R.id.tv_info);

            StringBuilder builder = new StringBuilder();

            // File reading runs off the main thread; the builder is filled there and is read only
            // after the loader posts back.
            new Thread(new PolicyLoader(this, builder)).start();

            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // True once the content's bottom edge is within the visible window. For
                    // example, content bottom 2000, height 800 and scrollY 1200 give 2000 <= 2000.
                    // Reaching the end therefore ticks the box, which fires its change listener.
                    if ((scrollView.getChildAt(0).getBottom()) <= (scrollView.getHeight()+ scrollView.getScrollY())) {
                        acceptCheckBox.setChecked(true);
                    }
                }
            });

            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
            headingView = findViewById(R.id.mainHead);
            headingView.setTypeface(typeface);

            startButton = findViewById(R.id.btn_start);
            startButton.setTypeface(typeface);

            acceptCheckBox = findViewById(R.id.checkbox);
            acceptCheckBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // This is the field getStartedClicked reads, so unticking the box also
                            // revokes acceptance.
                            accepted = isChecked;
                            if (isChecked)
                                startButton.setBackgroundResource(R.drawable.luko_terms_button_gradient);
                            else
                                startButton.setBackgroundResource(R.drawable.luko_font_back_rounded);

                        }
                    }
            );
        }


    }




    /**
     * Opens the privacy link string in a viewer only when a network is connected; otherwise it
     * shows the no-internet toast.
     */
    public void policyClicked(View view) {
        if (isNetworkAvailable())
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link))));
        else {
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.no_internet),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
    BufferedReader reader = null;
    /**
     * Reads the policy asset line by line into the shared builder. Lines are joined without
     * separators, so the layout comes from the HTML markup alone.
     */
    private class PolicyLoader implements Runnable {
        final StringBuilder builder;
        final Luko_Terms_and_Conditions_Activity activity;

        PolicyLoader(Luko_Terms_and_Conditions_Activity activity, StringBuilder builder) {
            this.activity = activity;
            this.builder = builder;
        }

//        Process the input stream.
        @Override
        public void run() {
            try {
                reader = new BufferedReader(
                        new InputStreamReader(activity.getAssets().open("luko_privacypolicy_s.txt"))
                );

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Posted even after an IOException, so the view then shows whatever text was read
            // before the failure, possibly none.
            new Handler(activity.getMainLooper()).post(new PolicyTextSetter(this));
        }
    }

    /**
     * Runs on the main thread, as touching policyView requires; trimming drops edge whitespace
     * before HTML parsing.
     */
    private class PolicyTextSetter implements Runnable{
        final PolicyLoader loader;

        PolicyTextSetter(PolicyLoader loader) {
            this.loader = loader;
        }

//        set the policy text.
        @Override
        public void run() {
            Log.i("lengthL", "run: asdaca"+loader.builder.length());
            loader.activity.policyView.setText(Html.fromHtml(loader.builder.toString().trim()));
        }
    }
}
