/*
 * Supplies the pages of a tabbed pager. Position 0 is a WebviewScreen for the stored news link and
 * position 1 one for the event link. The page count and titles come from the constructor.
 * Positions past 1 yield null, and titles index the array directly, so the tab count must fit
 * both.
 */
package com.selrifen.v5.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.ui.screen.WebviewScreen;

public class InfomationPagerAdapter extends FragmentStatePagerAdapter {
    private String[] tabTitles = new String[] {};
    int mNumberOfTabs;
    private Context mContext;

    public InfomationPagerAdapter(FragmentManager fm, int numberOfTabs, String[] tabs, Context context) {
        super(fm);
        this.mNumberOfTabs = numberOfTabs;
        tabTitles = tabs;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // The link is read from preferences each time a page fragment is created, so a
                // changed link appears in newly created pages.
                return WebviewScreen.NewInstance(GamotaPreferencesHelper.getInstance().init(mContext).getFloatButtonNewsLink(), "Zing", false);
            case 1:
                return WebviewScreen.NewInstance(GamotaPreferencesHelper.getInstance().init(mContext).getFloatButtonEventLink(), "Vietnamnet", false);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumberOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
