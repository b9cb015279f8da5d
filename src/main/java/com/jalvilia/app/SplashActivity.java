/*
 * Shows a splash layout, stores the device ANDROID_ID in Costanti and logs a Base64 digest of each
 * signing certificate of the package. After timeSplash milliseconds it opens MainActivity if the
 * stored walkthrough flag is true, and WalkthroughActivity otherwise. Both targets receive
 * checkLogin true, and the splash finishes so back does not return to it.
 */
package com.jalvilia.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before leaving the splash.
     */
    long timeSplash = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        Costanti.ANDROID_ID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("ANDROID_ID", Costanti.ANDROID_ID);
        SharedPreferences shared = getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Read once, before the delay starts; when the preference is absent, the default false
        // leads to the walkthrough.
        final boolean walkthroughView = shared.getBoolean(Costanti.SHARED_WALKTHROUGH, false);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.jalvilia.app",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The "SHA" algorithm name resolves to SHA-1, and one digest is logged for each
                // signature.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // A Handler built without a Looper binds to the current thread's looper, which is the main
        // thread in onCreate, so the navigation runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (walkthroughView) {
                    goToMain();
                } else {
                    goToWalkthrough();
                }
            }
        }, timeSplash);
    }

    private void goToMain() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("checkLogin", true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    private void goToWalkthrough() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("checkLogin", true);
        Intent intent = new Intent(this, WalkthroughActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }
}
