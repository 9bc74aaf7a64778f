/*
 * Registers the stub server's engineer endpoints when it is constructed: SMS codes, login
 * sessions, registration and its review, profile and its lists, income and withdrawals, app
 * activation, feedback, exams and image upload. Every handler reads its request through Req and
 * keeps all its state in the shared in-memory Store. A rejected request is signalled by throwing
 * Fail with a numeric code and a message.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Engineer;

import static stubserver.StubServer.map;
import static stubserver.StubServer.page;
import static stubserver.Store.now;
import static stubserver.Store.secs;
import static stubserver.Store.yuan;

/** SMS codes, login, registration, the engineer's profile and material, account, app calls. */
class EngineerApi {
    private static final SecureRandom RND = new SecureRandom();
    private final StubServer s;
    private final Store store;

    EngineerApi(StubServer server) {
        s = server;
        store = server.store;

        s.open("common/captcha/v1.0.2/sendsms", r -> {
            String phone = phone(r);
            Store.Sms m = new Store.Sms();
            // The four-digit code (1000 to 9999) is kept per phone in store.sms, replacing any
            // earlier one, and is only printed to standard output; no message leaves this process.
            m.code = String.valueOf(1000 + RND.nextInt(9000));
            m.sent_at = now();
            store.sms.put(phone, m);
            System.out.println("[stub-server] SMS to " + phone + ": " + m.code);
            return null;
        });
        s.open("engineer/v1.0.2/login", r -> {
            String phone = phone(r);
            Store.Sms m = code(phone, r.need("code"));
            Engineer e = store.engineer(phone);
            if (e == null) throw new Fail(40004, "该手机号未注册");
            m.used = true;
            if (e.review == 0) throw new Fail(40005, "资料审核中，请耐心等待");
            if (r.param("pushid") != null) e.pushid = r.param("pushid");
            String sid = token();
            store.sessions.put(sid, e.id);
            return map("sessionid", sid, "uid", e.id, "status", e.review, "audit_remark", e.audit_remark);
        });
        s.open("engineer/v1.0.2/checkRegisterPhone", r -> {
            String phone = phone(r);
            Store.Sms m = code(phone, r.need("code"));
            if (store.engineer(phone) != null) throw new Fail(50002, "该手机号已注册");
            inviter(r);
            m.used = true;
            store.verifiedPhones.put(phone, now());
            return null;
        });
        s.open("engineer/v1.0.2/register", r -> {
            String phone = phone(r);
            if (store.engineer(phone) != null) throw new Fail(50002, "该手机号已注册");
            Long at = store.verifiedPhones.get(phone);
            if (at == null || now() - at > 1800) throw new Fail(40003, "请先验证手机号");
            Engineer e = new Engineer();
            e.inviter = inviter(r);
            registration(e, r.need("data"));
            e.id = store.newId();
            e.mobile = phone;
            e.work_id = "W" + e.id;
            do e.promo_code = promo(); while (store.engineers.stream().anyMatch(x -> x.promo_code.equals(e.promo_code)));
            store.engineers.add(e);
            store.verifiedPhones.remove(phone);
            return null;
        });
        // Sets the review status and remark of the engineer with this phone. Login refuses status
        // 0, so this route is what lets a newly registered engineer log in.
        s.open("admin/review", r -> {
            if (store.engineer(r.need("phone")) == null) throw new Fail(40004, "该手机号未注册");
            store.review(r.need("phone"), Integer.parseInt(r.need("status")), r.opt("remark"));
            return null;
        });
        s.on("engineer/info/v1.0.2/registerData", r -> {
            Engineer e = r.me;
            return map("profile", map("name", e.name, "birthday", e.birthday, "gender", e.gender, "mobile", e.mobile,
                            "education", e.education, "seniority", e.seniority, "thumb", e.thumb, "thumb_url", store.url(e.thumb),
                            "city", e.city, "supplier_no", e.supplier_no),
                    "verify", map("id_number", e.id_number, "id_front_photo", e.id_front_photo, "id_back_photo", e.id_back_photo,
                            "id_front_photo_url", store.url(e.id_front_photo), "id_back_photo_url", store.url(e.id_back_photo)),
                    "available_time", e.worktimes.isEmpty() ? map() : e.worktimes.get(0),
                    "location", e.locations.isEmpty() ? map() : e.locations.get(0),
                    "abilities_tags", tags(e));
        });
        s.on("engineer/info/v1.0.2/updateRegisterData", r -> {
            registration(r.me, r.need("data"));
            store.review(r.me.mobile, 0, "");
            return null;
        });
        s.on("user/engineer/info/v1.0.2/modRegisterInfo", r -> {
            store.review(r.me.mobile, 0, "");
            return null;
        });
        s.open("service/abilities/v1.0.2/all", r -> map("class", store.abilities));

        s.on("engineer/info/v1.0.2/profile", r -> {
            Engineer e = r.me;
            Map<String, Object> st = statis(e);
            return map("profile", map("name", e.name, "thumb", e.thumb, "thumb_url", store.url(e.thumb), "gender", e.gender,
                            "education", Store.label("educations", e.education), "birthday", e.birthday.isEmpty() ? "" : secs(e.birthday),
                            "seniority", Store.label("work_life", e.seniority), "city", e.city, "supplier_no", e.supplier_no, "huhang_id", e.huhang_id,
                            "mobile", e.mobile, "work_id", e.work_id, "promo_code", e.promo_code, "id_number", e.id_number,
                            "card_holder", e.card_holder.isEmpty() ? e.name : e.card_holder, "card_bank", e.card_bank, "card_no", e.card_no),
                    "account", map("balance", yuan(e.balance), "income", yuan(e.income),
                            "order_takes", st.get("order_count"), "stars", st.get("satisfactory")),
                    "setting", map("accept_push", e.accept_push, "accept_orderpush", e.accept_orderpush),
                    "statis", st);
        });
        s.on("engineer/info/v1.0.2/polyData", r -> map("certificates", r.me.certificates, "workexps", r.me.workexps,
                "projectexps", r.me.projectexps, "abilities_tags", tags(r.me)));
        s.on("engineer/info/v1.0.2/updateProfile", r -> {
            String birthday = r.need("birthday"), education = r.need("education"), seniority = r.need("seniority"),
                    city = r.need("city"), huhang = r.opt("huhang_id"), supplier = r.opt("supplier_no");
            if (!birthday.matches("-?\\d+")) throw new Fail(40002, "生日格式不正确");
            if (!huhang.isEmpty() && !supplier.isEmpty()) throw new Fail(40002, "只能填写护航工号和供应商编码其中的一项");
            if (!huhang.isEmpty()) huhang(huhang);
            if (!supplier.isEmpty()) supplier(supplier);
            Engineer e = r.me;
            e.birthday = Store.ymd(birthday);
            e.education = education;
            e.seniority = seniority;
            e.city = city;
            e.huhang_id = huhang;
            e.supplier_no = supplier;
            return null;
        });
        s.on("engineer/info/v1.0.2/checkHuhangid", r -> { huhang(r.need("huhang_id")); return null; });
        s.on("supplier/v1.0.2/checkNo", r -> { supplier(r.need("supplier_no")); return null; });
        s.on("engineer/info/v1.0.2/updateBankInfo", r -> {
            String holder = r.need("card_holder"), bank = r.need("card_bank"), no = r.need("card_no").replace(" ", "");
            if (!no.matches("\\d{12,19}")) throw new Fail(40002, "银行卡号不正确");
            r.me.card_holder = holder;
            r.me.card_bank = bank;
            r.me.card_no = no;
            return null;
        });
        s.on("engineer/info/v1.0.2/updateAbilities", r -> { r.me.abilities = abilities(r.need("abilities_ids")); return null; });
        s.on("engineer/info/v1.0.2/updateSetting", r -> {
            String push = flag(r, "accept_push"), orderPush = flag(r, "accept_orderpush");
            if (push != null) r.me.accept_push = push;
            if (orderPush != null) r.me.accept_orderpush = orderPush;
            return null;
        });
        s.on("engineer/info/v1.0.2/updatePushid", r -> { r.me.pushid = r.need("pushid"); return null; });

        crud("engineer/worktime/v1.0.2/", e -> e.worktimes, Store.WorkTime::new, (r, t) -> {
            String weekday = weekdays(r.need("weekday")), start = r.need("start_time"), end = r.need("end_time");
            times(start, end);
            t.weekday = weekday;
            t.start_time = start;
            t.end_time = end;
        });
        crud("engineer/locations/v1.0.2/", e -> e.locations, Store.Place::new, (r, t) -> {
            if (r.param("name") == null && r.param("address") == null) throw new Fail(40002, "请选择地址");
            t.name = r.opt("name");
            t.address = r.opt("address");
            t.city = r.opt("city");
            t.latitude = r.opt("latitude");
            t.longitude = r.opt("longitude");
        });
        crud("engineer/workexp/v1.0.2/", e -> e.workexps, Store.WorkExp::new, (r, t) -> {
            String name = r.need("company_name"), role = r.need("company_role");
            String[] dates = period(r.need("entry_date"), r.opt("leave_date"));
            t.company_name = name;
            t.company_role = role;
            t.job_content = r.opt("job_content");
            t.entry_date = dates[0];
            t.leave_date = dates[1];
        });
        crud("engineer/projectexp/v1.0.2/", e -> e.projectexps, Store.ProjectExp::new, (r, t) -> {
            String name = r.need("project_name");
            String[] dates = period(r.need("start_date"), r.opt("end_date"));
            t.project_name = name;
            t.job = r.opt("job");
            t.project_desc = r.opt("project_desc");
            t.start_date = dates[0];
            t.end_date = dates[1];
        });
        crud("engineer/certificates/v1.0.2/", e -> e.certificates, Store.Certificate::new, (r, t) -> {
            String name = r.need("name"), photo = image(r.need("photo")), issue = secs(r.need("issue_at"));
            t.name = name;
            t.photo = photo;
            t.photo_url = store.url(photo);
            t.issue_at = issue;
        });

        s.on("engineer/account/v1.0.2/incomeList", r -> {
            List<Object> all = new ArrayList<>();
            long sum = 0;
            for (Store.Bill b : store.bills) {
                if (!b.engineer.equals(r.me.id)) continue;
                Store.Order o = store.order(b.order_id);
                all.add(0, map("id", b.id, "created_at", b.created_at, "serial_num", o == null ? "" : o.serial_num, "money", yuan(b.money)));
                sum += b.money;
            }
            Map<String, Object> m = page(r, all, "records");
            m.put("total_money", yuan(sum));
            return m;
        });
        s.on("engineer/account/v1.0.2/incomeDetail", r -> {
            String id = r.need("bill_id");
            Store.Bill b = store.bills.stream().filter(x -> x.id.equals(id) && x.engineer.equals(r.me.id)).findFirst()
                    .orElseThrow(() -> new Fail(50000, "收入记录不存在"));
            Store.Order o = store.order(b.order_id);
            return map("money", yuan(b.money), "created_at", b.created_at,
                    "order", map("id", o.id, "serial_num", o.serial_num, "price", yuan(o.price()), "service_at", o.service_at,
                            "created_at", o.created_at, "service_address", map("address", o.location.address, "name", o.location.name, "no", o.location.no)),
                    "services", o.services);
        });
        // Money is in fen. The balance drops at once and the withdrawal is only recorded in
        // memory; nothing here pays it out.
        s.on("engineer/account/v1.0.2/withdrawal", r -> {
            String money = r.need("money");
            if (!money.matches("\\d{1,12}") || Long.parseLong(money) <= 0) throw new Fail(40002, "提现金额不正确");
            Engineer e = r.me;
            if (e.card_no.isEmpty()) throw new Fail(40007, "请先绑定银行卡");
            if (!e.card_no.equals(r.opt("card_no").replace(" ", ""))) throw new Fail(40007, "银行卡与绑定的不一致");
            long fen = Long.parseLong(money);
            if (fen > e.balance) throw new Fail(40006, "余额不足");
            e.balance -= fen;
            Store.Withdrawal w = new Store.Withdrawal();
            w.id = store.newId();
            w.engineer = e.id;
            w.money = fen;
            w.card_holder = r.opt("card_holder");
            w.card_bank = r.opt("card_bank");
            w.card_no = e.card_no;
            w.created_at = String.valueOf(now());
            store.withdrawals.add(w);
            return null;
        });
        s.on("engineer/account/v1.0.2/withdrawalList", r -> {
            List<Object> all = new ArrayList<>();
            long sum = 0;
            for (Store.Withdrawal w : store.withdrawals) {
                if (!w.engineer.equals(r.me.id)) continue;
                all.add(0, map("id", w.id, "created_at", w.created_at, "status", w.status, "money", yuan(w.money)));
                sum += w.money;
            }
            Map<String, Object> m = page(r, all, "records");
            m.put("total_money", yuan(sum));
            return m;
        });

        s.open("app/v1.0.2/version", r -> store.version);
        s.open("app/v1.0.2/active", r -> {
            // The client id is the first 16 hex characters of one UUID and the secret is a second
            // full UUID. The pair is kept only in memory.
            String cid = token().substring(0, 16), secret = token();
            store.clients.put(cid, secret);
            return map("cid", cid, "secret", secret);
        });
        s.open("app/v1.0.2/suggest", r -> {
            Store.Feedback f = new Store.Feedback();
            f.content = r.need("content");
            if (f.content.length() > 300) throw new Fail(40002, "反馈内容不能超过300字");
            f.uname = r.opt("uname");
            f.phone = r.opt("phone");
            f.engineer = r.me == null ? "" : r.me.id;
            f.created_at = String.valueOf(now());
            store.feedback.add(f);
            return null;
        });
        s.on("exam/v1.0.2/list", r -> {
            List<Object> exams = new ArrayList<>();
            for (Store.Exam exam : store.exams) exams.add(map("name", exam.name, "url", exam.url.startsWith("http") ? exam.url : store.baseUrl + exam.url));
            return map("exams", exams);
        });
        // The upload is kept only in memory, under a random 32-hex-character id that later
        // requests name as image_id.
        s.open("common/image/v1.0.1/upload", r -> {
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) throw new Fail(40002, "请选择图片");
            Store.Image i = new Store.Image();
            i.data = data;
            String id = token();
            store.images.put(id, i);
            return map("image_id", id, "image_url", store.url(id));
        });
    }

    private <T extends Store.Entity> void crud(String base, Function<Engineer, List<T>> list, Supplier<T> make, BiConsumer<Req, T> fill) {
        s.on(base + "list", r -> map("data", list.apply(r.me)));
        s.on(base + "create", r -> {
            T t = make.get();
            fill.accept(r, t);
            t.id = store.newId();
            list.apply(r.me).add(t);
            return map("id", t.id, "data", list.apply(r.me));
        });
        s.on(base + "update", r -> {
            T t = own(list.apply(r.me), r.need("id"));
            fill.accept(r, t);
            return map("id", t.id, "data", list.apply(r.me));
        });
        s.on(base + "delete", r -> {
            list.apply(r.me).remove(own(list.apply(r.me), r.need("id")));
            return map("data", list.apply(r.me));
        });
    }

    private static <T extends Store.Entity> T own(List<T> list, String id) {
        return list.stream().filter(t -> t.id.equals(id)).findFirst().orElseThrow(() -> new Fail(40002, "记录不存在"));
    }

    /** Checks and stores the registration JSON (RegistInfo) on the engineer, all or nothing. */
    private void registration(Engineer e, String json) {
        Req data = new Req();
        try {
            for (Map.Entry<String, JsonElement> top : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                if (top.getValue().isJsonObject())
                    for (Map.Entry<String, JsonElement> f : ((JsonObject) top.getValue()).entrySet()) {
                        if (f.getValue().isJsonPrimitive()) data.params.put(top.getKey() + "." + f.getKey(), f.getValue().getAsString());
                    }
                else if (top.getValue().isJsonPrimitive()) data.params.put(top.getKey(), top.getValue().getAsString());
            }
        } catch (RuntimeException ex) {
            throw new Fail(40002, "资料格式不正确");
        }
        String name = data.need("profile.name"), gender = data.need("profile.gender"), birthday = data.need("profile.birthday"),
                education = data.need("profile.education"), seniority = data.need("profile.seniority"), city = data.need("profile.city"),
                thumb = image(data.need("profile.image_id")), supplier = data.opt("profile.supplier_no"), idNumber = data.need("verify.id_number"),
                front = image(data.need("verify.id_front_photo")), back = image(data.need("verify.id_back_photo")),
                weekday = weekdays(data.need("available_time.weekday")), start = data.need("available_time.start_time"),
                end = data.need("available_time.end_time");
        if (!gender.equals("1") && !gender.equals("2")) throw new Fail(40002, "性别不正确");
        secs(birthday);
        if (idNumber.length() != 18) throw new Fail(40002, "身份证号码不正确");
        times(start, end);
        if (data.param("locations.name") == null && data.param("locations.address") == null) throw new Fail(40002, "请选择服务地址");
        List<Integer> abilities = abilities(data.need("abilities_ids"));
        if (!supplier.isEmpty()) supplier(supplier);
        e.name = name;
        e.gender = gender;
        e.birthday = birthday;
        e.education = education;
        e.seniority = seniority;
        e.city = city;
        e.thumb = thumb;
        e.supplier_no = supplier;
        e.id_number = idNumber;
        e.id_front_photo = front;
        e.id_back_photo = back;
        if (e.card_holder.isEmpty()) e.card_holder = name;
        if (e.worktimes.isEmpty()) e.worktimes.add(new Store.WorkTime());
        Store.WorkTime t = e.worktimes.get(0);
        if (t.id.isEmpty()) t.id = store.newId();
        t.weekday = weekday;
        t.start_time = start;
        t.end_time = end;
        if (e.locations.isEmpty()) e.locations.add(new Store.Place());
        Store.Place l = e.locations.get(0);
        if (l.id.isEmpty()) l.id = store.newId();
        l.name = data.opt("locations.name");
        l.address = data.opt("locations.address");
        l.city = data.opt("locations.city");
        l.latitude = data.opt("locations.latitude");
        l.longitude = data.opt("locations.longitude");
        e.abilities = abilities;
    }

    private static String phone(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(40002, "手机号码不正确");
        return phone;
    }

    private Store.Sms code(String phone, String code) {
        Store.Sms m = store.sms.get(phone);
        if (m == null || m.used || !m.code.equals(code) || now() - m.sent_at > 600) throw new Fail(40003, "验证码错误或已过期");
        return m;
    }

    private String inviter(Req r) {
        String code = r.opt("promo_code");
        if (code.isEmpty() || store.engineers.stream().noneMatch(x -> x.promo_code.equals(code))) throw new Fail(40008, "邀请码无效");
        return code;
    }

    /** 32 hex characters. */
    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String promo() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(chars.charAt(RND.nextInt(chars.length())));
        return b.toString();
    }

    private String image(String id) {
        if (!store.images.containsKey(id)) throw new Fail(40002, "图片不存在，请重新上传");
        return id;
    }

    private void huhang(String id) {
        if (!store.huhang_ids.contains(id)) throw new Fail(40009, "护航工号无效");
    }

    private void supplier(String no) {
        if (!store.suppliers.contains(no)) throw new Fail(40009, "供应商编码无效");
    }

    private static String flag(Req r, String k) {
        String v = r.param(k);
        if (v != null && !v.equals("0") && !v.equals("1")) throw new Fail(40002, "参数" + k + "不正确");
        return v;
    }

    private List<Integer> abilities(String ids) {
        List<Integer> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            int n = id.trim().matches("\\d{1,9}") ? Integer.parseInt(id.trim()) : -1;
            if (store.abilities.stream().noneMatch(c -> c.abilities.stream().anyMatch(a -> a.id == n))) throw new Fail(40002, "技能不存在: " + id);
            if (!list.contains(n)) list.add(n);
        }
        return list;
    }

    private List<Object> tags(Engineer e) {
        List<Object> tags = new ArrayList<>();
        for (Store.AbilityClass c : store.abilities)
            for (Store.Ability a : c.abilities) if (e.abilities.contains(a.id)) tags.add(a);
        return tags;
    }

    /** "3,0,5" to "0,3,5": days 0 (Sunday) to 6, each once. */
    private static String weekdays(String days) {
        TreeSet<Integer> set = new TreeSet<>();
        for (String d : days.split(","))
            if (!d.trim().matches("[0-6]") || !set.add(Integer.parseInt(d.trim()))) throw new Fail(40002, "重复日期不正确");
        return String.join(",", set.stream().map(String::valueOf).toArray(String[]::new));
    }

    private static void times(String start, String end) {
        if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}")) throw new Fail(40002, "时间格式不正确");
        if (start.compareTo(end) >= 0) throw new Fail(40002, "结束时间必须晚于开始时间");
    }

    /** Start and end dates ("yyyy-MM-dd", end "9999-12-31" or none = open) as seconds, start not after end. */
    private static String[] period(String start, String end) {
        String from = secs(start), to = end.isEmpty() ? "-1" : secs(end);
        if (!to.equals("-1") && Long.parseLong(from) > Long.parseLong(to)) throw new Fail(40002, "开始时间不能晚于结束时间");
        return new String[]{from, to};
    }

    /** Figures of the engineer's orders (MyPerformanceActivity). */
    private Map<String, Object> statis(Engineer e) {
        int offered = 0, taken = 0, served = 0, upgraded = 0, minutes = 0, rated = 0;
        double score = 0;
        for (Store.Order o : store.orders) {
            if (!o.engineer.equals(e.id) || o.status < Store.DISPATCHED) continue;
            offered++;
            if (o.status == Store.DISPATCHED) continue;
            taken++;
            if (o.upgrade) upgraded++;
            if (o.status == Store.FINISHED || o.status == Store.CLOSED) {
                served++;
                minutes += o.duration();
            }
            if (o.comment != null) {
                rated++;
                score += (num(o.comment.score_professional) + num(o.comment.score_punctual) + num(o.comment.score_communicate)) / 3;
            }
        }
        return map("order_count", String.valueOf(taken), "order_rate", rate(taken, offered), "service_count", String.valueOf(served),
                "service_rate", rate(served, taken), "upgrade_count", String.valueOf(upgraded), "upgrade_rate", rate(upgraded, taken),
                "service_total_times", String.valueOf(minutes), "service_pre_times", String.valueOf(served == 0 ? 0 : minutes / served),
                "satisfactory", rated == 0 ? "" : String.format(Locale.ROOT, "%.2f", score / rated));
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static String rate(int part, int whole) { return whole == 0 ? "0" : String.format(Locale.ROOT, "%.3f", (double) part / whole); }
}
