/*
 * Walks the service-time and service-address screens reached from the personal centre. It adds,
 * edits and deletes entries and checks both the rows shown and the records the stub server keeps
 * for engineer "101". Each change is made on a child screen. The test then waits for the child to
 * finish and for the list to show the new rows. A separate test covers the time form's refusals: a
 * missing start or end, an end before the start, and no repeat day left.
 */
package com.elmezo.flashservice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.mycenter.MyCenterScreens;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service times and service addresses, from their rows in the personal centre. */
public class ServiceTimeAndAddressTest extends MyCenterScreens {

    /** Taps the day and lets the list redraw, as between a user's taps. */
    private static void tap(ListView days, int day) {
        // The shadow clicks the day row through the list's item listener. Idling the main looper
        // afterwards lets the row's checked state redraw before the next tap.
        shadowOf(days).performItemClick(day);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmDelete() {
        // The first child of the dialog's content view is taken as the delete choice, so a change
        // to the dialog's layout changes what this presses.
        Dialog d = dialog();
        ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void serviceTimesAddEditDelete() {
        centre().findViewById(R.id.service_time).performClick();
        SetTimeActivity times = follow(SetTimeActivity.class);
        ListView list = (ListView) times.findViewById(R.id.list_times);
        // The server starts with one window, 08:00-20:00 on weekdays.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("08:00-20:00", text(list.getChildAt(0), R.id.hour_time));
        assertEquals("周一 周二 周三 周四 周五", text(list.getChildAt(0), R.id.day_time));

        times.findViewById(R.id.add_button).performClick();
        SettingEditTimeActivity edit = openForResult(times, SettingEditTimeActivity.class);
        assertEquals("每天", text(edit, R.id.repeat_day));
        edit.findViewById(R.id.start).performClick();
        pick(9, 0);
        edit.findViewById(R.id.end).performClick();
        pick(18, 30);
        edit.findViewById(R.id.repeat).performClick();
        RepeatActivity repeat = openForResult(edit, RepeatActivity.class);
        ListView days = (ListView) repeat.findViewById(R.id.list_repeat);
        // Starting from every day, tapping rows 0 and 6 clears them. The five days left show as 周一
        // to 周五 and are stored as "1,2,3,4,5".
        tap(days, 0);
        tap(days, 6);
        repeat.findViewById(R.id.btn_back).performClick();
        returnTo(edit, repeat);
        assertEquals("周一 周二 周三 周四 周五", text(edit, R.id.repeat_day));
        action(edit);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", toast());
        returnTo(times, edit);
        waitFor(() -> list.getChildCount() == 2);
        // The new window is appended, so it is index 1 of the stored list.
        List<Store.WorkTime> stored = server.store.engineer("101").worktimes;
        assertEquals("09:00", stored.get(1).start_time);
        assertEquals("18:30", stored.get(1).end_time);
        assertEquals("1,2,3,4,5", stored.get(1).weekday);

        // Edit the first window: only Saturday, to 12:00.
        shadowOf(list).performItemClick(0);
        edit = openForResult(times, SettingEditTimeActivity.class);
        assertEquals("08:00", text(edit, R.id.start_time));
        edit.findViewById(R.id.end).performClick();
        pick(12, 0);
        edit.findViewById(R.id.repeat).performClick();
        repeat = openForResult(edit, RepeatActivity.class);
        days = (ListView) repeat.findViewById(R.id.list_repeat);
        // Rows 1 to 5 are the window's current days, so tapping rows 1 to 6 leaves only row 6. It
        // shows as 周六 and is stored as "6".
        for (int day = 1; day <= 6; day++) tap(days, day);
        repeat.findViewById(R.id.btn_back).performClick();
        returnTo(edit, repeat);
        action(edit);
        waitFor(edit::isFinishing);
        returnTo(times, edit);
        waitFor(() -> text(list.getChildAt(0), R.id.hour_time).equals("08:00-12:00"));
        assertEquals("周六", text(list.getChildAt(0), R.id.day_time));
        assertEquals("6", stored.get(0).weekday);

        // A long press asks first; the tap on 删除 deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The long press alone deletes nothing: both windows remain until the dialog choice is
        // tapped.
        assertEquals(2, stored.size());
        confirmDelete();
        // The test waits for both the server record and the list, since the list redraws only
        // after the server's answer.
        waitFor(() -> stored.size() == 1 && list.getChildCount() == 1);
        assertEquals("删除成功", toast());
        // The remaining row is the window added first in this test.
        assertEquals("09:00-18:30", text(list.getChildAt(0), R.id.hour_time));
    }

    @Test
    public void serviceTimeFormChecks() {
        loginAs("13800000001");
        // The form is opened on its own. Each save attempt checks the next rule in turn: start
        // set, end set, end after start.
        SettingEditTimeActivity edit = open(SettingEditTimeActivity.class, new Intent());
        action(edit);
        assertEquals("请选择开始时间", toast());
        edit.findViewById(R.id.start).performClick();
        pick(18, 0);
        action(edit);
        assertEquals("请选择结束时间", toast());
        edit.findViewById(R.id.end).performClick();
        // 18:00 to 09:00 ends before it starts, so the save is refused and the form stays open.
        pick(9, 0);
        action(edit);
        assertEquals("请输入正确的服务时间", toast());
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.repeat).performClick();
        RepeatActivity repeat = openForResult(edit, RepeatActivity.class);
        ListView days = (ListView) repeat.findViewById(R.id.list_repeat);
        // Starting from every day, tapping all seven rows clears them, and backing out with no day
        // left is refused.
        for (int day = 0; day <= 6; day++) tap(days, day);
        repeat.findViewById(R.id.btn_back).performClick();
        assertEquals("请选择重复时间", toast());
        assertFalse(repeat.isFinishing());
        // None of the refused attempts reached the server: the engineer keeps its one starting
        // window.
        assertEquals(1, server.store.engineer("101").worktimes.size());
    }

    @Test
    public void addressesAddEditDelete() {
        centre().findViewById(R.id.address).performClick();
        ManageAddsActivity adds = follow(ManageAddsActivity.class);
        ListView list = (ListView) adds.findViewById(R.id.list_adds);
        waitFor(() -> list.getChildCount() == 1);
        // The server starts with one address.
        assertEquals("望京SOHO", text(list.getChildAt(0), R.id.word));

        adds.findViewById(R.id.add_button).performClick();
        SettingCueWordActivity cue = openForResult(adds, SettingCueWordActivity.class);
        ((EditText) cue.findViewById(R.id.edit)).setText("大学");
        ListView hits = (ListView) cue.findViewById(R.id.list_view);
        // The typed keyword brings back two hits, and the second one is picked.
        waitFor(() -> hits.getChildCount() == 2);
        assertEquals("清华大学", text(hits.getChildAt(1), R.id.title));
        // Picking a hit saves it at once and closes the search screen.
        shadowOf(hits).performItemClick(1);
        waitFor(cue::isFinishing);
        assertEquals("保存成功", toast());
        returnTo(adds, cue);
        waitFor(() -> list.getChildCount() == 2);
        List<Store.Place> stored = server.store.engineer("101").locations;
        assertEquals("清华大学", stored.get(1).name);
        assertEquals("北京市海淀区双清路30号", stored.get(1).address);
        // The stored record keeps the hit's name, address and coordinates, with the latitude as a
        // string.
        assertEquals("40.003", stored.get(1).latitude);

        // Tapping an address searches again from its name; the hit replaces it.
        shadowOf(list).performItemClick(0);
        cue = openForResult(adds, SettingCueWordActivity.class);
        // The search field is prefilled with the tapped address's name.
        assertEquals("望京SOHO", ((EditText) cue.findViewById(R.id.edit)).getText().toString());
        ((EditText) cue.findViewById(R.id.edit)).setText("北京南站");
        ListView found = (ListView) cue.findViewById(R.id.list_view);
        waitFor(() -> found.getChildCount() == 1);
        shadowOf(found).performItemClick(0);
        waitFor(cue::isFinishing);
        returnTo(adds, cue);
        waitFor(() -> text(list.getChildAt(0), R.id.word).equals("北京南站"));
        // The id is unchanged, so the edit replaced the record in place rather than adding a new
        // one.
        assertEquals("1002", stored.get(0).id);
        assertEquals("北京市丰台区永外大街车站路12号", stored.get(0).address);

        // The second address, the one added in this test, is the one deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        confirmDelete();
        waitFor(() -> stored.size() == 1 && list.getChildCount() == 1);
        assertEquals("删除成功", toast());
        // The edited first address is the one that remains.
        assertEquals("北京南站", stored.get(0).name);
    }
}
