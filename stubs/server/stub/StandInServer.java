/*
 * Answers the app's API paths from routes that the constructor fills. It serves them over HTTP on
 * three ports and over HTTPS on the gateway host. Every route reads and changes one DataStore, so
 * each answer reflects what earlier requests stored. handle turns a request's query, JSON, form or
 * multipart body into one map of lower-cased parameters. It refuses an unknown session id outside
 * the sign-in paths, and fixed path prefixes get bundled images, a PDF or a video. No payment,
 * text message or mail leaves the process: no route here marks an order paid (only markOrderPaid
 * does), and sent codes are only stored, for a test to read through data().
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the server behind App.apiBaseUrl (http://api.example:8091): answers the paths the app
 * requests from the seed data and what the app has sent, in the shape the calling code parses.
 * Run the app's JVM with -Djdk.net.hosts.file=stubs/hosts so the app's host names reach 127.0.0.1.
 */
public class StandInServer {

    public static final int PORT = 8091;
    /** App.apiBaseUrl's port, the learning-analysis hosts' and the referral list's. */
    private static final int[] PORTS = {PORT, 8088, 8084};

    /** Paths that answer a sign-in themselves, so a stale session id does not make them answer login-expired. */
    private static final java.util.Set<String> SIGN_IN = java.util.Set.of("/userInfo/applogin", "/userInfo/uuidlogin", "/userInfo/smslogin",
            "/userInfo/sendsms", "/userInfo/resetPassword", "/userInfo/getLocalMobileAndRegister", "/userInfo/refreshSession");

