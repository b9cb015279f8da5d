/*
 * Shows a list of Payments loaded through MyOrdersPresenter and opens a row's PDF link in another
 * app. onViewCreated creates the presenter with this fragment as its view, binds the back button,
 * list, error text and progress bar, and then starts the load. Results come back through
 * showOrder, showMessage and the progress methods, which switch between the list and the error
 * text. The back tap is reported to the host through OnMyOrdersBackClickListener, which must be
 * set before that tap.
 */
package com.jalvilia.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterMyOrders;
import com.jalvilia.app.interfaces.I_MyOrder;
import com.jalvilia.app.model.Payments;
import com.jalvilia.app.presenters.MyOrdersPresenter;

import java.util.ArrayList;

public class FragmentMyOrders extends Fragment implements I_MyOrder.MyOrderView, AdapterMyOrders.OnPdfClickListener {

    private static String TAG = "FRAGMENT_MY_ORDERS";

    MyOrdersPresenter myOrdersPresenter;

    private ImageView imgHeaderMyOrdersBack;
    private ProgressBar progress_my_order;
    private RecyclerView rListMyOrders;
    private TextView tvMyOrdersError;

    /**
     * Called by goBack without a null check, so the host sets it through
     * setOnMyOrdersBackClickListener before the header back can be tapped.
     */
    OnMyOrdersBackClickListener onMyOrdersBackClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_my_orders, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View activityRootView = getActivity().getWindow().getDecorView().getRootView();

        // The presenter is created and the views bound before loadOrder runs, so an immediate
        // result finds the list and error text assigned.
        myOrdersPresenter = new MyOrdersPresenter(this, getActivity().getApplicationContext());

        imgHeaderMyOrdersBack = view.findViewById(R.id.imgHeaderMyOrdersBack);
        progress_my_order = view.findViewById(R.id.progress_my_order);
        rListMyOrders = view.findViewById(R.id.rListMyOrders);
        tvMyOrdersError = view.findViewById(R.id.tvMyOrdersError);

        myOrdersPresenter.loadOrder();

        imgHeaderMyOrdersBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void goBack() {
        onMyOrdersBackClickListener.onMyOrdersBackClickListener(FragmentMyOrders.this);
    }

    @Override
    public void showOrder(ArrayList<Payments> orders) {
        // Hides any earlier error so only the list shows after a successful reload.
        tvMyOrdersError.setVisibility(View.GONE);
        rListMyOrders.setVisibility(View.VISIBLE);
        // A fresh adapter is built on each call, so a reload replaces the whole list. A late
        // result after detaching sets none.
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            rListMyOrders.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            AdapterMyOrders adapterMyOrders = new AdapterMyOrders(getActivity().getApplicationContext(), orders);
            // Each new adapter gets this fragment's PDF handler, so rows keep opening links after
            // a reload.
            adapterMyOrders.setOnPdfClickListener(this::onPdfClickListener);
            rListMyOrders.setAdapter(adapterMyOrders);
        }
    }

    @Override
    public void showMessage(String message) {
        // The message is set before the error view appears, and the list is hidden so only one of
        // the two is visible.
        tvMyOrdersError.setText(message);
        tvMyOrdersError.setVisibility(View.VISIBLE);
        rListMyOrders.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        // Acts only when the bar is GONE, so repeated calls change nothing; the null check covers
        // calls made before the bar is bound.
        if (progress_my_order != null && progress_my_order.getVisibility() == View.GONE)
            progress_my_order.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        if (progress_my_order != null && progress_my_order.getVisibility() == View.VISIBLE)
            progress_my_order.setVisibility(View.GONE);
    }

    @Override
    public void onPdfClickListener(String pdfUrl) {
        Log.d(TAG, "onPdfClickListener");
        // Uri.parse accepts the string as given, and ACTION_VIEW lets the system choose an app for
        // the URI's scheme, such as a browser for an https link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
        getActivity().startActivity(intent);
    }

    /**
     * Host callback that receives this fragment when the header back is tapped.
     */
    public interface OnMyOrdersBackClickListener {
        public void onMyOrdersBackClickListener(Fragment fragment);
    }

    public void setOnMyOrdersBackClickListener(OnMyOrdersBackClickListener onMyOrdersBackClickListener) {
        this.onMyOrdersBackClickListener = onMyOrdersBackClickListener;
    }
}
