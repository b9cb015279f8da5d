/*
 * Plays a trailer inside a WebView by loading a bundled HTML page and then handing it the video id
 * from the "idVideo" intent extra. onCreate reads the id before calling loadWebview, so the value
 * is already set when the page-finished callback builds the JavaScript call. The id reaches the
 * page only through setVideoId, which is invoked once the page reports it has finished loading.
 */
package com.jalvilia.app;

import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class TrailerActivity extends AppCompatActivity {
    private static String TAG = "TRAILER_ACTIVITY";

    WebView webview_trailer;
    String idVideo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trailer_activity);

        webview_trailer = (WebView) findViewById(R.id.webview_trailer);

        Bundle extras = getIntent().getExtras();
        // If there are no extras, idVideo stays empty. If the bundle lacks the key, getString
        // returns null, and String.valueOf later turns that into the text null.
        if (extras != null) idVideo = extras.getString("idVideo");

        Log.d(TAG, "TrailerId: " + idVideo);

        loadWebview();
    }

    private void loadWebview() {
        WebSettings webSettings = webview_trailer.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Lets the page start media playback without the user tapping first.
        webSettings.setMediaPlaybackRequiresUserGesture( false );
        // Always fetches the page instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);
        // Remote inspection of the page is turned on only when the installed app is a debuggable
        // build.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webSettings.setUseWideViewPort(true);//avoid automatic out layout
        webSettings.setLoadWithOverviewMode(true);//avoid automatic out layout
        webSettings.setPluginState(WebSettings.PluginState.ON);//set enumeration value of plugs

        webview_trailer.setWebChromeClient(new WebChromeClient());

        webview_trailer.loadUrl("file:///android_asset/trailer_film.html");


        webview_trailer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.d(TAG, "onPageFinished");

                // pass the video id to the page script as a single-quoted JS string literal
                String safeId = String.valueOf(idVideo).replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes are escaped before quotes, so the added escape characters are not
                // doubled. For example, ab'c becomes setVideoId('ab\'c').
                webview_trailer.loadUrl("javascript:(function(){ setVideoId('" + safeId + "');  })()");
            }

            @Override
            public void onPageCommitVisible (WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error ) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }



}
