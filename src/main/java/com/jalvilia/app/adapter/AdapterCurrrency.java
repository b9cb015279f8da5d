/*
 * Shows a currency list in a RecyclerView with two row kinds: a currency whose isSelected flag is
 * set uses the selected-filter layout, and every other currency uses the available-filter layout.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder builds the display text and sends a tap to the shared OnCurrencyClickListener.
 * That listener must be set before a row is tapped. The list can be swapped through setlObject or
 * clearData, and neither of them notifies the RecyclerView.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.R;
import com.jalvilia.app.model.Currency;

import java.util.ArrayList;

public class AdapterCurrrency extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ADAPTER_CURRENCY";
    Context context;
    OnCurrencyClickListener onCurrencyClickListener;

    ArrayList<Currency> lCurrency;

    /**
     * View-type codes; onBindViewHolder switches on the literals 0 and 1, so changing these values
     * means changing the switch cases as well.
     */
    int LAYOUT_SELECTED = 0;
    int LAYOUT_AVAILABLE = 1;


    public AdapterCurrrency(Context context, ArrayList<Currency> lCurrency){
        this.context = context;
        this.lCurrency = lCurrency;
    }

    @Override
    public int getItemViewType(int position) {


        // When the list is empty getItemCount is 0, so no view types are requested and the -1
        // branch is not reached during binding; a null element is typed as available.
        if(lCurrency != null && lCurrency.size() > 0){

            if(lCurrency.get(position) != null && lCurrency.get(position).isSelected()){
                return LAYOUT_SELECTED;
            }else {
                return LAYOUT_AVAILABLE;
            }
        }else {
            return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any other viewType, such as -1, falls through to the null return below.
        if(viewType == LAYOUT_SELECTED){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item_selected, parent, false);
            return new SelectedViewHolder(view);
        }else if(viewType == LAYOUT_AVAILABLE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item_available, parent, false);
            return new AvailableViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The element is read before the switch, so a null element still reaches its case and only
        // hides that row's content.
        final Currency currency = lCurrency.get(position);

        switch (holder.getItemViewType()){

            case 0:

                // Text is the full name followed by a bracket holding the code and symbol, or the
                // code alone when the two match. For example, full name "Euro" with code "EUR" and
                // symbol "€" gives "Euro [EUR €]", and code and symbol both "CHF" give "...
                // [CHF]". The bracket is added only when both code and symbol are non-empty, and
                // an empty full name leaves the text starting with a space.
                String fullName = "";

                if(currency != null){

                    if(!TextUtils.isEmpty(currency.getFullname())){
                        fullName += currency.getFullname();
                    }

                    if(!TextUtils.isEmpty(currency.getCode()) && !TextUtils.isEmpty(currency.getSymbol())){

                        if(currency.getCode().equals(currency.getSymbol())){
                            fullName += " [" + currency.getCode() + "]";
                        }else {
                            fullName += " [" + currency.getCode() + " " + currency.getSymbol() + "]";
                        }

                    }

                    SelectedViewHolder selectedViewHolder = (SelectedViewHolder) holder;

                    // Reset to visible because a recycled holder may have been hidden earlier
                    // while bound to a null element.
                    selectedViewHolder.rContentFilterSelected.setVisibility(View.VISIBLE);

                    selectedViewHolder.tvRowFilterSelected.setText(fullName);

                    selectedViewHolder.rRowFilterSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCurrencyClickListener.onCurrencyClickListener(currency);
                        }
                    });

                }else {
                    SelectedViewHolder selectedViewHolder = (SelectedViewHolder) holder;
                    // Only the content layout is hidden here, while the available case hides both
                    // its row and content layouts.
                    selectedViewHolder.rContentFilterSelected.setVisibility(View.GONE);
                }

                break;
            case 1:

                // Reuses the variable declared under case 0, since all switch cases share one
                // scope; the text rules are the same as for selected rows.
                fullName = "";

                if(currency != null){

                    if(!TextUtils.isEmpty(currency.getFullname())){
                        fullName += currency.getFullname();
                    }

                    if(!TextUtils.isEmpty(currency.getCode()) && !TextUtils.isEmpty(currency.getSymbol())){

                        if(currency.getCode().equals(currency.getSymbol())){
                            fullName += " [" + currency.getCode() + "]";
                        }else {
                            fullName += " [" + currency.getCode() + " " + currency.getSymbol() + "]";
                        }
                    }

                    AvailableViewHolder availableViewHolder = (AvailableViewHolder) holder;

                    availableViewHolder.rContentFilterAvailable.setVisibility(View.VISIBLE);
                    availableViewHolder.rRowFilterAvailable.setVisibility(View.VISIBLE);

                    availableViewHolder.tvRowFilterAvailable.setText(fullName);

                    availableViewHolder.rRowFilterAvailable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCurrencyClickListener.onCurrencyClickListener(currency);
                        }
                    });

                }else {
                    AvailableViewHolder availableViewHolder = (AvailableViewHolder) holder;
                    availableViewHolder.rRowFilterAvailable.setVisibility(View.GONE);
                    availableViewHolder.rContentFilterAvailable.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {

        if(lCurrency != null && lCurrency.size() > 0){
            return lCurrency.size();
        }else {
            return 0;
        }
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder{

        TextView tvRowFilterSelected;
        RelativeLayout rRowFilterSelected;
        RelativeLayout rContentFilterSelected;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);

            tvRowFilterSelected = itemView.findViewById(R.id.tvRowFilterSelected);
            rRowFilterSelected = itemView.findViewById(R.id.rRowFilterSelected);
            rContentFilterSelected = itemView.findViewById(R.id.rContentFilterSelected);
        }
    }

    public class AvailableViewHolder extends RecyclerView.ViewHolder{

        TextView tvRowFilterAvailable;
        RelativeLayout rRowFilterAvailable;
        RelativeLayout rContentFilterAvailable;

        public AvailableViewHolder(@NonNull View itemView) {
            super(itemView);

            tvRowFilterAvailable = itemView.findViewById(R.id.tvRowFilterAvailable);
            rRowFilterAvailable = itemView.findViewById(R.id.rRowFilterAvailable);
            rContentFilterAvailable = itemView.findViewById(R.id.rContentFilterAvailable);
        }
    }

    public void clearData(){
        // Swaps in a new empty list rather than clearing the caller's list, so the caller's data
        // is untouched; rows on screen change only once the RecyclerView is notified.
        this.lCurrency = new ArrayList<>();
    }

    public void setlObject(ArrayList<Currency> lCurrency){
        // Stores the reference as given, so later changes to the passed list are shown once the
        // RecyclerView is notified.
        this.lCurrency = lCurrency;
    }

    public void setOnCurrencyClickListener(OnCurrencyClickListener onCurrencyClickListener) {
        this.onCurrencyClickListener = onCurrencyClickListener;
    }

    public interface OnCurrencyClickListener {
        public void onCurrencyClickListener(Currency currency);
    }
}
