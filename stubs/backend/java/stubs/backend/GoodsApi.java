// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): tobacco (app/.../goods/*) and
// non-tobacco goods (app/.../nonGoods/*) - list with sort, filter and paging, keyword search, search history,
// details, add from the user's field configuration with barcode checks, edit, delete, scan lookup - and the
// favourite ("wait to print") folders of each kind, whose counts follow what is starred into them.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.Collator;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GoodsApi {
    /** One family of products: tobacco ("goods" in the paths) or non-tobacco goods ("nonGoods"). */
    static final class Kind {
        final String path, items, attrs, folders, favorites;
        final boolean tobacco;
        final int type;

        Kind(String path, String table, boolean tobacco) {
            this.path = path;
            this.items = table;
            this.attrs = table + "_attrs";
            this.folders = table + "_folders";
            this.favorites = table + "_favorites";
            this.tobacco = tobacco;
            this.type = tobacco ? 1 : 2;
        }
    }

    static final Kind TOBACCO = new Kind("goods", "goods_tobacco", true);
    static final Kind GOODS = new Kind("nonGoods", "goods_non_tobacco", false);

    static void register(Api api, Store store) {
        for (Kind k : new Kind[]{TOBACCO, GOODS}) products(api, store, k);
        api.user("app/v1/getMyGoodsAttr", r -> fields(store, TOBACCO, null));
        api.user("app/v1/getMyNonGoodsAttr", r -> fields(store, GOODS, null));
        api.user("app/v1/goods/checkBarCodeExist", r -> unused(store, TOBACCO, "bar_code", r.need("bar_code"), null));
        api.user("app/v1/goods/checkItemBarCodeExist", r -> unused(store, TOBACCO, "item_bar_code", r.need("item_bar_code"), null));
        api.user("app/v1/nonGoods/checkBarCode", r -> unused(store, GOODS, "bar_code", r.need("bar_code"), null));
        api.user("app/v1.1/index/scanCode", r -> {
            JSONArray found = new JSONArray();
            for (Kind k : new Kind[]{TOBACCO, GOODS}) {
                JSONObject item = byBarCode(store, k, r.need("bar_code"));
                if (item != null) found.add(row(store, k, r, item, null));
            }
            return found;
        });
        searchHistory(api, store);
    }

    private static void products(Api api, Store store, Kind k) {
        api.user("app/v1.2.4/" + k.path + "/getList", r -> Api.page(list(store, k, r, null), r));
        api.user("app/v1.2.4/" + k.path + "Favorite/getList", r -> {
            JSONObject folder = folder(store, k, r, r.need("goods_favorite_folder_id"));
            JSONObject page = Api.page(list(store, k, r, folder.getString("id")), r);
            page.put("waitPrintCount", count(store, k, folder.getString("id")));
            return page;
        });
        api.user("app/v1/" + k.path + "/getOne", r -> fields(store, k, item(store, k, r.need("id"))));
        api.user("app/v1/" + k.path + "/scanCode", r -> {
            JSONObject item = byBarCode(store, k, r.need("bar_code"));
            if (item == null) throw Api.fail("商品不存在!");
            return row(store, k, r, item, null);
        });
        api.user("app/v1/" + k.path + "/save", r -> {
            JSONObject item = new JSONObject(true);
            write(store, k, r, item, false);
            item.put("create_id", r.user.get("id"));
            item.put("create_time", System.currentTimeMillis() / 1000);
            store.insert(k.items, item);
            return null;
        });
        api.user("app/v1/" + k.path + "/update", r -> {
            JSONObject item = item(store, k, r.need("id"));
            write(store, k, r, item, true);
            item.put("update_id", r.user.get("id"));
            item.put("update_time", now());
            return null;
        });
        api.user("app/v1/" + k.path + "/delete", r -> {
            for (String id : ids(r.need(k.tobacco ? "id" : "ids"))) {
                store.table(k.items).remove(item(store, k, id));
                store.table(k.favorites).removeIf(f -> id.equals(((JSONObject) f).getString("goods_id")));
            }
            return null;
        });
        folders(api, store, k);
    }

    private static void folders(Api api, Store store, Kind k) {
        String base = "app/v1.2.4/" + k.path + "FavoriteFolder/";
        api.user(base + "getList", r -> Api.page(folders(store, k, r), r));
        api.user(base + "getSelectList", r -> {
            List<JSONObject> list = folders(store, k, r);
            JSONObject p = new JSONObject(true);
            p.put("total", list.size());
            p.put("limit", list.size());
            p.put("page", 1);
            p.put("last_page", 1);
            p.put("list", list);
            return p;
        });
        api.user(base + "save", r -> {
            String name = folderName(store, k, r, null);
            JSONObject f = new JSONObject(true);
            f.put("user_id", r.user.get("id"));
            f.put("name", name);
            int sort = 0;
            for (JSONObject o : mine(store, k, r)) sort = Math.min(sort, o.getIntValue("sort") - 1);
            f.put("sort", sort);
            store.insert(k.folders, f);
            return folderRow(store, k, f);
        });
        api.user(base + "update", r -> {
            JSONObject f = folder(store, k, r, r.need("id"));
            f.put("name", folderName(store, k, r, f));
            return null;
        });
        api.user(base + "delete", r -> {
            JSONObject f = folder(store, k, r, r.need("id"));
            store.table(k.folders).remove(f);
            store.table(k.favorites).removeIf(o -> f.getString("id").equals(((JSONObject) o).getString("folder_id")));
            return null;
        });
        api.user(base + "sort", r -> {
            JSONArray sorts = JSON.parseArray(r.need("sort_json"));
            for (Object o : sorts) folder(store, k, r, ((JSONObject) o).getString("id")); // all must be the user's
            for (Object o : sorts) {
                JSONObject s = (JSONObject) o;
                folder(store, k, r, s.getString("id")).put("sort", s.getIntValue("sort"));
            }
            return null;
        });
        String fav = k.path + "Favorite/";
        api.user("app/v1.2.5/" + fav + "save", r -> {
            String folderId = folder(store, k, r, r.need("goods_favorite_folder_id")).getString("id");
            for (String id : ids(r.need("goods_ids"))) {
                item(store, k, id);
                if (favorite(store, k, folderId, id) == null) {
                    JSONObject f = new JSONObject(true);
                    f.put("folder_id", folderId);
                    f.put("goods_id", id);
                    store.insert(k.favorites, f);
                }
            }
            return null;
        });
        api.user("app/v1.2.4/" + fav + "delete", r -> {
            String folderId = folder(store, k, r, r.need("goods_favorite_folder_id")).getString("id");
            for (String id : ids(r.need("goods_ids"))) store.table(k.favorites).remove(favorite(store, k, folderId, id));
            return null;
        });
    }

    /** Items after the keyword, filter and folder restrictions, in the requested order, as list rows. */
    private static List<JSONObject> list(Store store, Kind k, Api.Request r, String onlyFolder) {
        String keywords = text(r, "keywords"), origin = text(r, "origin"), name = text(r, "goods_name"),
                brand = text(r, "brand"), category = text(r, "category");
        BigDecimal min = price(text(r, "min_price")), max = price(text(r, "max_price"));
        String folderId = onlyFolder != null ? onlyFolder : text(r, "goods_favorite_folder_id");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : store.table(k.items)) {
            JSONObject it = (JSONObject) o;
            if (onlyFolder != null && favorite(store, k, onlyFolder, it.getString("id")) == null) continue;
            if (!keywords.isEmpty() && !has(it, "goods_name", keywords) && !has(it, "bar_code", keywords)
                    && !has(it, "item_bar_code", keywords)) continue;
            if (!has(it, "origin", origin) || !has(it, "goods_name", name) || !has(it, "brand", brand)
                    || !has(it, "category", category)) continue;
            BigDecimal p = price(it.getString("price"));
            if (min != null && (p == null || p.compareTo(min) < 0)) continue;
            if (max != null && (p == null || p.compareTo(max) > 0)) continue;
            rows.add(row(store, k, r, it, folderId));
        }
        Collator zh = Collator.getInstance(Locale.CHINA);
        Comparator<JSONObject> newest = Comparator.comparingLong((JSONObject o) -> o.getLongValue("id")).reversed();
        Comparator<JSONObject> byPrice = Comparator.comparing((JSONObject o) -> {
            BigDecimal p = price(o.getString("price"));
            return p == null ? BigDecimal.ZERO : p;
        });
        switch (text(r, "order")) {
            case "origin":
            case "brand":
            case "goods_name":
                String field = text(r, "order");
                rows.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString(field)), zh).thenComparing(newest));
                break;
            case "price_asc":
                rows.sort(byPrice.thenComparing(newest));
                break;
            case "price_desc":
                rows.sort(byPrice.reversed().thenComparing(newest));
                break;
            default:
                rows.sort(newest);
        }
        return rows;
    }

    // The app's Kotlin beans are built by fastjson through their constructors, which need every non-null field
    // present, so rows carry all text fields (empty when unset) and the beans' print flags at their defaults.
    private static final String[] TEXT = {"goods_name", "bar_code", "price", "unit", "standards", "origin", "grade",
            "price_clerk", "remark", "brand", "category", "cost_price", "district_name", "goods_type", "item_bar_code",
            "item_price", "item_unit", "period_num", "production_year", "tar", "cat"};

    /** A copy of a stored item with its star state for the given folder and the number of the user's folders holding it. */
    private static JSONObject row(Store store, Kind k, Api.Request r, JSONObject item, String folderId) {
        JSONObject row = (JSONObject) item.clone();
        for (String f : TEXT) if (row.getString(f) == null) row.put(f, "");
        row.put("usePrintFields", "N");
        row.put("usePriceFields", "Y");
        String id = item.getString("id");
        int inFolder = folderId != null && !folderId.isEmpty() && favorite(store, k, folderId, id) != null ? 1 : 2;
        int num = 0;
        for (JSONObject f : mine(store, k, r)) if (favorite(store, k, f.getString("id"), id) != null) num++;
        row.put("in_waitPrint", inFolder);
        row.put("folder_num", num);
        row.put("type", k.type);
        row.put("t", 2);
        return row;
    }

    /** The field configuration in three groups; with an item, each field carries the item's value. */
    private static JSONObject fields(Store store, Kind k, JSONObject item) {
        JSONObject d = new JSONObject(true);
        String[] groups = {"goods", "norms", "attach"};
        for (String g : groups) d.put(g + "InfoList", new JSONArray());
        d.put("goodsId", item == null ? -1 : item.getIntValue("id"));
        for (String f : new String[]{"goodsName", "brand", "category"}) d.put(f, "");
        d.put("usePrintFields", "N");
        d.put("usePriceFields", "Y");
        for (Object o : store.table(k.attrs)) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("is_enabled") == 0) continue;
            JSONObject f = (JSONObject) a.clone();
            f.remove("group");
            f.put("goods_attr_id", a.get("id"));
            f.put("districtList", new JSONArray());
            // -1: no length limit or input type of the field's own (the app then applies its rules for named fields)
            f.putIfAbsent("maxLength", -1);
            f.putIfAbsent("inputType", -1);
            f.put("attr_value", item == null ? "" : item.getString(a.getString("field")) == null ? "" : item.getString(a.getString("field")));
            d.getJSONArray(a.getString("group") + "InfoList").add(f);
        }
        return d;
    }

    /** Stores the configured fields from the request after the rules: required fields, barcode shapes, unique barcodes, prices. */
    private static void write(Store store, Kind k, Api.Request r, JSONObject item, boolean update) {
        for (Object o : store.table(k.attrs)) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("is_enabled") == 0) continue;
            String field = a.getString("field"), v = r.param(field);
            v = v == null ? (update ? item.getString(field) : null) : v.trim();
            if (a.getIntValue("is_required") == 1 && (v == null || v.isEmpty()))
                throw Api.fail("商品信息请填写完整: " + a.getString("attr_name"));
            if (v != null && !v.isEmpty()) {
                if (field.equals("bar_code") || field.equals("item_bar_code")) {
                    if (!v.matches(k.tobacco ? "\\d{13}" : "\\d{6,13}"))
                        throw Api.fail(a.getString("attr_name") + (k.tobacco ? " must be 13 digits" : " must be 6 to 13 digits"));
                    unused(store, k, field, v, item.getString("id"));
                }
                if (field.contains("price") && (price(v) == null || price(v).compareTo(new BigDecimal(100000000)) >= 0))
                    throw Api.fail("invalid price: " + a.getString("attr_name"));
            }
            if (update || v != null) item.put(field, v == null ? "" : v);
        }
        if (r.param("districtIds") != null) item.put("district_ids", r.param("districtIds"));
    }

    /** Succeeds (no data) when no other item of the kind uses the code in the field; fails when one does. */
    private static Object unused(Store store, Kind k, String field, String code, String exceptId) {
        for (Object o : store.table(k.items)) {
            JSONObject it = (JSONObject) o;
            if (code.equals(it.getString(field)) && !it.getString("id").equals(exceptId))
                throw Api.fail("该条码已存在: " + code);
        }
        return null;
    }

    private static JSONObject byBarCode(Store store, Kind k, String code) {
        JSONObject it = store.find(k.items, "bar_code", code);
        return it != null || !k.tobacco ? it : store.find(k.items, "item_bar_code", code);
    }

    private static JSONObject item(Store store, Kind k, String id) {
        JSONObject it = store.find(k.items, "id", id);
        if (it == null) throw Api.fail("商品不存在!");
        return it;
    }

    /** The user's folders, first = highest sort, each with its current item count. */
    private static List<JSONObject> folders(Store store, Kind k, Api.Request r) {
        List<JSONObject> list = mine(store, k, r);
        list.sort(Comparator.comparingInt((JSONObject f) -> f.getIntValue("sort")).reversed()
                .thenComparingLong(f -> f.getLongValue("id")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : list) rows.add(folderRow(store, k, f));
        return rows;
    }

    private static JSONObject folderRow(Store store, Kind k, JSONObject f) {
        JSONObject row = new JSONObject(true);
        row.put("id", f.getString("id"));
        row.put("name", f.getString("name"));
        row.put("sort", f.getIntValue("sort"));
        row.put("num", count(store, k, f.getString("id")));
        return row;
    }

    private static List<JSONObject> mine(Store store, Kind k, Api.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.table(k.folders))
            if (r.user.getString("id").equals(((JSONObject) o).getString("user_id"))) list.add((JSONObject) o);
        return list;
    }

    private static JSONObject folder(Store store, Kind k, Api.Request r, String id) {
        for (JSONObject f : mine(store, k, r)) if (f.getString("id").equals(id)) return f;
        throw Api.fail("收藏夹不存在");
    }

    /** A folder name: non-empty, at most 20 characters, not used by another of the user's folders, changed on rename. */
    private static String folderName(Store store, Kind k, Api.Request r, JSONObject self) {
        String name = r.need("name");
        if (name.length() > 20) throw Api.fail("收藏名称不能超过20个字");
        if (self != null && name.equals(self.getString("name"))) throw Api.fail("收藏名称没有发生变化");
        for (JSONObject f : mine(store, k, r))
            if (f != self && name.equals(f.getString("name"))) throw Api.fail("收藏名称已存在");
        return name;
    }

    private static int count(Store store, Kind k, String folderId) {
        int n = 0;
        for (Object o : store.table(k.favorites)) if (folderId.equals(((JSONObject) o).getString("folder_id"))) n++;
        return n;
    }

    private static JSONObject favorite(Store store, Kind k, String folderId, String goodsId) {
        for (Object o : store.table(k.favorites)) {
            JSONObject f = (JSONObject) o;
            if (folderId.equals(f.getString("folder_id")) && goodsId.equals(f.getString("goods_id"))) return f;
        }
        return null;
    }

    /** Search history per user and code ("goods" / "nonGoods"), newest first, one entry per keyword. */
    private static void searchHistory(Api api, Store store) {
        String t = "goods_search_history";
        api.user("app/v1.2.9/searchHistory/getList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : store.table(t)) {
                JSONObject h = (JSONObject) o;
                if (h.getString("user_id").equals(r.user.getString("id")) && h.getString("code").equals(r.need("code")))
                    list.add(h);
            }
            list.sort(Comparator.comparingLong((JSONObject h) -> h.getLongValue("id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject h : list.subList(0, Math.min(list.size(), r.intParam("limit", 20)))) {
                JSONObject row = new JSONObject(true);
                row.put("id", h.get("id"));
                row.put("keywords", h.get("keywords"));
                out.add(row);
            }
            return out;
        });
        api.user("app/v1.2.9/searchHistory/save", r -> {
            String code = r.need("code"), keywords = r.need("keywords");
            store.table(t).removeIf(o -> same(r, (JSONObject) o, code) && keywords.equals(((JSONObject) o).getString("keywords")));
            JSONObject h = new JSONObject(true);
            h.put("user_id", r.user.get("id"));
            h.put("code", code);
            h.put("keywords", keywords);
            return store.insert(t, h).get("id");
        });
        api.user("app/v1.2.9/searchHistory/deleteAll", r -> {
            String code = r.need("code");
            store.table(t).removeIf(o -> same(r, (JSONObject) o, code));
            return null;
        });
        api.user("app/v1.2.9/searchHistory/delete", r -> {
            String id = r.need("id");
            if (!store.table(t).removeIf(o -> same(r, (JSONObject) o, null) && id.equals(((JSONObject) o).getString("id"))))
                throw Api.fail("记录不存在");
            return null;
        });
    }

    private static boolean same(Api.Request r, JSONObject h, String code) {
        return h.getString("user_id").equals(r.user.getString("id")) && (code == null || code.equals(h.getString("code")));
    }

    private static boolean has(JSONObject it, String field, String part) {
        return part.isEmpty() || String.valueOf(it.getString(field)).contains(part);
    }

    private static String text(Api.Request r, String name) {
        String v = r.param(name);
        return v == null ? "" : v.trim();
    }

    private static BigDecimal price(String s) {
        try {
            return s == null || s.isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Set<String> ids(String s) {
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(s.split(",")));
        ids.removeIf(String::isEmpty);
        return ids;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
