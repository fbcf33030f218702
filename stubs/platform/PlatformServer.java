package platform;

// Stand-in for the SDK platform's servers (which can't be had here): keeps accounts in memory
// and answers from what it is sent. Tests and the example start it in their own JVM; a hosts
// file maps every host name the code uses to 127.0.0.1.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves every request path through one handler over HTTP and, when a key store is given, HTTPS.
 * handle merges query and form fields into one map, route records it per path and dispatches under
 * the class lock, and each endpoint reads and changes static in-memory maps of accounts, phone
 * codes, gifts and claims. Tests steer it through the public static methods and should call reset
 * between cases, since all state is shared.
 */
public final class PlatformServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private record Reply(int status, String type, byte[] body) { }

    private static boolean started;
    private static final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static final Map<String, String[]> ads = new HashMap<>();
    private static final Map<String, Map<String, String>> gifts = new LinkedHashMap<>();
    private static final Map<String, String> claims = new HashMap<>();
    private static final Set<String> failing = new HashSet<>();
    private static boolean minorsBarred;
    private static int adClicks;
    private static long nextOpenId = 10001;
    private static long nextOrder = 1;

    private PlatformServer() { }

    // ---- public API ----

    /** Binds 127.0.0.1:80 (and :443 when stub.keystore / stub.password are set); later calls do nothing. */
    public static synchronized void start() {
        // started is set only once every server is running, so a failed start can be tried again;
        // the catch stops any server already bound.
        if (started) return;
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stub");
            t.setDaemon(true);
            return t;
        });
        List<HttpServer> servers = new ArrayList<>();
        try {
            servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
            String store = System.getProperty("stub.keystore");
            String password = System.getProperty("stub.password");
            if (store != null && password != null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(store, password)));
                servers.add(https);
            }
            for (HttpServer s : servers) {
                s.createContext("/", PlatformServer::handle);
                s.setExecutor(pool);
                // the dispatcher thread takes its daemon flag from the thread that starts the server
                Thread t = new Thread(s::start, "platform-stub-start");
                t.setDaemon(true);
                t.start();
                // Waiting here means start returns only after each server has begun accepting.
                t.join();
            }
            started = true;
        } catch (Exception e) {
            for (HttpServer s : servers) s.stop(0);
            pool.shutdownNow();
            throw new IllegalStateException("platform stub could not start: " + e, e);
        }
    }

    public static synchronized void reset() {
        accounts.clear();
        codes.clear();
        requests.clear();
        ads.clear();
        gifts.clear();
        claims.clear();
        failing.clear();
        minorsBarred = false;
        adClicks = 0;
        nextOpenId = 10001;
        nextOrder = 1;
    }

    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public static synchronized void setMinorsBarred(boolean barred) {
        minorsBarred = barred;
    }

    /** The next request to the path answers 500, as a broken server would. */
    public static synchronized void failOnce(String path) {
        failing.add(path);
    }

    public static synchronized void setAd(int type, String name, String url) {
        ads.put(String.valueOf(type), new String[] {name, url});
    }

    public static synchronized int adClicks() {
        return adClicks;
    }

    public static synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, List.of()));
    }

    public static synchronized void addGift(String aid, String dname, String title, String reward) {
        gifts.put(aid, Map.of("aid", aid, "dname", dname, "title", title, "reward", reward));
    }

    public static synchronized Map<String, String> account(String name) {
        Map<String, String> a = accounts.get(name);
        return a == null ? null : new LinkedHashMap<>(a);
    }

    public static synchronized String token(String name) {
        Map<String, String> a = accounts.get(name);
        return a == null ? null : a.get("token");
    }

    // ---- plumbing ----

    private static SSLContext sslContext(String store, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseInto(ex.getRequestURI().getRawQuery(), params);
            parseInto(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            params.put("scheme", ex instanceof HttpsExchange ? "https" : "http"); // recorded, not a form field
            Reply reply;
            try {
                reply = route(ex.getRequestURI().getPath(), params);
            } catch (RuntimeException e) {
                reply = new Reply(500, JSON, bytes(json("status", 0, "msg", String.valueOf(e))));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            // A length of -1 tells the exchange there is no body, so the empty 500 from failOnce
            // sends headers only.
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        } finally {
            ex.close();
        }
    }

    private static void parseInto(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // A pair with no '=' maps its key to "", and a later field with the same key
            // overwrites an earlier one, so body fields win over query fields.
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // A malformed percent escape is kept as the raw text instead of failing the request.
            return s;
        }
    }

    private static synchronized Reply route(String path, Map<String, String> p) {
        // Every request is recorded, including one that failOnce then turns into a 500.
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(p));
        if (failing.remove(path)) return new Reply(500, JSON, new byte[0]);
        return switch (path) {
            case "/index/register" -> register(p);
            case "/index/login" -> login(p);
            case "/index/tokenLogin" -> tokenLogin(p);
            case "/index/sendMobileCode" -> sendCode(p.getOrDefault("mobile", ""));
            case "/index/register2" -> register2(p);
            case "/index/status" -> minorsBarred ? ok("未成年人禁止登录") : fail("无需限制");
            case "/api/getsmrztj/" -> realName(p);
            case "/index.php" -> indexPhp(p);
            case "/uploads/ad1.jpg" -> ads.containsKey("1") ? image(0x2E7D32) : notFound();
            case "/uploads/ad2.jpg" -> ads.containsKey("2") ? image(0xC62828) : notFound();
            case "/Sdk/reportRole", "/index/startup", "/Action/luncher", "/Action/install" -> ok("ok");
            case "/soft/zhushou/android/zhushou_sdk.apk" -> new Reply(200, "application/vnd.android.package-archive", apk());
            case "/zcxy.html" -> new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head>"
                    + "<meta charset=\"utf-8\"><title>用户注册协议</title></head><body><h1>用户注册协议</h1>"
                    + "<p>注册即表示您同意遵守本平台的各项规则。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            case "/Order/unionpay" -> order(p, false);
            case "/Index/bindMobileVerify" -> bindMobileVerify(p);
            case "/Index/bindMobile" -> bindMobile(p);
            case "/Index/resetMobileVerify" -> resetMobileVerify(p);
            case "/Index/resetMobile" -> resetMobile(p);
            case "/index/resetPasswdVerify" -> resetPasswdVerify(p);
            case "/Index/resetPasswd2" -> resetPasswd2(p);
            // The gift id is the path's digits: "/uploads/gift12.jpg" gives "12".
            default -> path.startsWith("/uploads/gift") && gifts.containsKey(path.replaceAll("\\D", "")) ? image(0x1565C0) : notFound();
        };
    }

    private static Reply indexPhp(Map<String, String> p) {
        String m = p.getOrDefault("m", ""), c = p.getOrDefault("c", ""), a = p.getOrDefault("a", "");
        if (m.equals("Interf") && c.equals("apiad") && a.equals("getad")) return getAd(p);
        if (m.equals("Interf") && c.equals("alipay") && a.equals("order")) return order(p, true);
        if (!m.equals("apizhushou")) return notFound();
        return switch (a) {
            case "lists" -> giftList();
            case "view" -> giftView(p.get("aid"));
            case "linghaoSdk" -> giftClaim(p.get("aid"), p.get("openId"));
            default -> notFound();
        };
    }

    // ---- accounts ----

    private static Reply register(Map<String, String> p) {
        String name = p.getOrDefault("login", ""), password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) return fail("账号或密码不能为空");
        if (accounts.containsKey(name)) return fail("该账号已被注册");
        return reply(user(newAccount(name, password, ""), "注册成功"));
    }

    private static Reply login(Map<String, String> p) {
        Map<String, String> a = accounts.get(p.getOrDefault("login", ""));
        if (a == null || !a.get("password").equals(p.get("password"))) return fail("账号或密码错误");
        return reply(user(a, "登录成功"));
    }

    private static Reply tokenLogin(Map<String, String> p) {
        Map<String, String> a = findBy("token", p.get("token"));
        return a == null ? fail("登录已失效，请重新登录") : reply(user(a, "登录成功"));
    }

    private static Reply register2(Map<String, String> p) {
        String phone = p.getOrDefault("mobile", "");
        if (!useCode(phone, p.get("code"))) return fail("验证码错误");
        Map<String, String> a = findBy("bindPhone", phone);
        if (a == null) {
            if (accounts.containsKey(phone)) return fail("该账号已被注册");
            // An unknown phone gets a new account named after it, with a random 16-character hex
            // password.
            a = newAccount(phone, hex(8), phone);
        }
        return reply(user(a, "登录成功"));
    }

    private static Reply realName(Map<String, String> p) {
        Map<String, String> a = byOpenIdToken(p.get("uid"), p.get("token"));
        if (a == null) return reply(json("status", 1, "code", 0, "msg", "用户不存在"));
        String idtype = p.getOrDefault("idtype", ""), idcard = p.getOrDefault("idcard", "");
        // Only idtype "1" is checked against the ID checksum; any other type accepts any non-empty
        // number.
        if (idcard.isEmpty() || ("1".equals(idtype) && !validId(idcard))) {
            return reply(json("status", 1, "code", 0, "msg", "身份证号码有误"));
        }
        a.put("isidcard", idcard.toUpperCase());
        a.put("idtype", idtype);
        a.put("fullname", p.getOrDefault("fullname", ""));
        return reply(json("status", 1, "code", 1, "msg", "认证成功", "age", age(a)));
    }

    private static Map<String, String> newAccount(String name, String password, String phone) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("account", name);
        a.put("password", password);
        a.put("openId", String.valueOf(nextOpenId++));
        a.put("token", hex(16));
        a.put("bindPhone", phone);
        a.put("isidcard", "0");
        a.put("idtype", "");
        a.put("fullname", "");
        accounts.put(name, a);
        return a;
    }

    private static JsonObject user(Map<String, String> a, String msg) {
        long openId = Long.parseLong(a.get("openId"));
        return json("status", 1, "msg", msg, "openId", openId, "token", a.get("token"),
                "timestamp", System.currentTimeMillis() / 1000, "account", a.get("account"),
                "bindPhone", a.get("bindPhone"), "isidcard", a.get("isidcard"), "idtype", a.get("idtype"),
                "fullname", a.get("fullname"),
                "kaurl", "http://assist.sdkvendor.example/ka?openid=" + openId,
                "gonglueurl", "http://assist.sdkvendor.example/gonglue?openid=" + openId,
                "realnameInfo", json("age", age(a)));
    }

    private static Map<String, String> findBy(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> a : accounts.values()) {
            if (value.equals(a.get(field))) return a;
        }
        return null;
    }

    private static Map<String, String> byOpenIdToken(String openId, String token) {
        Map<String, String> a = findBy("openId", openId);
        return a != null && a.get("token").equals(token) ? a : null;
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight; the sum mod 11 picks the
        // expected last character from ID_CHECK.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Age from the birth date in a verified 18-digit ID number; 0 when not verified. */
    private static int age(Map<String, String> a) {
        String id = a.get("isidcard");
        if (id == null || id.length() != 18) return 0;
        try {
            // Characters 6 to 13 are read as a yyyyMMdd birth date; the "0" that newAccount stores
            // fails the length check and gives 0.
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Math.max(0, Period.between(birth, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- phone codes ----

    /** Makes a fresh 6-digit code for the phone (replacing any older one). */
    private static Reply sendCode(String phone) {
        // Only stores the code, sending nothing; tests read it back through codeFor.
        codes.put(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return ok("验证码已发送");
    }

    /** True when the code matches the last one made for the phone; a matching code is used up. */
    private static boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private static Reply bindMobileVerify(Map<String, String> p) {
        String phone = p.getOrDefault("mobile", "");
        Map<String, String> holder = findBy("bindPhone", phone);
        if (holder != null && !holder.get("openId").equals(p.get("openId"))) return fail("该手机号已被绑定");
        return sendCode(phone);
    }

    private static Reply bindMobile(Map<String, String> p) {
        Map<String, String> a = byOpenIdToken(p.get("openId"), p.get("token"));
        if (a == null) return fail("用户不存在");
        String phone = p.getOrDefault("mobile", "");
        if (!useCode(phone, p.get("code"))) return fail("验证码错误");
        a.put("bindPhone", phone);
        return reply(json("status", 1, "msg", "绑定成功", "bindPhone", phone));
    }

    private static Reply resetMobileVerify(Map<String, String> p) {
        Map<String, String> a = byOpenIdToken(p.get("openId"), p.get("token"));
        if (a == null) return fail("用户不存在");
        if (a.get("bindPhone").isEmpty()) return fail("未绑定手机");
        return sendCode(a.get("bindPhone"));
    }

    private static Reply resetMobile(Map<String, String> p) {
        Map<String, String> a = byOpenIdToken(p.get("openId"), p.get("token"));
        if (a == null) return fail("用户不存在");
        if (a.get("bindPhone").isEmpty()) return fail("未绑定手机");
        if (!useCode(a.get("bindPhone"), p.get("code"))) return fail("验证码错误");
        a.put("bindPhone", "");
        return ok("解绑成功");
    }

    private static Reply resetPasswdVerify(Map<String, String> p) {
        String phone = p.getOrDefault("mobile", "");
        return findBy("bindPhone", phone) == null ? fail("该手机号未绑定账号") : sendCode(phone);
    }

    private static Reply resetPasswd2(Map<String, String> p) {
        String phone = p.getOrDefault("mobile", ""), password = p.getOrDefault("password", "");
        Map<String, String> a = findBy("bindPhone", phone);
        if (a == null) return fail("该手机号未绑定账号");
        if (password.isEmpty()) return fail("密码不能为空");
        if (!useCode(phone, p.get("code"))) return fail("验证码错误");
        a.put("password", password);
        return reply(json("status", 1, "msg", "密码修改成功", "account", a.get("account")));
    }

    // ---- ads, pay, gifts ----

    private static Reply getAd(Map<String, String> p) {
        if ("1".equals(p.get("click"))) adClicks++;
        String type = p.getOrDefault("type", "");
        String[] ad = ads.get(type);
        if (ad == null) return fail("暂无广告");
        return reply(json("status", 1, "data",
                json("name", ad[0], "litpic", "/uploads/ad" + type + ".jpg", "url", ad[1])));
    }

    private static Reply image(int rgb) {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/jpeg", out.toByteArray());
    }

    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {0x03, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00});
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Reply order(Map<String, String> p, boolean alipay) {
        String money = p.getOrDefault("money", "");
        // Accepts whole amounts from 1 to 999999999 with no leading zero, so "0" and "10.5" fail.
        if (!money.matches("[1-9]\\d{0,8}")) return fail("订单金额有误");
        if (p.getOrDefault("roleId", "").isEmpty()) return fail("角色信息不完整");
        // With appId 7 and openId 10001, the first Alipay order is "AL7-10001-1"; the counter is
        // shared by both pay kinds.
        String id = (alipay ? "AL" : "YL") + p.getOrDefault("appId", "") + "-" + p.getOrDefault("openId", "")
                + "-" + nextOrder++;
        return reply(json("status", 1, "orderId", id,
                "orderInfo", "orderId=" + id + "&money=" + money + "&goodname=" + p.getOrDefault("goodname", "")));
    }

    private static JsonObject giftJson(Map<String, String> g) {
        return json("aid", g.get("aid"), "icon", "http://gift.sdkvendor.example/uploads/gift" + g.get("aid") + ".jpg", "dname", g.get("dname"),
                "title", g.get("title"), "reward", g.get("reward"), "status", 0);
    }

    private static Reply giftList() {
        JsonArray list = new JsonArray();
        for (Map<String, String> g : gifts.values()) list.add(giftJson(g));
        return reply(json("status", 1, "data", list));
    }

    private static Reply giftView(String aid) {
        Map<String, String> g = aid == null ? null : gifts.get(aid);
        return g == null ? fail("礼包不存在") : reply(json("status", 1, "data", giftJson(g)));
    }

    private static Reply giftClaim(String aid, String openId) {
        if (aid == null || !gifts.containsKey(aid)) return fail("礼包不存在");
        String key = aid + "|" + openId;
        // One claim per gift and openId; a missing openId still forms the key "aid|null".
        if (claims.containsKey(key)) return fail("已经领取过该礼包");
        String code = "GIFT-" + aid + "-" + hex(4).toUpperCase();
        claims.put(key, code);
        return reply(json("status", 1, "msg", "领取成功", "code", code));
    }

    // ---- small helpers ----

    /** Builds a JSON object from key, value, key, value, ... (values: numbers, strings or JSON elements). */
    private static JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments must come in key, value pairs with String keys, or the cast or index
            // fails.
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement e) o.add(key, e);
            else if (value instanceof Number n) o.addProperty(key, n);
            else o.addProperty(key, value == null ? null : value.toString());
        }
        return o;
    }

    private static byte[] bytes(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Reply reply(JsonObject o) {
        return new Reply(200, JSON, bytes(o));
    }

    private static Reply ok(String msg) {
        return reply(json("status", 1, "msg", msg));
    }

    private static Reply fail(String msg) {
        return reply(json("status", 0, "msg", msg));
    }

    private static Reply notFound() {
        return new Reply(404, JSON, bytes(json("status", 0, "msg", "not found")));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
