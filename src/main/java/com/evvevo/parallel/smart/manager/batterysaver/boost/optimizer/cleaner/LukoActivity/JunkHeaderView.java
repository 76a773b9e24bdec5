/*
 * Builds the list header for the junk scan screen by inflating a layout into a RelativeLayout
 * wrapper. It exposes the size counter, status texts and loading spinner as public fields for the
 * caller to update.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter.Luko_Number_Animation_TextView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class JunkHeaderView extends RelativeLayout {

    private Context context;
    public AVLoadingIndicatorView loadingIndicator;
    public Luko_Number_Animation_TextView totalSizeView;
    RelativeLayout junkStorageLayout;
    public TextView junkFoundView, progressMsg;

    public JunkHeaderView(Context context, ViewGroup rootView) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against rootView with attachToRoot false gives the layout params of the
        // parent's type, and addView then places the inflated tree inside this wrapper.
        addView(inflater.inflate(R.layout.luko_listheader_view, rootView, false));

        totalSizeView = findViewById(R.id.total_size);
        junkStorageLayout = findViewById(R.id.rel_junk_storage);
        progressMsg = findViewById(R.id.progress_msg);
        junkFoundView = findViewById(R.id.tv_junkfound);
        loadingIndicator = findViewById(R.id.avloadingIndicatorView);

    }
}
