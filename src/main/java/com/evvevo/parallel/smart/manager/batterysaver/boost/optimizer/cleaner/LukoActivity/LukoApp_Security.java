/*
 * Shows whether one specific app-lock package is installed and links to its store listing. On each
 * resume, onResume asks PackageManager whether the package exists and sets the status text, text
 * color and image to a secure or not-secure state. The link first opens the market: URI and falls
 * back to the https listing when no app can handle it. onCreate must bind the views before the
 * link listener or onResume touches them.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

/**
 * The three view fields are null until bindViews runs in onCreate, and every other method reads
 * them.
 */
public class LukoApp_Security extends AppCompatActivity {

    TextView appLockLink;
    TextView secureStatus;
    ImageView securityImage;

    /**
     * Each call installs a new anonymous listener, which replaces the earlier one, so calling this
     * more than once does no harm.
     */
    private void setAppLockLinkListener()
    {
        appLockLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri;

                    uri = Uri.parse("market://details?id=com.appt.security.protector.applocker.free");
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.appt.security.protector.applocker.free")));
                }
            }
        });
    }

    private void bindViews()
    {
        appLockLink = findViewById(R.id.applocklink);
        secureStatus = findViewById(R.id.txtsecure);
        securityImage = findViewById(R.id.securityimg);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed. Only
     * that exception is caught and mapped to false, and any other exception propagates.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_security_layout);
        // Must run before setAppLockLinkListener, which dereferences appLockLink.
        bindViews();
        setAppLockLinkListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The check runs on every resume, so coming back after installing or removing the package
        // updates the status without restarting the activity.
        if (isPackageInstalled(getBaseContext(), "com.appt.security.protector.applocker.free"))
        {
            secureStatus.setText(getString(R.string.secure));
            secureStatus.setTextColor(getResources().getColor(R.color.blue));
            securityImage.setImageResource(R.drawable.luko_ic_security);
        } else
        {
            secureStatus.setText(getString(R.string.notsecure));
            secureStatus.setTextColor(getResources().getColor(R.color.red));
            securityImage.setImageResource(R.drawable.luko_ic_not_security);
        }
        // This listener is the same as the one set in onCreate and replaces it.
        setAppLockLinkListener();
    }
}
