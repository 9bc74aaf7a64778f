/*
 * Answers the app's order and service-catalogue endpoints from the in-memory Store that StubServer
 * shares, and every handler registered here runs while StubServer holds the lock on that store.
 * Read endpoints filter orders to those in the grab pool or owned by the calling engineer, sort
 * them newest first and hand them to page. The operations offered on an order come from BY_STATE,
 * indexed by its status, trimmed by the upgrade and comment fields. Each state-changing endpoint
 * goes through op, which rejects an operation its state does not offer, lets the operation change
 * the order, copies the request's parameters into notes and appends a trace with the returned
 * text.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Order;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.map;
import static stubserver.StubServer.page;
import static stubserver.Store.*;

/** Orders (lists, detail, every operation with its trace) and the service catalogue. */
class OrderApi {
    private static final String PREFIX = "engineer/order/v1.0.2/";
    /** The operations offered in each state, in button order (upgrade and checkComment only when they fit). */
    private static final String[] BY_STATE = {"grab", "take", "setoff modifyTime modifyService hangup upgrade",
            "arrive modifyTime modifyService hangup upgrade", "startService modifyService hangup upgrade",
            "finishService modifyService hangup upgrade", "close checkComment", "recover close", "checkComment"};
    private static final Map<String, String> TITLES = new LinkedHashMap<>();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static {
        String[] words = ("grab 抢单 take 接单 setoff 出发 arrive 到达 startService 开始服务 finishService 完成服务 modifyTime 修改时间 "
                + "modifyService 修改服务项 hangup 挂起 upgrade 升级 close 关单 recover 恢复订单 checkComment 查看评价").split(" ");
        for (int i = 0; i < words.length; i += 2) TITLES.put(words[i], words[i + 1]);
    }

    private final Store store;

