package com.vellatra.poems.custom.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the last visibleCount items out as a stack of cards: the last item is the top card, each
 * card below is scaled down by scaleStep and pushed down by offsetPx per level (see LayoutConfig).
 * StackCallback reads the same levels while the top card is swiped.
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount < 1) {
            return;
        }
        int visibleCount = Math.max(1, LayoutConfig.visibleCount);
        int bottomPosition = Math.max(0, itemCount - visibleCount);

        // Deepest card first, so the top card is added last and drawn above the others.
        for (int position = bottomPosition; position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));

            int level = itemCount - position - 1;
            view.setScaleX(1 - LayoutConfig.scaleStep * level);
            // The deepest card keeps the Y scale and offset of the level above it, so it stays
            // hidden until the top card is swiped away.
            int yLevel = level < visibleCount - 1 ? level : Math.max(0, level - 1);
            view.setScaleY(1 - LayoutConfig.scaleStep * yLevel);
            view.setTranslationY(LayoutConfig.offsetPx * yLevel);
        }
    }
}
