// Stand-in for the app's backend (no such server can be had): one in-memory server on 127.0.0.1:80 (http) and :443
// (https), reached through the hosts file under every host name the app uses. It answers the API under /index.php/api/
// over https only (a plain http call gets 403), as {"code":200,"msg":...,"data":...} (405 when the token is no longer valid, another code with a readable msg
// otherwise), and serves placeholder PNGs, uploaded images, the version file and plain HTML pages. Stores, goods, ads,
// hot words, articles and the version come from stubs/data.json. The "other parties" (payment provider, merchant) are
// the hooks at the end, with the test read-outs (latest SMS code, latest order).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String API = "/index.php/api/";
    /** Pages, images, uploads and the version file are served under this host (in the hosts file). */
    static final String WEB = "https://m.app.example";
    /** Where the payment provider sends its notice that an order is paid. */
    static final String NOTIFY_URL = "https://apidev.app.example/notify/pay";
    static final String WX_APPID = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1900000109", PAY_KEY = "stub-merchant-key";
    static final double DEF_LAT = 30.592935, DEF_LNG = 114.305215;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();

    private static HttpServer http, https;
    private static boolean started;
    private static StubServer state;
    /** Seconds the server's clock runs ahead (the timePasses hook). */
    private static long clockOffset;
    /** One request at a time on the state. */
    private static final Object LOCK = new Object();

    // ---- data (from data.json) and state ----
    static class Data {
        List<Map<String, String>> categories;
        String valid_from, valid_to;
        List<String> use_date_desc, goods_use_rule, hotwords;
        List<Store> stores;
        Map<String, List<Map<String, Object>>> ads;
        Map<String, Map<String, String>> articles;
        Map<String, String> version;
    }

    static class Store {
        String store_id, sc_id, store_name, store_jingle, store_address, store_phone;
        double lat, lng;
        List<String> spread_tag1, spread_tag2;
        List<Goods> goods;
    }

    static class Goods {
        String goods_id, goods_name, goods_price, goods_marketprice, valid_from, valid_to;
        int goods_inventory;
        transient Store store;
    }

    static class Member {
        String id, mobile = "", name, avatar = "", sex = "0", unionid = "", bind = "1", salt, hash, token;
    }

    static class Order {
        String id, sn, memberId;
        Goods goods;
        int num, state = 10;
        long addTime, payTime;
        List<Code> codes = new ArrayList<>();
    }

    static class Code {
        String id, code, qr;
        Order order;
        boolean used;
    }

    Data data;
    final List<Member> members = new ArrayList<>();
    final Map<String, Member> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Set<String>> favs = new HashMap<>();
    final List<String[]> feedback = new ArrayList<>();
    /** The parameters of the latest request to each API op (the access log the test read-out shows). */
    final Map<String, Map<String, String>> requests = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    int seq = 1000;

    StubServer() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stub.data", "stubs/data.json"))) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        for (Store s : data.stores) {
            for (Goods g : s.goods) {
                g.store = s;
            }
        }
    }

    // ---- start / stop ----
    public static synchronized void start() {
        if (started) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            state = new StubServer();
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            };
            InetAddress lo = InetAddress.getLoopbackAddress();
            http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            String ks = System.getProperty("stub.keystore");
            if (ks != null) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks)) {
                    store.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, "changeit".toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ctx));
                https = s;
            } else {
                System.out.println("[stub server] no -Dstub.keystore: https off");
            }
            for (HttpServer s : new HttpServer[]{http, https}) {
                if (s != null) {
                    s.createContext("/", handler);
                    s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "stub-server");
                            t.setDaemon(true);
                            return t;
                        }
                    }));
                    s.start();
                }
            }
            System.out.println("[stub server] listening on " + lo.getHostAddress() + ":80" + (https != null ? " and :443" : ""));
        } catch (BindException e) {
            // an earlier start in this JVM (another class loader) holds the ports and serves
            stop();
            System.out.println("[stub server] ports in use, an earlier start serves: " + e.getMessage());
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server did not start", e);
        }
        started = true;
    }

    public static synchronized void stop() {
        for (HttpServer s : new HttpServer[]{http, https}) {
            if (s != null) {
                s.stop(0);
            }
        }
        http = https = null;
        started = false;
    }

    public static void main(String[] args) {
        start();
    }

    // ---- HTTP ----
    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(API) && !(ex instanceof HttpsExchange)) {
            ex.sendResponseHeaders(403, -1);
            ex.close();
            return;
        }
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = ct != null && ct.startsWith("multipart/") ? multipart(body, ct, p) : null;
        if (file == null) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        String type = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        try {
            synchronized (LOCK) {
                Object[] page = state.page(path, p);
                if (page != null) {
                    type = (String) page[0];
                    out = (byte[]) page[1];
                } else {
                    String op = path.startsWith(API) ? path.substring(API.length()) : path;
                    out = GSON.toJson(state.api(op, p, ex.getRequestHeaders().getFirst("token"), file)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(res(500, "服务器错误: " + e, null)).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            status = 404;
            type = "text/plain; charset=utf-8";
            out = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Fields go to p; answers the bytes of the (first) file part. */
    static byte[] multipart(byte[] body, String ct, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""))) {
            int i = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (i < 0 || n < 0 || n > i) {
                continue;
            }
            String head = part.substring(0, i);
            byte[] value = part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                file = file == null ? value : file;
            } else {
                p.put(head.substring(n + 6, head.indexOf('"', n + 6)), new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    static Map<String, Object> res(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(String msg, Object data) {
        return res(200, msg, data);
    }

    static Map<String, Object> err(int code, String msg) {
        return res(code, msg, null);
    }

    /** Builds a JSON object from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- the API ----
    Map<String, Object> api(String op, Map<String, String> p, String token, byte[] file) {
        requests.put(op, p);
        switch (op) {
            case "member/checkexist":
                return byMobile(p.get("member_mobile")) == null ? ok("该手机号未注册", null) : err(403, "该手机号已注册");
            case "sms/send":
                return sendSms(p.get("phone"), p.get("type"));
            case "user/auth/signup":
                return signup(p);
            case "user/auth/login":
                return p.containsKey("unionid") ? wechatLogin(p) : login(p.get("member_mobile"), p.get("member_passwd"));
            case "user/auth/bindmobild":
                return bindMobile(p.get("unioid"), p.get("phone"), p.get("code"));
            case "user/member/forgotpassword":
                return forgotPassword(p.get("phone"), p.get("code"), p.get("password"));
            case "goods/goodsclass":
                return ok("成功", data.categories);
            case "user/adv/advlist":
                return ads(p.get("ap_name"));
            case "user/store/recommend":
            case "user/store/searchstore":
                return stores(p);
            case "user/goods/detail":
                return goodsDetail(p);
            case "system/hotsearch":
                return ok("成功", data.hotwords);
            case "article/articledetail":
                Map<String, String> a = data.articles.get(p.get("article_id"));
                return a == null ? err(404, "文章不存在")
                        : ok("成功", map("article_id", p.get("article_id"), "article_title", a.get("title"), "article_content", a.get("content")));
            case "system/version":
                return ok("成功", map("v_code", data.version.get("v_code"), "v_desc", data.version.get("v_desc"),
                        "v_url", WEB + "/download/" + data.version.get("file")));
            case "/notify/pay":
                return paid(p.get("out_trade_no"));
            case "/merchant/checkin":
                return checkIn(p.get("code"));
            case "/stub/sms":
                String[] s = sms.get(p.get("phone"));
                return s == null ? err(404, "没有验证码") : ok("成功", s[1]);
            case "/stub/request":
                return ok("成功", GSON.toJson(requests.get(p.get("op"))));
            case "/stub/feedback":
                return feedback.isEmpty() ? err(404, "没有反馈") : ok("成功", feedback.get(feedback.size() - 1)[1]);
            case "/stub/clock":
                clockOffset += num(p.get("seconds"), 0);
                return ok("成功", "" + now());
            case "/stub/order":
                return orders.isEmpty() ? err(404, "没有订单") : ok("成功", orders.get(orders.size() - 1).sn);
            default:
                if (!op.startsWith("user/")) {
                    return err(404, "接口不存在: " + op);
                }
        }
        Member me = token == null ? null : tokens.get(token);
        if (me == null) {
            return err(405, "登录已失效,请重新登录");
        }
        switch (op) {
            case "user/auth/revisemobile":
                return reviseMobile(me, p.get("phone"), p.get("code"));
            case "user/member/revisepassword":
                if (!hash(me.salt, p.get("password")).equals(me.hash)) {
                    return err(400, "原密码错误");
                }
                if (empty(p.get("newpassword")) || !p.get("newpassword").equals(p.get("checkpassword"))) {
                    return err(400, "两次新密码不一致");
                }
                setPassword(me, p.get("newpassword"));
                return ok("密码修改成功", null);
            case "user/member/revisemembername":
                if (empty(p.get("member_name"))) {
                    return err(400, "昵称不能为空");
                }
                me.name = p.get("member_name");
                return ok("昵称修改成功", null);
            case "user/resource/image/upload":
                if (file == null || file.length == 0) {
                    return err(400, "请选择图片");
                }
                String name = "u" + (++seq);
                uploads.put(name, file);
                return ok("上传成功", Collections.singletonList(WEB + "/upload/" + name));
            case "user/member/reviseavatar":
                if (empty(p.get("member_avatar"))) {
                    return err(400, "头像地址不能为空");
                }
                me.avatar = p.get("member_avatar");
                return ok("头像修改成功", null);
            case "user/member/sendfeedback":
                if (empty(p.get("message_body"))) {
                    return err(400, "反馈内容不能为空");
                }
                feedback.add(new String[]{me.id, p.get("message_body"), "" + now()});
                System.out.println("[stub server] feedback from member " + me.id + ": " + p.get("message_body"));
                return ok("感谢您的反馈", null);
            case "user/goods/collectstore":
            case "user/goods/cancelstore":
                if (store(p.get("store_id")) == null) {
                    return err(404, "店铺不存在");
                }
                if (op.endsWith("collectstore")) {
                    favs(me.id).add(p.get("store_id"));
                } else {
                    favs(me.id).remove(p.get("store_id"));
                }
                return ok("成功", null);
            case "user/goods/mystoredetail":
                List<Object> rows = new ArrayList<>();
                for (String id : favs(me.id)) {
                    Store st = store(id);
                    rows.add(0, map("store_id", st.store_id, "goods_id", st.goods.get(0).goods_id, "store_name", st.store_name,
                            "store_jingle", st.store_jingle, "store_logo", img("logo_" + st.store_id),
                            "store_banner", img("banner_" + st.store_id), "spread_tag1", st.spread_tag1));
                }
                return ok("成功", page(rows, p, "datalist"));
            case "user/order/buy":
                return buy(me, goods(p.get("goods_id")), num(p.get("goods_num"), 0));
            case "user/order/pay":
                return pay(me, order(me, p.get("order_id")), p.get("driver"));
            case "user/member/orders":
                return myOrders(me, p);
            case "user/member/orderdetail":
                return orderDetail(order(me, p.get("order_id")));
            case "user/order/ordercodelist":
                return codeList(me, p);
            default:
                return err(404, "接口不存在: " + op);
        }
    }

    // ---- members ----
    Member byMobile(String mobile) {
        for (Member m : members) {
            if (!empty(mobile) && mobile.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    Map<String, Object> sendSms(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return err(400, "手机号格式不正确");
        }
        if (!Arrays.asList("register", "set_password", "bind_mobile").contains(type)) {
            return err(400, "短信类型不正确");
        }
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(phone, new String[]{type, code});
        System.out.println("[SMS gateway] to " + phone + ": 您的验证码是" + code + " (" + type + ")");
        return ok("验证码已发送", null);
    }

    /** True, and the code is used up, when code is the one last sent to phone for type. */
    boolean smsOk(String phone, String type, String code) {
        String[] s = sms.get(phone);
        if (s != null && s[0].equals(type) && s[1].equals(code)) {
            sms.remove(phone);
            return true;
        }
        return false;
    }

    Map<String, Object> signup(Map<String, String> p) {
        String mobile = p.get("member_mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return err(400, "手机号格式不正确");
        }
        if (byMobile(mobile) != null) {
            return err(403, "该手机号已注册");
        }
        if (empty(p.get("member_passwd"))) {
            return err(400, "请输入密码");
        }
        if (!smsOk(mobile, "register", p.get("code"))) {
            return err(400, "验证码错误");
        }
        Member m = newMember("用户" + mobile.substring(7));
        m.mobile = mobile;
        setPassword(m, p.get("member_passwd"));
        return loggedIn(m);
    }

    Member newMember(String name) {
        Member m = new Member();
        m.id = "" + (++seq);
        m.name = name;
        members.add(m);
        return m;
    }

    Map<String, Object> login(String mobile, String pwd) {
        Member m = byMobile(mobile);
        if (m == null || m.hash == null || !hash(m.salt, pwd).equals(m.hash)) {
            return err(400, "手机号或密码错误");
        }
        return loggedIn(m);
    }

    Map<String, Object> wechatLogin(Map<String, String> p) {
        String unionid = p.get("unionid");
        if (empty(unionid)) {
            return err(400, "微信授权失败");
        }
        Member m = byUnionid(unionid);
        if (m == null) {
            m = newMember(empty(p.get("nickname")) ? "微信用户" : p.get("nickname"));
            m.unionid = unionid;
            m.bind = "0";
            m.avatar = p.get("headimgurl") == null ? "" : p.get("headimgurl");
            m.sex = p.get("sex") == null ? "0" : p.get("sex");
        }
        return loggedIn(m);
    }

    Member byUnionid(String unionid) {
        for (Member m : members) {
            if (!empty(unionid) && unionid.equals(m.unionid)) {
                return m;
            }
        }
        return null;
    }

    /** A new token for m; its previous token ends (then answers 405). */
    Map<String, Object> loggedIn(Member m) {
        tokens.remove(m.token);
        m.token = hex(new byte[16]);
        tokens.put(m.token, m);
        return ok("成功", map("token", m.token, "member_info", map("member_id", m.id, "member_mobile", m.mobile,
                "member_name", m.name, "member_avatar", m.avatar, "member_sex", m.sex, "member_type", "user",
                "weixin_unionid", m.unionid, "joinin_state", "0", "member_mobile_bind", m.bind)));
    }

    Map<String, Object> bindMobile(String unionid, String phone, String code) {
        Member m = byUnionid(unionid);
        if (m == null) {
            return err(404, "微信账号不存在,请重新登录");
        }
        Member other = byMobile(phone);
        if (other != null && other != m) {
            return err(403, "该手机号已绑定其他账号");
        }
        if (!smsOk(phone, "bind_mobile", code)) {
            return err(400, "验证码错误");
        }
        m.mobile = phone;
        m.bind = "1";
        return loggedIn(m);
    }

    Map<String, Object> reviseMobile(Member me, String phone, String code) {
        if (byMobile(phone) != null) {
            return err(403, "该手机号已注册");
        }
        if (!smsOk(phone, "bind_mobile", code)) {
            return err(400, "验证码错误");
        }
        me.mobile = phone;
        me.bind = "1";
        return ok("手机号修改成功", phone);
    }

    Map<String, Object> forgotPassword(String phone, String code, String pwd) {
        Member m = byMobile(phone);
        if (m == null) {
            return err(404, "该手机号未注册");
        }
        if (empty(pwd)) {
            return err(400, "请输入新密码");
        }
        if (!smsOk(phone, "set_password", code)) {
            return err(400, "验证码错误");
        }
        setPassword(m, pwd);
        return ok("密码修改成功", null);
    }

    void setPassword(Member m, String pwd) {
        m.salt = hex(new byte[8]);
        m.hash = hash(m.salt, pwd);
    }

    // ---- shop ----
    Map<String, Object> ads(String apName) {
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> ads = data.ads.get(apName);
        for (Map<String, Object> ad : ads == null ? Collections.<Map<String, Object>>emptyList() : ads) {
            list.add(map("adv_pic", img((String) ad.get("adv_pic")), "adv_url_type", ((Number) ad.get("adv_url_type")).intValue(),
                    "adv_pic_url", ad.get("adv_pic_url")));
        }
        return ok("成功", list);
    }

    /** store/recommend and store/searchstore: stores with their cheapest goods passing the filters, paged. */
    Map<String, Object> stores(final Map<String, String> p) {
        double lat = dbl(p.get("lat"), DEF_LAT), lng = dbl(p.get("lng"), DEF_LNG);
        double minP = dbl(p.get("min_price"), 0), maxP = dbl(p.get("max_price"), Double.MAX_VALUE);
        double minD = dbl(p.get("min_discount"), 0), maxD = dbl(p.get("max_discount"), 1);
        String sc = p.get("sc_id"), kw = p.get("keyword");
        List<Object[]> rows = new ArrayList<>();
        for (Store s : data.stores) {
            if (sc != null && !sc.equals(s.sc_id) || !empty(kw) && !text(s).contains(kw)) {
                continue;
            }
            Goods best = null;
            for (Goods g : s.goods) {
                double r = price(g) / dbl(g.goods_marketprice, 1);
                if (price(g) >= minP && price(g) <= maxP && r >= minD && r <= maxD && (best == null || price(g) < price(best))) {
                    best = g;
                }
            }
            if (best != null) {
                rows.add(new Object[]{s, best, distance(lat, lng, s.lat, s.lng)});
            }
        }
        final boolean byPrice = "price".equals(p.get("sort_field"));
        Comparator<Object[]> c = new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return byPrice ? Double.compare(price((Goods) a[1]), price((Goods) b[1])) : Double.compare((Double) a[2], (Double) b[2]);
            }
        };
        Collections.sort(rows, "desc".equals(p.get("sort")) ? Collections.reverseOrder(c) : c);
        List<Object> list = new ArrayList<>();
        for (Object[] r : rows) {
            Store s = (Store) r[0];
            Goods g = (Goods) r[1];
            list.add(map("store_id", s.store_id, "sc_id", s.sc_id, "store_name", s.store_name, "store_jingle", s.store_jingle,
                    "store_logo", img("logo_" + s.store_id), "distance", Math.round((Double) r[2]), "spread_tag1", s.spread_tag1,
                    "spread_tag2", s.spread_tag2, "goods", map("goods_id", g.goods_id, "goods_name", g.goods_name,
                            "goods_price", g.goods_price, "goods_marketprice", g.goods_marketprice, "discount", discount(g))));
        }
        return ok("成功", page(list, p, "datalist"));
    }

    String text(Store s) {
        StringBuilder b = new StringBuilder(s.store_name + s.store_jingle + s.store_address + s.spread_tag1 + s.spread_tag2);
        for (Map<String, String> c : data.categories) {
            if (c.get("gc_id").equals(s.sc_id)) {
                b.append(c.get("gc_name"));
            }
        }
        for (Goods g : s.goods) {
            b.append(g.goods_name);
        }
        return b.toString();
    }

    Map<String, Object> goodsDetail(Map<String, String> p) {
        Goods goods = goods(p.get("goods_id"));
        if (goods == null) {
            return err(404, "商品不存在");
        }
        Store s = goods.store;
        List<Object> list = new ArrayList<>();
        for (Goods g : s.goods) {
            String sub = subhead(g);
            list.add(map("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_subhead", sub, "goods_subtitle", sub,
                    "goods_price", g.goods_price, "goods_marketprice", g.goods_marketprice, "discount", discount(g),
                    "goods_inventory", g.goods_inventory, "goods_verify_starttime", "" + from(g), "goods_verify_endtime", "" + to(g),
                    "use_date_desc", data.use_date_desc, "goods_use_rule", data.goods_use_rule,
                    "share_desc", s.store_name + " " + g.goods_name + ",仅售" + g.goods_price + "元"));
        }
        boolean fav = p.get("member_id") != null && favs(p.get("member_id")).contains(s.store_id);
        return ok("成功", map("store_id", s.store_id, "sc_id", s.sc_id, "store_name", s.store_name, "store_jingle", s.store_jingle,
                "store_address", s.store_address, "store_phone", s.store_phone, "store_logo", img("logo_" + s.store_id),
                "store_banner", img("banner_" + s.store_id), "store_longitude", "" + s.lng, "store_latitude", "" + s.lat,
                "distance", Math.round(distance(dbl(p.get("lat"), DEF_LAT), dbl(p.get("lng"), DEF_LNG), s.lat, s.lng)),
                "spread_tag1", s.spread_tag1, "spread_tag2", s.spread_tag2, "is_fav", fav ? "1" : "0", "goods_list", list));
    }

    Store store(String id) {
        for (Store s : data.stores) {
            if (s.store_id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    Goods goods(String id) {
        for (Store s : data.stores) {
            for (Goods g : s.goods) {
                if (g.goods_id.equals(id)) {
                    return g;
                }
            }
        }
        return null;
    }

    Set<String> favs(String memberId) {
        if (!favs.containsKey(memberId)) {
            favs.put(memberId, new LinkedHashSet<String>());
        }
        return favs.get(memberId);
    }

    static String subhead(Goods g) {
        return "仅售" + g.goods_price + "元,价值" + g.goods_marketprice + "元";
    }

    static double price(Goods g) {
        return dbl(g.goods_price, 0);
    }

    /** Price over market price on the scale of ten ("7折" = 70%), one decimal; a whole number prints without ".0". */
    static Number discount(Goods g) {
        double d = Math.round(price(g) / dbl(g.goods_marketprice, 1) * 100) / 10.0;
        return d == Math.rint(d) ? (Number) (long) d : (Number) d;
    }

    long from(Goods g) {
        return LocalDate.parse(g.valid_from != null ? g.valid_from : data.valid_from).atStartOfDay(ZONE).toEpochSecond();
    }

    long to(Goods g) {
        return LocalDate.parse(g.valid_to != null ? g.valid_to : data.valid_to).plusDays(1).atStartOfDay(ZONE).toEpochSecond() - 1;
    }

    /** Haversine, in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Map<String, Object> page(List<Object> all, Map<String, String> p, String key) {
        int size = Math.max(1, num(p.get("page_size"), 10)), cur = Math.max(1, num(p.get("cur_page"), 1));
        int from = Math.min(all.size(), (cur - 1) * size);
        return map("countPage", (all.size() + size - 1) / size, "curPage", cur, key, all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- orders ----
    Map<String, Object> buy(Member me, Goods g, int n) {
        if (g == null) {
            return err(404, "商品不存在");
        }
        if (n < 1) {
            return err(400, "购买数量不正确");
        }
        if (g.goods_inventory < n) {
            return err(400, "库存不足,剩余" + g.goods_inventory + "张");
        }
        g.goods_inventory -= n;
        Order o = new Order();
        o.id = "" + (++seq);
        o.addTime = now();
        o.sn = LocalDate.now(ZONE).toString().replace("-", "") + o.addTime % 100000 + o.id;
        o.memberId = me.id;
        o.goods = g;
        o.num = n;
        orders.add(o);
        return ok("下单成功", map("order_id", o.id, "order_sn", o.sn, "order_amount", amount(o), "goods_num", "" + n));
    }

    static String amount(Order o) {
        return String.format("%.2f", price(o.goods) * o.num);
    }

    Order order(Member me, String id) {
        for (Order o : orders) {
            if (o.id.equals(id) && o.memberId.equals(me.id)) {
                return o;
            }
        }
        return null;
    }

    /** Unpaid orders are cancelled after 30 minutes and their stock returned. */
    static int state(Order o) {
        if (o.state == 10 && now() - o.addTime > 1800) {
            o.state = 0;
            o.goods.goods_inventory += o.num;
        }
        return o.state;
    }

    Map<String, Object> pay(Member me, Order o, String driver) {
        if (o == null) {
            return err(404, "订单不存在");
        }
        if (state(o) != 10) {
            return err(400, "订单不是待支付状态");
        }
        String ts = "" + now();
        if ("alipay".equals(driver)) {
            // Puts out_trade_no, total_amount and subject straight in the string and signs it with
            // SHA-256 hex of the key then the string, unlike Alipay's app payment, which carries
            // those fields inside biz_content and signs the sorted parameters with RSA, naming the
            // method in sign_type.
            String s = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + ts
                    + "&notify_url=" + enc(NOTIFY_URL) + "&out_trade_no=" + o.sn + "&total_amount=" + amount(o)
                    + "&subject=" + enc(o.goods.store.store_name + o.goods.goods_name);
            return ok("成功", s + "&sign=" + hash(PAY_KEY, s));
        }
        if ("wechat".equals(driver)) {
            Map<String, Object> m = map("appid", WX_APPID, "noncestr", hex(new byte[8]), "package", "Sign=WXPay",
                    "partnerid", WX_PARTNER, "prepayid", "wx" + ts + o.sn, "timestamp", ts);
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, Object> e : m.entrySet()) {
                b.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // The sign is SHA-256 of the key followed by the fields with a trailing '&', unlike
            // WeChat Pay, which hashes the sorted fields with "&key=" and the key appended, using
            // MD5 or HMAC-SHA256. The prepayid here is built from the time and order_sn instead of
            // coming from WeChat Pay's unified order call.
            m.put("sign", hash(PAY_KEY, b.toString()).toUpperCase());
            return ok("成功", m);
        }
        return err(400, "不支持的支付方式");
    }

    Map<String, Object> myOrders(Member me, Map<String, String> p) {
        String want = p.get("order_state");
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.memberId.equals(me.id) && ("1".equals(want) || want == null || want.equals("" + state(o)))) {
                list.add(0, map("order_id", o.id, "order_sn", o.sn, "order_state", "" + state(o), "order_amount", amount(o),
                        "add_time", "" + o.addTime, "store_name", o.goods.store.store_name, "store_logo", img("logo_" + o.goods.store.store_id),
                        "goods_name", o.goods.goods_name, "goods_num", "" + o.num, "goods_verify_endtime", "" + to(o.goods)));
            }
        }
        return ok("成功", page(list, p, "data_list"));
    }

    Map<String, Object> orderDetail(Order o) {
        if (o == null) {
            return err(404, "订单不存在");
        }
        Goods g = o.goods;
        Store s = g.store;
        List<Object> codes = new ArrayList<>();
        for (Code c : o.codes) {
            codes.add(map("code_id", c.id, "code", c.code, "state", codeState(c), "qr", qr(c)));
        }
        return ok("成功", map("order", map("order_id", o.id, "order_sn", o.sn, "order_state", "" + state(o),
                "order_amount", amount(o), "add_time", "" + o.addTime, "payment_time", "" + o.payTime,
                "goods", map("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_Sub_title", subhead(g), "goods_price", g.goods_price,
                        "goods_num", "" + o.num, "goods_verify_endtime", "" + to(g), "code", codes)),
                "store", map("store_id", s.store_id, "store_name", s.store_name, "store_logo", img("logo_" + s.store_id),
                        "store_phone", s.store_phone, "store_address", s.store_address,
                        "store_longitude", "" + s.lng, "store_latitude", "" + s.lat)));
    }

    /** 0 to use, 1 used, 2 expired. */
    int codeState(Code c) {
        return c.used ? 1 : now() > to(c.order.goods) ? 2 : 0;
    }

    Map<String, Object> codeList(Member me, Map<String, String> p) {
        String want = p.get("state");
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            for (Code c : o.memberId.equals(me.id) ? o.codes : Collections.<Code>emptyList()) {
                if (empty(want) || want.equals("" + codeState(c))) {
                    Goods g = o.goods;
                    list.add(0, map("code_id", c.id, "code", c.code, "state", "" + codeState(c), "order_id", o.id,
                            "store_name", g.store.store_name, "goods_name", g.goods_name, "pay_price", g.goods_price,
                            "goods_marketprice", g.goods_marketprice, "add_time", "" + o.payTime, "goods_verify_endtime", "" + to(g)));
                }
            }
        }
        return ok("成功", page(list, p, "datalist"));
    }

    String qr(Code c) {
        if (c.qr == null) {
            try {
                BitMatrix m = new QRCodeWriter().encode(c.code, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage im = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
                for (int x = 0; x < m.getWidth(); x++) {
                    for (int y = 0; y < m.getHeight(); y++) {
                        im.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                    }
                }
                c.qr = Base64.getEncoder().encodeToString(png(im));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return c.qr;
    }

    // ---- the other parties: payment provider and merchant ----
    /** The payment provider's notice that the order with this out_trade_no (order_sn) is paid: it makes the codes. */
    Map<String, Object> paid(String sn) {
        for (Order o : orders) {
            if (o.sn.equals(sn)) {
                if (state(o) == 10) {
                    o.state = 20;
                    o.payTime = now();
                    for (int i = 0; i < o.num; i++) {
                        Code c = new Code();
                        c.id = "" + (++seq);
                        c.code = String.format("%06d%06d", RND.nextInt(1000000), Integer.parseInt(c.id) % 1000000);
                        c.order = o;
                        o.codes.add(c);
                    }
                }
                return o.state == 0 ? err(400, "订单已取消") : ok("success", o.id);
            }
        }
        return err(404, "订单不存在");
    }

    /** A merchant checks in (uses) a code; the order is used once all its codes are. */
    Map<String, Object> checkIn(String code) {
        for (Order o : orders) {
            for (Code c : o.codes) {
                if (c.code.equals(code)) {
                    if (codeState(c) != 0) {
                        return err(400, c.used ? "券码已使用" : "券码已过期");
                    }
                    c.used = true;
                    boolean all = true;
                    for (Code other : o.codes) {
                        all &= other.used;
                    }
                    o.state = all ? 30 : o.state;
                    return ok("核销成功", c.id);
                }
            }
        }
        return err(404, "券码不存在");
    }

    /** Payment provider: order paid (codes made). Answers the order id. */
    public static String paymentNotice(String orderSn) {
        // Sends only out_trade_no and trade_status, and paid() does not look at trade_status;
        // Alipay's notice also carries its own trade number, the amount and a sign.
        return call("/notify/pay", "out_trade_no", orderSn, "trade_status", "TRADE_SUCCESS");
    }

    /** Merchant: checks in (uses) a code. Answers the code id. */
    public static String merchantCheckIn(String code) {
        return call("/merchant/checkin", "code", code);
    }

    /** For tests: the SMS code last sent to phone (as the gateway log shows it). */
    public static String lastSmsCode(String phone) {
        return call("/stub/sms", "phone", phone);
    }

    /** For tests: the parameters of the latest request to the API op (e.g. "user/store/searchstore"), as JSON. */
    public static String lastRequest(String op) {
        return call("/stub/request", "op", op);
    }

    /** For tests: order_sn of the latest order. */
    public static String lastOrderSn() {
        return call("/stub/order");
    }

    /** For tests: the message of the latest feedback. */
    public static String lastFeedback() {
        return call("/stub/feedback");
    }

    /** For tests: the server's clock moves on by this many seconds (unpaid orders older than 30 minutes are cancelled). */
    public static void timePasses(long seconds) {
        call("/stub/clock", "seconds", "" + seconds);
    }

    /** Over HTTP, so the hooks reach the serving instance from any class loader; answers data, or null on an error code. */
    static String call(String path, String... kv) {
        try {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(enc(kv[i + 1]));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(q.toString().getBytes(StandardCharsets.UTF_8));
            }
            Map<?, ?> m = GSON.fromJson(new String(read(c.getInputStream()), StandardCharsets.UTF_8), Map.class);
            return ((Number) m.get("code")).intValue() == 200 && m.get("data") != null ? m.get("data").toString() : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pages, images, files ----
    /** {content type, bytes} for pages and files (bytes null: not found), null for API paths. */
    Object[] page(String path, Map<String, String> p) {
        String html = "text/html; charset=utf-8";
        if (path.equals("/faq_detail.html")) {
            Map<String, String> a = data.articles.get(p.get("id"));
            return new Object[]{html, a == null ? null : html(a.get("title"), "<p>" + esc(a.get("content")) + "</p>")};
        }
        if (path.equals("/ordercode_detail.html")) {
            for (Order o : orders) {
                for (Code c : o.codes) {
                    if (c.id.equals(p.get("code_id"))) {
                        return new Object[]{html, html(o.goods.store.store_name + " " + o.goods.goods_name, "<p>券码: " + c.code
                                + "</p><img src=\"data:image/png;base64," + qr(c) + "\"><p>" + new String[]{"未使用", "已使用", "已过期"}[codeState(c)]
                                + ", 有效期至 " + LocalDate.parse(o.goods.valid_to != null ? o.goods.valid_to : data.valid_to) + "</p><p>"
                                + esc(o.goods.store.store_address) + "</p>")};
                    }
                }
            }
            return new Object[]{html, null};
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/")) {
            if (!images.containsKey(name)) {
                BufferedImage im = name.startsWith("logo") ? new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
                        : new BufferedImage(720, 320, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
                for (int x = 0; x < im.getWidth(); x++) {
                    for (int y = 0; y < im.getHeight(); y++) {
                        im.setRGB(x, y, rgb);
                    }
                }
                images.put(name, png(im));
            }
            return new Object[]{"image/png", images.get(name)};
        }
        if (path.startsWith("/upload/")) {
            byte[] b = uploads.get(name);
            return new Object[]{b != null && b.length > 1 && b[0] == (byte) 0xFF ? "image/jpeg" : "image/png", b};
        }
        if (path.startsWith("/download/")) {
            return new Object[]{"application/vnd.android.package-archive", name.equals(data.version.get("file"))
                    ? ("installation package " + data.version.get("v_code")).getBytes(StandardCharsets.UTF_8) : null};
        }
        return null;
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    static String img(String name) {
        return WEB + "/img/" + name + ".png";
    }

    static byte[] png(BufferedImage im) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(im, "png", b);
            return b.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----
    static long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double dbl(String s, double def) {
        try {
            return s == null ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int num(String s, int def) {
        return (int) dbl(s, def);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Random hex of the array's length in bytes. */
    static String hex(byte[] b) {
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** SHA-256 of salt + text, hex. */
    static String hash(String salt, String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest((salt + text).getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
