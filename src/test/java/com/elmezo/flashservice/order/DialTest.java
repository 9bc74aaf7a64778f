/*
 * Walks the main screen and the order, settings and registration screens, tapping each phone
 * control and checking the dialer intent it starts. Customer controls must dial the order's
 * contact_tel as kept by the stub store. Service controls must dial the fixed hotline number. The
 * order screens that are opened directly all share one OrderDetail, built for order 5010 with its
 * stored service time.
 */
package com.elmezo.flashservice.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainScreenTest;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.UnfinishedOrderFragment;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.receiveorder.ReceivingOrderFragment;
import com.elmezo.flashservice.receiveorder.ScrambleOrderFragment;
import com.elmezo.flashservice.regist.RegistSuccessActivity;
import com.elmezo.flashservice.setting.AboutActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Each place that calls customer service or the customer opens the dialer with the number. */
public class DialTest extends MainScreenTest {

    /**
     * Takes the next started activity intent; getSchemeSpecificPart drops the tel: scheme, so the
     * number compares as plain digits and dashes.
     */
    private static void dialled(String number) {
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number, dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void eachPlaceDials() {
        launchMain();
        // The first row of the grab list is order 5003 and the first row of the receiving list is
        // order 5004, as the expected numbers below assume.
        ListView grab = list("fragment1", ScrambleOrderFragment.class, 3);
        row(grab, 0).findViewById(R.id.tel).performClick();
        dialled(server.store.order("5003").contact_tel);
        row(list("fragment1", ReceivingOrderFragment.class, 2), 0).findViewById(R.id.tel).performClick();
        dialled(server.store.order("5004").contact_tel);
        // Opening the grab row's detail page gives a hotline button, not the customer's number.
        clickRow(grab, 0);
        follow(OrderReceiveDetailActivity.class).findViewById(R.id.btn_right).performClick();
        dialled("400-0000-000");

        main.findViewById(R.id.radio0).performClick();
        ListView orders = list("fragment0", UnfinishedOrderFragment.class, 5);
        // The id is read from the adapter, so the expected number follows whichever order sits
        // first in the unfinished list.
        String id = ((OrderSummary) orders.getAdapter().getItem(0)).id;
        row(orders, 0).findViewById(R.id.tel).performClick();
        dialled(server.store.order(id).contact_tel);
        clickRow(orders, 0);
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        // Its content hides while the order loads; the customer's number comes with it.
        waitFor(() -> detail.findViewById(R.id.contact_customer).isShown());
        detail.findViewById(R.id.contact_customer).performClick();
        dialled(server.store.order(id).contact_tel);

        // radio2 switches to the personal centre, whose hot_line control is checked below.
        main.findViewById(R.id.radio2).performClick();
        idle(300);
        // The centre answers clicks only once the profile has loaded.
        settle(() -> main.findViewById(R.id.name) != null && text(main.getWindow().getDecorView(), R.id.name).length() > 0);
        main.findViewById(R.id.hot_line).performClick();
        dialled("400-0000-000");

        OrderDetail order = new OrderDetail();
        order.setId("5010");
        // As the time operator fills it in before opening its screen.
        order.setModify_servicetime(server.store.order("5010").service_at);
        order.setModify_reson("");
        // Each of these screens takes the order through the orderDetail extra and puts the hotline
        // on btn_right.
        for (Class<? extends Activity> screen : new Class[]{ModifyOrderTimeActivity.class, ModifyServiceItemActivity.class,
                ApplyForHangActivity.class, ApplyForUpgradeActivity.class, CloseOrderActivity.class,
                CommitServiceResultActivity.class, ShowEvaluationActivity.class}) {
            open(screen, new Intent().putExtra("orderDetail", order)).findViewById(R.id.btn_right).performClick();
            dialled("400-0000-000");
        }
        // These two screens are opened without an order; their hotline control is contact_num.
        for (Class<? extends Activity> screen : new Class[]{AboutActivity.class, RegistSuccessActivity.class}) {
            open(screen, new Intent()).findViewById(R.id.contact_num).performClick();
            dialled("400-0000-000");
        }
    }
}
