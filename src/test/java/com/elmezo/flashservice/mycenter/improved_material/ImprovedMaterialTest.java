/*
 * Robolectric tests of the improved material overview, whose four fragments show skill labels,
 * work experience, project experience and credentials, and of the edit screens each section opens.
 * A typical test opens the overview, moves to a section's list screen or form, and saves through
 * the form's action. It then checks three places: the stub server's store, the list screen's
 * adapter and the overview's timeline rows. List screens are held in an ActivityController, so the
 * form's return, started with CLEAR_TOP and SINGLE_TOP, can be delivered to the same list as a new
 * intent. Dates are picked by index and checked as epoch seconds for the first of the month at
 * UTC+8. The last tests open forms from empty intents to check their validation, then check
 * fragment recreation and a failed load.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.mycenter.MyCenterScreens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The improved material overview, skill labels, work and project experience, credentials. */
public class ImprovedMaterialTest extends MyCenterScreens {

    /**
     * Returns once the credential section has inflated its add panel, the point at which the tests
     * start reading the overview's sections.
     */
    private ImprovedMaterialActivity material() {
        centre().findViewById(R.id.to_impove_material).performClick();
        ImprovedMaterialActivity material = follow(ImprovedMaterialActivity.class);
        waitFor(() -> material.findViewById(R.id.credential_fragment).findViewById(R.id.add_button_panel) != null);
        return material;
    }

    private static View section(Activity material, int fragment) {
        return material.findViewById(fragment);
    }

    /**
     * Counts the child views a section draws on its timeline, one per work, project or credential
     * entry in these tests.
     */
    private static int rows(Activity material, int fragment) {
        return ((ViewGroup) section(material, fragment).findViewById(R.id.timeline)).getChildCount();
    }

