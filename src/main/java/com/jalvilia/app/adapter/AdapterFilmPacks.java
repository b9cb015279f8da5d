/*
 * Shows film packs as RecyclerView rows, each with a title, an HTML description, an expiry date, a
 * euro price with an optional second currency, and a film count. The adapter keeps the list given
 * to its constructor and reads from it on every bind, so changes to that list appear only after
 * the caller notifies the adapter. Tapping a row's detail area passes the pack's price and gift
 * card id to the listener set through setOnBuyFilmPackClickListener. That listener must be set
 * before rows are tapped, because onClick calls it directly.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.R;
import com.jalvilia.app.model.FilmPacks;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterFilmPacks extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ADAPTER_FILM_PACKS";

    Context context;
    /**
     * Receives row taps; it is assigned only through setOnBuyFilmPackClickListener.
     */
    OnBuyFilmPackClickListener onBuyFilmPackClickListener;

    /**
     * Backing list, shared by reference with the caller; getItemCount and onBindViewHolder both
     * read it.
     */
    ArrayList<FilmPacks> lFilmPacks;

    /**
     * Looks up every row view once when the holder is created, so binds only set text, visibility
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rRowFilmPackDet, rRowFilmPackInfoCurrency;
        TextView tvRowFilmPackTitle, tvRowFilmPackDescr, tvRowFilmPackAvailable, tvRowFilmPackPrice, tvRowFilmPackCount;

        public ViewHolder(View itemView) {
            super(itemView);


            rRowFilmPackDet = itemView.findViewById(R.id.rRowFilmPackDet);
            rRowFilmPackInfoCurrency = itemView.findViewById(R.id.rRowFilmPackInfoCurrency);

            tvRowFilmPackTitle = itemView.findViewById(R.id.tvRowFilmPackTitle);
            tvRowFilmPackDescr = itemView.findViewById(R.id.tvRowFilmPackDescr);
            tvRowFilmPackCount = itemView.findViewById(R.id.tvRowFilmPackCount);
            tvRowFilmPackPrice = itemView.findViewById(R.id.tvRowFilmPackPrice);
            tvRowFilmPackAvailable = itemView.findViewById(R.id.tvRowFilmPackAvailable);

        }


    }


    public AdapterFilmPacks(Context context, ArrayList<FilmPacks> lFilmPacks) {
        this.context = context;
        this.lFilmPacks = lFilmPacks;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_film_packs, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        final FilmPacks filmPacks = lFilmPacks.get(position);

        if (filmPacks != null) {

            String title = "";
            String descr = "";
            String availableTime = "";
            String priceCurrency = "";
            String priceStr = "";
            String filmcount = "";
            String postfix = "";

            // Always shows two decimals, so a price of 4.5 formats as "4.50".
            DecimalFormat currencyFormat = new DecimalFormat("0.00");

            // Parses validity strings made of a date, a literal T, a time and a fraction of a
            // second. The device's default locale and time zone apply.
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
            // Output form is short month name, day, a comma, then year, in the default locale.
            SimpleDateFormat present = new SimpleDateFormat("MMM dd', 'yyyy");


            if (!TextUtils.isEmpty(filmPacks.getName())) {
                title = filmPacks.getName();
            }

            if (!TextUtils.isEmpty(filmPacks.getDescription())) {
                descr = filmPacks.getDescription();
            }

            // If parsing fails, the exception is only printed and availableTime stays empty, so
            // the row shows just the "available" label.
            if (!TextUtils.isEmpty(filmPacks.getValiduntil())) {
                String timeStampStr = filmPacks.getValiduntil();
                try {

                    Date date = timestampFormat.parse(timeStampStr);
                    Date date1 = new Date();
                    date1.setTime(date.getTime());
                    availableTime = present.format(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // Final so the click listener below can capture the id that was current at bind time.
            final int idgiftCard = filmPacks.getIdgiftCard();

            // A second currency is shown only when getPriceCurrency is non-null. For example, 5.5
            // with code USD builds " / 5.50 USD *" and shows the extra currency info row.
            // Otherwise that row is hidden again, which matters when a holder is recycled.
            if (filmPacks.getPriceCurrency() != null) {
                priceCurrency = " / " + currencyFormat.format(filmPacks.getPriceCurrency()) + " " + filmPacks.getCodeCurrency() + " *";
                ((ViewHolder)holder).rRowFilmPackInfoCurrency.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder)holder).rRowFilmPackInfoCurrency.setVisibility(View.GONE);
            }

            // A price of 4.5 with the currency text above yields "4.50 € / 5.50 USD *". Without a
            // second currency it yields just "4.50 €".
            priceStr = currencyFormat.format(filmPacks.getPrice()) + " \u20ac" + priceCurrency;
            final double finalDPrice = filmPacks.getPrice();
            // postfix is reused: here it holds the coupon suffix for the count, and later it is
            // overwritten with the availability label.
            postfix = context.getResources().getString(R.string.film_packs_coupon);

            // The suffix is appended with no separator, so 10 films give "10" followed directly by
            // the resource text.
            filmcount = String.valueOf(filmPacks.getFilms()) + postfix;

            ((ViewHolder) holder).tvRowFilmPackTitle.setText(title);
            // API 24 and later need the flag-taking fromHtml. Older versions only have the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((ViewHolder) holder).tvRowFilmPackDescr.setText(Html.fromHtml(descr, Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((ViewHolder) holder).tvRowFilmPackDescr.setText(Html.fromHtml(descr));
            }

            // Label and formatted expiry date are joined with a single space. The date part is
            // empty when parsing failed or no date was given.
            postfix = context.getResources().getString(R.string.film_packs_coupon_available) + " " + availableTime;
            ((ViewHolder) holder).tvRowFilmPackAvailable.setText(postfix);
            ((ViewHolder) holder).tvRowFilmPackPrice.setText(priceStr);

            ((ViewHolder) holder).tvRowFilmPackCount.setText(filmcount);
            ((ViewHolder) holder).rRowFilmPackDet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the price and id captured in this bind, not values read at tap time.
                    onBuyFilmPackClickListener.onBuyFilmPackClickListener(finalDPrice, idgiftCard);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty one.
        return (lFilmPacks != null && lFilmPacks.size() > 0) ? lFilmPacks.size() : 0;
    }

    public void setOnBuyFilmPackClickListener(OnBuyFilmPackClickListener onBuyFilmPackClickListener) {
        this.onBuyFilmPackClickListener = onBuyFilmPackClickListener;
    }


    /**
     * Implemented by the screen that handles a purchase. The adapter supplies only the price and
     * gift card id.
     */
    public interface OnBuyFilmPackClickListener {
        public void onBuyFilmPackClickListener(double dFinalPrice, int idgiftCard);
    }




}
