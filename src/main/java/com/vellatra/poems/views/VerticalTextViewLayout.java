/*
 * Shows a list of strings in a horizontal RecyclerView that is inflated into this LinearLayout,
 * with one item layout per string. Each constructor inflates the layout and then sets up the list.
 * The adapter shares the items list with this view, so setItems changes what is shown by editing
 * that list in place. Item clicks and item-child clicks go to one optional listener, without the
 * position or the item.
 */
package com.vellatra.poems.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vellatra.poems.MainApplication;
import com.vellatra.poems.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalTextViewLayout extends LinearLayout {
    private View inflatedView;
    private RecyclerView recyclerView;
    private VerticalStringAdapter adapter;
    /**
     * This is the same list object the adapter holds; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<String> items = new ArrayList<String>();

    private OnRvItemClickListener itemClickListener;

    public VerticalTextViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public VerticalTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerticalTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing attachToRoot as true adds the inflated layout under this view and returns this
        // view, so the next lookup searches the inflated children.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.rv_layout_vertical_item, this, true);
        recyclerView = inflatedView.findViewById(R.id.vertical_tv_rv);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // This is built from the application context, not this view's context; the next line sets
        // it to scroll sideways.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(MainApplication.getInstance());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new VerticalStringAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The listener is read at click time, so a listener set after setup still gets
                // clicks; the position is dropped.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2();
                }
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChildClick2();
                }
            }
        });
    }

    /**
     * set list items; a null or empty list is ignored
     */
    public void setItems(List<String> itemList) {
        // A null or empty list leaves the current items shown, so this method cannot clear the
        // list.
        if (itemList != null && !itemList.isEmpty()) {
            this.items.clear();
            // The adapter is notified after the clear and again after the refill, so its count
            // matches the shared list at each step.
            adapter.notifyDataSetChanged();
            this.items.addAll(itemList);
            adapter.notifyDataSetChanged();
        }
    }

    public class VerticalStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public VerticalStringAdapter(List<String> itemList) {
            // Gives the base adapter the row layout and the shared list; convert puts each string
            // into its row's text view.
            super(R.layout.vertical_tv_item, itemList);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.vertical_tv_item, item);
        }
    }

    public interface OnRvItemClickListener {
        /**
         * item click listener
         */
        public void onItemClick2();

        /**
         * item child click listener
         */
        public void onItemChildClick2();
    }

    public OnRvItemClickListener getVerticalTextViewLayoutRvItemClickListener() {
        return itemClickListener;
    }

    /**
     * set item click listener
     */
    public void setVerticalTextViewLayoutRvItemClickListener(OnRvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
