/*
 * Supplies list rows of countries, each a freshly inflated row_countries layout whose text view
 * shows the country's name. A tap on that text view passes the bound Countries object to the
 * listener stored by setOnCountriesClickListener. That listener is read only when a tap happens,
 * so it must be set before rows can be tapped.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilia.app.R;
import com.jalvilia.app.model.Countries;

import java.util.ArrayList;

public class AdapterCountries extends BaseAdapter {

    Context context;
    /**
     * Shared with the caller, not copied; a null or empty list makes the adapter report zero rows.
     */
    ArrayList<Countries> lCountries;

    OnCountriesClickListener onCountriesClickListener;

    public AdapterCountries(Context context, ArrayList<Countries> lCountries) {
        this.context = context;
        this.lCountries = lCountries;
    }

    @Override
    public int getCount() {
        if(lCountries != null && lCountries.size() > 0){
            return lCountries.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if(lCountries != null && lCountries.size() > 0){
            // Reached only for positions below getCount, so the index is in range whenever the
            // list is non-empty.
            return lCountries.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call instead of reusing convertView, so each row gets its
        // own fresh text view and listener.
        vi = inflater.inflate(R.layout.row_countries,null);

        TextView tvRowCountries = (TextView)vi.findViewById(R.id.tvRowCountries);

        Countries countries = (Countries) getItem(position);

        if(countries != null){

            tvRowCountries.setText(countries.getName());
            // Only the text view is clickable, and the anonymous listener keeps the country bound
            // at this call.
            tvRowCountries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCountriesClickListener.onCountriesClickListener(countries);
                }
            });
        }

        return vi;
    }

    public interface OnCountriesClickListener {
        public void onCountriesClickListener(Countries countries);
    }

    public void setOnCountriesClickListener(OnCountriesClickListener onCountriesClickListener) {
        this.onCountriesClickListener = onCountriesClickListener;
    }
}
