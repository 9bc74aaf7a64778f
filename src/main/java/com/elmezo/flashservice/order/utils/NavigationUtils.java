/*
 * Lets the user pick an installed map app and opens it with a route between two coordinates.
 * navigation first rejects any empty coordinate with a toast. It then builds a dialog from the
 * choice_map layout and attaches one click handler per row (baidu, autonavi, tencent). Next it
 * hides the rows whose packages are not installed, and it shows the dialog only if at least one
 * row stays visible. The static helpers ask the PackageManager whether a package is installed and
 * for its label and icon.
 */
package com.elmezo.flashservice.order.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.map.types.GeoPoint;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.util.UIUtils;

import java.net.URISyntaxException;

public class NavigationUtils {

    public static void navigation(Context context, String startLat, String startLon, String endLat, String endLon, String endName) {
        Log.d("NavigationUtils", startLat + "--" + startLon + "--" + endLat + "--" + endLon + "----" + endName);

        // Only the four coordinates are checked; endName is concatenated into every URI as it is.
        if (TextUtils.isEmpty(startLat) || TextUtils.isEmpty(startLon) ||
                TextUtils.isEmpty(endLat) || TextUtils.isEmpty(endLon)) {
            UIUtils.showShortToastInCenter(context, "定位失败");
            return;
        }

        // Set by any installed app below; it decides between showing the dialog and showing the
        // no-app toast.
        boolean hasMapApp = false;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.choice_map);
        dialog.setTitle("请选择地图");
        dialog.setCancelable(true);

        LinearLayoutCompat choiceMap = dialog
                .findViewById(R.id.choice_map);
        LinearLayout baiduLin = dialog
                .findViewById(R.id.baidu_lin);
        LinearLayout autonaviLin = dialog
                .findViewById(R.id.autonavi_lin);
        LinearLayout tencentLin = dialog
                .findViewById(R.id.tencent_lin);

        TextView baiduView = dialog.findViewById(R.id.baidu);
        ImageView baiduIcon = dialog.findViewById(R.id.baidu_icon);
        TextView autonaviView = dialog.findViewById(R.id.autonavi);
        ImageView autonaIcon = dialog.findViewById(R.id.autonavi_icon);
        TextView tencentView = dialog.findViewById(R.id.tencent);
        ImageView tencentIcon = dialog.findViewById(R.id.tencent_icon);

        // Handlers are attached to all three rows before the install checks, but the rows of
        // missing apps are hidden, so they cannot be tapped.
        baiduView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;

                // Only this row converts the start and end points with convertToBaiduGeoPoint; the
                // autonavi and tencent rows pass the raw coordinate strings.
                double startlat = Utils.parseDouble(startLat, 0);
                double startlon = Utils.parseDouble(startLon, 0);
                GeoPoint startGeoPoint = new GeoPoint(startlat, startlon);
                GeoPoint baiduStart = com.elmezo.flashservice.util.Utils.convertToBaiduGeoPoint(startGeoPoint);

