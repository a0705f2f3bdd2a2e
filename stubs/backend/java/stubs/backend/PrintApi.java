// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): the print area's endpoints -
// label templates, printer offsets, print records and the month's hot prints, the RFID genuine-paper
// check (always refused), RFID print reports, printer firmware and the usage-analytics events (each printed with
// its account as it is stored, as the SMS codes are).
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class PrintApi {
    static final String TEMPLATES = "print_templates", OFFSETS = "print_machine_offsets", FIRMWARE = "print_firmware",
            RFID_REPORTS = "print_rfid_reports", EVENTS = "print_events", VISITS = "print_visits";

    static void register(Api api, Store store) {
        // The template groups (24 tobacco, 13 goods) with their templates.
        api.user("app/v1/template/getPrintConfig", r -> store.table(TEMPLATES));

        // The offsets kept for the printer model (machine_no, e.g. "A8").
        api.user("app/v1.2.10/system/getMachineOffset", r -> {
            JSONObject o = store.find(OFFSETS, "machine_no", r.need("machine_no"));
            if (o == null) throw Api.fail("no offsets for this printer");
            return o;
        });

        // Print records of goods (print_json: goods_id, type, print_num, goods_name, brand, category).
        api.user("app/v1/goodsPrint/save", r -> {
            MiscApi.recordPrints(store, r.user, JSON.parseArray(r.need("print_json")));
            return null;
        });

        // This month's prints of the user, one row per goods with its total, most printed first.
        api.user("app/v1/statistics/getMonthHotPrintList", r -> {
            String month = LocalDate.now().withDayOfMonth(1).toString();
            Map<String, JSONObject> byGoods = new LinkedHashMap<>();
            for (Object o : store.table(MiscApi.PRINTS)) {
                JSONObject p = (JSONObject) o;
                String date = p.getString("date");
                if (p.getLongValue("user_id") != r.user.getLongValue("id") || date == null || date.compareTo(month) < 0) continue;
                int type = p.getIntValue("type");
                String key = type + ":" + p.getString("goods_id");
                JSONObject row = byGoods.get(key);
                if (row == null) {
                    JSONObject goods = store.find(type == 2 ? MiscApi.GOODS : MiscApi.TOBACCO, "id", p.getString("goods_id"));
                    row = goods == null ? new JSONObject(true) : (JSONObject) goods.clone();
                    row.put("id", p.get("goods_id"));
                    row.putIfAbsent("goods_name", p.getString("goods_name"));
                    row.put("type", type);
                    row.put("num", 0);
                    byGoods.put(key, row);
                }
                row.put("num", row.getIntValue("num") + p.getIntValue("num"));
            }
            List<JSONObject> list = new ArrayList<>(byGoods.values());
            list.sort((a, b) -> b.getIntValue("num") - a.getIntValue("num"));
            return Api.page(list, r);
        });

        // The maker's genuine-paper (RFID) server: its stand-in never confirms a reel.
        api.open("app/v1.2.3/print/getRfid", r -> {
            throw new Api.Fail("22001", "RFID paper not recognised");
        });

        // RFID print reports (the app sends them encrypted in "data"): kept as received.
        api.open("app/v1.2.3/print/record/report", r -> {
            JSONObject rec = new JSONObject(true);
            rec.put("data", r.need("data"));
            rec.put("time", LocalDateTime.now().toString());
            store.insert(RFID_REPORTS, rec);
            return null;
        });

        // The newest firmware of the printer model if it is newer than old_version, with its file and CRC.
        api.user("app/v1.2/appVersion/checkFirmware", r -> {
            String machine = r.need("machine_code"), old = r.need("old_version");
            JSONObject newest = null;
            for (Object o : store.table(FIRMWARE)) {
                JSONObject f = (JSONObject) o;
                if (machine.startsWith(f.getString("machine_code"))
                        && (newest == null || compare(f.getString("version"), newest.getString("version")) > 0)) newest = f;
            }
            JSONObject d = new JSONObject(true);
            boolean update = newest != null && compare(newest.getString("version"), old) > 0;
            d.put("isUpdate", update);
            d.put("update", update);
            d.put("isForceToInstall", update && newest.getBooleanValue("force"));
            d.put("forceToInstall", update && newest.getBooleanValue("force"));
            if (update) {
                d.put("new_version", newest.getString("version"));
                d.put("down_url", "http://api.example/files/" + newest.getString("file"));
                d.put("crc", crc(newest.getString("file")));
            }
            return d;
        });

        // App opened: the device data is kept and a visit id answered, which later events carry.
        api.user("app/v1.2/buryingPoint/open", r -> {
            JSONObject visit = new JSONObject(true);
            visit.put("user_id", r.user.get("id"));
            for (String k : new String[]{"brand", "model", "system", "app_version", "imei"}) visit.put(k, r.param(k));
            visit.put("time", LocalDateTime.now().toString());
            store.insert(VISITS, visit);
            System.out.println("usage event from " + r.user.getString("account") + ": open (" + visit.get("brand") + " "
                    + visit.get("model") + ", " + visit.get("system") + ", app " + visit.get("app_version") + ")");
            JSONObject d = new JSONObject();
            d.put("user_visit_duration_id", visit.get("id"));
            return d;
        });

        // One usage event (event_code, the visit id, the device data and an optional JSON "param").
        api.user("app/v1.2/buryingPoint/save", r -> {
            JSONObject e = new JSONObject(true);
            e.put("user_id", r.user.get("id"));
            e.put("event_code", r.need("event_code"));
            e.put("user_visit_duration_id", r.param("user_visit_duration_id"));
            for (String k : new String[]{"brand", "model", "system", "app_version"}) e.put(k, r.param(k));
            String param = r.param("param");
            if (param != null) e.put("param", param.startsWith("{") ? JSON.parseObject(param) : param);
            e.put("time", LocalDateTime.now().toString());
            store.insert(EVENTS, e);
            System.out.println("usage event from " + r.user.getString("account") + ": " + e.getString("event_code")
                    + (param == null ? "" : " " + param));
            return null;
        });
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"); non-digits are ignored. */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** CRC-32 of a firmware file in the served files folder, as 8 hex digits. */
    static String crc(String file) {
        try {
            CRC32 c = new CRC32();
            c.update(Files.readAllBytes(Path.of(System.getProperty("backend.files", "stubs/backend/files"), file)));
            return String.format("%08x", c.getValue());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
