/*
 * Holds the replacement server's state in memory and fills it from the seed JSON, which Gson reads
 * straight into the public fields. While loading, seed times are turned into offsets from the
 * start second: 3600 with a start of 1,700,000,000 gives 1,700,003,600. Each order's service lines
 * are filled from the catalogue through complete, an order with no traces gets a first "ordered"
 * trace, and each seed picture is decoded from Base64 into a PNG image. At run time, handlers add
 * sessions and SMS codes, draw ids from the seq counter and build image URLs on baseUrl, which the
 * server sets after binding. Lookups scan their lists in order and give null when nothing matches.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement server's state, in memory. Seeded from seed.json (what only other systems
 * create: catalogue, abilities, exams, version, engineers, customers and their orders); every
 * field is public so that tests can read what the app's calls did.
 */
public class Store {
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    static final String[] LABELS = {"待抢单", "待接单", "待出发", "已出发", "已到达", "服务中", "已完成", "已挂起", "已关单"};
    public static final int GRAB = 0, DISPATCHED = 1, ACCEPTED = 2, ON_THE_WAY = 3, ARRIVED = 4, IN_SERVICE = 5,
            FINISHED = 6, HUNG = 7, CLOSED = 8;

    // seeded
    public List<ServiceClass> catalogue = new ArrayList<>();
    public List<AbilityClass> abilities = new ArrayList<>();
    public List<Exam> exams = new ArrayList<>();
    public Map<String, String> pages = new HashMap<>();
    public List<String> suppliers = new ArrayList<>();
    public List<String> huhang_ids = new ArrayList<>();
    public Version version = new Version();
    public List<Engineer> engineers = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    Map<String, String> pictures = new HashMap<>(); // seed images: id -> base64

    // made at run time
    public final Map<String, Image> images = new HashMap<>();
    public final Map<String, Sms> sms = new HashMap<>();
    public final Map<String, String> sessions = new HashMap<>(); // session -> engineer id
    public final Map<String, Long> verifiedPhones = new HashMap<>(); // phone -> checked at (s)
    public final Map<String, String> clients = new HashMap<>(); // cid -> secret
    public final List<Feedback> feedback = new ArrayList<>();
    transient long seq = 10000;
    transient String baseUrl = "";

    public static class Entity { public String id = ""; }
    public static class ServiceClass { public String id = "", name = ""; public List<SubClass> subclass = new ArrayList<>(); }
    public static class SubClass { public String name = "", thumb_url = ""; public List<Item> service = new ArrayList<>(); }
    public static class Item { public String id = "", name = ""; public int price, duration; }
    public static class AbilityClass { public String name = ""; public List<Ability> abilities = new ArrayList<>(); }
    public static class Ability { public int id; public String name = ""; }
    public static class Exam { public String name = "", url = ""; }
    public static class Version { public int version_code; public String version_name = "", url = "", desc = "", force = "0"; }
    public static class Image { public byte[] data; public String type = "image/jpeg"; }
    public static class Sms { public String code; public long sent_at; public boolean used; }
    public static class Feedback { public String uname = "", phone = "", content = "", engineer = "", created_at = ""; }

    public static class Engineer {
        public String id = "", mobile = "", promo_code = "", inviter = "", pushid = "";
        /** 0 pending review, 1 approved, 2 rejected (with audit_remark). */
        public int review;
        public String audit_remark = "";
        public String name = "", gender = "1", birthday = "", education = "", seniority = "", city = "", thumb = "";
        public String id_number = "", id_front_photo = "", id_back_photo = "", supplier_no = "", huhang_id = "", work_id = "";
        public String card_holder = "", card_bank = "", card_no = "";
        /** In fen. */
        public long balance, income;
        public String accept_push = "1", accept_orderpush = "1";
        public List<Integer> abilities = new ArrayList<>();
        public List<WorkTime> worktimes = new ArrayList<>();
        public List<Place> locations = new ArrayList<>();
        public List<WorkExp> workexps = new ArrayList<>();
        public List<ProjectExp> projectexps = new ArrayList<>();
        public List<Certificate> certificates = new ArrayList<>();
    }
    public static class WorkTime extends Entity { public String start_time = "", end_time = "", weekday = ""; }
    public static class Place extends Entity { public String name = "", address = "", no = "", city = "", latitude = "", longitude = ""; }
    /** Dates in epoch seconds, "-1" = open end. */
    public static class WorkExp extends Entity { public String company_name = "", company_role = "", job_content = "", entry_date = "", leave_date = ""; }
    public static class ProjectExp extends Entity { public String project_name = "", job = "", project_desc = "", start_date = "", end_date = ""; }
    public static class Certificate extends Entity { public String name = "", issue_at = "", photo = "", photo_url = ""; }

    public static class Customer {
        public String id = "", company_title = "", company_contact = "", company_tel = "", company_workers = "",
                company_devices = "", require_services = "";
        public Place company_address = new Place();
    }

    public static class Order {
        public String id = "", type = "1", serial_num = "", service_name = "", service_at = "", created_at = "",
                customer_id = "", contact_name = "", contact_tel = "", failure_desc = "", failure_photos = "", cash = "";
        public int status;
        /** Engineer id the order is dispatched to or taken by ("" while in the grab pool). */
        public String engineer = "";
        public Place location = new Place();
        public List<Service> services = new ArrayList<>();
        public boolean upgrade, modify, reassign, late;
        /** What the operations were given, e.g. "close_reason", "finish_photos". */
        public Map<String, String> notes = new LinkedHashMap<>();
        public List<Trace> traces = new ArrayList<>();
        public Comment comment;

