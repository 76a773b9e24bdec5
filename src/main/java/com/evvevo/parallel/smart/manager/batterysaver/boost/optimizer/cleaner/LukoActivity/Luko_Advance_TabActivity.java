/*
 * Builds the advance tab from its layout, sends the storage and security entries to their screens,
 * and drives the four-entry bottom bar and the drawer icon. The bar's state is only the background
 * colours of four LinearLayouts: the current tab is yellow and the others use the card colour, set
 * in onResume and again by each tab click. Home, drawer and back relaunch the main activity with
 * FLAG_ACTIVITY_CLEAR_TOP and finish this one. Status and settings start their screens plainly and
 * also finish this one, while storage and security keep it on the stack. Every transition uses the
 * same fade pair.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

/**
 * Advance tab: one entry each for the storage and security tools, and the bottom tab bar shared
 * with the other main screens.
 */
public class Luko_Advance_TabActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; onResume and the click handlers read them, so nothing may touch them
     * before setContentView and the lookups have run.
     */
    LinearLayout homeLayout, advanceLayout, statusLayout, settingLayout, storageLayout, securityLayout;
    ImageView drawerIcon;
    TextView toolbarHeading;

    @Override
    public void onBackPressed() {
        // Back always goes to the main activity, not to whatever screen opened this tab.
        Intent intent = new Intent(Luko_Advance_TabActivity.this, Luko_AppMain_Activity.class);
        // If the main activity is already in the task, the activities above it are cleared, so
        // back does not stack a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Must follow startActivity to replace the default window animation with the fade pair for
        // this transition.
        overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
        // Finishing removes this tab from the back stack, so back from the main screen does not
        // return here.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_advance_tab);

        // Applied only to the toolbar heading; every other text keeps the font from its layout.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");

        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(tf);

        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);

        storageLayout = findViewById(R.id.storageLin);
        securityLayout = findViewById(R.id.securityLin);

        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not finished afterwards, so back from the storage screen returns to this tab,
                // and onResume repaints the bar.
                startActivity(new Intent(Luko_Advance_TabActivity.this, LukoApp_Storage.class));
                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
            }
        });

        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Luko_Advance_TabActivity.this, LukoApp_Security.class));
                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
            }
        });

        // Each tab highlights itself in yellow and resets the other three before navigating, so
        // the bar looks right during the fade-out.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

                Intent intent = new Intent(Luko_Advance_TabActivity.this, Luko_AppMain_Activity.class);
                // The same relaunch as back, so the home tab and the back key leave the stack in
                // the same shape.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });

        // Already on the advance tab, so this tab only repaints the bar and stays put.
        advanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

                // No CLEAR_TOP here: the status screen opens on top of whatever lies below this
                // tab, and this tab is finished right after.
                Intent intent = new Intent(Luko_Advance_TabActivity.this,Luko_Device_Status.class);
                startActivity(intent);

                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));

                // Like the status tab, settings is started plainly and this tab is finished, so
                // back from settings skips this tab.
                Intent intent = new Intent(Luko_Advance_TabActivity.this,Luko_App_Setting.class);
                startActivity(intent);

                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });

        // Opens no drawer here; it relaunches the main activity exactly like the home tab, but
        // without changing the bar colours.
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Luko_Advance_TabActivity.this, Luko_AppMain_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the first highlight comes from here and not from the
        // layout.
        super.onResume();
        // Re-highlights the advance tab on every return.
        homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
        statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
    }
}
