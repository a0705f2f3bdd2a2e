// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): merchant endpoints -
// merchants (business/*), client managers, image upload, store info and visit missions (visitTaskWaitBusiness/*, visitTask/*). Merchants are user rows (group_id 6);
// distances are computed from the stored store coordinates.
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MerchantApi {
    static final String[] LEVELS = {"province", "city", "area", "street"};
    static final String IMAGE_HOST = "http://api.example/";

    static void register(Api api, Store store) {
        // Seed merchants ("merchants") are user rows; they join the users table so they can log in too.
        for (Object o : store.table("merchants")) store.table("users").add(o);

        api.user("app/v1/upload/image", r -> {
            Api.Upload image = r.files.get("image");
            if (image == null || image.bytes.length == 0) throw Api.fail("image is required");
            String name = image.filename == null ? "" : image.filename;
            String path = "uploads/" + (store.table("uploads").size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            JSONObject row = new JSONObject();
            row.put("path", path);
            store.table("uploads").add(row);
            api.open(path, q -> image);
            JSONObject d = new JSONObject();
            d.put("url", IMAGE_HOST + path);
            return d;
        });

        api.user("app/v1.2.3/user/getSelectManagerListByDistrictId", r -> {
            List<Object> path = districtPath(store, r.need("district_id"));
            if (path.isEmpty()) throw Api.fail("no such district");
            JSONArray list = new JSONArray();
            for (Object o : store.table("users")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("group_id") != 4) continue;
                for (Object d : u.getJSONArray("districts")) {
                    if (path.contains(num(d)) || districtPath(store, d).contains(num(path.get(path.size() - 1)))) {
                        JSONObject m = new JSONObject(true);
                        m.put("id", u.getString("id"));
                        m.put("username", u.getString("username"));
                        list.add(m);
                        break;
                    }
                }
            }
            return list;
        });

        api.user("app/v1.2.3/business/getList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : merchants(store, r.user, r.param("keywords"))) list.add(merchantInfo(store, m, null, null));
            return Api.page(list, r);
        });

        api.user("app/v1.2.3/business/getOne", r -> merchantInfo(store, merchant(store, r.user, r.need("user_id")), null, null));

        api.user("app/v1.2.3/business/save", r -> {
            JSONObject m = new JSONObject(true);
            m.put("group_id", 6);
            m.put("group_level", 5);
            m.put("role_id", 6);
            m.put("role_name", "商户");
            m.put("is_complete_newbie_guide", "1");
            m.put("is_user_experience", 2);
            m.put("phone", "");
            writeMerchant(store, r, m, true);
            return store.insert("users", m).getLongValue("id");
        });

        api.user("app/v1.2.3/business/update", r -> {
            writeMerchant(store, r, merchant(store, r.user, r.need("user_id")), false);
            return null;
        });

        api.user("app/v1.2.3/business/delete", r -> {
            JSONObject m = merchant(store, r.user, r.need("user_id"));
            store.table("users").remove(m);
            store.table("visit_wait").removeIf(w -> ((JSONObject) w).getString("user_id").equals(m.getString("id")));
            return null;
        });

        api.user("app/v1/business/detail", r -> {
            String id = r.param("user_id") == null || r.param("user_id").isEmpty() ? r.user.getString("id") : r.param("user_id");
            return businessDetail(store, storeOf(store, r.user, id));
        });

        api.user("app/v1/business/update", r -> {
            JSONObject m = storeOf(store, r.user, r.need("id"));
            String phone = r.param("receiver_phone");
            if (phone != null && !phone.isEmpty() && !phone.matches("1\\d{10}")) throw Api.fail("wrong phone number format");
            for (String k : new String[]{"store_name", "store_address", "receiver", "receiver_phone", "door_photo", "showcase_photo"})
                if (r.param(k) != null) m.put(k, r.param(k));
            if (r.param("area_id") != null) {
                JSONObject d = store.find("districts", "id", r.param("area_id"));
                if (d == null || d.getIntValue("level") != 3) throw Api.fail("the store address must be chosen down to the area");
                m.put("districts", new JSONArray(List.of(d.get("id"))));
            }
            return null;
        });

        api.user("app/v1.2.3/business/getSelectVisitBusinessList", r -> {
            Double lat = coord(r.param("lat")), lng = coord(r.param("lng"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : merchants(store, r.user, r.param("keywords"))) {
                JSONObject info = merchantInfo(store, m, lat, lng);
                info.put("is_in_visit_task_wait_business", waitRow(store, r.user, m.getString("id")) != null ? 1 : 0);
                list.add(info);
            }
            if (lat != null && lng != null) list.sort(Comparator.comparingDouble(i -> i.getFloatValue("distanceFloat") < 0 ? Double.MAX_VALUE : i.getFloatValue("distanceFloat")));
            JSONObject page = Api.page(list, r);
            page.put("visit_task_wait_business_num", waitRows(store, r.user).size());
            return page;
        });

        api.user("app/v1.2.3/visitTaskWaitBusiness/save", r -> {
            JSONObject m = merchant(store, r.user, r.need("user_id"));
            if (m.getString("store_latitude") == null || m.getString("store_latitude").isEmpty())
                throw Api.fail("this merchant has no store address yet");
            if (waitRow(store, r.user, m.getString("id")) != null) throw Api.fail("this merchant is already in the visit list");
            JSONObject w = new JSONObject(true);
            w.put("owner_id", r.user.getLongValue("id"));
            w.put("user_id", m.getString("id"));
            return store.insert("visit_wait", w).getLongValue("id");
        });

        api.user("app/v1.2.3/visitTaskWaitBusiness/getList", r -> {
            Double lat = coord(r.param("lat")), lng = coord(r.param("lng"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject w : waitRows(store, r.user)) {
                JSONObject m = store.find("users", "id", w.getString("user_id"));
                if (m == null) continue;
                JSONObject info = merchantInfo(store, m, lat, lng);
                info.put("id", w.getString("id"));
                list.add(info);
            }
            return Api.page(list, r);
        });

        api.user("app/v1.2.3/visitTaskWaitBusiness/delete", r -> {
            JSONObject w = store.find("visit_wait", "id", r.need("id"));
            if (w == null || w.getLongValue("owner_id") != r.user.getLongValue("id")) throw Api.fail("no such merchant in the visit list");
            store.table("visit_wait").remove(w);
            return null;
        });

        api.user("app/v1.2.3/visitTask/save", r -> {
            LocalDate start = date(r.need("start_time")), end = date(r.need("end_time"));
            if (start.isAfter(end)) throw Api.fail("the end date cannot be before the start date");
            if (start.isBefore(LocalDate.now())) throw Api.fail("the start date cannot be in the past");
            List<JSONObject> merchants = new ArrayList<>();
            for (String id : r.need("user_ids").split(",")) {
                if (id.trim().isEmpty()) continue;
                merchants.add(merchant(store, r.user, id.trim()));
            }
            if (merchants.isEmpty()) throw Api.fail("please choose the merchants to visit");
            JSONObject t = new JSONObject(true);
            t.put("owner_id", r.user.getLongValue("id"));
            t.put("task_sn", "VT" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                    + String.format("%04d", store.table("visit_tasks").size() + 1));
            t.put("start_time", start.toString());
            t.put("end_time", end.toString());
            store.insert("visit_tasks", t);
            for (JSONObject m : merchants) {
                JSONObject item = new JSONObject(true);
                item.put("visit_task_id", t.getString("id"));
                item.put("user_id", m.getString("id"));
                item.put("is_sign_in", 1);
                store.insert("visit_task_items", item);
                JSONObject w = waitRow(store, r.user, m.getString("id"));
                if (w != null) store.table("visit_wait").remove(w);
            }
            return mission(store, t);
        });

        api.user("app/v1.2.3/visitTask/getList", r -> {
            int status = r.intParam("status", 0);
            List<JSONObject> list = new ArrayList<>();
            for (Object o : store.table("visit_tasks")) {
                JSONObject t = (JSONObject) o;
                if (t.getLongValue("owner_id") != r.user.getLongValue("id")) continue;
                JSONObject v = mission(store, t);
                if (status == 0 || v.getIntValue("status") == status) list.add(0, v);
            }
            return Api.page(list, r);
        });

        api.user("app/v1.2.3/visitTask/getOne", r -> {
            JSONObject t = store.find("visit_tasks", "id", r.need("id"));
            if (t == null || t.getLongValue("owner_id") != r.user.getLongValue("id")) throw Api.fail("no such visit mission");
            Double lat = coord(r.param("lat")), lng = coord(r.param("lng"));
            JSONObject head = mission(store, t);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject item : items(store, t)) {
                JSONObject m = store.find("users", "id", item.getString("user_id"));
                JSONObject v = new JSONObject(true);
                v.putAll(head);
                v.put("id", item.getString("id"));
                v.put("visit_task_id", t.getString("id"));
                v.put("user_id", item.getString("user_id"));
                v.put("is_sign_in", item.getIntValue("is_sign_in"));
                if (m != null) {
                    JSONObject info = merchantInfo(store, m, lat, lng);
                    for (String k : new String[]{"username", "license_key", "distance"}) v.put(k, info.get(k));
                    v.put("store_latitude", m.getDoubleValue("store_latitude"));
                    v.put("store_longitude", m.getDoubleValue("store_longitude"));
                }
                list.add(v);
            }
            return Api.page(list, r);
        });

        api.user("app/v1.2.3/visitTask/signIn", r -> {
            JSONObject item = store.find("visit_task_items", "id", r.need("id"));
            JSONObject t = item == null ? null : store.find("visit_tasks", "id", item.getString("visit_task_id"));
            if (t == null || t.getLongValue("owner_id") != r.user.getLongValue("id")) throw Api.fail("no such visit");
            if (item.getIntValue("is_sign_in") == 2) throw Api.fail("already signed in");
            JSONObject m = store.find("users", "id", item.getString("user_id"));
            Double lat = coord(r.need("lat")), lng = coord(r.need("lng"));
            int range = store.config().getIntValue("visit_location_range");
            if (m == null || lat == null || lng == null || m.getString("store_latitude") == null
                    || Math.round(meters(lat, lng, m.getDoubleValue("store_latitude"), m.getDoubleValue("store_longitude"))) > range)
                throw Api.fail("not within " + range + "m of the store");
            item.put("is_sign_in", 2);
            item.put("sign_lat", lat);
            item.put("sign_lng", lng);
            item.put("sign_address", r.param("address"));
            item.put("sign_time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            return null;
        });
    }

    /** Merchants the user may manage: their district lies within one of the user's districts. */
    private static List<JSONObject> merchants(Store store, JSONObject user, String keywords) {
        List<JSONObject> list = new ArrayList<>();
        String k = keywords == null ? "" : keywords.trim();
        for (Object o : store.table("users")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("group_id") != 6 || !manages(store, user, m)) continue;
            if (!k.isEmpty() && !(contains(m, "username", k) || contains(m, "store_name", k) || contains(m, "license_key", k))) continue;
            list.add(m);
        }
        return list;
    }

    private static boolean contains(JSONObject m, String field, String k) {
        return m.getString(field) != null && m.getString(field).contains(k);
    }

    private static boolean manages(Store store, JSONObject user, JSONObject m) {
        JSONArray mine = user.getJSONArray("districts"), theirs = m.getJSONArray("districts");
        if (mine == null || theirs == null || theirs.isEmpty()) return false;
        List<Object> path = districtPath(store, theirs.get(0));
        for (Object d : mine) if (path.contains(num(d))) return true;
        return false;
    }

    private static JSONObject merchant(Store store, JSONObject user, String id) {
        JSONObject m = store.find("users", "id", id);
        if (m == null || m.getIntValue("group_id") != 6 || !manages(store, user, m)) throw Api.fail("no such merchant");
        return m;
    }

    /** A store the user may see: their own, or one of a merchant they manage. */
    private static JSONObject storeOf(Store store, JSONObject user, String id) {
        if (user.getString("id").equals(id)) return user;
        return merchant(store, user, id);
    }

    private static void writeMerchant(Store store, Api.Request r, JSONObject m, boolean add) {
        JSONObject d = store.find("districts", "id", r.param("district_id"));
        if (d == null) throw Api.fail("please choose the district");
        String name = r.param("username") == null ? "" : r.param("username").trim();
        if (name.length() < 4) throw Api.fail("the user name needs at least 4 characters");
        JSONObject same = store.find("users", "account", name);
        if (same != null && same != m) throw Api.fail("this user name is already used");
        String pwd = r.param("password");
        if (add || (pwd != null && !pwd.isEmpty())) {
            if (pwd == null || pwd.length() < 8 || !pwd.matches(".*[A-Za-z].*") || !pwd.matches(".*\\d.*"))
                throw Api.fail("the password needs at least 8 characters with letters and digits");
            m.put("password", pwd);
        }
        String phone = r.param("receiver_phone");
        if (phone != null && !phone.isEmpty() && !phone.matches("1\\d{10}")) throw Api.fail("wrong phone number format");
        String managerId = r.param("manager_id");
        if (managerId != null && !managerId.isEmpty()) {
            JSONObject manager = store.find("users", "id", managerId);
            if (manager == null || manager.getIntValue("group_id") != 4) throw Api.fail("no such client manager");
        }
        m.put("account", name);
        m.put("username", name);
        m.put("districts", new JSONArray(List.of(d.get("id"))));
        for (String k : new String[]{"manager_id", "store_name", "store_address", "store_detail_address", "receiver",
                "receiver_phone", "door_photo", "showcase_photo", "store_latitude", "store_longitude", "license_key"})
            m.put(k, r.param(k) == null ? "" : r.param(k));
        if (coord(m.getString("store_latitude")) == null || coord(m.getString("store_longitude")) == null) {
            m.put("store_latitude", "");
            m.put("store_longitude", "");
        }
    }

    /** The MerchantInfo fields; distance from (lat, lng) when both are known, "--" for a store without coordinates. */
    private static JSONObject merchantInfo(Store store, JSONObject m, Double lat, Double lng) {
        JSONObject b = new JSONObject(true);
        b.put("id", m.getString("id"));
        b.put("user_id", m.getString("id"));
        for (String k : new String[]{"username", "store_name", "store_address", "store_detail_address", "receiver",
                "receiver_phone", "door_photo", "showcase_photo", "license_key", "manager_id", "store_latitude", "store_longitude"})
            b.put(k, m.getString(k) == null ? "" : m.getString(k));
        JSONObject manager = store.find("users", "id", m.getString("manager_id"));
        b.put("manager_name", manager == null ? "" : manager.getString("username"));
        JSONArray ds = m.getJSONArray("districts");
        Object district = ds == null || ds.isEmpty() ? null : ds.get(0);
        List<Object> path = districtPath(store, district);
        for (int i = 0; i < 3; i++) b.put(LEVELS[i] + "_id", i < path.size() ? String.valueOf(path.get(i)) : "0");
        b.put("district_name", String.join("-", pathNames(store, district)));
        Double sLat = coord(m.getString("store_latitude")), sLng = coord(m.getString("store_longitude"));
        if (sLat == null || sLng == null) {
            b.put("distance", "--");
            b.put("distanceFloat", -1);
        } else if (lat != null && lng != null) {
            double meters = meters(lat, lng, sLat, sLng);
            b.put("distance", meters < 1000 ? Math.round(meters) + "m" : String.format("%.2fkm", meters / 1000));
            b.put("distanceFloat", (float) meters);
        } else {
            b.put("distance", "");
        }
        return b;
    }

    private static JSONObject businessDetail(Store store, JSONObject m) {
        JSONObject b = merchantInfo(store, m, null, null);
        b.put("id", m.getLongValue("id"));
        b.put("user_id", m.getLongValue("id"));
        b.put("manager_id", m.getIntValue("manager_id"));
        JSONArray location = new JSONArray();
        JSONArray ds = m.getJSONArray("districts");
        for (Object id : districtPath(store, ds == null || ds.isEmpty() ? null : ds.get(0))) {
            JSONObject d = store.find("districts", "id", id);
            JSONObject l = new JSONObject(true);
            l.put("name", d.getString("name"));
            for (String level : LEVELS) l.put(level + "_id", 0);
            l.put(LEVELS[d.getIntValue("level") - 1] + "_id", d.getIntValue("id"));
            l.put("district_id", d.getIntValue("id"));
            location.add(l);
        }
        b.put("location", location);
        return b;
    }

    private static List<JSONObject> waitRows(Store store, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.table("visit_wait"))
            if (((JSONObject) o).getLongValue("owner_id") == user.getLongValue("id")) list.add((JSONObject) o);
        return list;
    }

    private static JSONObject waitRow(Store store, JSONObject user, String merchantId) {
        for (JSONObject w : waitRows(store, user)) if (w.getString("user_id").equals(merchantId)) return w;
        return null;
    }

    private static List<JSONObject> items(Store store, JSONObject task) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.table("visit_task_items"))
            if (((JSONObject) o).getString("visit_task_id").equals(task.getString("id"))) list.add((JSONObject) o);
        return list;
    }

    /** status 1 to do, 2 delayed (past the end date, not all signed in), 3 done (all signed in). */
    private static JSONObject mission(Store store, JSONObject t) {
        List<JSONObject> items = items(store, t);
        boolean done = items.stream().allMatch(i -> i.getIntValue("is_sign_in") == 2);
        int status = done ? 3 : LocalDate.now().isAfter(date(t.getString("end_time"))) ? 2 : 1;
        JSONObject v = new JSONObject(true);
        v.put("id", t.getString("id"));
        v.put("visit_task_id", t.getString("id"));
        v.put("task_sn", t.getString("task_sn"));
        v.put("status", status);
        v.put("status_name", new String[]{"", "待办", "延期", "完成"}[status]);
        v.put("start_time", t.getString("start_time"));
        v.put("end_time", t.getString("end_time"));
        v.put("visit_business_num", items.size());
        return v;
    }

    /** District ids from the province down to the given district (empty if unknown). */
    private static List<Object> districtPath(Store store, Object id) {
        List<Object> path = new ArrayList<>();
        for (JSONObject d = store.find("districts", "id", id); d != null; d = store.find("districts", "id", d.get("pid")))
            path.add(0, num(d.get("id")));
        return path;
    }

    private static List<String> pathNames(Store store, Object id) {
        List<String> names = new ArrayList<>();
        for (Object d : districtPath(store, id)) names.add(store.find("districts", "id", d).getString("name"));
        return names;
    }

    private static Object num(Object id) { return Long.parseLong(String.valueOf(id)); }

    private static Double coord(String s) {
        try {
            double v = Double.parseDouble(s.trim());
            return v == 0 ? null : v;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (RuntimeException e) {
            throw Api.fail("wrong date: " + s);
        }
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
