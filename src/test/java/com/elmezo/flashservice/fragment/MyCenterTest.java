/*
 * Robolectric tests of the personal centre tab on the main screen, built on the helpers in
 * MyCenterScreens. centre() logs in engineer 101 and opens the tab. The first test checks the
 * profile figures the server sent, then clicks each row in turn. It pairs each row with the
 * activity that the click must start. The second test switches tabs back and forth before sending
 * the reload broadcast, then checks that one receiver answers it and that the shown balance
 * follows the server.
 */
package com.elmezo.flashservice.fragment;

import android.app.Dialog;
import android.content.Intent;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.activity.ManageAddsActivity;
import com.elmezo.flashservice.activity.SetTimeActivity;
import com.elmezo.flashservice.mycenter.BalanceActivity;
import com.elmezo.flashservice.mycenter.ChooseExaminationActivity;
import com.elmezo.flashservice.mycenter.FeedBackActivity;
import com.elmezo.flashservice.mycenter.IncomeListActivity;
import com.elmezo.flashservice.mycenter.MyCardActivity;
import com.elmezo.flashservice.mycenter.MyCenterScreens;
import com.elmezo.flashservice.mycenter.MyPerformanceActivity;
import com.elmezo.flashservice.mycenter.improved_material.ImprovedMaterialActivity;
import com.elmezo.flashservice.web.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre tab, its rows and its reload on the "mycenter" broadcast. */
public class MyCenterTest extends MyCenterScreens {

    @Test
    public void centreShowsProfileAndOpensEachRow() {
        MainActivity main = centre();
        assertEquals("130.00", text(main, R.id.balance));
        assertEquals("180.00", text(main, R.id.accumulated_income));
        assertEquals("4.7", text(main, R.id.level));
        assertEquals("接单量   7", text(main, R.id.receive_order));
        assertEquals("北京", main.getSharedPreferences("config", 0).getString("city", ""));

        // rows and screens are parallel arrays of 11 entries, so index i of one must stay matched
        // to index i of the other when a row is added or moved.
        int[] rows = {R.id.skills_certification, R.id.my_performance, R.id.service_time, R.id.address,
                R.id.to_impove_material, R.id.single_guide, R.id.platform_system, R.id.feed_back,
                R.id.head_layout, R.id.balance_layout, R.id.accumulated_income_layout};
        Class<?>[] screens = {ChooseExaminationActivity.class, MyPerformanceActivity.class, SetTimeActivity.class,
                ManageAddsActivity.class, ImprovedMaterialActivity.class, WebActivity.class, WebActivity.class,
                FeedBackActivity.class, MyCardActivity.class, BalanceActivity.class, IncomeListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // nextStarted() takes the intent that this click started, so each pass checks only its
            // own row.
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void broadcastReloadsOnceAfterTabReturns() {
        MainActivity main = centre();
        // Each pass leaves the tab and comes back, then waits until no dialog is showing, so any
        // reload the return triggers has finished before the next click.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.radio0).performClick();
            main.findViewById(R.id.radio2).performClick();
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
        Intent reload = new Intent("com.elmezo.flashservice.mycenter");
        // After two returns to the tab, exactly one receiver must match the action, so coming back
        // must not register a second one.
        assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(reload).size());
        // The store keeps the balance in cents: 2550 is shown as "25.50".
        server.store.engineer("101").balance = 2550;
        main.sendBroadcast(reload);
        waitFor(() -> text(main, R.id.balance).equals("25.50"));
    }
}
