/*
 * Drives the engineer registration screens end to end under Robolectric against the stub server
 * inherited from ServerTest, then checks what the server's store recorded. Static helpers type
 * into fields, read text, turn picker wheels, click list rows and the title-bar action, and hand
 * back a camera or gallery photo. forResult opens a screen started for a result, runs a lambda in
 * it and returns its result to the caller, so flows can nest as the app nests them. The tests
 * cover a new registration, a rejected engineer's resubmission, update forms reopened after
 * returns, the phone-check rules and the first-missing-field messages. Before each test the
 * @Before step grants phone-state and camera permissions and empties FileProvider's static path
 * cache.
 */
package com.elmezo.flashservice.regist;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.activity.CityActivity;
import com.elmezo.flashservice.activity.RegistCueWordActivity;
import com.elmezo.flashservice.activity.RegistEditTimeActivity;
import com.elmezo.flashservice.activity.RepeatActivity;
import com.elmezo.flashservice.login.LoginActivity;
import com.elmezo.flashservice.modle.City;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.modle.UserRealNameInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration from the log-in screen, the rejected engineer's resubmission, and the rules of their forms. */
public class RegistTest extends ServerTest {
    /**
     * Phone used for the fresh registration; newEngineerRegisters and phoneCheckRules read its SMS
     * code from the store, and the first also looks up the engineer by it afterwards.
     */
    private static final String PHONE = "13900000009";

