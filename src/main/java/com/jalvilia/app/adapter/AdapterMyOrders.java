/*
 * Lists the user's past payments, one row per payment with its local date and time, film name and
 * price. The creation timestamp is parsed as UTC and shown in the device's time zone, and the
 * price shows "Coupon" for payment type 1 or the amount with a euro sign otherwise. Tapping a row
 * whose payment has an invoice URL hands that URL to the listener set through
 * setOnPdfClickListener.
 */
package com.jalvilia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.R;
import com.jalvilia.app.model.Payments;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterMyOrders extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ADAPTER_MY_ORDERS";
    Context context;
    ArrayList<Payments> lMyOrders;
    /**
     * Set by the host through setOnPdfClickListener; it is invoked only for rows that have a
     * non-empty invoice URL.
     */
    OnPdfClickListener onPdfClickListener;

    public AdapterMyOrders(Context context, ArrayList<Payments> lMyOrders) {
        this.context = context;
        this.lMyOrders = lMyOrders;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_orders, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Payments myPayment = lMyOrders.get(position);
        // A null payment leaves the recycled row's previous text and click handler in place.
        if(myPayment != null){

            TimeZone  t =  TimeZone.getTimeZone("Europe/Amsterdam");
            SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S", Locale.getDefault());
            fDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat fDateL = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

            String title = "";
            String payment_date = "";
            String price = "";
            String invoice_url = "";

            if(!TextUtils.isEmpty(myPayment.getFilmname())){
                title = myPayment.getFilmname();
            }

            // Payment type 1 is shown as the word "Coupon" in place of an amount.
            if(myPayment.getPaymentstype() == 1){
                price = "Coupon";
            }else{
                // Any other type shows the price value followed by a space and the euro sign.
                price = myPayment.getPrice() + " €";
            }

            if (!TextUtils.isEmpty(myPayment.getInvoiceurl())) {
                invoice_url = myPayment.getInvoiceurl();
            }

            // The date stays empty when the payment has no creation timestamp.
            if(!TextUtils.isEmpty(myPayment.getTscreation())){
                String tscreation = myPayment.getTscreation();
                Date psTimeStamp = null;
                try {
                    // The timestamp is read as UTC with a single fractional-seconds field after
                    // the seconds.
                    SimpleDateFormat getDateTimePs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
                    getDateTimePs.setTimeZone(TimeZone.getTimeZone("UTC"));
                    psTimeStamp = getDateTimePs.parse(tscreation);
                    // Formatting in the device's default zone turns a UTC time of 10:30 into 12:30
                    // on a device two hours ahead of UTC.
                    fDateL.setTimeZone(TimeZone.getDefault());
                    payment_date = fDateL.format(psTimeStamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            ((ViewHolder) holder).tvRowMyFilmPackDate.setText(payment_date);
            ((ViewHolder) holder).tvRowMyFilmPackTitle.setText(title);
            ((ViewHolder) holder).tvRowMyFilmPackPrice.setText(price);

            // Copied into a final local so the click handler sees this row's invoice URL.
            final String url = invoice_url;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows without an invoice URL ignore taps.
                    if (!TextUtils.isEmpty(url)) {
                        onPdfClickListener.onPdfClickListener(url);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if (lMyOrders != null && lMyOrders.size() > 0) {
            return lMyOrders.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRowMyFilmPackDate, tvRowMyFilmPackTitle, tvRowMyFilmPackPrice;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvRowMyFilmPackDate = (TextView)itemLayoutView.findViewById(R.id.tvRowMyFilmPackDate);
            tvRowMyFilmPackPrice = (TextView)itemLayoutView.findViewById(R.id.tvRowMyFilmPackPrice);
            tvRowMyFilmPackTitle = (TextView)itemLayoutView.findViewById(R.id.tvRowMyFilmPackTitle);
        }
    }

    public void setOnPdfClickListener(OnPdfClickListener onPdfClickListener){
        this.onPdfClickListener = onPdfClickListener;
    }

    /**
     * Callback for opening an invoice by URL; a row with an invoice calls it when tapped.
     */
    public interface OnPdfClickListener{
        void onPdfClickListener(String url);
    }
}
