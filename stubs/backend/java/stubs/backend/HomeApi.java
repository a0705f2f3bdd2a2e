// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): the home area's endpoints -
// home page (index), announcements, sub-permissions, system config, districts, app version check (staged releases),
// newbie guide and the RFID printing flag (always refused).
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {
    private static final String[] LEVELS = {"province", "city", "area", "street"};

    static void register(Api api, Store store) {
        api.user("app/v1/index", r -> {
            JSONObject d = new JSONObject(true);
            List<JSONObject> banners = rows(store, "home_banners");
            banners.removeIf(b -> b.getIntValue("is_valid") != 1);
            banners.sort(Comparator.comparingInt(b -> b.getIntValue("sort")));
            d.put("bannerList", banners);
            List<JSONObject> notices = announcements(store);
            d.put("announcementList", notices.subList(0, Math.min(5, notices.size())));
            d.put("noticeList", notices.subList(0, Math.min(5, notices.size())));
            d.put("appList", forRole(store, "home_menus", r.user));
            d.put("publicServiceList", forRole(store, "home_services", r.user));
            List<JSONObject> hot = hotPrints(store, r.user);
            d.put("hotPrintList", hot.subList(0, Math.min(10, hot.size())));
            d.put("reserveList", new JSONArray());
            d.put("demandList", new JSONArray());
            d.put("userExperience", userExperience(r.user));
            return d;
        });

        api.user("app/v1.1/announcement/getList", r -> Api.page(announcements(store), r));

        api.user("app/v1/getSubAuth", r -> {
            String code = r.need("code");
            List<JSONObject> auths = forRole(store, "home_sub_auths", r.user);
            auths.removeIf(a -> !code.equals(a.getString("parent")));
            auths.forEach(a -> a.remove("parent"));
            return auths;
        });

        api.user("app/v1.2/system/systemConf", r -> {
            JSONObject d = new JSONObject(true);
            for (String key : r.need("menus").split(",")) d.put(key.trim(), store.config().get(key.trim()));
            return d;
        });

        // Children of the district id (any level), or with no id the districts of the action's level; paths_name joins
        // the names of the levels with "-" (浙江省-杭州市-西湖区), one name a level, as the merchant add form splits it.
        Api.Handler districts = r -> {
            List<JSONObject> list = rows(store, "districts");
            String id = r.param("id");
            if (id != null && !id.isEmpty()) list.removeIf(d -> !id.equals(d.getString("pid")));
            else {
                int level = java.util.Arrays.asList(LEVELS).indexOf(r.need("action")) + 1;
                list.removeIf(d -> d.getIntValue("level") != level);
            }
            for (JSONObject d : list) {
                StringBuilder path = new StringBuilder();
                for (JSONObject p = d; p != null; p = store.find("districts", "id", p.get("pid"))) {
                    path.insert(0, (path.length() > 0 ? p.getString("name") + "-" : p.getString("name")));
                }
                d.put("paths_name", path.toString());
            }
            list.sort(Comparator.comparingLong(d -> d.getLongValue("id")));
            return list;
        };
        api.user("app/v1/user/district", districts);
        api.user("app/v1/district/getList", districts);

        // The newest version released to the caller: a version with an "accounts" list is a staged release to those accounts only.
        api.open("app/v1.2/appVersion/checkVersion", r -> {
            JSONObject user = store.userByToken(r.token);
            List<JSONObject> versions = rows(store, "home_app_versions");
            versions.removeIf(v -> v.containsKey("accounts") && (user == null || !v.getJSONArray("accounts").contains(user.getString("account"))));
            if (versions.isEmpty()) throw Api.fail("no version published");
            JSONObject newest = versions.stream().max(Comparator.comparingInt(v -> v.getIntValue("code"))).get();
            newest.remove("accounts");
            return newest;
        });

        api.user("app/v1.2.3/newbieGuide/complete", r -> {
            r.user.put("is_complete_newbie_guide", "1");
            return null;
        });

        // The RFID genuine-label service is not part of this stand-in: it always refuses.
        api.user("app/v1.2.3/user/getRfidStatus", r -> {
            throw Api.fail("RFID printing is not available");
        });
    }

    /** Copies of a table's rows, so replies never change the stored data. */
    private static List<JSONObject> rows(Store store, String table) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.table(table)) list.add(((JSONObject) o).clone());
        return list;
    }

    /** The rows whose "roles" list holds the user's role_id (without the roles field). */
    private static List<JSONObject> forRole(Store store, String table, JSONObject user) {
        List<JSONObject> list = rows(store, table);
        list.removeIf(m -> !m.getJSONArray("roles").contains(user.getIntValue("role_id")));
        list.forEach(m -> m.remove("roles"));
        list.sort(Comparator.comparingLong(m -> m.getLongValue("id")));
        return list;
    }

    /** The user's prints of this month (the print records), one row per goods with its total, most printed first. */
    private static List<JSONObject> hotPrints(Store store, JSONObject user) {
        String month = LocalDate.now().withDayOfMonth(1).toString();
        Map<String, JSONObject> byGoods = new LinkedHashMap<>();
        for (Object o : store.table(MiscApi.PRINTS)) {
            JSONObject p = (JSONObject) o;
            String date = p.getString("date");
            if (p.getLongValue("user_id") != user.getLongValue("id") || date == null || date.compareTo(month) < 0) continue;
            int type = p.getIntValue("type");
            JSONObject row = byGoods.computeIfAbsent(type + ":" + p.getString("goods_id"), k -> {
                JSONObject goods = store.find(type == 2 ? MiscApi.GOODS : MiscApi.TOBACCO, "id", p.getString("goods_id"));
                JSONObject g = goods == null ? new JSONObject(true) : goods.clone();
                g.put("id", p.get("goods_id"));
                g.putIfAbsent("goods_name", p.getString("goods_name"));
                g.put("type", type);
                g.put("num", 0);
                return g;
            });
            row.put("num", row.getIntValue("num") + p.getIntValue("num"));
        }
        List<JSONObject> list = new ArrayList<>(byGoods.values());
        list.sort(Comparator.comparingInt((JSONObject h) -> h.getIntValue("num")).reversed());
        return list;
    }

    /** Announcements, newest first. */
    private static List<JSONObject> announcements(Store store) {
        List<JSONObject> list = rows(store, "home_announcements");
        list.sort(Comparator.comparing((JSONObject n) -> n.getString("update_time")).reversed());
        return list;
    }

    /** Trial users (is_user_experience 1) get the days left until experience_end; 0 or less = expired. */
    static JSONObject userExperience(JSONObject user) {
        JSONObject e = new JSONObject(true);
        boolean trial = user.getIntValue("is_user_experience") == 1;
        e.put("is_user_experience", trial ? 1 : 2);
        String end = user.getString("experience_end");
        e.put("left_experience_days", trial && end != null ? ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end)) : 0);
        return e;
    }
}
