/*
 * Tests login with a phone number and an SMS code against the test server. The permission to read
 * the phone state is granted before each test. askCode() types the phone and requests a code,
 * waiting for the confirmation toast and for the button's countdown. logIn() then types the code
 * the store last issued for that phone and submits it. The tests check where each kind of account
 * ends up: engineer 101 reaches the main screen with a session, a rejected one sees the audit
 * remark, and wrong input or an account under review leaves the session empty.
 */
package com.elmezo.flashservice.login;

import android.Manifest;
import android.content.Intent;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.regist.RegistFaildActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.elmezo.flashservice.regist.RegistTest.text;
import static com.elmezo.flashservice.regist.RegistTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and SMS code. */
public class LoginTest extends ServerTest {

    @Before
    public void grant() {
        // Granted in @Before, so every test starts with it and the login screen does not stop to
        // ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Types the phone and asks for a code, which the code button then counts down. */
    private LoginActivity askCode(String phone) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_phoneNum, phone);
        login.findViewById(R.id.get_check_num).performClick();
        waitFor(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // The button text turns into a count of seconds such as "59s", and the button stays
        // disabled while it counts.
        waitFor(() -> text(login, R.id.get_check_num).matches("\\d+s"));
        assertFalse(login.findViewById(R.id.get_check_num).isEnabled());
        return login;
    }

    private LoginActivity logIn(String phone) {
        LoginActivity login = askCode(phone);
        // The store keeps the last code sent to each phone, so the test types the real code.
        type(login, R.id.et_check_num, server.store.lastSmsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void approvedEngineerLogsIn() {
        LoginActivity login = logIn("13800000001");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // The saved session must be one that the store maps to engineer 101.
        assertEquals("101", server.store.sessions.get(SettingsManager.getInstance().getSession()));
        assertEquals(1, SettingsManager.getInstance().getLoginStatus());
    }

    @Test
    public void rejectedEngineerSeesRemark() {
        logIn("13800000002");
        RegistFaildActivity failed = follow(RegistFaildActivity.class);
        assertEquals("身份证照片不清晰\n请重新上传身份证正反面照片", text(failed, R.id.audit_remark));
    }

    @Test
    public void wrongInputShowsWhy() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_phoneNum, "1380000");
        login.findViewById(R.id.get_check_num).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A seven-digit number is refused before any request is sent, so the store holds no code
        // for it.
        assertNull(server.store.lastSmsCode("1380000"));

        login = askCode("13800000001");
        type(login, R.id.et_check_num, "123");
        // A three-digit code keeps the login button disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        String code = server.store.lastSmsCode("13800000001");
        // The typed code always differs from the real one: "1001" if the real code is "1000",
        // otherwise "1000".
        type(login, R.id.et_check_num, code.equals("1000") ? "1001" : "1000");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login stores an empty session.
        assertEquals("", SettingsManager.getInstance().getSession());

        // An engineer still under review is told so by the server.
        logIn("13800000003");
        waitFor(() -> "资料审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SettingsManager.getInstance().getSession());
    }
}