        public long price() { long s = 0; for (Service v : services) s += (long) v.price * v.device_num; return s; }
        public int duration() { int s = 0; for (Service v : services) s += v.duration * v.device_num; return s; }
        public int devices() { int s = 0; for (Service v : services) s += v.device_num; return s; }
    }
    public static class Service {
        public String service_id = "", service_name = "", service_class1 = "", service_class2 = "", service_types = "",
                failure_types = "", device_types = "", os_types = "", device_brands = "", device_components = "";
        public int device_num = 1, duration, price;
    }
    public static class Trace { public String created_at = "", description = "", photos = ""; }
    public static class Comment { public String assess = "", score_professional = "", score_punctual = "", score_communicate = "", comment = "", created_at = ""; }
    public static class Bill { public String id = "", engineer = "", order_id = "", created_at = ""; public long money; }
    public static class Withdrawal {
        public String id = "", engineer = "", card_holder = "", card_bank = "", card_no = "", status = "审核中", created_at = "";
        public long money;
    }

    static Store load(String path, long start) throws IOException {
        Store s;
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        // seed times below 10^9 are seconds relative to the start
        for (Order o : s.orders) {
            o.created_at = rel(o.created_at, start);
            o.service_at = rel(o.service_at, start);
            if (o.comment != null) o.comment.created_at = rel(o.comment.created_at, start);
            for (Service v : o.services) s.complete(v);
            if (o.traces.isEmpty()) s.trace(o, o.created_at, "客户已下单，订单号" + o.serial_num, "");
        }
        for (Bill b : s.bills) b.created_at = rel(b.created_at, start);
        for (Withdrawal w : s.withdrawals) w.created_at = rel(w.created_at, start);
        for (Map.Entry<String, String> e : s.pictures.entrySet()) {
            Image i = new Image();
            i.data = Base64.getDecoder().decode(e.getValue());
            i.type = "image/png";
            s.images.put(e.getKey(), i);
        }
        return s;
    }

    private static String rel(String t, long start) {
        long v = t == null || t.isEmpty() ? 0 : Long.parseLong(t);
        return String.valueOf(Math.abs(v) < 1_000_000_000L ? start + v : v);
    }

    /** Fills a service line from the catalogue item of its service_id; false if there is none. */
    boolean complete(Service v) {
        for (ServiceClass c : catalogue)
            for (SubClass sc : c.subclass)
                for (Item i : sc.service)
                    if (i.id.equals(v.service_id)) {
                        v.service_name = i.name;
                        v.service_class1 = c.name;
                        v.service_class2 = sc.name;
                        v.price = i.price;
                        v.duration = i.duration;
                        return true;
                    }
        return false;
    }

    void trace(Order o, String at, String description, String photos) {
        Trace t = new Trace();
        t.created_at = at;
        t.description = description;
        t.photos = photos;
        o.traces.add(t);
    }

    String newId() { return String.valueOf(++seq); }

    /** Image URL for an image id, "" for none. */
    String url(String imageId) { return imageId == null || imageId.isEmpty() ? "" : baseUrl + "images/" + imageId; }

    // ---- read access and admin hooks for tests ----

    /** The engineer with this phone or id, or null. */
    public Engineer engineer(String phoneOrId) {
        for (Engineer e : engineers) if (e.mobile.equals(phoneOrId) || e.id.equals(phoneOrId)) return e;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    public Customer customer(String id) {
        for (Customer c : customers) if (c.id.equals(id)) return c;
        return null;
    }

    /** The last SMS code sent to the phone (the stand-in of the SMS gateway), or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms m = sms.get(phone);
        return m == null ? null : m.code;
    }

    /** The back office's review: status 1 approves, 2 rejects with the remark ("|||" = new line). */
    public synchronized void review(String phone, int status, String remark) {
        Engineer e = engineer(phone);
        e.review = status;
        e.audit_remark = remark == null ? "" : remark;
    }

    // ---- conversions ----

    static long now() { return Instant.now().getEpochSecond(); }

    static String yuan(long fen) { return BigDecimal.valueOf(fen, 2).toPlainString(); }

    /** "yyyy-MM-dd" to epoch seconds (UTC+8); "9999-12-31" is the open end "-1". */
    static String secs(String ymd) {
        if ("9999-12-31".equals(ymd)) return "-1";
        try {
            return String.valueOf(LocalDate.parse(ymd).atStartOfDay(ZONE).toEpochSecond());
        } catch (RuntimeException ex) {
            throw new StubServer.Fail(40002, "日期格式不正确");
        }
    }

    private static String arraysXml;

    /** The text of a 1-based code in a list of the app's res/values/arrays.xml (the texts the app shows), "" for none. */
    static synchronized String label(String array, String code) {
        try {
            if (arraysXml == null) {
                arraysXml = new String(Files.readAllBytes(Paths.get("src/main/res/values/arrays.xml")), StandardCharsets.UTF_8);
            }
            Matcher list = Pattern.compile("<string-array name=\"" + array + "\">(.*?)</string-array>", Pattern.DOTALL).matcher(arraysXml);
            List<String> items = new ArrayList<>();
            for (Matcher m = Pattern.compile("<item>(.*?)</item>").matcher(list.find() ? list.group(1) : ""); m.find(); ) items.add(m.group(1));
            int i = code.matches("\\d{1,3}") ? Integer.parseInt(code) - 1 : -1;
            return i >= 0 && i < items.size() ? items.get(i) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String ymd(String secs) {
        return secs == null || secs.isEmpty() ? "" : Instant.ofEpochSecond(Long.parseLong(secs)).atOffset(ZONE).toLocalDate().toString();
    }
}
