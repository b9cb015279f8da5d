/*
 * Fills a horizontal list of keyword icons for one film, one row per keyword entry. Each row loads
 * the keyword's mobile icon URL through GlideToVectorYou, which can render vector images via
 * Glide.
 */
package com.jalvilia.app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.jalvilia.app.R;
import com.jalvilia.app.model.Filmkeywordses;
import com.jalvilia.app.model.Keywords;

import java.util.ArrayList;

public class AdapterKeywordsIcone extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ADAPTER_KEYWORDS_ICONE";
    Activity activity;
    ArrayList<Filmkeywordses> lFilmKeywords;

    /**
     * The list may be null; getItemCount then reports zero rows so onBindViewHolder is never
     * reached.
     */
    public AdapterKeywordsIcone(Activity activity, ArrayList<Filmkeywordses> lFilmKeywords) {
        this.activity = activity;
        this.lFilmKeywords = lFilmKeywords;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home_keywords_icone, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Filmkeywordses filmkeywordses = lFilmKeywords.get(position);
        // Rows whose entry or nested keyword is null, or whose icon URL is empty, are left
        // unbound.
        if(filmkeywordses != null && filmkeywordses.getKeywords() != null){
            Keywords keywords = filmkeywordses.getKeywords();
            if(!TextUtils.isEmpty(keywords.getMobileiconurl())){
                String url = keywords.getMobileiconurl();
                url = "https://" + url;
                try {
                    // Any exception while starting the load is printed and the row keeps whatever
                    // image it already had.
                    GlideToVectorYou
                            .init()
                            .with(activity)
                            .load(Uri.parse(url), ((ViewHolder) holder).imgItemIconKeywords);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (lFilmKeywords != null && lFilmKeywords.size() > 0) {
            return lFilmKeywords.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgItemIconKeywords;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgItemIconKeywords = (ImageView) itemLayoutView.findViewById(R.id.imgItemIconKeywords);
        }
    }
}
