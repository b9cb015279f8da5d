/*
 * Info menu whose rows open the currency and settings screens in the activity's frameDetails, and
 * the about, privacy, terms and FAQ pages in FragmentGenericWebview inside frameWebview. The
 * containers, header and bottom menu are found in the activity's decor view, not in this
 * fragment's layout. Each opened child is recorded in Costanti.myFragList and gets a back callback
 * pointing here. That callback hides the container, shows the header again, removes the child from
 * the list and removes it from the fragment manager.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentInfo extends Fragment implements FragmentSettings.OnSettingBackClickListener, FragmentGenericWebview.OnWebviewBackClickListener, FragmentCurrency.OnBackCurrencyListener {
    private static String TAG = "INFO_FRAGMENT";

    /**
     * These belong to the activity layout, not to fragment_info, and are looked up through the
     * decor view.
     */
    private RelativeLayout rContentBottomMenu, rHeaderProfile;
    private FrameLayout frameWebview, frameDetails;
    private RelativeLayout rInfoSettings, rInfoAbout, rInfoPolicy, rInfoTerms, rInfoFaq, rInfoCurrency;

    public FragmentInfo() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Searching the whole window lets this fragment reach views outside its own hierarchy.
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rContentBottomMenu = rootView.findViewById(R.id.rContentBottomMenu);
        rHeaderProfile = rootView.findViewById(R.id.rHeaderProfile);
        frameWebview = rootView.findViewById(R.id.frameWebview);
        frameDetails = rootView.findViewById(R.id.frameDetails);

        rInfoSettings = view.findViewById(R.id.rInfoSettings);
        rInfoAbout = view.findViewById(R.id.rInfoAbout);
        rInfoPolicy = view.findViewById(R.id.rInfoPolicy);
        rInfoTerms = view.findViewById(R.id.rInfoTerms);
        rInfoFaq = view.findViewById(R.id.rInfoFaq);
        rInfoCurrency = view.findViewById(R.id.rInfoCurrency);

        rInfoCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCurrency();
            }
        });

        rInfoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
            }
        });

        rInfoAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link row passes a URL string resource to openLink.
                openLink(getResources().getString(R.string.url_about));
            }
        });

        rInfoPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(getResources().getString(R.string.url_privacy));
            }
        });

        rInfoTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(getResources().getString(R.string.url_terms));
            }
        });

        rInfoFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(getResources().getString(R.string.url_faq));
            }
        });
    }

    /**
     * Shows frameDetails and adds a new FragmentCurrency on top of it. Because add is used, each
     * tap stacks another instance, and each one is recorded in myFragList.
     */
    private void goToCurrency() {
        Log.d(TAG, "goToCurrency");

        frameDetails.setVisibility(View.VISIBLE);
        FragmentCurrency fragmentCurrency = new FragmentCurrency();
        fragmentCurrency.setOnBackCurrencyListener(FragmentInfo.this::onBackCurrencyListener);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Costanti.myFragList.add(fragmentCurrency);
        ft.add(R.id.frameDetails, fragmentCurrency);
        ft.commit();
    }


    /**
     * Same flow as goToCurrency, but with FragmentSettings and its back callback.
     */
    private void goToSettings() {
        Log.d(TAG, "goToSettings");

        frameDetails.setVisibility(View.VISIBLE);
        FragmentSettings fragmentSettings = new FragmentSettings();
        fragmentSettings.setOnSettingBackClickListener(FragmentInfo.this::onSettingBackClickListener);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Costanti.myFragList.add(fragmentSettings);
        ft.add(R.id.frameDetails, fragmentSettings);
        ft.commit();


    }

    /**
     * Uses replace, so any fragment already in frameWebview is swapped out. The URL travels as the
     * "url" argument that FragmentGenericWebview reads in onCreateView, so it is set before the
     * commit.
     */
    void openLink(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        frameWebview.setVisibility(View.VISIBLE);
        FragmentGenericWebview fragmentGenericWebview = new FragmentGenericWebview();
        fragmentGenericWebview.setOnWebviewBackClickListener(this::onWebviewBackClickListener);
        fragmentGenericWebview.setArguments(bundle);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Costanti.myFragList.add(fragmentGenericWebview);
        ft.replace(R.id.frameWebview, fragmentGenericWebview);
        ft.commit();
    }

    @Override
    public void onSettingBackClickListener(Fragment fragment) {
        Log.d(TAG, "onSettingBackClickListener");

        frameDetails.setVisibility(View.GONE);
        rContentBottomMenu.setVisibility(View.VISIBLE);
        rHeaderProfile.setVisibility(View.VISIBLE);

        Costanti.myFragList.remove(fragment);
        if (getActivity().getSupportFragmentManager() != null) {
            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWebviewBackClickListener(Fragment fragment) {
        Log.d(TAG, "onWebviewBackClickListener");
        frameWebview.setVisibility(View.GONE);
        rHeaderProfile.setVisibility(View.VISIBLE);

        Costanti.myFragList.remove(fragment);
        if (getActivity().getSupportFragmentManager() != null) {
            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackCurrencyListener(Fragment fragment) {
        Log.d(TAG, "onBackCurrencyListener");

        frameDetails.setVisibility(View.GONE);
        rContentBottomMenu.setVisibility(View.VISIBLE);
        rHeaderProfile.setVisibility(View.VISIBLE);

        Costanti.myFragList.remove(fragment);
        if (getActivity().getSupportFragmentManager() != null) {
            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