    /** A list screen kept alive, so that a later start of it with CLEAR_TOP|SINGLE_TOP reaches it as a new intent. */
    private static <T extends Activity> ActivityController<T> listScreen(Class<T> screen) {
        // The list screen is built from the intent the previous screen started, so it gets the
        // same extras a real launch would.
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // Idling the main looper lets the list's first load run before the caller reads its
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static ListView list(Activity screen) {
        // The pull-to-refresh widget wraps the list; the adapter and items live on the inner
        // ListView it returns.
        return ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
    }

    /** Row i as the list's adapter makes it (the screen shows only the first rows). */
    private static View row(ListView list, int i) {
        // Passing no recycled view makes the adapter build a fresh view for any position, whether
        // or not that row is laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static void returnToList(Activity form, ActivityController<?> list) {
        // The form finishes and starts the list again; both are checked before that intent is
        // handed on.
        waitFor(form::isFinishing);
        Intent back = nextStarted();
        assertEquals(list.get().getClass().getName(), back.getComponent().getClassName());
        // Exactly these two flags, so the list activity under the form is reused instead of a new
        // one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Delivered through the controller, the intent reaches the same list instance, so the
        // ListView the test holds stays the one that reloads.
        list.newIntent(back);
        // The list reloads from the server (its progress dialog shows until the answer).
        waitFor(() -> !dialog().isShowing());
    }

    /**
     * Writes straight into the row's value text view; the stored values below show the form reads
     * it back on save.
     */
    private static void field(Activity form, int row, String text) {
        ((TextView) form.findViewById(row).findViewById(R.id.value)).setText(text);
    }

    /** Picks a month in the picker that a touch on the row's field opens. */
    private static void month(Activity form, int row, int year, int month) {
        // Example: year 2010, month 3 picks indices 60 and 2, which the form shows as 2010.03.
        touch(form.findViewById(row).findViewById(R.id.value));
        pick(year - 1950, month - 1);
    }

    private static String secs(int year, int month) {
        // Midnight on the first of the month at UTC+8, as epoch seconds in a string, the form in
        // which the store keeps dates; secs(1970, 1) is -28800.
        return String.valueOf(LocalDate.of(year, month, 1).atStartOfDay(ZoneOffset.ofHours(8)).toEpochSecond());
    }

    /** Confirms the list screen's delete question. */
    private static void confirm(String message) {
        // The delete question is a support-library AlertDialog; its message view must match
        // exactly before the positive button confirms it.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) dialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The seeded overview has skill labels, two work entries, one project and no credentials, so
     * the credential section shows its add panel.
     */
    @Test
    public void overviewAndSkillLabels() {
        ImprovedMaterialActivity material = material();
        View skills = section(material, R.id.skills_fragment);
        assertNotNull(withText(skills, "台式机维修"));
        assertNotNull(withText(skills, "路由器配置"));
        assertEquals(2, rows(material, R.id.work_experices_fragment));
        assertEquals(1, rows(material, R.id.project_experices_fragment));
        assertEquals(View.VISIBLE, section(material, R.id.credential_fragment).findViewById(R.id.add_button_panel).getVisibility());

        skills.findViewById(R.id.edit).performClick();
        SkillEditUploadActivity edit = follow(SkillEditUploadActivity.class);
        // The edit screen loads its labels after opening; a click toggles a label, here turning
        // 打印机维修 on and 系统安装 off.
        waitFor(() -> withText(edit.findViewById(R.id.skillContainer), "打印机维修") != null);
        withText(edit.findViewById(R.id.skillContainer), "打印机维修").performClick();
        withText(edit.findViewById(R.id.skillContainer), "系统安装").performClick();
        action(edit);
        waitFor(() -> "保存成功".equals(toast()));
        // The stored abilities are label ids, in this order after the edit.
        assertEquals(List.of(1, 4, 5, 7), server.store.engineer("101").abilities);
        // One second of main-looper time passes before the edit screen is expected to be
        // finishing, so a delayed close after the toast is covered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(edit.isFinishing());
        // The overview's skill section refreshes by itself, without the test reopening it.
        waitFor(() -> withText(skills, "打印机维修") != null);
        assertEquals(null, withText(skills, "系统安装"));
    }

    /**
     * The added entry must land third in the store, the list and the overview; then the open-ended
     * entry is edited and the first one deleted.
     */
    @Test
    public void workExperienceAddEditDelete() {
        ImprovedMaterialActivity material = material();
        section(material, R.id.work_experices_fragment).findViewById(R.id.edit).performClick();
        ActivityController<WorkExperienceListEditActivity> listScreen = listScreen(WorkExperienceListEditActivity.class);
        ListView list = list(listScreen.get());
        assertEquals(2, list.getAdapter().getCount());

        listScreen.get().findViewById(R.id.add_button).performClick();
        WorkExperienceAddAndEditActivity form = follow(WorkExperienceAddAndEditActivity.class);
        field(form, R.id.id0, "北京云维技术有限公司");
        field(form, R.id.id1, "驻场工程师");
        month(form, R.id.id2, 2010, 3);
        month(form, R.id.id3, 2012, 6);
        assertEquals("2010.03入职", text(form.findViewById(R.id.id2), R.id.value));
        assertEquals("2012.06离职", text(form.findViewById(R.id.id3), R.id.value));
        ((TextView) form.findViewById(R.id.content)).setText("负责机房设备巡检");
        action(form);
        returnToList(form, listScreen);
        assertEquals("保存成功", toast());
        // The store's list is the live one, so later checks on stored see edits and deletes
        // without fetching it again.
        List<Store.WorkExp> stored = server.store.engineer("101").workexps;
        assertEquals(3, list.getAdapter().getCount());
        waitFor(() -> rows(material, R.id.work_experices_fragment) == 3);
        Store.WorkExp added = stored.get(2);
        assertEquals("北京云维技术有限公司", added.company_name);
        assertEquals("驻场工程师", added.company_role);
        assertEquals("负责机房设备巡检", added.job_content);
        // Both dates are stored as epoch-second strings, matching secs().
        assertEquals(secs(2010, 3), added.entry_date);
        assertEquals(secs(2012, 6), added.leave_date);

        // Edit the open-ended one: it keeps its dates, the role changes.
        row(list, 1).findViewById(R.id.edit).performClick();
        // Row 1 is the open-ended entry: its end shows 至今 and is stored as "-1", and a save that
        // changes only the role must keep that "-1".
        form = follow(WorkExperienceAddAndEditActivity.class);
        assertEquals("至今", text(form.findViewById(R.id.id3), R.id.value));
        field(form, R.id.id1, "技术主管");
        action(form);
        returnToList(form, listScreen);
        // The list row is rebuilt from reloaded data and shows the role after its label prefix.
        assertEquals("职位名称: 技术主管", text(row(list, 1), R.id.work_position));
        assertEquals("技术主管", stored.get(1).company_role);
        assertEquals("-1", stored.get(1).leave_date);

        // After the confirmed delete, the entry with id 1004 moves to the front and the overview
        // drops to two rows.
        row(list, 0).findViewById(R.id.delete).performClick();
        confirm("删除此工作经验将无法恢复，确认删除吗？");
        waitFor(() -> stored.size() == 2 && list.getAdapter().getCount() == 2);
        assertEquals("删除成功", toast());
        assertEquals("1004", stored.get(0).id);
        waitFor(() -> rows(material, R.id.work_experices_fragment) == 2);
    }

    /**
     * One seeded project: the added one becomes second, row 0 is then edited, and the new row 1 is
     * deleted.
     */
    @Test
    public void projectExperienceAddEditDelete() {
        ImprovedMaterialActivity material = material();
        section(material, R.id.project_experices_fragment).findViewById(R.id.edit).performClick();
        ActivityController<ProjectExperienceListEditActivity> listScreen = listScreen(ProjectExperienceListEditActivity.class);
        ListView list = list(listScreen.get());
        assertEquals(1, list.getAdapter().getCount());

        listScreen.get().findViewById(R.id.add_button).performClick();
        ProjectExperienceAddAndEditActivity form = follow(ProjectExperienceAddAndEditActivity.class);
        field(form, R.id.id0, "医院信息系统迁移");
        field(form, R.id.id1, "网络实施");
        month(form, R.id.id2, 2021, 1);
        month(form, R.id.id3, 2021, 9);
        ((TextView) form.findViewById(R.id.content)).setText("迁移两百台终端");
        action(form);
        returnToList(form, listScreen);
        List<Store.ProjectExp> stored = server.store.engineer("101").projectexps;
        assertEquals(2, list.getAdapter().getCount());
        waitFor(() -> rows(material, R.id.project_experices_fragment) == 2);
        Store.ProjectExp added = stored.get(1);
        assertEquals("医院信息系统迁移", added.project_name);
        assertEquals("网络实施", added.job);
        assertEquals("迁移两百台终端", added.project_desc);
        assertEquals(secs(2021, 1), added.start_date);
        assertEquals(secs(2021, 9), added.end_date);

        row(list, 0).findViewById(R.id.edit).performClick();
        form = follow(ProjectExperienceAddAndEditActivity.class);
        ((TextView) form.findViewById(R.id.content)).setText("完成三十个网点的改造");
        action(form);
        returnToList(form, listScreen);
        // Only the description changed; the list shows it after a "项目描述:" prefix followed by two
        // spaces.
        assertEquals("项目描述:  完成三十个网点的改造", text(row(list, 0), R.id.work_content));
        assertEquals("完成三十个网点的改造", stored.get(0).project_desc);

        row(list, 1).findViewById(R.id.delete).performClick();
        // The delete click alone changes nothing; the store keeps both projects until the question
        // is confirmed.
        assertEquals(2, stored.size());
        confirm("删除此项目经验将无法恢复，确认删除吗？");
        waitFor(() -> stored.size() == 1 && list.getAdapter().getCount() == 1);
        waitFor(() -> rows(material, R.id.project_experices_fragment) == 1);
    }

    /** The camera app's answer: a small real JPEG written where the app asked for the photo. */
    private static void takePhoto(Activity form) throws Exception {
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.add_button).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the choice dialog leads to the camera, as the capture intent checked next
        // shows.
        shadowOf(choose).clickOnItem(0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT is the Uri the app wants the photo written to; its last segment is the file
        // name used below.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // A 64x48 image with a filled square, enough for a real JPEG the app can decode and
        // upload.
        image.getGraphics().fillRect(8, 8, 20, 20);
        // The file behind the app's FileProvider address (xml/ab_file_paths: "ab_pictures").
        assertEquals("ab_pictures", photo.getPathSegments().get(0));
        ImageIO.write(image, "jpg", new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()));
        // With the file already in place, the camera's answer is only RESULT_OK with no data
        // intent.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Credentials start empty, so the first one is added from the overview's add panel; saving
     * then opens the credential list, which the test uses for edit and delete.
     */
    @Test
    public void credentialAddEditDelete() throws Exception {
        ImprovedMaterialActivity material = material();
        section(material, R.id.credential_fragment).findViewById(R.id.add_button_panel).performClick();
        CredentialAddAndEditActivity form = follow(CredentialAddAndEditActivity.class);
        month(form, R.id.id0, 2019, 7);
        field(form, R.id.id1, "网络工程师证书");
        takePhoto(form);
        action(form);
        waitFor(form::isFinishing);
        assertEquals("保存成功", toast());
        List<Store.Certificate> stored = server.store.engineer("101").certificates;
        assertEquals(1, stored.size());
        assertEquals("网络工程师证书", stored.get(0).name);
        assertEquals(secs(2019, 7), stored.get(0).issue_at);
        // The certificate refers to an uploaded image by key, and the JPEG from takePhoto must
        // have arrived as non-empty bytes.
        byte[] uploaded = server.store.images.get(stored.get(0).photo).data;
        assertTrue(uploaded.length > 0);
        waitFor(() -> section(material, R.id.credential_fragment).findViewById(R.id.material_container).getVisibility() == View.VISIBLE);
        assertNotNull(withText(section(material, R.id.credential_fragment), "证书名称: 网络工程师证书"));

        // Saving the first credential from the overview starts the credential list screen, taken
        // here from the next started intent.
        ActivityController<CredentialListEditActivity> listScreen = listScreen(CredentialListEditActivity.class);
        ListView list = list(listScreen.get());
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("2019.07", text(row(list, 0), R.id.auto_time));

        row(list, 0).findViewById(R.id.edit).performClick();
        form = follow(CredentialAddAndEditActivity.class);
        field(form, R.id.id1, "高级网络工程师证书");
        action(form);
        returnToList(form, listScreen);
        assertEquals("证书名称: 高级网络工程师证书", text(row(list, 0), R.id.credential_name));
        assertEquals("高级网络工程师证书", stored.get(0).name);
        // Changing only the name keeps the issue date the form loaded.
        assertEquals(secs(2019, 7), stored.get(0).issue_at);

        row(list, 0).findViewById(R.id.delete).performClick();
        confirm("删除此证书将无法恢复，确认删除吗？");
        waitFor(() -> stored.isEmpty() && list.getAdapter().getCount() == 0);
        // With the last credential gone, the overview falls back to its add panel.
        waitFor(() -> section(material, R.id.credential_fragment).findViewById(R.id.add_button_panel).getVisibility() == View.VISIBLE);
    }

    /**
     * Forms opened from empty intents act as new entries; each save is refused, and the store
     * keeps its seeded counts.
     */
    @Test
    public void materialFormChecks() throws Exception {
        loginAs("13800000001");
        Store.Engineer me = server.store.engineer("101");
        WorkExperienceAddAndEditActivity work = open(WorkExperienceAddAndEditActivity.class, new Intent());
        field(work, R.id.id1, "驻场工程师");
        action(work);
        assertEquals("请输入公司名称", toast());
        field(work, R.id.id0, "北京云维技术有限公司");
        month(work, R.id.id2, 2015, 5);
        // The end month is before the start (2015.05 to 2014.01), so the save is refused, nothing
        // is sent and the form stays open.
        month(work, R.id.id3, 2014, 1);
        ((TextView) work.findViewById(R.id.content)).setText("负责机房设备巡检");
        action(work);
        waitFor(() -> "开始时间不能晚于结束时间".equals(toast()));
        assertEquals(2, me.workexps.size());
        assertTrue(!work.isFinishing());

        ProjectExperienceAddAndEditActivity project = open(ProjectExperienceAddAndEditActivity.class, new Intent());
        action(project);
        assertEquals("请输入项目名称", toast());

        CredentialAddAndEditActivity credential = open(CredentialAddAndEditActivity.class, new Intent());
        month(credential, R.id.id0, 2019, 7);
        field(credential, R.id.id1, "网络工程师证书");
        action(credential);
        assertEquals("请上传证书照片", toast());

        // An empty selectSkill list; the screen's right side settles at one child, and saving with
        // no label chosen is refused.
        Intent skills = new Intent().putParcelableArrayListExtra("selectSkill", new java.util.ArrayList<>());
        SkillEditUploadActivity skill = open(SkillEditUploadActivity.class, skills);
        waitFor(() -> skill.getRightViewGroup().getChildCount() == 1);
        action(skill);
        assertEquals("请至少选择一个技能标签", toast());
        // Still four abilities and no certificates after all the refused saves.
        assertEquals(4, me.abilities.size());
        assertEquals(0, me.certificates.size());
    }

    /**
     * Recreating the overview must not add a second set of fragments: the count stays at four and
     * the work timeline is not doubled.
     */
    @Test
    public void recreatedOverviewHoldsEachSectionOnce() {
        loginAs("13800000001");
        ActivityController<ImprovedMaterialActivity> c = Robolectric.buildActivity(ImprovedMaterialActivity.class, new Intent()).setup();
        waitFor(() -> c.get().getSupportFragmentManager().getFragments().size() == 4);
        c.recreate();
        waitFor(() -> !dialog().isShowing());
        assertEquals(4, c.get().getSupportFragmentManager().getFragments().size());
        assertEquals(2, rows(c.get(), R.id.work_experices_fragment));
    }

    /**
     * With the server stopped, both experience list screens show the network toast once their
     * progress dialog closes.
     */
    @Test
    public void experienceListsTellAFailedLoad() {
        loginAs("13800000001");
        server.stop();
        for (Class<? extends Activity> screen : List.of(ProjectExperienceListEditActivity.class, WorkExperienceListEditActivity.class)) {
            // Reset so the first screen's toast cannot satisfy the second screen's check.
            ShadowToast.reset();
            open(screen, new Intent());
            waitFor(() -> !dialog().isShowing());
            assertEquals("网络不给力，请检查设置后再试", toast());
        }
    }
}
