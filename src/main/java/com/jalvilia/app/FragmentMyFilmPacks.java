/*
 * Displays a list of MyGiftCard items loaded through FilmPacksPresenter and hands navigation back
 * to the host through two listener interfaces. onCreateView reads an optional "type" argument.
 * onViewCreated creates the presenter with this fragment as its view, binds the widgets and starts
 * the load. Results come back through the view methods, which toggle the list, error text and
 * progress bar. A back tap reports a null position, while a card's use action, wired only when
 * type is "details", reports that card's position.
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

import com.jalvilia.app.adapter.AdapterMyFilmPacks;
import com.jalvilia.app.interfaces.I_FilmPacks;
import com.jalvilia.app.model.MyGiftCard;
import com.jalvilia.app.presenters.FilmPacksPresenter;

import java.util.ArrayList;

public class FragmentMyFilmPacks extends Fragment implements I_FilmPacks.MyFilmPacksView, AdapterMyFilmPacks.OnUseMyFilmPackClickListener {

    /**
     * Tag for the Log.d calls in this fragment.
     */
    private static String TAG = "FRAGMENT_MY_FILM_PACKS";

    FilmPacksPresenter filmPacksPresenter;

    private ImageView imgHeaderMyFilmPacksBack;
    private ProgressBar progress_my_film_packs;
    private RecyclerView rListMyFilmPacks;
    private TextView tvMyFilmPacksError;
    private RelativeLayout rContentMyFilmPacks;
    private RelativeLayout rContentGoBuyFilmPacks;

    /**
     * Stays empty unless the arguments carry a non-null "type".
     */
    String type = "";

    /**
     * Set by the host through the setters below; goBack and goToFilmPacks call them without a null
     * check, so both must be set before the header back or the buy row can be tapped.
     */
    OnMyFilmPackBackClickListener onMyFilmPackBackClickListener;
    OnGoToBuyFilmPackClickListener onGoToBuyFilmPackClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_my_film_packs, container, false);

        // Arguments are read here, before onViewCreated starts the load, so type is already
        // settled when any result reaches showFilmPacks.
        Bundle bundle = getArguments();
        if(bundle!= null){
            try{
                type = bundle.getString("type", "");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created and every widget bound before loadMyFilmPacks runs, so a result
        // delivered at once already finds the list, error text and progress bar assigned.
        filmPacksPresenter = new FilmPacksPresenter(this, getActivity().getApplicationContext());

        imgHeaderMyFilmPacksBack = view.findViewById(R.id.imgHeaderMyFilmPacksBack);
        progress_my_film_packs = view.findViewById(R.id.progress_my_film_packs);
        rListMyFilmPacks = view.findViewById(R.id.rListMyFilmPacks);
        tvMyFilmPacksError = view.findViewById(R.id.tvMyFilmPacksError);
        rContentMyFilmPacks = view.findViewById(R.id.rContentMyFilmPacks);
        rContentGoBuyFilmPacks = view.findViewById(R.id.rContentGoBuyFilmPacks);

        filmPacksPresenter.loadMyFilmPacks();

        imgHeaderMyFilmPacksBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null position marks a plain back tap, as opposed to the card position passed
                // by onUseMyFilmPackClickListener.
                goBack(null);
            }
        });

        rContentGoBuyFilmPacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFilmPacks();
            }
        });

    }

    /**
     * Forwards this fragment and the position to the host; position is null for the header back
     * and a list position for a use tap.
     */
    private void goBack(Integer position) {
        onMyFilmPackBackClickListener.onMyFilmPackBackClickListener(FragmentMyFilmPacks.this, position);
    }

    @Override
    public void showFilmPacks(ArrayList<MyGiftCard> myGiftCards) {
        Log.d(TAG, "showFilmPacks");
        rListMyFilmPacks.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are built on each call, so a reload replaces the list
        // instead of adding to it. A late result after detaching sets none.
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            rListMyFilmPacks.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            AdapterMyFilmPacks adapterMyFilmPacks = new AdapterMyFilmPacks(getActivity().getApplicationContext(), myGiftCards);
            // Only in "details" mode does a card's use action reach onUseMyFilmPackClickListener;
            // in any other mode, including the default empty type, the adapter gets no such
            // listener.
            if(type.equals("details")){
                adapterMyFilmPacks.setOnUseMyFilmPackClickListener(this::onUseMyFilmPackClickListener);
            }
            rListMyFilmPacks.setAdapter(adapterMyFilmPacks);
        }
    }

    @Override
    public void showMessage(String message) {
        // Hides the list and shows the message text in its place.
        rListMyFilmPacks.setVisibility(View.GONE);
        tvMyFilmPacksError.setVisibility(View.VISIBLE);
        tvMyFilmPacksError.setText(message);
    }

    @Override
    public void goToFilmPacks() {
        Log.d(TAG, "goToFilmPacks");
        onGoToBuyFilmPackClickListener.onGoToBuyFilmPackClickListener(FragmentMyFilmPacks.this);
    }

    @Override
    public void showProgressBar() {
        // Acts only when the bar is GONE, so repeated calls change nothing and an INVISIBLE bar is
        // left alone; the null check covers calls made before onViewCreated binds the bar.
        if (progress_my_film_packs != null && progress_my_film_packs.getVisibility() == View.GONE)
            progress_my_film_packs.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        if (progress_my_film_packs != null && progress_my_film_packs.getVisibility() == View.VISIBLE)
            progress_my_film_packs.setVisibility(View.GONE);
    }

    @Override
    public void onUseMyFilmPackClickListener(int position) {
        Log.d(TAG, "onUseMyFilmPackClickListener");
        goBack(position);
    }

    /**
     * Host callback for leaving the screen; position is null on back and the card position on use.
     */
    public interface OnMyFilmPackBackClickListener {
        public void onMyFilmPackBackClickListener(Fragment fragment, Integer position);
    }

    public void setOnMyFilmPackBackClickListener(OnMyFilmPackBackClickListener onMyFilmPackBackClickListener) {
        this.onMyFilmPackBackClickListener = onMyFilmPackBackClickListener;
    }

    public interface OnGoToBuyFilmPackClickListener {
        public void onGoToBuyFilmPackClickListener(Fragment fragment);
    }

    public void setOnGoToBuyFilmPackClickListener(OnGoToBuyFilmPackClickListener onGoToBuyFilmPackClickListener) {
        this.onGoToBuyFilmPackClickListener = onGoToBuyFilmPackClickListener;
    }
}
