/*
 * All state lives in memory: one JSON tree read from the seed resource, plus three maps for
 * sessions, newest sessions and uploads. Whatever the app writes is lost when the JVM ends, and
 * nothing is shared between two instances, unlike a server backed by a database.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in server's data: the seed file (standin-seed.json) plus what the app sends, kept in memory. */
public class DataStore {

    private final JsonObject db;
    /** Session id to uid, and each uid's newest session id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> latest = new ConcurrentHashMap<>();
    /** The files the app uploaded, by the name they are served under (/upload/NAME). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(90000);

    public DataStore() {
        db = JsonParser.parseReader(new InputStreamReader(
                DataStore.class.getResourceAsStream("/standin-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        moveDates(db, ChronoUnit.DAYS.between(LocalDate.parse(db.get("seedDay").getAsString()), LocalDate.now()));
    }

    /** Moves each date of the seed (yyyy-MM-dd, with or without a time) by the days since its seedDay, so what is to come stays to come. */
    private static JsonElement moveDates(JsonElement e, long days) {
        if (isDate(e)) return new com.google.gson.JsonPrimitive(moved(e.getAsString(), days));
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, moveDates(a.get(i), days));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(moveDates(f.getValue(), days));
        }
        return e;
    }

    private static boolean isDate(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("\\d{4}-\\d{2}-\\d{2}( .*)?");
    }

    private static String moved(String date, long days) {
        return LocalDate.parse(date.substring(0, 10)).plusDays(days) + date.substring(10);
    }

    public synchronized JsonArray all(String coll) {
        if (!db.has(coll)) db.add(coll, new JsonArray());
        return db.getAsJsonArray(coll);
    }

    public JsonObject obj(String key) {
        return db.getAsJsonObject(key);
    }

    /** Records of coll whose fields equal the given key/value pairs; an empty value does not filter. */
    public synchronized List<JsonObject> find(String coll, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(coll)) {
            JsonObject o = e.getAsJsonObject();
            boolean hit = true;
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] == null || kv[i + 1].isEmpty()) continue;
                hit &= o.has(kv[i]) && o.get(kv[i]).getAsString().equals(kv[i + 1]);
            }
            if (hit) out.add(o);
        }
        return out;
    }

    /** The first record matching every pair; none when a value is empty. */
    public JsonObject first(String coll, String... kv) {
        for (int i = 1; i < kv.length; i += 2) if (kv[i] == null || kv[i].isEmpty()) return null;
        List<JsonObject> l = find(coll, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized JsonObject add(String coll, JsonObject o) {
        // The counter restarts at 90000 on every run, so each run hands out the same ids (90001,
        // 90002, and so on).
        if (!o.has("id")) o.addProperty("id", String.valueOf(nextId.incrementAndGet()));
        all(coll).add(o);
        return o;
    }

    public synchronized void remove(String coll, String... kv) {
        for (JsonObject o : find(coll, kv)) all(coll).remove(o);
    }

    public String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    /** The SMS code last sent to a mobile number (a test reads it as the user reads the message). */
    public String smsCode(String mobile) {
        JsonObject c = null;
        for (JsonObject o : find("codes", "mobile", mobile)) c = o;
        return c == null ? null : c.get("code").getAsString();
    }

    /** For tests only: marks an order paid (no HTTP path does this). */
    public synchronized void markPaid(String orderguid) {
        JsonObject o = first("orders", "orderguid", orderguid);
        if (o != null && o.has("zyDingjin") && "0".equals(o.get("zyState").getAsString())) {
            o.addProperty("zyState", "1");   // a deposit order's first payment pays its deposit; the next pays its rest
        } else if (o != null) {
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            if (o.has("zyDingjin")) {
                o.addProperty("zyState", "2");
                o.addProperty("restPayTime", now);   // when its rest was paid, the deposit result's 付款时间
            }
            o.addProperty("curState", "1");
            o.addProperty("state", "1");
            o.addProperty("statename", "已付款");
            o.addProperty("finishtime", now);
        }
    }
}