                double endlat = Utils.parseDouble(endLat, 0);
                double endlon = Utils.parseDouble(endLon, 0);
                GeoPoint endGeoPoint = new GeoPoint(endlat, endlon);
                GeoPoint baiduEnd = com.elmezo.flashservice.util.Utils.convertToBaiduGeoPoint(endGeoPoint);
                try {
                    // Intent.getIntent parses an intent: URI, and the fragment from #Intent; to
                    // end sets the bdapp scheme and the target package on the resulting Intent.
                    intent = Intent
                            .getIntent("intent://map/direction?origin="
                                    + "latlng:" + baiduStart.getLatitude() + "," + baiduStart.getLongitude()
                                    + "|name:我的位置" + // 起点：显示地图标签名称。
                                    "&destination="
                                    + "latlng:" + baiduEnd.getLatitude() + "," + baiduEnd.getLongitude()
                                    + "|name:" + endName + // 终点：显示地图标签名称。
                                    "&mode=transit" + // 导航路线方式
                                    "&referer=Autohome|GasStation#Intent;"
                                    + "scheme=bdapp;" + "package=com.baidu.BaiduMap;end");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed only after the activity start returns.
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        autonaviView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route URI carries the start and end strings as given, with 我的位置 as the start
                // name and endName as the destination name.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://"
                        + "route?sourceApplication=com.elmezo.flashservice&slat="
                        + startLat
                        + "&slon="
                        + startLon
                        + "&sname=我的位置"
                        + "&dlat="
                        + endLat
                        + "&dlon="
                        + endLon
                        + "&dname="
                        + endName
                        + "&dev=0"
                        + "&m=0" + "&t=1"));
                // Setting the package makes only com.autonavi.minimap able to resolve this intent.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        tencentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("CityBikeListFragment", "调用腾讯地图");
                try {
                    Log.d("CityBikeListFragment", startLat + "--" + startLon + "----" + endLat + "--" + endLon);
                    // Coordinates go in lat,lon order; startActivity sits inside the try, so a URI
                    // parse failure skips the launch and still dismisses the dialog.
                    Intent intent = Intent.getIntent("qqmap://map/routeplan?type=bus"
                            + "&from=我的位置"
                            + "&fromcoord=" + startLat + "," + startLon
                            + "&to=" + endName
                            + "&tocoord=" + endLat + "," + endLon
                            + "&coord_type=2"
                            + "&policy=1");
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        Log.d("CityBikeListFragment", "点击去哪里");

        // Each block below follows the same pattern: if the package is installed, the block loads
        // its icon and label into the row and shows it, otherwise it hides the row.
        choiceMap.setVisibility(View.VISIBLE);
        if (isInstallByread("com.baidu.BaiduMap")) {
            baiduIcon.setImageDrawable(getThirdPartyIcon(context, "com.baidu.BaiduMap"));
            baiduView.setText(getThirdPartyLable(context, "com.baidu.BaiduMap"));
            hasMapApp = true;
            baiduLin.setVisibility(View.VISIBLE);
        } else {
            baiduLin.setVisibility(View.GONE);
        }

        if (isInstallByread("com.autonavi.minimap")) {
            hasMapApp = true;
            autonaIcon.setImageDrawable(getThirdPartyIcon(context, "com.autonavi.minimap"));
            autonaviView.setText(getThirdPartyLable(context, "com.autonavi.minimap"));
            autonaviLin.setVisibility(View.VISIBLE);
        } else {
            autonaviLin.setVisibility(View.GONE);
        }

        if (isInstallByread("com.tencent.map")) {
            hasMapApp = true;
            tencentIcon.setImageDrawable(getThirdPartyIcon(context, "com.tencent.map"));
            tencentView.setText(getThirdPartyLable(context, "com.tencent.map"));
            tencentLin.setVisibility(View.VISIBLE);
        } else {
            tencentLin.setVisibility(View.GONE);
        }

        if (hasMapApp) {
            dialog.show();
            // Window attributes are changed after show(). The width is the default display width
            // minus 80 pixels, so a 1080-pixel-wide display gives a 1000-pixel dialog, centred.
            Window dialogWindow = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            Log.d("NavigationUtils", "宽度" + dm);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() - 80; // 宽度
            dialogWindow.setAttributes(lp);
        } else {
            UIUtils.showShortToastInCenter(context, "没有检测到地图应用，建议去应用市场下载");
        }
    }

    /**
     * 通过包管理器判断包是否存在
     */
    public static boolean isInstallByread(String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false; the check uses the application context, not the caller's.
            return FlashServiceApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取其他应用名称 通过包名获取安装在系统内对应程序的应用名称 比如通过com.android.deskclock来获取闹钟的应用名称
     */
    public static String getThirdPartyLable(Context context, String packname) {
        // Expects an installed package, which navigation ensures by calling isInstallByread first;
        // if the lookup fails, info stays null when loadLabel is reached.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.loadLabel(pm).toString();
    }

    /**
     * 根据包名获取对应应用的图标
     */
    public static Drawable getThirdPartyIcon(Context context, String packname) {
        // Same precondition as getThirdPartyLable: navigation checks installation before asking
        // for the icon.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.loadIcon(pm);
    }
}
