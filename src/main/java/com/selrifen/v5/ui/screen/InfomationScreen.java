/*
 * Shows the news and events pages in a ViewPager, opening on the tab passed to NewInstance. The
 * tab travels in the fragment's arguments, is read back in initVariables and applied once the
 * pager has its adapter.
 */
package com.selrifen.v5.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.selrifen.v5.R;
import com.selrifen.v5.adapter.InfomationPagerAdapter;
import com.selrifen.v5.ui.BaseFragment;

/**
 * News (tab 0) and events (tab 1), opening on the tab it is given.
 */
public class InfomationScreen extends BaseFragment {
    private int tab;

    public static InfomationScreen NewInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        InfomationScreen fragment = new InfomationScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables() {
        // A missing key reads as 0, the news tab.
        tab = getArguments().getInt("tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_infomation, container, false);
        ViewPager pager = mParent.findViewById(R.id.com_gamota_pager);
        String[] tabs = {getString(R.string.com_gamota_tab_news), getString(R.string.com_gamota_tab_event)};
        // The child fragment manager makes the tab pages belong to this screen, so they are
        // removed along with it.
        pager.setAdapter(new InfomationPagerAdapter(getChildFragmentManager(), tabs.length, tabs, mContext));
        // Must follow setAdapter, because without an adapter the pager has no pages to move to.
        pager.setCurrentItem(tab);
        mParent.findViewById(R.id.com_gamota_btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return mParent;
    }

    @Override
    public void loadData() {
    }
}
