/*
 * Sends each tracked screen or event to two backends at once: a Google Analytics tracker
 * configured from the global_tracker XML resource, and a Firebase Analytics instance. Both are
 * obtained from the same Context in the constructor. Every public method first sends a Google
 * Analytics hit built from category, action and label. It then logs a Firebase event whose name
 * and bundle keys are fixed per method. The two fields are set once and only read afterwards, so
 * one instance can serve the whole app.
 */
package com.cyrelin.hackex.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyrelin.hackex.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Provides tracking via Google Analytics and Firebase Analytics.
 */
public final class AnalyticsTracker {

    private Tracker tracker;
    private FirebaseAnalytics firebaseAnalytics;

    AnalyticsTracker(Context context) {
        GoogleAnalytics ganalytics = GoogleAnalytics.getInstance(context);
        // Dry run off means hits are actually dispatched rather than dropped locally.
        ganalytics.setDryRun(false);
        tracker = ganalytics.newTracker(R.xml.global_tracker);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackScreen(Activity activity, String name) {
        // The screen name is set on the tracker itself, so it stays attached to later hits from
        // this tracker until the next call.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        firebaseAnalytics.setCurrentScreen(activity, name, null /* class override */);
    }

    public void trackEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());


        // Firebase takes an event name plus a bundle, so the category goes into the bundle under
        // "screen" and the action becomes the event name.
        Bundle bundle = new Bundle();
        bundle.putString("screen",category);
        bundle.putString("label",label);
        firebaseAnalytics.logEvent(action,bundle);
    }

    public void trackSpendVirtualCurrency(String category, String action, String label, int price) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());


        Bundle bundle = new Bundle();
        bundle.putString("item_name",label);
        bundle.putString("virtual_currency_name","bitcoins");
        // Price is logged as an int, unlike the string values in the checkout and purchase events.
        bundle.putInt("value",price);
        firebaseAnalytics.logEvent("spend_virtual_currency",bundle);
    }

    public void trackBeginCheckout(String category, String action, String label, String value){
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

        Bundle bundle = new Bundle();
        bundle.putString("value",value);
        firebaseAnalytics.logEvent("begin_checkout",bundle);

    }

    public void trackPurchase(String category, String action, String label, String value){
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

        Bundle bundle = new Bundle();
        // The label doubles as the transaction id; value is passed on as given, with no parsing.
        bundle.putString("transaction_id",label);
        bundle.putString("value",value);
        firebaseAnalytics.logEvent("ecommerce_purchase",bundle);

    }


}
