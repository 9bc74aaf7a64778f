/*
 * Tests how the app uses the device's location: distances on the order list and detail, the choice
 * of map app for navigation, and the fix sent with an arrival. fix() feeds a GPS location to the
 * shadowed LocationManager, and last() reads what the application's location client kept from it.
 * install() registers map packages with the shadowed PackageManager, which controls which rows the
 * map dialog shows. The tests rely on MainScreenTest helpers such as launchMain, list, row, pull
 * and settle, and on the store of the test server.
 */
package com.elmezo.flashservice.location;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainScreenTest;
import com.elmezo.flashservice.myorder.UnfinishedOrderFragment;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.order.OrderReceiveDetailActivity;
import com.elmezo.flashservice.receiveorder.ScrambleOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fixes from the device's location, through the Baidu stand-in, and navigation to an order. */
public class LocationTest extends MainScreenTest {

    /** A GPS fix of the device, in WGS-84; the app sees it in GCJ-02. */
    private static void fix(double latitude, double longitude) {
        // The time is set to now so that the client does not treat the fix as old.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static Location last() {
        return FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation();
    }

    private static void install(String packageName, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is the name the map dialog shows for the app.
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    @Test
    public void fixServesDistanceAndNavigation() {
        launchMain();
        // No fix yet: the detail has no distance and cannot navigate.
        clickRow(list("fragment1", ScrambleOrderFragment.class, 3), 0);
        OrderReceiveDetailActivity detail = loaded(follow(OrderReceiveDetailActivity.class));
        detail.findViewById(R.id.distance).performClick();
        // With no fix yet, clicking the distance only shows a toast and opens no dialog.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

        // The start-up request gets the fix; the reloaded list measures from it.
        fix(39.98, 116.31);
        settle(() -> last() != null);
        // The app converts the coordinates, so the simulated 39.98 reads back as about 39.98128.
        assertEquals(39.98128, last().getLatitude(), 1e-5);
        ListView grab = list("fragment1", ScrambleOrderFragment.class, 3);
        // row() is called once first, so the list has a laid-out row before the pull-to-refresh.
        row(grab, 0);
        pull(grab, 300);
        // The list reloads and measures the distance from the new fix to the order, giving "234m".
        settle(() -> "234m".equals(text(row(grab, 0), R.id.distance)));
        row(grab, 0).findViewById(R.id.nav).performClick();
        // With no map package installed, nav only shows a toast.
        assertEquals("没有检测到地图应用，建议去应用市场下载", ShadowToast.getTextOfLatestToast());

        install("com.baidu.BaiduMap", "百度地图");
        install("com.autonavi.minimap", "高德地图");
        row(grab, 0).findViewById(R.id.nav).performClick();
        Dialog maps = ShadowDialog.getLatestDialog();
        assertEquals("百度地图", text(maps.getWindow().getDecorView(), R.id.baidu));
        // Only installed apps get a visible row: the autonavi row shows and the tencent row is
        // gone.
        assertEquals(View.VISIBLE, maps.findViewById(R.id.autonavi_lin).getVisibility());
        assertEquals(View.GONE, maps.findViewById(R.id.tencent_lin).getVisibility());
        maps.findViewById(R.id.autonavi).performClick();
        Intent route = nextStarted();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route intent goes to the chosen package, and its data holds the order's destination
        // and name.
        assertTrue(route.getDataString(), route.getDataString().contains("&dlat=39.9833&dlon=116.3153&dname=华信大厦"));

        // The detail shows the distance and offers the same maps.
        clickRow(grab, 0);
        detail = loaded(follow(OrderReceiveDetailActivity.class));
        assertEquals("234m", text(detail.getWindow().getDecorView(), R.id.distance));
        detail.findViewById(R.id.distance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.baidu).performClick();
        route = nextStarted();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().contains("|name:华信大厦"));
    }

    /** "到达" asks for a fix of its own and sends it with the arrival; the list reloads. */
    @Test
    public void arriveSendsAFreshFix() {
        fix(39.98, 116.31);
        launchMain();
        settle(() -> last() != null);
        main.findViewById(R.id.radio0).performClick();
        ListView orders = list("fragment0", UnfinishedOrderFragment.class, 5);
        int position = 0;
        // The row is found by order id rather than by position, because the order of the
        // unfinished list comes from the server. The loop expects order 5007 to be present.
        while (!"5007".equals(((OrderSummary) orders.getAdapter().getItem(position)).id)) {
            position++;
        }
        // The arrive button is the first child of the row's operator_views.
        View arrive = ((ViewGroup) row(orders, position).findViewById(R.id.operator_views)).getChildAt(0);
        // A second fix, set before the click, is the one that must travel with the arrival and not
        // the one from launch.
        fix(39.9845, 116.4891);
        arrive.performClick();
        // The list reloads on the operation's broadcast, once the server has answered.
        int at = position;
        settle(() -> "已到达".equals(text(row(orders, at), R.id.order_state)));
        Store.Order order = server.store.order("5007");
        assertEquals(Store.ARRIVED, order.status);
        // 39.9845 reads back as about 39.98576 after conversion, which shows the arrival used the
        // new fix.
        assertEquals(39.98576, last().getLatitude(), 1e-5);
        // The note stores longitude first, then latitude, separated by a comma.
        assertEquals(last().getLongitude() + "," + last().getLatitude(), order.notes.get("arrive_lnglat"));
        assertTrue(order.traces.get(order.traces.size() - 1).description.contains("距服务地址约"));
    }
}
