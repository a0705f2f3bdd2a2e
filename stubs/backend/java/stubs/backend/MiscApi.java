// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): label applications (pending list,
// invoices, confirmation, printing progress), print statistics counted from the stored print records, work news,
// guides, table downloads, feedback, the price announcement file, user settings, the upload course, and goods
// import from xls/xlsx/csv files.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MiscApi {
    static final String TYPES = "misc_template_types", PENDING = "misc_claim_goods", INVOICES = "misc_claim_invoices",
            PRINTS = "misc_print_records", WORK = "misc_work_news", GUIDES = "misc_guides", TABLES = "misc_tables",
            FEEDBACK = "misc_feedback", ANNOUNCES = "misc_price_announces", SETTINGS = "misc_user_settings",
            HELP = "misc_help";
    /** The stored goods of the "goods" area: tobacco and non-tobacco. */
    static final String TOBACCO = "goods_tobacco", GOODS = "goods_non_tobacco";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String OTHER = "其他";
    /** #5FBDB0 as an ARGB int. */
    static final int BAR_COLOR = 0xFF5FBDB0;

    static void register(Api api, Store store) {
        // Seed print records carry days_ago; they become dates relative to today.
        for (Object o : store.table(PRINTS)) {
            JSONObject p = (JSONObject) o;
            if (p.containsKey("days_ago")) p.put("date", LocalDate.now().minusDays(p.getIntValue("days_ago")).toString());
        }
        labelApply(api, store);
        statistics(api, store);
        content(api, store);
        settings(api, store);
        upload(api, store);
        serveFiles(api, Path.of(System.getProperty("backend.files", "stubs/backend/files")));
    }

    // ---------------------------------------------------------------- label apply

    static void labelApply(Api api, Store store) {
        api.user("app/v1.1/template/getGoodsTypeList", r -> store.table(TYPES));

        // The label-apply search: tobacco goods whose name, bar code or brand holds the keywords (label type 1 preset).
        api.user("app/v1/goods/getList", r -> {
            String kw = r.param("keywords") == null ? "" : r.param("keywords").trim();
            List<JSONObject> list = new ArrayList<>();
            for (Object o : store.table(TOBACCO)) {
                JSONObject g = (JSONObject) o;
                if (kw.isEmpty() || String.valueOf(g.get("goods_name")).contains(kw) || String.valueOf(g.get("bar_code")).contains(kw)
                        || String.valueOf(g.get("brand")).contains(kw)) {
                    JSONObject line = new JSONObject();
                    line.put("goods_id", g.get("id"));
                    line.put("template_type_id", 1);
                    line.put("num", 1);
                    list.add(labelGoods(store, line));
                }
            }
            return Api.page(list, r);
        });

        api.user("app/v1.1/priceTagClaimGoods/save", r -> {
            JSONObject goods = tobacco(store, r.need("goods_id"));
            JSONObject type = type(store, r.need("template_type_id"));
            for (Object o : store.table(PENDING)) {
                JSONObject p = (JSONObject) o;
                if (own(r, p) && p.getString("goods_id").equals(goods.getString("id"))
                        && p.getString("template_type_id").equals(type.getString("id")))
                    throw Api.fail("this goods is already in the pending list with this label type");
            }
            JSONObject p = new JSONObject(true);
            p.put("user_id", r.user.get("id"));
            p.put("goods_id", goods.get("id"));
            p.put("template_type_id", type.get("id"));
            p.put("num", 1);
            store.insert(PENDING, p);
            return null;
        });

        api.user("app/v1.1/priceTagClaimGoods/getList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : store.table(PENDING)) {
                JSONObject p = (JSONObject) o;
                if (own(r, p)) {
                    JSONObject row = labelGoods(store, p);
                    row.put("id", p.get("id"));
                    list.add(row);
                }
            }
            return Api.page(list, r);
        });

        api.user("app/v1.1/priceTagClaimGoods/setNum", r -> {
            JSONObject p = pending(store, r, r.need("id"));
            p.put("num", count(r.need("num")));
            return null;
        });

        api.user("app/v1.1/priceTagClaimGoods/delete", r -> {
            store.table(PENDING).remove(pending(store, r, r.need("id")));
            return null;
        });

        api.user("app/v1.1/priceTagClaimInvoice/save", r -> {
            List<JSONObject> lines = new ArrayList<>();
            for (String id : ids(r.need("ids"))) lines.add(pending(store, r, id));
            LocalDateTime now = LocalDateTime.now();
            JSONObject inv = new JSONObject(true);
            inv.put("user_id", r.user.get("id"));
            inv.put("status", 1);
            inv.put("create_time", now.format(TIME));
            inv.put("update_time", now.format(TIME));
            JSONArray goods = new JSONArray();
            for (JSONObject p : lines) {
                JSONObject line = new JSONObject(true);
                for (String k : new String[]{"goods_id", "template_type_id", "num"}) line.put(k, p.get(k));
                line.put("print_num", 0);
                goods.add(line);
                store.table(PENDING).remove(p);
            }
            inv.put("goods", goods);
            store.insert(INVOICES, inv);
            inv.put("invoice_sn", "SL" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", inv.getIntValue("id")));
            return null;
        });

        api.user("app/v1.1/priceTagClaimInvoice/getList", r -> {
            boolean merchant = isPlainMerchant(r.user);
            Set<Long> scope = scopeUserIds(store, r.user);
            List<JSONObject> list = new ArrayList<>();
            for (Object o : store.table(INVOICES)) {
                JSONObject inv = (JSONObject) o;
                if (merchant ? !own(r, inv) : !scope.contains(inv.getLong("user_id"))) continue;
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"id", "invoice_sn", "status", "create_time", "update_time"}) row.put(k, inv.get(k));
                row.put("status_name", inv.getIntValue("status") == 1 ? "待确认" : "已确认");
                int total = 0;
                for (Object g : inv.getJSONArray("goods")) total += ((JSONObject) g).getIntValue("num");
                row.put("total_num", total);
                list.add(row);
            }
            list.sort(Comparator.comparing((JSONObject o) -> o.getString("create_time")).thenComparing(o -> o.getLongValue("id")).reversed());
            return Api.page(list, r);
        });

        api.user("app/v1.1/priceTagClaimInvoice/delete", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (String id : ids(r.need("ids"))) {
                JSONObject inv = store.find(INVOICES, "id", id);
                if (inv == null || !own(r, inv)) throw Api.fail("no such application: " + id);
                if (inv.getIntValue("status") != 1) throw Api.fail("only a pending application can be withdrawn");
                found.add(inv);
            }
            store.table(INVOICES).removeAll(found);
            return null;
        });

        api.user("app/v1.1/priceTagClaimInvoice/confirm", r -> {
            if (isPlainMerchant(r.user)) throw Api.fail("no right to confirm applications");
            Set<Long> scope = scopeUserIds(store, r.user);
            List<JSONObject> found = new ArrayList<>();
            for (String id : ids(r.need("ids"))) {
                JSONObject inv = store.find(INVOICES, "id", id);
                if (inv == null || !scope.contains(inv.getLong("user_id"))) throw Api.fail("no such application: " + id);
                if (inv.getIntValue("status") != 1) throw Api.fail("application " + inv.getString("invoice_sn") + " is confirmed already");
                found.add(inv);
            }
            for (JSONObject inv : found) {
                inv.put("status", 2);
                inv.put("update_time", LocalDateTime.now().format(TIME));
            }
            return null;
        });

        api.user("app/v1.1/priceTagClaimInvoice/getOne", r -> {
            JSONObject inv = invoice(store, r, r.need("id"));
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"invoice_sn", "create_time", "update_time"}) d.put(k, inv.get(k));
            JSONObject owner = store.find("users", "id", inv.get("user_id"));
            d.put("user_id", inv.getString("user_id"));
            d.put("username", owner == null ? "" : owner.getString("username"));
            JSONArray goods = new JSONArray();
            for (Object o : inv.getJSONArray("goods")) {
                JSONObject line = (JSONObject) o;
                JSONObject row = labelGoods(store, line);
                row.put("print_num", line.get("print_num"));
                goods.add(row);
            }
            d.put("goodsList", goods);
            return d;
        });

        // After printing from an application's detail: the printed counts go into the application and the print records.
        api.user("app/v1.1/goodsPrint/savePriceTagClaimGoods", r -> {
            JSONObject inv = invoice(store, r, r.need("id"));
            JSONArray printed = JSON.parseArray(r.need("print_json"));
            for (Object o : printed) {
                JSONObject p = (JSONObject) o;
                for (Object g : inv.getJSONArray("goods")) {
                    JSONObject line = (JSONObject) g;
                    if (line.getString("goods_id").equals(p.getString("goods_id"))
                            && (p.getString("template_type_id") == null || p.getString("template_type_id").isEmpty()
                            || line.getString("template_type_id").equals(p.getString("template_type_id")))) {
                        line.put("print_num", Math.min(line.getIntValue("num"), line.getIntValue("print_num") + p.getIntValue("print_num")));
                        break;
                    }
                }
            }
            recordPrints(store, r.user, printed);
            return null;
        });

        api.user("app/v1.2/user/getMyManagerList", r -> {
            Set<Long> scope = scopeUserIds(store, r.user);
            JSONArray list = new JSONArray();
            for (Object o : store.table("users")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("group_id") == 4 && scope.contains(u.getLong("id"))) {
                    JSONObject m = new JSONObject(true);
                    m.put("id", u.get("id"));
                    m.put("username", u.get("username"));
                    list.add(m);
                }
            }
            JSONObject d = new JSONObject();
            d.put("list", list);
            return d;
        });
    }

    /** Adds print records (the app's print_json items: goods_id, type 1 tobacco / 2 goods, print_num, goods_name, brand, category) for today. */
    public static void recordPrints(Store store, JSONObject user, JSONArray printJson) {
        for (Object o : printJson) {
            JSONObject p = (JSONObject) o;
            JSONObject rec = new JSONObject(true);
            rec.put("user_id", user.get("id"));
            rec.put("type", p.getIntValue("type") == 0 ? 1 : p.getIntValue("type"));
            for (String k : new String[]{"goods_id", "goods_name", "brand", "category"}) rec.put(k, p.getString(k));
            rec.put("num", p.getIntValue("print_num"));
            rec.put("date", LocalDate.now().toString());
            store.insert(PRINTS, rec);
        }
    }

    /** A merchant who is not a group leader (role name 商户组长): the app gives them the application screens. */
    static boolean isPlainMerchant(JSONObject u) {
        return u.getIntValue("group_id") == 6 && !"商户组长".equals(u.getString("role_name"));
    }

    static boolean own(Api.Request r, JSONObject row) {
        return r.user.getString("id").equals(row.getString("user_id"));
    }

    static JSONObject tobacco(Store store, String id) {
        JSONObject g = store.find(TOBACCO, "id", id);
        if (g == null) throw Api.fail("no such goods: " + id);
        return g;
    }

    static JSONObject type(Store store, String id) {
        JSONObject t = store.find(TYPES, "id", id);
        if (t == null) throw Api.fail("no such label type: " + id);
        return t;
    }

    static JSONObject pending(Store store, Api.Request r, String id) {
        JSONObject p = store.find(PENDING, "id", id);
        if (p == null || !own(r, p)) throw Api.fail("no such pending label: " + id);
        return p;
    }

    /** An application the caller may see: their own, or (not a plain merchant) one of a user in their scope. */
    static JSONObject invoice(Store store, Api.Request r, String id) {
        JSONObject inv = store.find(INVOICES, "id", id);
        if (inv == null || !(own(r, inv) || !isPlainMerchant(r.user) && scopeUserIds(store, r.user).contains(inv.getLong("user_id"))))
            throw Api.fail("no such application: " + id);
        return inv;
    }

    /** The label count rule: a whole number from 1 to 100. */
    static int count(String s) {
        try {
            int n = Integer.parseInt(s.trim());
            if (n >= 1 && n <= 100) return n;
        } catch (NumberFormatException ignored) {
        }
        throw Api.fail("the count must be a whole number from 1 to 100");
    }

    /** The tobacco goods' fields plus the line's goods_id, num, template_type_id and type_name. */
    static JSONObject labelGoods(Store store, JSONObject line) {
        JSONObject g = store.find(TOBACCO, "id", line.get("goods_id"));
        JSONObject row = g == null ? new JSONObject(true) : (JSONObject) g.clone();
        row.put("id", line.get("goods_id"));
        row.put("goods_id", line.get("goods_id"));
        row.put("num", line.get("num"));
        row.put("print_num", 0);
        row.put("template_type_id", line.get("template_type_id"));
        JSONObject t = store.find(TYPES, "id", line.get("template_type_id"));
        row.put("type_name", t == null ? "" : t.getString("type_name"));
        return row;
    }

    static List<String> ids(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- statistics

    static void statistics(Api api, Store store) {
        api.user("app/v1.2/statistics/getSummary", r -> {
            List<LocalDate> days = period(r);
            List<JSONObject> recs = records(store, r, days);
            JSONObject pie = new JSONObject(true);
            int total = sum(recs), tobacco = sum(byType(recs, 1)), goods = sum(byType(recs, 2));
            pie.put("total_num", total);
            pie.put("goods_total_num", tobacco);
            pie.put("non_goods_total_num", goods);
            JSONArray line = new JSONArray();
            if (total > 0) {
                for (LocalDate day : days) {
                    List<JSONObject> ofDay = onDay(recs, day);
                    JSONObject point = point(day);
                    point.put("goods_num", sum(byType(ofDay, 1)));
                    point.put("non_goods_num", sum(byType(ofDay, 2)));
                    point.put("total_num", sum(ofDay));
                    line.add(point);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("pie_chart", pie);
            d.put("line_chart", line);
            return d;
        });

        api.user("app/v1.2/statistics/getGoodsPrint", r -> {
            List<LocalDate> days = period(r);
            List<JSONObject> all = byType(records(store, r, days), 1);
            Set<String> brands = new HashSet<>(r.param("brands") == null ? List.of() : ids(r.param("brands")));
            List<JSONObject> recs = all.stream().filter(p -> brands.isEmpty() || brands.contains(p.getString("brand")))
                    .collect(Collectors.toList());
            JSONObject d = new JSONObject(true);
            d.put("line_chart", recs.isEmpty() ? new JSONArray() : countLine(recs, days));
            d.put("bar_chart", bars(recs, "brand", 10));
            d.put("brand_list", all.stream().map(p -> p.getString("brand")).filter(b -> b != null && !b.isEmpty())
                    .distinct().sorted().collect(Collectors.toList()));
            return d;
        });

        api.user("app/v1.2/statistics/getCatStatistics", r -> {
            String brand = r.need("brand");
            List<JSONObject> recs = byType(records(store, r, period(r)), 1).stream()
                    .filter(p -> brand.equals(p.getString("brand"))).collect(Collectors.toList());
            JSONArray list = bars(recs, "goods_name", Integer.MAX_VALUE);
            // Each category row carries the colours of its count and bar (the app's own teal).
            for (Object o : list) {
                ((JSONObject) o).put("numberColor", BAR_COLOR);
                ((JSONObject) o).put("progressColorValue", BAR_COLOR);
            }
            JSONObject d = new JSONObject(true);
            d.put("list", list);
            return d;
        });

        api.user("app/v1.2/statistics/getNonGoodsPrint", r -> {
            List<LocalDate> days = period(r);
            List<JSONObject> recs = byType(records(store, r, days), 2);
            JSONObject d = new JSONObject(true);
            d.put("line_chart", recs.isEmpty() ? new JSONArray() : countLine(recs, days));
            d.put("bar_chart", bars(recs, "goods_name", 10));
            return d;
        });
    }

    /** The days of the requested period up to today: period_type week|month, period_num weeks or months. */
    static List<LocalDate> period(Api.Request r) {
        String type = r.param("period_type") == null ? "week" : r.param("period_type");
        int n = Math.max(1, r.intParam("period_num", 1));
        LocalDate today = LocalDate.now();
        LocalDate from;
        if ("week".equals(type)) from = today.minusDays(7L * n - 1);
        else if ("month".equals(type)) from = today.minusMonths(n).plusDays(1);
        else throw Api.fail("period_type must be week or month");
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(today); d = d.plusDays(1)) days.add(d);
        return days;
    }

    /**
     * The print records in the period made by users the caller may see, narrowed by district_ids (the printing
     * user's district lies in one of them) and user_id (that user, or the merchants that manager looks after).
     */
    static List<JSONObject> records(Store store, Api.Request r, List<LocalDate> days) {
        Set<Long> scope = scopeUserIds(store, r.user);
        String from = days.get(0).toString(), to = days.get(days.size() - 1).toString();
        List<String> districts = r.param("district_ids") == null ? List.of() : ids(r.param("district_ids"));
        String userId = r.param("user_id");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.table(PRINTS)) {
            JSONObject p = (JSONObject) o;
            String date = p.getString("date");
            if (date == null || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            if (!scope.contains(p.getLong("user_id"))) continue;
            JSONObject u = store.find("users", "id", p.get("user_id"));
            if (!districts.isEmpty() && (u == null || districts.stream().noneMatch(d -> inDistrict(store, u, d)))) continue;
            if (userId != null && !userId.isEmpty() && (u == null
                    || !userId.equals(u.getString("id")) && !userId.equals(u.getString("manager_id")))) continue;
            out.add(p);
        }
        return out;
    }

    /** The users whose statistics and applications the caller sees: a merchant only themself, others every user in their districts. */
    static Set<Long> scopeUserIds(Store store, JSONObject caller) {
        Set<Long> ids = new HashSet<>();
        ids.add(caller.getLong("id"));
        if (isPlainMerchant(caller)) return ids;
        for (Object o : store.table("users")) {
            JSONObject u = (JSONObject) o;
            for (Object d : caller.getJSONArray("districts")) {
                if (inDistrict(store, u, String.valueOf(d)) || caller.getString("id").equals(u.getString("manager_id"))) {
                    ids.add(u.getLong("id"));
                    break;
                }
            }
        }
        return ids;
    }

    /** True if one of the user's districts is the given district or lies under it. */
    static boolean inDistrict(Store store, JSONObject user, String districtId) {
        JSONArray ds = user.getJSONArray("districts");
        if (ds == null) return false;
        for (Object id : ds)
            for (JSONObject d = store.find("districts", "id", id); d != null; d = store.find("districts", "id", d.get("pid")))
                if (d.getString("id").equals(districtId)) return true;
        return false;
    }

    static List<JSONObject> byType(List<JSONObject> recs, int type) {
        return recs.stream().filter(p -> p.getIntValue("type") == type).collect(Collectors.toList());
    }

    static List<JSONObject> onDay(List<JSONObject> recs, LocalDate day) {
        return recs.stream().filter(p -> day.toString().equals(p.getString("date"))).collect(Collectors.toList());
    }

    static int sum(List<JSONObject> recs) {
        return recs.stream().mapToInt(p -> p.getIntValue("num")).sum();
    }

    static JSONObject point(LocalDate day) {
        JSONObject point = new JSONObject(true);
        point.put("year", day.getYear());
        point.put("month", day.getMonthValue());
        point.put("day", day.getDayOfMonth());
        point.put("create_time", day.toString());
        return point;
    }

    static JSONArray countLine(List<JSONObject> recs, List<LocalDate> days) {
        JSONArray line = new JSONArray();
        for (LocalDate day : days) {
            JSONObject point = point(day);
            point.put("num", sum(onDay(recs, day)));
            line.add(point);
        }
        return line;
    }

    /** Counts per value of field, largest first, with the share of the whole; past the limit the rest is one "其他" bar. */
    static JSONArray bars(List<JSONObject> recs, String field, int limit) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject p : recs) counts.merge(p.getString(field) == null ? "" : p.getString(field), p.getIntValue("num"), Integer::sum);
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        int total = sum(recs);
        JSONArray bars = new JSONArray();
        int rest = 0;
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.size() > limit && i >= limit - 1) {
                rest += sorted.get(i).getValue();
                continue;
            }
            bars.add(bar(field, sorted.get(i).getKey(), sorted.get(i).getValue(), total));
        }
        if (rest > 0) bars.add(bar(field, OTHER, rest, total));
        return bars;
    }

    static JSONObject bar(String field, String name, int num, int total) {
        JSONObject b = new JSONObject(true);
        b.put(field, name);
        if (!"goods_name".equals(field)) b.put("goods_name", name);
        b.put("num", num);
        b.put("percentage", String.format("%.2f%%", total == 0 ? 0.0 : num * 100.0 / total));
        return b;
    }

    // ---------------------------------------------------------------- content, feedback, price announcement

    static void content(Api api, Store store) {
        api.user("app/v1/content/getWorkList", r -> Api.page(newest(store, WORK), r));
        api.user("app/v1/content/getGuideList", r -> Api.page(newest(store, GUIDES), r));
        api.user("app/v1/content/getTableList", r -> Api.page(newest(store, TABLES), r));

        api.user("app/v1/feedback/getMyList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : store.table(FEEDBACK)) if (own(r, (JSONObject) o)) list.add((JSONObject) o);
            list.sort(Comparator.comparing((JSONObject o) -> o.getString("create_time")).thenComparing(o -> o.getLongValue("id")).reversed());
            return Api.page(list, r);
        });

        api.user("app/v1.1/feedback/save", r -> {
            String content = r.need("feedback_content");
            if (content.length() < 10) throw Api.fail("the feedback needs at least 10 characters");
            if (content.length() > 200) throw Api.fail("the feedback can have at most 200 characters");
            String phone = r.param("contact_phone");
            if (phone != null && !phone.isEmpty() && !phone.matches("1\\d{10}")) throw Api.fail("wrong phone number format");
            JSONArray images = r.param("images") == null || r.param("images").isEmpty() ? new JSONArray() : JSON.parseArray(r.param("images"));
            if (images.size() > 3) throw Api.fail("at most 3 images");
            JSONObject f = new JSONObject(true);
            f.put("user_id", r.user.get("id"));
            f.put("feedback_content", content);
            f.put("images", images);
            f.put("contact_phone", phone == null ? "" : phone);
            for (String k : new String[]{"brand", "model", "app_version", "system_version"}) f.put(k, r.param(k));
            f.put("reply_content", "");
            f.put("is_reply", 2);
            f.put("create_time", LocalDateTime.now().format(TIME));
            f.put("reply_time", "");
            store.insert(FEEDBACK, f);
            return null;
        });

        api.user("app/v1/goodspriceannounce/getOne", r -> {
            JSONObject latest = null;
            for (Object o : store.table(ANNOUNCES))
                if (latest == null || ((JSONObject) o).getLongValue("id") > latest.getLongValue("id")) latest = (JSONObject) o;
            if (latest == null) throw Api.fail("no price announcement yet");
            return latest;
        });

        api.user("app/v1.2/help/getHelp", r -> {
            JSONObject d = new JSONObject(true);
            d.put("video", new JSONArray());
            d.put("img", new JSONArray());
            for (Object o : store.table(HELP)) {
                JSONObject h = (JSONObject) o;
                JSONObject url = new JSONObject();
                url.put("url", h.getString("url"));
                d.getJSONArray("video".equals(h.getString("kind")) ? "video" : "img").add(url);
            }
            return d;
        });
    }

    static List<JSONObject> newest(Store store, String table) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.table(table)) list.add((JSONObject) o);
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("publish_time")).reversed());
        return list;
    }

    /**
     * Serves the files of the folder: those at its top at files/<name> (the price announcement, course images, pages),
     * those in its sub-folders (html, banner, apk) at their path in it, as the pages, pictures and update packages that
     * the app's URLs name (the host is left aside). The update packages are sent slowly, as over a phone's network, so
     * that a download shows its progress.
     */
    static void serveFiles(Api api, Path dir) {
        if (!Files.isDirectory(dir)) return;
        try (var files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String name = f.getFileName().toString(), path = dir.relativize(f).toString().replace('\\', '/');
                String type = name.endsWith(".xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        : name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html;charset=utf-8"
                        : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                api.open(path.contains("/") ? path : "files/" + name, r -> {
                    try {
                        Api.Upload file = new Api.Upload(name, type, Files.readAllBytes(f));
                        file.slow = name.endsWith(".apk");
                        return file;
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- user settings

    static void settings(Api api, Store store) {
        api.user("app/v1.2.6/userSetting/getOne", r -> setting(store, r.user, r.need("code")));

        api.user("app/v1.2.6/userSetting/setTemporaryPriceChange", r -> {
            JSONObject s = setting(store, r.user, "temporary_price_change");
            s.put("value", "1".equals(s.getString("value")) ? "-1" : "1");
            return null;
        });

        // The print-time price change is allowed while the user's switch is on.
        api.user("app/v1.2.6/printConfig/getIsUpdatePrice", r ->
                "1".equals(setting(store, r.user, "temporary_price_change").getString("value")));
    }

    /** The user's setting for code; created switched off ("-1") on first use. */
    static JSONObject setting(Store store, JSONObject user, String code) {
        for (Object o : store.table(SETTINGS)) {
            JSONObject s = (JSONObject) o;
            if (user.getString("id").equals(s.getString("user_id")) && code.equals(s.getString("code"))) return s;
        }
        JSONObject s = new JSONObject(true);
        s.put("user_id", user.get("id"));
        s.put("code", code);
        s.put("value", "-1");
        return store.insert(SETTINGS, s);
    }

    // ---------------------------------------------------------------- goods import

    /** Columns of an import sheet: header text (Chinese or the field name) -> field, required, rule. */
    static final String[][] TOBACCO_COLUMNS = {
            {"商品名称", "goods_name", "1", ".{1,20}"}, {"条码", "bar_code", "1", "\\d{13}"},
            {"零售价", "price", "1", "\\d+(\\.\\d{1,2})?"}, {"品牌", "brand", "0", ".{0,30}"},
            {"产地", "origin", "0", ".{0,10}"}, {"规格", "standards", "0", ".{0,30}"}, {"单位", "unit", "0", "[^0-9]{0,10}"},
            {"条码(条)", "item_bar_code", "0", "(\\d{13})?"}, {"条价", "item_price", "0", "(\\d+(\\.\\d{1,2})?)?"}};
    static final String[][] GOODS_COLUMNS = {
            {"商品名称", "goods_name", "1", ".{1,30}"}, {"条码", "bar_code", "1", "\\d{6,13}"},
            {"零售价", "price", "1", "\\d+(\\.\\d{1,2})?"}, {"产地", "origin", "0", ".{0,10}"},
            {"规格", "standards", "0", ".{0,30}"}, {"单位", "unit", "0", "[^0-9]{0,10}"}, {"等级", "grade", "0", ".{0,10}"}};

    static void upload(Api api, Store store) {
        api.user("app/v1.2/goods/importExcel", r -> importSheet(store, r, TOBACCO, TOBACCO_COLUMNS));
        api.user("app/v1.2/nonGoods/importExcel", r -> importSheet(store, r, GOODS, GOODS_COLUMNS));
    }

    /**
     * Reads the uploaded sheet (first sheet; header row, then data rows), checks every row and adds the good ones
     * to the stored goods. Rows whose bar code is stored already need isUpdate: without it the reply is 400010,
     * 1 updates them, 2 leaves them. Rows in error come back with their columns and the reason.
     */
    static JSONObject importSheet(Store store, Api.Request r, String table, String[][] columns) {
        Api.Upload file = r.files.get("excel");
        if (file == null) throw Api.fail("excel is required");
        if (file.bytes.length > 2 * 1024 * 1024) throw Api.fail("the file is larger than 2 MiB");
        List<List<String>> rows;
        try {
            rows = MiscSheets.read(file.filename, file.bytes);
        } catch (IllegalArgumentException e) {
            throw Api.fail(e.getMessage());
        }
        if (rows.isEmpty()) throw Api.fail("the file has no header row");
        List<String> header = rows.get(0);
        int[] at = new int[columns.length];
        for (int c = 0; c < columns.length; c++) {
            at[c] = -1;
            for (int h = 0; h < header.size(); h++)
                if (header.get(h).trim().equals(columns[c][0]) || header.get(h).trim().equals(columns[c][1])) at[c] = h;
            if (at[c] < 0 && "1".equals(columns[c][2])) throw Api.fail("the header has no column " + columns[c][0]);
        }
        String isUpdate = r.param("isUpdate");
        List<JSONObject> good = new ArrayList<>();
        JSONArray errors = new JSONArray();
        int existing = 0;
        Set<String> seen = new HashSet<>();
        for (int i = 1; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            if (row.stream().allMatch(String::isEmpty)) continue;
            JSONObject item = new JSONObject(true);
            JSONArray cells = new JSONArray();
            boolean bad = false;
            for (int c = 0; c < columns.length; c++) {
                String v = at[c] < 0 || at[c] >= row.size() ? "" : row.get(at[c]).trim();
                String tips = "";
                if (v.isEmpty() && "1".equals(columns[c][2])) tips = "required";
                else if (!v.matches(columns[c][3])) tips = "invalid value";
                else if ("bar_code".equals(columns[c][1]) && !seen.add(v)) tips = "repeated in the file";
                bad |= !tips.isEmpty();
                item.put(columns[c][1], v);
                JSONObject cell = new JSONObject(true);
                cell.put("itemType", 1);
                cell.put("name", columns[c][0]);
                cell.put("value", v);
                cell.put("tips", tips);
                cell.put("type", tips.isEmpty() ? 2 : 1);
                cells.add(cell);
            }
            if (bad) {
                JSONObject e = new JSONObject(true);
                e.put("line_num", i + 1);
                e.put("itemType", 0);
                e.put("level", 0);
                e.put("type", 0);
                e.put("expanded", false);
                e.put("list", cells);
                errors.add(e);
            } else {
                if (store.find(table, "bar_code", item.getString("bar_code")) != null) existing++;
                good.add(item);
            }
        }
        if (existing > 0 && isUpdate == null) throw new Api.Fail("400010", existing + " rows are stored already: update them?");
        int inserted = 0, updated = 0;
        for (JSONObject item : good) {
            if (r.param("district_ids") != null && !r.param("district_ids").isEmpty()) item.put("district_ids", r.param("district_ids"));
            JSONObject old = store.find(table, "bar_code", item.getString("bar_code"));
            if (old == null) {
                if (!item.containsKey("print_price")) item.put("print_price", item.getString("price"));
                item.put("create_time", System.currentTimeMillis() / 1000); // the goods beans read seconds
                store.insert(table, item);
                inserted++;
            } else if ("1".equals(isUpdate)) {
                for (String k : item.keySet()) if (!item.getString(k).isEmpty()) old.put(k, item.get(k));
                old.put("update_time", LocalDateTime.now().format(TIME));
                updated++;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("totalNum", inserted + updated);
        d.put("insertNum", inserted);
        d.put("updateNum", updated);
        d.put("failNum", errors.size());
        d.put("list", errors);
        return d;
    }
}
