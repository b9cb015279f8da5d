/*
 * Pairs requests for the push status and the app version with a view that shows both.
 */
package com.jalvilia.app.interfaces;

public interface I_Settings {
    interface SettingsPresenters{
        void loadStatusPush();
        void updateStatusPush(boolean status);
        void setVersionApp();
    }

    interface SettingsInterfaceView{
        void setStatusPush(boolean status);
        void showVersion(String version);
    }
}
