/*
 * Robolectric tests of the engineer's card and of the profile form opened from it, run against a
 * stub server whose store the tests both read and change directly. Each test reaches the card from
 * the main screen's head area or from a hand-built USER_INFO intent. It then opens
 * ModifyDataActivity for a result through the card's action. Edits go through index-based pickers,
 * typed fields and confirmation dialogs. Successful saves are checked in the server store, and
 * once also in the result the form hands back. Store changes made before the form opens decide
 * what it loads and what a refused save must leave untouched.
 */
package com.elmezo.flashservice.mycenter;

import android.content.DialogInterface;
import android.content.Intent;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.CityActivity;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.modle.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My card, sharing the invitation, and editing the profile from the card. */
public class ProfileTest extends MyCenterScreens {

    /**
     * Reaches the card the way a user does, by tapping the head area of the screen centre()
     * returns, so the card shows the profile that screen loaded.
     */
    private MyCardActivity card() {
        MainActivity main = centre();
        main.findViewById(R.id.head_layout).performClick();
        return follow(MyCardActivity.class);
    }

    /**
     * The form is opened for a result from the card, which lets a test finish it and hand the
     * outcome back to the card with returnTo.
     */
    private ModifyDataActivity modify(MyCardActivity card) {
        action(card);
        return openForResult(card, ModifyDataActivity.class);
    }

    @Test
    public void cardShowsProfileAndSharesInvitation() {
        // The invite code shown here is the same one the share text must carry below.
        MyCardActivity card = card();
        assertEquals("张师傅", text(card, R.id.name));
        assertEquals("FS2024AB", text(card, R.id.invite_code));
        assertEquals("13800000001", text(card, R.id.phone));
        assertEquals("W101", text(card, R.id.huhang_id));
        assertEquals("110101198806150011", text(card, R.id.id_card));

        card.findViewById(R.id.sharebutton).performClick();
        // Sharing goes out as a system chooser; the real send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请你成为服务工程师", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("FS2024AB，助力工程师小伙伴赢大奖！"));
        // The text ends with an invite page link whose promo_code query repeats the code.
        assertTrue(text, text.endsWith("invite.html?promo_code=FS2024AB"));
        assertEquals("SINA 分享成功啦", toast());

        // Backing out of 修改资料 is no cancelled share.
        ModifyDataActivity modify = modify(card);
        // finish() without setResult leaves the card a cancelled result; the toast afterwards must
        // still be the earlier one, so nothing new was shown.
        modify.finish();
        returnTo(card, modify);
        assertEquals("SINA 分享成功啦", toast());
    }

    /**
     * A UserInfo with null base info: the card still opens, sharing shows no toast at all, and the
     * form opens empty but its pickers still work.
     */
    @Test
    public void cardWithoutBaseInfoSharesNothingAndEditsAnEmptyForm() {
        UserInfo info = new UserInfo();
        info.setUserBaseInfo(null);
        MyCardActivity card = open(MyCardActivity.class, new Intent().putExtra("USER_INFO", info));
        card.findViewById(R.id.sharebutton).performClick();
        assertNull(toast());
        ModifyDataActivity modify = modify(card);
        modify.findViewById(R.id.education_layout).performClick();
        pick(4);
        assertEquals("本科", text(modify, R.id.modify_data_education));
    }