    OrderApi(StubServer s) {
        store = s.store;

        s.on(PREFIX + "list", r -> {
            String type = r.need("type");
            if (!type.matches("[0-3]")) throw new Fail(40002, "订单类型不正确");
            List<Object> all = new ArrayList<>();
            for (Order o : newestFirst()) {
                int st = o.status;
                boolean in = type.equals("0") ? st >= ACCEPTED : type.equals("1") ? st >= ACCEPTED && st <= IN_SERVICE || st == HUNG
                        : type.equals("2") ? names(o).contains("close") : st == DISPATCHED;
                if (o.engineer.equals(r.me.id) && in) all.add(view(o));
            }
            return page(r, all, "orders");
        });
        s.on(PREFIX + "pushList", r -> {
            List<Object> all = new ArrayList<>();
            if (r.me.accept_orderpush.equals("1"))
                for (Order o : newestFirst()) if (o.status == GRAB) all.add(view(o));
            return page(r, all, "orders");
        });
        s.on(PREFIX + "detail", r -> {
            Order o = find(r);
            return map("order", view(o), "services", o.services, "flags", flags(o), "operates", operates(o));
        });
        s.on(PREFIX + "trace", r -> {
            Order o = find(r);
            List<Store.Trace> traces = new ArrayList<>(o.traces);
            Collections.reverse(traces);
            return map("order", map("id", o.id, "serial_num", o.serial_num, "created_at", o.created_at), "traces", traces);
        });
        s.on(PREFIX + "customer", r -> {
            String id = r.need("order_id");
            Store.Customer c = store.customer(id);
            if (c == null && store.order(id) != null) c = store.customer(find(r).customer_id);
            if (c == null) throw new Fail(50000, "客户信息不存在");
            return map("customer", c);
        });
        s.on(PREFIX + "checkComment", r -> {
            Order o = find(r);
            if (!o.engineer.equals(r.me.id) || o.comment == null) throw new Fail(50000, "该订单暂无评价");
            return map("order", map("id", o.id, "serial_num", o.serial_num, "created_at", o.created_at), "comment", o.comment);
        });
        s.on(PREFIX + "getModifyService", r -> {
            Order o = check(r, "modifyService");
            return map("modify_services", o.services, "reason", o.notes.getOrDefault("modifyService_reason", ""),
                    "remark", o.notes.getOrDefault("modifyService_remark", ""));
        });
        s.on(PREFIX + "getModifyServiceTime", r -> {
            Order o = check(r, "modifyTime");
            return map("modify_servicetime", o.service_at, "reason", o.notes.getOrDefault("modifyTime_reason", ""),
                    "remark", o.notes.getOrDefault("modifyTime_remark", ""));
        });

        op(s, "take", (r, o) -> {
            o.status = ACCEPTED;
            return who(r) + "已接单";
        });
        op(s, "grab", (r, o) -> {
            if (!r.me.accept_orderpush.equals("1")) throw new Fail(50000, "已关闭接单开关，不能参与抢单");
            o.engineer = r.me.id;
            o.status = ACCEPTED;
            return who(r) + "已抢单";
        });
        op(s, "setoff", (r, o) -> {
            o.status = ON_THE_WAY;
            return who(r) + "已出发";
        });
        op(s, "arrive", (r, o) -> {
            String at = r.opt("lnglat"), away = "";
            if (!at.isEmpty()) {
                String[] lngLat = at.split(",");
                if (lngLat.length != 2 || !num(lngLat[0]) || !num(lngLat[1])) throw new Fail(40002, "位置格式不正确");
                if (num(o.location.longitude) && num(o.location.latitude))
                    away = "|||距服务地址约" + Math.round(meters(Double.parseDouble(lngLat[0]), Double.parseDouble(lngLat[1]),
                            Double.parseDouble(o.location.longitude), Double.parseDouble(o.location.latitude))) + "米";
            }
            o.status = ARRIVED;
            return who(r) + "已到达服务地址" + away;
        });
        op(s, "startService", (r, o) -> {
            o.status = IN_SERVICE;
            return who(r) + "开始服务";
        });
        op(s, "finishService", (r, o) -> {
            String remark = r.need("remark");
            r.params.put("photo_urls", photos(r, true));
            o.status = FINISHED;
            Store.Bill b = new Store.Bill();
            b.id = store.newId();
            b.engineer = r.me.id;
            b.order_id = o.id;
            b.money = o.price();
            b.created_at = String.valueOf(now());
            store.bills.add(b);
            r.me.balance += b.money;
            r.me.income += b.money;
            return who(r) + "完成服务|||服务结果：" + remark;
        });
        op(s, "close", (r, o) -> {
            String reason = r.need("reason");
            r.params.put("photo_urls", photos(r, false));
            o.status = CLOSED;
            return who(r) + "已关单|||关单信息：" + reason;
        });
        op(s, "hangup", (r, o) -> {
            String reason = reason(r, 500);
            o.status = HUNG;
            return who(r) + "挂起订单|||挂起原因：" + reason + (r.param("remark") == null ? "" : "|||" + r.param("remark"));
        });
        op(s, "recover", (r, o) -> {
            o.service_at = future(r);
            o.status = ACCEPTED;
            return who(r) + "恢复订单|||服务时间：" + time(o.service_at);
        });
        op(s, "upgrade", (r, o) -> {
            String reason = r.need("reason");
            r.params.put("photo_urls", photos(r, false));
            o.upgrade = true;
            return who(r) + "申请升级|||升级原因：" + reason;
        });
        op(s, "modifyTime", (r, o) -> {
            String at = future(r), reason = reason(r, 300);
            if (at.equals(o.service_at)) throw new Fail(50000, "服务时间未修改，请重新选择");
            o.service_at = at;
            o.modify = true;
            return who(r) + "修改服务时间为" + time(at) + "|||修改原因：" + reason;
        });
        op(s, "modifyService", (r, o) -> {
            List<Store.Service> list = new ArrayList<>();
            List<String> invalid = new ArrayList<>();
            try {
                for (JsonElement e : JsonParser.parseString(r.need("services")).getAsJsonArray()) {
                    JsonObject j = e.getAsJsonObject();
                    Store.Service v = new Store.Service();
                    v.service_id = j.get("service_id").getAsString();
                    v.device_num = j.get("device_num").getAsInt();
                    if (v.device_num < 1) throw new Fail(40002, "设备数量至少为1");
                    if (!store.complete(v)) invalid.add(v.service_id);
                    list.add(v);
                }
            } catch (IllegalStateException | NullPointerException | NumberFormatException | UnsupportedOperationException | com.google.gson.JsonParseException ex) {
                throw new Fail(40002, "服务项格式不正确");
            }
            if (list.isEmpty()) throw new Fail(40002, "请至少保留一个服务项");
            if (!invalid.isEmpty()) throw new Fail(50005, String.join(",", invalid));
            String reason = reason(r, 300);
            o.services = list;
            o.modify = true;
            StringBuilder b = new StringBuilder();
            for (Store.Service v : list) b.append(b.length() == 0 ? "" : "，").append(v.service_name).append("×").append(v.device_num);
            return who(r) + "修改服务项：" + b + "|||修改原因：" + reason;
        });

        s.on("service/v1.0.2/classlist", r -> {
            List<Object> classes = new ArrayList<>();
            for (Store.ServiceClass c : store.catalogue) classes.add(map("id", c.id, "name", c.name));
            return map("classes", classes);
        });
        s.on("service/v1.0.2/sublist", r -> {
            String id = r.need("classid");
            return map("subclass", store.catalogue.stream().filter(c -> c.id.equals(id)).findFirst()
                    .orElseThrow(() -> new Fail(40002, "服务分类不存在")).subclass);
        });
    }

