/*
 * Draws an order's Traces entries as a vertical timeline. Each row shows its first description
 * line with any phone number tappable, the remaining lines stacked below, a photo grid and the
 * creation time. Photos come from a "|"-separated string that getUrlList splits. Tapping a photo
 * opens ImagePagerActivity at that image. Tapping the number opens the dialer through
 * NoLineClickSpan and processHyperLinkClick.
 */
package com.elmezo.flashservice.myorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.net.VolleyCreator;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Traces;
import com.elmezo.flashservice.order.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderTrackTimeLineAdapter extends BaseListAdapter {
    private Activity mActivity;
    /**
     * Overwritten by each getUrlList call that finds photos, so it holds only the split of the
     * most recent such row.
     */
    private String[] mUrls;

    public OrderTrackTimeLineAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.order_track_item, null);
        }
        TextView targetView = convertView.findViewById(R.id.target_view);
        LinearLayout operationContent = convertView.findViewById(R.id.operation_content);
        TextView operationTime = convertView.findViewById(R.id.operation_time);

        Traces orderTrack = (Traces) getItem(position);

        GridView gridView = convertView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // use the images of the clicked item, not the last bound one
                List<String> images = ((ImageAdapter) parent.getAdapter()).images;
                // The tapped cell's position becomes the starting index, and the list is turned
                // into an array for the intent extra.
                gotoImageBrower(position, images.toArray(new String[images.size()]));
            }
        });
        List<String> urlList = getUrlList(orderTrack);
        log("故障图片长度" + urlList.size());
        // Rows without photos hide the grid with GONE, so it takes no space.
        if (urlList != null && urlList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new ImageAdapter(urlList));
        } else {
            gridView.setVisibility(View.GONE);
        }

        String[] desc = orderTrack.getDesc();

        if (desc != null && desc.length > 0) {
            // Matches either a run of 11 digits anywhere in the line, or a whole line that is a
            // landline form. A landline is 7–8 digits, optionally after a 3–4 digit prefix and
            // hyphen, optionally followed by a hyphen and a 1–4 digit extension. For example, in
            // "call 12345678901 now" the 11-digit run at indexes 5–16 is picked.
            String rex = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
            String title = desc[0];
            Pattern pattern = Pattern.compile(rex);
            Matcher m = pattern.matcher(title);
            int start = 0, end = 0;
            String result = "";
            // Only the first match is used; with no match, start and end stay 0 and result stays
            // empty, so the span covers no characters.
            if (m.find()) {
                start = m.start();
                end = m.end();
                result = title.substring(start, end);
            }
            Log.d("pattern", result);
            SpannableString spStr = new SpannableString(desc[0]);
            ClickableSpan clickSpan = new NoLineClickSpan(result);
            spStr.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            targetView.setText(spStr);
            // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without it
            // the number would look coloured but not respond.
            targetView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A recycled row still holds the lines of the entry it showed before.
        operationContent.removeAllViews();
        if (desc != null && desc.length > 1) {
            for (int i = 1; i < desc.length; i++) {
                // Each extra line is inflated in its own wrapper and the TextView is detached
                // first, because a view with a parent cannot be added elsewhere; addView would
                // throw otherwise.
                View wrapper = View.inflate(mActivity, R.layout.order_track_text, null);
                TextView text = wrapper.findViewById(R.id.text);
                ViewGroup textParent = (ViewGroup) text.getParent();
                textParent.removeView(text);
                text.setText(desc[i]);
                operationContent.addView(text);
            }
        }

        View orderTrackLine = convertView.findViewById(R.id.order_track_line);
        // The last entry hides its connector line so the timeline ends at the final trace.
        if (position == mList.size() - 1) {
            orderTrackLine.setVisibility(View.GONE);
        } else {
            orderTrackLine.setVisibility(View.VISIBLE);
        }
        operationTime.setText(orderTrack.getCreateTime());
        return convertView;
    }

    private void gotoImageBrower(int position, String[] urls) {
        Intent intent = new Intent(mActivity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mActivity.startActivity(intent);
        // The image viewer enters with zoom_enter, and 0 gives this activity no exit animation.
        mActivity.overridePendingTransition(R.anim.zoom_enter, 0);
    }

    private List<String> getUrlList(Traces orderTrack) {
        List<String> urlList = new ArrayList<>();
        String url = orderTrack.getPhotos();
        log("获得数据"+url);
        if (!TextUtils.isEmpty(url)) {
            // For example, "a.jpg|b.jpg|" yields two entries, since String.split drops trailing
            // empty pieces, while "a||b" keeps an empty middle entry.
            mUrls = url.split("\\|");
            //"|"为特殊字符  加"\\"是为了转义
            if (mUrls.length > 0) {
                for (int i = 0; i < mUrls.length; i++) {
                    log("切分数据" + mUrls[i]);
                    urlList.add(mUrls[i]);
                }
            }
        }
        return urlList;
    }

    public class ImageAdapter extends BaseAdapter {
        private List<String> images;

        public ImageAdapter(List<String> images) {

            this.images = images;
            log("image长度" + images.size());
        }

        @Override
        public int getCount() {
            // A null list counts as no images.
            return (images == null) ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.grid_image_item, null);
            }
            NetworkImageView imageView = convertView.findViewById(R.id.net_image);
            // Each cell uses the shared VolleyCreator image loader; setting a new URL on a
            // recycled NetworkImageView replaces the image it was loading.
            VolleyCreator creator = VolleyCreator.getInstance(parent.getContext());
            ImageLoader imageLoader = creator.getImageLoader();
            imageView.setImageUrl((String) getItem(position), imageLoader);
            return convertView;
        }
    }

    private void log(String str) {
        Log.d("OrderTrackTimedapter", str);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void processHyperLinkClick(String text) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text));//打开拨号界面
        mActivity.startActivity(intent);
    }

    private class NoLineClickSpan extends ClickableSpan {
        String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Link text is drawn in font_blue with the underline turned off.
            ds.setColor(mActivity.getResources().getColor(R.color.font_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            processHyperLinkClick(text);
        }
    }

}
