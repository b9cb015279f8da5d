/*
 * Pages through a list of image paths in a ViewPager. Each page inflates row_details_film_carousel
 * and, after its image view has been laid out, builds a Thumbor URL resized to the view's measured
 * size and loads it with Picasso. Pages are keyed by their own views, which isViewFromObject and
 * destroyItem rely on. An empty path leaves the page without an image.
 */
package com.jalvilia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.PagerAdapter;

import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.utils.ProportionalImageView;
import com.squareup.picasso.Picasso;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.util.ArrayList;

public class AdapterDetailsFilmCarousel extends PagerAdapter {

    private static final String TAG = "ADAPTER_DETAILS_FILM_CAROUSEL";

    Context context;
    Activity activity;
    ArrayList<String> lString;
    private LayoutInflater inflater;

    /**
     * One URL builder per adapter, created from the host and key constants.
     */
    Thumbor thumbor;

    public AdapterDetailsFilmCarousel(Activity activity, Context context, ArrayList<String> lString){
        this.activity = activity;
        this.context = context;
        this.lString = lString;
        inflater = LayoutInflater.from(context);

        thumbor = Thumbor.create(Costanti.THUMBOR_HOST, Costanti.THUMBOR_KEY);
    }

    @Override
    public int getCount() {

        if(lString != null && lString.size() > 0){
            return lString.size();
        }else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain equality check
        // matches a page to its view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.row_details_film_carousel, container, false);

        final ProportionalImageView imgItemDetailsFilm = (ProportionalImageView) view.findViewById(R.id.imgItemDetailsFilm);

        final String finalSImage = lString.get(position);

        if(!TextUtils.isEmpty(finalSImage)){

            // One-element arrays let the anonymous listener write the sizes; the starting values
            // 1000 and 600 are reset to 0 before use, so they never reach the URL.
            final int[] width = {1000};
            final int[] height = {600};

            // Size the Thumbor image to the view once it has been laid out
            imgItemDetailsFilm.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            // Removed first so the image is requested once, on the first layout
                            // pass, and not again on later passes.
                            imgItemDetailsFilm.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // If reading a size throws, that dimension stays 0 in the resize call.
                            width[0] = 0;
                            height[0] = 0;

                            try {
                                width[0] = imgItemDetailsFilm.getWidth();
                            }catch (Exception e){

                            }

                            try {
                                height[0] = imgItemDetailsFilm.getHeight();
                            }catch (Exception e){

                            }

                            // A failure while building the URL or starting the load is only
                            // printed, and the page gets no loaded image.
                            try {
                                String thumborUrl = thumbor.buildImage(finalSImage)
                                        .resize(width[0], height[0])
                                        .filter(ThumborUrlBuilder.quality(100))
                                        .toUrl();

                                Picasso.with(context)
                                        .load(thumborUrl)
                                        .placeholder(context.getResources().getDrawable(R.drawable.ic_placeholder_poster))
                                        .into(imgItemDetailsFilm);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }

        // Inserted at index 0, ahead of pages already in the container; destroyItem later removes
        // this same view.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