    /**
     * An operation on an order: allowed only where the order's state offers it (else 50004); act
     * changes the order and gives the trace text. What the app sent is kept in notes as
     * "<operation>_<param>"; a "photo_urls" param put by act goes to the trace.
     */
    private void op(StubServer s, String name, BiFunction<Req, Order, String> act) {
        s.on(PREFIX + name, r -> {
            Order o = check(r, name);
            String text = act.apply(r, o);
            r.params.forEach((k, v) -> { if (!k.equals("order_id") && !k.equals("sessionid")) o.notes.put(name + "_" + k, v); });
            store.trace(o, String.valueOf(now()), text, r.opt("photo_urls"));
            return null;
        });
    }

    /** The order of order_id if the engineer may see it: in the grab pool or his. */
    private Order find(Req r) {
        Order o = store.order(r.need("order_id"));
        if (o == null || o.status != GRAB && !o.engineer.equals(r.me.id)) throw new Fail(50004, "订单不存在或已不属于您");
        return o;
    }

    private Order check(Req r, String operation) {
        Order o = find(r);
        if (!names(o).contains(operation)) throw new Fail(50004, "订单状态已改变，无法进行此操作");
        return o;
    }

    private List<Order> newestFirst() {
        List<Order> list = new ArrayList<>(store.orders);
        list.sort(Comparator.comparingLong((Order o) -> Long.parseLong(o.created_at)).reversed());
        return list;
    }

    private static List<String> names(Order o) {
        List<String> names = new ArrayList<>(Arrays.asList(BY_STATE[o.status].split(" ")));
        if (o.upgrade) names.remove("upgrade");
        if (o.comment == null) names.remove("checkComment");
        return names;
    }

    private static List<Object> operates(Order o) {
        List<Object> list = new ArrayList<>();
        for (String n : names(o)) list.add(map("name", n, "title", TITLES.get(n)));
        return list;
    }

    private static Map<String, Object> flags(Order o) {
        return map("upgrade", flag(o.upgrade), "modify", flag(o.modify), "comment", flag(o.comment != null),
                "close", flag(names(o).contains("close")), "reassign", flag(o.reassign), "late", flag(o.late));
    }

    private static String flag(boolean on) { return on ? "1" : "0"; }

    /** The order as the app reads it in lists and on the detail page. */
    private JsonObject view(Order o) {
        JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
        for (String k : new String[]{"engineer", "notes", "traces", "comment", "upgrade", "modify", "reassign", "late"}) j.remove(k);
        j.addProperty("status", String.valueOf(o.status));
        j.addProperty("sfno", String.valueOf(o.status));
        j.addProperty("status_text", LABELS[o.status]);
        j.addProperty("price", String.valueOf(o.price()));
        j.addProperty("duration", String.valueOf(o.duration()));
        j.addProperty("device_num", String.valueOf(o.devices()));
        j.addProperty("failure_photos", urls(o.failure_photos));
        j.add("flags", GSON.toJsonTree(flags(o)));
        j.add("operates", GSON.toJsonTree(operates(o)));
        return j;
    }

    private String urls(String ids) {
        List<String> urls = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) urls.add(store.url(id.trim()));
        return String.join("|", urls);
    }

    /** The photos param: up to 3 uploaded image ids (at least one if required), as "|"-joined URLs. */
    private String photos(Req r, boolean required) {
        String ids = r.opt("photos");
        if (ids.isEmpty() && required) throw new Fail(40002, "请上传照片");
        String[] list = ids.isEmpty() ? new String[0] : ids.split(",");
        if (list.length > 3) throw new Fail(40002, "最多上传3张照片");
        for (String id : list) if (!store.images.containsKey(id.trim())) throw new Fail(40002, "图片不存在，请重新上传");
        return urls(ids);
    }

    /** The reason param; "其他" needs a remark; the remark at most max characters. */
    private static String reason(Req r, int max) {
        String reason = r.need("reason"), remark = r.opt("remark");
        if (reason.equals("其他") && remark.isEmpty()) throw new Fail(40002, "请填写具体原因");
        if (remark.length() > max) throw new Fail(40002, "备注不能超过" + max + "字");
        return reason;
    }

    /** The service_at param: seconds, later than now. */
    private static String future(Req r) {
        String at = r.need("service_at");
        if (!at.matches("\\d{1,12}")) throw new Fail(40002, "服务时间不正确");
        if (Long.parseLong(at) <= now()) throw new Fail(50000, "服务时间必须晚于当前时间");
        return at;
    }

    private static String who(Req r) { return "工程师" + r.me.name + "(" + r.me.mobile + ")"; }

    private static String time(String secs) { return TIME.format(Instant.ofEpochSecond(Long.parseLong(secs)).atOffset(ZONE)); }

    private static boolean num(String v) { return v != null && v.trim().matches("-?\\d+(\\.\\d+)?"); }

    private static double meters(double lng1, double lat1, double lng2, double lat2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
