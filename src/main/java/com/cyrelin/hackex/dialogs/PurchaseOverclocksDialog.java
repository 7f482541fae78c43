/*
 * A dialog fragment that lists overclock products in a grid and runs in-app purchases for them.
 * onStart shows a spinner and starts billing for four product keys; when prices arrive they are
 * stored on the product enum constants, the grid is rebuilt and the spinner hidden. A tap starts a
 * purchase only while billingAvailable is set. A consumed purchase is sent to the web service, and
 * its reply updates the shared config's overclock count, deletes the stored purchase record and
 * notifies the optional PurchaseCallback. The dialog registers itself as its own purchase listener
 * in onCreate and keeps pendingPurchase between consumption and the server reply.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.OverclockAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.OverclockProduct;
import com.cyrelin.hackex.model.PurchaseInitializer;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PurchaseOverclocksDialog extends PurchaseDialog
        implements PurchaseDialog.PurchaseListener, WebServiceClient.OverclocksCallback {

    /**
     * Fired only after the server has confirmed the overclocks, not when the store purchase itself
     * completes.
     */
    public interface PurchaseCallback {
        void onPurchased();
    }

    private PurchaseCallback callback;

    /**
     * Set when a purchase is consumed and read when the server replies, so the local purchase
     * record can be deleted only after the server has accepted it.
     */
    private PurchaseInitializer pendingPurchase;
    private OverclockAdapter adapter;

    private GridView gridView;
    /**
     * Reused list instance; reloadOverclocks clears and refills it before each new adapter is
     * built.
     */
    private List<OverclockProduct> overclocks = new ArrayList<>();

    public PurchaseOverclocksDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_purchase_overclocks_grid_layout, container, false);

        // gridView must be bound here before setupGrid runs, because setupGrid dereferences it
        // without a check.
        bindViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

        // Routes onPurchaseConsumed and onPurchaseCancelled from the base class back into this
        // dialog.
        setListener(this);
    }

    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPurchaseConsumed(PurchaseInitializer purchase, String price) {
        this.pendingPurchase = purchase;

        // Sends the sku and purchase token to the server; the result arrives asynchronously
        // through onOverclocksAdded or onError.
        WebServiceClient.getInstance(getActivity()).addOverclocks(
                this,
                purchase.sku,
                purchase.purchaseToken
        );

        // Analytics is recorded as soon as the purchase is consumed, before the server has
        // confirmed it.
        analytics.trackPurchase(
                getString(R.string.ga_purchase_overclocks_screen),
                getString(R.string.ga_event_purchase_overclocks_complete),
                purchase.sku,
                price
        );
    }

    @Override
    public void onPurchaseCancelled() {
        // Closing the purchase flow only hides the spinner; the grid stays usable for another
        // attempt.
        hideSpinner();
    }

    @Override
    public void onOverclocksAdded(User user) {
        hideSpinner();
        // Copies the server's overclock total into the shared default config so other screens read
        // the updated value.
        AppEnvironment.getInstance().getDefaultConfig().overclocks = user.overclocks;

        // Deletes the local purchase record only when a purchase was consumed in this dialog;
        // callback is optional and skipped when unset.
        if (pendingPurchase != null)
            DatabaseHelper.getInstance(getActivity()).deletePurchase(pendingPurchase);
        if (callback != null)
            callback.onPurchased();
    }

    @Override
    public void onError(String error) {
        hideSpinner();
        // Shows the server's error text under a literal "Error" title; showAlert does nothing if
        // the fragment is no longer attached.
        Dialogs.showAlert(getActivity(), "Error", error);
    }

    public void reloadOverclocks() {
        // Cleared first so repeated price loads do not append duplicate products.
        overclocks.clear();

        // Grid order follows the enum's declaration order from values().
        for (OverclockProduct product : OverclockProduct.values()) {
            overclocks.add(product);
        }

        setupGrid();
    }

    public void setupGrid() {
        adapter = new OverclockAdapter(getActivity(), overclocks);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are silently ignored while billing is unavailable, so no spinner appears.
                if (billingAvailable)
                    buyOverclock((OverclockProduct) parent.getItemAtPosition(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen(getActivity(), getString(R.string.ga_purchase_overclocks_screen));
    }

    public void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gridview);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The spinner stays up until the price listener hides it.
        showSpinner();

        initBilling(
                getActivity(),

                Arrays.asList(
                        OverclockProduct.OVERCLOCKS_001.getKey(),
                        OverclockProduct.OVERCLOCKS_002.getKey(),
                        OverclockProduct.OVERCLOCKS_003.getKey(),
                        OverclockProduct.OVERCLOCKS_004.getKey()
                ),

                new PricesListener() {
                    @Override
                    public void onPricesLoaded(Map<String, String> prices) {
                        // Each constant's setSku receives the price string for its key; a key
                        // missing from the map stores null.
                        OverclockProduct.OVERCLOCKS_001.setSku(prices.get(OverclockProduct.OVERCLOCKS_001.getKey()));
                        OverclockProduct.OVERCLOCKS_002.setSku(prices.get(OverclockProduct.OVERCLOCKS_002.getKey()));
                        OverclockProduct.OVERCLOCKS_003.setSku(prices.get(OverclockProduct.OVERCLOCKS_003.getKey()));
                        OverclockProduct.OVERCLOCKS_004.setSku(prices.get(OverclockProduct.OVERCLOCKS_004.getKey()));

                        reloadOverclocks();

                        hideSpinner();
                    }
                }
        );
    }

    private void buyOverclock(OverclockProduct overclock) {
        // The spinner stays up until onPurchaseCancelled, onOverclocksAdded or onError hides it.
        showSpinner();

        purchaseItem(12002, overclock.getKey(), overclock.getSku());

        analytics.trackBeginCheckout(
                getString(R.string.ga_purchase_overclocks_screen),
                getString(R.string.ga_event_purchase_overclocks_clicked),
                overclock.getKey(),
                overclock.getSku()
        );
    }

}
