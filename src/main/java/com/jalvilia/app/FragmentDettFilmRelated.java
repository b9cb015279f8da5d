/*
 * Shows a film's related films in a three-column grid. The film comes in through the constructor,
 * which also stores it as JSON in the arguments. onViewCreated restores it from those arguments
 * when the field is null, then showFilm builds the grid.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalvilia.app.adapter.AdapterFilmGrid;
import com.jalvilia.app.model.Film;

public class FragmentDettFilmRelated extends Fragment {

    private static String TAG="FRAGMENT_DET_FILM_RELATED";

    RecyclerView recyclerDetFilmRelated;
    Film film;

    /**
     * The system uses this constructor on recreation, leaving film null until onViewCreated reads
     * the arguments.
     */
    public FragmentDettFilmRelated() {
    }

    public FragmentDettFilmRelated(Film film) {
        Log.d(TAG,"FragmentDettFilmRelated");
        this.film=film;
        Bundle arguments=new Bundle();
        arguments.putString("film",new Gson().toJson(film));
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_related_films,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerDetFilmRelated=view.findViewById(R.id.recyclerDetFilmRelated);
        // A fragment that the system recreates has only its arguments.
        if(film==null&&getArguments()!=null)
            film=new Gson().fromJson(getArguments().getString("film"),Film.class);
        showFilm();
    }

    private void showFilm(){
        // With no film, or a null or empty related list, no layout manager or adapter is set and
        // the list stays blank.
        if(film!=null&&film.getRelatedfilm()!=null&&film.getRelatedfilm().size()>0){
            // Each call sets a new layout manager and adapter, so the grid is rebuilt from
            // scratch.
            recyclerDetFilmRelated.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 3));
            AdapterFilmGrid adapterFilmRelated=new AdapterFilmGrid(getActivity().getApplicationContext(),film.getRelatedfilm());
            recyclerDetFilmRelated.setAdapter(adapterFilmRelated);
        }
    }
}
