/*
 * Shows a web page whose URL comes from the "url" argument, requested with a Basic Authorization
 * header built from Costanti.AUTH, plus a back button. The URL is read in onCreateView and loaded
 * in onViewCreated, so setArguments must be called before the fragment is added. The back button
 * passes this fragment to the listener set through setOnWebviewBackClickListener. goBack calls it
 * without a null check, so the host must set it first.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentGenericWebview extends Fragment {
    private static String TAG = "FRAGMENT_GENERAL_WEBVIEW";

    WebView webviewGeneric;
    ImageView imgHeaderWebviewBack;
    ProgressBar progressbar_webview;
    /**
     * Keeps the empty default when there is no arguments bundle; if the bundle lacks "url",
     * getString returns null and replaces it.
     */
    String sUrl ="";


    OnWebviewBackClickListener onWebviewBackClickListener;

    public FragmentGenericWebview() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_generic_webview, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            try {
                sUrl = bundle.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webviewGeneric = view.findViewById(R.id.webviewGeneric);
        imgHeaderWebviewBack = view.findViewById(R.id.imgHeaderWebviewBack);
        progressbar_webview = view.findViewById(R.id.progressbar_webview);

        //LOAD THE DESIRED PAGE
        loadWebview();

        //SET BACK BUTTON
        imgHeaderWebviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }


    private void goBack() {
        // Hands over this fragment so the host can remove it from its container.
        onWebviewBackClickListener.onWebviewBackClickListener(FragmentGenericWebview.this);
    }

    private void loadWebview() {
        // Turned on before the load so scripts on the first page run.
        webviewGeneric.getSettings().setJavaScriptEnabled(true);
        // Base64.NO_WRAP adds no trailing newline to the encoded text, so none becomes
        // part of the header value.
        String auth = "Basic " + Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

        // These headers go only with this initial request.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Authorization", auth);
        webviewGeneric.loadUrl(sUrl, headerMap);

        Log.d(TAG, sUrl);

        // Shown once the load has started; the client below hides it when a page finishes.
        progressbar_webview.setVisibility(View.VISIBLE);
        webviewGeneric.setWebViewClient(new WebViewClient() { // TO SHOW WEBVIEW INSIDE APP
            public void onPageFinished(WebView view, String url) {
                // Only hides a visible bar, so a second onPageFinished for redirects or later
                // pages changes nothing.
                if (progressbar_webview != null && progressbar_webview.getVisibility() == View.VISIBLE) {
                    progressbar_webview.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The host sets this before the back button is pressed; FragmentInfo.openLink is one caller.
     */
    public void setOnWebviewBackClickListener(OnWebviewBackClickListener onWebviewBackClickListener) {
        this.onWebviewBackClickListener = onWebviewBackClickListener;
    }


    /**
     * Callback that receives the web-view fragment to dismiss.
     */
    public interface OnWebviewBackClickListener {
        void onWebviewBackClickListener(Fragment fragment);
    }
}
