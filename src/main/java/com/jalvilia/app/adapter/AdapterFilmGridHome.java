/*
 * Shows films as a grid of home-screen cover images from the row_home_grid_film_home layout. Each
 * bound film's cover path becomes a Thumbor URL sized 1400 by 2000 at quality 100, which is loaded
 * with Picasso. Tapping a cover passes the film id to GeneralPresenter.goToDetailsFilm. A film
 * that is null or has no cover is shown blank and can't be clicked.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.presenters.GeneralPresenter;
import com.squareup.picasso.Picasso;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.util.ArrayList;

public class AdapterFilmGridHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same tag string as AdapterFilmGrid, so log lines from both adapters appear under one tag.
     */
    private static final String TAG = "ADAPTER_FILM_GRID";
    Context context;
    ArrayList<Film> lFilm;

    Thumbor thumbor;
    /**
     * Created once with this adapter's context and shared by the click listeners of all rows.
     */
    GeneralPresenter generalPresenter;

    public AdapterFilmGridHome(Context context, ArrayList<Film> lFilm) {
        this.context = context;
        this.lFilm = lFilm;
        thumbor = Thumbor.create(Costanti.THUMBOR_HOST, Costanti.THUMBOR_KEY);
        generalPresenter = new GeneralPresenter(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_grid_film_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Film film = lFilm.get(position);

        // Films with no cover get no image and no click listener; a recycled holder drops the
        // previous film's image, its pending load and its listener.
        if(film != null && !TextUtils.isEmpty(film.getImg_dvdcover())){

            // Copied before the listener is built, so a tap uses the id of the film bound at this
            // moment even if the list changes later.
            final int idFilm = film.getIdfilm();

            // A fixed 1400 by 2000 request, twice the size used by AdapterFilmGrid, and
            // independent of the image view's actual size.
            String thumborUrl = thumbor.buildImage(film.getImg_dvdcover())
                    .resize(1400, 2000)
                    .filter(ThumborUrlBuilder.quality(100))
                    .toUrl();

            // The same cover drawable is shown while loading and kept when the load fails; into
            // replaces any earlier Picasso request on this image view.
            Picasso
                    .with(context)
                    .load(thumborUrl)
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_placeholder_cover))
                    .error(context.getResources().getDrawable(R.drawable.ic_placeholder_cover))
                    .into(((ViewHolder) holder).imgItemGridFilm);

            ((ViewHolder) holder).imgItemGridFilm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "imageClickListener");
                    generalPresenter.goToDetailsFilm(idFilm);
                }
            });
        }else{
            Picasso.with(context).cancelRequest(((ViewHolder) holder).imgItemGridFilm);
            ((ViewHolder) holder).imgItemGridFilm.setImageDrawable(null);
            ((ViewHolder) holder).imgItemGridFilm.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder never reads it.
        if(lFilm != null && lFilm.size() > 0){
            return lFilm.size();
        }else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgItemGridFilm;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgItemGridFilm = itemView.findViewById(R.id.imgItemGridFilm);
        }
    }
}
