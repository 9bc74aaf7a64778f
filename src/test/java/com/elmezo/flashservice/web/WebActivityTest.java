/*
 * Checks that each agreement or notice link on the login, phone-check and main screens opens a
 * WebActivity with that page's title. It also checks that the WebActivity points at the matching
 * file on the test server, and that the server answers that URL with 200 and a body containing the
 * title. linkedPagesOpen clicks each link in turn and hands the expected title and path to page(),
 * which inspects the WebActivity returned by follow.
 */
package com.elmezo.flashservice.web;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.login.LoginActivity;
import com.elmezo.flashservice.regist.PhoneCheckActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each page the app links to opens under its title, served by the app's server. */
public class WebActivityTest extends ServerTest {

    private void page(String title, String path) throws Exception {
        WebActivity web = follow(WebActivity.class);
        assertEquals(title, web.getTitle().toString());
        // The WebView is taken as the first child of the content frame, so this cast holds only
        // while WebActivity sets the WebView as its first content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's shadow only records the last URL handed to the WebView; nothing is
        // rendered, so the test fetches that URL itself below.
        String url = shadowOf(view).getLastLoadedUrl();
        // The loaded URL must equal the base URL with the path appended verbatim; no separator is
        // inserted between them.
        assertEquals(server.baseUrl() + path, url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 so that the Chinese title can be found in it as a plain
            // substring.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    @Test
    public void linkedPagesOpen() throws Exception {
        // The permission is granted on the shadow application before any activity opens, so
        // permission checks made by these screens see it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open(LoginActivity.class, new Intent()).findViewById(R.id.custom_agreement).performClick();
        page("用户协议", "files/agreement.html");
        // The phone-check screen's agreement link is expected to lead to the same page and title
        // as the login screen's.
        open(PhoneCheckActivity.class, new Intent()).findViewById(R.id.custom_agreement).performClick();
        page("用户协议", "files/agreement.html");

        loginAs("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.radio0).performClick();
        // After each tab is chosen, the btn_back click is expected to open that tab's notice: 服务须知
        // after radio0, 接单须知 after radio1.
        main.findViewById(com.draronia.ablib.R.id.btn_back).performClick();
        page("服务须知", "files/orderNotice.html");
        main.findViewById(R.id.radio1).performClick();
        main.findViewById(com.draronia.ablib.R.id.btn_back).performClick();
        page("接单须知", "files/serviceNotice.html");
        main.findViewById(R.id.radio2).performClick();
        // The links on the third tab are clicked only once the name view shows any text.
        waitFor(() -> ((TextView) main.findViewById(R.id.name)).getText().length() > 0);
        main.findViewById(R.id.platform_system).performClick();
        page("平台制度", "files/institution.html");
        main.findViewById(R.id.single_guide).performClick();
        page("接单指南", "files/help.html");
    }
}
