/*
 * Shows five category rows: images, videos, audio, applications and documents. Each row opens
 * Luko_App_Details, with a "key" extra naming the category ("img", "vid", "audio", "app" or
 * "doc"). onCreate calls bindViews before setItemClickListeners, because the listeners are
 * attached to the fields that bindViews assigns.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.ArrayList;

public class Luko_AppUsers_Data extends AppCompatActivity {

    ArrayList<String> excludedApps=new ArrayList<>();
    ArrayList<String> system_protected_apps=new ArrayList<>();

    LinearLayout imagesLayout,videosLayout,audioLayout,appsLayout,documentsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_users_data);

        // Reversing these two calls would attach listeners to null fields and throw a
        // NullPointerException.
        bindViews();
        setItemClickListeners();


    }
    /**
     * The five intents differ only in their "key" value, which is the sole way the target screen
     * can tell which row was tapped.
     */
    private void setItemClickListeners()
    {
        documentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getBaseContext(), Luko_App_Details.class);
                intent.putExtra("key","doc");
                startActivity(intent);
            }
        });

        appsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getBaseContext(), Luko_App_Details.class);
                intent.putExtra("key","app");
                startActivity(intent);
            }
        });
        videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getBaseContext(), Luko_App_Details.class);
                intent.putExtra("key","vid");
                startActivity(intent);
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getBaseContext(), Luko_App_Details.class);
                intent.putExtra("key","audio");
                startActivity(intent);
            }
        });
        imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getBaseContext(), Luko_App_Details.class);
                intent.putExtra("key","img");
                startActivity(intent);
            }
        });
    }
    /**
     * findViewById gives null for an id missing from luko_users_data, and setItemClickListeners
     * would then fail.
     */
    private void bindViews()
    {
        imagesLayout = findViewById(R.id.images_layout);
        videosLayout = findViewById(R.id.videos_layout);
        audioLayout = findViewById(R.id.audio_layout);
        appsLayout = findViewById(R.id.application_layout);
        documentsLayout = findViewById(R.id.document_layout);
    }
}
