/*
 * Lists the user's gift cards that still have coupons to spend, showing each card's name and a
 * "remaining (remaining/total)" count. Cards that are null or have no coupons left are bound as
 * hidden rows. Tapping a visible row passes its payment id to a listener that the host registers
 * through the setter.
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
import com.jalvilia.app.model.FilmPacks;
import com.jalvilia.app.model.MyGiftCard;

import java.util.ArrayList;

public class AdapterMyFilmPacks extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ADAPTER_MY_FILM_PACKS";
    Context context;
    ArrayList<MyGiftCard> lMyGiftCards;
    /**
     * Optional; until setOnUseMyFilmPackClickListener is called, taps on rows do nothing.
     */
    OnUseMyFilmPackClickListener onUseMyFilmPackClickListener;

    public AdapterMyFilmPacks(Context context, ArrayList<MyGiftCard> lMyGiftCards) {
        this.context = context;
        this.lMyGiftCards = lMyGiftCards;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_film_packs, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyGiftCard myGiftCard = lMyGiftCards.get(position);
        // A null entry or one with zero or negative coupons to use goes to the else branch and its
        // row content is hidden.
        if(myGiftCard != null && myGiftCard.getCoupontouse() > 0) {

                // Captured as final so the click handler reports the id of the card bound to this
                // row.
                final int idgiftcardPayments = myGiftCard.getIdgiftcardPayments();

                String name = "";
                // The card name stays empty when the gift card or its name is missing.
                if (myGiftCard.getGiftcard() != null) {
                    FilmPacks filmPacks = myGiftCard.getGiftcard();
                    if (!TextUtils.isEmpty(filmPacks.getName())) {
                        name = filmPacks.getName();
                    }
                }

                int coupontouse = myGiftCard.getCoupontouse();
                int couponused = myGiftCard.getCouponused();
                // The total is the coupons still to use plus those already used, so subtracting
                // used again yields the coupons to use.
                int totale = coupontouse + couponused;
                int nCoupon = totale - couponused;
                String coupon = context.getResources().getString(R.string.my_film_packs_coupons);
                // With 3 coupons to use and 2 used, totale is 5 and nCoupon is 3, giving "3
                // <label> (3/5)" where the label comes from string resources.
                String s_coupon = String.valueOf(nCoupon) + " " + coupon + " (" + String.valueOf(nCoupon)+ "/" +String.valueOf(totale)+ ")";

                ((ViewHolder) holder).tvRowFilmPackTitle.setText(name);
                ((ViewHolder) holder).tvRowFilmPackCoupon.setText(s_coupon);

                ((ViewHolder) holder).rContentFilmPack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check lets rows be tapped safely before a listener is
                        // registered.
                        if(onUseMyFilmPackClickListener != null){
                            onUseMyFilmPackClickListener.onUseMyFilmPackClickListener(idgiftcardPayments);
                        }
                    }
                });

        }else{
            ((ViewHolder) holder).rContentFilmPack.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (lMyGiftCards != null && lMyGiftCards.size() > 0) {
            return lMyGiftCards.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRowFilmPackTitle, tvRowFilmPackCoupon;
        RelativeLayout rContentFilmPack;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            rContentFilmPack = (RelativeLayout) itemLayoutView.findViewById(R.id.rContentFilmPack);
            tvRowFilmPackTitle = (TextView) itemLayoutView.findViewById(R.id.tvRowFilmPackTitle);
            tvRowFilmPackCoupon = (TextView) itemLayoutView.findViewById(R.id.tvRowFilmPackCoupon);
        }
    }

    /**
     * Replaces any previous listener; the bound click handlers read this field at tap time, so
     * rows bound earlier use the new one.
     */
    public void setOnUseMyFilmPackClickListener(OnUseMyFilmPackClickListener onUseMyFilmPackClickListener){
        this.onUseMyFilmPackClickListener = onUseMyFilmPackClickListener;
    }

    public interface OnUseMyFilmPackClickListener{
        void onUseMyFilmPackClickListener(int idgiftcardPayments);
    }
}
