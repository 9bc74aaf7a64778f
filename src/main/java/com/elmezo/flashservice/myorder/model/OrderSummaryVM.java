/*
 * Turns one OrderSummary into display-ready strings and booleans for the order list. getInstance
 * copies text fields, formats the service time, joins the address parts and reads the upgrade and
 * confirm flags. It also computes the distance from the device's last known location and converts
 * the price to yuan. Every field starts as an empty string or false, so a view model never holds
 * null unless getInstance copies one in.
 */
package com.elmezo.flashservice.myorder.model;

import android.location.Location;

import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.FlashServiceApplication;

import java.util.ArrayList;
import java.util.List;

public class OrderSummaryVM {
    public String title = "";
    public String state = "";
    public String time = "";
    public String address = "";
    public String subAddress = "";
    public String orderStatus = "";
    public String distanceDsc = "";
    public String name = "";
    public boolean isHasLocation = false;
    public List<OrderOperationSpec> orderOperations = new ArrayList<>();
    public boolean isUpgrade = false;
    public boolean isWaitingConfirm = false;
    public String price = "";


    public static OrderSummaryVM getInstance(OrderSummary orderSummary) {
        OrderSummaryVM orderSummaryVM = new OrderSummaryVM();
        orderSummaryVM.title = orderSummary.service_name;
        orderSummaryVM.state = orderSummary.status_text;
        orderSummaryVM.orderStatus = orderSummary.getSfno();
        orderSummaryVM.time = getTimeDesc(orderSummary);
        // orderSummary.location must be non-null, because it is dereferenced here and again below.
        orderSummaryVM.address = orderSummary.location.getAddress();
        // This is string concatenation, so a null name or number appears as "null" in the text.
        orderSummaryVM.subAddress = orderSummary.location.getName() + orderSummary.location.no;
        orderSummaryVM.isHasLocation = OrderSummaryVM.isHasLocation();
        orderSummaryVM.distanceDsc = OrderSummaryVM.getDisctance(orderSummary);
        orderSummaryVM.name = orderSummary.contact_name;
        orderSummaryVM.isUpgrade = orderSummary.flags.isUpgrade();
        orderSummaryVM.isWaitingConfirm = orderSummary.flags.isWaitingConfirm();
        // The price is parsed with 0 as the fallback and divided by 100, then formatted with 2 as
        // the digit argument. For example, "1250" gives 12.5 before formatting, and an unparsable
        // price gives 0.
        orderSummaryVM.price = Utils.converFoatToString(Utils.parseDouble(orderSummary.price, 0) / 100.0, 2) + "元";
        return orderSummaryVM;
    }

    /**
     * Returns "" unless the last location is non-null and valid. Order coordinates that fail to
     * parse become 0.
     */
    private static String getDisctance(OrderSummary orderSummary) {
        Location location = FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation();
        String desc = "";
        if (location != null && com.elmezo.flashservice.util.Utils.isValidLocation(location)) {
            Location serviceLocation = new Location("");
            serviceLocation.setLatitude(Utils.parseDouble(orderSummary.location.getLatitude(), 0));
            serviceLocation.setLongitude(Utils.parseDouble(orderSummary.location.getLongitude(), 0));
            double distnace = com.elmezo.flashservice.util.Utils.getDistance(location, serviceLocation);
            // Distances above 1000 use km with 1 digit, so 2345 becomes 2.345 before formatting.
            // Exactly 1000 falls into the metres branch.
            if (distnace > 1000) {
                desc = Utils.converFoatToString(distnace / 1000.0, 1) + "km";
            } else {
                desc = Utils.converFoatToString(distnace, 0) + "m";
            }
        }
        return desc;
    }


    /**
     * Checks only for a non-null last location, not validity, so this can be true while the
     * distance text is "".
     */
    private static boolean isHasLocation() {
        return FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation() != null;
    }

    private static String getTimeDesc(OrderSummary orderSummary) {
        // The pattern gives the date, the full weekday name (EEEE) and a 24-hour time (HH:mm).
        return DateUtil.formatDate(orderSummary.service_at, "yyyy年MM月dd日 EEEE HH:mm");
    }


}