    private final Gson gson = new Gson();
    private final DataStore data = new DataStore();
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        new StandInServer().start();
        System.out.println("stand-in server on 127.0.0.1:" + PORT);
    }

    public StandInServer() {
        startAndAccount();
        home();
        commerce();
        video();
        live();
        questionBank();
        askTeachers();
    }

    /** Listens where the hosts file sends api.example (127.0.0.1 in stubs/hosts). */
    public void start() throws IOException {
        for (int port : PORTS) {
            HttpServer s = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.example"), port), 0);
            s.createContext("/", this::handle);
            s.start();
            servers.add(s);
        }
        startGateway();
    }

    /**
     * Stands in for the API gateway too (app.cloudapi.ApiClient: HTTPS to gateway.api.example, form posts to the same paths), with
     * the certificate of standin-gateway.p12 (password "standin"), which the app's JVM trusts through javax.net.ssl.trustStore.
     */
    private void startGateway() throws IOException {
        try (java.io.InputStream in = StandInServer.class.getResourceAsStream("/standin-gateway.p12")) {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
            ks.load(in, "standin".toCharArray());
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // JSSE sets up its key-exchange groups once, from the security providers installed at that moment: do it now, before a
            // host puts first a provider that cannot describe every group (Robolectric's Conscrypt), which would fail each handshake.
            tls.createSSLEngine();
            com.sun.net.httpserver.HttpsServer s = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("gateway.api.example"), 443), 0);
            s.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
            s.createContext("/", this::handle);
            s.start();
            servers.add(s);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
    }

    public DataStore data() {
        return data;
    }

    /** For tests only: marks an order paid. */
    public void markOrderPaid(String orderguid) {
        data.markPaid(orderguid);
    }

    // ---- request handling ----

    static class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        String uid;
        /** A multipart form's file part, as sent. */
        byte[] file;

        Req(String path) {
            this.path = path;
        }

        String p(String key) {
            String v = params.get(key.toLowerCase());
            return v == null || v.equals("null") ? "" : v;
        }

        String p(String key, String def) {
            String v = p(key);
            return v.isEmpty() ? def : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/img/")) {
            out = PLACEHOLDER_PNG;
            type = "image/png";
        } else if (path.startsWith("/banner/")) {
            out = BANNER_PNG;
            type = "image/png";
        } else if (path.startsWith("/page/")) {
            out = "<html><body></body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/pdf/")) {
            out = HANDOUT_PDF;
            type = "application/pdf";
        } else if (path.startsWith("/media/")) {
            out = LESSON_MP4;
            type = "video/mp4";
        } else if (path.startsWith("/upload/") && data.uploads.containsKey(path.substring(8))) {
            out = data.uploads.get(path.substring(8));
            type = "image/jpeg";
        } else {
            Function<Req, JsonObject> h = routes.get(path);
            if (h == null) {
                status = 404;
                out = "{\"errcode\":404,\"errmsg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                Req r = new Req(path);
                readParams(r, ex.getRequestURI().getRawQuery());
                byte[] body = ex.getRequestBody().readAllBytes();
                String b = new String(body, StandardCharsets.UTF_8).trim();
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (b.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet())
                        r.params.put(e.getKey().toLowerCase(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                } else if (contentType.startsWith("multipart/")) {
                    java.util.regex.Matcher m = MULTIPART_FIELD.matcher(b);
                    while (m.find()) r.params.put(m.group(1).toLowerCase(), m.group(2));
                    r.file = multipartFile(body, contentType);
                } else {
                    readParams(r, b);
                }
                JsonObject answer;
                String sid = r.p("sessionid");
                if (!sid.isEmpty() && !data.sessions.containsKey(sid) && !SIGN_IN.contains(path)) {
                    answer = err(40051, "登录已过期，请重新登录");
                } else {
                    r.uid = data.sessions.getOrDefault(sid, r.p("uid"));
                    try {
                        answer = h.apply(r);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = err(500, String.valueOf(e));
                    }
                }
                out = (answer.has(BARE) ? answer.get(BARE).getAsString() : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An answer holding this key is sent as its bare text (as the gateway answers a code sent: "0"). */
    private static final String BARE = "bareBody";

    /** A multipart form's text fields (parts without a file name). */
    private static final java.util.regex.Pattern MULTIPART_FIELD = java.util.regex.Pattern.compile("name=\"(\\w+)\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)\r\n--");

    /** A multipart form's file part (the part with a file name): its bytes between its headers and the next boundary. */
    private static byte[] multipartFile(byte[] body, String contentType) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int part = s.indexOf("; filename=\"");
        if (part < 0) return null;
        int from = s.indexOf("\r\n\r\n", part) + 4;
        return Arrays.copyOfRange(body, from, s.indexOf("\r\n--" + contentType.replaceAll(".*boundary=", ""), from));
    }

    private static void readParams(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            r.params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8).toLowerCase(),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** A one-page PDF and a two-minute silent grey video (made once with ffmpeg, long enough for the players' 10 s position reports), served for every handout and video the seed names. */
    private static final byte[] HANDOUT_PDF = resource("/standin-handout.pdf"), LESSON_MP4 = resource("/standin-lesson.mp4");

    /** A file's size as the catalogue and download rows show it: 5.4K, 1.2M. */
    private static String shownSize(byte[] file) {
        return file.length >= 1 << 20 ? String.format(java.util.Locale.ROOT, "%.1fM", file.length / 1048576.0)
                : String.format(java.util.Locale.ROOT, "%.1fK", file.length / 1024.0);
    }

    private static byte[] resource(String name) {
        try (java.io.InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A grey 1x1 PNG, served for every image the seed data names. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AwAAzgDN1GaQsAAAAABJRU5ErkJggg==");

    /** A grey PNG of a banner's size on the default 320 px wide screen (2.5:1), served for every ad image the seed names (/banner/...). */
    private static final byte[] BANNER_PNG = grey(320, 128);

    private static byte[] grey(int w, int h) {
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
        Arrays.fill(((java.awt.image.DataBufferByte) b.getRaster().getDataBuffer()).getData(), (byte) 0xcc);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(b, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- answer helpers ----

    private void on(String path, Function<Req, JsonObject> h) {
        routes.put(path, h);
    }

    private JsonObject ok(Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("errmsg", "ok");
        return put(o, kv);
    }

    private JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    private JsonObject with(JsonObject src, Object... kv) {
        return put(src.deepCopy(), kv);
    }

    private JsonObject rec(Req r, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", r.uid);
        for (String k : keys) o.addProperty(k, r.p(k));
        o.addProperty("addTime", now());
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) ? "" : o.get(k).getAsString();
    }

    /** The page asked for (pageindex/pagecurrent from 1, pagesize), or the whole list. */
    private static List<JsonObject> page(List<JsonObject> l, Req r) {
        int size = Integer.parseInt(r.p("pagesize", "0"));
        if (size <= 0) return l;
        int index = Math.max(1, Integer.parseInt(r.p("pageindex", r.p("pagecurrent", "1"))));
        int from = Math.min(l.size(), (index - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static int pageCount(List<JsonObject> l, Req r) {
        int size = Integer.parseInt(r.p("pagesize", "0"));
        return size <= 0 ? 1 : (l.size() + size - 1) / size;
    }

    private JsonObject listAnswer(List<JsonObject> l, Req r, String... keys) {
        JsonObject o = ok("count", l.size(), "total", l.size(), "totalCount", l.size(), "pagecount", pageCount(l, r), "pageCount", pageCount(l, r));
        for (String k : keys) o.add(k, gson.toJsonTree(page(l, r)));
        return o;
    }

    private JsonObject user(Req r) {
        return data.first("users", "uid", r.uid);
    }

    /** The exam asked for; a seed user put on an exam of its own (examId) sees that one whatever exam the app asks for. */
    private String examOf(Req r) {
        if (!s(user(r), "examId").isEmpty()) return s(user(r), "examId");
        String e = r.p("categoryid", r.p("examid"));
        if (e.isEmpty()) {
            JsonObject c = data.first("courses", "id", r.p("courseid"));
            e = c == null ? "1210" : s(c, "examId");
        }
        return e;
    }

    private String courseOf(Req r) {
        String c = r.p("courseid");
        return c.isEmpty() ? s(data.first("courses", "examId", examOf(r)), "id") : c;
    }

    private List<JsonObject> courses(String examId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : data.find("courses", "examId", examId))
            l.add(with(c, "courseId", s(c, "id"), "courseName", s(c, "title"), "isSelect", "", "accuracy", accuracy(s(c, "id")), "answerNum", answered(s(c, "id"), "")));
        return l;
    }

    /** The exam with its subjects and main bar, as HomeSelectCourse reads it. */
    private JsonObject homeCourse(String examId) {
        JsonObject e = data.first("exams", "id", examId);
        return ok("examTitle", s(e, "title"), "categoryId", Integer.parseInt(examId), "isShowUnit", e == null ? 0 : e.get("isShowUnit").getAsInt(),
                "templateId", e == null ? 0 : e.get("templateId").getAsInt(), "examDay", s(e, "examDay"),
                "appTabbarList", data.all("tabbar"), "courseList", courses(examId));
    }

    /** The exam's ads of the types asked for (a comma list) on the page asked for. */
    private List<JsonObject> ads(Req r, String types) {
        List<JsonObject> l = new ArrayList<>();
        for (String t : types.split(",")) l.addAll(data.find("ads", "type", t, "examId", examOf(r), "pageType", t.equals("modalBanner") ? r.p("pagetype") : ""));
        return l;
    }

    private List<JsonObject> goods(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : data.find("commodities", "categoryId", examOf(r), "courseid", r.p("courseid"))) l.add(good(c, r));
        return l;
    }

    private JsonObject good(JsonObject c, Req r) {
        String id = s(c, "id");
        JsonObject t = data.first("teachers", "id", s(c, "teacherId"));
        return with(c, "commodityId", id, "commodityid", id, "isCollect", data.first("favourites", "uid", r.uid, "commodityid", id) == null ? "0" : "1",
                "studyState", bought(r, s(c, "courseid")) ? "1" : "0", "teacherName", s(t, "teacherName"), "teacherIcon", s(t, "teacherIcon"),
                "wap_coursedetail", s(c, "description"), "courseDetail", "<p>" + s(c, "description") + "</p>", "zfActivityId", s(data.first("freeActivities", "commodityId", id), "id"), "courseId", s(c, "courseid"),
                "courseName", s(c, "coursename"), "isBuy", holds(r, id) ? "1" : "0", "rest", 100, "expirationDate", s(c, "endtime"), "goodsType", s(c,
                "type"),
                "isUnit", "0", "isShowFree", data.first("freeActivities", "commodityId", id) == null ? "0" : "1", "isLimited", "0", "isDraw", holds(r, id) ? "1" : "0");
    }

    /** The user's access to the course: "0" not bought, "5" frozen, "1" its agreement unsigned, else "2". */
    private String power(Req r) {
        if (!bought(r, courseOf(r))) return "0";
        if (data.first("orders", "uid", r.uid, "courseid", courseOf(r), "frozen", "1") != null) return "5";
        JsonObject a = data.first("agreements", "courseid", courseOf(r));
        return a != null && data.first("signed", "uid", r.uid, "supplementid", s(a, "supplementid")) == null ? "1" : "2";
    }

    /** The agreement named by its supplement id when opened from the agreement list, else by its course id. */
    private JsonObject agreement(Req r) {
        return data.first("agreements", "list".equals(r.p("from")) ? "supplementid" : "courseid", r.p("supplementid", "1"));
    }

    /** Whether the user holds the commodity itself (a paid order of it), not another commodity of its course. */
    private boolean holds(Req r, String commodityId) {
        return data.first("orders", "uid", r.uid, "commodityId", commodityId, "curState", "1") != null;
    }

    private boolean bought(Req r, String courseid) {
        for (JsonObject o : data.find("orders", "uid", r.uid, "courseid", courseid, "curState", "1")) return true;
        return false;
    }

    // ---- start, sign-in and account ----

    private JsonObject login(JsonObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        data.sessions.put(sid, s(u, "uid"));
        data.latest.put(s(u, "uid"), sid);
        JsonObject a = with(u, "sessionid", sid, "isNewRegister", "0", "errcode", 0, "errmsg", "ok");
        a.remove("password");
        return a;
    }

    private void startAndAccount() {
        on("/userInfo/getClientInfo", r -> with(data.obj("settings"), "errcode", 0, "errmsg", "ok", "clientip", "127.0.0.1"));
        on("/log/upload", r -> {
            for (JsonElement e : JsonParser.parseString(r.p("__logs__", "[]")).getAsJsonArray()) data.add("logs", e.getAsJsonObject());
            return ok();
        });
        on("/userInfo/applogin", r -> {
            JsonObject u = data.first("users", "username", r.p("user"));
            if (u == null) u = data.first("users", "tel", r.p("user"));
            if (u == null || !s(u, "password").equals(decrypt(decrypt(r.p("pwd"), "CRYPTO_KEY_PLACEHOLDER"), "abc@2014"))) return err(10001, "账号或密码错误");
            return login(u);
        });
        // No text message goes out: any earlier code for the number is dropped, and a new
        // six-digit code from code() is only stored in codes. smslogin and resetPassword can then
        // be passed only by reading that code back through data().
        on("/userInfo/sendsms", r -> {
            data.remove("codes", "mobile", r.p("mobile"));
            data.add("codes", rec(r, "mobile", "type")).addProperty("code", code());
            return ok();
        });
        on("/userInfo/smslogin", r -> {
            if (data.first("codes", "mobile", r.p("mobile"), "code", r.p("yzm")) == null) return err(1, "验证码错误");
            JsonObject u = data.first("users", "tel", r.p("mobile"));
            return u != null ? login(u) : with(login(register(r.p("mobile"))), "isNewRegister", "1");
        });
        on("/userInfo/resetPassword", r -> {
            JsonObject u = data.first("users", "tel", r.p("mobile"));
            if (u == null || data.first("codes", "mobile", r.p("mobile"), "code", r.p("yzm")) == null) return err(1, "验证码错误");
            u.addProperty("password", r.p("newpwd"));
            return ok();
        });
        on("/userInfo/uuidlogin", r -> {
            JsonObject u = r.p("ip").isEmpty() ? null : data.first("users", "uuid", r.p("ip"));
            if (u == null) u = data.add("users", put(new JsonObject(), "uid", data.newId(), "uuid", r.p("ip"), "username", "", "nickname", "试听用户",
                    "sex", "0", "icon", "", "tel", "", "balance", "0", "password", ""));
            return login(u);
        });
        // The access token is taken as the phone number itself; no number-auth service is asked to
        // exchange it for one. An unknown number registers a new user, as smslogin does.
        on("/userInfo/getLocalMobileAndRegister", r -> {
            if (r.p("accesstoken").isEmpty()) return err(1, "本机号码获取失败");
            JsonObject u = data.first("users", "tel", r.p("accesstoken"));
            return u != null ? login(u) : with(login(register(r.p("accesstoken"))), "isNewRegister", "1");
        });
        on("/userInfo/refreshSession", r -> data.sessions.containsKey(r.p("sessionid")) ? ok() : err(40051, "登录已过期，请重新登录"));
        on("/userInfo/checkUserOnline", r -> r.p("sessionid").equals(data.latest.get(r.uid)) ? ok() : err(10005, "账号已在其他设备登录"));
        on("/userInfo/findUserInfo", r -> {
            JsonObject u = user(r);
            return u == null ? err(40051, "登录已过期，请重新登录") : ok("userInfo", with(u, "nickName", s(u, "nickname"), "password", ""));
        });
        on("/userInfo/updateNickName", r -> { user(r).addProperty("nickname", r.p("nickname")); return ok(); });
        on("/userInfo/updateSex", r -> { user(r).addProperty("sex", r.p("sex")); return ok(); });
        // The uploaded picture is not kept: the user's icon becomes the same grey image under a
        // new name, whatever was sent.
        on("/userInfo/uploadHeadImg", r -> {
            user(r).addProperty("icon", img("head" + data.newId()));
            return ok("headImg", s(user(r), "icon"));
        });
        on("/userInfo/updateUserSaleInfo", r -> { data.add("saleInfo", rec(r, "age", "education", "province", "workingstate")); return ok(); });
        // No mail is sent. The code is only stored with the uid and address, and earlier codes
        // stay, so checkEmailCode accepts any of them.
        on("/userInfo/sendEmail", r -> { data.add("codes", rec(r, "email")).addProperty("code", code()); return ok(); });
        on("/userInfo/checkEmailCode", r -> {
            JsonObject c = data.first("codes", "uid", r.uid, "email", r.p("email"), "code", r.p("emailcode"));
            if (c == null) return err(1, "验证码错误");
            user(r).addProperty("email", r.p("email"));
            return ok("state", "0");
        });
        on("/userInfo/getYTKPrivacyAgreement", r -> ok("content", s(data.obj("texts"), "privacy")));
        on("/userInfo/getYTKRegistrationAgreement", r -> ok("content", s(data.obj("texts"), "registration")));
        on("/userInfo/addUserAppPush", r -> ok());
        on("/userInfo/addAdRecord", r -> ok());
        on("/userInfo/addUserAuthority", r -> { user(r).addProperty("noticeAuthority", r.p("state")); return ok(); });
        on("/userInfo/addUserGZHMasterId", r -> ok());
        on("/userInfo/myBalance", r -> ok("balance", s(user(r), "balance"), "bkgold", s(user(r), "bkgold"), "list", data.all("recharges")));
        on("/setting/changePassword", r -> {
            if (!s(user(r), "password").equals(r.p("pwd"))) return err(1, "原密码错误");
            user(r).addProperty("password", r.p("newpwd"));
            return ok();
        });
        on("/setting/getRandom", r -> ok("random", code(), "sendsms_token", UUID.randomUUID().toString()));
        on("/setting/logoffGetRandom", routes.get("/setting/getRandom"));
        // No message is sent: the code is stored and also returned in the answer itself.
        on("/setting/sendsms", r -> {
            String c = code();
            data.add("codes", rec(r, "mobile")).addProperty("code", c);
            return ok("code", c, "mobile", r.p("mobile"));
        });
        on("/setting/logoffSendsms", routes.get("/setting/sendsms"));
        on("/setting/checksms", r -> {
            if (data.first("codes", "mobile", r.p("mobile"), "code", r.p("yzm")) == null) return err(1, "验证码错误");
            user(r).addProperty("tel", r.p("mobile"));
            return ok();
        });
        on("/setting/logoffChecksms", r -> {
            if (data.first("codes", "mobile", r.p("mobile"), "code", r.p("yzm")) == null) return err(1, "验证码错误");
            if (!r.p("mobile").equals(s(user(r), "tel"))) {
                if (data.first("users", "tel", r.p("mobile")) != null) return err(1, "该手机号已绑定其他账号");
                user(r).addProperty("tel", r.p("mobile"));
                return ok();
            }
            data.remove("users", "uid", r.uid);
            data.sessions.values().removeIf(r.uid::equals);
            return ok();
        });
        on("/setting/isBindingMobile", r -> ok("isBinding", s(user(r), "tel").isEmpty() ? "0" : "1", "mobile", s(user(r), "tel")));
        on("/setting/getLogoffAgreement", r -> ok("agreement", s(data.obj("texts"), "logoff")));
        on("/setting/logout", r -> {
            data.sessions.remove(r.p("sessionid"));
            data.latest.remove(r.uid, r.p("sessionid"));
            return ok();
        });
        on("/setting/getSettingInfo", r -> ok("info", put(new JsonObject(), "email", s(user(r), "email"), "telNum", s(user(r), "tel"), "isBind",
                "1".equals(s(user(r), "isBindWx")),
                "nickName", s(user(r), "nickname"))));
        on("/setting/unBinding", r -> { user(r).addProperty("isBindWx", "0"); return ok(); });
        // Marks the account bound at once; nothing is asked of WeChat, and nothing from the
        // request is stored.
        on("/bindThird/bindingWXnuser", r -> { user(r).addProperty("isBindWx", "1"); return ok(); });
        on("/setting/addAdvise", r -> { data.add("advice", rec(r, "content", "mobile")); return ok(); });
        on("/setting/myAgreement", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : data.find("agreements")) {
                boolean signed = data.first("signed", "uid", r.uid, "supplementid", s(a, "supplementid")) != null;
                if (bought(r, s(a, "courseid")) && (r.p("state").isEmpty() || r.p("state").equals(signed ? "1" : "2")))
                    l.add(with(a, "state", signed ? "1" : "2", "suplementid", s(a, "supplementid"), "coursename", s(data.first("courses", "id", s(a, "courseid")),
                            "title"), "coursetype", s(a, "title")));
            }
            return ok("val", put(new JsonObject(), "total", l.size(), "pagecount", pageCount(l, r), "data", page(l, r)));
        });
        on("/setting/findAgreement", r -> {
            JsonObject a = agreement(r);
            return with(ok(), "content", s(a, "content"), "supplementid", r.p("supplementid", "1"), "balance", s(user(r), "balance"), "bkgold",
                    s(user(r), "bkgold"), "courseList", List.of(s(data.first("courses", "id", s(a, "courseid")), "title")));
        });
        on("/setting/findSignedAgreement", r -> ok("content", s(data.first("agreements", "agreementid", r.p("agreementid")), "content")));
        on("/setting/signAgreement", r -> { data.add("signed", with(rec(r, "linkman", "mobile", "email", "idcard", "address", "zip", "kaoqi", "province",
                "city", "county"), "supplementid", s(agreement(r), "supplementid"))); return ok(); });
        on("/setting/checkemail", r -> ok("isvalid", !r.p("email").isEmpty() && r.p("email").equals(s(user(r), "email")) ? "1" : "0"));
        on("/setting/getExamDay", r -> {
            JsonObject signed = null;
            for (JsonObject a : data.find("signed", "uid", r.uid)) signed = a;
            return ok("userInfo", signed == null ? put(new JsonObject(), "province", "", "city", "", "county", "") : signed, "list", data.first("exams", "id", examOf(r)).get("sittings"));
        });
        on("/setting/getkqlist", r -> ok("list", data.first("exams", "id", examOf(r)).get("sittings")));
        on("/study/getChangekaoqiToken", r -> {
            if (data.first("sittingChanges", "uid", r.uid, "examId", examOf(r)) != null) return err(1, "您已更换过考期了");
            return ok("token", s(data.add("sittingTokens", put(rec(r, "kaoqiId", "courseid"), "examId", examOf(r), "token", UUID.randomUUID().toString())), "token"));
        });
        // Nothing is sent; the code is only stored and the answer is the bare text 0.
        // changekaoqiCheckyzm then accepts any code stored for the user.
        on("/study/changekaoqiSendyzm", r -> { data.add("codes", rec(r, "mobile")).addProperty("code", code()); return ok(BARE, "0"); });
        on("/study/changekaoqiCheckyzm", r -> {
            JsonObject t = data.first("sittingTokens", "uid", r.uid, "token", r.p("token"));
            if (data.first("codes", "uid", r.uid, "code", r.p("yzm")) == null || t == null) return err(1, "验证码错误");
            data.add("sittingChanges", put(rec(r), "examId", s(t, "examId"), "kaoqiId", s(t, "kaoqiId")));
            return ok();
        });
    }

    private JsonObject register(String mobile) {
        return data.add("users", put(new JsonObject(), "uid", data.newId(), "username", mobile, "tel", mobile, "password", "", "nickname",
                "学员" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "sex", "0", "icon", img("u0"), "level", "0", "validay", "", "address", "", "newAddress", "", "email", "", "balance", "0", "bkgold", "0", "isBindWx",
                "0"));
    }

    private static String decrypt(String text, String key) {
        return crypt(Cipher.DECRYPT_MODE, text, key);
    }

    /** As the app's CryptoUtil: DES/ECB/PKCS5 with the key's first 8 bytes, Base64; "" on failure. */
    private static String crypt(int mode, String text, String key) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    // ---- home page and its modules ----

    private void home() {
        on("/exam/findExamByCategory", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : data.all("industries")) l.add(with(e.getAsJsonObject(), "examList", data.find("exams", "industryId", s(e.getAsJsonObject(), "id"))));
            return ok("industryList", l);
        });
        on("/fanli/findExamByCategory", routes.get("/exam/findExamByCategory"));
        on("/exam/findUserInterestCourse", r -> {
            JsonObject i = data.first("interest", "uid", r.uid);
            JsonObject h = homeCourse(i == null || !s(user(r), "examId").isEmpty() ? examOf(r) : s(i, "categoryId"));
            return with(h, "interestExam", h);
        });
        on("/exam/addUserInterestCourse", r -> {
            data.remove("interest", "uid", r.uid);
            data.add("interest", rec(r, "categoryId", "courseIdList"));
            return ok();
        });
        on("/exam/findCourceByExamId", r -> {
            String exam = examOf(r);
            List<JsonObject> g = goods(r);
            return with(homeCourse(exam), "commodityList", g, "goodsList", g, "list", g, "count", g.size(), "moduleList", data.find("modules", "examId", exam),
                    "teacherInfo", data.all("teachers").get(0), "unitlist", units(r), "shuatiCount", answered(courseOf(r), ""),
                    "freeSourceInfo", freeSource(r), "step", "1", "id", exam, "img", s(data.first("exams", "id", exam), "iconurl"),
                    "courseList", "2".equals(r.p("dataType")) ? askedCourses(r) : courses(exam));
        });
        on("/exam/findClassTabbar", r -> ok("isShow", data.find("lives", "categoryId", examOf(r)).isEmpty() ? "0" : "1",
                "redDot", data.find("notices").size() > data.find("read", "uid", r.uid).size() ? "1" : "0"));
        on("/userInfo/getAdList", r -> ok("list", ads(r, r.p("type", "banner"))));
        on("/userInfo/changeExamId", r -> ok("MasterId", masterId(r)));
        on("/index/getIndexData", r -> {
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject a : data.find("articles"))
                news.add(put(new JsonObject(), "id", s(a, "id"), "title", s(a, "title"), "remark", s(a, "articlecontent").replaceAll("<[^>]*>", ""), "createTime", s(a, "insertdate"), "type",
                        "1"));
            List<JsonObject> notices = new ArrayList<>();   // 主页公示内容: the titles of the exam's notices
            for (JsonObject n : data.find("notices", "examId", examOf(r))) notices.add(put(new JsonObject(), "id", s(n, "id"), "title", s(n, "title")));
            List<JsonObject> g = goods(r), act = new ArrayList<>(), rec = new ArrayList<>();
            for (JsonObject c : g) {
                if ("1".equals(s(c, "isActivity"))) act.add(c);
                if ("1".equals(s(c, "isRecommend"))) rec.add(c);
            }
            return ok("adList", ads(r, "banner"), "moduleList", data.find("modules", "examId", examOf(r)), "liveList", lives(r),
                    "goodsInfo", g.isEmpty() ? null : g.get(0), "activityList", act, "recommendList", rec, "touTiaoList", news, "scrollInfoList", notices,
                    "examDay", daysTo(sittingDay(r)), "imgUrl", s(data.first("ads", "type", "middleBanner", "examId",
                    examOf(r)), "imgUrl"),
                    "isShowGZHModal", data.first("gzhNoPrompt", "uid", r.uid) == null ? "1" : "0", "newUserCoupon", img("newusercoupon"));
        });
        on("/index/getBKWIndexData", r -> {
            String course = courseOf(r);
            JsonObject day = data.first("papers", "kind", "day", "courseid", course);
            return with(routes.get("/index/getIndexData").apply(r), "topAdType", "1", "middleAdType", "1", "middleAdList", ads(r, "middleBanner"),
                    "totalNum", questionsOf(s(day, "paperid")).size(), "studyNum", handedIn(s(day, "paperid")), "accuracy", accuracy(course),
                    "paperId", s(day, "paperid"), "isStudy", data.first("records", "uid", r.uid, "source", s(day, "paperid")) == null ? "0" : "1",
                    "date", today(), "teacherInfo", data.all("teachers").get(0));
        });
        on("/index/getIndexDataTwo", r -> listAnswer(goods(r), r, "commodityList"));
        on("/index/gzhModalNoPrompt", r -> { data.add("gzhNoPrompt", rec(r)); return ok(); });
        on("/index/getModuleList", r -> ok("moduleList", data.find("modules", "examId", examOf(r)), "unitlist", units(r),
                "shuatiCount", answered(courseOf(r), ""), "accury", accuracy(courseOf(r)), "studyDay", data.find("signs", "uid", r.uid).size()));
        on("/index/getModuleListNew", r -> {   // the video modules of the exam's courses: one per course with lessons
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : data.find("courses", "examId", examOf(r)))
                if (data.first("lessons", "courseid", s(c, "id")) != null) {
                    l.add(put(new JsonObject(), "id", s(c, "id"), "courseId", s(c, "id"), "module", "6", "title", s(c, "title"), "grade", "1"));
                    for (JsonObject m : videoModules(c))
                        l.add(put(new JsonObject(), "id", s(c, "id") + s(m, "module"), "courseId", s(c, "id"), "module", s(m, "module"), "title", s(m, "title"), "grade", "1"));
                }
            return ok("moduleList", l);
        });
        on("/index/getStudyModule", r -> {
            List<JsonObject> mine = answersInExam(r);
            long today = mine.stream().filter(a -> s(a, "addTime").startsWith(today())).count();
            return ok("list", data.find("modules", "examId", examOf(r)), "moduleList", data.find("modules", "examId", examOf(r)),
                    "total", mine.size(), "count", today, "accuracy", rightShare(mine),
                    "isSign", data.first("signs", "uid", r.uid, "date", today()) == null ? "0" : "1", "courseList", courses(examOf(r)),
                    "teacherInfo", data.all("teachers").get(0), "unitlist", units(r), "freeSourceInfo", freeSource(r));
        });
        on("/index/getStudyData", r -> ok("list", studyData(r)));
        on("/index/getKnowPointData", routes.get("/index/getStudyData"));
        on("/index/getUnitByCategory", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : data.find("courses", "examId", examOf(r))) l.add(put(new JsonObject(), "courseId", s(c, "id"), "title", s(c, "title")));
            return ok("list", l);
        });
        on("/index/getMicroClassroomList", r -> listAnswer(micro(r), r, "list"));
        on("/index/getMicroDetail", r -> data.first("microclasses", "id", r.p("id")) == null ? err(1, "视频不存在") : with(data.first("microclasses", "id", r.p("id")),
                "errcode", 0, "errmsg", "ok"));
        on("/index/addLike", r -> {
            JsonObject m = data.first("microclasses", "id", r.p("id"));
            if (m == null) return err(1, "视频不存在");
            m.addProperty("likeNum", String.valueOf(Integer.parseInt(s(m, "likeNum")) + 1));
            data.add("likes", rec(r, "id"));
            return listAnswer(micro(r), r, "list");
        });
        on("/index/addDailySign", r -> {
            if (data.first("signs", "uid", r.uid, "date", today()) == null) data.add("signs", put(rec(r), "date", today()));
            return ok("signindays", data.find("signs", "uid", r.uid).size());
        });
        on("/signIn/getUserSignInfo", r -> {
            if (data.first("signs", "uid", r.uid, "date", today()) == null) data.add("signs", put(rec(r), "date", today()));
            return ok("issignin", "1", "signindays", data.find("signs", "uid", r.uid).size(), "shuatinum", answered(courseOf(r), ""), "totalShuati", answered(courseOf(r), ""),
                "totalStudyTime", "0", "watchvideotime", "0", "wisdomimage", img("wisdom"));
        });
        on("/index/getCouponData", r -> {
            JsonObject c = data.first("coupons", "couponId", r.p("id"));
            if (c == null) return err(1, "活动不存在");
            List<JsonObject> rec = new ArrayList<>();
            for (JsonObject g : data.find("commodities", "categoryId", examOf(r)))
                rec.add(put(new JsonObject(), "id", s(g, "id"), "courseId", s(g, "courseid"), "cover", s(g, "cover"), "title", s(g, "title"), "price", s(g, "price"),
                        "description", s(g, "description"), "costPrice", s(g, "costPrice"), "salesVolume", s(g, "salesVolume"), "memberSysId", s(g, "memberSystemId")));
            return ok("title", s(c, "title"), "backgroundUrl", img("coupon" + s(c, "couponId")), "notice", "领取后" + s(c, "endtime") + "前有效", "endTime", s(c, "endtime"),
                    "type", "1", "state", "1", "useState", data.first("userCoupons", "uid", r.uid, "couponId", s(c, "couponId")) == null ? "-1" : "1",
                    "couponList", List.of(put(new JsonObject(), "money", s(c, "discountMoney"), "title", s(c, "title"), "endTime", s(c, "endtime"))),
                    "recommendList", rec, "inviteList", rec);
        });
        on("/index/yaTiIsOpen", r -> ok("state", preexamState(r), "EndTimeId", sittingDay(r), "isbuy", preexamBought(r) ? "1" : "0",
                "unitlist", units(r), "adList", ads(r, "banner"),
                "examtime", sittingDay(r), "changekaoqitimes", String.valueOf(data.find("sittingChanges", "uid", r.uid, "examId", examOf(r)).size()), "validity", "",
                "totalAccuracy", accuracy(courseOf(r)),
                "totalShuatiNum", answered(courseOf(r), "")));
        on("/article/selectArticleListSmall", r -> listAnswer(data.find("articles", "typelevel3id", r.p("typelevel3id")), r, "list"));
        on("/typeLevel/getThreeSortLevel", r -> with(listAnswer(data.find("levels", "masterId", r.p("id")), r, "list"), "MasterId", r.p("id")));
        on("/referral/findReferralList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : data.find("articles")) l.add(with(a, "urlname", s(a, "typelevel3urlname")));
            return ok("data", put(new JsonObject(), "referralArticle", l));
        });
        on("/notice/getNoticeList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : data.find("notices")) l.add(with(n, "read", data.first("read", "uid", r.uid, "id", s(n, "id")) != null, "registrationId", ""));
            return ok("noticeList", l, "list", l);
        });
        on("/notice/getNoticeDetail", r -> {
            if (data.first("read", "uid", r.uid, "id", r.p("noticeid")) == null) data.add("read", put(rec(r), "id", r.p("noticeid")));
            return ok("noticeInfo", data.first("notices", "id", r.p("noticeid")));
        });
        on("/notice/getUnreadNum", r -> ok("unRead", Math.max(0, data.find("notices").size() - data.find("read", "uid", r.uid).size())));
        on("/index/addAppInsideMsg", r -> routes.get("/notice/getNoticeList").apply(r));
        on("/index/addCIDMsg", r -> ok());
        on("/index/addGIOMsg", r -> ok());
        on("/index/addOpenDayJGMsg", r -> ok());
        // The booking is only recorded, for the isBooking flags of the live lists; no reminder is
        // scheduled, and the QR code is the same grey image.
        on("/index/addLiveBooking", r -> { data.add("bookings", rec(r, "channelnumber")); return ok("errmsg", "预约成功", "state", "1", "qrCodeUrl", img("qr"),
                "title", "预约成功", "miniAddress", ""); });
        on("/video/devaluation", r -> listAnswer(data.find("shortVideos", "masterId", masterId(r)), r, "data"));
        on("/video/queryShortVideoList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : data.find("shortVideos", "masterId", r.p("masterid")))
                l.add(put(new JsonObject(), "keyId", s(v, "advoId"), "img", s(v, "advoGraphic"), "title", s(v, "advoTitle"), "date", s(v, "advoCaTime")));
            return listAnswer(l, r, "data");
        });
        on("/video/week/recommend", r -> {
            List<JsonObject> l = data.find("shortVideos", "masterId", masterId(r));
            return ok("MasterId", masterId(r), "data", put(new JsonObject(), "list", l, "count", l.size()));
        });
        on("/video/info", r -> {
            JsonObject v = data.first("shortVideos", "advoKeyid", r.p("id"));  // the app opens a video by its key id
            return v == null ? err(1, "视频不存在") : ok("data", with(v, "typelevelname", s(v, "oneLevelName"), "urlname", ""));
        });
        on("/video/videoEsList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : data.find("shortVideos")) if (!s(v, "advoKeyid").equals(r.p("id"))) l.add(v);
            return ok("videoList", l);
        });
    }

    /** The course's video modules besides its chapters' module 6 (videoModules of the seed: 14 plays in TV mode). */
    private static List<JsonObject> videoModules(JsonObject course) {
        List<JsonObject> l = new ArrayList<>();
        if (course != null && course.has("videoModules")) for (JsonElement m : course.getAsJsonArray("videoModules")) l.add(m.getAsJsonObject());
        return l;
    }

    /** The teacher who gives the course's free lessons, whose contact the study page offers for free materials (TeacherInfo). */
    private JsonObject freeSource(Req r) {
        return data.first("teachers", "teacherName", s(data.first("lessons", "courseid", courseOf(r), "isfree", "1"), "teacher"));
    }

    /** The date of the user's exam sitting: the one changed to, else the exam's own day. */
    private String sittingDay(Req r) {
        JsonObject e = data.first("exams", "id", examOf(r)), change = null;
        for (JsonObject c : data.find("sittingChanges", "uid", r.uid, "examId", examOf(r))) change = c;
        if (e != null && change != null)
            for (JsonElement k : e.getAsJsonArray("sittings")) if (s(k.getAsJsonObject(), "id").equals(s(change, "kaoqiId"))) return s(k.getAsJsonObject(), "startTime");
        return s(e, "examDay");
    }

    /**
     * The pre-exam papers' state, as SelectUnitActivity reads it: 0 none for the course, 2 not bought, 4 the sitting is past,
     * 3 more than 20 days before the sitting, 1 open.
     */
    private String preexamState(Req r) {
        JsonObject product = data.first("commodities", "courseid", courseOf(r), "kind", "preexam");
        if (product == null || data.first("papers", "courseid", courseOf(r), "kind", "preexam") == null) return "0";
        if (!preexamBought(r)) return "2";
        long days = daysTo(sittingDay(r));
        return days <= 0 ? "4" : days > 20 ? "3" : "1";
    }

    /** The pre-exam papers are bought with their course's pre-exam product (kind preexam, sold apart from the course), not with the course. */
    private boolean preexamBought(Req r) {
        return holds(r, s(data.first("commodities", "courseid", courseOf(r), "kind", "preexam"), "id"));
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static long daysTo(String date) {
        try {
            return Math.max(0, (new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() - System.currentTimeMillis()) / (24L * 3600 * 1000) + 1);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String img(String name) {
        return "http://api.example:8091/img/" + name + ".png";
    }

    private String masterId(Req r) {
        return s(data.first("exams", "id", examOf(r)), "masterId");
    }

    private List<JsonObject> micro(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : data.find("microclasses", "categoryId", examOf(r)))
            l.add(with(m, "isLike", data.first("likes", "uid", r.uid, "id", s(m, "id")) == null ? "0" : "1"));
        return l;
    }

    private List<JsonObject> studyData(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject k : data.find("knowPoints", "courseid", courseOf(r)))
            l.add(with(k, "id", s(k, "knowPointId"), "size", 1024, "url", "http://api.example:8091/pdf/" + s(k, "knowPointId") + ".pdf"));
        return l;
    }

    // ---- buying: goods, coupons, orders (payment stays unpaid) ----

    private JsonObject order(Req r, String commodityId) {
        JsonObject c = data.first("commodities", "id", commodityId);
        if (c == null) return err(1, "商品不存在");
        String price = s(c, "price");
        JsonObject line = put(new JsonObject(), "courseid", s(c, "courseid"), "type", s(c, "type"), "price", price, "coursename", s(c, "coursename"),
                "commodity_title", s(c, "title"),
                "commodity_cover", s(c, "cover"), "memberSystemTitle", s(c, "banxing"), "memberSystemCover", s(c, "cover"), "isDepositStudy", "0");
        JsonObject o = data.add("orders", put(rec(r), "orderid", data.newId(), "orderguid", UUID.randomUUID().toString(), "commodityId", s(c, "id"),
                "totalprice", price, "realprice", price, "amountdue", price, "courselist", List.of(line), "state", "0", "zyState", "0", "delState", "0",
                "commodityTitle", s(c, "title"), "courseid", s(c, "courseid"), "coursename", s(c, "coursename"), "cover", s(c, "cover"),
                "module", s(c, "module"), "realPrice", price, "orderprice", price, "goodsNum", "1", "orderType", s(c, "type"), "curState", "0",
                "statename", "待付款", "createtime", now(), "finishtime", "", "agreementId", "", "cModule", s(c, "module"), "expirationDate", s(c, "endtime"),
                "validTime", s(c, "validity"), "categoryId", s(c, "categoryId")));
        if (!r.p("zyactivityid").isEmpty()) {
            long deposit = deposit(Double.parseDouble(price));
            put(o, "zyActivityId", r.p("zyactivityid"), "zyDingjin", String.valueOf(deposit), "zyRest", String.valueOf(Math.round(Double.parseDouble(price)) - deposit),
                    "amountdue", String.valueOf(deposit));
        }
        return ok("orderid", s(o, "orderid"), "orderguid", s(o, "orderguid"), "orderprice", price, "balance", s(user(r), "balance"), "step", "1",
                "commodityDetail", good(c, r));
    }

    /** An activity's deposit: a tenth of the price. */
    private static long deposit(double price) {
        return Math.round(price * 0.1);
    }

    /** What paying an offer's deposit takes off: its cost price down to its price. */
    private static String cutPrice(JsonObject c) {
        return String.valueOf(Math.round(Double.parseDouble(s(c, "costPrice")) - Double.parseDouble(s(c, "price"))));
    }

    /** The step of the user's order of a deposit offer as the deposit pages read it: -1 none, 0 deposit due, 1 rest due, 2 paid. */
    private static String zyOrderState(JsonObject o) {
        return o == null ? "-1" : s(o, "zyState");
    }

    private JsonObject detail(Req r) {
        JsonObject c = data.first("commodities", "id", r.p("commodityid", r.p("id")));
        if (c == null) return err(1, "商品不存在");
        JsonObject g = good(c, r);
        for (String k : new String[]{"isShowBanzhuren", "banzhurenLabelTitle", "banzhurenQrcodeTitle", "banzhurenQrcodeUrl", "banzhurenwx", "gzhQrCode"})
            g.add(k, teacherQr(r).get(k));
        JsonObject t = data.first("teachers", "id", s(c, "teacherId"));
        List<JsonObject> ts = t == null ? List.of() : List.of(with(t, "teacherid", s(t, "id"), "avgXing", String.valueOf(Math.round(avgStars(s(t, "id"))))));
        // 继续学习 plays the course's lesson the user last reported, else its first lesson
        JsonObject recent = null;
        for (JsonObject p : data.find("positions", "uid", r.uid, "courseid", s(c, "courseid")))
            if (data.first("lessons", "vid", s(p, "code")) != null) recent = put(new JsonObject(), "module", s(p, "type"), "videoid", s(p, "code"));
        List<JsonObject> lessons = data.find("lessons", "courseid", s(c, "courseid"));
        if (recent == null && !lessons.isEmpty()) recent = put(new JsonObject(), "module", s(c, "module"), "videoid", s(lessons.get(0), "vid"));
        return with(g, "errcode", 0, "errmsg", "ok", "commodityDetail", g, "teacherList", ts, "courseList", courses(s(c, "categoryId")), "list", subjects(s(c, "categoryId")),
                "moduleList", commodityModules(c), "orderid", "", "orderguid", "", "recentVodStudy", recent);
    }

    /** A commodity's modules as its catalogue reads them: its own video module (type 课程), then the exam's question modules (试题). */
    private List<JsonObject> commodityModules(JsonObject c) {
        List<JsonObject> l = new ArrayList<>(List.of(put(new JsonObject(), "module", s(c, "module"), "title", s(c, "title"), "type", "课程")));
        for (JsonObject m : data.find("modules", "examId", s(c, "categoryId")))
            if (!s(m, "module").equals(s(c, "module"))) l.add(with(m, "type", "试题"));
        return l;
    }

    private double avgStars(String teacherId) {
        List<JsonObject> ev = data.find("evaluations", "teacherid", teacherId);
        return ev.stream().mapToDouble(e -> Double.parseDouble(s(e, "xing"))).average().orElse(0);
    }

    /** Each subject of the exam with its class types (the commodities of that course), as CommodityData.ListBean reads them. */
    private List<JsonObject> subjects(String examId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : data.find("courses", "examId", examId))
            l.add(put(new JsonObject(), "title", s(c, "title"), "courseid", s(c, "id"), "banxinglist", data.find("commodities", "courseid", s(c, "id"))));
        return l;
    }

    /** The member goods of the course asked for, as the VIP and service lists read them. */
    private List<JsonObject> members(Req r) {
        return members(r, memberGoods(r));
    }

    private List<JsonObject> memberGoods(Req r) {
        return data.find("commodities", "categoryId", examOf(r), "courseid", r.p("courseid"), "type", "2");
    }

    /**
     * The goods that buy the modules asked for (one id, or several as "20,21"): 考前押题 (6 and 293, both of which open PreexamQuestionsActivity)
     * is bought with its course's pre-exam product, as preexamBought reads it; any other module with the course's member goods.
     */
    private List<JsonObject> membersByModule(Req r) {
        List<JsonObject> goods = new ArrayList<>();
        for (String m : r.p("module").split(","))
            for (JsonObject c : m.equals("6") || m.equals("293") ? data.find("commodities", "courseid", courseOf(r), "kind", "preexam")
                    : memberGoods(r))
                if (!goods.contains(c)) goods.add(c);
        return members(r, goods);
    }

    private List<JsonObject> members(Req r, List<JsonObject> goods) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : goods) {
            // the good is the VIP centre's section of its type: a video section (2) holds the exam's video modules (4353 视频课程, as its 更多 opens them), another the rest
            List<JsonObject> mods = new ArrayList<>();
            for (JsonObject m : data.find("modules", "examId", s(c, "categoryId")))
                if ("2".equals(s(c, "type")) == "4353".equals(s(m, "module")))
                    mods.add(with(m, "isUpdate", "0", "cover", img("m" + s(m, "module")), "buyNum", s(c, "buynumber"), "memberSysId", s(c, "memberSystemId"),
                            "videoSource", "1", "grade", "1"));
            l.add(with(good(c, r), "memberSystemid", s(c, "memberSystemId"), "expirationDate", String.valueOf(Integer.parseInt(s(c, "validity")) / 30),
                    "dayPrice", String.format("%.2f", Double.parseDouble(s(c, "price")) / 365),
                    "discount", String.valueOf(Math.round(Double.parseDouble(s(c, "price")) / Double.parseDouble(s(c, "costPrice")) * 100) / 10.0),   // 折: the price's tenths of the cost price
                    "notBuyCount", 0, "buyAllDiscount", 0, "notBuyPrice", 0.0, "parentId", "", "miniPage", "", "miniOriginId", "", "moduleList", mods));
        }
        return l;
    }

    private List<JsonObject> coupons(Req r, String state) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject uc : data.find("userCoupons", "uid", r.uid, "state", state))
            if (data.first("coupons", "couponId", s(uc, "couponId")) != null) l.add(with(data.first("coupons", "couponId", s(uc, "couponId")), "state", s(uc,
                    "state"), "status", s(uc, "state"), "select", "0"));
        return l;
    }

    /** The class teacher's and the official account's codes shown after buying. */
    private JsonObject teacherQr(Req r) {
        JsonObject t = classTeacher(r);
        return put(new JsonObject(), "isBuy", bought(r, courseOf(r)) ? "1" : "0", "isShowBanzhuren", "1", "banzhurenLabelTitle", "班主任", "banzhurenQrcodeTitle",
                "扫码添加班主任", "banzhurenQrcodeUrl", s(t, "qrcode"), "banzhurenwx", s(t, "weixinhao"), "gzhQrCode", img("gzh"), "courseId", courseOf(r));
    }

    /** The teacher of the course's commodity. */
    private JsonObject classTeacher(Req r) {
        return data.first("teachers", "id", s(data.first("commodities", "courseid", courseOf(r)), "teacherId"));
    }

    /** A commodity by its id, else by its member system's id. */
    private JsonObject commodity(String id) {
        JsonObject c = data.first("commodities", "id", id);
        return c != null ? c : data.first("commodities", "memberSystemId", id);
    }

    /** The user's unused coupons that the commodity's price reaches and whose scope holds it. */
    private List<JsonObject> usableCoupons(Req r, JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject k : coupons(r, "0"))
            if (c != null && Double.parseDouble(s(c, "price")) >= Double.parseDouble(s(k, "needMoney")) && covers(k, c)) l.add(k);
        return l;
    }

    /** The coupon of the id the app sends: the user's own coupon's id (myCouponId), else the coupon's own. */
    private JsonObject couponOf(Req r) {
        JsonObject u = data.first("userCoupons", "uid", r.uid, "id", r.p("couponid"));
        return data.first("coupons", "couponId", u != null ? s(u, "couponId") : r.p("couponid"));
    }

    /** The exam's goods the coupon covers and whose price reaches its threshold, each with goodsPrice its price after the coupon. */
    private List<JsonObject> couponGoods(Req r, JsonObject k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : goods(r))
            if (covers(k, g) && Double.parseDouble(s(g, "price")) >= Double.parseDouble(s(k, "needMoney")))
                l.add(with(g, "goodsPrice", String.format("%.2f", Double.parseDouble(s(g, "price")) - Double.parseDouble(s(k, "discountMoney")))));
        return l;
    }

    private static boolean covers(JsonObject coupon, JsonObject commodity) {
        return s(coupon, "commodityIds").isEmpty() || Arrays.asList(s(coupon, "commodityIds").split(",")).contains(s(commodity, "id"));
    }

    /** The commissions earned on the orders of users the user brought. */
    private String income(Req r) {
        return String.format("%.2f", data.find("commissions", "uid", r.uid).stream().mapToDouble(o -> Double.parseDouble(s(o, "fanli"))).sum());
    }

    /** Income less what the user has asked to withdraw. */
    private String withdrawable(Req r) {
        double asked = data.find("bills", "uid", r.uid, "type", "2").stream().mapToDouble(b -> Double.parseDouble(s(b, "applicationAmount"))).sum();
        return String.format("%.2f", Double.parseDouble(income(r)) - asked);
    }

    private JsonObject couponAnswer(Req r, String state) {
        return with(listAnswer(coupons(r, state), r, "list", "couponList"), "unUseCount", coupons(r, "0").size(), "useCount", coupons(r, "1").size(),
                "expireCount", coupons(r, "2").size());
    }

    private void commerce() {
        on("/commodity/commoditylist", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : goods(r)) l.add(with(g, "tagList", List.of(s(g, "banxing")), "teacherIconList", List.of(s(g, "teacherIcon"))));
            return listAnswer(l, r, "list", "commodityList");
        });
        on("/commodity/getCommodityList", r -> listAnswer(goods(r), r, "commodityList", "goodsList"));
        on("/fanli/getCommodityList", r -> with(listAnswer(goods(r).stream().filter(g -> !"1".equals(r.p("isZFActivity")) || "1".equals(s(g, "isShowFree")))   // the free-to-claim page: goods of a free activity
                .collect(java.util.stream.Collectors.toList()), r, "commodityList", "courseList", "jArray"), "industryList", data.all("industries"),
                "qrCodeUrl", img("qr"), "title", "推广商品", "all_income", income(r), "withdrawalsamount", withdrawable(r), "orderNum", data.find("orders", "uid", r.uid).size(),
                "recommendNum", "0"));
        on("/coupon/useableGoods", r -> {
            JsonObject k = couponOf(r);
            if (k == null) return err(1, "优惠券不存在");
            return listAnswer(couponGoods(r, k), r, "commodityList", "goodsList");
        });
        on("/commodity/commoditydetail", this::detail);
        on("/fanli/getCommodityDetail", this::detail);
        on("/commodity/commodityCollect", r -> { data.add("favourites", rec(r, "commodityid", "type")); return ok(); });
        on("/commodity/deleteCommodityCollect", r -> { data.remove("favourites", "uid", r.uid, "commodityid", r.p("commodityid")); return ok(); });
        on("/commodity/getCommodityCollectList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : data.find("favourites", "uid", r.uid)) l.add(with(good(data.first("commodities", "id", s(f, "commodityid")), r), "type", s(f, "type")));
            return listAnswer(l, r, "list");
        });
        on("/commodity/getMemberGoods", r -> {
            List<JsonObject> l = members(r);
            JsonObject first = l.isEmpty() ? new JsonObject() : l.get(0);
            return with(listAnswer(l, r, "list", "commodityList"), "step", "1", "courseName", s(data.first("courses", "id", courseOf(r)), "title"), "price", s(first, "price"), "costPrice", s(first, "costPrice"),
                    "isBuy", s(first, "isBuy"), "endTime", s(first, "endtime"), "isActivity", s(first, "isActivity"), "moduleList", data.find("modules", "examId",
                    examOf(r)));
        });
        on("/commodity/getUpgradeMembersByCourse", routes.get("/commodity/getMemberGoods"));
        on("/commodity/getMemberEquity", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : data.find("modules", "examId", examOf(r)))
                l.add(with(m, "cover", img("equity" + s(m, "module")), "oneSentenceIntroduction", "会员可用" + s(m, "title"), "privilegeContent", "<p>会员期内不限次使用" + s(m,
                        "title") + "</p>"));
            return ok("list", members(r), "moduleList", l, "isBuy", bought(r, courseOf(r)) ? "1" : "0", "balance", s(user(r), "balance"));
        });
        on("/commodity/getMembersByChildid", r -> ok("list", members(r)));
        on("/commodity/getMembersByModule", r -> ok("list", membersByModule(r), "courseList", courses(examOf(r)), "courseName", s(data.first("courses", "id", courseOf(r)),
                "title"),
                "jsonVodArray", lessons(r, "courseid", courseOf(r)), "studytime", "0", "todayStudyTime", "0", "totalTime", "0"));
        on("/commodity/getTeacherEvaluation", r -> {
            JsonObject t = data.first("teachers", "id", r.p("teacherid"));
            List<JsonObject> ev = data.find("evaluations", "teacherid", r.p("teacherid"));
            double sum = 0;
            int[] stars = new int[6];
            for (JsonObject e : ev) {
                sum += Double.parseDouble(s(e, "xing"));
                stars[Integer.parseInt(s(e, "xing"))]++;
            }
            double avg = ev.isEmpty() ? 0 : sum / ev.size();
            return ok("teacherName", s(t, "teacherName"), "teacherIcon", s(t, "teacherIcon"), "mainspeak", s(t, "mainspeak"), "teacherDetail", s(t, "teacherDetail"),
                    "avgXing", Math.round(avg), "xing", ev.size(), "xing1", stars[1], "xing2", stars[2], "xing3", stars[3], "xing4", stars[4], "xing5", stars[5]);
        });
        on("/knowPoint/getEvaluationList", r -> listAnswer(data.find("evaluations", "teacherid", r.p("teacherid")), r, "list"));
        on("/commodity/getZYActivityCommodity", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : data.find("commodities", "categoryId", examOf(r), "isActivity", "1")) {
                double price = Double.parseDouble(s(g, "price")), deposit = deposit(price);
                l.add(with(good(g, r), "depositAmount", String.valueOf(deposit), "balancePrice", String.valueOf(price - deposit), "favorablePrice", s(g, "price"),
                        "price", s(g, "costPrice"), "cutPrice", cutPrice(g), "rate", "0", "tagList", List.of(s(g, "activityTag"))));
            }
            if (l.isEmpty()) return err(1, "活动已结束");
            JsonObject g = l.get(0);
            JsonObject o = data.first("orders", "uid", r.uid, "commodityId", s(g, "id"));
            return with(g, "errcode", 0, "errmsg", "ok", "id", r.p("activityid"), "subtitle", s(g, "description"), "courseid", Integer.parseInt(s(g, "courseid")),
                    "startTime", s(g, "starttime"), "endTime", s(g, "endtime"), "deadline", s(g, "endtime"), "number", data.find("orders", "commodityId", s(g, "id")).size(),
                    "receivedNumber", 0, "isBuy", o == null ? 0 : 1, "zyOrderState", zyOrderState(o), "orderGuid", s(o, "orderguid"), "orderId", s(o, "orderid"),
                    "state", "1", "delState", "0", "type", "1", "list", l);
        });
        on("/coupon/getBKWCouponList", r -> couponAnswer(r, r.p("isexpired").equals("1") ? "2" : r.p("state", "0")));
        on("/coupon/useableCoupon", r -> with(couponAnswer(r, "0"), "list", page(usableCoupons(r, commodity(r.p("id", r.p("commodityid")))), r),
                "couponList", page(usableCoupons(r, commodity(r.p("id", r.p("commodityid")))), r), "count", usableCoupons(r, commodity(r.p("id", r.p("commodityid")))).size()));
        on("/coupon/getBuyRestUseableCoupon", r -> couponAnswer(r, "0"));
        on("/coupon/myCoupon", r -> couponAnswer(r, r.p("state", "0")));
        on("/coupon/drawCouponByBatchId", r -> {
            if (data.first("coupons", "couponId", r.p("id")) == null) return err(1, "优惠券不存在");
            if (data.first("userCoupons", "uid", r.uid, "couponId", r.p("id")) != null) return err(1, "已领取");
            data.add("userCoupons", put(rec(r), "couponId", r.p("id"), "state", "0"));
            return routes.get("/index/getCouponData").apply(r);
        });
        on("/coupon/findConponById", r -> {
            JsonObject c = data.first("coupons", "couponId", r.p("couponid"));
            if (c == null) return err(1, "优惠券不存在");
            List<JsonObject> g = couponGoods(r, c);
            JsonObject u = data.first("userCoupons", "uid", r.uid, "couponId", s(c, "couponId"));   // the user's own coupon: its id and state (0 unused, 1 used, 2 expired; -1 not drawn)
            return ok("couponInfo", with(c, "rest", Integer.parseInt(s(c, "totalNum")) - data.find("userCoupons", "couponId", s(c, "couponId")).size(), "activityTitle", "满" + s(c, "needMoney") + "可用", "isDraw",
                    u == null ? "0" : "1", "mystate", u == null ? "-1" : s(u, "state"), "myCouponId", s(u, "id"), "rulesOfUse", s(c, "commodityScope"), "teachType", "1"),
                    "goodsList", g, "totalCount", String.valueOf(g.size()), "categoryId", examOf(r), "goodsType", 1);
        });
        on("/order/buycourse", r -> order(r, r.p("commodityid")));
        on("/order/buymember", r -> order(r, s(commodity(r.p("commodityid", r.p("id", r.p("membersystemid")))), "id")));
        on("/order/buyAllUnit", r -> order(r, s(commodity(r.p("commodityid", r.p("id", r.p("membersystemid")))), "id")));
        on("/order/buyAllNotBuy", r -> order(r, s(data.first("commodities", "courseid", courseOf(r)), "id")));
        on("/order/buyVideoGoods", r -> order(r, r.p("id")));
        on("/order/buyAdded", r -> with(order(r, s(data.first("commodities", "courseid", courseOf(r)), "id")), "price", r.p("price"), "typeid", r.p("typeid"),
                "list", goods(r), "updatetitle", "增值服务"));
        on("/order/checkorder", r -> {
            JsonObject o = data.first("orders", "orderguid", r.p("orderguid"));
            if (o == null) return err(1, "订单不存在");
            if (!r.p("couponid").isEmpty()) {
                JsonObject k = null;
                String couponId = s(couponOf(r), "couponId");
                for (JsonObject u : usableCoupons(r, data.first("commodities", "id", s(o, "commodityId")))) if (s(u, "couponId").equals(couponId)) k = u;
                if (k == null) return err(1, "优惠券不可用");
                String price = String.format("%.2f", Double.parseDouble(s(o, "totalprice")) - Double.parseDouble(s(k, "discountMoney")));
                put(o, "couponId", r.p("couponid"), "realprice", price, "realPrice", price, "orderprice", price, "amountdue", price);
            }
            return ok("step", "1".equals(s(o, "curState")) ? "donothing" : "zhifu");
        });
        // No prepay order is made with WeChat Pay or Alipay: appid, partner, prepay id and sign
        // are fixed text, not a merchant's signed values, so the app's payment call cannot
        // complete. The order's curState is left as it is.
        on("/order/createpayorder", r -> {
            JsonObject o = data.first("orders", "orderguid", r.p("orderguid", r.p("orderid")));
            if (o == null) o = data.first("orders", "orderid", r.p("orderid"));
            if (o == null) return err(1, "订单不存在");
            JsonObject wx = put(new JsonObject(), "appid", "wx-standin", "partnerid", "standin", "prepayid", "prepay" + s(o, "orderid"), "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().substring(0, 16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned");
            return with(wx, "errcode", 0, "errmsg", "ok", "data", wx, "out_trade_no", s(o, "orderguid"), "total_fee", s(o, "orderprice"),
                    "alipay_orderinfo", "out_trade_no=" + s(o, "orderguid") + "&total_fee=" + s(o, "orderprice"));
        });
        on("/order/accountRecharge", r -> {
            JsonObject o = data.add("orders", put(rec(r, "rechargeid", "orderprice"), "orderid", data.newId(), "orderguid", UUID.randomUUID().toString(), "curState", "0",
                    "statename", "待付款", "commodityTitle", "账户充值", "createtime", now(), "realPrice", r.p("orderprice")));
            return ok("out_trade_no", s(o, "orderguid"), "total_fee", r.p("orderprice"));
        });
        // The payment settings carry empty secrets and keys and a notify URL on this server,
        // encrypted as the app's CryptoUtil expects, so the payment SDKs get no usable merchant
        // keys.
        on("/order/getrechargeinfo", r -> ok("list", List.of(
                put(new JsonObject(), "type", "weixinpay", "gateway", "weixin", "parameter", java.net.URLEncoder.encode(crypt(Cipher.ENCRYPT_MODE, put(new JsonObject(), "WX_APP_ID",
                        "wx-standin", "WX_SECRET", "",
                        "app_wx_parent_key", "", "app_tx_parent_key", "", "unifiedorderurl", "http://api.example:8091/order/createpayorder").toString(),
                        "PAY_PARAMS_KEY_PLACEHOLDER"), StandardCharsets.UTF_8)),
                put(new JsonObject(), "type", "alipay", "gateway", "alipay", "parameter", java.net.URLEncoder.encode(crypt(Cipher.ENCRYPT_MODE, put(new JsonObject(), "PRIVATE", "", "PUBLIC", "",
                        "android_notifyurl", "http://api.example:8091/order/createpayorder", "DEFAULT_PARTNER", "standin", "DEFAULT_SELLER", "standin").toString(),
                        "PAY_PARAMS_KEY_PLACEHOLDER"), StandardCharsets.UTF_8)))));
        on("/order/rechargeNumList", r -> ok("list", data.all("recharges"), "balance", s(user(r), "balance")));
        on("/order/getOrderDetail", r -> {
            JsonObject o = data.first("orders", "orderguid", r.p("orderguid"));
            if (o == null) return err(1, "订单不存在");
            // a deposit order is paid in two steps: what is due is its deposit, then its rest
            String due = s(o, "0".equals(s(o, "zyState")) ? "zyDingjin" : "zyRest");
            if (o.has("zyDingjin") && !"2".equals(s(o, "zyState"))) o = with(o, "realprice", due, "amountdue", due);
            return with(o, "errcode", 0, "errmsg", "ok", "data", o, "list", List.of(o));
        });
        on("/order/getinfobyorderid", r -> ok("orderstate", s(data.first("orders", "orderid", r.p("orderid")), "curState")));
        on("/order/myOrderList", r -> {
            List<JsonObject> l = data.find("orders", "uid", r.uid, "curState", r.p("state").equals("-1") ? "" : r.p("state"));
            return with(listAnswer(l, r, "data", "list"), "unRead", data.find("orders", "uid", r.uid, "curState", "0").size());
        });
        on("/userInfo/getUserReceiveinfoList", r -> ok("list", data.find("addresses", "uid", r.uid)));
        on("/userInfo/addUserReceiveinfo", r -> ok("id", s(data.add("addresses", put(rec(r, "linkman", "mobile", "province", "city", "county", "address", "zipcode"),
                "isdefault", data.find("addresses", "uid", r.uid).isEmpty() ? "1" : "0")), "id")));
        on("/userInfo/updateUserReceiveinfo", r -> {
            JsonObject a = data.first("addresses", "uid", r.uid, "id", r.p("id"));
            if (a == null) return err(1, "地址不存在");
            for (String k : new String[]{"linkman", "mobile", "province", "city", "county", "address", "zipcode"}) a.addProperty(k, r.p(k));
            return ok("id", r.p("id"));
        });
        on("/userInfo/checkUserReceiveinfo", r -> {
            JsonObject chosen = data.first("addresses", "uid", r.uid, "id", r.p("id"));
            if (chosen == null) return err(1, "地址不存在");
            // the confirmed address becomes the user's default, and the user's address as the sign-in reads it
            for (JsonObject a : data.find("addresses", "uid", r.uid)) a.addProperty("isdefault", a == chosen ? "1" : "0");
            user(r).addProperty("newAddress", s(chosen, "province") + s(chosen, "city") + s(chosen, "county") + s(chosen, "address"));
            return ok("list", List.of(chosen));
        });
        on("/userInfo/AddInvoice", r -> {
            data.add("invoices", put(rec(r, "email", "address", "tel", "project", "remark"), "name", r.p("addressee"), "sumPrice", r.p("sumprice"), "zipCode",
                    r.p("zipnum"),
                    "taxPayerNum", r.p("taxpayernumber"), "receiptName", r.p("receiptname"), "receiptType", r.p("receipttype"), "receipttype", "1".equals(r.p("receipttype")) ? "电子发票" : "纸质发票",
                    "state", "0", "remarks", r.p("remark"), "addtime", now(), "expCompany", "", "expNum", ""));
            return ok();
        });
        on("/userInfo/findInvoiceinfo", r -> listAnswer(data.find("invoices", "uid", r.uid), r, "getReceiptlists"));
        on("/userInfo/findInvoiceDetail", r -> {
            JsonObject i = data.first("invoices", "uid", r.uid, "id", r.p("id"));
            return i == null ? err(1, "发票不存在") : with(i, "errcode", 0, "errmsg", "ok");
        });
        on("/userInfo/findInvoiceSurplus", r -> {
            double paid = 0;
            for (JsonObject o : data.find("orders", "uid", r.uid, "curState", "1")) paid += Double.parseDouble(s(o, "realPrice"));
            for (JsonObject i : data.find("invoices", "uid", r.uid)) paid -= Double.parseDouble(s(i, "sumPrice").isEmpty() ? "0" : s(i, "sumPrice"));
            return ok("suplus", String.valueOf(paid));
        });
        on("/userInfo/getAppGZHInfo", r -> with(teacherQr(r), "errcode", 0, "errmsg", "ok", "title", "关注公众号", "qrCode", img("gzh"), "gzhName", "备考服务号", "qrCodeUrl",
                img("gzh"), "teacherInfo", classTeacher(r), "couponList", coupons(r, "0"),
                "count", coupons(r, "0").size(), "list", goods(r), "isShowUnit", data.first("exams", "id", examOf(r)).get("isShowUnit")));
        on("/fanli/getQrCode", r -> {
            JsonObject a = data.first("freeActivities", "id", r.p("zfactivityid"));
            return a == null ? err(1, "活动不存在") : ok("qrCodeUrl", img("qr" + s(a, "id")), "title", s(a, "title"), "miniAddress", "");
        });
        on("/fanli/getTeacherQrcode", r -> with(teacherQr(r), "errcode", 0, "errmsg", "ok", "teacherInfo", classTeacher(r)));
        // 累计客户 and 累计订单 count the rows of their lists: one a commission on an order of a user the user brought
        on("/fanli/datacount", r -> {
            int commissions = data.find("commissions", "uid", r.uid).size();
            return ok("orderNum", commissions, "all_income", income(r), "withdrawalsamount", withdrawable(r), "recommendNum", commissions);
        });
        on("/fanli/getCertificationInfo", r -> {
            JsonObject c = data.first("certification", "uid", r.uid);
            return ok("isBind", s(user(r), "isBindWx"), "nickName", s(user(r), "nickname"), "headImg", s(user(r), "icon"), "withdrawalsamount", withdrawable(r),
                    "idCardNo", s(c, "idcardno"), "userName", s(c, "truename"));
        });
        // No money moves. A valid amount up to withdrawable only adds a bill with status 审核中,
        // which no route here changes. The first call also stores truename and idcardno as the
        // user's certification.
        on("/fanli/withdrawals", r -> {
            if (!r.p("amount").matches("\\d+(\\.\\d+)?") || Double.parseDouble(r.p("amount")) <= 0) return err(1, "请输入提现金额");
            if (Double.parseDouble(r.p("amount")) > Double.parseDouble(withdrawable(r))) return err(1, "提现金额超过可提现余额");
            if (data.first("certification", "uid", r.uid) == null) data.add("certification", rec(r, "truename", "idcardno"));
            data.add("bills", put(rec(r), "title", "提现", "money", "-" + r.p("amount"), "applicationAmount", r.p("amount"), "type", "2", "status", "审核中", "reason", ""));
            return ok("addTime", now(), "withdrawalsamount", withdrawable(r));
        });
        on("/fanli/myBillRecord", r -> listAnswer(data.find("bills", "uid", r.uid), r, "list"));
        on("/fanli/getCommonProblem", r -> ok("list", data.all("problems")));
        on("/fanli/getMyPoster", r -> ok("list", List.of(img("poster"))));
        on("/fanli/getInviteCodeRecord", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : data.find("invites", "uid", r.uid)) {
                JsonObject c = data.first("coupons", "couponId", s(data.first("exchangeCodes", "code", s(i, "invitationcode")), "couponId"));
                l.add(put(new JsonObject(), "id", s(i, "id"), "mid", s(i, "invitationcode"), "title", s(c, "title"), "discountMoney", s(c, "discountMoney"), "price",
                        s(c, "price"),
                        "needMoney", s(c, "needMoney"), "startTime", s(c, "starttime"), "endTime", s(c, "endtime"), "addTime", s(i, "addTime"), "useTime", s(i, "addTime"),
                        "cover", img("coupon"),
                        "categoryId", "", "courseId", "", "type", c == null ? 1 : 2));   // 2 a coupon row (立即使用), 1 a course row
            }
            return ok("list", l);
        });
        on("/fanli/useInvitationCode", r -> {
            JsonObject code = data.first("exchangeCodes", "code", r.p("invitationcode"));
            if (code == null) return err(1, "兑换码不存在");
            if (data.first("invites", "invitationcode", r.p("invitationcode")) != null) return err(40002, "兑换码已使用");
            data.add("invites", rec(r, "invitationcode"));
            data.add("userCoupons", put(rec(r), "couponId", s(code, "couponId"), "state", "0"));
            return ok();
        });
        on("/fanli/cumulativeOrder", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : data.find("commissions", "uid", r.uid))
                l.add(put(new JsonObject(), "nickname", s(data.first("users", "uid", s(o, "buyerUid")), "nickname"), "realPrice", s(o, "realPrice"), "fanli", s(o,
                        "fanli"), "title", s(o, "title")));
            return ok("jsonArray", l);
        });
        on("/fanli/cumulativeCustomer", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : data.find("commissions", "uid", r.uid)) {
                JsonObject u = data.first("users", "uid", s(o, "buyerUid"));
                long left = Long.parseLong(s(data.first("commodities", "title", s(o, "title")), "validity")) - (System.currentTimeMillis() - millis(s(o, "addTime"))) / (24L * 3600 * 1000);
                l.add(put(new JsonObject(), "icon", s(u, "icon"), "nickname", s(u, "nickname"), "dealPrice", s(o, "realPrice"), "day", Math.max(0, left)));   // the days its course stays valid
            }
            return ok("list", l);
        });
        on("/userInfo/consumptionDetail", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : data.find("orders", "uid", r.uid, "curState", "1"))
                l.add(put(new JsonObject(), "amount", Double.parseDouble(r0(s(o, "realPrice"))), "title", s(o, "commodityTitle"), "orderid", s(o, "orderid"),
                        "addtime", s(o, "finishtime")));
            return ok("list", l);
        });
        on("/unionFenqiPay/getYinlianList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement b : data.all("banks")) {
                l.add(b.getAsJsonObject());
                for (String term : s(b.getAsJsonObject(), "installmentsnumber").split(",")) l.add(with(b.getAsJsonObject(), "installmentsnumber", term));
            }
            return ok("list", l, "out_trade_no", "", "total_fee", "0");
        });
        on("/unionFenqiPay/get_yinlianfenqi_info", r -> ok("list", data.find("cards", "uid", r.uid)));
        // the payment service's card-binding page for the pay order (its orderguid), which the app loads as HTML: a plain card form, binding nothing
        on("/unionFenqiPay/Token_OpenCard", r -> {
            JsonObject o = data.first("orders", "orderguid", r.p("orderid"));
            return ok(BARE, "<html><head><meta charset=\"utf-8\"><title>银联开卡</title></head><body>" + (o == null ? "<p>订单不存在</p>"
                    : "<form method=\"post\" action=\"http://api.example:8091/page/opencard.html\"><h3>开通银联分期</h3><p>订单金额：￥" + s(o, "orderprice")
                    + "</p><input type=\"hidden\" name=\"orderId\" value=\"" + s(o, "orderguid") + "\"><input type=\"hidden\" name=\"txnTime\" value=\""
                    + r.p("txntime") + "\"><p>卡号 <input name=\"accNo\"></p><p>手机号 <input name=\"phoneNo\"></p><button type=\"submit\">开通</button></form>")
                    + "</body></html>");
        });
        // Sends no code and checks nothing.
        on("/unionFenqiPay/getShopYzm", r -> ok());
        // Always answers that payment is not complete, so an installment payment never succeeds
        // here.
        on("/unionFenqiPay/shopping_yinlian", r -> err(1, "支付未完成"));
    }

    // ---- learning by video ----

    private List<JsonObject> units(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : data.find("chapters", "courseid", courseOf(r))) {
            List<JsonObject> kps = new ArrayList<>();
            for (JsonObject k : data.find("knowPoints", "unitid", s(u, "unitid")))
                kps.add(with(k, "accuracy", accuracy(s(k, "courseid")), "answerNum", answered(s(k, "courseid"), s(u, "unitid")), "knowPointQuestionNum", 1,
                        "knowPointStudyNum", 0));
            l.add(with(u, "id", s(u, "unitid"), "knowPoints", kps, "has", false, "accuracy", accuracy(courseOf(r)),
                    "unitStudyNum", answered(courseOf(r), s(u, "unitid")), "studyPeople", "1", "answerNum", answered(courseOf(r), s(u, "unitid"))));
        }
        return l;
    }

    private List<JsonObject> lessons(Req r, String... kv) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : data.find("lessons", kv)) {
            JsonObject pos = data.first("positions", "uid", r.uid, "code", s(v, "vid"));
            l.add(with(v, "id", s(v, "vid"), "name", s(v, "title"), "isbuy", bought(r, s(v, "courseid")) || "1".equals(s(v, "isfree")) ? "1" : "0",
                    "lastposition", s(pos, "lastposition").isEmpty() ? "0" : s(pos, "lastposition"), "jindu", pos == null ? "0" : "1", "isshare", "0", "cover",
                    img("v" + s(v, "vid")),
                    "video_size", shownSize(LESSON_MP4), "kejian_size", shownSize(HANDOUT_PDF), "kejianUrl", "http://api.example:8091/pdf/" + s(v, "kpid") + ".pdf", "kejianurl",
                    "http://api.example:8091/pdf/" + s(v, "kpid") + ".pdf",
                    "kejian", "http://api.example:8091/pdf/" + s(v, "kpid") + ".pdf", "videosource", "1", "isEvaluation", data.first("videoEvaluations", "uid",
                    r.uid, "vid", s(v, "vid")) == null ? "0" : "1"));
        }
        return l;
    }

    /** Chapters, their points and the points' lessons (one/two/list levels; fst/snd/trd), as the catalogue adapters read them. */
    private List<JsonObject> tree(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : data.find("chapters", "courseid", courseOf(r))) {
            List<JsonObject> kps = new ArrayList<>();
            for (JsonObject k : data.find("knowPoints", "unitid", s(u, "unitid"))) {
                List<JsonObject> ls = lessons(r, "kpid", s(k, "knowPointId"));
                JsonObject first = ls.isEmpty() ? new JsonObject() : ls.get(0);
                kps.add(with(k, "id", s(k, "knowPointId"), "two", s(k, "title"), "name", s(k, "title"), "vid", s(first, "vid"), "isbuy", s(first, "isbuy"),
                        "isfree", s(first, "isfree"), "video_size", s(first, "video_size"), "kejian_size", s(first, "kejian_size"), "isdownall", false, "twolist",
                        ls, "trd", ls));
            }
            l.add(with(u, "id", s(u, "unitid"), "name", s(u, "title"), "one", s(u, "title"), "grade", "3", "module", "6", "jindu", "0", "isdownall", false,
                    "onelist", kps, "snd", kps));
        }
        return l;
    }

    /** Chapters with an empty lesson list (fst/snd), which the intensive-lecture player fills from findChildVideo. */
    private List<JsonObject> lectures(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : data.find("chapters", "courseid", courseOf(r)))
            l.add(put(new JsonObject(), "id", s(u, "unitid"), "name", s(u, "title"), "snd", new JsonArray()));
        return l;
    }

    private JsonObject videoCode(Req r) {
        JsonObject v = data.first("lessons", "vid", r.p("vid"));
        if (v == null) return err(1, "视频不存在");
        if (!"1".equals(s(v, "isfree")) && !bought(r, s(v, "courseid"))) return err(10004, "购买后可观看");
        JsonObject l = lessons(r, "vid", s(v, "vid")).get(0), t = data.first("teachers", "name", s(v, "teacher"));
        // The token is a random UUID made here, not one issued by a video service, and playurl is
        // the lesson's stored url.
        return ok("vid", s(v, "vid"), "token", UUID.randomUUID().toString(), "parameters", with(v, "videosource", "1", "playurl", s(v, "url")),
                "videocode", s(v, "url"), "url", s(v, "url"), "title", s(v, "title"), "cover", s(l, "cover"), "lastposition", s(l, "lastposition"),
                "isEvaluation", s(l, "isEvaluation"), "kejianurl", s(l, "kejianurl"), "evaluationDetail", put(new JsonObject(), "teacherName", s(v, "teacher"),
                "evaluation", put(new JsonObject(), "avgXing", "5"), "teacherid", s(t, "id"), "teacherIcon", s(t, "teacherIcon"),
                "mainspeak", s(t, "mainspeak"), "teacherDetail", s(t, "teacherDetail")));
    }

    private void video() {
        on("/video/getvideolist", r -> ok("list", tree(r), "fst", tree(r), "totalTimeLength", String.valueOf(data.find("lessons", "courseid", courseOf(r)).stream()
                .mapToInt(v -> Integer.parseInt(s(v, "duration"))).sum()), "totalWatchTimeLength", s(vodTotals(r), "watch_video_timelength"), "cover", img("course"), "isbuy", bought(r, courseOf(r)) ? "1" : "0", "state", "1",
                "grade", "3", "isshare", "0", "memberSysId", "1"));
        on("/knowPoint/getlist", r -> ok("list", tree(r), "fst", tree(r), "memberSysId", "1", "isshare", "0", "kpid_gjjcjj_lastPlay", r.p("kpid")));
        on("/video/getvideocode", this::videoCode);
        on("/knowPoint/getdetail", r -> {
            // the players send the catalogue's third-level id (a lesson's vid here) as kpid
            JsonObject v = data.first("lessons", "vid", r.p("vid", r.p("kpid")));
            if (v == null) v = data.first("lessons", "kpid", r.p("kpid"));
            r.params.put("vid", s(v, "vid"));
            JsonObject a = videoCode(r);
            return a.has("vid") ? with(a, "lecturenotes", "http://api.example:8091/pdf/" + s(v, "kpid") + ".pdf", "name", s(v, "title")) : a;
        });
        on("/knowPoint/getVideocodeBatch", r -> {
            List<JsonObject> l = lessons(r, "courseid", r.p("courseid"));
            List<String> asked = Arrays.asList(r.p("channelnumber").split("\\|"));
            if (!r.p("channelnumber").isEmpty()) l.removeIf(v -> !asked.contains(s(v, "vid")));
            return ok("list", l, "bjy_list", new JsonArray(), "token", UUID.randomUUID().toString());
        });
        on("/knowPoint/getKejianList", r -> {
            List<JsonObject> l = studyData(r);
            if (!r.p("channelnumber").isEmpty()) {
                l = new ArrayList<>();
                for (String vid : r.p("channelnumber").split("\\|"))
                    l.add(put(new JsonObject(), "channelnumber", vid, "kejian", "http://api.example:8091/pdf/" + s(data.first("lessons", "vid", vid), "kpid") + ".pdf"));
            }
            return ok("list", l, "kejian", l);
        });
        on("/knowPoint/sharingUnlock", r -> { data.add("unlocks", rec(r, "courseid", "module")); return ok(); });
        on("/knowPoint/evaluationKnowPointVideo", r -> {
            data.add("videoEvaluations", put(rec(r, "courseid", "xing", "evaluation", "advise"), "vid", r.p("vid", r.p("vod_id"))));
            return ok();
        });
        on("/video/evaluateAuditionClass", routes.get("/knowPoint/evaluationKnowPointVideo"));
        on("/video/isEvaluateAuditionClass", r -> data.first("videoEvaluations", "uid", r.uid, "vid", r.p("vid", r.p("vod_id"))) == null ? ok("state", "0") : err(1, "已评价"));
        on("/video/setLastPlayPosition", r -> {
            data.remove("positions", "uid", r.uid, "code", r.p("code"));
            data.add("positions", rec(r, "code", "courseid", "lastposition", "type", "unitid", "unitname"));
            return ok();
        });
        on("/live/setlastplayposition", routes.get("/video/setLastPlayPosition"));
        on("/live/getlastplayposition", r -> {
            JsonObject p = data.first("positions", "uid", r.uid, "code", r.p("code"));
            return ok("lastposition", p == null ? "0" : s(p, "lastposition"), "unitid", r0(s(p, "unitid")));
        });
        on("/video/getKnowPointVideoModuleList", r -> {
            List<JsonObject> l = new ArrayList<>();
            JsonObject c = data.first("courses", "id", courseOf(r));
            if (c != null) l.add(put(new JsonObject(), "module", "6", "grade", "3", "title", s(c, "title"), "term", "1"));
            return ok("list", l);
        });
        on("/video/getModuleVideoSource", r -> ok("videosource", "1", "videomodulelist", tree(r), "liveTermList", data.find("lives", "courseid", courseOf(r))));
        on("/video/getvideoAndTermLiveModulelistbycid", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : data.find("chapters", "courseid", courseOf(r)))
                l.add(put(new JsonObject(), "termid", s(u, "unitid"), "title", s(u, "title"), "module", "6", "cover", img("term" + s(u, "unitid")),
                        "videocount", String.valueOf(data.find("lessons", "unitid", s(u, "unitid")).size())));
            for (JsonObject m : videoModules(data.first("courses", "id", courseOf(r))))   // the course's other video modules (14: TV mode)
                l.add(put(new JsonObject(), "termid", "", "title", s(m, "title"), "module", s(m, "module"), "cover", img("m" + s(m, "module")),
                        "videocount", String.valueOf(data.find("lessons", "courseid", courseOf(r)).size())));
            return ok("videomodulelist", l, "liveTermList", data.find("lives", "courseid", courseOf(r)));
        });
        on("/video/getFreeTermList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : data.find("chapters", "courseid", courseOf(r)))
                if (!data.find("lessons", "unitid", s(u, "unitid"), "isfree", "1").isEmpty())
                    l.add(put(new JsonObject(), "termid", s(u, "unitid"), "title", s(u, "title"), "cover", img("term" + s(u, "unitid")), "grad", "1",
                            "watchedTimes", String.valueOf(history(r).stream().filter(h -> s(h, "unitid").equals(s(u, "unitid"))).count())));
            return ok("list", l);
        });
        on("/video/getFreeVideoList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : data.find("lessons", "unitid", r.p("termid"), "isfree", "1")) l.add(put(new JsonObject(), "id", s(v, "vid"), "title", s(v, "title"), "limitedTime", 300));
            return ok("list", l, "limitedTime", 300);
        });
        on("/video/getFreeVideoDetail", r -> {
            JsonObject v = videoCode(r);
            if (!v.has("vid")) return v;
            JsonObject t = data.first("teachers", "name", s(data.first("lessons", "vid", r.p("vid")), "teacher"));
            return with(lessons(r, "vid", r.p("vid")).get(0), "errcode", 0, "errmsg", "ok", "videocode", s(v, "url"), "token", s(v, "token"), "parameters", v.get("parameters"),
                    "evaluationDetail", put(new JsonObject(), "teacherid", s(t, "id"), "teacherName", s(t, "teacherName"), "teacherIcon", s(t, "teacherIcon"),
                            "mainspeak", s(t, "mainspeak"), "teacherDetail", s(t, "teacherDetail"), "evaluation", put(new JsonObject(), "avgXing", "5")));
        });
        on("/ytkVideo/findVideoGoodsDetail", r -> with(detail(r), "fst", lectures(r), "isBuy", bought(r, courseOf(r)) ? 1 : 0, "isfree", 0, "courseId", courseOf(r),
                "videoMemberId", "1"));
        on("/ytkVideo/findChildVideo", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : lessons(r, "unitid", r.p("id"))) l.add(with(v, "videosource", s(v, "url")));
            return ok("id", r.p("id"), "snd", l);
        });
        on("/myStudyCenter/findMyCourseList", r -> listAnswer(myCourses(r), r, "courseList", "list"));
        on("/myStudyCenter/findMyCourseLists", r -> listAnswer(myCourses(r), r, "myCourseList"));
        on("/myStudyCenter/findMyCourseDetail", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : data.find("orders", "uid", r.uid, "courseid", courseOf(r), "curState", "1"))
                l.add(put(new JsonObject(), "title", s(o, "commodityTitle"), "endTime", s(o, "expirationDate"), "type", s(o, "orderType"), "memberSystemId", "1",
                        "module", s(o, "module")));
            return ok("courseList", l);
        });
        on("/myStudyCenter/findMyCourseDetailNew", r -> {
            List<JsonObject> mods = new ArrayList<>(), vods = new ArrayList<>();
            for (JsonObject m : data.find("modules", "examId", examOf(r)))
                mods.add(with(m, "courseId", courseOf(r), "isBuy", bought(r, courseOf(r)) ? "1" : "0", "restDay", "365", "isUpdate", "0", "unitid", ""));
            for (JsonObject c : data.find("commodities", "courseid", courseOf(r), "module", "6"))
                vods.add(with(c, "rate", data.find("positions", "uid", r.uid, "courseid", courseOf(r)).size() * 100 / Math.max(1, data.find("lessons", "courseid",
                        courseOf(r)).size())));
            return ok("courseList", mods, "jsonVodArray", vods, "studytime", "0", "todayStudyTime", "0", "totalTime", "0");
        });
        on("/myStudyCenter/checkUserPower", r -> ok("state", power(r), "banxing", "精讲班", "id", courseOf(r), "CXMark", "0"));
        on("/myStudyCenter/fasterRelearn", r -> ok());
        on("/myStudyCenter/applyRelearn", r -> { data.add("relearn", rec(r, "courseid", "coursetype", "id", "categoryid", "reason")); return ok(); });
        on("/myStudyCenter/getRelearnInfo", r -> {
            JsonObject last = null;
            for (JsonElement e : data.all("relearn")) if (r.uid.equals(s(e.getAsJsonObject(), "uid")) && r.p("courseid").equals(s(e.getAsJsonObject(), "courseid"))) last = e.getAsJsonObject();
            return last == null ? err(1, "没有重学申请") : with(last, "errcode", 0, "errmsg", "ok", "state", "等待审核");
        });
        on("/myStudyCenter/freezeOrThawCourse", r -> {
            for (JsonObject o : data.find("orders", "uid", r.uid, "orderid", r.p("id"))) o.addProperty("frozen", "1".equals(s(o, "frozen")) ? "0" : "1");
            return ok();
        });
        on("/myStudyCenter/addRemainderLists", r -> { data.add("reminders", rec(r, "courseid", "id")); return ok(); });
        on("/myStudyCenter/findMyTeacher", r -> {
            JsonObject t = classTeacher(r);
            return ok("teacherInfo", t, "name", s(t, "name"), "headImg", s(t, "headImg"), "qrcode", s(t, "qrcode"), "weixinhao", s(t, "weixinhao"));
        });
        on("/class/getMyCategoryList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : data.find("exams")) {
                boolean mine = !data.find("orders", "uid", r.uid, "categoryId", s(e, "id"), "curState", "1").isEmpty();
                if (!mine && !"1".equals(r.p("showall"))) continue;
                List<JsonObject> cs = courses(s(e, "id"));
                l.add(put(new JsonObject(), "categoryId", s(e, "id"), "title", s(e, "title"), "examTitle", s(e, "title"), "templateId",
                        String.valueOf(e.get("templateId")),
                        "vipCourseId", "", "homeCourseList", cs, "courseList", cs));
            }
            return ok("list", l);
        });
        on("/class/getClassPageData", r -> {
            JsonObject vod = vodTotals(r);
            return ok("accuracy", accuracy(courseOf(r)), "shuatiCount", String.valueOf(answered(courseOf(r), "")), "liveTimeLength", s(vod, "watch_live_timelength"),
                    "vodTimeLength", s(vod, "watch_video_timelength"), "isSignAgreetment", data.first("signed", "uid", r.uid) == null ? "0" : "1",
                    "examDay", String.valueOf(daysTo(sittingDay(r))), "isBuy", bought(r, courseOf(r)) ? "1" : "0",
                    "isShowDayExam", "1", "isShowSignIn", "1", "isShowLiveYx", "1", "isStudyLiveYx", "0",
                    "isStudyDayExam", data.first("records", "uid", r.uid, "type", "1") == null ? "0" : "1", "isSignIn", data.first("signs", "uid", r.uid, "date",
                    today()) == null ? "0" : "1");
        });
        on("/study/studyhistory", r -> listAnswer(paperHistory(r), r, "list"));
        on("/learning/getVod3Date", r -> with(vodTotals(r), "errcode", 0, "errmsg", "ok"));
        on("/learning/getVodOrliveRecord", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : history(r))
                if ("live".equals(r.p("type")) == "live".equals(s(h, "type")))
                    l.add(put(new JsonObject(), "coverurl", s(h, "cover"), "title", s(h, "title"), "duration", s(h, "lastposition"), "addtime", s(h, "addTime"),
                            "channelnumber", "live".equals(s(h, "type")) ? s(h, "channelnumber") : s(h, "vid"), "module", "6"));
            return listAnswer(l, r, "list");
        });
        on("/learning/getLearningAnalysis", this::analysis);
    }

    /** Day by day over the week asked for: video and live time, accuracy and answers, as Report reads it. */
    private JsonObject analysis(Req r) {
        List<String> days = new ArrayList<>();
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        for (int i = 6; i >= 0; i--) days.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - i * day)));
        float[] vod = new float[7], live = new float[7], acc = new float[7], times = new float[7];
        for (int i = 0; i < 7; i++) {
            for (JsonObject p : data.find("positions", "uid", r.uid)) if (s(p, "addTime").startsWith(days.get(i)))
                (("live".equals(s(p, "type"))) ? live : vod)[i] += Float.parseFloat(s(p, "lastposition").isEmpty() ? "0" : s(p, "lastposition")) / 60;
            int n = 0, right = 0;
            for (JsonObject a : data.find("answers", "uid", r.uid, "courseid", courseOf(r))) if (s(a, "addTime").startsWith(days.get(i))) { n++; if ("1".equals(s(a,
                    "isright"))) right++; }
            times[i] = n;
            acc[i] = n == 0 ? 0 : right * 100f / n;
        }
        List<String> pt = days;
        return ok("vod", put(new JsonObject(), "totalduration", sum(vod), "timelength", sum(vod), "ptArray", pt, "scoreArray", vod),
                "live", put(new JsonObject(), "totalduration", sum(live), "timelength", sum(live), "ptArray", pt, "scoreArray", live),
                "accuracy", put(new JsonObject(), "accuracy", accuracy(courseOf(r)), "ptArray", pt, "arruracyArray", acc),
                "answer", put(new JsonObject(), "answertimes", sum(times), "total", answered(courseOf(r), ""), "ptArray", pt, "timesArray", times));
    }

    private static String sum(float[] a) {
        float t = 0;
        for (float f : a) t += f;
        return String.valueOf(Math.round(t));
    }

    private static String pct(int n, int total) {
        return total == 0 ? "0" : String.valueOf(n * 100 / total);
    }

    /** Video and live watching totals (count and seconds) from the reported play positions. */
    private JsonObject vodTotals(Req r) {
        int vod = 0, live = 0, vodTime = 0, liveTime = 0;
        for (JsonObject p : data.find("positions", "uid", r.uid)) {
            int t = Integer.parseInt(r0(s(p, "lastposition")).replaceAll("\\..*", ""));
            if ("live".equals(s(p, "type"))) { live++; liveTime += t; } else { vod++; vodTime += t; }
        }
        return put(new JsonObject(), "watch_video_number", String.valueOf(vod), "watch_video_timelength", String.valueOf(vodTime), "watch_live_number",
                String.valueOf(live),
                "watch_live_timelength", String.valueOf(liveTime), "total_timelength", String.valueOf(vodTime + liveTime));
    }

    private List<JsonObject> myCourses(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : data.find("orders", "uid", r.uid, "curState", "1"))
            l.add(with(o, "id", s(o, "orderid"), "courseId", s(o, "courseid"), "courseName", s(o, "coursename"), "title", s(o, "coursename"), "state", "1",
                    "categoryId", s(o, "categoryId"), "examTitle", s(data.first("exams", "id", s(o, "categoryId")), "title"), "isShowUnit", "1",
                    "coursetype", s(o, "orderType"), "examStartTime", s(data.first("exams", "id", s(o, "categoryId")), "examDay"), "agreementid", "",
                    "validity", s(o, "validTime"), "learningTime", "0", "CXState", "0", "curState", "1".equals(s(o, "frozen")) ? "2" : "1"));
        return l;
    }

    private List<JsonObject> history(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : data.find("positions", "uid", r.uid)) {
            JsonObject v = data.first("lessons", "vid", s(p, "code"));
            if (v == null) v = data.first("lives", "channelnumber", s(p, "code"));
            if (v != null) l.add(with(v, "lastposition", s(p, "lastposition"), "addTime", s(p, "addTime"), "type", s(p, "type")));
        }
        return l;
    }

    // ---- live classes ----

    private List<JsonObject> lives(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : data.find("lives", "categoryId", r.p("categoryid").isEmpty() ? "" : examOf(r), "courseid", r.p("courseid")))
            l.add(with(v, "isBooking", data.first("bookings", "uid", r.uid, "channelnumber", s(v, "channelnumber")) == null ? "0" : "1",
                    "isBook", data.first("bookings", "uid", r.uid, "channelnumber", s(v, "channelnumber")) == null ? "0" : "1",
                    "stateNum", s(v, "state"), "attr", "", "second", "0", "liveday", s(v, "starttime").substring(0, 10),
                    "liveDuration", s(v, "starttime").substring(11, 16) + "-" + s(v, "endtime").substring(11, 16), "startTime", s(v, "starttime"),   // 19:00-21:00
                    "endTime", s(v, "endtime"), "channelNumber", s(v, "channelnumber"), "courseId", s(v, "courseid"), "type", s(v, "state"),
                    "startDate", put(new JsonObject(), "time", millis(s(v, "starttime"))), "endDate", put(new JsonObject(), "time", millis(s(v, "endtime"))),
                    "courseName", s(data.first("courses", "id", s(v, "courseid")), "title"), "livemodule_title", s(v, "title"), "teacherdetail", s(v, "teacher"),
                    "timerHintDateLately", s(v, "starttime"), "homeLiveModuleDateLately", s(v, "starttime"), "livestate", s(v, "state"), "shorttitle", s(v, "title"),
                    "isBuy", bought(r, s(v, "courseid")) ? 1 : 0, "isfree", "1".equals(s(v, "isOpen")) ? 1 : 0, "memberSysId", "1"));
        for (JsonObject v : l) put(v, "timerHintDateLately", liveHint(v), "homeLiveModuleDateLately", liveHint(v));
        return l;
    }

    /** A live's state as LiveHomeActivity's list reads it, from the live's times. */
    private static String liveState(JsonObject v) {
        String hint = liveHint(v);
        return "0".equals(hint) ? "回看中" : "1".equals(hint) ? "直播中" : "待开始";
    }

    /** As the live lists read it: "1" on air, "0" over (a replay), else the time left before it starts. */
    private static String liveHint(JsonObject v) {
        long now = System.currentTimeMillis(), start = millis(s(v, "starttime"));
        if (now >= millis(s(v, "endtime"))) return "0";
        if (now >= start) return "1";
        long sec = (start - now) / 1000;
        return String.format("%d天%02d:%02d:%02d", sec / 86400, sec / 3600 % 24, sec / 60 % 60, sec % 60);
    }

    private void live() {
        on("/live/getlivelist", r -> {
            List<JsonObject> lives = lives(r), dates = new ArrayList<>(), vip = new ArrayList<>();
            lives.sort(java.util.Comparator.comparing(v -> s(v, "starttime")));   // by start time, as LiveHomeActivity takes the first on air or to come
            // the timetable asks for one day (livedate): that day's lives, and the days of its month that have one
            String day = r.p("livedate"), month = day.length() < 7 ? "" : day.substring(0, 7);
            for (JsonObject v : lives) if (s(v, "date").startsWith(month)) dates.add(put(new JsonObject(), "date", s(v, "date")));
            for (JsonObject v : lives) if (day.isEmpty() || day.equals(s(v, "date"))) vip.add(with(v, "state", liveState(v), "timerHintDate", liveHint(v)));
            return with(listAnswer(lives, r, "list"), "vip_list", vip, "default_exam", examOf(r), "dateList", dates);
        });
        on("/live/getLiveClassList", r -> with(listAnswer(lives(r), r, "list", "liveModule"), "vip_list", new JsonArray()));
        on("/live/getLiveModule", r -> listAnswer(lives(r), r, "liveModule", "list"));
        on("/live/getOpenLiveList", r -> {
            // type "1" the coming lives (and the one on air), "2" the replays
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : lives(r)) if ("0".equals(liveHint(v)) == "2".equals(r.p("type"))) l.add(v);
            return listAnswer(l, r, "list");
        });
        on("/live/getLiveDetail", r -> {
            JsonObject v = data.first("lives", "liveid", r.p("liveId"));
            if (v == null) return err(1, "直播不存在");
            return with(v, "errcode", 0, "errmsg", "ok", "content", s(v, "chatroomtitle"), "type", s(v, "livesource"),
                    "courseName", s(data.first("courses", "id", s(v, "courseid")), "title"));
        });
        on("/live/getlivelistBycourseid", r -> {
            Map<String, JsonObject> byTeacher = new java.util.LinkedHashMap<>();
            for (JsonObject v : lives(r))
                byTeacher.computeIfAbsent(s(v, "teacher"), t -> put(new JsonObject(), "teacher", t, "teachericon", s(v, "teachericon"), "second", new JsonArray()))
                        .getAsJsonArray("second").add(v);
            JsonObject first = byTeacher.isEmpty() ? new JsonObject() : byTeacher.values().iterator().next();
            return ok("teacher", put(new JsonObject(), "icon", s(first, "teachericon"), "truename", s(first, "teacher")), "list", byTeacher.values());
        });
        on("/zypublicclass/getRecentLiveList", r -> {
            Map<String, List<JsonObject>> byDate = new java.util.TreeMap<>();
            for (JsonObject v : lives(r)) byDate.computeIfAbsent(s(v, "date"), d -> new ArrayList<>()).add(with(v, "courseName", s(data.first("courses", "id", s(v,
                    "courseid")), "title"),
                    "teacherInfo", put(new JsonObject(), "teachername", s(v, "teacher"), "teachericon", s(v, "teachericon"))));
            List<JsonObject> l = new ArrayList<>();
            byDate.forEach((d, vs) -> l.add(put(new JsonObject(), "date", d, "list", vs)));
            return listAnswer(l, r, "list");
        });
        on("/zypublicclass/getadvertising_v2", r -> {
            JsonObject v = data.first("lives", "liveid", r.p("liveid"));
            if (v == null) return err(1, "直播不存在");
            List<JsonObject> g = new ArrayList<>(), ks = new ArrayList<>(), dj = new ArrayList<>();
            for (JsonObject c : data.find("commodities", "courseid", s(v, "courseid"))) g.add(good(c, r));
            for (JsonObject k : data.find("coupons")) if (g.stream().anyMatch(c -> covers(k, c)))   // the coupons for the live's goods, with how many all users and this user drew
                ks.add(with(k, "id", s(k, "couponId"), "totalDrawCouponCount", data.find("userCoupons", "couponId", s(k, "couponId")).size(), "drawCouponCout",
                        data.find("userCoupons", "uid", r.uid, "couponId", s(k, "couponId")).size()));
            for (JsonObject c : g) {   // the deposit offers: the live's goods in a deposit activity, with the user's order of each
                JsonObject o = data.first("orders", "uid", r.uid, "commodityId", s(c, "id"));
                if ("1".equals(s(c, "isActivity"))) dj.add(with(c, "cutPrice", cutPrice(c), "rate", "0", "zyOrderState", zyOrderState(o), "orderGuid", s(o, "orderguid"), "orderId", s(o, "orderid")));
            }
            return ok("couponList", ks, "djList", dj, "type", "1", "id", r.p("liveid"),
                "commodityId", g.isEmpty() ? "" : s(g.get(0), "id"), "content", "直播专享", "cutPrice", "0", "rate", "0", "zyOrderState", "0",
                "orderId", "", "orderGuid", "");
        });
        on("/live/getvideocodebychannelnumber_v2", r -> {
            JsonObject v = data.first("lives", "channelnumber", r.p("channelnumber"));
            if (v == null) return err(1, "直播不存在");
            // The room token is a random UUID. For a Gensee room the numbers are the room id, and
            // the join tokens are hash codes of room id and uid, all made here without asking
            // Gensee.
            JsonObject room = put(new JsonObject(), "room_id", s(v, "room_id"), "token", UUID.randomUUID().toString(), "bjy_uid", r.uid);
            // a Gensee room (livesource 2): its site, the live's and the recording's numbers and the student's join tokens
            if ("2".equals(s(v, "livesource")))
                put(room, "serviceType", "webcast", "domain", "gensee.api.example", "number", s(v, "room_id"), "replaynumber", s(v, "room_id"), "sdkid", s(v, "room_id"),
                        "replaysdkid", s(v, "room_id"), "studentClientToken", Integer.toHexString((s(v, "room_id") + r.uid).hashCode()),
                        "studentToken", Integer.toHexString((r.uid + s(v, "room_id")).hashCode()), "uid", r.uid);
            return with(v, "errcode", 0, "errmsg", "ok", "videocode", s(v, "url"), "kejian", "", "kejiancover", "", "kejianId", "",
                    "livetype", "1", "talkroomid", s(v, "chatroomid"), "liveStartTime", s(v, "starttime"), "liveEndTime", s(v, "endtime"),
                    "state", System.currentTimeMillis() >= millis(s(v, "endtime")) ? "vod" : "live", "xin_yuxiziliao", "", "parameters", room);
        });
        // A random token made here; no chat-room service is asked.
        on("/live/getchatroomtoken", r -> ok("token", UUID.randomUUID().toString(), "useSystemDefault", "1"));
        on("/live/getnickname_v2", r -> ok("nickName", s(user(r), "nickname"), "icon", s(user(r), "icon"), "sign", UUID.randomUUID().toString(), "lastposition", "0"));
        // The sign is a hash code of the room id and user number, made here rather than by the
        // live service.
        on("/live/bjySign", r -> ok("sign", Integer.toHexString((r.p("roomid") + r.p("usernumber")).hashCode())));
        on("/live/addchatlog", r -> {
            data.add("chatlogs", put(rec(r, "channelnumber", "chatcontent"), "nickname", s(user(r), "nickname"), "icourl", s(user(r), "icon"), "timestamp",
                    System.currentTimeMillis()));
            return ok("chatloglist", data.find("chatlogs", "channelnumber", r.p("channelnumber")), "saler_uid", "");
        });
        on("/live/getchatlog", r -> listAnswer(data.find("chatlogs", "channelnumber", r.p("channelnumber")), r, "list", "chatloglist"));
        on("/study/setremainder", r -> { data.add("reminders", rec(r, "courseid", "times", "type")); return ok(); });
    }

    // ---- question bank ----

    private List<JsonObject> questionsOf(String paperid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject q : data.find("questions"))
            if (!paperid.isEmpty() && ("," + s(q, "papers") + ",").contains("," + paperid + ",")) l.add(q);
        return l;
    }

    private JsonObject sourcePaper(Req r) {
        JsonObject p = data.first("papers", "paperid", r.p("paperid"));
        if (p == null && !r.p("kpid").isEmpty()) p = data.first("papers", "unitid", s(data.first("knowPoints", "knowPointId", r.p("kpid")), "unitid"));
        if (p == null) p = data.first("papers", "unitid", r.p("unitid"));
        if (p == null) p = data.first("papers", "courseid", courseOf(r));
        return p;
    }

    /** One question as QuestionNew reads it, with the user's answer from the answer sheet. */
    private JsonObject question(JsonObject q, JsonObject sheet) {
        JsonArray opts = q.getAsJsonArray("options");
        List<String> ids = new ArrayList<>();
        // the material: a case's sub-question shares its case's text; the seed holds none for a question alone
        String stem = q.has("parentqid") ? s(data.first("questions", "qid", s(q, "parentqid")), "title") : "";
        StringBuilder xml = new StringBuilder("<Question><Title><![CDATA[" + s(q, "title") + "]]></Title><Stem><![CDATA[" + stem + "]]></Stem><UnitId></UnitId><QGuid>"
                + s(q, "qid") + "</QGuid><Extent>" + s(q, "extent") + "</Extent><ThisType>" + s(q, "quetypename") + "</ThisType><PageCode></PageCode><Explanation><![CDATA["
                + s(q, "explanation") + "]]></Explanation>");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < opts.size(); i++) {
            ids.add(String.valueOf((char) ('A' + i)));
            texts.add(opts.get(i).getAsString());
        }
        xml.append("<Option ID=\"").append(String.join("|", ids)).append("\"><![CDATA[").append(String.join("|", texts)).append("]]></Option></Question>");
        String ans = sheet == null || !sheet.has("a_" + s(q, "qid")) ? "" : s(sheet, "a_" + s(q, "qid"));
        List<JsonObject> subs = new ArrayList<>();
        if (q.has("sub")) for (JsonElement id : q.getAsJsonArray("sub")) subs.add(question(data.first("questions", "qid", id.getAsString()), sheet));
        String uid = sheet == null ? "" : s(sheet, "uid");
        JsonObject note = data.first("notes", "uid", uid, "qid", s(q, "qid"));
        String right = ans.isEmpty() ? "0" : q.get("enginemode").getAsInt() == 4 ? "3" : ans.equals(s(q, "answer")) ? "1" : "2";
        return with(q, "stem", stem, "option", opts, "optionIDs", ids, "answerTxt", s(q, "answer"),
                "useranswer", ans, "userAnswerTxt", ans, "right", right, "isright", Integer.parseInt(right),
                "collectstate", data.first("collected", "uid", uid, "qid", s(q, "qid")) == null ? "0" : "1", "notecontent", s(note, "content"),
                "statistics", "", "extent", s(q, "extent"), "knowcontent", s(q, "kp"), "zhishidian", s(q, "kp"),
                "content", xml.toString(), "subquestionList", subs, "qwastetime", "0", "lastposition", "0");
    }

    private static String r0(String v) {
        return v.isEmpty() ? "0" : v;
    }

    /** The paper with its questions and the sheet's answers, as TestPaperNew reads it. */
    private JsonObject paper(JsonObject sheet) {
        JsonObject src = data.first("papers", "paperid", s(sheet, "source"));
        List<JsonObject> qs = new ArrayList<>();
        for (JsonObject q : sheet.has("qids") ? byIds(s(sheet, "qids")) : questionsOf(s(src, "paperid"))) qs.add(question(q, sheet));
        int right = 0, done = 0, points = 0, total = 0;
        for (JsonObject q : qs) {
            total += q.get("fenzhi").getAsInt();
            if (!s(q, "useranswer").isEmpty()) { done++; if ("1".equals(s(q, "right"))) { right++; points += q.get("fenzhi").getAsInt(); } }
        }
        boolean scored = SCORED.contains(s(sheet, "type"));
        return ok("paperid", s(sheet, "id"), "unitid", s(src, "unitid"), "unitname", s(src, "title"), "title", s(src, "title"),
                "coursename", s(data.first("courses", "id", s(src, "courseid")), "title"), "state", s(sheet, "state"), "CurState", s(sheet, "state"),
                "learnType", s(sheet, "type"), "kaoqi", "", "lastqid", r0(s(sheet, "lastqid")), "wastetime", r0(s(sheet, "wastetime")), "suff", "",
                "rightnum", right, "wrongnum", done - right, "studyedSubjectScore", String.valueOf(points),
                "currentaccuracy", scored ? String.valueOf(total == 0 ? 0 : points * 100 / total) : done == 0 ? "0" : String.valueOf(right * 100 / done),
                "questionList", qs, "list", qs);
    }

    /** The paper types handed in as exams, whose report shows a score out of 100 (StudyTypeUtil); the others show the share right. */
    private static final java.util.Set<String> SCORED = java.util.Set.of("294", "11", "5", "154", "333");

    private List<JsonObject> byIds(String qids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : qids.split(",")) if (data.first("questions", "qid", id) != null) l.add(data.first("questions", "qid", id));
        return l;
    }

    /** The course's questions (not the parts of a case), each in the units of its papers and of its point. */
    private List<JsonObject> courseQuestions(String courseid, List<String> units) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject q : data.find("questions")) {
            if (q.has("parentqid")) continue;
            List<String> in = new ArrayList<>();
            for (String pid : s(q, "papers").split(",")) {
                JsonObject p = data.first("papers", "paperid", pid);
                if (p != null && courseid.equals(s(p, "courseid"))) in.add(s(p, "unitid"));
            }
            JsonObject k = data.first("knowPoints", "title", s(q, "kp"), "courseid", courseid);
            if (k != null) in.add(s(k, "unitid"));
            if (!in.isEmpty() && (units == null || in.stream().anyMatch(units::contains))) l.add(q);
        }
        return l;
    }

    /**
     * The questions a paper is built of when the request asks for them rather than for a stored paper: the unit's wrong (type 7)
     * or collected (type 12) ones, or a point's; null for a stored paper.
     */
    private List<String> askedQuestions(Req r) {
        List<String> l = new ArrayList<>();
        String coll = r.p("type").equals("7") ? "wrong" : r.p("type").equals("12") ? "collected" : null;
        if (coll != null) {
            for (JsonObject m : data.find(coll, "uid", r.uid, "courseid", courseOf(r), "unitid", r.p("unitid"))) if (!l.contains(s(m, "qid"))) l.add(s(m, "qid"));
            return l;
        }
        if (r.p("kpid").isEmpty()) return null;
        JsonObject k = data.first("knowPoints", "knowPointId", r.p("kpid"));
        for (JsonObject q : courseQuestions(courseOf(r), null)) if (s(q, "kp").equals(s(k, "title"))) l.add(s(q, "qid"));
        return l;
    }

    /** A built paper (智能组卷): so many questions of the units asked for (0 all), of the type (1 any, 2 not done, 3 done wrong) and level (0 any). */
    private List<String> builtQuestions(Req r) {
        List<String> l = new ArrayList<>();
        List<String> units = r.p("unitid", "0").equals("0") ? null : Arrays.asList(r.p("unitid").split(","));
        for (JsonObject q : courseQuestions(courseOf(r), units)) {
            boolean done = data.first("answers", "uid", r.uid, "qid", s(q, "qid")) != null, wrong = data.first("wrong", "uid", r.uid, "qid", s(q, "qid")) != null;
            if ((r.p("type").equals("2") && done) || (r.p("type").equals("3") && !wrong)) continue;
            if (!r.p("level", "0").equals("0") && !r.p("level").equals(s(q, "extent"))) continue;
            if (l.size() < Integer.parseInt(r.p("questionnum", "30"))) l.add(s(q, "qid"));
        }
        return l;
    }

    private JsonObject newSheet(Req r, JsonObject src) {
        return data.add("records", put(rec(r, "courseid", "type", "unitid", "kpid"), "source", s(src, "paperid"), "state", "2", "lastqid", "", "wastetime", "0"));
    }

    /** How many users handed in a sheet of the paper. */
    private int handedIn(String paperid) {
        java.util.Set<String> users = new java.util.HashSet<>();
        if (!paperid.isEmpty()) for (JsonObject sh : data.find("records", "source", paperid, "state", "1")) users.add(s(sh, "uid"));
        return users.size();
    }

    private int answered(String courseid, String unitid) {
        int n = 0;
        for (JsonObject a : data.find("answers", "courseid", courseid, "unitid", unitid)) n++;
        return n;
    }

    /** The user's last answer to each question answered in the unit, as its chapter's and its points' rows count them. */
    private java.util.Collection<JsonObject> lastAnswers(Req r, String unitid) {
        Map<String, JsonObject> last = new java.util.LinkedHashMap<>();
        for (JsonObject a : data.find("answers", "uid", r.uid, "unitid", unitid)) last.put(s(a, "qid"), a);
        return last.values();
    }

    /** A row of the user's answering (已答题 answerNum, 正确率 accuracy) of the unit or point with the id. */
    private JsonObject shuati(String key, String id, java.util.Collection<JsonObject> answers) {
        return put(new JsonObject(), key, id, "answerNum", answers.size(), "accuracy", rightShare(answers));
    }

    /** The share of right answers among these, as 正确率 shows it. */
    private static String rightShare(java.util.Collection<JsonObject> answers) {
        return pct((int) answers.stream().filter(a -> "1".equals(s(a, "isright"))).count(), answers.size());
    }

    /** The user's answers in the courses of the exam, as the 学习 tab counts them: 累计答题 (total), 今日答题 (count) and 正确率 (accuracy). */
    private List<JsonObject> answersInExam(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : data.find("courses", "examId", examOf(r))) l.addAll(data.find("answers", "uid", r.uid, "courseid", s(c, "id")));
        return l;
    }

    private String accuracy(String courseid) {
        List<JsonObject> l = data.find("answers", "courseid", courseid);
        int right = data.find("answers", "courseid", courseid, "isright", "1").size();
        return l.isEmpty() ? "0" : String.valueOf(right * 100 / l.size());
    }

    private List<JsonObject> papersOf(Req r, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : data.find("papers", "courseid", courseOf(r), "kind", kind))
            l.add(with(p, "id", s(p, "unitid"), "unitQuestionNum", questionsOf(s(p, "paperid")).size(), "unitStudyNum", answered(courseOf(r), s(p, "unitid")),
                    "studyPeople", handedIn(s(p, "paperid")), "accuracy", accuracy(courseOf(r)),
                    "state", data.first("records", "uid", r.uid, "source", s(p, "paperid"), "state", "1") == null ? 0 : 1, "statename", data.first("records", "uid",
                    r.uid, "source", s(p, "paperid"), "state", "1") == null ? "未完成" : "已完成",
                    "starttime", s(p, "date"), "endtime", s(p, "endDate"), "isbuy", ("preexam".equals(kind) ? preexamBought(r) : bought(r, courseOf(r))) ? 1 : 0));
        return l;
    }

    private List<JsonObject> markedQuestions(Req r, String coll) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : data.find(coll, "uid", r.uid)) l.add(question(data.first("questions", "qid", s(m, "qid")), null));
        return l;
    }

    private void questionBank() {
        on("/study/getLastPaper", r -> {
            JsonObject src = sourcePaper(r);
            JsonObject last = null;
            for (JsonObject sh : data.find("records", "uid", r.uid, "source", s(src, "paperid"))) last = sh;
            return ok("paperid", last == null ? "0" : s(last, "id"), "CurState", s(last, "state"));
        });
        on("/study/loadnewpaper", r -> {
            JsonObject src = sourcePaper(r);
            List<String> asked = askedQuestions(r);
            if (asked != null) return asked.isEmpty() ? err(1, "暂无试题") : paper(put(newSheet(r, src), "qids", String.join(",", asked)));
            return src == null ? err(1, "暂无试题") : paper(newSheet(r, src));
        });
        on("/dayExam/getDayExamPaper", r -> {
            JsonObject sh = data.first("records", "id", r.p("paperid"), "uid", r.uid);
            // the day's paper asked by its own id: the user's latest sheet of it, which the daily practice reads as "1" handed in or "0" not yet
            if (sh == null) for (JsonObject o : data.find("records", "uid", r.uid, "source", r.p("paperid"))) sh = o;
            JsonObject p = sh != null ? paper(sh) : routes.get("/study/loadnewpaper").apply(r);
            return with(p, "state", "1".equals(s(p, "state")) ? "1" : "0");
        });
        on("/study/loadrecordpaper", r -> {
            JsonObject sh = data.first("records", "id", r.p("paperid"));
            return sh == null ? err(1, "记录不存在") : paper(sh);
        });
        on("/study/loadIntelnewpaper", r -> {
            List<String> qids = builtQuestions(r);
            if (qids.isEmpty()) return err(1, "没有符合条件的试题");
            JsonObject p = paper(put(newSheet(r, sourcePaper(r)), "zqtitle", r.p("title"), "questionNum", r.p("questionnum"), "times", r.p("time"), "level", r.p("level"),
                    "qids", String.join(",", qids), "type", "333"));
            return with(p, "id", s(p, "paperid"));
        });
        on("/study/getPaperList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sh : data.find("records", "uid", r.uid, "courseid", r.p("courseid")))
                if (sh.has("zqtitle")) l.add(with(sh, "paperid", s(sh, "id"), "title", s(sh, "zqtitle")));
            return listAnswer(l, r, "list");
        });
        on("/question/loadQuestion", r -> {
            JsonObject q = data.first("questions", "qid", r.p("qid"));
            if (q == null) return err(1, "试题不存在");
            JsonObject sheet = data.first("records", "id", r.p("paperid"));
            List<JsonObject> branch = new ArrayList<>();
            if (q.has("sub")) for (JsonElement id : q.getAsJsonArray("sub")) branch.add(question(data.first("questions", "qid", id.getAsString()), sheet));
            return ok("mainque", List.of(with(question(q, sheet), "zhishidian", List.of(put(new JsonObject(), "knowpoint", s(q, "kp"), "knowpointcode", s(q,
                    "kp"))))), "branchque", branch);
        });
        on("/study/saveanswerinfo", r -> {
            JsonObject sh = data.first("records", "id", r.p("paperid"));
            if (sh == null) return err(1, "记录不存在");
            sh.addProperty("a_" + r.p("qid"), r.p("useranswer"));
            sh.addProperty("lastqid", r.p("lastqid", r.p("qid")));
            sh.addProperty("wastetime", r.p("totalwastetime", "0"));
            data.remove("answers", "uid", r.uid, "paperid", r.p("paperid"), "qid", r.p("qid"));
            JsonObject q = data.first("questions", "qid", r.p("qid"));
            boolean right = q != null && q.get("enginemode").getAsInt() == 4 ? "3".equals(r.p("isright")) : r.p("useranswer").equals(s(q, "answer"));
            data.add("answers", put(rec(r, "paperid", "qid", "useranswer", "courseid", "unitid"), "isright", right ? "1" : "0"));
            if (right) data.remove("wrong", "uid", r.uid, "qid", r.p("qid"));
            else if (data.first("wrong", "uid", r.uid, "qid", r.p("qid")) == null) data.add("wrong", rec(r, "qid", "courseid", "unitid"));
            return ok();
        });
        on("/study/handinpaper", r -> {
            JsonObject sh = data.first("records", "id", r.p("paperid"));
            if (sh == null) return err(1, "记录不存在");
            sh.addProperty("state", r.p("state", "1"));
            sh.addProperty("lastqid", r.p("lastqid"));
            sh.addProperty("wastetime", r.p("wastetime", s(sh, "wastetime")));
            return paper(sh);
        });
        on("/study/GetyuePaperInfo", r -> {
            JsonObject sh = data.first("records", "id", r.p("paperid"));
            return sh == null ? err(1, "记录不存在") : paper(sh);
        });
        on("/study/collectQuestion", r -> {
            data.remove("collected", "uid", r.uid, "qid", r.p("qid"));
            if (!"0".equals(r.p("state"))) data.add("collected", rec(r, "qid", "courseid", "unitid"));
            return ok("state", r.p("state"));
        });
        on("/study/savenote", r -> {
            data.remove("notes", "uid", r.uid, "qid", r.p("qid"));
            data.add("notes", rec(r, "qid", "content", "courseid", "unitid"));
            return ok();
        });
        on("/study/findNotesLists", r -> {
            Map<String, JsonObject> byUnit = new java.util.LinkedHashMap<>();
            for (JsonObject n : data.find("notes", "uid", r.uid, "courseid", r.p("courseid"))) {
                JsonObject g = byUnit.computeIfAbsent(s(n, "unitid"), u -> put(new JsonObject(), "unitid", u, "studytype", "1", "num", 0,
                        "title", s(data.first("chapters", "unitid", u), "title").isEmpty() ? s(data.first("papers", "unitid", u), "title") : s(data.first("chapters",
                        "unitid", u), "title")));
                g.addProperty("num", g.get("num").getAsInt() + 1);
            }
            return listAnswer(new ArrayList<>(byUnit.values()), r, "notesList");
        });
        on("/question/getcorrectiontypeandrange", r -> ok("type", List.of("题干错误", "答案错误", "解析错误"), "range", List.of("本题", "本章")));
        on("/question/questioncorrection", r -> { data.add("corrections", rec(r, "qid", "type", "range", "content")); return ok(); });
        on("/myStudyCenter/findWrongQuestionList", r -> ok("wrongList", markedCourses(r, "wrong"), "examTitle", s(data.first("exams", "id", examOf(r)), "title"),
                "tip", "错题会在答对后移出"));
        on("/myStudyCenter/findCollectList", r -> ok("collectList", markedCourses(r, "collected"), "examTitle", s(data.first("exams", "id", examOf(r)), "title"),
                "tip", "收藏的试题"));
        on("/myStudyCenter/findWrongUnitList", r -> ok("list", markedUnits(r, "wrong")));
        on("/myStudyCenter/findCollectUnitList", r -> ok("list", markedUnits(r, "collected")));
        on("/myStudyCenter/findLearningReportList", r -> ok("interestExam", put(new JsonObject(), "courseList", courses(examOf(r)))));
        on("/myStudyCenter/findLearningReport", r -> {
            List<JsonObject> master = new ArrayList<>(), weak = new ArrayList<>(), un = new ArrayList<>();
            int[] count = new int[3];   // points mastered, weak, not mastered
            for (JsonObject k : data.find("knowPoints", "courseid", courseOf(r))) {
                int n = 0, right = 0;
                for (JsonObject a : data.find("answers", "uid", r.uid, "courseid", courseOf(r)))
                    if (s(data.first("questions", "qid", s(a, "qid")), "kp").equals(s(k, "title"))) { n++; if ("1".equals(s(a, "isright"))) right++; }
                int c = n > 0 && right == n ? 0 : right > 0 ? 1 : 2;
                count[c]++;
                // each list holds the chapters (id and title) with their points of that kind
                List<JsonObject> to = List.of(master, weak, un).get(c);
                JsonObject unit = null;
                for (JsonObject u : to) if (s(u, "id").equals(s(k, "unitid"))) unit = u;
                if (unit == null) to.add(unit = put(new JsonObject(), "id", s(k, "unitid"), "title", s(data.first("chapters", "unitid", s(k, "unitid")), "title"),
                        "knowPointList", new JsonArray()));
                unit.getAsJsonArray("knowPointList").add(put(new JsonObject(), "id", s(k, "knowPointId"), "unitId", s(k, "unitid"), "title", s(k, "title")));
            }
            int total = count[0] + count[1] + count[2];
            return ok("masterList", master, "weakList", weak, "unMasterList", un, "totalKnowPointCount", total, "preScore",
                    total == 0 ? 0 : (count[0] * 100 + count[1] * 50) / total,
                    "masteredPecent", pct(count[0], total), "weakPecent", pct(count[1], total), "unMasteredPercent", pct(count[2], total));
        });
        on("/study/getUnitlist", r -> {
            String type = r.p("type", "1");
            List<JsonObject> l = switch (type) {
                case "3" -> papersOf(r, "mock");
                case "4" -> papersOf(r, "past");
                case "2", "6" -> papersOf(r, "preexam");
                case "8" -> papersOf(r, "month");
                case "7" -> { List<JsonObject> h = papersOf(r, "past"); h.addAll(papersOf(r, "mock")); yield h; }
                default -> units(r);
            };
            List<JsonObject> kps = new ArrayList<>(), errs = new ArrayList<>();
            for (JsonObject k : data.find("knowPoints", "courseid", courseOf(r)))
                kps.add(with(k, "studyNum", answered(courseOf(r), s(k, "unitid")), "questionNum", 1, "knowPointType", "1"));
            for (JsonObject u : markedUnits(r, "wrong")) errs.add(with(u, "studyNum", 0, "questionNum", u.get("count").getAsInt(), "knowPointType", s(u, "unitid")));
            return with(listAnswer(l, r, "unitlist", "list"), "moduleList", data.find("modules", "examId", examOf(r)), "shuatiCount", answered(courseOf(r), ""),
                    "accury", accuracy(courseOf(r)), "studyDay", data.find("signs", "uid", r.uid).size(), "validity", "", "id", courseOf(r),
                    "knowPointList", kps, "errList", errs, "isbuyKnowPointList", bought(r, courseOf(r)) ? "1" : "0", "isbuyErrList", bought(r, courseOf(r)) ? "1" : "0",
                    "knowPointListValidity", "", "errListValidity", "", "adList", ads(r, "yatiBanner"),
                    "isbuy", (type.equals("2") || type.equals("6") ? preexamBought(r) : bought(r, courseOf(r))) ? 1 : 0);
        });
        on("/study/getUserUnitShuatiAnalysis", r -> {   // each unit sent (unitids, in their order): the questions the user answered in it and how many right
            List<JsonObject> l = new ArrayList<>();
            for (String u : r.p("unitids").split(",")) if (!u.isEmpty()) l.add(shuati("templateId", u, lastAnswers(r, u)));
            return ok("list", l);
        });
        on("/study/getKnowPointList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : units(r)) if (r.p("unitid").isEmpty() || r.p("unitid").equals(s(u,
                    "unitid"))) for (JsonElement k : u.getAsJsonArray("knowPoints")) l.add(k.getAsJsonObject());
            return ok("knowPointList", l, "list", l);
        });
        on("/study/getUserKnowpointShuatiAnalysis", r -> {   // each point sent (kpids, in their order): the questions of it the user answered in its chapter
            List<JsonObject> l = new ArrayList<>();
            for (String id : r.p("kpids").split(",")) {
                if (id.isEmpty()) continue;
                JsonObject k = data.first("knowPoints", "knowPointId", id);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject a : lastAnswers(r, s(k, "unitid"))) if (s(data.first("questions", "qid", s(a, "qid")), "kp").equals(s(k, "title"))) mine.add(a);
                l.add(shuati("id", id, mine));
            }
            return ok("list", l, "unitlist", units(r));
        });
        on("/study/getStudyRecord", r -> {
            // the user's own record in the course: answers, their accuracy and the sheets handed in (刷题次数)
            List<JsonObject> mine = data.find("answers", "uid", r.uid, "courseid", courseOf(r));
            return ok("moduleLists", doExercise(r), "totalAccuracy", rightShare(mine),
                    "totalShuatiNum", mine.size(), "questionTotal", data.find("records", "uid", r.uid, "courseid", courseOf(r), "state", "1").size(),
                    "qusetionTotal", data.find("questions").size(), "list", data.find("records", "uid", r.uid));
        });
        on("/study/getBrushProblemModule", r -> ok("moduleLists", doExercise(r), "list", doExercise(r)));
        on("/study/getstudyOnMoudle", r -> listAnswer(paperHistory(r), r, "recordList"));
        on("/study/getBrushQuestionNum", r -> ok("num", s(user(r), "brushNum").isEmpty() ? "10" : s(user(r), "brushNum")));
        on("/study/SaveSetBrushQuenum", r -> { user(r).addProperty("brushNum", r.p("questionnumber")); return ok(); });
        on("/index/getBKWQuestionBankData", r -> {
            List<JsonObject> mods = data.find("brushModules"), papers = new ArrayList<>();
            // the designated papers: the course's paper products (pre-exam papers) that the user has paid for
            for (JsonObject c : data.find("commodities", "courseid", courseOf(r), "kind", "preexam"))
                if (data.first("orders", "uid", r.uid, "commodityId", s(c, "id"), "curState", "1") != null)
                    papers.add(put(new JsonObject(), "title", s(c, "title"), "icon", s(c, "cover"), "module", s(c, "module")));
            return ok("accuracy", accuracy(courseOf(r)), "totalNum", String.valueOf(answered(courseOf(r), "")), "totalDay", String.valueOf(data.find("signs", "uid",
                    r.uid).size()),
                    "courseId", courseOf(r), "shuatiTimeLength", String.valueOf(data.find("records", "uid", r.uid, "courseid", courseOf(r)).stream()
                    .mapToInt(sh -> Integer.parseInt(r0(s(sh, "wastetime")).replaceAll("\\..*", ""))).sum()), "moduleList", mods, "authArray", papers);
        });
        on("/index/getBKWQuestionBankRank", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement u : data.all("users")) {
                JsonObject uo = u.getAsJsonObject();
                l.add(put(new JsonObject(), "nickName", s(uo, "nickname"), "headImg", s(uo, "icon"), "count", data.find("answers", "uid", s(uo, "uid")).size(),
                        "isMine", s(uo, "uid").equals(r.uid) ? "1" : "0"));
            }
            l.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
            JsonObject me = new JsonObject();
            for (int i = 0; i < l.size(); i++) if (s(l.get(i), "isMine").equals("1")) me = with(l.get(i), "rank", String.valueOf(i + 1));
            return with(me, "errcode", 0, "errmsg", "ok", "list", l);
        });
        on("/dayExam/getDayExamList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : papersOf(r, "day"))
                l.add(with(p, "studyNum", s(p, "studyPeople"), "courseTitle", s(data.first("courses", "id", s(p, "courseid")), "title"),
                        "isStudy", data.first("records", "uid", r.uid, "source", s(p, "paperid")) == null ? 0 : 1));
            return ok("list", l);
        });
        on("/userInfo/getDayExamDateList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : data.find("papers", "courseid", courseOf(r), "kind", "day"))
                l.add(put(new JsonObject(), "date", s(p, "date"), "paperid", s(p, "paperid"), "isStudy", data.first("records", "uid", r.uid, "source", s(p,
                        "paperid")) == null ? 0 : 1));
            return ok("list", l);
        });
        on("/userInfo/getDayExamDetail", r -> {
            JsonObject p = data.first("papers", "paperid", r.p("paperid"));
            if (p == null) return err(1, "试卷不存在");
            // how many of the day's questions the user has done: all once the latest sheet is handed in, else those it answered
            JsonObject sh = null;
            for (JsonObject o : data.find("records", "uid", r.uid, "source", s(p, "paperid"))) sh = o;
            int total = questionsOf(s(p, "paperid")).size(), done = 0;
            if (sh != null) {
                JsonObject answered = paper(sh);
                done = "1".equals(s(sh, "state")) ? total : answered.get("rightnum").getAsInt() + answered.get("wrongnum").getAsInt();
            }
            return ok("dayexam", put(new JsonObject(), "paperid", s(p, "paperid"), "date", s(p, "date"), "totalnumber", total,
                    "studynumber", done, "kejianurl", "http://api.example:8091/pdf/day" + s(p,
                    "paperid") + ".pdf").toString());
        });
    }

    /** The user's answer sheets in the state the tab sends (1 handed in, 2 saved part-way, as handinpaper keeps them) with their scores, newest first. */
    private List<JsonObject> paperHistory(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject sh : data.find("records", "uid", r.uid, "courseid", r.p("courseid"), "state", r.p("state"))) {
            JsonObject p = paper(sh);
            JsonObject src = data.first("papers", "paperid", s(sh, "source"));
            int total = p.getAsJsonArray("questionList").size();
            JsonObject mod = data.first("brushModules", "module", s(sh, "type"));
            l.add(0, put(new JsonObject(), "type", s(sh, "type"), "typename", s(mod, "title"), "moduleName", s(mod, "title"), "title", s(src, "title"),
                    "unitid", s(src, "unitid"), "unitId", s(src, "unitid"), "paperid", s(sh, "id"), "courseid", s(sh, "courseid"), "state", s(sh, "state"),
                    "wastetime", Integer.parseInt(r0(s(sh, "wastetime"))), "wasteTime", r0(s(sh, "wastetime")), "rightnum", s(p, "rightnum"), "total",
                    String.valueOf(total),
                    "totalNum", String.valueOf(total), "answerNum", String.valueOf(p.get("rightnum").getAsInt() + p.get("wrongnum").getAsInt()),
                    "accuracy", s(p, "currentaccuracy") + "%", "createtime", s(sh, "addTime"), "modifyTime", s(sh, "addTime")));
        }
        return l;
    }

    private List<JsonObject> markedCourses(Req r, String coll) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : data.find("courses", "examId", examOf(r)))
            l.add(put(new JsonObject(), "courseId", s(c, "id"), "title", s(c, "title"), "num", data.find(coll, "uid", r.uid, "courseid", s(c, "id")).size()));
        return l;
    }

    private List<JsonObject> doExercise(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : data.find("brushModules"))
            l.add(with(m, "id", s(m, "module"), "module", s(m, "title"), "descriptions", "已练习" + data.find("records", "uid", r.uid, "type", s(m, "module")).size() + "次"));
        return l;
    }

    private List<JsonObject> markedUnits(Req r, String coll) {
        List<JsonObject> l = new ArrayList<>(), us = units(r);
        for (JsonObject p : data.find("papers", "courseid", courseOf(r))) if (!"chapter".equals(s(p, "kind"))) us.add(with(p, "id", s(p, "unitid")));
        for (JsonObject u : us) {
            int n = data.find(coll, "uid", r.uid, "unitid", s(u, "unitid")).size();
            if (n > 0) l.add(with(u, "count", n, "quecount", String.valueOf(n)));
        }
        return l;
    }

    // ---- questions to teachers ----

    /** The exam's courses with the user's question counts, as the my-questions course list reads them. */
    private List<JsonObject> askedCourses(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : data.find("courses", "examId", examOf(r)))
            l.add(put(new JsonObject(), "id", s(c, "id"), "title", s(c, "title"), "iconUrl", img("course" + s(c, "id")),
                    "queNum", String.valueOf(data.find("asked", "uid", r.uid, "courseid", s(c, "id")).size()), "unReadNum", "0"));
        return l;
    }

    private void askTeachers() {
        on("/study/isBuyCourse", r -> ok("isBuy", bought(r, r.p("courseid")) ? "1" : "0"));
        on("/study/getQuestionListGroupbyCourse", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : myCourses(r)) l.add(put(new JsonObject(), "courseid", s(o, "courseId"), "courseName", s(o, "courseName")));
            return ok("list", l);
        });
        on("/study/uploadImg", r -> {
            if (r.file == null) return put(err(1, "没有图片"), "error", 1);
            String name = data.newId() + ".jpg";
            data.uploads.put(name, r.file);
            return ok("url", "http://api.example:8091/upload/" + name, "error", 0);
        });
        on("/study/addQuestion", r -> {
            JsonObject q = data.add("asked", put(rec(r, "categoryid", "courseid", "content", "problem_attachment"), "state", "0", "title", r.p("content"),
                    "problem_title", r.p("content"), "problem_description", r.p("content"), "addtime", now(), "isDefault", "1", "reply_content", "", "isRead", "0",
                    "workername", s(data.all("teachers").get(0).getAsJsonObject(), "name")));
            q.addProperty("orderid", s(q, "id"));
            return ok("orderid", s(q, "id"), "isBuy", bought(r, r.p("courseid")) ? "1" : "0");
        });
        on("/study/addQuestionDetails", r -> { data.add("conversation", put(rec(r, "orderid"), "content", r.p("addDetails"), "reply_attachment", r.p("replyAttachment"), "role", "user")); return ok(); });
        on("/study/addConversation", r -> { data.add("conversation", put(rec(r, "orderid", "content", "reply_attachment"), "role", "user")); return ok(); });
        on("/study/getQuestionList", r -> {
            // 进行中 (1) holds the states the list words 等待回复, 正处理中 and 待您反馈 (0-2), 已完成 (4) those it words 待您评价, 已经完成 and 已解决 (3-5)
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : data.find("asked", "uid", r.uid, "courseid", r.p("courseid")))
                if (r.p("state").isEmpty() || "1".equals(r.p("state")) == Integer.parseInt(s(q, "state")) < 3) l.add(q);
            return listAnswer(l, r, "list");
        });
        on("/study/getConversation", r -> {
            JsonObject q = data.first("asked", "id", r.p("orderid"));
            if (q == null) return err(1, "问题不存在");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : data.find("conversation", "orderid", r.p("orderid")))
                l.add(put(new JsonObject(), "userid", s(c, "uid"), "username", s(user(r), "nickname"), "addtime", s(c, "addTime"), "time", s(c, "addTime"),
                        "reply_content", s(c, "content"), "reply_attachment", s(c, "reply_attachment"), "workerid", "user".equals(s(c, "role")) ? "0" : s(c, "workerid"), "workername", s(c, "workername"), "closeState", -1));
            JsonObject c = data.first("complaints", "orderid", r.p("orderid"));
            return ok("title", List.of(put(new JsonObject(), "userid", s(q, "uid"), "username", s(user(r), "nickname"), "problem_description", s(q, "content"),
                    "problem_attachment", s(q, "problem_attachment"), "addtime", s(q, "addtime"), "state", s(q, "state"))), "list", l,
                    "complaint", put(new JsonObject(), "content", s(c, "content"), "complainttime", s(c, "addTime"), "judge", s(q, "judge"),
                            "starrank", Integer.parseInt(r0(s(q, "starrank"))), "evaluated", !s(q, "starrank").isEmpty()));
        });
        on("/study/modifyConversationState", r -> {
            JsonObject q = data.first("asked", "id", r.p("orderid"));
            if (q == null) return err(1, "问题不存在");
            // the app sends 1 确认完成 or 0 关闭问题; its lists and details read 4 已经完成 (to rate) and 5 closed
            q.addProperty("state", "1".equals(r.p("state")) ? "4" : "5");
            return ok();
        });
        on("/study/addcomplaint", r -> { data.add("complaints", rec(r, "orderid", "content")); return ok(); });
        on("/study/addjudge", r -> {
            JsonObject q = data.first("asked", "id", r.p("orderid"));
            if (q == null) return err(1, "问题不存在");
            q.addProperty("starrank", r.p("starrank"));
            q.addProperty("judge", r.p("judge"));
            return ok();
        });
    }
}
