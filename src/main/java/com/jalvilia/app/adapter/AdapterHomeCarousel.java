/*
 * Shows a swipeable carousel of films, one inflated page per list entry, with a poster, a title
 * line, a "director (year, country)" line and a horizontal strip of keyword icons. instantiateItem
 * inflates the page, fills the text at once and adds it to the container. The poster waits for the
 * first layout pass, because the image view's width is only known then and is needed to build a
 * Thumbor resize URL that Picasso loads. Tapping a page asks the presenter to open that film's
 * details by id, and destroyItem removes the same view that instantiateItem returned.
 */
package com.jalvilia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.FilmDescription;
import com.jalvilia.app.presenters.GeneralPresenter;
import com.jalvilia.app.utils.ProportionalImageView;
import com.squareup.picasso.Picasso;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.util.ArrayList;

public class AdapterHomeCarousel extends PagerAdapter {

    private static final String TAG = "ADAPTER_HOME_CAROUSEL";

    Activity activity;
    Context context;
    ArrayList<Film> lFilm;
    private LayoutInflater inflater;
    GeneralPresenter generalPresenter;
    /**
     * Built once in the constructor from the configured host and key, and reused by every page to
     * build the resized poster URL.
     */
    Thumbor thumbor;

    public AdapterHomeCarousel(Activity activity, Context context, ArrayList<Film> lFilm) {
        this.activity = activity;
        this.context = context;
        this.lFilm = lFilm;
        inflater = LayoutInflater.from(context);
        thumbor = Thumbor.create(Costanti.THUMBOR_HOST, Costanti.THUMBOR_KEY);
        // Used only by the page click handler to move to the selected film's detail screen.
        generalPresenter = new GeneralPresenter(context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so the pager never calls instantiateItem with an
        // index into it.
        if(lFilm != null && lFilm.size() > 0){
            return lFilm.size();
        }else{
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the inflated view itself, as returned by
        // instantiateItem, so identity comparison is enough.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly at the end
        // of this method.
        View myImageLayout = inflater.inflate(R.layout.row_home_details_carousel, container, false);
        RelativeLayout rContentRowCarousel = (RelativeLayout) myImageLayout.findViewById(R.id.rContentRowCarousel);
        TextView tvDetCaurFilmInternationalTitle = (TextView)myImageLayout.findViewById(R.id.tvDetCaurFilmInternationalTitle);
        TextView tvDetCaurFilmDirector = (TextView)myImageLayout.findViewById(R.id.tvDetCaurFilmDirector);
        final ProportionalImageView imgItemDetails = (ProportionalImageView) myImageLayout.findViewById(R.id.imgItemDetails);
        RecyclerView recyclerCaurFilmKeywords = (RecyclerView) myImageLayout.findViewById(R.id.recyclerCaurFilmKeywords);


            Film film = lFilm.get(position);

            String internationalTitle = "";
            String director = "";
            String country = "";
            String year = "";

            if (film != null){

                if(!TextUtils.isEmpty(film.getImg_poster())){

                    final String finalSImage = film.getImg_poster();

                    // One-element arrays let the anonymous listener write these values; the
                    // defaults are reset to 0 and replaced before any URL is built.
                    final int[] width = {1000};
                    final int[] height = {600};

                    // The view has no size until it is laid out, so the poster request is deferred
                    // to the first global layout callback.
                    imgItemDetails.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removing the listener first makes the URL build and image
                                    // load run once per page instead of on every later layout
                                    // pass.
                                    imgItemDetails.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                    width[0] = 0;
                                    height[0] = 0;

                                    try {
                                        width[0] = imgItemDetails.getWidth();
                                    }catch (Exception e){}

                                    try {
                                        height[0] = imgItemDetails.getHeight();
                                        // The measured height is overwritten by a 16:9 height
                                        // derived from the width, e.g. width 1080 gives 1080 /
                                        // 1.7777778 = 607.49, cast to 607.
                                        height[0] = (int) (width[0]/1.7777778);
                                    }catch (Exception e){}

                                    try {
                                        // Any failure while building the URL or starting the load
                                        // is caught and ignored, leaving the view without a loaded
                                        // poster.
                                        String imgUrl = thumbor.buildImage(finalSImage).resize(width[0], height[0]).filter(ThumborUrlBuilder.quality(100)).toUrl();
                                        Log.d(TAG, imgUrl);
                                        // The placeholder drawable shows until Picasso delivers
                                        // the resized image into the view.
                                        Picasso.with(context).load(imgUrl).placeholder(context.getResources().getDrawable(R.drawable.ic_placeholder_poster)).into(imgItemDetails);
                                    }catch (Exception e){}
                                }
                            });

                }

                if (!TextUtils.isEmpty(film.getInternationaltitle())){
                    internationalTitle = film.getInternationaltitle();
                }

                if(film.getFilmdescription() != null) {
                    FilmDescription filmdescription = film.getFilmdescription();
                    if (!TextUtils.isEmpty(filmdescription.getDirector())) {
                        director = filmdescription.getDirector();
                    }

                    if (!TextUtils.isEmpty(filmdescription.getCountry())) {
                        country = filmdescription.getCountry();
                    }
                }

                // A year of 0 is treated as unknown and leaves the year text empty.
                if (film.getYear()!= 0){
                    year = String.valueOf(film.getYear());
                }

                // The keyword strip gets a layout manager and adapter only when the film has at
                // least one keyword entry.
                if(film.getFilmkeywordses() != null && film.getFilmkeywordses().size() > 0){
                    recyclerCaurFilmKeywords.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
                    recyclerCaurFilmKeywords.setAdapter(new AdapterKeywordsIcone(activity, film.getFilmkeywordses()));
                }

                // Copied into a final local so the click listener can capture it.
                final int idfilm = film.getIdfilm();
                rContentRowCarousel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        generalPresenter.goToDetailsFilm(idfilm);
                    }
                });

            }

            tvDetCaurFilmInternationalTitle.setText(internationalTitle);
            // Missing parts stay empty strings, so director D, year 2019 and country C give "D
            // (2019, C)", while a film with none of them gives " (, )".
            tvDetCaurFilmDirector.setText(director + " (" + year + ", " + country + ")");

        // The view returned here is the object the pager later passes to isViewFromObject and
        // destroyItem.
        container.addView(myImageLayout, 0);
        return myImageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
