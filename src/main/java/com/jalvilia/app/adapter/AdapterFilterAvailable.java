/*
 * Lists available filter values, keywords or genres, as rows that all share one layout. Each
 * element's class decides its view type in getItemViewType, and onBindViewHolder casts by that
 * type, so the list may hold only Keywords and Genres objects. The type string given at
 * construction is passed back unchanged on each tap, together with the tapped keyword or genre.
 * The other of the two arguments is null. setlObject and clearData replace the list without
 * notifying the RecyclerView, so callers must refresh it themselves.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class AdapterFilterAvailable extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ADAPTER_FILTER_AVAILABLE";


    /**
     * View type ids; onBindViewHolder's case labels 0 and 1 must stay equal to these.
     */
    int LAYOUT_KEYWORDS = 0;
    int LAYOUT_GENRES = 1;

    Context context;

    OnFilterAvailableClickListener onFilterAvailableClickListener;

    ArrayList<Object> lObject;
    /**
     * Opaque tag echoed to the listener; it plays no part in choosing layouts.
     */
    String type;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRowFilterAvailable;
        RelativeLayout rRowFilterAvailable;

        public ViewHolder(View itemView) {
            super(itemView);

            rRowFilterAvailable = itemView.findViewById(R.id.rRowFilterAvailable);
            tvRowFilterAvailable = itemView.findViewById(R.id.tvRowFilterAvailable);


        }


    }


    public AdapterFilterAvailable(Context context, ArrayList<Object> lObject, String type) {
        this.context = context;
        this.lObject = lObject;
        this.type = type;


    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for a null element or any other class. onBindViewHolder then matches no case
        // and binds nothing.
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

        // Both view types inflate the same layout; the view type only decides how the row is
        // bound.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item_available, parent, false);

        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the type recorded when the holder was bound. The literal labels mirror
        // LAYOUT_KEYWORDS and LAYOUT_GENRES.
        switch (holder.getItemViewType()) {
            case 0:
                final Keywords keywords = (Keywords) this.lObject.get(position);

                if (keywords != null) {

                    // Rows with an empty keyword get no text and no click listener, also when
                    // the view is recycled from another item.
                    if (!TextUtils.isEmpty(keywords.getKeyword())) {
                        ((ViewHolder) holder).tvRowFilterAvailable.setText(keywords.getKeyword());
                        ((ViewHolder) holder).rRowFilterAvailable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Passes the keyword and a null genre, so the listener can tell
                                // the row kind from which argument is non-null.
                                onFilterAvailableClickListener.onFilterAvailableClickListener(type, keywords, null);
                            }
                        });
                    } else {
                        ((ViewHolder) holder).tvRowFilterAvailable.setText("");
                        ((ViewHolder) holder).rRowFilterAvailable.setOnClickListener(null);
                    }



                }
                break;
            case 1:
                final Genres genres = (Genres) this.lObject.get(position);

                if (genres != null) {

                    // Genre rows follow the same empty-value rule as keyword rows.
                    if (!TextUtils.isEmpty(genres.getGenre())) {
                        ((ViewHolder) holder).tvRowFilterAvailable.setText(genres.getGenre());
                        ((ViewHolder) holder).rRowFilterAvailable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Mirror of the keyword case: the genre is set and the keyword
                                // argument is null.
                                onFilterAvailableClickListener.onFilterAvailableClickListener(type, null, genres);
                            }
                        });
                    } else {
                        ((ViewHolder) holder).tvRowFilterAvailable.setText("");
                        ((ViewHolder) holder).rRowFilterAvailable.setOnClickListener(null);
                    }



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
     * Swaps in a new empty list instead of clearing the old one, so the caller's list is left
     * unchanged.
     */
    public void clearData() {
        lObject = new ArrayList<>();
    }

    /**
     * Stores the caller's list by reference; items must be Keywords or Genres for getItemViewType
     * to assign a type.
     */
    public void setlObject(ArrayList<Object> lObject) {
        this.lObject = lObject;
    }


    public void setOnFilterAvailableClickListener(OnFilterAvailableClickListener onFilterAvailableClickListener) {
        this.onFilterAvailableClickListener = onFilterAvailableClickListener;
    }


    /**
     * Calls from this adapter always have exactly one of keywords and genres non-null.
     */
    public interface OnFilterAvailableClickListener {
        public void onFilterAvailableClickListener(String type, Keywords keywords, Genres genres);
    }
}