    @Before
    public void grant() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // FileProvider keeps the folders of the first test's application in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The private static field is reached by reflection. Clearing it makes FileProvider
        // rebuild its roots for the current application, so the camera branch of photo writes the
        // file where this test's app will look for it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Replaces the whole text of the view with the given id; the view must be an EditText or the
     * cast throws.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        // Reads the current text of any TextView, EditText included, as a plain String for
        // assertions.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen the caller started for a result, lets act work in it and hands its result back. */
    public static <T extends Activity> void forResult(Activity caller, Class<T> screen, Consumer<T> act) {
        // The plain started intent is consumed first and used only to check the target class; the
        // request taken next carries the intent the child is opened with.
        Intent intent = nextStarted();
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T child = open(screen, request.intent);
        act.accept(child);
        // The result goes back only once the child is finishing, so whatever act does must end
        // with the screen calling finish; receiveResult then runs the caller's onActivityResult
        // with the child's code and data.
        waitFor(child::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Turns the wheels of the picker on screen to the given indexes and confirms. */
    public static void pick(int... values) {
        // The picker is taken as the most recent dialog, so pick must come right after the click
        // that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] wheels = {com.draronia.ablib.R.id.picker_wheel1, com.draronia.ablib.R.id.picker_wheel2, com.draronia.ablib.R.id.picker_wheel3};
        // At most three values, one per wheel, set in wheel order. They are wheel values, not
        // labels: in newEngineerRegisters the values 1988 - 1950, 5, 14 become the birthday
        // 1988-06-15.
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) dialog.findViewById(wheels[i])).setValue(values[i]);
        }
        dialog.findViewById(com.draronia.ablib.R.id.picker_confirm).performClick();
    }

    /** Clicks the row of the list as a finger would. */
    public static void clickRow(ListView list, int position) {
        // Builds the row's view from the adapter and passes it with its position and id to
        // performItemClick, which calls the list's OnItemClickListener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    public static void action(BaseActivity screen) {
        // The first child of the title bar's right group is clicked. On the time and skill screens
        // it returns the choice, on the success screen it goes back to log in, and on the main
        // screen it opens settings.
        screen.getRightViewGroup().getChildAt(0).performClick();
    }

    /** Taps the trigger, chooses the camera or the gallery and hands back a small JPEG as the device would. */
    public static void photo(Activity screen, int trigger, boolean camera) throws Exception {
        screen.findViewById(trigger).performClick();
        // Item 0 of the chooser dialog is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        // The plain started intent is dropped; the request for a result is the one that receives
        // the photo.
        nextStarted();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A 64 by 48 RGB image with one red pixel, written as JPEG, gives the app a real file to
        // read and upload.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
            // The camera writes where the app's FileProvider maps the Uri it was given.
            Uri uri = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The file is named after the Uri's last segment. The result carries no data because
            // the camera hands its picture back only through that file.
            ImageIO.write(image, "jpg", new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment()));
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, request.intent.getAction());
            // The gallery answer is a file Uri in the cache folder, returned as the result
            // intent's data.
            File file = new File(screen.getCacheDir(), "gallery.jpg");
            ImageIO.write(image, "jpg", file);
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
    }

    /** Chooses the city of the given name in the city list. */
    private static void chooseCity(CityActivity cities, String name) {
        ListView list = cities.findViewById(R.id.listView);
        // Position 0 is skipped. The first row whose City name equals the given name is clicked,
        // and a name that is not found fails the test.
        for (int i = 1; i < list.getCount(); i++) {
            if (name.equals(((City) list.getItemAtPosition(i)).getName())) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    @Test
    public void newEngineerRegisters() throws Exception {
        // Registration starts from the log-in screen's engineer join button rather than opening
        // the phone check directly.
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.join_engineer).performClick();
        PhoneCheckActivity phoneCheck = follow(PhoneCheckActivity.class);
        type(phoneCheck, R.id.et_phoneNum, PHONE);
        phoneCheck.findViewById(R.id.get_check_num).performClick();
        // The SMS request is asynchronous, so the code is read from the store only after the sent
        // toast appears.
        waitFor(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        type(phoneCheck, R.id.et_check_num, server.store.lastSmsCode(PHONE));
        // FS2024AB is an eight-character invite code the stub accepts; it is stored later as the
        // engineer's inviter.
        type(phoneCheck, R.id.et_inviteNum, "FS2024AB");
        phoneCheck.findViewById(R.id.btn_regist).performClick();

        UserInfoCheckActivity info = follow(UserInfoCheckActivity.class);
        // The avatar, the form's first required field, comes from the gallery.
        photo(info, R.id.header, false);
        type(info, R.id.user_name, "赵工");
        info.findViewById(R.id.img_boy).performClick();
        info.findViewById(R.id.ll_user_age).performClick();
        // The year wheel counts from 1950 and the month and day wheels from zero, so 38, 5 and 14
        // give the 1988-06-15 asserted at the end.
        pick(1988 - 1950, 5, 14);
        type(info, R.id.user_id_num, "110101198806150035");
        info.findViewById(R.id.ll_user_education).performClick();
        // Education index 4 shows as 本科 and is stored as code 5; work-life index 2 is stored as
        // seniority 3.
        pick(4);
        info.findViewById(R.id.ll_user_work_life).performClick();
        pick(2);
        info.findViewById(R.id.ll_user_city).performClick();
        // The city is chosen on its own screen and comes back through onActivityResult.
        forResult(info, CityActivity.class, cities -> chooseCity(cities, "北京"));
        assertEquals("本科", text(info, R.id.user_education));
        assertEquals("北京", text(info, R.id.user_city));
        info.findViewById(R.id.btn_next).performClick();

        RealNameCheckActivity realName = follow(RealNameCheckActivity.class);
        // The front of the ID comes from the camera and the back from the gallery, so both photo
        // branches run in one registration.
        photo(realName, R.id.btn_upload_font_photo, true);
        photo(realName, R.id.btn_uoload_photo_other, false);
        realName.findViewById(R.id.btn_next).performClick();

        ServiceSettingActivity service = follow(ServiceSettingActivity.class);
        service.findViewById(R.id.ll_server_time).performClick();
        // The time screen nests its own result screen. Start and end are picked as hour and minute
        // wheels, the repeat screen returns its days, and the action button then returns the whole
        // range.
        forResult(service, RegistEditTimeActivity.class, time -> {
            time.findViewById(R.id.start).performClick();
            pick(9, 0);
            time.findViewById(R.id.end).performClick();
            pick(18, 30);
            time.findViewById(R.id.repeat).performClick();
            forResult(time, RepeatActivity.class, repeat -> {
                // The two toggled rows lead to the weekday list 1,2,3,4,5 that is checked against
                // the store at the end.
                clickRow(repeat.findViewById(R.id.list_repeat), 0);
                clickRow(repeat.findViewById(R.id.list_repeat), 6);
                waitFor(() -> true);
                repeat.findViewById(com.draronia.ablib.R.id.btn_back).performClick();
            });
            action(time);
        });
        assertEquals("09:00-18:30", text(service, R.id.server_time));
        service.findViewById(R.id.ll_user_address).performClick();
        // The address screen searches as text is typed. The first hit is clicked once results
        // arrive, and that click returns the address.
        forResult(service, RegistCueWordActivity.class, cue -> {
            type(cue, R.id.edit, "天安门");
            ListView hits = cue.findViewById(R.id.list_view);
            waitFor(() -> hits.getCount() > 0);
            clickRow(hits, 0);
        });
        assertEquals("天安门", text(service, R.id.user_address));
        service.findViewById(R.id.ll_skill).performClick();
        forResult(service, RegistSkillEditActivity.class, skills -> {
            ViewGroup container = skills.findViewById(R.id.skillContainer);
            // Skill labels load asynchronously, so the wait comes before label searches the nested
            // views by text.
            waitFor(() -> container.getChildCount() > 0);
            label(container, "台式机维修").performClick();
            label(container, "网络布线").performClick();
            action(skills);
        });
        // The chosen skills are joined with 、 on the service form.
        assertEquals("台式机维修、网络布线", text(service, R.id.skill));
        service.findViewById(R.id.commit).performClick();

        RegistSuccessActivity success = follow(RegistSuccessActivity.class);
        // The store is checked directly: review 0, the invite code as inviter, and each form field
        // in its stored form.
        Store.Engineer e = server.store.engineer(PHONE);
        assertNotNull(e);
        assertEquals(0, e.review);
        assertEquals("FS2024AB", e.inviter);
        // Gender 1 comes from the boy button, and education 5 and seniority 3 come from the picker
        // indexes above.
        assertEquals("赵工|1|1988-06-15|5|3|北京|110101198806150035", String.join("|", e.name, e.gender, e.birthday, e.education, e.seniority, e.city, e.id_number));
        // Each of the three image keys must name an upload the stub received.
        assertTrue(server.store.images.containsKey(e.thumb) && server.store.images.containsKey(e.id_front_photo) && server.store.images.containsKey(e.id_back_photo));
        assertEquals("09:00 18:30 1,2,3,4,5", e.worktimes.get(0).start_time + " " + e.worktimes.get(0).end_time + " " + e.worktimes.get(0).weekday);
        // The stored location's city reads 北京市, while the form showed 北京.
        assertEquals("天安门 北京市", e.locations.get(0).name + " " + e.locations.get(0).city);
        // The two chosen labels are stored as ability ids 1 and 4.
        assertEquals("[1, 4]", e.abilities.toString());

        action(success);
        // CLEAR_TOP brings an existing log-in screen in the task forward and finishes the screens
        // above it.
        Intent back = nextStarted();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void rejectedEngineerResubmits() throws Exception {
        // The seeded engineer is logged in. The failed screen is opened with the audit remark
        // taken from the store, as the app would pass it.
        loginAs("13800000002");
        Intent intent = new Intent().putExtra("phone", "13800000002").putExtra("audit_remark", server.store.engineer("13800000002").audit_remark);
        RegistFaildActivity failed = open(RegistFaildActivity.class, intent);
        failed.findViewById(R.id.modInfo).performClick();

        UserInfoCheckActivity info = follow(UserInfoCheckActivity.class);
        // The edit form is filled from the server's record, with education and work life shown as
        // labels.
        assertEquals("李明|310101199203080013|上海|中专|1-3年", String.join("|", text(info, R.id.user_name),
                text(info, R.id.user_id_num), text(info, R.id.user_city), text(info, R.id.user_education), text(info, R.id.work_life)));
        // A 17-digit ID number is refused with a toast and no screen starts; the 18-digit
        // replacement below passes.
        type(info, R.id.user_id_num, "31010119920308001");
        info.findViewById(R.id.btn_next).performClick();
        assertEquals("身份证号输入有误", ShadowToast.getTextOfLatestToast());
        type(info, R.id.user_id_num, "310101199203080021");
        info.findViewById(R.id.btn_next).performClick();

        RealNameCheckActivity realName = follow(RealNameCheckActivity.class);
        // This time the front comes from the gallery and the back from the camera, the reverse of
        // the new registration.
        photo(realName, R.id.btn_upload_font_photo, false);
        photo(realName, R.id.btn_uoload_photo_other, true);
        realName.findViewById(R.id.btn_next).performClick();

        ServiceSettingActivity service = follow(ServiceSettingActivity.class);
        // The service form is prefilled from the record, so commit succeeds without any field
        // being touched.
        assertEquals("09:00-18:00|人民广场|笔记本维修", text(service, R.id.server_time) + "|" + text(service, R.id.user_address) + "|" + text(service, R.id.skill));
        service.findViewById(R.id.commit).performClick();
        follow(RegistSuccessActivity.class);

        Store.Engineer e = server.store.engineer("13800000002");
        assertEquals(0, e.review);
        // The avatar was not picked again, so thumb keeps the seeded image name; the abilities
        // stay [2].
        assertEquals("310101199203080021 seedimg1 [2]", e.id_number + " " + e.thumb + " " + e.abilities);
        // Both ID photos are new uploads and differ from each other.
        assertTrue(!e.id_front_photo.startsWith("seedimg") && !e.id_back_photo.startsWith("seedimg") && !e.id_front_photo.equals(e.id_back_photo));
    }

    @Test
    public void updateFormsOpenAndGoOnAfterAReturn() throws Exception {
        // An update-mode UserInfo with only birthday, education and work life set; the info form
        // must open even though the real-name part is null.
        UserInfo user = new UserInfo();
        user.setIsUpdate(true);
        user.getUserBaseInfo().setBirthday("1992-03-08");
        user.getUserBaseInfo().setEducation("3");
        user.getUserBaseInfo().setWorkLife("2");
        user.setUserRealNameInfo(null);
        UserInfoCheckActivity info = open(UserInfoCheckActivity.class, new Intent().putExtra("userInfo", user));
        // Education code 3 is shown as 中专.
        assertEquals("中专", text(info, R.id.user_education));

        user.setUserRealNameInfo(new UserRealNameInfo());
        user.getUserRealNameInfo().setFontImgOfId("seedimg2");
        user.getUserRealNameInfo().setBackImgOfId("seedimg3");
        // Seeded photo names fill both ID sides, so a single new photo completes the form.
        RealNameCheckActivity realName = open(RealNameCheckActivity.class, new Intent().putExtra("userInfo", user));
        // After each return from the next screen, the side picked anew uploads and goes on again.
        for (int side : new int[] {R.id.btn_upload_font_photo, R.id.btn_uoload_photo_other, R.id.btn_upload_font_photo}) {
            // nextStarted consumes each start, so each pass checks a fresh start of the service
            // screen.
            photo(realName, side, false);
            realName.findViewById(R.id.btn_next).performClick();
            assertEquals(ServiceSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void phoneCheckRules() {
        PhoneCheckActivity phoneCheck = open(PhoneCheckActivity.class, new Intent());
        // A 7-digit number is refused before any SMS request.
        type(phoneCheck, R.id.et_phoneNum, "1380000");
        phoneCheck.findViewById(R.id.get_check_num).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // A short invite code never reaches the server; an unknown one (40008) is cleared.
        type(phoneCheck, R.id.et_phoneNum, PHONE);
        phoneCheck.findViewById(R.id.get_check_num).performClick();
        waitFor(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        type(phoneCheck, R.id.et_check_num, server.store.lastSmsCode(PHONE));
        // FS2024 has six characters.
        type(phoneCheck, R.id.et_inviteNum, "FS2024");
        phoneCheck.findViewById(R.id.btn_regist).performClick();
        assertEquals("请输入8位邀请码", ShadowToast.getTextOfLatestToast());
        type(phoneCheck, R.id.et_inviteNum, "ZZZZZZZZ");
        // ZZZZZZZZ passes the length rule but the server rejects it; the app empties the field and
        // shows the server's message.
        phoneCheck.findViewById(R.id.btn_regist).performClick();
        waitFor(() -> text(phoneCheck, R.id.et_inviteNum).isEmpty());
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        // Neither invite attempt left a phone marked as verified.
        assertTrue(server.store.verifiedPhones.isEmpty());

        // A registered phone (50002) goes back to log in.
        type(phoneCheck, R.id.et_phoneNum, "13800000003");
        // 13800000003 belongs to a seeded, already registered engineer.
        phoneCheck.findViewById(R.id.get_check_num).performClick();
        waitFor(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        type(phoneCheck, R.id.et_check_num, server.store.lastSmsCode("13800000003"));
        type(phoneCheck, R.id.et_inviteNum, "FS2024AB");
        phoneCheck.findViewById(R.id.btn_regist).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formsNameTheirFirstMissingField() {
        // One empty UserInfo opens all three forms, and each names only its first empty field.
        Intent intent = new Intent().putExtra("userInfo", new com.elmezo.flashservice.modle.UserInfo());
        UserInfoCheckActivity info = open(UserInfoCheckActivity.class, intent);
        info.findViewById(R.id.btn_next).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        RealNameCheckActivity realName = open(RealNameCheckActivity.class, intent);
        realName.findViewById(R.id.btn_next).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        ServiceSettingActivity service = open(ServiceSettingActivity.class, intent);
        service.findViewById(R.id.commit).performClick();
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());

        // The time screen's action is refused first with no start time. Then 18:00 to 9:00 is
        // refused with the wrong-time message, and the screen stays open.
        RegistEditTimeActivity time = open(RegistEditTimeActivity.class, new Intent());
        action(time);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        time.findViewById(R.id.start).performClick();
        pick(18, 0);
        time.findViewById(R.id.end).performClick();
        pick(9, 0);
        action(time);
        assertEquals("请输入正确的服务时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!time.isFinishing());

        // Opened with repeat "3", clicking row 3 and pressing back is refused with the choose-time
        // string, and the screen stays open.
        RepeatActivity repeat = open(RepeatActivity.class, new Intent().putExtra("repeat", "3"));
        clickRow(repeat.findViewById(R.id.list_repeat), 3);
        repeat.findViewById(com.draronia.ablib.R.id.btn_back).performClick();
        assertEquals(repeat.getString(R.string.choose_repate_time), ShadowToast.getTextOfLatestToast());
        assertTrue(!repeat.isFinishing());

        RegistSkillEditActivity skills = open(RegistSkillEditActivity.class, new Intent());
        // The labels must be loaded before the action, so the refusal comes from the empty choice
        // and not from an empty list.
        waitFor(() -> ((ViewGroup) skills.findViewById(R.id.skillContainer)).getChildCount() > 0);
        action(skills);
        assertEquals("请至少选择一个技能标签", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the container for a TextView whose text equals name, descending into
     * nested groups; returns null when no such view exists.
     */
    private static View label(ViewGroup container, String name) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = label((ViewGroup) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
