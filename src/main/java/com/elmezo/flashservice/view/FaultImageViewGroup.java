/*
 * Shows up to three fault photos loaded from URLs and opens them full screen when one is tapped.
 * Construction inflates a fixed layout, collects its three NetworkImageView2 slots in order and
 * tags each slot with its index. setImageUrls stores the URL list, and refresh loads URL i into
 * slot i through a Volley ImageLoader. The click listener reads the same list, so both depend on
 * setImageUrls having run, and a tap sends every URL plus the tapped slot's tag to
 * ImagePagerActivity.
 */
package com.elmezo.flashservice.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.widget.NetworkImageView2;
import com.android.volley.toolbox.ImageLoader;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.order.ImagePagerActivity;
import com.elmezo.flashservice.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FaultImageViewGroup extends LinearLayout {
    /**
     * Holds the three image slots in layout order, so list index, tag value and URL position all
     * line up.
     */
    private List<NetworkImageView2> list = new ArrayList<>();
    /**
     * Null until setImageUrls runs; the passed list itself is kept, so later edits by the caller
     * show up in refresh and in the pager.
     */
    private ArrayList<String> images;
    private Context mContext;

    public FaultImageViewGroup(Context context) {
        this(context, null);
    }

    public FaultImageViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaultImageViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setImageUrls(ArrayList<String> imgs) {
        LogUtils.info("imgs", imgs.size() + "----------------");
        this.images = imgs;
        refresh();
    }

    public void refresh() {
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtils.info("test imgs", images.size() + "");
                String url = images.get(i);
                ImageLoader imageLoader = VolleyCreator.getInstance(mContext.getApplicationContext()).getImageLoader();
                // URL i goes to slot i: with two URLs, slots 0 and 1 load and slot 2 keeps
                // whatever it showed before.
                list.get(i).setImageUrl(url, imageLoader);
            }
        }
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.order_detail_fault_reson_image, this);
        NetworkImageView2 image1 = view.findViewById(R.id.imgReson1);
        NetworkImageView2 image2 = view.findViewById(R.id.imgReson2);
        NetworkImageView2 image3 = view.findViewById(R.id.imgReson3);
        list.add(image1);
        list.add(image2);
        list.add(image3);
        ImageClickListener listener = new ImageClickListener();
        // These tags are parsed back into image_index on click, so they must match the slot's
        // position in list.
        image1.setTag(0);
        image1.setOnClickListener(listener);
        image2.setTag(1);
        image2.setOnClickListener(listener);
        image3.setTag(2);
        image3.setOnClickListener(listener);
    }

    private class ImageClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Before any URLs are set there is nothing to show.
            if (images == null)
                return;
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            String[] urls = new String[images.size()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = images.get(i);
            }
            intent.putExtra("image_urls", urls);
            // 当前的位置
            intent.putExtra("image_index", Integer.parseInt(v.getTag().toString()));
            mContext.startActivity(intent);
        }

    }
}