    /**
     * Full edit with a supplier binding, checked in the store and in the result the form returns.
     */
    @Test
    public void editProfileBindsSupplier() {
        MyCardActivity card = card();
        ModifyDataActivity modify = modify(card);
        // The form starts from the engineer's current values before any pick.
        assertEquals("大专", text(modify, R.id.modify_data_education));
        assertEquals("3-5年", text(modify, R.id.modify_data_work));
        assertEquals("北京", text(modify, R.id.modify_data_city));

        modify.findViewById(R.id.age_layout).performClick();
        // Picker indices, not values: the year list starts at 1950 and month and day count from
        // zero, so (40, 4, 19) gives 1990-05-20, the birthday checked in the store below.
        pick(1990 - 1950, 4, 19);
        modify.findViewById(R.id.education_layout).performClick();
        // Education and work pickers are index-based too, and the store keeps index plus one:
        // education 4 shows 本科 and is stored as "5", work 3 shows 5年以上 and is stored as "4".
        pick(4);
        modify.findViewById(R.id.work_layout).performClick();
        pick(3);
        assertEquals("本科", text(modify, R.id.modify_data_education));
        assertEquals("5年以上", text(modify, R.id.modify_data_work));
        modify.findViewById(R.id.city_layout).performClick();
        // The city is chosen on CityActivity, started for a result, so the request is taken from
        // the shadow and answered with CityActivity.RESULT_CODE.
        ShadowActivity.IntentForResult cityIntent = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), cityIntent.intent.getComponent().getClassName());
        // The city list is a screen of its own: its answer comes back as the system hands it over.
        shadowOf(modify).receiveResult(cityIntent.intent, CityActivity.RESULT_CODE, new Intent().putExtra("city", "上海"));
        assertEquals("上海", text(modify, R.id.modify_data_city));

        // With a supplier number entered, saving first asks the binding question, and only the
        // positive button lets the save reach the server.
        type(modify, R.id.supplier_number, "SP000001");
        modify.findViewById(R.id.save).performClick();
        alert("绑定供应商后，将无法查看个人账户信息，确定绑定吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(modify::isFinishing);
        assertEquals("保存成功", toast());

        // The store holds codes rather than labels, and binding a supplier leaves the huhang id
        // empty where the card showed W101.
        Store.Engineer e = server.store.engineer("101");
        assertEquals("1990-05-20", e.birthday);
        assertEquals("5", e.education);
        assertEquals("4", e.seniority);
        assertEquals("上海", e.city);
        assertEquals("SP000001", e.supplier_no);
        assertEquals("", e.huhang_id);
        // The form also hands the edited UserBaseInfo back to its caller with RESULT_OK.
        assertEquals(ModifyDataActivity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("本科", ((UserBaseInfo) shadowOf(modify).getResultIntent().getParcelableExtra("userbaseinfo")).getEducation());
    }

    @Test
    public void profileFormChecks() {
        // Store edits before opening the form: an empty education makes the first save fail in the
        // form, and an existing supplier number makes a different one need confirmation.
        Store.Engineer e = server.store.engineer("101");
        e.education = "";
        e.supplier_no = "SP000001";
        ModifyDataActivity modify = modify(card());
        modify.findViewById(R.id.save).performClick();
        assertEquals("请输入最高学历", toast());
        modify.findViewById(R.id.education_layout).performClick();
        pick(3);

        // Both a huhang id and a supplier number are filled in here, which the form refuses before
        // asking anything.
        type(modify, R.id.huhang_id, "HH000001");
        modify.findViewById(R.id.save).performClick();
        assertEquals("只能输入护航工号和供应商编码其中的一项", toast());

        type(modify, R.id.huhang_id, "");
        type(modify, R.id.supplier_number, "SP000002");
        modify.findViewById(R.id.save).performClick();
        // Declining the supplier switch leaves the form open and sends nothing.
        alert("输入的供应商编码与旧的供应商不一致，确定更换新的供应商吗？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        type(modify, R.id.supplier_number, "");
        // An unknown huhang id is refused by the server rather than the form, hence the wait for
        // the toast; the store still holds the old supplier and the empty education.
        type(modify, R.id.huhang_id, "HH999999");
        modify.findViewById(R.id.save).performClick();
        waitFor(() -> "护航工号无效".equals(toast()));
        assertEquals("SP000001", e.supplier_no);
        assertEquals("", e.education);

        type(modify, R.id.huhang_id, "HH000001");
        modify.findViewById(R.id.save).performClick();
        waitFor(modify::isFinishing);
        // Untouched fields keep their codes; the huhang id replaces the supplier.
        assertEquals("保存成功", toast());
        // Education "4" comes from pick(3) earlier in this test, that is, index plus one.
        assertEquals("4", e.education);
        assertEquals("3", e.seniority);
        assertEquals("1988-06-15", e.birthday);
        assertEquals("北京", e.city);
        assertEquals("HH000001", e.huhang_id);
        assertEquals("", e.supplier_no);
    }

    /**
     * A declined supplier switch must not be remembered: the second save asks the same question
     * again, and the store keeps SP000001.
     */
    @Test
    public void cancelledSupplierSwitchIsAskedAgain() {
        Store.Engineer e = server.store.engineer("101");
        e.supplier_no = "SP000001";
        ModifyDataActivity modify = modify(card());
        type(modify, R.id.supplier_number, "SP000002");
        for (int i = 0; i < 2; i++) {
            // Reset so that alert() finds the dialog of this round's save, not the one already
            // answered.
            ShadowAlertDialog.reset();
            modify.findViewById(R.id.save).performClick();
            alert("输入的供应商编码与旧的供应商不一致，确定更换新的供应商吗？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        assertEquals("SP000001", e.supplier_no);
    }
}
