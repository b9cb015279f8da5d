/*
 * Lists a film's extra contents as numbered text rows, sorted by id in ascending order when the
 * adapter is built. Each row is labelled open or locked from the adapter-wide payed flag and the
 * item's own open flag. An open row passes its Kaltura id and extra id to the
 * OnKalturaExtraClickListener, and a locked row calls the OnBuyExtraClickListener. Both listeners
 * are read only when a tap happens, so they must be set before rows are tapped.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.R;
import com.jalvilia.app.model.FilmExtraContents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdapterExtraContent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ADAPTER_EXTRA_CONTENT";

    Context context;
    ArrayList<FilmExtraContents> lExtra;
    OnKalturaExtraClickListener onKalturaExtraClickListener;
    OnBuyExtraClickListener onBuyExtraClickListener;

    /**
     * Paid state for the whole film: true opens every row, while null or false leaves the choice
     * to each item's own flag.
     */
    Boolean payed;

    public AdapterExtraContent(Context context, ArrayList<FilmExtraContents> lExtra, Boolean payed){
        this.context = context;
        this.lExtra = lExtra;
        this.payed = payed;
        // Sorts the caller's list in place, so the caller sees the new order too.
        orderExtraContent();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_extra_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FilmExtraContents film = lExtra.get(position);
        Boolean open = false;
        String kalturaId = "";
        // Labels count from 1 in sorted order, so the row with the lowest id gets label number 1
        // and the next one gets 2.
        int index = position + 1;
        String label = "";

        // For a null element nothing is set, so a recycled holder keeps the label and listener it
        // had before.
        if(film != null){

            if(payed != null && payed){
                label = context.getResources().getString(R.string.extra_contents_open_true) + " " + String.valueOf(index);
                open = true;
            }else {
                if(film.getOpen()){
                    label = context.getResources().getString(R.string.extra_contents_open_true) + " " + String.valueOf(index);
                    open = true;
                }else {
                    label = context.getResources().getString(R.string.extra_contents_open_false) + " " + String.valueOf(index);
                    open = false;
                }
            }

            // Stays the empty string when the item has no Kaltura id, and is passed to the
            // listener that way.
            if(!TextUtils.isEmpty(film.getKalturaidextra())){
                kalturaId = film.getKalturaidextra();
            }

            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tvRowExtraContent.setText(label);

            // Chooses which listener a tap reaches: open rows go to the Kaltura listener, locked
            // rows to the buy listener.
            if(open){

                // Passed as the second argument, which the listener interface names idExtra.
                final String finalIdExtra = String.valueOf(film.getIdfilmextracontent());

                final String finalKalturaidextra = kalturaId;
                viewHolder.tvRowExtraContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKalturaExtraClickListener.onKalturaExtraClickListener(finalKalturaidextra, finalIdExtra);
                    }
                });
            }else {
                // The buy callback takes no arguments, so its handler is not told which row was
                // tapped.
                viewHolder.tvRowExtraContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBuyExtraClickListener.onBuyExtraClickListener();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {

        if(lExtra != null && lExtra.size() > 0){
            return lExtra.size();
        }else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRowExtraContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvRowExtraContent = (TextView) itemView.findViewById(R.id.tvRowExtraContent);
        }
    }

    public interface OnKalturaExtraClickListener{
        public void onKalturaExtraClickListener(String kalturaId, String idExtra);
    }

    public void setOnKalturaExtraClickListener(OnKalturaExtraClickListener onKalturaExtraClickListener) {
        this.onKalturaExtraClickListener = onKalturaExtraClickListener;
    }

    public interface OnBuyExtraClickListener{
        public void onBuyExtraClickListener();
    }

    public void setOnBuyExtraClickListener(OnBuyExtraClickListener onBuyExtraClickListener) {
        this.onBuyExtraClickListener = onBuyExtraClickListener;
    }

    private void orderExtraContent(){

        if(lExtra != null && lExtra.size() > 0){

            Collections.sort(lExtra, new Comparator<FilmExtraContents>() {
                @Override
                public int compare(FilmExtraContents lhs, FilmExtraContents rhs) {
                    // A null element compares as id 0 and sorts before positive ids; for example,
                    // ids 7, null, 3 end up ordered null, 3, 7.
                    int idLhs = 0;
                    int idRhs = 0;

                    if(lhs != null){
                        idLhs = lhs.getIdfilmextracontent();
                    }

                    if(rhs != null){
                        idRhs = rhs.getIdfilmextracontent();
                    }

                    return idLhs - idRhs;
                }
            });
        }
    }
}
