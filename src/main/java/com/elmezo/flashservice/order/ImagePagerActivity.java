/*
 * Shows the URLs passed in "image_urls" as a swipeable full-screen pager that is built in code
 * rather than from a layout file. The adapter creates one NetworkImageView2 for each page the
 * pager asks for, loads it through the shared Volley image loader, and removes it when the pager
 * drops the page. Every image sends its taps to the activity, which then finishes the same way
 * back does, with the zoom_exit animation.
 */
package com.elmezo.flashservice.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.widget.NetworkImageView2;
import com.elmezo.flashservice.R;

/**
 * Full-screen pages of the images in the extra "image_urls", opened at "image_index". A tap or
 * back closes it with the zoom-out animation.
 */
public class ImagePagerActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra("image_urls");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives an empty pager rather than a crash.
                return urls == null ? 0 : urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so comparing identities
                // is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                NetworkImageView2 image = new NetworkImageView2(ImagePagerActivity.this, null);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageUrl(urls[position], VolleyCreator.getInstance(ImagePagerActivity.this).getImageLoader());
                image.setOnClickListener(ImagePagerActivity.this);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the pager has pages to move to; the start index defaults to 0.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        setContentView(pager);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Called right after finish so zoom_exit replaces the default exit animation; the 0 means
        // the screen coming back gets no animation.
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
