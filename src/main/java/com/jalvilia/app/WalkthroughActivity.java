/*
 * Runs a four-page swipeable onboarding screen with a row of dot indicators and a final page for
 * push-notification opt-in. A ViewPager2 shows MyAdapter's pages. addDots builds one TextView dot
 * per page and registers a callback so each page change calls selectDot to recolour them. The page
 * count of four is hard-coded both in the dot loop and in getItemCount, and the two must agree, or
 * selectDot will index past the dot list. The last page stores the push choice and subscribes to
 * or unsubscribes from three messaging topics. It also writes the walkthrough-done flag before
 * moving on to MainActivity.
 */
package com.jalvilia.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class WalkthroughActivity extends AppCompatActivity {
    private static String TAG = "WALKTHROUGH_ACTIVITY";

    TextView tvWalkthroughSkip;


    private LinearLayout dotsLayout;
    /**
     * Dot at index i stands for page i, so a page position can be used directly as a list index.
     */
    private List<TextView> dots;
    ViewPager2 walkthroughViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walkthrough_activity);

        walkthroughViewPager = (ViewPager2) findViewById(R.id.walkthroughViewPager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

        MyAdapter adapter = new MyAdapter(this);

        walkthroughViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        walkthroughViewPager.setAdapter(adapter);

        // Runs after the adapter is attached, so the page-change callback is registered on a pager
        // that already has its pages.
        addDots();
    }

    public void addDots() {
        dots = new ArrayList<TextView>();

        // Four dots to match the four pages returned by getItemCount.
        for(int i = 0; i < 4; i++) {
            TextView dot = new TextView(this);
            // An HTML character entity is rendered so each dot is a text glyph rather than an
            // image.
            dot.setText(Html.fromHtml("&#8226;"));
            // Size is in scaled pixels, the default unit for setTextSize.
            dot.setTextSize(40);
            dot.setVisibility(View.VISIBLE);
            dot.setTextColor(getResources().getColor(R.color.spamfilx_green, null));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dotsLayout.addView(dot, params);
            dots.add(dot);
        }

        walkthroughViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Paints every dot white, then paints only the dot at pos green. For example, selecting page 2
     * leaves dots 0, 1 and 3 white and dot 2 green. A pos outside 0 to 3 throws
     * IndexOutOfBoundsException.
     */
    public void selectDot(int pos) {
        for (TextView dot : dots) {
            dot.setTextColor(Color.WHITE);
        }

        dots.get(pos).setTextColor(getResources().getColor(R.color.spamfilx_green, null));
    }

    private void skipWalkthrough() {
        // commit writes synchronously, so the walkthrough-done flag is stored before MainActivity
        // is started.
        SharedPreferences.Editor editor = getSharedPreferences(Costanti.SHARED_PREFER_NAME, MODE_PRIVATE).edit();
        editor.putBoolean(Costanti.SHARED_WALKTHROUGH, true);
        editor.commit();

        Bundle extras = new Bundle();
        // Tells MainActivity to perform its login check when it opens.
        extras.putBoolean("checkLogin", true);

        Intent mainActivity = new Intent(WalkthroughActivity.this, MainActivity.class);
        mainActivity.putExtras(extras);
        startActivity(mainActivity);
        // Removes the walkthrough from the back stack, so Back does not return to it.
        finish();
    }


    /**
     * Persists the switch state, then subscribes to or unsubscribes from the customer, project and
     * family topics. The three requests run asynchronously and independently. Each completion
     * listener logs without checking task.isSuccessful, so the log line appears for both success
     * and failure.
     */
    private void updatePush(boolean flag) {
        SharedPreferences.Editor editor = getSharedPreferences(Costanti.SHARED_PREFER_NAME, MODE_PRIVATE).edit();
        editor.putBoolean(Costanti.SHARED_STATUS_PUSH, flag);
        editor.commit();

        if (flag) {
            FirebaseMessaging.getInstance().subscribeToTopic(Costanti.PUSH_TOPIC_CUSTOMER)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "subscribeToTopic - " + Costanti.PUSH_TOPIC_CUSTOMER);
                        }
                    });

            FirebaseMessaging.getInstance().subscribeToTopic(Costanti.PUSH_TOPIC_PROJECT)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "subscribeToTopic - " + Costanti.PUSH_TOPIC_PROJECT);
                        }
                    });

            FirebaseMessaging.getInstance().subscribeToTopic(Costanti.PUSH_TOPIC_FAMILY)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "subscribeToTopic - " + Costanti.PUSH_TOPIC_FAMILY);
                        }
                    });

        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(Costanti.PUSH_TOPIC_CUSTOMER)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "unsubscribeFromTopic - " + Costanti.PUSH_TOPIC_CUSTOMER);
                        }
                    });

            FirebaseMessaging.getInstance().unsubscribeFromTopic(Costanti.PUSH_TOPIC_PROJECT)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "unsubscribeFromTopic - " + Costanti.PUSH_TOPIC_PROJECT);
                        }
                    });

            FirebaseMessaging.getInstance().unsubscribeFromTopic(Costanti.PUSH_TOPIC_FAMILY)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "unsubscribeFromTopic - " + Costanti.PUSH_TOPIC_FAMILY);
                        }
                    });
        }
    }

    /**
     * Every page uses the same layout. onBindViewHolder decides by position which section is
     * visible and what it shows.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        Context context;

        public MyAdapter (Context context) {
            this.context = context;
        }

        /**
         * Caches the views of one page so binding does not repeat the findViewById lookups.
         */
        public class MyViewHolder extends  RecyclerView.ViewHolder {
            ImageView imgFlipper;
            TextView tvWalkthroughDescr;

            RelativeLayout rWalk, rWalkPush, rWalkContinue, rCircleCategory;

            Switch swWalkPush;

            public MyViewHolder(View view) {
                super(view);

                imgFlipper = (ImageView) view.findViewById(R.id.imgFlipper);
                tvWalkthroughDescr = (TextView) view.findViewById(R.id.tvWalkthroughDescr);
                rWalk = (RelativeLayout) view.findViewById(R.id.rWalk);
                rWalkPush = (RelativeLayout) view.findViewById(R.id.rWalkPush);
                rWalkContinue = (RelativeLayout) view.findViewById(R.id.rWalkContinue);

                swWalkPush = (Switch) view.findViewById(R.id.swWalkPush);
                rCircleCategory = (RelativeLayout) view.findViewById(R.id.rCircleCategory);
            }
        }

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            // The viewType argument is ignored because all positions share this layout.
            View view = LayoutInflater.from(context).inflate(R.layout.walkthrough_slide_0, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            Log.d("position", String.valueOf(position));

            // Holders are recycled between positions, so every case sets the visibility of both
            // rWalk and rWalkPush explicitly. Otherwise a holder reused from page 3 could keep the
            // push section showing on an image page.
            switch (position) {
                case 0:
                    holder.rWalk.setVisibility(View.VISIBLE);
                    holder.rWalkPush.setVisibility(View.GONE);

                    holder.tvWalkthroughDescr.setText(getResources().getString(R.string.walkthrough_1));
                    holder.imgFlipper.setImageDrawable(getResources().getDrawable(R.drawable.walkthrough_1, null));
                    break;

                case 1:
                    holder.rWalk.setVisibility(View.VISIBLE);
                    holder.rWalkPush.setVisibility(View.GONE);

                    holder.tvWalkthroughDescr.setText(getResources().getString(R.string.walkthrough_2));
                    holder.imgFlipper.setImageDrawable(getResources().getDrawable(R.drawable.walkthrough_2, null));
                    break;

                case 2:
                    holder.rWalk.setVisibility(View.VISIBLE);
                    holder.rWalkPush.setVisibility(View.GONE);

                    holder.tvWalkthroughDescr.setText(getResources().getString(R.string.walkthrough_3));
                    holder.imgFlipper.setImageDrawable(getResources().getDrawable(R.drawable.walkthrough_3, null));
                    break;

                case 3:
                    holder.rWalk.setVisibility(View.GONE);
                    holder.rWalkPush.setVisibility(View.VISIBLE);
                    // Tints the circle with the same green used for the selected dot, at 70
                    // percent opacity.
                    holder.rCircleCategory.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.spamfilx_green, null)));
                    holder.rCircleCategory.setAlpha(0.7f);

                    // Continue finishes the walkthrough through skipWalkthrough.
                    holder.rWalkContinue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skipWalkthrough();
                        }
                    });

                    // Each toggle of the switch immediately saves the choice and updates the topic
                    // subscriptions.
                    holder.swWalkPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            updatePush(isChecked);
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the dot count created in addDots.
            return 4;
        }
    }


}
