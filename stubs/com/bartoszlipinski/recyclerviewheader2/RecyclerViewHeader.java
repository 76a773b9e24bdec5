// Stand-in for the view library class com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader
// (no registry serves it): a RelativeLayout that stays above a RecyclerView. Put it either above
// the list in a vertical LinearLayout, or over the top of the list in a FrameLayout/RelativeLayout:
// in the second case attachTo reserves the header's height before the first item and moves the
// header with the list's scroll.
package com.bartoszlipinski.recyclerviewheader2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView recyclerView;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touches that land on the header stay with the header here, while the library's header passes
     * them to the list so that dragging over it scrolls the list.
     */
    public void attachTo(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = overlap();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (overlap() > 0) {
                    setTranslationY(-rv.computeVerticalScrollOffset());
                }
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top != oldTop || bottom != oldBottom) {
                    RecyclerViewHeader.this.recyclerView.invalidateItemDecorations();
                }
            }
        });
        recyclerView.invalidateItemDecorations();
    }

    /** How far the header, where its parent laid it out, reaches down over the list. */
    private int overlap() {
        if (recyclerView == null || getVisibility() == GONE || getParent() != recyclerView.getParent()) {
            return 0;
        }
        return Math.max(0, Math.min(getBottom(), recyclerView.getBottom()) - Math.max(getTop(), recyclerView.getTop()));
    }
}
