// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): the in-memory data,
// loaded from seed.json at start (tables are JSON arrays of JSON objects, plus "config").
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

public class Store {
    private final JSONObject data;
    /** token (raw Authorization header value) -> user id */
    final Map<String, Long> tokens = new HashMap<>();
    /** phone -> last SMS code sent; pending: codes not yet used */
    final Map<String, String> smsCodes = new HashMap<>(), smsPending = new HashMap<>();
    private final Random random = new Random();

    private Store(JSONObject data) { this.data = data; }

    /** Reads the file named by -Dbackend.seed, else stubs/backend/seed.json, else the classpath resource seed.json. */
    static Store load() throws IOException {
        Path file = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        if (Files.exists(file)) return new Store(JSON.parseObject(Files.readString(file, StandardCharsets.UTF_8)));
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not found: " + file.toAbsolutePath());
            return new Store(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    public JSONObject config() { return data.getJSONObject("config"); }

    /** A table by name; created empty if the seed has none. */
    public JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) data.put(name, t = new JSONArray());
        return t;
    }

    /** The first row whose field equals value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && Objects.equals(row.getString(field), String.valueOf(value))) return row;
        }
        return null;
    }

    /** Adds a row with the next free id and returns it. */
    public JSONObject insert(String table, JSONObject row) {
        long max = 0;
        for (Object o : table(table)) max = Math.max(max, ((JSONObject) o).getLongValue("id"));
        row.put("id", max + 1);
        table(table).add(row);
        return row;
    }

    public String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getLongValue("id"));
        return token;
    }

    public JSONObject userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Generates and keeps a 6-digit code for the phone; prints it, as no SMS is sent. */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        smsPending.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** True if code is the last one sent to phone; a matching code is used up. */
    public boolean useSms(String phone, String code) {
        return code != null && smsPending.remove(phone, code);
    }
}
