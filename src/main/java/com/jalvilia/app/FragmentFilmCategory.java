/*
 * Shows the films of one category in a three-column grid, taking the category id and name from the
 * arguments. onCreateView reads the arguments. onViewCreated hides the host's bottom menu and
 * profile header, sets the title and asks CategoryFilmPresenter to load films for that id. The
 * presenter answers through showFilms, showMessage and the progress methods. closeFragment shows
 * the host views again, drops the last entry from the shared Costanti.myFragList, removes this
 * fragment and pops the back stack.
 */
package com.jalvilia.app;

import android.os.Bundle;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterFilmGrid;
import com.jalvilia.app.interfaces.I_CategoryFilm;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.presenters.CategoryFilmPresenter;

import java.util.ArrayList;

public class FragmentFilmCategory extends Fragment implements I_CategoryFilm.CategoryFilmView {

    private static String TAG="FRAGMENT_FILM_CATEGORY";

    RelativeLayout rHeaderProfile,rContentBottomMenu;
    ImageView imgHeaderFilmCatBack;
    TextView tvCategoryError,tvCatFilmTitle;
    RecyclerView recyclerFilmCat;
    ProgressBar progress_film_cat;

    CategoryFilmPresenter categoryFilmPresenter;
    /**
     * Keeps 0 and "" when the fragment has no arguments.
     */
    int idCategory=0;
    String nameCategory="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_film_category,container,false);
        Bundle arguments=getArguments();
        if(arguments!=null) {
            try {
                // A missing key gives 0 from getInt and null from getString, and a null name then
                // shows an empty title.
                idCategory=arguments.getInt("idCategory");
                nameCategory=arguments.getString("nameCategory");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header and bottom menu belong to the host's layout, so they are found from the
        // window's root view.
        View container=getActivity().getWindow().getDecorView().getRootView();
        categoryFilmPresenter=new CategoryFilmPresenter(this,getActivity().getApplicationContext());

        rHeaderProfile=container.findViewById(R.id.rHeaderProfile);
        rContentBottomMenu=container.findViewById(R.id.rContentBottomMenu);

        imgHeaderFilmCatBack=view.findViewById(R.id.imgHeaderFilmCatBack);
        recyclerFilmCat=view.findViewById(R.id.recyclerFilmCat);
        tvCategoryError=view.findViewById(R.id.tvCategoryError);
        progress_film_cat=view.findViewById(R.id.progress_film_cat);
        tvCatFilmTitle=view.findViewById(R.id.tvCatFilmTitle);

        rContentBottomMenu.setVisibility(View.GONE);
        rHeaderProfile.setVisibility(View.GONE);
        tvCatFilmTitle.setText(nameCategory);
        // Called after the views are bound, since the presenter's callbacks touch the grid, the
        // message and the progress bar.
        categoryFilmPresenter.loadFilmsByCategory(idCategory);

        imgHeaderFilmCatBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });
    }

    public void closeFragment(){
        rContentBottomMenu.setVisibility(View.VISIBLE);
        rHeaderProfile.setVisibility(View.VISIBLE);
        // Takes the last entry of the shared list as this fragment's entry. The list must hold at
        // least one entry, or get(-1) throws.
        Fragment fragment=Costanti.myFragList.get(Costanti.myFragList.size()-1);
        Costanti.myFragList.remove(fragment);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            // The host views are already restored before this point. A failure in the transaction
            // or the pop is only printed.
            try {
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove(this).commit();
                manager.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showFilms(ArrayList<Film> lFilms) {
        // The message is hidden whenever films arrive, so a success after an error shows the grid
        // again.
        tvCategoryError.setVisibility(View.GONE);
        recyclerFilmCat.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are set on every call, so each result replaces the
        // grid. A late result after detaching sets none.
        if(getActivity()!=null&&getActivity().getApplicationContext()!=null) {
            recyclerFilmCat.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 3));
            AdapterFilmGrid adapterFilmCat=new AdapterFilmGrid(getActivity().getApplicationContext(),lFilms);
            recyclerFilmCat.setAdapter(adapterFilmCat);
        }
    }

    @Override
    public void showMessage(String message) {
        // Swaps the grid for the message text; showFilms reverses this.
        recyclerFilmCat.setVisibility(View.GONE);
        tvCategoryError.setText(message);
        tvCategoryError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        // Only a GONE bar is shown; an INVISIBLE one is left as it is.
        if(progress_film_cat!=null&&progress_film_cat.getVisibility()==View.GONE)
            progress_film_cat.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        // Only a VISIBLE bar is hidden, which mirrors showProgressBar.
        if(progress_film_cat!=null&&progress_film_cat.getVisibility()==View.VISIBLE)
            progress_film_cat.setVisibility(View.GONE);
    }
}
