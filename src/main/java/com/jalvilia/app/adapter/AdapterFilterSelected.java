/*
 * Lists keyword and genre filters using the selected-filter row layout. Each element's class sets
 * its view type, which onBindViewHolder uses to cast, so only Keywords and Genres objects may be
 * in the list. Unlike the available-list adapter, it sets the value text with no emptiness check.
 * A tap passes the construction-time type string and the tapped item, with the other argument
 * null, to the listener from setOnFilterSelectedClickListener.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.R;
import com.jalvilia.app.model.Genres;
import com.jalvilia.app.model.Keywords;

import java.util.ArrayList;

public class AdapterFilterSelected extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ADAPTER_FILTER_SELECTED";


    /**
     * View type ids, matched by the literal case labels in onBindViewHolder.
     */
    int LAYOUT_KEYWORDS = 0;
    int LAYOUT_GENRES = 1;

    Context context;

    OnFilterSelectedClickListener onFilterSelectedClickListener;

    ArrayList<Object> lObject;
    /**
     * Opaque tag echoed to the listener on every tap.
     */
    String type;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRowFilterSelected;
        RelativeLayout rRowFilterSelected;

        public ViewHolder(View itemView) {
            super(itemView);

            rRowFilterSelected = itemView.findViewById(R.id.rRowFilterSelected);
            tvRowFilterSelected = itemView.findViewById(R.id.tvRowFilterSelected);


        }


    }


    public AdapterFilterSelected(Context context, ArrayList<Object> lObject, String type) {
        this.context = context;
        this.lObject = lObject;
        this.type = type;


    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for a null element or an object of another class, and then no case in
        // onBindViewHolder binds the row.
        int type = -1;


        if (this.lObject != null && this.lObject.size() > 0) {


            if (this.lObject.get(position) != null  && this.lObject.get(position) instanceof Keywords) {
                type = LAYOUT_KEYWORDS;
            }

            if (this.lObject.get(position) != null  && this.lObject.get(position) instanceof Genres) {
                type = LAYOUT_GENRES;
            }


        }


        return type;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same layout; the view type only affects binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item_selected, parent, false);

        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the type recorded for this holder, which getItemViewType derived from the
        // element's class.
        switch (holder.getItemViewType()) {
            case 0:
                final Keywords keywords = (Keywords) this.lObject.get(position);

                if (keywords != null) {

                    ((ViewHolder) holder).tvRowFilterSelected.setText(keywords.getKeyword());

                    ((ViewHolder) holder).rRowFilterSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Passes the keyword and a null genre.
                            onFilterSelectedClickListener.onFilterSelectedClickListener(type, keywords, null);
                        }
                    });


                }
                break;
            case 1:
                final Genres genres = (Genres) this.lObject.get(position);

                if (genres != null) {

                    ((ViewHolder) holder).tvRowFilterSelected.setText(genres.getGenre());

                    ((ViewHolder) holder).rRowFilterSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Passes the genre and a null keyword, the mirror of the keyword case.
                            onFilterSelectedClickListener.onFilterSelectedClickListener(type, null, genres);
                        }
                    });


                }
                break;

        }


    }


    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty one.
        return (lObject != null && lObject.size() > 0) ? lObject.size() : 0;
    }


    /**
     * Swaps in a new empty list without notifying the RecyclerView.
     */
    public void clearData() {
        lObject = new ArrayList<>();
    }

    /**
     * Stores the caller's list by reference.
     */
    public void setlObject(ArrayList<Object> lObject) {
        this.lObject = lObject;
    }


    public void setOnFilterSelectedClickListener(OnFilterSelectedClickListener onFilterSelectedClickListener) {
        this.onFilterSelectedClickListener = onFilterSelectedClickListener;
    }


    /**
     * Calls from this adapter always have exactly one of keywords and genres non-null.
     */
    public interface OnFilterSelectedClickListener {
        public void onFilterSelectedClickListener(String type, Keywords keywords, Genres genres);
    }
}
