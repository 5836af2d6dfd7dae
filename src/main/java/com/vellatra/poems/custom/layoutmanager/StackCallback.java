/*
 * Drives a swipeable card stack in a RecyclerView, with all four swipe directions allowed and drag
 * reordering off. A swipe moves the card within the shared list and refreshes the whole adapter.
 * While a card is dragged, onChildDraw scales and shifts the cards beneath it toward the next
 * level up using the LayoutConfig values, so LayoutConfig.init must run first or those values are
 * zero.
 */
package com.vellatra.poems.custom.layoutmanager;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StackCallback extends ItemTouchHelper.SimpleCallback {
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;
    protected List items;

    public StackCallback(int dragDirs, int swipeDirs, RecyclerView recyclerView, RecyclerView.Adapter adapter, List items) {
        super(dragDirs, swipeDirs);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.items = items;
    }

    public StackCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List items) {
        // Drag flags of 0 disable reordering; all four directions count as swipes.
        this(0, ItemTouchHelper.UP
                | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, recyclerView, adapter, items);
    }

    public float getSwipeThresholdPx(RecyclerView.ViewHolder viewHolder) {
        // Only onChildDraw uses this, as the drag distance (half the list width) at which the
        // cards below reach the next level.
        return recyclerView.getWidth() * 0.5f;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // With one card or none there is nothing to reorder, so the list is left unchanged; the
        // adapter is still notified so the swiped card is drawn back in place.
        if (items.size() <= 1) {
            adapter.notifyDataSetChanged();
            return;
        }

        // The swiped card goes back to the bottom of the stack
        Object swiped = items.remove(viewHolder.getLayoutPosition());
        items.add(0, swiped);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChildDraw(Canvas c,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dx,
                            float dy,
                            int actionState,
                            boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);

        // A 300 px drag on a 1000 px wide list gives 300 / 500 = 0.6.
        double ratio = Math.sqrt(dx * dx + dy * dy) / getSwipeThresholdPx(viewHolder);

        if (ratio > 1) {
            ratio = 1;
        }

        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            // The last child gets level 0 and is not changed here; the one before it is level 1,
            // and so on.
            int level = count - i - 1;

            if (level > 0) {
                // Level 2 at ratio 0.6 gives 1 - 0.10 + 0.03 = 0.93, rising to level 1's 0.95 at
                // ratio 1.
                child.setScaleX((float) (1 - LayoutConfig.scaleStep * level + LayoutConfig.scaleStep * ratio));
                // Cards at level visibleCount - 1 or deeper change only their width.
                if (level < LayoutConfig.visibleCount - 1) {
                    child.setScaleY((float) (1 - LayoutConfig.scaleStep * level + LayoutConfig.scaleStep * ratio));
                    child.setTranslationY((float) (level * LayoutConfig.offsetPx - LayoutConfig.offsetPx * ratio));
                }
            }
        }
    }
}
