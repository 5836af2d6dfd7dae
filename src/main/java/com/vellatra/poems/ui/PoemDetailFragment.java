/*
 * Shows a poem's title and body. newInstance stores both in the arguments, and onCreate reads them
 * back. onCreateView sets the title and the plain body, then fillBodyLines rebuilds the body
 * through TextStyler, marking each line's part before a full-width colon with highlightLast.
 * fillBodyLines needs bodyView, so it can only run after inflation.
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

import com.vellatra.commonlibrary.utils.TextStyler;
import com.vellatra.poems.R;

@SuppressLint("ValidFragment")
public class PoemDetailFragment extends Fragment {

    private String poemBody;
    private TextView bodyView;
    private TextView titleView;
    private String poemTitle;

    public static PoemDetailFragment newInstance(String poemBody, String poemTitle) {
        PoemDetailFragment poemFragment = new PoemDetailFragment();
        Bundle args = new Bundle();
        args.putString("poemBody", poemBody);
        args.putString("poemTitle", poemTitle);
        poemFragment.setArguments(args);
        return poemFragment;
    }

    // Rebuilds the body text, styling the part before the colon on each line
    private void fillBodyLines() {
        // Each line is handled on its own. A line without a full-width colon, or starting with
        // one, is appended as it is.
        String[] lines = poemBody.split("\n");

        TextStyler textStyler = TextStyler.with(bodyView);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            try {
                int indexOfColon = line.indexOf("：");
                // For "Title：text" the index is 5, so "Title" is highlighted and "：text" is
                // appended plain with the colon kept.
                if (indexOfColon > 0) {
                    String prefix = line.substring(0, indexOfColon);
                    String subText = line.substring(indexOfColon);

                    textStyler.append(prefix);
                    textStyler.highlightLast();
                    textStyler.append(subText);
                    textStyler.endLine();
                } else {
                    textStyler.append(line);
                    textStyler.endLine();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        textStyler.apply();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are read through requireArguments, which throws if no arguments were set.
        poemBody = requireArguments().getString("poemBody");
        poemTitle = requireArguments().getString("poemTitle");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_poem_detail_item, null);
        bodyView = view.findViewById(R.id.body_view);
        bodyView.setText(poemBody);

        titleView = view.findViewById(R.id.title_view);
        titleView.setText(poemTitle);

        fillBodyLines();
        return view;
    }
}
