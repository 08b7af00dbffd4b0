// Stand-in for the game SDK's account/payment server (see /work/shared/PROTOCOL.md), not the real server.
// Accounts, codes, real names, balances and orders live in memory; content and switches come from content.json.
package com.lanbebex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkStubServer {
    static class Account { String id, name, password, phone = "", realName = "", idNumber = ""; int adult; double balance; }
    static class Order { String id, userId, name, payType, time; double money; boolean recharge, paid; }

    /** Query parameters; a missing one reads as "". */
    static class Query extends HashMap<String, String> {
        @Override public String get(Object key) { return getOrDefault(key, ""); }
    }

    private static final String UTF8 = "UTF-8";
    private final int port;
    private final JSONObject content;
    private final Map<String, Account> accounts = new HashMap<>();   // by user_id
    private final Map<String, String> codes = new HashMap<>();       // last code sent, by phone
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Random random = new Random();
    private long minorSecondsLeft;
    private int nextId = 10001;
    private HttpServer server;
    private ExecutorService pool;

    public SdkStubServer(int port) {
        this.port = port;
        try (InputStream in = SdkStubServer.class.getResourceAsStream("content.json")) {
            content = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("content.json", e);
        }
        minorSecondsLeft = content.optLong("minor_seconds_per_day");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        new SdkStubServer(port).start();
        System.out.println("SdkStubServer listening on http://127.0.0.1:" + port);
    }

    public synchronized String lastCode(String phone) { return codes.get(phone); }
    /** The query maps of /game/report_role and /game/report_logout, each with "path" added. */
    public synchronized List<Map<String, String>> reports() { return new ArrayList<>(reports); }
    public JSONObject config() { return content.optJSONObject("config"); }
    public JSONObject content() { return content; }
    public synchronized void setMinorSecondsLeft(long seconds) { minorSecondsLeft = seconds; }
    public synchronized double balance(String userName) { return byName(userName).balance; }
    public synchronized void setBalance(String userName, double balance) { byName(userName).balance = balance; }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Query q = new Query();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF8), URLDecoder.decode(pair.substring(i + 1), UTF8));
            }
        }
        int status = 200;
        String type = "application/json", body;
        if (path.startsWith("/page/")) {
            type = "text/html";
            body = content.optJSONObject("pages").optString(path.substring(6), null);
            if (body == null) { status = 404; body = "<html><body>404</body></html>"; }
        } else {
            synchronized (this) {
                try {
                    body = route(path, q).toString();
                } catch (Exception e) {
                    body = "{\"ret\":1,\"msg\":" + JSONObject.quote("参数错误: " + e) + ",\"data\":{}}";
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private JSONObject route(String path, Query q) throws Exception {
        Account user = accounts.get(q.get("user_id"));
        if (user == null && path.matches("/user/(real_name.*|currency|bills|earn_coin)|/pay/.*")) return err(-1, "用户不存在");
        switch (path) {
            case "/sdk/global_config": return ok(config());
            case "/sdk/privacy": return ok(content.getJSONObject("privacy"));
            case "/sdk/init": return q.get("app_id").isEmpty() ? err(1, "app_id 为空") : ok(null);
            case "/sdk/notice": return ok(content.getJSONObject("notice"));
            case "/sdk/service": return ok(content.getJSONObject("service"));
            case "/user/news": return list(content.getJSONArray("news"));
            case "/user/coupons": return list(content.getJSONArray("coupons"));
            case "/user/gifts": return list(content.getJSONArray("gifts"));
            case "/sdk/games": {
                JSONArray games = new JSONArray(content.getJSONArray("games").toString());
                for (int i = 0; i < games.length(); i++) {
                    JSONObject g = games.getJSONObject(i);
                    if (g.optString("url").startsWith("/")) g.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + g.getString("url"));
                }
                return list(games);
            }
            case "/user/login": {
                if (q.get("user_name").isEmpty() || q.get("password").isEmpty()) return err(-201, "用户名或密码不能为空");
                Account a = byName(q.get("user_name"));
                if (a == null) return err(-1, "账号不存在");
                if (!a.password.equals(q.get("password"))) return err(-2, "密码错误");
                return ok(new JSONObject().put("user_id", a.id).put("user_name", a.name)
                        .put("session_id", UUID.randomUUID().toString().replace("-", ""))
                        .put("is_bindphone", a.phone.isEmpty() ? 0 : 1).put("user_phone", a.phone)
                        .put("is_idauth", a.idNumber.isEmpty() ? 0 : 1).put("is_adult", a.adult)
                        .put("remaining_time", remaining(a)).put("indulge_tips", content.optString("indulge_tips"))
                        .put("notice_popup", content.optInt("notice_popup")).put("notice_no_popup", content.optInt("notice_no_popup")));
            }
            case "/user/register": {
                String name = q.get("user_name"), code = q.get("code");
                String phone = name.matches("m\\d{11}") && !code.isEmpty() ? name.substring(1) : null;
                if (name.isEmpty() || q.get("password").isEmpty()) return err(2, "用户名或密码不能为空");
                if (byName(name) != null || phone != null && byPhone(phone) != null) return err(1, "用户名已存在");
                if (phone != null && !code.equals(codes.get(phone))) return err(3, "验证码错误");
                Account a = new Account();
                a.id = String.valueOf(nextId++);
                a.name = name;
                a.password = q.get("password");
                a.balance = content.optDouble("start_currency", 0);
                if (phone != null) a.phone = phone;
                accounts.put(a.id, a);
                return ok(null);
            }
            case "/user/send_code": {
                String phone = q.get("phone"), type = q.get("type");
                if (!phone.matches("\\d{11}")) return err(1, "手机号码格式错误");
                if (type.equals("find_password") && byPhone(phone) == null) return err(1, "该手机号未绑定账号");
                Account a = byName(q.get("user_name"));
                if (type.equals("unbind_phone") && (a == null || !phone.equals(a.phone))) return err(1, "该手机号不是账号绑定的手机号");
                if (!type.matches("register|bind_phone|unbind_phone|find_password")) return err(1, "类型错误");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS " + phone + " " + code);
                return ok(null);
            }
            case "/user/bind_mobile": {
                Account a = byName(q.get("user_name"));
                if (a == null) return err(-1, "账号不存在");
                if (q.get("type").equals("bindphone")) {
                    String phone = q.get("phone");
                    if (!q.get("code").equals(codes.get(phone))) return err(1, "验证码错误");
                    Account other = byPhone(phone);
                    if (other != null && other != a) return err(-4, "该手机号已绑定其他账号");
                    a.phone = phone;
                    return ok(new JSONObject().put("data", phone));
                }
                if (q.get("type").equals("unbind_phone")) {
                    if (a.phone.isEmpty() || !q.get("code").equals(codes.get(a.phone))) return err(1, "验证码错误");
                    a.phone = "";
                    return ok(null);
                }
                return err(1, "类型错误");
            }
            case "/user/real_name": {
                String id = q.get("id_number");
                if (q.get("real_name").isEmpty() || id.length() != 18) return err(1, "姓名或身份证号码错误");
                LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                user.realName = q.get("real_name");
                user.idNumber = id;
                user.adult = birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1;
                return ok(new JSONObject().put("user_id", user.id).put("is_idauth", 1).put("is_adult", user.adult).put("remaining_time", remaining(user)));
            }
            case "/user/real_name_info": return ok(new JSONObject().put("real_name", user.realName).put("id_number", user.idNumber));
            case "/user/currency": return currency(user);
            case "/user/earn_coin":
                user.balance += content.optDouble("earn_coin_reward", 0);
                return currency(user);
            case "/user/modify_password": {
                Account a = byName(q.get("user_name"));
                if (a == null) return err(-1, "账号不存在");
                if (!a.password.equals(q.get("old_password"))) return err(-2, "原密码错误");
                if (q.get("new_password").isEmpty()) return err(1, "新密码不能为空");
                a.password = q.get("new_password");
                return ok(null);
            }
            case "/user/reset_password": {
                Account a = byPhone(q.get("phone"));
                if (a == null || q.get("phone").isEmpty()) return err(1, "该手机号未绑定账号");
                if (!q.get("code").equals(codes.get(a.phone))) return err(1, "验证码错误");
                if (q.get("new_password").isEmpty()) return err(1, "新密码不能为空");
                a.password = q.get("new_password");
                return ok(new JSONObject().put("user_name", a.name));
            }
            case "/game/report_role":
            case "/game/report_logout":
                q.put("path", path);
                reports.add(q);
                return ok(null);
            case "/user/bills": {
                boolean recharge = q.get("type").equals("2");
                JSONArray list = new JSONArray();
                for (Order o : orders) {
                    if (o.userId.equals(user.id) && o.recharge == recharge)
                        list.put(new JSONObject().put("name", o.name).put("money", o.money).put("time", o.time).put("status", o.paid ? "已支付" : "未支付"));
                }
                return list(list);
            }
            case "/pay/order":
            case "/pay/recharge": {
                boolean recharge = path.equals("/pay/recharge");
                Order o = new Order();
                o.id = recharge ? "R" + System.currentTimeMillis() + orders.size() : q.get("order_id");
                o.userId = user.id;
                o.name = recharge ? "充值平台币" : q.get("goods_name");
                o.money = Double.parseDouble(q.get("money"));
                o.payType = q.get("pay_type");
                o.recharge = recharge;
                o.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                if (o.money <= 0) return err(1, "金额错误");
                if (!recharge && o.payType.equals("9")) {
                    if (user.balance < o.money) return err(-3, "余额不足");
                    user.balance -= o.money;
                    o.paid = true;
                    orders.add(o);
                    return currency(user);
                }
                orders.add(o);
                String payData = "order_id=" + URLEncoder.encode(o.id, UTF8) + "&goods_name=" + URLEncoder.encode(o.name, UTF8)
                        + "&money=" + o.money + "&pay_type=" + URLEncoder.encode(o.payType, UTF8);
                return ok(new JSONObject().put("pay_data", payData).put("order_id", o.id));
            }
            default: return err(404, "未知接口 " + path);
        }
    }

    private Account byName(String nameOrPhone) {
        for (Account a : accounts.values()) if (a.name.equals(nameOrPhone) || !a.phone.isEmpty() && a.phone.equals(nameOrPhone)) return a;
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (!a.phone.isEmpty() && a.phone.equals(phone)) return a;
        return null;
    }

    /** Seconds of play left today: large unless the account is a verified minor. */
    private long remaining(Account a) { return !a.idNumber.isEmpty() && a.adult == 0 ? minorSecondsLeft : 86400; }

    private static JSONObject currency(Account a) throws JSONException { return ok(new JSONObject().put("platform_currency", a.balance)); }
    private static JSONObject list(JSONArray list) throws JSONException { return ok(new JSONObject().put("list", list)); }
    private static JSONObject ok(JSONObject data) throws JSONException { return new JSONObject().put("ret", 0).put("msg", "success").put("data", data == null ? new JSONObject() : data); }
    private static JSONObject err(int ret, String msg) throws JSONException { return new JSONObject().put("ret", ret).put("msg", msg).put("data", new JSONObject()); }
}
