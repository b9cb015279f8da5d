/*
 * Home screen that lists the CustomHome items loaded by HomeFragmentPresenter. Tapping a category
 * opens FragmentFilmCategory in the activity's R.id.frame. Gift-card taps go to the host through
 * OnOpenFilmPackClickListener. The presenter is built in onCreateView but the load starts in
 * onViewCreated, after the views that showHome and showError use are bound.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterHome;
import com.jalvilia.app.interfaces.I_Home;
import com.jalvilia.app.model.CustomHome;
import com.jalvilia.app.presenters.HomeFragmentPresenter;

import java.util.ArrayList;

public class FragmentHome extends Fragment implements I_Home.HomeView, AdapterHome.OnCategoyClickListener, AdapterHome.OnGiftCardClickListener {
    private static String TAG = "FRAGMENT_HOME";

    HomeFragmentPresenter homeFragmentPresenter;

    RecyclerView recyclerHome;
    ProgressBar progress_home;
    TextView tvHomeError;

    /**
     * Stays null until showHome runs; stopAudio uses it, so stopAudio must come after the first
     * showHome.
     */
    AdapterHome adapterHome;

    OnStopAudioClickListener onStopAudioClickListener;
    OnOpenFilmPackClickListener onOpenFilmPackClickListener;

    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Built here with the application context, so getActivity must be non-null at this point
        // in the lifecycle.
        homeFragmentPresenter = new HomeFragmentPresenter(this, getActivity().getApplicationContext());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //INIT OBJ
        recyclerHome = view.findViewById(R.id.recyclerHome);
        progress_home = view.findViewById(R.id.progress_home);
        tvHomeError = view.findViewById(R.id.tvHomeError);

        //LOAD HOME FILMS
        homeFragmentPresenter.loadHome();
    }

    @Override
    public void showHome(ArrayList<CustomHome> listHome) {
        // If the fragment is detached, the list is left unchanged.
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            recyclerHome.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            adapterHome = new AdapterHome(getActivity(), getActivity().getApplicationContext(), recyclerHome, listHome);
            // Both gift-card and category taps come back to this fragment.
            adapterHome.setOnGiftCardClickListener(this::onGiftCardClickListener);
            adapterHome.setOnCategoyClickListener(this);
            recyclerHome.setAdapter(adapterHome);
        }
    }

    @Override
    public void showError(String error) {
        // Hides the list and shows the error; showHome does not make the list visible again.
        recyclerHome.setVisibility(View.GONE);
        tvHomeError.setText(error);
        tvHomeError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        // Only switches GONE to VISIBLE, so repeated calls do nothing and the null check covers
        // calls made before onViewCreated.
        if (progress_home != null && progress_home.getVisibility() == View.GONE) {
            progress_home.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (progress_home != null && progress_home.getVisibility() == View.VISIBLE) {
            progress_home.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the category as "idCategory" and "nameCategory" arguments and adds the new fragment
     * on top of R.id.frame, so the home list stays underneath. It also records it in
     * Costanti.myFragList. No back-stack entry is added, so removing it depends on whatever reads
     * that list.
     */
    @Override
    public void onCategoyClickListener(int idCategory, String label) {
        Log.d(TAG, "onCategoyClickListener");

        Bundle bundle = new Bundle();
        bundle.putInt("idCategory", idCategory);
        bundle.putString("nameCategory", label);

        FragmentFilmCategory fragmentFilmCategory = new FragmentFilmCategory();
        fragmentFilmCategory.setArguments(bundle);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Costanti.myFragList.add(fragmentFilmCategory);
        ft.add(R.id.frame, fragmentFilmCategory);
        ft.commit();
    }

    /**
     * Only calls notifyDataSetChanged, which rebinds every visible row of the home adapter.
     */
    public void stopAudio() {
        Log.d(TAG, "stopAudio");
        adapterHome.notifyDataSetChanged();
    }

    @Override
    public void onGiftCardClickListener() {
        onOpenFilmPackClickListener.onOpenFilmPackClickListener();
    }


    public void setOnStopAudioClickListener(OnStopAudioClickListener onStopAudioClickListener) {
        this.onStopAudioClickListener = onStopAudioClickListener;
    }

    public interface OnStopAudioClickListener {
        void OnStopAudioClickListener();
    }

    public void setOnOpenFilmPackClickListener(OnOpenFilmPackClickListener onOpenFilmPackClickListener) {
        this.onOpenFilmPackClickListener = onOpenFilmPackClickListener;
    }

    public interface OnOpenFilmPackClickListener {
        void onOpenFilmPackClickListener();
    }

}
