/*
 * Turns one LoadOrderDetailResult, held from construction, into view objects for an order detail
 * screen: a fixed info block, a list of services each with label/value rows, and a fault block
 * with photo URLs. Each getter reads the same held result on its own, so they can be called in any
 * order and more than once. Each returns null when the result, or the part of it that getter
 * needs, is missing. Numeric text is parsed through lenient helpers that fall back to 0, and
 * prices and durations are formatted into display strings with 元 or hour/minute units.
 */
package com.elmezo.flashservice.order.modle.view_modle;

import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.modle.Location;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.modle.netresult_modle.FlagsResult;
import com.elmezo.flashservice.order.modle.netresult_modle.LoadOrderDetailResult;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceResult;
import com.elmezo.flashservice.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的实例做订单详情数据翻译器
 */
public class OrderDetailTranslator {
    /**
     * Source data for every getter, set once by the constructor; it may be null, and each getter
     * checks for that before use.
     */
    LoadOrderDetailResult mResult;

    public OrderDetailTranslator(LoadOrderDetailResult result) {
        this.mResult = result;
    }

    /**
     * Returns null if the result or its order is null; otherwise copies the order fields and
     * formats them for display.
     */
    public OrderDetailSolidInfo getSolidInfo() {
        OrderDetailSolidInfo solidInfo = null;
        if (mResult != null) {
            OrderDetail detail = mResult.getOrder();
            if (detail != null) {
                solidInfo = new OrderDetailSolidInfo();

                solidInfo.setOrderId(detail.getId());
                // Price text is divided by 100 before formatting with precision 2, so "12345"
                // becomes 123.45 and then gets the 元 suffix; text that fails to parse counts as 0.
                String price = Utils.converFoatToString(parseDouble(detail.getPrice()) / 100.0, 2) + "元";
                solidInfo.setOrderPrice(price);
                // A null or empty cash value gives an empty refund amount instead of a formatted
                // one.
                if (isEmpty(detail.getCash())) {
                    solidInfo.setRefundAmount("");
                } else {
                    solidInfo.setRefundAmount(detail.getCash()+".00" + "元");
                }
                // Duration is in minutes; a value that cannot be parsed gives 0, which shows as
                // 约0分钟.
                int minute = parseInt(detail.getDuration());
                solidInfo.setPredictTime(getDurationStr(minute));
                solidInfo.setCustomerName(detail.getContact_name());
                solidInfo.setCustomerId(detail.getCustomer_id());
                solidInfo.setContactNum(detail.getContact_tel());
                solidInfo.setOrderState(detail.getStatus_text());
                // Shows 待确认 only when flags exist and their modify value is exactly "1"; otherwise
                // the confirm state is empty.
                solidInfo.setConfirmState(mResult.getFlags() == null ? "" : (mResult.getFlags().getModify().equals("1") ? "待确认" : ""));
                LogUtils.info("time", detail.getService_at());
                // The parsed long is only written to the log; the date below is formatted from the
                // raw text.
                LogUtils.info("time", "" + parseLong(detail.getService_at()));
                solidInfo.setServiceDate(DateUtil.formatDate(detail.getService_at(), "yyyy年M月d日 EEEE HH:mm"));
                LogUtils.info("time", solidInfo.getServiceDate());
                Location location = detail.getLocation();
                // Without a location the service location stays unset; with one, the address sits
                // on its own line above the name and number, which are joined with no separator.
                if (location != null) {
                    solidInfo.setServiceLocation(location.getAddress() + "\n" + location.getName() + location.getNo());
                }
                solidInfo.setDistance("1.8km");
                solidInfo.setOrderCode(detail.getSerial_num());
                solidInfo.setOrderTime(DateUtil.formatDate(detail.getCreated_at(), "yyyy年M月d日 HH:mm"));
            }
        }
        return solidInfo;
    }

    /**
     * Builds one view entry per service result, in list order; returns null when the result or its
     * service list is null, and an empty list for an empty service list.
     */
    public List<OrderDetailService> getOrderDetailService() {
        List<OrderDetailService> serviceList = null;
        if (mResult != null) {
            List<ServiceResult> results = mResult.getServices();
            if (results != null) {
                serviceList = new ArrayList<OrderDetailService>();
                for (int i = 0; i < results.size(); i++) {
                    OrderDetailService service = new OrderDetailService();
                    service.setFaultName(results.get(i).getService_name());
                    // The upgrade flag comes from the order-wide flags, so every service in the
                    // list gets the same value, true only when upgrade is exactly "1".
                    FlagsResult flags = mResult.getFlags();
                    if(flags == null){
                        service.setIsUpgrade(false);
                    }else {
                        service.setIsUpgrade(flags.getUpgrade().equals("1"));
                    }
                    service.setServiceItems(getServiceItemInfo(results.get(i)));
                    serviceList.add(service);
                }
            }
        }
        return serviceList;
    }

