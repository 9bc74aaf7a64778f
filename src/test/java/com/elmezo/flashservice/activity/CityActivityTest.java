/*
 * Checks the city picker, where a shadowed geocoder turns a fix within one degree of (39.9, 116.4)
 * into "北京市" and any other fix into no locality. fix plants a last known GPS location before each
 * screen opens. The first test reaches the picker from the user-info form, checks the list's order
 * and picks the located city back into the form and the preferences. The second tests the pinyin
 * helper alone. The third shows a failed locate and a retry.
 */
package com.elmezo.flashservice.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.modle.City;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.regist.UserInfoCheckActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.elmezo.flashservice.regist.RegistTest.clickRow;
import static com.elmezo.flashservice.regist.RegistTest.forResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city list, headed by the located city. */
@Config(shadows = CityActivityTest.CityGeocoder.class)
public class CityActivityTest extends ServerTest {

    /** The device's geocoder: the fix of the test lies in Beijing. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the screen use reverse geocoding at all.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            // The check uses a one-degree box: (39.91, 116.40) is inside it and gets "北京市", while
            // (31.2, 121.5) is outside and gets a null locality.
            address.setLocality(Math.abs(latitude - 39.9) < 1 && Math.abs(longitude - 116.4) < 1 ? "北京市" : null);
            // An address is always returned, so a failed locate shows up as a missing locality
            // rather than an empty list.
            return Collections.singletonList(address);
        }
    }

    private static void fix(double latitude, double longitude) {
        // Granting fine location lets the screen read the planted fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current time, as a fresh reading would.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void locatedCityHeadsSortedList() {
        fix(39.91, 116.40);
        // The picker is reached through the form's city row, as a user would reach it, so the
        // picked city flows back into that form.
        UserInfoCheckActivity info = open(UserInfoCheckActivity.class, new Intent().putExtra("userInfo", new UserInfo()));
        info.findViewById(R.id.ll_user_city).performClick();
        forResult(info, CityActivity.class, cities -> {
            TextView located = cities.findViewById(R.id.city_gps_textview);
            // The located row fills in asynchronously, so the test waits for text before reading
            // the list.
            waitFor(() -> located.getText().length() > 0);
            ListView list = cities.findViewById(R.id.listView);
            String letters = "";
            // Row 0 is the located city, so the order check starts at 1. Each later initial must
            // be one capital letter not before the previous one, starting from the empty string.
            for (int i = 1; i < list.getCount(); i++) {
                String letter = ((City) list.getItemAtPosition(i)).getFirstLetter();
                assertTrue(letter.matches("[A-Z]") && letters.compareTo(letter) <= 0);
                letters = letter;
            }
            // More than 300 rows shows that the full city list loaded, not only the located row.
            assertTrue(list.getCount() > 300);
            clickRow(list, 0);
        });
        // The form shows "北京" without the trailing 市 the geocoder returned, and stores the same
        // name under "city".
        assertEquals("北京", ((TextView) info.findViewById(R.id.user_city)).getText().toString());
        assertEquals("北京", FlashServiceApplication.mINSTANCE.getSharedPreferences().getString("city", null));
    }

    /** A name without pinyin gets no initial; a sign without pinyin keeps the rest of the name. */
    @Test
    public void namesWithoutPinyinStillList() {
        ChineseToHanYuPY py = ChineseToHanYuPY.newInstance(RuntimeEnvironment.getApplication());
        // The full-width brackets have no pinyin and drop out, while the characters on both sides
        // are still converted.
        assertEquals("BeiJingShi", py.convertChineseToPinyin("北京（市）"));
        // The empty name comes first in the input but second in the result, so an entry without an
        // initial is placed after the lettered ones.
        List<City> cities = py.filledData(Arrays.asList("", "北京"));
        assertEquals("B", cities.get(0).getFirstLetter());
        assertEquals("", cities.get(1).getFirstLetter());
    }

    @Test
    public void failedFixOffersRetry() {
        // This fix is outside the one-degree box, so the locality is null and the failure view
        // appears.
        fix(31.2, 121.5);
        CityActivity cities = open(CityActivity.class, new Intent());
        View failed = cities.findViewById(R.id.city_gps_fail);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        // In the failed state, tapping row 0 picks nothing and the screen stays open.
        clickRow(cities.findViewById(R.id.listView), 0);
        assertTrue(!cities.isFinishing());
        // The fix is moved into the box before the retry tap, so the second locate succeeds and
        // the located row replaces the failure view.
        fix(39.91, 116.40);
        failed.performClick();
        waitFor(() -> cities.findViewById(R.id.city_gps_layout).getVisibility() == View.VISIBLE);
        assertEquals("北京", ((TextView) cities.findViewById(R.id.city_gps_textview)).getText().toString());
    }
}
