/*
 * Shows Filter entries in a RecyclerView and picks a "selected" or an "available" row layout from
 * each Filter's isSelected flag. Because the flag is read in getItemViewType, changing a filter's
 * selection shows only after the caller notifies the adapter, which then rebinds with the other
 * holder class. A tap on either kind of row passes the tapped Filter to the listener from
 * setOnFilterListClickListener. Entries with a null or empty value are hidden rather than removed,
 * so they still count in getItemCount.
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
import com.jalvilia.app.model.Filter;

import java.util.ArrayList;

public class AdapterFilterList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ADAPTER_FILTER_LIST";


    /**
     * View type ids; the case labels 0 and 1 in onBindViewHolder must match these.
     */
    int LAYOUT_SELECTED = 0;
    int LAYOUT_AVAILABLE = 1;

    Context context;

    OnFilterListClickListener onFilterListClickListener;

    /**
     * Shared by reference with the caller; setlObject and clearData replace it without notifying
     * the RecyclerView.
     */
    ArrayList<Filter> lObject;

    /**
     * Holder for the selected-row layout. rContentFilterSelected is the part hidden when a filter
     * has no value.
     */
    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        TextView tvRowFilterSelected;
        RelativeLayout rRowFilterSelected, rContentFilterSelected;

        public SelectedViewHolder(View itemView) {
            super(itemView);

            tvRowFilterSelected = itemView.findViewById(R.id.tvRowFilterSelected);
            rRowFilterSelected = itemView.findViewById(R.id.rRowFilterSelected);
            rContentFilterSelected = itemView.findViewById(R.id.rContentFilterSelected);


        }


    }

    /**
     * Holder for the available-row layout. Both its outer row and its content can be hidden.
     */
    public class AvailableViewHolder extends RecyclerView.ViewHolder {

        TextView tvRowFilterAvailable;
        RelativeLayout rRowFilterAvailable, rContentFilterAvailable;

        public AvailableViewHolder(View itemView) {
            super(itemView);

            tvRowFilterAvailable = itemView.findViewById(R.id.tvRowFilterAvailable);
            rRowFilterAvailable = itemView.findViewById(R.id.rRowFilterAvailable);
            rContentFilterAvailable = itemView.findViewById(R.id.rContentFilterAvailable);


        }


    }


    public AdapterFilterList(Context context, ArrayList<Filter> lObject) {
        this.context = context;
        this.lObject = lObject;

    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;


        if (lObject != null && lObject.size() > 0) {


            // A null element is treated as available, and onBindViewHolder then hides that row.
            if (this.lObject.get(position) != null && this.lObject.get(position).isSelected()) {
                type = LAYOUT_SELECTED;
            } else {

                type = LAYOUT_AVAILABLE;
            }

        }


        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // The view type chooses both the layout and the holder class, so the casts in
        // onBindViewHolder depend on this mapping.
        if (viewType == LAYOUT_SELECTED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item_selected, parent, false);
            return new SelectedViewHolder(view);
        } else if (viewType == LAYOUT_AVAILABLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item_available, parent, false);
            return new AvailableViewHolder(view);
        } else {
            return null;
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read before the switch, so both branches handle a null Filter through the same check.
        final Filter filter = lObject.get(position);



        switch (holder.getItemViewType()) {
            case 0:
                // The content is set visible again here because a recycled holder may have been
                // hidden by an earlier empty entry.
                if (filter != null && !TextUtils.isEmpty(filter.getsValue())) {
                    ((SelectedViewHolder) holder).rContentFilterSelected.setVisibility(View.VISIBLE);
                    ((SelectedViewHolder) holder).tvRowFilterSelected.setText(filter.getsValue());

                    ((SelectedViewHolder) holder).rRowFilterSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Passes the captured Filter itself, so the listener can read or
                            // change its state.
                            onFilterListClickListener.onFilterListClickListener(filter);

                        }
                    });
                } else {
                    ((SelectedViewHolder) holder).rContentFilterSelected.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Unlike the selected branch, this one restores and hides both the outer row and
                // its content.
                if (filter != null && !TextUtils.isEmpty(filter.getsValue())) {
                    ((AvailableViewHolder) holder).rContentFilterAvailable.setVisibility(View.VISIBLE);
                    ((AvailableViewHolder) holder).rRowFilterAvailable.setVisibility(View.VISIBLE);
                    ((AvailableViewHolder) holder).tvRowFilterAvailable.setText(filter.getsValue());

                    ((AvailableViewHolder) holder).rRowFilterAvailable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onFilterListClickListener.onFilterListClickListener(filter);

                        }
                    });
                } else {
                    ((AvailableViewHolder) holder).rRowFilterAvailable.setVisibility(View.GONE);
                    ((AvailableViewHolder) holder).rContentFilterAvailable.setVisibility(View.GONE);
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
     * Swaps in a new empty list, leaving the caller's list unchanged.
     */
    public void clearData() {
        lObject = new ArrayList<>();
    }

    public void setlObject(ArrayList<Filter> lObject) {
        this.lObject = lObject;
    }


    public void setOnFilterListClickListener(OnFilterListClickListener onFilterListClickListener) {
        this.onFilterListClickListener = onFilterListClickListener;
    }


    /**
     * Receives the tapped Filter for both selected and available rows.
     */
    public interface OnFilterListClickListener {
        public void onFilterListClickListener(Filter filter);
    }
}
