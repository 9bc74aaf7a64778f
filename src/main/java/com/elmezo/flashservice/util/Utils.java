package com.elmezo.flashservice.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.draronia.ablib.map.types.GeoPoint;
import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.widget.NetworkImageView2;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.web.WebActivity;

/**
 * App helpers: request URLs, distances, the web page screen and network images.
 */
public class Utils {

    /**
     * The full request URL: server + module/version/action, e.g. ("engineer/order", "v1.0.2",
     * "arrive") gives .../engineer/order/v1.0.2/arrive.
     */
    public static String getPath(String module, String version, String action) {
        return FlashServiceConfig.getServerUrl() + module + "/" + version + "/" + action;
    }

    /**
     * False for null, for 0 and for 4.9E-324, the value a failed fix carries.
     */
    public static boolean isValidLocation(Location loc) {
        return loc != null && isValid(loc.getLatitude()) && isValid(loc.getLongitude());
    }

    private static boolean isValid(double value) {
        return value != 0 && value != Double.MIN_VALUE && !Double.isNaN(value);
    }

    /** Distance in metres. */
    public static double getDistance(Location a, Location b) {
        return getDistance(a.getLongitude(), a.getLatitude(), b.getLongitude(), b.getLatitude());
    }

    /** Distance in metres; each point is given longitude first. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * Converts a GCJ-02 point (the locator's coordinates) to the BD-09 coordinates the Baidu map
     * app expects.
     */
    public static GeoPoint convertToBaiduGeoPoint(GeoPoint p) {
        double x = p.getLongitude();
        double y = p.getLatitude();
        double factor = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * factor);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * factor);
        return new GeoPoint(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** Opens url in WebActivity with title. */
    public static void entryWebActivity(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    /**
     * Order receiving is on while push messages are off: tells the user once that new orders
     * will not be pushed.
     */
    public static void popupOrderPushTroublePrompt(Activity activity) {
        SettingsManager settings = SettingsManager.getInstance();
        if (settings.isPopupOrderPushTroublePromptShowed()) {
            return;
        }
        settings.setPopupOrderPushTroublePrompt(true);
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("消息推送已关闭，新订单将无法推送给您。请在“设置”中打开消息推送。")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Sets the default and error images (ids above 0) and loads url. Leaves the view's network
     * switch as it is.
     */
    public static void setNetworkImageView(NetworkImageView2 v, String url, int defaultResId, int errorResId) {
        if (defaultResId > 0) {
            v.setDefaultImageResId(defaultResId);
        }
        if (errorResId > 0) {
            v.setErrorImageResId(errorResId);
        }
        v.setImageUrl(url, VolleyCreator.getInstance(v.getContext()).getImageLoader());
    }
}