    /**
     * Produces label/value rows for one service, adding a row only for a non-empty field, in a
     * fixed order: category, type, count, unit price, duration, fault type, device type, system
     * type, brand, parts. Returns null for a null service.
     */
    public List<OrderDetailServiceItem> getServiceItemInfo(ServiceResult result) {
        List<OrderDetailServiceItem> serviceItemlist;
        if (result == null) {
            serviceItemlist = null;
        } else {
            serviceItemlist = new ArrayList<OrderDetailServiceItem>();

            // Category row: both levels give "a | b", a single level gives that level alone, and
            // no levels give no row.
            if (!isEmpty(result.getService_class1()) && !isEmpty(result.getService_class2())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("服务分类");
                item.setValue(result.getService_class1() + " | " + result.getService_class2());
                serviceItemlist.add(item);
            } else if (isEmpty(result.getService_class1()) && !isEmpty(result.getService_class2())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("服务分类");
                item.setValue(result.getService_class2());
                serviceItemlist.add(item);
            } else if (!isEmpty(result.getService_class1()) && isEmpty(result.getService_class2())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("服务分类");
                item.setValue(result.getService_class1());
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getService_types())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("服务类型");
                item.setValue(result.getService_types());
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getDevice_num())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("服务台数");
                // Count gets a 台 suffix, so "3" shows as 3台.
                item.setValue(result.getDevice_num() + "台");
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getPrice())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("服务单价");
                // Unit price follows the same divide-by-100 rule as the order price.
                String price = Utils.converFoatToString(parseDouble(result.getPrice()) / 100.0, 2) + "元";
                item.setValue(price);
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getDuration())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("服务时长");
                item.setValue(getDurationStr(parseInt(result.getDuration())));
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getFailure_types())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("故障分类");
                item.setValue(result.getFailure_types());
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getDevice_types())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("设备类型");
                item.setValue(result.getDevice_types());
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getOs_types())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("系统类型");
                item.setValue(result.getOs_types());
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getDevice_brands())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("品牌");
                item.setValue(result.getDevice_brands());
                serviceItemlist.add(item);
            }

            if (!isEmpty(result.getDevice_components())) {
                OrderDetailServiceItem item = new OrderDetailServiceItem();
                item.setKey("部件");
                // Semicolon-separated parts are rejoined with 、, so "a;b" becomes a、b.
                item.setValue(result.getDevice_components().replace(";", "、"));
                serviceItemlist.add(item);
            }
        }
        return serviceItemlist;
    }

    /**
     * Returns null unless the order has a fault description or photo text; otherwise the
     * description is copied as is and the photos become a list, which is empty when there is no
     * photo text.
     */
    public OrderFaultViewModle getFaultInfo() {
        OrderFaultViewModle viewModle = null;
        if (mResult != null) {
            OrderDetail detail = mResult.getOrder();
            if (detail != null) {
                if (!isEmpty(detail.getFailure_desc()) || !isEmpty(detail.getFailure_photos())) {
                    viewModle = new OrderFaultViewModle();
                    viewModle.setFaultReson(detail.getFailure_desc());
                    String urls = detail.getFailure_photos();
                    ArrayList<String> imgs = new ArrayList<String>();
                    if (!isEmpty(urls)) {
                        // The bar is escaped because split takes a regex; "a.jpg|b.jpg" gives two
                        // URLs, and split drops trailing empty pieces, as in "a.jpg|".
                        String[] urlParts = urls.split("\\|");
                        LogUtils.info("TAG", urls);
                        LogUtils.info("TAG", urlParts.length + "");
                        for (String url : urlParts) {
                            imgs.add(url);
                        }
                    }

                    viewModle.setFaultImg(imgs);
                }
            }
        }
        return viewModle;
    }

    /**
     * True for null or "", but a string of spaces counts as non-empty.
     */
    public boolean isEmpty(String str) {
        return "".equals(str) || str == null;
    }


    /**
     * 将分钟数转换成String
     *
     * @param duration 预计服务时长，单位分钟
     */
    public String getDurationStr(int duration) {
        // Splits minutes into hours and a remainder: 90 gives 约1小时30分钟, 120 gives 约2小时 with no
        // minute part, and 45 gives 约45分钟.
        String str;
        if (duration == 0) {
            str = "约0分钟";
        } else {
            int hour = duration / 60;
            int minute = duration % 60;
            str = (hour == 0 ? "" : hour + "小时");
            str = "约" + str + (minute == 0 ? "" : minute + "分钟");
        }
        return str;
    }

    /**
     * 以下函数在数据转换失败时返回0
     */
    public int parseInt(String str) {
        // Any failure, including null or text such as "1.5", leaves the default 0.
        int n = 0;
        try {
            n = Integer.parseInt(str);
        } catch (Exception e) {

        }
        return n;
    }

    /**
     * Returns 0 for null or for text that is not a whole number.
     */
    public long parseLong(String str) {
        long n = 0;
        try {
            n = Long.parseLong(str);
        } catch (Exception e) {

        }
        return n;
    }

    /**
     * Null throws inside parseDouble and is caught like any other failure, so the result is 0.0.
     */
    public double parseDouble(String str) {
        double n = 0.0;
        try {
            n = Double.parseDouble(str);
        } catch (Exception e) {

        }
        return n;
    }
}
