/*
 * Shows one string in a single-line text layout. newInstance puts the string into the arguments
 * under "text", onCreate reads it back, and onCreateView sets it on the text view, so the text
 * survives the fragment being recreated from its arguments.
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
public class PlainTextFragment extends Fragment {

    private String text;

    /**
     * The text is kept in the arguments, so create the fragment through this method for
     * onCreateView to show it.
     */
    public static PlainTextFragment newInstance(String text) {
        PlainTextFragment plainTextFragment = new PlainTextFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        plainTextFragment.setArguments(args);

        return plainTextFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set, as happens when the fragment is built
        // without newInstance.
        text = requireArguments().getString("text");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_text_1line, null);
        TextView textView = view.findViewById(R.id.text_tv);
        textView.setText(text);
        return view;
    }
}
