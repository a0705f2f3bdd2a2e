// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): account endpoints -
// login, service phone, trial registration by SMS code, forgotten-password reset, password change.
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountApi {
    static void register(Api api, Store store) {
        // A seed experience_end given as a number is days from today (negative = already expired).
        for (Object o : store.table("users")) {
            JSONObject u = (JSONObject) o;
            if (u.get("experience_end") instanceof Number)
                u.put("experience_end", LocalDate.now().plusDays(u.getIntValue("experience_end")).toString());
        }
        Map<String, Long> resetTokens = new HashMap<>(); // forgot-password token -> user id

        api.open("app/v1.2.3/login", r -> {
            String name = r.need("username");
            JSONObject u = store.find("users", "account", name);
            if (u == null) u = store.find("users", "phone", name);
            if (u == null || !u.getString("password").equals(r.param("password")))
                throw Api.fail("wrong user name or password");
            return loginBean(store, u);
        });

        api.open("app/v1.2.3/system/getServiceMobile", r -> {
            JSONObject d = new JSONObject();
            d.put("service_mobile", store.config().getString("service_mobile"));
            return d;
        });

        api.open("app/v1.2.3/user/registerSendSms", r -> {
            String phone = phone(r);
            if (store.find("users", "phone", phone) != null) throw Api.fail("this phone number is already registered");
            store.sendSms(phone);
            return null;
        });

        api.open("app/v1.2.3/user/registerExperience", r -> {
            String phone = phone(r), code = r.need("captcha"), password = newPassword(r.param("password"));
            if (!password.equals(r.param("comfirmPassword"))) throw Api.fail("the two passwords differ");
            if (store.find("users", "phone", phone) != null) throw Api.fail("this phone number is already registered");
            if (!store.useSms(phone, code)) throw Api.fail("wrong verification code");
            JSONObject u = store.config().getJSONObject("trial_user").clone();
            u.put("districts", new JSONArray(u.getJSONArray("districts")));
            for (String k : new String[]{"enterprise_name", "address", "lat", "lng", "brand", "model", "system", "app_version"})
                u.put(k, r.param(k));
            u.put("account", phone);
            u.put("phone", phone);
            u.put("username", phone);
            u.put("realname", r.param("enterprise_name"));
            u.put("password", password);
            u.put("is_user_experience", 1);
            u.put("experience_end", LocalDate.now().plusDays(store.config().getIntValue("trial_days")).toString());
            return loginBean(store, store.insert("users", u));
        });

        api.open("app/v1/forgetPwd/sendSms", r -> {
            String phone = phone(r);
            if (store.find("users", "phone", phone) == null) throw Api.fail("no account uses this phone number");
            store.sendSms(phone);
            return new JSONObject();
        });

        api.open("app/v1/forgetPwd/verifyPhone", r -> {
            String phone = phone(r);
            JSONObject u = store.find("users", "phone", phone);
            if (u == null) throw Api.fail("no account uses this phone number");
            if (!store.useSms(phone, r.need("verify_code"))) throw Api.fail("wrong verification code");
            String token = UUID.randomUUID().toString().replace("-", "");
            resetTokens.put(token, u.getLongValue("id"));
            JSONObject d = new JSONObject();
            d.put("token", token);
            d.put("phone", phone);
            return d;
        });

        api.open("app/v1/forgetPwd/setNewPass", r -> {
            JSONObject u = store.find("users", "phone", phone(r));
            String token = r.param("token") != null ? r.param("token") : r.token;
            Long id = token == null ? null : resetTokens.get(token);
            if (u == null || id == null || id != u.getLongValue("id"))
                throw Api.fail("phone verification has expired, please verify again");
            u.put("password", newPassword(r.param("new_pass")));
            resetTokens.remove(token);
            return new JSONObject();
        });

        api.user("app/v1/updatePwd", r -> {
            if (!r.user.getString("password").equals(r.param("old_pwd"))) throw Api.fail("the old password is wrong");
            String password = newPassword(r.param("new_pwd"));
            if (!password.equals(r.param("pwd_conf"))) throw Api.fail("the two passwords differ");
            r.user.put("password", password);
            return null;
        });
    }

    private static String phone(Api.Request r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw Api.fail("wrong phone number format");
        return phone;
    }

    /** The app's own rule: at least 8 characters, with a letter and a digit. */
    private static String newPassword(String p) {
        if (p == null || p.length() < 8 || !p.chars().anyMatch(Character::isLetter) || !p.chars().anyMatch(Character::isDigit))
            throw Api.fail("the password needs at least 8 characters with letters and digits");
        return p;
    }

    /** The LoginBean fields, with a fresh token and the user's districts as province/city/area/street ids. */
    static JSONObject loginBean(Store store, JSONObject u) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"id", "account", "phone", "username", "realname", "role_id", "role_name",
                "group_id", "group_level", "is_complete_newbie_guide"})
            b.put(k, u.get(k));
        b.put("token", store.newToken(u));
        JSONArray district = new JSONArray();
        for (Object id : u.getJSONArray("districts")) {
            JSONObject ids = new JSONObject(true);
            for (String level : new String[]{"province_id", "city_id", "area_id", "street_id"}) ids.put(level, 0);
            for (JSONObject d = store.find("districts", "id", id); d != null; d = store.find("districts", "id", d.get("pid")))
                ids.put(new String[]{"province_id", "city_id", "area_id", "street_id"}[d.getIntValue("level") - 1], d.getIntValue("id"));
            district.add(ids);
        }
        b.put("district", district);
        return b;
    }
}
