/*
 * Shows a popup carousel of banner slides described by a JSON string passed in the fragment
 * arguments. onCreate reads the arguments, onCreateView looks up the views and then calls
 * createSlide, which reads the alert id, the show-today flag and the slide list, and sets up the
 * pager, its sizing and its listeners. The page listeners and handleBanner share the currentPage
 * and isSelectedBanner fields: the centred page is unmasked and opens its target when tapped, and
 * masked neighbours step the pager toward themselves. The close button, a banner tap and the
 * show-today checkbox all finish the hosting activity, and a "LoadBannerSuccess" event hides the
 * progress bar.
 */
package com.selrifen.v5.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.selrifen.v5.R;
import com.selrifen.v5.adapter.SlideAdapter;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.indicator.CirclePageIndicator;
import com.selrifen.v5.model.SlideModel;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseFragment;
import com.selrifen.v5.widget.CarouselTransformer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupSlideScreen extends BaseFragment {

    private static final String ARG_JSON_STRING_DATA = "jsonStringData";
    private static final String ARG_ACTION_TYPE = "actionType";

    private String jsonStringData;
    private String actionType;
    CirclePageIndicator indicator;
    ViewPager mPager;
    private RelativeLayout layoutViewpager;
    ImageButton btnClose;
    private ProgressBar progressBar;
    private CheckBox checkBoxShowToday;
    private String alertId;

    private int currentPage = 1;
    private boolean isSelectedBanner = false;

    ArrayList<SlideModel> slides = new ArrayList<>();
    private SpamClick mSpamClick = new SpamClick();

    public PopupSlideScreen() {
    }

    public static PopupSlideScreen newInstance(String jsonStringData, String actionType) {
        PopupSlideScreen fragment = new PopupSlideScreen();
        Bundle args = new Bundle();
        args.putString(ARG_JSON_STRING_DATA, jsonStringData);
        args.putString(ARG_ACTION_TYPE, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jsonStringData = getArguments().getString(ARG_JSON_STRING_DATA);
            actionType = getArguments().getString(ARG_ACTION_TYPE);
        }
    }

    @Override
    public void initVariables() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mParent = inflater.inflate(R.layout.com_gamota_fragment_popup_slide, container, false);
        ButterKnife.bind(this, mParent);

        // Registration lets the tagged onLoadBannerSuccess subscriber below receive events for
        // this instance.
        EventBus.getDefault().register(this);
        mPager = ButterKnife.findById(mParent,R.id.com_gamota_pager);
        indicator = ButterKnife.findById(mParent,R.id.com_gamota_indicator);

        btnClose = ButterKnife.findById(mParent,R.id.com_gamota_btnClose);
        progressBar = ButterKnife.findById(mParent,R.id.com_gamota_progress_bar);
        layoutViewpager = ButterKnife.findById(mParent,R.id.com_gamota_layout_viewpager);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tracking.getInstance().init(mContext).trackPopupClose("popup_slide");
                getActivity().finish();
            }
        });

        // show today
        checkBoxShowToday = ButterKnife.findById(mParent,R.id.com_gamota_checkbox_show_today);

        // createSlide must run after every view lookup above, because it sets the checkbox
        // visibility and configures mPager and indicator.
        createSlide();
        Util.setLanguage(getContext(),preferenceHelper.getLang());

        return mParent;
    }

    @Override
    public void loadData() {

    }

    /**
     * The posted boolean is ignored, so the progress bar is hidden whether the value is true or
     * false.
     */
    @Subscriber(tag = "LoadBannerSuccess")
    private void onLoadBannerSuccess(boolean success){
        progressBar.setVisibility(View.GONE);
    }

    private void createSlide() {
        try {
            // A JSONException from any required key (the slide list, or url, openLink or openType
            // on an item) jumps to the catch, which skips the checkbox listener and the open
            // tracking; items parsed before the failure stay in slides without an adapter.
            JSONObject obj = new JSONObject(jsonStringData);

            if(obj.has("alertID")){
                alertId = obj.getString("alertID");
            }

            if(obj.has("isNotShowToday")) {
                if(obj.getBoolean("isNotShowToday")) {
                    checkBoxShowToday.setVisibility(View.VISIBLE);
                }
                else{
                    checkBoxShowToday.setVisibility(View.GONE);
                }
            }
            else{
                checkBoxShowToday.setVisibility(View.GONE);
            }

            // Without a "slide" key the method returns here, so setCheckBoxShowToday and
            // trackPopupOpen are not reached.
            if(!obj.has("slide")){
                return;
            }

            // getString returns the value's text whether "slide" holds a nested object or a
            // JSON-encoded string, and the text is parsed again.
            String slideStr = obj.getString("slide");
            JSONObject objSlide = new JSONObject(slideStr);
            JSONArray list = objSlide.getJSONArray("list");
            if(list.length() > 0) {
                for (int i=0; i< list.length(); i++){
                    JSONObject item = list.getJSONObject(i);
                    SlideModel model = new SlideModel();
                    model.setUrl(item.getString("url"));
                    model.setOpenLink(item.getString("openLink"));
                    model.setOpenType(item.getString("openType"));
                    slides.add(model);
                }

                SlideAdapter adapter = new SlideAdapter(getContext(),slides);
                mPager.setAdapter(adapter);

                // With three or more slides the pager starts on index 1, so a neighbour peeks on
                // each side; with one or two it starts on index 0.
                if(list.length() > 2){
                    currentPage = 1;
                }
                else{
                    currentPage = 0;
                }

                mPager.setCurrentItem(currentPage);
                mPager.setClipToPadding(false);

                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                int padding = Util.convertDPToPixels(mContext,50);

                // pages keep a 4:3 ratio based on the available height
                double widthViewPager = (screenHeight - padding) * 1.3333333333;
                // Example: with a 1080 px screen height, 50 dp = 150 px and a 2340 px width, the
                // page width is (1080 - 150) * 1.3333 ≈ 1240 px, leaving (2340 - 1240) / 2 = 550
                // px on each side.
                double marginViewPager = (screenWidth - widthViewPager) / 2;

                // With clipToPadding off, the side padding shows parts of the neighbouring pages
                // instead of blank space.
                mPager.setPadding((int) marginViewPager, 0, (int) marginViewPager, 0);
                mPager.setPageMargin( Util.convertDPToPixels(mContext,5));

                // The limit equals the slide count, so every page view stays attached and
                // handleBanner can find each one by its tag.
                mPager.setOffscreenPageLimit(slides.size());
                mPager.setPageTransformer(false, new CarouselTransformer(getContext()));

                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        // Until a page has been selected, each scroll callback re-applies the
                        // masks and click handlers for the starting page held in the field
                        // currentPage.
                        if(!isSelectedBanner) {
                            handleBanner(currentPage);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {

                        // After the first selection the flag stays true, so the masks are
                        // refreshed only here, with the selected position.
                        isSelectedBanner = true;
                        handleBanner(position);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                indicator.setViewPager(mPager);
                // This listener keeps the field currentPage equal to the page the indicator
                // reports as selected.
                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            setCheckBoxShowToday();

            Tracking.getInstance().init(mContext).trackPopupOpen("popup_slide");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter currentPage hides the field of the same name, so the handlers below index
     * slides with the page passed in. Page i's root and mask are found by the tags "viewParent"+i
     * and "bannerMask"+i, for i below the pager's child count.
     */
    private void handleBanner(final int currentPage) {
        for(int i = 0; i < mPager.getChildCount(); i++) {
            View bannerView = mPager.findViewWithTag("viewParent"+i);
            RelativeLayout bannerMaskLayout = mPager.findViewWithTag("bannerMask"+i);
            if(currentPage == i) {

                // The active page loses its mask and becomes the tappable banner.
                bannerMaskLayout.setVisibility(View.GONE);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Repeated taps that SpamClick reports as spam are dropped before any
                        // tracking or navigation.
                        if (mSpamClick.isSpam()) {
                            return;
                        }

                        if(slides.size() > 0) {

                            // The click is counted against alertId before the target is opened.
                            Util.setupClickLimit(preferenceHelper,alertId);
                            Tracking.getInstance().init(mContext).trackPopupClick("popup_slide");

                            String linkType = slides.get(currentPage).getOpenType();
                            // openType "link" opens openLink in the browser; any other value is
                            // posted as the payload of the "ShowModuleFromPopup" event.
                            if(linkType.equals("link")) {
                                Util.openDefaultBrowser(getContext(),slides.get(currentPage).getOpenLink());
                            }
                            else {
                                EventBus.getDefault().post(linkType, "ShowModuleFromPopup");
                            }

                            // The popup closes after either kind of target.
                            getActivity().finish();
                        }
                    }
                });
            }
            else {

                // Masked pages stay visible but covered, and a tap moves the pager one page toward
                // them rather than opening their target.
                bannerMaskLayout.setVisibility(View.VISIBLE);
                // The loop index is copied into a final local so the anonymous listener can
                // capture it.
                final int pageIndex = i;
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPager.getAdapter() != null) {
                            // Example: on page 2, tapping page 0 moves to page 1; the checks
                            // against 0 and count - 1 keep the new index in range.
                            if (pageIndex < mPager.getCurrentItem() && mPager.getCurrentItem() != 0) {
                                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                            } else if (pageIndex > mPager.getCurrentItem() && mPager.getCurrentItem() != mPager.getAdapter().getCount() - 1) {
                                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                            }
                        }
                    }
                });
            }
        }
    }

    private void setCheckBoxShowToday() {

        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box acts: it stores the flag and a timestamp under alertId,
                // then closes the popup; unchecking does nothing.
                if(isChecked) {
                    preferenceHelper.setIsNotShowToday(alertId,true);
                    preferenceHelper.setTimeNotShowToday(alertId,Util.getTimeStamp());
                    getActivity().finish();
                }
            }
        });
    }
}
