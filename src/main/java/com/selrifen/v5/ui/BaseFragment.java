/*
 * Gives each SDK screen the context, analytics, encrypted preferences and preference helper it
 * needs, all filled in onAttach so a subclass can use them from initVariables on. Subclasses build
 * their layout in onCreateView and keep it in mParent, and loadData can then reach the views found
 * there.
 */
package com.selrifen.v5.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;

/**
 * Base of the SDK's screens: the shared fields are set when the screen is attached,
 * initVariables() runs before the view is made and loadData() once it is made.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until onAttach runs; it is not cleared afterwards.
     */
    protected Context mContext;
    protected View mParent;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected EncryptedPreferences encryptedPreferences;
    protected GamotaPreferencesHelper preferenceHelper;

    public abstract void initVariables();

    public abstract void loadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // A new preferences object is built on every attach, not shared between screens.
        encryptedPreferences = new EncryptedPreferences.Builder(context).withEncryptionPassword("thisisverysecure").build();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so initVariables can use mContext and getArguments(); no view
        // exists yet, so it must not touch views.
        initVariables();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned its view, and again each time the view is
        // recreated.
        loadData();
    }

    public void setLanguage(String lang) {
        Util.setLanguage(mContext, lang);
    }
}
