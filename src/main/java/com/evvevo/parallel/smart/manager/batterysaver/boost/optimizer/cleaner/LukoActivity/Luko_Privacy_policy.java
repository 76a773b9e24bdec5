/*
 * Shows the privacy screen on first run and forwards to LukoSplash_Screen after it. onCreate
 * initializes Audience Network on every launch. If PreferenceStore says the screen was already
 * accepted, it also starts the other ad loads and forwards at once, without any layout. Otherwise
 * it shows the layout, and the continue button runs the same ad steps after storing acceptance and
 * the default settings. The policy link opens the privacy URL in a viewer only while a network is
 * connected, and shows a toast otherwise.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.util.AdHelper;
import app.cache.util.FacebookAds;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

public class Luko_Privacy_policy extends AppCompatActivity {
    Button continueButton;
    TextView privacyLink;
    com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore prefs;

    /**
     * Returns false when there is no ConnectivityManager or no active network, and also when the
     * active network is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Must run after setContentView, because the buttons are looked up in that layout.
     */
    public void initViews() {
        continueButton = findViewById(R.id.btn_continue);
        privacyLink = findViewById(R.id.privacy_link);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStartedClicked(view);
            }
        });
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyClicked(view);
            }
        });
    }

    /**
     * Setting privacy view to true makes the next onCreate skip this screen. It also turns
     * notifications and the three reminders on and sets the temperature unit to "f". finish keeps
     * this screen off the back stack.
     */
    public void getStartedClicked(View view) {
        // The completion listener is empty, so nothing waits for initialization before the
        // interstitial load that follows.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdHelper.loadInterstitial(this);
        FacebookAds.loadAd(this);
        prefs.setPrivacyView(true);
        prefs.setNotiToggle(true);
        prefs.setJunkReminder(true);
        prefs.setMemoryReminder(true);
        prefs.setTempReminder(true);
        prefs.setTempUnit("f");
        Intent i = new Intent(Luko_Privacy_policy.this, LukoSplash_Screen.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore(this);
        // Runs before the branch, so both paths initialize Audience Network.
        AudienceNetworkAds.initialize(this);
        if (prefs.isPrivacyView()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdHelper.loadInterstitial(this);
            FacebookAds.loadAd(this);
            Intent i = new Intent(Luko_Privacy_policy.this, LukoSplash_Screen.class);
            startActivity(i);
            finish();
        } else {
            setContentView(R.layout.activity_luko__privacy_policy);
            initViews();
        }

    }

    public void policyClicked(View view) {
        if (isNetworkConnected()) {
            // The link comes from the privacy_link string resource and opens with ACTION_VIEW in
            // whichever app handles it.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link)));
            startActivity(i);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
