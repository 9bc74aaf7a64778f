/*
 * Tests the money screens of the personal centre: the income list and its detail, the balance with
 * its withdrawal, the withdrawal records, and the bank card choice. Most tests start from
 * centre(), follow clicks from screen to screen, and compare what is shown with the records in the
 * test server's store. Sums are kept in cents in the store and shown in yuan with two decimals.
 * scrollToEnd, keys and rows imitate a user on the paged lists and the card field. rows() relies
 * on each list having one header and one footer.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.draronia.ablib.net.VolleyCreator;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Income list and detail, balance and withdrawal, withdrawal records, bank card. */
public class AccountTest extends MyCenterScreens {

    /** The user scrolls to the last row and lets go. */
    private static void scrollToEnd(ListView list) {
        // setSelection and then idling the main looper lays the list out, so the last row is
        // visible before the scroll state is reported.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // The list's own scroll listener is read from its private field and called with
        // SCROLL_STATE_IDLE, as when the user lets go at the end.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clears the field and types the digits one by one, as on the keyboard. */
    private static void keys(Activity a, int id, String digits) {
        EditText field = (EditText) a.findViewById(id);
        field.getText().clear();
        // Appending one character at a time lets the field's formatting run on each keystroke, as
        // it would on the keyboard.
        for (char c : digits.toCharArray()) field.getText().append(c);
    }

    /** Rows of a list with one header and one footer. */
    private static int rows(ListView list) {
        // Subtracts the header and the footer, so an adapter count of 4 means 2 rows.
        return list.getAdapter().getCount() - 2;
    }

    private static String time(String secs) {
        // Seconds are turned into milliseconds and formatted in the default zone, which
        // MyCenterScreens sets to Asia/Shanghai.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(secs) * 1000));
    }

    @Test
    public void incomeListAndDetail() {
        MainActivity main = centre();
        main.findViewById(R.id.accumulated_income_layout).performClick();
        IncomeListActivity incomes = follow(IncomeListActivity.class);
        ListView list = (ListView) incomes.findViewById(R.id.list_view);
        waitFor(() -> rows(list) == 2);
        // Child 0 is the header, which shows the accumulated income of 180.00. The rows start at
        // child 1.
        assertEquals("180.00", text(list.getChildAt(0), R.id.money));
        View newest = list.getChildAt(1);
        assertEquals("120.00", text(newest, R.id.money));
        Store.Order order = server.store.order("5010");
        assertEquals(order.serial_num, text(newest, R.id.order_number));
        assertEquals(time(server.store.bills.get(1).created_at), text(newest, R.id.income_time));

        // Position 1 is the first row after the header.
        shadowOf(list).performItemClick(1);
        IncomeDetailActivity detail = follow(IncomeDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.income_root_view).getVisibility() == View.VISIBLE);
        assertEquals("120.00", text(detail, R.id.money));
        assertEquals(order.serial_num, text(detail, R.id.order_number));
        assertEquals(time(order.created_at), text(detail, R.id.order_create_time));
        assertEquals(order.location.address, text(detail, R.id.order_service_address_cue));
        action(detail);
        Intent orderDetail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), orderDetail.getComponent().getClassName());
        assertEquals("5010", orderDetail.getStringExtra("orderId"));
    }

    @Test
    public void incomeAndWithdrawalListsPageToTheEnd() {
        // 21 extra bills and withdrawals go to the front of the store's lists. Income then has 21
        // + 2 = 23 rows and records have 21 + 1 = 22, so a page size of 10 gives pages of 10, 10
        // and 3 or 2.
        for (int i = 0; i < 21; i++) {
            Store.Bill b = new Store.Bill();
            b.id = "29" + i;
            b.engineer = "101";
            b.order_id = "5012";
            b.money = 100;
            b.created_at = "1600000000";
            server.store.bills.add(0, b);
            Store.Withdrawal w = new Store.Withdrawal();
            w.id = "39" + i;
            w.engineer = "101";
            w.money = 100;
            w.created_at = "1600000000";
            server.store.withdrawals.add(0, w);
        }
        loginAs("13800000001");
        Activity[] screens = {open(IncomeListActivity.class, new Intent()), open(WithdrawalsRecordActivity.class, new Intent())};
        for (Activity screen : screens) {
            ListView list = (ListView) screen.findViewById(R.id.list_view);
            waitFor(() -> rows(list) == 10);
            // A page that fails to load is asked for again by the next scroll.
            server.store.sessions.clear();
            scrollToEnd(list);
            // Waiting for the dialog to close means the failed request has finished before the
            // test logs in again.
            waitFor(() -> !dialog().isShowing());
            loginAs("13800000001");
            scrollToEnd(list);
            waitFor(() -> rows(list) == 20);
            scrollToEnd(list);
            // The income list already had 2 rows and the records 1, so the last page brings the
            // counts to 23 and 22.
            waitFor(() -> rows(list) == 22 + (screen instanceof IncomeListActivity ? 1 : 0));
            // At the end the footer tells so, and no more page is asked for.
            scrollToEnd(list);
            // Past the last page, a scroll shows no loading dialog, because no request is sent.
            assertFalse(dialog().isShowing());
            View footer = list.getChildAt(list.getChildCount() - 1);
            assertEquals(View.VISIBLE, footer.getVisibility());
            assertNotNull(withText(footer, "没有更多了"));
            // A pull-down refresh starts again at the first page.
            Object loader = ReflectionHelpers.getField(screen, "mLoader");
            ReflectionHelpers.callInstanceMethod(loader, "pullToDownRefresh");
            waitFor(() -> !dialog().isShowing());
            assertEquals(10, rows(list));
            // After a refresh the loader is back on page one with 10 rows, and it expects more
            // pages again.
            assertTrue(ReflectionHelpers.callInstanceMethod(loader, "isHasMore"));
        }
    }

    @Test
    public void newBankCardThenWithdrawal() {
        MainActivity main = centre();
        main.findViewById(R.id.balance_layout).performClick();
        BalanceActivity balance = follow(BalanceActivity.class);
        assertEquals("130.00", text(balance, R.id.account_balance));
        assertEquals("招商银行储蓄卡 (5678)", text(balance, R.id.bank_card));

        action(balance);
        WithdrawalsRecordActivity records = follow(WithdrawalsRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_view);
        // The records list holds one record: child 0, the header, shows 50.00, and child 1 is that
        // record.
        waitFor(() -> rows(list) == 1);
        assertEquals("50.00", text(list.getChildAt(0), R.id.money));
        assertEquals("已到账", text(list.getChildAt(1), R.id.withdrawals_status));

        balance.findViewById(R.id.bank_card_layout).performClick();
        ChooseBankCardActivity card = openForResult(balance, ChooseBankCardActivity.class);
        assertEquals("张师傅", text(card, R.id.name));
        assertEquals("6225 8801 1234 5678", text(card, R.id.blank_number));
        card.findViewById(R.id.bank_card_layout).performClick();
        ChooseBankActivity banks = openForResult(card, ChooseBankActivity.class);
        shadowOf((ListView) banks.findViewById(R.id.list_blank)).performItemClick(0);
        returnTo(card, banks);
        assertEquals("工商银行储蓄卡", text(card, R.id.bank_card));
        keys(card, R.id.blank_number, "6222021234567890123");
        // The field shows the number in groups of four, 6222 0212 3456 7890 123, but the store
        // receives the digits without spaces.
        assertEquals("6222 0212 3456 7890 123", text(card, R.id.blank_number));
        card.findViewById(R.id.blank_card_save).performClick();
        waitFor(card::isFinishing);
        assertEquals("保存成功", toast());
        Store.Engineer me = server.store.engineer("101");
        assertEquals("工商银行", me.card_bank);
        assertEquals("6222021234567890123", me.card_no);
        assertEquals("张师傅", me.card_holder);
        returnTo(balance, card);
        // The balance screen shows the bank name with the last four digits of the card, here 0123.
        assertEquals("工商银行储蓄卡 (0123)", text(balance, R.id.bank_card));

        type(balance, R.id.money, "100");
        balance.findViewById(R.id.withdrawals_button).performClick();
        waitFor(balance::isFinishing);
        WithdrawalsSuccessActivity done = follow(WithdrawalsSuccessActivity.class);
        assertEquals("工商银行储蓄卡 (0123)", text(done, R.id.bank_end_card));
        assertEquals("100.00元", text(done, R.id.withdrawals_money));
        // 100 yuan is 10000 cents, taken from 13000, which leaves 3000, shown on the centre as
        // "30.00".
        assertEquals(3000, me.balance);
        Store.Withdrawal w = server.store.withdrawals.get(server.store.withdrawals.size() - 1);
        assertEquals(10000, w.money);
        assertEquals("6222021234567890123", w.card_no);
        waitFor(() -> text(main, R.id.balance).equals("30.00"));
    }

    @Test
    public void cardNumberStaysOutOfTheLogAndTheAddress() {
        List<Request<?>> sent = Collections.synchronizedList(new ArrayList<>());
        // The listener records every request that finishes on the app's Volley queue, so the
        // withdrawal request can be inspected afterwards.
        VolleyCreator.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(sent::add);
        MainActivity main = centre();
        main.findViewById(R.id.balance_layout).performClick();
        BalanceActivity balance = follow(BalanceActivity.class);
        balance.findViewById(R.id.bank_card_layout).performClick();
        ChooseBankCardActivity card = openForResult(balance, ChooseBankCardActivity.class);
        // The card already on file is saved unchanged, so 6225 8801 1234 5678 is the card used.
        card.findViewById(R.id.blank_card_save).performClick();
        waitFor(card::isFinishing);
        returnTo(balance, card);
        type(balance, R.id.money, "100");
        balance.findViewById(R.id.withdrawals_button).performClick();
        waitFor(balance::isFinishing);
        // The card number without spaces must appear in no log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, String.valueOf(item.msg).contains("6225880112345678"));
        // findFirst().get() throws if no finished request matched the withdrawal path.
        Request<?> withdrawal = sent.stream().filter(r -> r.getUrl().matches(".*/withdrawal(\\?.*)?")).findFirst().get();
        assertEquals(Request.Method.POST, withdrawal.getMethod());
        // The withdrawal is a POST, and card_no must not appear in its URL.
        assertFalse(withdrawal.getUrl().contains("card_no"));
    }

    @Test
    public void withdrawalAndBankCardChecks() {
        Store.Engineer me = server.store.engineer("101");
        // With an empty bank and card number, the balance screen has no card to withdraw to.
        me.card_bank = "";
        me.card_no = "";
        MainActivity main = centre();
        main.findViewById(R.id.balance_layout).performClick();
        BalanceActivity balance = follow(BalanceActivity.class);
        type(balance, R.id.money, "20");
        balance.findViewById(R.id.withdrawals_button).performClick();
        assertEquals("请选择银行卡", toast());

        balance.findViewById(R.id.bank_card_layout).performClick();
        ChooseBankCardActivity card = openForResult(balance, ChooseBankCardActivity.class);
        type(card, R.id.blank_number, "6222021234567890123");
        card.findViewById(R.id.blank_card_save).performClick();
        // A number without a bank is refused first. Then an empty number is refused once a bank is
        // chosen, and the store is not changed.
        assertEquals("请选择银行", toast());
        card.findViewById(R.id.bank_card_layout).performClick();
        ChooseBankActivity banks = openForResult(card, ChooseBankActivity.class);
        shadowOf((ListView) banks.findViewById(R.id.list_blank)).performItemClick(3);
        returnTo(card, banks);
        type(card, R.id.blank_number, "");
        card.findViewById(R.id.blank_card_save).performClick();
        assertEquals("请输入银行卡号", toast());
        assertEquals("", me.card_no);
        type(card, R.id.blank_number, "6217001234567890");
        card.findViewById(R.id.blank_card_save).performClick();
        waitFor(card::isFinishing);
        returnTo(balance, card);
        assertEquals("建设银行储蓄卡 (7890)", text(balance, R.id.bank_card));

        type(balance, R.id.money, "0");
        // The amount field does not accept a leading "0", so typing "0" leaves it empty.
        assertEquals("", text(balance, R.id.money));
        balance.findViewById(R.id.withdrawals_button).performClick();
        assertEquals("请输入提现金额", toast());
        type(balance, R.id.money, "131");
        balance.findViewById(R.id.withdrawals_button).performClick();
        // 131 is more than the balance of 130.00. The screen stays open, the balance stays 13000,
        // and only the one existing withdrawal is in the store.
        assertEquals("提现金额不能大于账户余额", toast());
        assertFalse(balance.isFinishing());
        assertEquals(13000, me.balance);
        assertEquals(1, server.store.withdrawals.size());
    }
}
