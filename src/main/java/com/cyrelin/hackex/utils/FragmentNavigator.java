package com.cyrelin.hackex.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.app.x;

public final class FragmentNavigator {

    private static volatile FragmentNavigator instance;
    private x transaction;

    private FragmentNavigator() {}

    public static FragmentNavigator getInstance() {
        if (instance == null) {
            synchronized (FragmentNavigator.class) {
                instance = new FragmentNavigator();
            }
        }
        return instance;
    }

    public void popBackStack(o activity) {
        // 1 pops inclusively
        activity.e().a(null, 1);
    }

    public void replaceFragment(o activity, int id, Fragment frag) {
        transaction = activity.e().a();
        transaction.a(id, frag);
        transaction.a((String)null);
        transaction.a();
    }

    public void replaceFragmentWithTag(o activity, int id, Fragment frag, String tag) {
        transaction = activity.e().a();
        transaction.a(id, frag, tag);
        transaction.a();
    }

    public void addFragment(o activity, Fragment frag) {
        transaction = activity.e().a();
        transaction.a(frag);
        transaction.a();
        activity.e().b();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
