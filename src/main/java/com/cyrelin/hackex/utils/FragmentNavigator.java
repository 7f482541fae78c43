/*
 * Singleton helper that runs support-library fragment transactions on the activity passed to each
 * call. Only replaceFragment adds a back-stack entry, and popBackStack pops every entry at once.
 * The transaction field is overwritten by each call and keeps no state between calls.
 */
package com.cyrelin.hackex.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentNavigator {

    private static volatile FragmentNavigator instance;
    private FragmentTransaction transaction;

    private FragmentNavigator() {}

    public static FragmentNavigator getInstance() {
        if (instance == null) {
            synchronized (FragmentNavigator.class) {
                if (instance == null) {
                    instance = new FragmentNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE clears the whole back stack, returning to the
     * state before any replaceFragment call.
     */
    public void popBackStack(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void replaceFragment(FragmentActivity activity, int id, Fragment frag) {
        transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(id, frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * No back-stack entry is added, so Back does not undo this replacement. The tag lets the
     * fragment be looked up later.
     */
    public void replaceFragmentWithTag(FragmentActivity activity, int id, Fragment frag, String tag) {
        transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(id, frag, tag);
        transaction.commit();
    }

    public void removeFragment(FragmentActivity activity, Fragment frag) {
        transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(frag);
        transaction.commit();
        // Runs the removal now instead of on a later main-thread pass, so the fragment is gone
        // when this method returns.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
