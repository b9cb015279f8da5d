/*
 * Shows an outcome screen whose title, message and success flag come from the fragment arguments
 * "title", "message" and "success". On success it offers a button that starts MainActivity with
 * FLAG_ACTIVITY_NEW_TASK. Otherwise it shows a back arrow that hands this fragment to the
 * OnBackClickListener. setOnBackClickListener must be called before the arrow is tapped, since
 * goBack calls the listener with no null check.
 */
package com.jalvilia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentResult extends Fragment {
    private static String TAG = "FRAGMENT_RESULT";

    OnBackClickListener onBackClickListener;

    TextView tvResultTitle, tvResultDescr;
    ImageView imgHeaderResultBack;
    LinearLayout lContentButton;

    /**
     * These defaults stay when no arguments are set. If a Bundle is present but a key is missing,
     * the text becomes null and the flag false.
     */
    String sTitle = "", sMessage = "";
    boolean success = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        // Arguments are read here so that setLayout in onViewCreated can use them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                sTitle = bundle.getString("title");
                sMessage = bundle.getString("message");
                success = bundle.getBoolean("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvResultTitle = view.findViewById(R.id.tvResultTitle);
        tvResultDescr = view.findViewById(R.id.tvResultDescr);
        lContentButton = view.findViewById(R.id.lContentButton);
        imgHeaderResultBack = view.findViewById(R.id.imgHeaderResultBack);

        setLayout();

        lContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        imgHeaderResultBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void goBack() {
        onBackClickListener.onBackClickListener(this);
    }

    /**
     * Exactly one of the two exits is visible: the button on success, the back arrow otherwise.
     */
    private void setLayout() {
        if (success) {
            lContentButton.setVisibility(View.VISIBLE);
            imgHeaderResultBack.setVisibility(View.GONE);
        } else {
            lContentButton.setVisibility(View.GONE);
            imgHeaderResultBack.setVisibility(View.VISIBLE);
        }

        tvResultTitle.setText(sTitle);
        tvResultDescr.setText(sMessage);
    }

    /**
     * Implemented by the host, which receives this fragment when the back arrow is tapped.
     */
    public interface OnBackClickListener {
        void onBackClickListener(Fragment fragmentResult);
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }
}
