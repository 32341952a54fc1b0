/*
 * Backs a ViewPager of banner slides. Each page inflates a slide layout and loads the slide's URL
 * into the banner image with Picasso. A successful load posts true to EventBus under the tag
 * "LoadBannerSuccess". Each page and its mask view are tagged by position so that findViewWithTag
 * can locate them. The adapter neither saves nor restores pager state.
 */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selrifen.v5.model.SlideModel;

import java.util.ArrayList;

public class SlideAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
    private ArrayList<SlideModel> slides;

    public SlideAdapter(Context context, ArrayList<SlideModel> slides) {
		this.context = context;
		inflater = LayoutInflater.from(context);
        this.slides = slides;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view that instantiateItem returned, so removing it detaches that page.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return slides.size() ;
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View myImageLayout = inflater.inflate(R.layout.com_gamota_popup_slide_item, view, false);
		// For example, the page at position 2 is tagged "viewParent2" and its mask "bannerMask2".
		myImageLayout.setTag("viewParent" + position);

        final ImageView myImage = myImageLayout.findViewById(R.id.banner);
        // With an empty or null URL the image stays unset and no event is posted.
        if(!TextUtils.isEmpty(slides.get(position).getUrl()))
        {
            Picasso.with(context).load(slides.get(position).getUrl()).into(myImage, new Callback() {
                @Override
                public void onSuccess() {
                    // This is posted once per successful load, so three slides can produce up to
                    // three events.
                    EventBus.getDefault().post(true, "LoadBannerSuccess");

                }

                @Override
                public void onError() {

                }
            });
        }

		RelativeLayout bannerMask = myImageLayout.findViewById(R.id.bannerMask);
		bannerMask.setTag("bannerMask" + position);

        view.addView(myImageLayout, 0);
		return myImageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the page view itself as its
		// key.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null here, with an empty restoreState, means the adapter keeps no state across
		// recreation.
		return null;
	}

	

}
