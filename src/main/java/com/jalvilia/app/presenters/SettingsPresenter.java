package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.interfaces.I_Settings;

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////

/**
 * Presenter for the settings screen: the app version and the push notification switch. No
 * network call; the push choice is saved and applied to the three topics.
 */
public class SettingsPresenter implements I_Settings.SettingsPresenters {

    private static String TAG = "SETTINGS_PRESENTER";

    I_Settings.SettingsInterfaceView view;
    Context context;

    public SettingsPresenter(I_Settings.SettingsInterfaceView view, Context con){
        this.view = view;
        this.context = con;
    }

    @Override
    public void setVersionApp() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        view.showVersion(version);
    }

    /**
     * Synchronous, so the switch is set before its listener is attached. Off unless the user
     * turned it on.
     */
    @Override
    public void loadStatusPush() {
        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        view.setStatusPush(pref.getBoolean(Costanti.SHARED_STATUS_PUSH, false));
    }

    /**
     * Stores the choice first, then subscribes to or unsubscribes from all three topics, as the
     * walkthrough does.
     */
    @Override
    public void updateStatusPush(boolean status) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Costanti.SHARED_STATUS_PUSH, status);
        editor.commit();

        String[] topics = {Costanti.PUSH_TOPIC_CUSTOMER, Costanti.PUSH_TOPIC_PROJECT, Costanti.PUSH_TOPIC_FAMILY};
        for (final String topic : topics) {
            if (status) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.d(TAG, "subscribeToTopic - " + topic);
                            }
                        });
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.d(TAG, "unsubscribeFromTopic - " + topic);
                            }
                        });
            }
        }
    }
}
