/*
 * Shows the app version and a push-notification switch, with both values supplied by
 * SettingsPresenter through showVersion and setStatusPush. During setup, the activity's profile
 * header and bottom menu, found in the window root, are hidden. Switch changes go to
 * updateStatusPush. The back arrow hands this fragment to the OnSettingBackClickListener, which
 * must be set before the arrow is tapped because goBack does not check for null.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvilia.app.interfaces.I_Settings;
import com.jalvilia.app.presenters.SettingsPresenter;

public class FragmentSettings extends Fragment implements I_Settings.SettingsInterfaceView {
    private static String TAG = "FRAGMENT_SETTINGS";

    OnSettingBackClickListener onSettingBackClickListener;
    private ImageView imgHeaderSettingsBack;

    private RelativeLayout rContentBottomMenu, rHeaderProfile;
    private TextView tvVersionApp;
    private Switch swPush;

    private SettingsPresenter settingsPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View topView = getActivity().getWindow().getDecorView().getRootView();
        // The presenter is created before the views are bound, but its first calls, setVersionApp
        // and loadStatusPush, come only after the lookups below.
        settingsPresenter = new SettingsPresenter(this, getActivity().getApplicationContext());

        rContentBottomMenu = topView.findViewById(R.id.rContentBottomMenu);
        rHeaderProfile = topView.findViewById(R.id.rHeaderProfile);
        tvVersionApp = view.findViewById(R.id.tvVersionApp);
        swPush = view.findViewById(R.id.swPush);
        imgHeaderSettingsBack = view.findViewById(R.id.imgHeaderSettingsBack);

        rHeaderProfile.setVisibility(View.GONE);
        rContentBottomMenu.setVisibility(View.GONE);

        settingsPresenter.setVersionApp();
        settingsPresenter.loadStatusPush();

        // Attached after loadStatusPush, so a setChecked made during that call does not reach
        // updateStatusPush. Later setStatusPush calls that change the switch state do fire it.
        swPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d(TAG, "onCheckedChanged");
                settingsPresenter.updateStatusPush(b);
            }
        });

        imgHeaderSettingsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void goBack() {
        onSettingBackClickListener.onSettingBackClickListener(this);
    }

    @Override
    public void showVersion(String version) {
        tvVersionApp.setText(version);
    }

    @Override
    public void setStatusPush(boolean statusPush) {
        swPush.setChecked(statusPush);
    }

    public interface OnSettingBackClickListener {
        /**
         * Implemented by the host, which receives this fragment when the back arrow is tapped.
         */
        void onSettingBackClickListener(Fragment fragmentSettings);
    }

    public void setOnSettingBackClickListener(OnSettingBackClickListener onSettingBackClickListener) {
        this.onSettingBackClickListener = onSettingBackClickListener;
    }
}
