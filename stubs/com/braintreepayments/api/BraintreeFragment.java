// Stand-in for the Braintree Android SDK (v3 BraintreeFragment): a headless fragment added to the host, which
// calls back the Braintree listeners its activity implements. No Braintree gateway is reachable here.
package com.braintreepayments.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

public class BraintreeFragment extends Fragment {
    public static final String TAG = "com.braintreepayments.api.BraintreeFragment";

    private final List<BraintreeListener> listeners = new ArrayList<>();

    public static BraintreeFragment newInstance(AppCompatActivity activity, String authorization) throws InvalidArgumentException {
        return newInstance(activity.getSupportFragmentManager(), authorization);
    }

    public static BraintreeFragment newInstance(Fragment fragment, String authorization) throws InvalidArgumentException {
        return newInstance(fragment.getChildFragmentManager(), authorization);
    }

    private static BraintreeFragment newInstance(FragmentManager fm, String authorization) throws InvalidArgumentException {
        // The stub refuses only a null or empty authorization; the SDK also rejects a string that
        // is neither a tokenization key nor a client token.
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        BraintreeFragment fragment = new BraintreeFragment();
        Fragment old = fm.findFragmentByTag(TAG);
        if (old != null) fm.beginTransaction().remove(old).commitNowAllowingStateLoss();
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Nothing fetches a configuration here, so a ConfigurationListener is never called, unlike
        // in the SDK.
        if (getActivity() instanceof BraintreeListener) addListener((BraintreeListener) getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listeners.clear();
    }

    public <T extends BraintreeListener> void addListener(T listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    void postError(final Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BraintreeListener listener : listeners) {
                if (listener instanceof BraintreeErrorListener) ((BraintreeErrorListener) listener).onError(error);
            }
        });
    }
}
