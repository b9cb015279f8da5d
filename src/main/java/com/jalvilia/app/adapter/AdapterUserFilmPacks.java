/*
 * Supplies one row per film pack from the given list, inflating the user film pack layout for
 * each. onBindViewHolder leaves every row as inflated, and the view holder keeps no references. A
 * null or empty list gives no rows.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.R;
import com.jalvilia.app.model.FilmPacks;

import java.util.ArrayList;

public class AdapterUserFilmPacks extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ADAPTER_USER_FILM_PACKS";
    Context context;
    ArrayList<FilmPacks> lFilmPacks;

    public AdapterUserFilmPacks(Context context, ArrayList<FilmPacks> lFilmPacks) {
        this.context = context;
        this.lFilmPacks = lFilmPacks;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user_film_packs, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * No data is copied into the row, so each shows only the layout's own content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps the row count at zero.
        if (lFilmPacks != null && lFilmPacks.size() > 0) {
            return lFilmPacks.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }
    }
}
