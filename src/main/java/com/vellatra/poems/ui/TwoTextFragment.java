/*
 * Shows a title and a content string in a two-line layout. newInstance stores both in the
 * arguments under "title" and "content", and onCreate reads them back into fields. onCreateView
 * puts the title into the view with id body_view and the content into title_view.
 */
package com.vellatra.poems.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vellatra.poems.R;

@SuppressLint("ValidFragment")
public class TwoTextFragment extends Fragment {

    private String mTitle;
    private String mContent;

    /**
     * Title and content are kept in the arguments, so create the fragment through this method.
     */
    public static TwoTextFragment newInstance(String title, String content) {
        TwoTextFragment fragment = new TwoTextFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set, so construction must go through
        // newInstance.
        mTitle = requireArguments().getString("title");
        mContent = requireArguments().getString("content");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated without a parent, so the layout root's layout parameters are not applied.
        View view = layoutInflater.inflate(R.layout.fragment_text_2lines, null);
        TextView titleTv = view.findViewById(R.id.body_view);
        titleTv.setText(mTitle);
        TextView contentTv = view.findViewById(R.id.title_view);
        contentTv.setText(mContent);
        return view;
    }
}
