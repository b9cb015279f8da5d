/*
 * Lets the user pick one currency from a list that a CurrencyPresenter loads and saves. The
 * presenter reports back through showCurrency, showError and the progress methods. onViewCreated
 * binds the views, hides the host's profile header, wires the back, apply and reset buttons, and
 * only then starts the load. Clicks and reset change the selection flags inside the lCurrency
 * list, which is shared with the adapter. Apply and reset hand that list to the presenter and then
 * ask the host, through OnBackCurrencyListener, to close this fragment, so
 * setOnBackCurrencyListener must be called before any button is used.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterCurrrency;
import com.jalvilia.app.interfaces.I_Currency;
import com.jalvilia.app.model.Currency;
import com.jalvilia.app.presenters.CurrencyPresenter;

import java.util.ArrayList;

public class FragmentCurrency extends Fragment implements I_Currency.CurrencyView, AdapterCurrrency.OnCurrencyClickListener {

    private static String TAG="FRAGMENT_CURRENCY";

    ImageView imgCurrencyBack;
    TextView tvCurrencyListError;
    RelativeLayout rCurrencyListContent,rCurrencyListContentError,rApply,rReset,rHeaderProfile;
    ProgressBar progress_currency;
    RecyclerView rListCurrency;
    CurrencyPresenter currencyPresenter;
    /**
     * Starts empty, so apply or reset before the presenter answers saves an empty list.
     */
    ArrayList<Currency> lCurrency=new ArrayList<Currency>();
    AdapterCurrrency adapterCurrrency;

    OnBackCurrencyListener onBackCurrencyListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_currency,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile header belongs to the host's layout, so it is looked up from the window's
        // root view rather than from this fragment's view.
        View viewContainer=getActivity().getWindow().getDecorView().getRootView();
        currencyPresenter=new CurrencyPresenter(this,getActivity().getApplicationContext());
        rHeaderProfile=viewContainer.findViewById(R.id.rHeaderProfile);
        imgCurrencyBack=view.findViewById(R.id.imgCurrencyBack);
        progress_currency=view.findViewById(R.id.progress_currency);
        tvCurrencyListError=view.findViewById(R.id.tvCurrencyListError);
        rCurrencyListContent=view.findViewById(R.id.rCurrencyListContent);
        rCurrencyListContentError=view.findViewById(R.id.rCurrencyListContentError);
        rApply=view.findViewById(R.id.rApply);
        rReset=view.findViewById(R.id.rReset);
        rListCurrency=view.findViewById(R.id.rListCurrency);
        // This fragment never makes the header visible again.
        rHeaderProfile.setVisibility(View.GONE);
        rListCurrency.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        imgCurrencyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        rApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrency();
            }
        });
        rReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCurrency();
            }
        });
        // Called last so that any callback from the presenter finds every view already bound.
        currencyPresenter.loadCurrency();
    }

    /**
     * Clears every flag, then selects each item whose code equals CURRENCY_DEFAULT_CODE, then
     * saves and closes. If no code matches, the list is saved with nothing selected. Every item
     * needs a non-null code, because equals is called on it.
     */
    private void resetCurrency() {
        Log.d(TAG,"resetCurrency");
        for (Currency item : lCurrency){
            item.setSelected(false);
            if(item.getCode().equals(Costanti.CURRENCY_DEFAULT_CODE))
                item.setSelected(true);
        }

        saveCurrency();
    }

    /**
     * The whole list, selection flags included, goes to the presenter, and the fragment closes
     * right after.
     */
    private void saveCurrency() {
        currencyPresenter.saveCurrency(lCurrency);
        goBack();
    }

    private void goBack(){
        onBackCurrencyListener.onBackCurrencyListener(this);
    }

    @Override
    public void showError(String error) {
        rCurrencyListContent.setVisibility(View.GONE);
        rCurrencyListContentError.setVisibility(View.VISIBLE);
        tvCurrencyListError.setText(error);
    }

    @Override
    public void showCurrency(ArrayList<Currency> lCurrency) {
        Log.d(TAG,"showCurrency");
        // Replaces the field even when no adapter gets set, so later clicks and reset act on the
        // presenter's list.
        this.lCurrency=lCurrency;
        rCurrencyListContent.setVisibility(View.VISIBLE);
        // A late result after detaching sets no adapter.
        if(getActivity()!=null&&getActivity().getApplicationContext()!=null) {
            adapterCurrrency=new AdapterCurrrency(getActivity().getApplicationContext(),lCurrency);
            adapterCurrrency.setOnCurrencyClickListener(this::onCurrencyClickListener);
            rListCurrency.setAdapter(adapterCurrrency);
        }
    }

    @Override
    public void showProgressBar() {
        // Only a GONE bar is shown; an INVISIBLE one stays as it is.
        if(progress_currency!=null&&progress_currency.getVisibility()==View.GONE) {
            progress_currency.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if(progress_currency!=null&&progress_currency.getVisibility()==View.VISIBLE) {
            progress_currency.setVisibility(View.GONE);
        }
    }

    // Single selection: clicking the selected currency clears it, otherwise it becomes the only selected one
    @Override
    public void onCurrencyClickListener(Currency currency) {
        Log.d(TAG,"onCurrencyClickListener");
        // Read before the clearing loop, because that loop also resets this flag when the clicked
        // object is in the list. For example, tapping A while A is selected gives true here, and
        // after the loops nothing is selected. Tapping B while A is selected selects only B.
        boolean isSelected=currency.isSelected();
        if(lCurrency!=null) {
            for (Currency item : lCurrency)
                item.setSelected(false);
            Log.d(TAG,"Currency:"+currency.getCode()+" "+currency.isSelected());
            for(Currency item:lCurrency) {
                if(item.equals(currency)){
                    if(isSelected){
                        item.setSelected(false);
                    }else{
                        item.setSelected(true);
                    }
                }
            }
        }
        // The adapter exists only after showCurrency has set it, so a click can only come after
        // that. The list is rebound whole and fully redrawn.
        adapterCurrrency.clearData();
        adapterCurrrency.setlObject(lCurrency);
        adapterCurrrency.notifyDataSetChanged();
    }


    public void setOnBackCurrencyListener(OnBackCurrencyListener onBackCurrencyListener){
        this.onBackCurrencyListener=onBackCurrencyListener;
    }


    /**
     * The host gets the fragment that should be removed.
     */
    public interface OnBackCurrencyListener{
        public abstract void onBackCurrencyListener(Fragment fragment);
    }
}
