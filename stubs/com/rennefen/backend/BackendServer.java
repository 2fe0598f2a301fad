// Stand-in for the car backend (AppConfig.BASE_URL https://api.vendor.example:9000/): an in-memory HTTP server on loopback.
package com.rennefen.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台替身：在 127.0.0.1 上提供 CarApiService 的接口，数据都在内存里。
 * <p>
 * 演示数据（seed）：
 * <ul>
 * <li>账号 13800000000 / 123456（演示用户）：车 1001 粤B12345，GPS 终端 860000000000001（gpsId G1，功能 47,18,23），
 *     蓝牙钥匙 BT000001（bluetoothId B1，mac C0:00:00:00:00:01，passkey 123456ABCDEF，带 NFC 读卡），服务一年后到期，两条行程、23 条报警（分两页）；
 *     车 1002 粤B54321，GPS 860000000000003（gpsId G2），服务已过期 10 天（续费演示）。</li>
 * <li>账号 13900000000 / 123456（无车）：授权给他人用。</li>
 * <li>未绑定的设备：GPS 860000000000002、蓝牙 BT000002、蓝牙NFC NF000001、智能钥匙 SK000001、定位器 LC000001。</li>
 * <li>登录：账号第一次登录的设备被记为可信；之后换设备（serialNo 不同）回 103010，需发验证码再 VerifyLoginDevice。
 *     验证码在 SendCaptcha 的回复（captcha 字段）里，测试也可用 lastCaptcha(mobile) 读到。</li>
 * <li>鉴权：登录回 token_type "Bearer" 与 access_token，其余接口要头 Authorization: Bearer &lt;access_token&gt;，否则 HTTP 401。</li>
 * <li>支付订单一直是未支付，只有测试自己调用 markOrderPaid(orderNo) 才变成已支付（并延长服务期/增值余量）。</li>
 * <li>授权功能 functionId：1 = 定位，2 = 控车（AddOrEditAuthorActivity 发送、CarInfoBean 读取的都是这样）。</li>
 * </ul>
 * 启动：java com.rennefen.backend.BackendServer [port]（默认 8099，0 = 任意空闲端口）；
 * 测试：BackendServer s = BackendServer.start(0); s.getBaseUrl(); ... s.stop();
 */
public class BackendServer {

    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";
    public static final String FRIEND_MOBILE = "13900000000";

    // 错误码，与 App 的码表一致（HttpCode、res/values 的 code_*；103010 新设备是 App 专门处理的）
    static final int E_PARAM = 100001, E_PASSWORD = 103001, E_NO_USER = 103002, E_USER_EXISTS = 103003,
            E_CAPTCHA = 100018, E_NEW_DEVICE = 103010, E_NO_CAR = 104001,
            E_NO_DEVICE = 105001, E_EXPIRED = 100032, E_NO_RIGHT = 100012, E_DEVICE_USED = 105002,
            E_REMOTE_OFF = 100013, E_DOOR_OPEN = 105011, E_NOT_FOUND = 100003, E_NOT_OWNER = 104007,
            E_PLATE_EXISTS = 104003, E_AUTH_EXISTS = 107002, E_SELF_AUTH = 107003, E_MOBILE_FORMAT = 100022,
            E_PASSWORD_FORMAT = 100024, E_TIME_RANGE = 100026, E_NO_ORDER = 108001;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** 一次请求：query 与 JSON body 合并成字符串参数 */
    static class Req {
        String arg;
        Map<String, String> p = new HashMap<>();
        Account user;
        String auth;
        byte[] raw;
        String msg = "操作成功";

        String s(String k) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(E_PARAM, "参数错误：缺少 " + k);
            return v.trim();
        }

        String opt(String k, String def) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }

        int i(String k, int def) { // 数字格式错误由 answer() 转成 E_PARAM
            return (int) Double.parseDouble(opt(k, "" + def));
        }

        double d(String k) {
            return Double.parseDouble(s(k));
        }

        boolean b(String k) {
            String v = s(k);
            return "1".equals(v) || "true".equalsIgnoreCase(v);
        }
    }

    interface Api {
        List<?> call(Req r);
    }

    interface Act {
        void run(Req r);
    }

    static class Account {
        String id, password, pushId = "";
        Map<String, Object> info = new LinkedHashMap<>(); // UserInfoBean 字段 + address/areaName
        Set<String> serials = new HashSet<>();            // 可信设备
        List<Map<String, Object>> logins = new ArrayList<>(); // LoginDevice

        String mobile() {
            return (String) info.get("mobile");
        }
    }

    static class Device {
        String type, id, terminalNo, carId, mac = "", passkey = "", functionIds = "";
        boolean nfc; // 蓝牙钥匙带 NFC 读卡（isNfc=1）
        Map<String, String> set = new LinkedHashMap<>(); // 智能钥匙的 APN、车牌、Logo
    }

    static class Car {
        String id, ownerId, plateNo, brandModelId = "1", vinNo = "", engineNo = "", expire;
        boolean isAutoDoor;
        Map<String, Object> st = new LinkedHashMap<>();  // CarNowInfoBean
        Map<String, Object> opt = new LinkedHashMap<>(); // CarSetInfo
        Map<Integer, Boolean> push = new LinkedHashMap<>();
    }

    static class Order {
        String orderNo, userId, carId, packageId, name, createTime;
        int months, vasType, count;
        double price;
        boolean vas, paid;
    }

    static final String[][] BRANDS = {{"1", "大众", "D"}, {"2", "丰田", "F"}, {"3", "本田", "B"}, {"4", "别克", "B"}};
    // 报警类型 {alarmType, 名称}：编号与 App 的报警代码表（msg_code_N）一致
    static final Object[][] ALARMS = {{1, "震动报警"}, {43, "非法开门"}, {52, "非法点火"}, {3, "低电压报警"},
            {32, "出围栏报警"}, {23, "进围栏报警"}, {21, "超速报警"}};
    // 服务套餐 {packageId, 名称, 月数, 价格}，增值套餐 {packageId, 名称, vasType, 条数, 价格}
    static final Object[][] PACKAGES = {{"P12", "一年服务", 12, 120.0}, {"P24", "两年服务", 24, 220.0}, {"P36", "三年服务", 36, 300.0}};
    static final Object[][] VAS_PACKAGES = {{"V1", "短信提醒100条", 1, 100, 10.0}, {"V3", "短信提醒300条", 1, 300, 25.0},
            {"V2", "电话提醒50次", 2, 50, 20.0}};
    // 控车：{接口, 改的状态字段, 新值（null = 看请求）, 操作记录}
    static final Object[][] CONTROLS = {{"Lock", "isLock", true, "锁车"}, {"Unlock", "isLock", false, "解锁"},
            {"Start", "isEngine", true, "远程启动"}, {"Stop", "isEngine", false, "远程熄火"}, {"Tailbox", "isTailbox", true, "开尾箱"},
            {"Horn", null, null, "寻车"}, {"Wakeup", "isOnline", true, "唤醒设备"}, {"RollCall", null, null, "点名"},
            {"UpWindow", null, 0, "升窗"}, {"DownWindow", null, 1, "降窗"}, {"LeftAutoDoor", "isLeftRearDoor", null, "左侧滑门"},
            {"RightAutoDoor", "isRightRearDoor", null, "右侧滑门"}, {"SetAirCondition", null, null, "空调指令"},
            {"SetOilCircuit", "isOilcircuit", null, "断油断电"}, {"Transparent", null, null, "透传指令"}};
    // 车辆设置：{接口, CarSetInfo 字段, 类型 i/b/s}
    static final String[][] SETTINGS = {{"Car/Control/autoLock", "gpsAutoLock", "i"}, {"Car/Control/vibrateType", "gpsVibrateType", "i"},
            {"Car/Control/SetVibrationSensitivity", "vibrationSensitivity", "s"}, {"Car/Control/SetCollisionSensitivity", "collisionSensitivity", "s"},
            {"Car/Control/SetMuteMode", "muteMode", "s"}, {"Car/Control/SetWashMode", "washMode", "s"},
            {"Car/Control/SetUnlockVoice", "unlockVoice", "s"}, {"Car/Control/SetLockVoice", "lockVoice", "s"},
            {"Car/Control/SetUnlockFlashLamp", "unlockFlashLamp", "s"}, {"Car/Control/SetLockFlashLamp", "lockFlashLamp", "s"},
            {"Car/Control/SetOpenDoorFlashLamp", "openDoorFlashLamp", "s"}, {"Car/Control/SetPhoneControl", "phoneControl", "s"},
            {"Car/Control/IgnitionValue", "ignitionValue", "s"}, {"Car/Control/StartDuration", "startDuration", "s"},
            {"Car/AuthorizeBackend", "isAuthorizeBackend", "s"}, {"Car/ChangeGpsSwitch", "gpsSwitch", "b"},
            {"Car/Control/gpsSwitch", "gpsSwitch", "b"}, {"Car/ChangeMaintainMode", "maintainMode", "b"},
            {"Car/Control/RemoteControlLearnCode", "learnCode", "s"}};
    // 空调车型：{上级 id, id, 名称}，品牌 → 车系 → 车型
    static final String[][] AIR_MODELS = {{"0", "1", "大众"}, {"0", "2", "丰田"}, {"1", "11", "朗逸"}, {"2", "21", "卡罗拉"},
            {"11", "111", "朗逸 2019款"}, {"21", "211", "卡罗拉 2021款"}};
    // APN 分类：{上级 id, id, 名称}；APN：{分类 id, apn, 账号, 密码}（TerParamActivity → ApnListActivity）
    static final String[][] APN_CATES = {{"0", "1", "中国移动"}, {"0", "2", "中国联通"}, {"0", "3", "中国电信"},
            {"1", "11", "物联网卡"}, {"1", "12", "手机卡"}};
    static final String[][] APNS = {{"11", "CMIOT", "", ""}, {"12", "CMNET", "", ""}, {"2", "UNINET", "", ""},
            {"2", "3GNET", "", ""}, {"3", "CTNET", "ctnet@mycdma.cn", "vnet.mobi"}};
    // 个人资料：{接口, 字段}
    static final String[][] PROFILE = {{"ChangeNickname", "nickname"}, {"ChangeBirthday", "birthday"}, {"ChangeGender", "gender"},
            {"ChangeAddress", "address"}, {"ChangeAvatar", "avatar"}, {"ChangeArea", "areaName"}, {"ChangePushState", "pushState"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Api> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;
    private int seq = 2000;

    // 内存中的状态
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // access_token -> accountId
    private final Map<String, String[]> captchas = new LinkedHashMap<>(); // smsId -> {mobile, code, expireMillis}
    private final Map<String, String> lastCaptcha = new HashMap<>();      // mobile -> code
    private final Map<String, Car> cars = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();    // terminalNo -> device
    private final List<Map<String, Object>> auths = new ArrayList<>(), shares = new ArrayList<>(), fences = new ArrayList<>(),
            alarms = new ArrayList<>(), messages = new ArrayList<>(), logs = new ArrayList<>(), 
            trips = new ArrayList<>(), notices = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> vasItems = new HashMap<>();   // gpsId -> alarmId -> rule
    private final Map<String, Map<Integer, Map<String, Object>>> balances = new HashMap<>(); // carId -> vasType -> balance
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Set<String>> noticeChoice = new HashMap<>(); // noticeId -> accountId:option
    private static final String AW_ROOT = "a541fa9a-1677-4569-a820-b1a424fc8ec8";
    public static final String AW_FIRMWARE = "files/AW_V1.2.bin";
    public static final String FRK_FIRMWARE = "files/FRK_V2.1.bin"; // 蓝牙模块（deviceCateId 1）的 FRK OTA 固件
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Map<String, Object>> clocks = new ArrayList<>(); // 定时启动 {clockId, …, $carId}
    private Map<String, Object> upgrade = m("version", "6.2.1", "revision", 10593, "url", "",
            "remark", "已是最新版本", "force", false, "size", 0, "md5sum", ""); // 最新的安卓版本

    public BackendServer() {
        routes();
        seed();
    }

    // ---------------------------------------------------------------- 启停

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.listen(port);
        return s;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        BackendServer s = start(port);
        System.out.println("backend stand-in on " + s.getBaseUrl() + " (demo " + DEMO_MOBILE + " / " + DEMO_PASSWORD + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- 给测试用的普通方法

    /** 把订单标记为已支付（模拟支付平台回调），延长服务期或增加增值余量；订单不存在时返回 false */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) return false;
        if (o.paid) return true;
        o.paid = true;
        Car c = cars.get(o.carId);
        if (c == null) return true;
        if (o.vas) {
            Map<String, Object> b = balance(c, o.vasType);
            b.put("surplus", (Integer) b.get("surplus") + o.count);
            b.put("total", (Integer) b.get("total") + o.count);
            b.put("serviceExpireTime", c.expire);
        } else {
            Calendar cal = Calendar.getInstance();
            Date exp = parse(c.expire);
            if (exp != null && exp.after(cal.getTime())) cal.setTime(exp);
            cal.add(Calendar.MONTH, o.months);
            c.expire = fmt("yyyy-MM-dd HH:mm", cal.getTime());
        }
        return true;
    }

    /** 存放的文件（头像、固件），如 file(AW_FIRMWARE) */
    public byte[] file(String path) {
        return files.get(path);
    }

    /** 该车的操作记录（最新在后），如透传指令 "粤B12345 透传指令 AA55…" */
    public synchronized List<String> operateLog(String carId) {
        List<String> res = new ArrayList<>();
        for (Map<String, Object> l : where(logs, "$carId", carId)) res.add(String.valueOf(l.get("comment")));
        return res;
    }

    /** 该车最近下的订单号（支付平台的回调由测试用 markOrderPaid 代替）；没有时为 null */
    public synchronized String lastOrder(String carId) {
        String no = null;
        for (Order o : orders.values()) if (o.carId.equals(carId)) no = o.orderNo;
        return no;
    }

    /** 发布一个新的安卓版本（之后 GetUpgradeVersion 回这个版本） */
    public synchronized void publishVersion(String version, int revision, String url, String remark) {
        upgrade = m("version", version, "revision", revision, "url", url, "remark", remark, "force", false,
                "size", 0, "md5sum", "");
        if (url.startsWith(getBaseUrl())) { // 安装包放在本服务的下载地址上（files/…），内容随版本号
            byte[] apk = new byte[10000];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + revision);
            files.put(url.substring(getBaseUrl().length()), apk);
        }
    }

    /** 最近发给该手机号的短信验证码（短信不会真的发出） */
    public synchronized String lastCaptcha(String mobile) {
        return lastCaptcha.get(mobile);
    }

    /** 车辆状态（CarNowInfoBean）或设置（CarSetInfo）里的一项 */
    public synchronized Object carValue(String carId, String key) {
        Car c = cars.get(carId);
        return c.st.containsKey(key) ? c.st.get(key) : c.opt.get(key);
    }

    /** 像车上的终端那样上报一项状态（如 isLeftFrontDoor 开门） */
    public synchronized void reportCarState(String carId, String key, Object value) {
        cars.get(carId).st.put(key, value);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> env;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^[/\\s]+", "").trim();
            if ("GET".equals(ex.getRequestMethod()) && files.containsKey(path)) {
                send(ex, 200, "image/png", files.get(path));
                return;
            }
            Req r = new Req();
            r.raw = readAll(ex.getRequestBody());
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            parseBody(ex.getRequestHeaders().getFirst("Content-Type"), r);
            String key = ex.getRequestMethod() + " " + path.toLowerCase();
            Api api = routes.get(key);
            if (api == null && key.lastIndexOf('/') > 0) { // 路径参数 {carId} 等
                r.arg = path.substring(path.lastIndexOf('/') + 1);
                key = key.substring(0, key.lastIndexOf('/')) + "/{}";
                api = routes.get(key);
            }
            if (api == null) {
                status = 404;
                env = env(404, "接口不存在：" + path, null);
            } else {
                synchronized (this) {
                    if (!open.contains(key)) r.user = userOf(r.auth);
                    if (r.user == null && !open.contains(key)) {
                        status = 401;
                        env = env(401, "登录失效", null);
                    } else {
                        env = answer(api, r);
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            env = env(100000, "服务器错误：" + e, null);
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> answer(Api api, Req r) {
        try {
            List<?> res = api.call(r);
            return env(0, r.msg, res);
        } catch (Fail f) {
            return env(f.code, f.getMessage(), null);
        } catch (NumberFormatException e) {
            return env(E_PARAM, "参数错误：" + e.getMessage(), null);
        }
    }

    /** 外层：{"errcode":…,"message":…,"result":[…]}，result 总是数组 */
    private static Map<String, Object> env(int code, String message, List<?> result) {
        return m("errcode", code, "message", message, "result", clean(result));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> p) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            try {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
    }

    private static void parseBody(String type, Req r) {
        if (r.raw.length == 0 || (type != null && type.startsWith("multipart/"))) return;
        try {
            JsonElement e = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonNull()) continue;
                r.p.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException e) {
            throw new Fail(E_PARAM, "参数错误：请求体不是 JSON");
        }
    }

    /** multipart 的第一个文件内容 */
    private static byte[] firstPart(byte[] raw) {
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        int a = s.indexOf("\r\n\r\n"), b = s.lastIndexOf("\r\n--");
        if (a < 0 || b <= a) throw new Fail(E_PARAM, "参数错误：缺少文件");
        return Arrays.copyOfRange(raw, a + 4, b);
    }

    private Account userOf(String header) {
        if (header == null) return null;
        String[] parts = header.trim().split("\\s+");
        if (parts.length != 2 || !"Bearer".equals(parts[0])) return null;
        String id = tokens.get(parts[1]);
        return id == null ? null : accounts.get(id);
    }

    /** 去掉内部字段（以 $ 开头） */
    private static List<Object> clean(List<?> list) {
        List<Object> res = new ArrayList<>();
        if (list == null) return res;
        for (Object o : list) {
            if (o instanceof Map) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!String.valueOf(e.getKey()).startsWith("$")) m.put(String.valueOf(e.getKey()), e.getValue());
                }
                res.add(m);
            } else {
                res.add(o);
            }
        }
        return res;
    }

    private void on(String route, boolean isOpen, Api api) {
        String[] mp = route.split(" ", 2);
        String key = mp[0] + " api/" + mp[1].toLowerCase();
        routes.put(key, api);
        if (isOpen) open.add(key);
    }

    private void on(String route, Api api) {
        on(route, false, api);
    }

    private void act(String route, Act act) {
        act(route, false, act);
    }

    private void act(String route, boolean isOpen, Act act) {
        on(route, isOpen, r -> {
            act.run(r);
            return null;
        });
    }

    // ---------------------------------------------------------------- 小工具

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", new Date());
    }

    static String ago(int field, int amount, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        return fmt(pattern, c.getTime());
    }

    static Date parse(String s) {
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p).parse(s);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** 时间 t 是否在 [b, e] 内；只给日期的 e 算到当天结束，空的边界不限制 */
    static boolean inRange(String t, String b, String e) {
        if (t == null) return false;
        if (b != null && !b.isEmpty() && t.compareTo(b) < 0) return false;
        if (e != null && !e.isEmpty() && t.compareTo(e.length() <= 10 ? e + " 23:59:59" : e) > 0) return false;
        return true;
    }

    private String next(String prefix) {
        return prefix + (++seq);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Req r, int size) {
        int index = Math.max(1, r.i("pageIndex", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> src, String key, Object value) {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> m : src) if (String.valueOf(value).equals(String.valueOf(m.get(key)))) res.add(m);
        return res;
    }

    private static Map<String, Object> find(List<Map<String, Object>> src, String key, String value, String what) {
        List<Map<String, Object>> res = where(src, key, value);
        if (res.isEmpty()) throw new Fail(E_NOT_FOUND, what + "不存在");
        return res.get(0);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> src, String key) {
        List<Map<String, Object>> res = new ArrayList<>(src);
        res.sort((a, b) -> String.valueOf(b.get(key)).compareTo(String.valueOf(a.get(key))));
        return res;
    }

    // ---------------------------------------------------------------- 账号

    private Account account(String mobile) {
        for (Account a : accounts.values()) if (mobile.equals(a.mobile())) return a;
        return null;
    }

    private Account addAccount(String mobile, String password, String nickname) {
        Account a = new Account();
        a.id = next("U");
        a.password = password;
        a.info.putAll(m("nickname", nickname, "avatar", "", "gender", 0, "mobile", mobile, "birthday", "",
                "isBindWeixin", 0, "pushState", 1, "address", "", "areaName", ""));
        accounts.put(a.id, a);
        return a;
    }

    private List<?> sendCaptcha(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("\\d{5,15}")) throw new Fail(E_MOBILE_FORMAT, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        String smsId = UUID.randomUUID().toString().replace("-", "");
        long expire = System.currentTimeMillis() + 300_000L;
        captchas.put(smsId, new String[]{mobile, code, "" + expire});
        lastCaptcha.put(mobile, code);
        r.msg = "验证码已发送";
        return list(m("captcha", code, "expireSecond", "300", "expireTime",
                fmt("yyyy-MM-dd HH:mm:ss", new Date(expire)), "smsId", smsId));
    }

    /** 校验验证码，成功后作废；smsId 为空时找发给该手机号的最近一条 */
    private void checkCaptcha(String mobile, Req r) {
        String code = r.s("captcha"), smsId = r.opt("smsId", null);
        String found = null;
        for (Map.Entry<String, String[]> e : captchas.entrySet()) {
            String[] c = e.getValue();
            if ((smsId == null || smsId.equals(e.getKey())) && c[0].equals(mobile) && c[1].equals(code)
                    && Long.parseLong(c[2]) > System.currentTimeMillis()) found = e.getKey();
        }
        if (found == null) throw new Fail(E_CAPTCHA, "验证码错误或已过期");
        captchas.remove(found);
    }

    private List<?> loginOk(Account a, Req r) {
        String serial = r.opt("serialNo", r.opt("phoneSerialNo", ""));
        a.serials.add(serial);
        a.logins.removeIf(d -> serial.equals(d.get("$serial")));
        a.logins.add(0, m("id", next("D"), "modelNo", r.opt("modelNo", r.opt("phoneModel", "")), "loginTime", now(),
                "version", r.opt("version", r.opt("appVersion", "")), "$serial", serial));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        r.msg = "登录成功";
        return list(m("access_token", token, "token_type", "Bearer", "expires_in", 7 * 24 * 3600,
                "refresh_token", UUID.randomUUID().toString().replace("-", ""), "avatar", a.info.get("avatar"),
                "nickname", a.info.get("nickname"), "actionType", 0, "pushAlias", a.id, "pushTags", "car",
                "mobile", a.mobile(), "isNeedChangeMobile", false));
    }

    private List<?> login(Req r) {
        Account a = account(r.s("mobile"));
        if (a == null) throw new Fail(E_NO_USER, "账号不存在");
        if (!a.password.equals(r.s("password"))) throw new Fail(E_PASSWORD, "账号或密码错误");
        String serial = r.opt("serialNo", "");
        if (!a.serials.isEmpty() && !a.serials.contains(serial)) throw new Fail(E_NEW_DEVICE, "新设备登录，请进行短信验证");
        return loginOk(a, r);
    }

    private void routesAccount() {
        on("POST User/SendCaptcha", true, this::sendCaptcha);
        on("POST Sms/SendCaptcha", true, this::sendCaptcha);
        on("POST Common/SendCaptcha", true, this::sendCaptcha);
        on("POST User/login", true, this::login);
        act("POST User/VerifyLoginDevice", true, r -> {
            Account a = account(r.s("mobile"));
            if (a == null) throw new Fail(E_NO_USER, "账号不存在");
            checkCaptcha(a.mobile(), r);
            a.serials.add(r.opt("serialNo", ""));
            r.msg = "验证成功";
        });
        act("POST User/register", true, r -> {
            String mobile = r.s("mobile");
            if (account(mobile) != null) throw new Fail(E_USER_EXISTS, "该手机号已注册");
            if (r.s("password").length() < 6) throw new Fail(E_PASSWORD_FORMAT, "密码至少6位");
            checkCaptcha(mobile, r);
            addAccount(mobile, r.s("password"), "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            r.msg = "注册成功";
        });
        act("POST User/ResetPassword", true, r -> {
            Account a = account(r.s("mobile"));
            if (a == null) throw new Fail(E_NO_USER, "账号不存在");
            if (r.s("password").length() < 6) throw new Fail(E_PASSWORD_FORMAT, "密码至少6位");
            checkCaptcha(a.mobile(), r);
            a.password = r.s("password");
            r.msg = "密码已重置";
        });
        act("POST User/Logout", r -> {
            tokens.remove(r.auth.trim().split("\\s+")[1]);
            r.msg = "已退出登录";
        });
        act("POST User/Quit", r -> {
            Account u = r.user;
            if (!u.mobile().equals(r.s("mobile"))) throw new Fail(E_PARAM, "手机号与当前账号不一致");
            checkCaptcha(u.mobile(), r);
            for (Car c : new ArrayList<>(cars.values())) if (c.ownerId.equals(u.id)) removeCar(c);
            auths.removeIf(a -> u.id.equals(a.get("$granteeId")));
            tokens.values().removeIf(u.id::equals);
            accounts.remove(u.id);
            r.msg = "账号已注销";
        });
        act("POST User/InitPush", r -> r.user.pushId = r.s("pushId"));
        on("GET User/GetInfo", r -> {
            Map<String, Object> res = new LinkedHashMap<>(r.user.info);
            res.remove("address");
            res.remove("areaName");
            return list(res);
        });
        for (String[] p : PROFILE) {
            act("POST User/" + p[0], r -> {
                String v = p[0].equals("ChangeBirthday") || p[0].equals("ChangeAddress") ? r.opt(p[1], "") : r.s(p[1]);
                r.user.info.put(p[1], p[1].equals("gender") || p[1].equals("pushState") ? (Object) r.i(p[1], 0) : v);
            });
        }
        on("POST User/UploadAvatar", r -> {
            String name = "files/avatar_" + next("") + ".png";
            files.put(name, firstPart(r.raw));
            return list(m("avatar", "http://127.0.0.1:" + getPort() + "/" + name));
        });
        act("POST User/VerifyPassword", r -> {
            if (!r.user.password.equals(r.s("password"))) throw new Fail(E_PASSWORD, "密码错误");
        });
        act("POST User/ChangePassword", r -> {
            if (r.s("password").length() < 6) throw new Fail(E_PASSWORD_FORMAT, "密码至少6位");
            r.user.password = r.s("password");
            r.msg = "密码已修改";
        });
        act("POST User/VerifyMobile", r -> {
            if (!r.user.mobile().equals(r.s("mobile"))) throw new Fail(E_PARAM, "手机号与当前账号不一致");
            checkCaptcha(r.user.mobile(), r);
        });
        Api changeMobile = r -> {
            String mobile = r.s("mobile");
            Account other = account(mobile);
            if (other != null && other != r.user) throw new Fail(E_USER_EXISTS, "该手机号已注册");
            checkCaptcha(mobile, r);
            r.user.info.put("mobile", mobile);
            if (!r.opt("password", "").isEmpty()) r.user.password = r.s("password");
            return null;
        };
        on("POST User/ChangeMobile", changeMobile);
        on("POST User/ChangeTransfer", changeMobile);
        on("GET User/GetLoginDeviceList", r -> r.user.logins);
        act("POST User/DeleteLoginDevice", r -> {
            Map<String, Object> d = find(r.user.logins, "id", r.s("id"), "登录设备");
            r.user.logins.remove(d);
            r.user.serials.remove(d.get("$serial"));
        });
        on("GET User/GetOperateLogList", r -> page(newestFirst(where(logs, "$userId", r.user.id).stream()
                .filter(l -> inRange((String) l.get("createTime"), r.opt("beginTime", ""), r.opt("endTime", "")))
                .collect(java.util.stream.Collectors.toList()), "createTime"), r, 20));
        act("POST User/AddFeedback", r -> {
            feedbacks.add(m("content", r.s("content"), "version", r.opt("version", ""), "$userId", r.user.id, "createTime", now()));
            r.msg = "感谢您的反馈";
        });
        act("POST User/AddPurchaseInfo", r -> {
            feedbacks.add(m("name", r.s("name"), "mobile", r.s("mobile"), "address", r.opt("address", ""),
                    "carModel", r.opt("carModel", ""), "$userId", r.user.id, "createTime", now()));
            r.msg = "提交成功，我们会尽快联系您";
        });
    }

    // ---------------------------------------------------------------- App 信息（不需要登录）

    private void routesApp() {
        on("POST App/MapParams", true, r -> list(m("mapType", "1", "mapKey", "stand-in-baidu-key")));
        on("GET App/GetUpgradeVersion", true, r -> {
            r.s("appId");
            if (r.i("clientType", 0) != 1) throw new Fail(E_PARAM, "参数错误：clientType");
            return list(upgrade);
        });
        on("GET App/Init", true, r -> list());
        on("GET App/GetLaunchImageList", true, r -> list());
        on("GET App/GetAdvertList", true, r -> list());
        on("GET App/ServiceCalls", true, r -> list(m("name", "客服热线", "telephone", "400-000-0000",
                "workTime", "09:00-18:00", "remark", "", "callType", 0, "callValue", "4000000000")));
        on("GET App/GetShareInfo", true, r -> list(m("title", "远程控车", "description", "手机远程控车",
                "pageUrl", "http://127.0.0.1/", "shareType", 1, "thumbUrl", "")));
        on("GET App/CarImages", true, r -> list(m("name", "白色轿车", "url", ""), m("name", "黑色SUV", "url", "")));
        on("GET Car/GetBrandModelList", r -> brands());
        on("GET Skey/GetLogoList", r -> brands());
        on("GET AirCondition/CarModel/{}", r -> {
            List<Object> res = new ArrayList<>();
            for (String[] a : AIR_MODELS) if (a[0].equals(r.arg)) res.add(m("id", a[1], "name", a[2]));
            return res;
        });
        on("GET Apn/Categories", r -> {
            List<Object> res = new ArrayList<>();
            for (String[] c : APN_CATES) {
                if (!c[0].equals(r.s("pId"))) continue;
                int children = 0;
                for (String[] x : APN_CATES) if (x[0].equals(c[1])) children++;
                res.add(m("id", c[1], "name", c[2], "children", children));
            }
            return res;
        });
        on("GET Apn/Category/Items", r -> {
            List<Object> res = new ArrayList<>();
            for (String[] a : APNS) {
                if (a[0].equals(r.s("cateId"))) res.add(m("id", a[1], "name", a[1], "apn", a[1], "apnName", a[2], "apnPassword", a[3]));
            }
            return res;
        });
    }

    /** 品牌名，没有该品牌时为空串 */
    private static String brandName(String brandModelId) {
        for (String[] b : BRANDS) if (b[0].equals(brandModelId)) return b[1];
        return "";
    }

    private List<?> brands() {
        List<Object> res = new ArrayList<>();
        for (String[] b : BRANDS) res.add(m("brandModelId", Integer.parseInt(b[0]), "name", b[1], "initial", b[2], "logo", ""));
        return res;
    }

    // ---------------------------------------------------------------- 车辆

    private Device dev(Car c, String type) {
        for (Device d : devices.values()) if (c.id.equals(d.carId) && type.equals(d.type)) return d;
        return null;
    }

    private Device addDevice(String type, String id, String terminalNo, String functionIds) {
        Device d = new Device();
        d.type = type;
        d.id = id;
        d.terminalNo = terminalNo;
        d.functionIds = functionIds;
        d.mac = "C0:00:00:00:" + terminalNo.substring(terminalNo.length() - 4, terminalNo.length() - 2) + ":"
                + terminalNo.substring(terminalNo.length() - 2);
        d.passkey = "123456ABCDEF"; // 6 字节（12 位十六进制），钥匙鉴权按字节异或
        devices.put(terminalNo, d);
        return d;
    }

    private boolean expired(Car c) {
        Date d = parse(c.expire);
        return d == null || d.before(new Date());
    }

    /** 当前有效的授权（被授权人看到的车） */
    private Map<String, Object> activeAuth(Car c, Account u) {
        String t = now();
        for (Map<String, Object> a : auths) {
            if (c.id.equals(a.get("carId")) && u.id.equals(a.get("$granteeId"))
                    && inRange(t, (String) a.get("beginTime"), (String) a.get("endTime"))) return a;
        }
        return null;
    }

    private Car car(Req r) {
        String id = r.arg != null && !r.p.containsKey("carId") ? r.arg : r.s("carId");
        Car c = cars.get(id);
        if (c == null || !(c.ownerId.equals(r.user.id) || activeAuth(c, r.user) != null))
            throw new Fail(E_NO_CAR, "车辆不存在或无权查看");
        return c;
    }

    private Map<String, Object> clock(Req r) {
        Map<String, Object> k = find(clocks, "clockId", r.s("clockId"), "定时");
        Car c = cars.get(String.valueOf(k.get("$carId")));
        if (c == null || !c.ownerId.equals(r.user.id)) throw new Fail(E_NOT_OWNER, "只有车主可以操作");
        return k;
    }

    private Car own(Req r) {
        Car c = car(r);
        if (!c.ownerId.equals(r.user.id)) throw new Fail(E_NOT_OWNER, "只有车主可以操作");
        return c;
    }

    private Map<String, Object> btJson(Device d, boolean nfc) {
        if (d == null) return null;
        return m(nfc ? "btNfcId" : "bluetoothId", d.id, "terminalNo", d.terminalNo, "state", 0, "isCanStart", true,
                "macAddress", d.mac, "passkey", d.passkey, "prefix", "", "isSense", 0, "isNfc", nfc || d.nfc ? 1 : 0,
                "deviceCateId", 1, "controlBoxId", 1, "command", "", "baudRate", 9600, "functionIds", d.functionIds);
    }

    private Map<String, Object> carJson(Car c, Account u) {
        Device gps = dev(c, "gps");
        Map<String, Object> a = c.ownerId.equals(u.id) ? null : activeAuth(c, u);
        String brand = brandName(c.brandModelId);
        return m("carId", c.id, "plateNo", c.plateNo, "serviceState", expired(c) ? 0 : 1,
                "ignitionValue", String.valueOf(c.opt.get("ignitionValue")).matches("[0-9.]+")
                        ? Double.parseDouble(String.valueOf(c.opt.get("ignitionValue"))) : 0d,
                "maintainMode", c.opt.get("maintainMode"), "gpsSwitch", c.opt.get("gpsSwitch"),
                "isAuthorizeCar", a != null, "carAuthorizeId", a == null ? "" : a.get("id"),
                "carAuthorizeFunIds", a == null ? "" : a.get("functionId"), "btNfc", btJson(dev(c, "nfc"), true),
                "brandLogo", "", "brandName", brand, "seriesName", "",
                "gps", gps == null ? null : m("gpsId", gps.id, "terminalNo", gps.terminalNo, "state", 0,
                        "functionIds", gps.functionIds, "objectId", Integer.parseInt(c.id)),
                "bluetooth", btJson(dev(c, "bt"), false), "appTitle", "", "serviceExpireTime", c.expire,
                "initialMileage", "0", "isBindSkey", dev(c, "skey") != null ? 1 : 0);
    }

    private Car addCar(String id, Account owner, String plateNo, String brandModelId) {
        for (Car c : cars.values()) {
            if (c.plateNo.equals(plateNo)) throw new Fail(E_PLATE_EXISTS, "该车牌已添加");
        }
        Car c = new Car();
        c.id = id;
        c.ownerId = owner.id;
        c.plateNo = plateNo;
        c.brandModelId = brandModelId;
        c.expire = fmt("yyyy-MM-dd HH:mm", new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        c.st.putAll(m("carId", c.id, "airConditionStatus", "00000000", "airCondition", "00000000000000000000",
                "mileage", "12345.6", "lng", "113.943568", "lat", "22.543099", "address", "广东省深圳市南山区科技园", "isAlarm", false, "isOnline", true,
                "isLocate", true, "isTailbox", false, "isLock", true, "isFrontLamp", false, "isEngine", false,
                "isLeftFrontDoor", false, "isRightFrontDoor", false, "isLeftRearDoor", false, "isRightRearDoor", false,
                "isOilOpen", false, "isOilcircuit", 0, "direct", "90", "gpsTime", now(), "speed", "0", "signal", "26",
                "isEngineHood", false, "keyin", 0, "totalMileage", "12345.6", "canMileage", "12345.6",
                "enduranceMileage", "420", "voltage", "12.6", "oilNum", "65", "ambientT", "26", "isLbsLocate", 0,
                "isRightRearWindow", 0, "isLeftRearWindow", 0, "isRightFrontWindow", 0, "isLeftFrontWindow", 0,
                "isskyWindow", 0, "tirePress", "25252525000000000000"));
        c.opt.putAll(m("carId", c.id, "gpsVibrateType", 1, "vibrationSensitivity", "3", "gpsAutoLock", 1,
                "collisionSensitivity", "3", "gpsSwitch", true, "maintainMode", false, "isAuthorizeBackend", "0",
                "muteMode", "0", "washMode", "0", "unlockVoice", "1", "lockVoice", "1", "unlockFlashLamp", "1",
                "lockFlashLamp", "1", "openDoorFlashLamp", "0", "phoneControl", "1", "isToyotaKey", 0,
                "ignitionValue", "10", "startDuration", "10", "airCarModel", "大众通用", "learnCode", "",
                "$boxVersion3", "", "$boxVersion4", ""));
        for (Object[] al : ALARMS) c.push.put((Integer) al[0], true);
        cars.put(c.id, c);
        return c;
    }

    private void removeCar(Car c) {
        for (Device d : devices.values()) if (c.id.equals(d.carId)) d.carId = null;
        for (List<Map<String, Object>> l : Arrays.asList(auths, shares, fences, alarms, trips)) {
            l.removeIf(m -> c.id.equals(m.get("carId")) || c.id.equals(m.get("$carId")));
        }
        cars.remove(c.id);
    }

    private void bind(Car c, Device d, String type) {
        if (d == null || (type != null && !type.equals(d.type))) throw new Fail(E_NO_DEVICE, "设备不存在");
        if (d.carId != null) throw new Fail(E_DEVICE_USED, "设备已被绑定");
        if (dev(c, d.type) != null) throw new Fail(E_DEVICE_USED, "车辆已绑定同类设备，请先解绑");
        d.carId = c.id;
    }

    private void log(Car c, Account u, String what) {
        logs.add(m("mobile", u.mobile(), "comment", c.plateNo + " " + what, "createTime", now(), "$carId", c.id, "$userId", u.id));
        messages.add(m("id", next("M"), "dataType", 3, "title", "车辆操作", "subtitle", c.plateNo + " " + what,
                "content", c.plateNo + " " + what, "comment", what, "plateNo", c.plateNo, "carId", c.id,
                "mobile", u.mobile(), "createTime", now(), "releaseTime", now(), "$userId", c.ownerId));
    }

    private Device skey(Req r) {
        Device d = dev(own(r), "skey");
        if (d == null || !d.id.equals(r.s("skeyId"))) throw new Fail(E_NO_DEVICE, "钥匙未绑定该车辆");
        return d;
    }

    private void routesCar() {
        on("GET User/getCarList", r -> {
            List<Object> res = new ArrayList<>();
            for (Car c : cars.values()) if (c.ownerId.equals(r.user.id)) res.add(carJson(c, r.user));
            for (Car c : cars.values()) if (!c.ownerId.equals(r.user.id) && activeAuth(c, r.user) != null) res.add(carJson(c, r.user));
            return res;
        });
        on("POST Car/Add", r -> {
            Car c = addCar("" + (++seq), r.user, r.s("plateNo"), r.opt("brandModelId", "1"));
            c.vinNo = r.opt("vinNo", "");
            c.engineNo = r.opt("engineNo", "");
            c.isAutoDoor = "true".equals(r.opt("isAutoDoor", "false"));
            r.msg = "添加成功";
            return list(carJson(c, r.user));
        });
        act("POST Car/FastAdd", r -> {
            Device d = devices.get(r.s("terminalNo"));
            if (d == null) throw new Fail(E_NO_DEVICE, "设备不存在");
            if (d.carId != null) throw new Fail(E_DEVICE_USED, "设备已被绑定");
            Car c = addCar("" + (++seq), r.user, r.s("plateNo"), r.opt("brandModelId", "1"));
            bind(c, d, null);
            r.msg = "添加成功";
        });
        act("POST Car/FastBind", r -> bind(own(r), devices.get(r.s("terminalNo")), null));
        String[][] binds = {{"BindBluetooth", "bt"}, {"bindGps", "gps"}, {"BindLocator", "locator"}, {"BindBtNfc", "nfc"}, {"BindSkey", "skey"}};
        for (String[] b : binds) {
            act("POST Car/" + b[0], r -> bind(own(r), devices.get(r.opt("terminalNo", r.opt("skeyId", ""))), b[1]));
        }
        String[][] unbinds = {{"UnbindBluetooth", "bt", "bluetoothId"}, {"UnbindGps", "gps", "gpsId"}, {"UnbindLocator", "locator", "locatorId"},
                {"UnbindBtNfc", "nfc", "btNfcId"}, {"UnbindSkey", "skey", "skeyId"}};
        for (String[] u : unbinds) {
            act("POST Car/" + u[0], r -> {
                Device d = dev(own(r), u[1]);
                String id = r.opt(u[2], r.opt("terminalNo", ""));
                if (d == null || !(d.id.equals(id) || d.terminalNo.equals(id))) throw new Fail(E_NO_DEVICE, "设备未绑定该车辆");
                d.carId = null;
            });
        }
        act("POST Car/update", r -> {
            Car c = own(r);
            c.plateNo = r.opt("plateNo", c.plateNo);
            c.brandModelId = r.opt("brandModelId", c.brandModelId);
            c.vinNo = r.opt("vinNo", c.vinNo);
            c.engineNo = r.opt("engineNo", c.engineNo);
            c.isAutoDoor = "true".equals(r.opt("isAutoDoor", "" + c.isAutoDoor));
        });
        on("GET Car/GetInfo", r -> {
            Car c = car(r);
            return list(m("carId", c.id, "plateNo", c.plateNo, "brandName", brandName(c.brandModelId), "brandId", Integer.parseInt(c.brandModelId),
                    "brandModelId", Integer.parseInt(c.brandModelId), "seriesId", 0, "vinNo", c.vinNo,
                    "engineNo", c.engineNo, "isAutoDoor", c.isAutoDoor));
        });
        act("POST Car/Delete", r -> {
            removeCar(own(r));
            r.msg = "车辆已删除";
        });
        act("POST Car/ChangeUser", r -> {
            Car c = own(r);
            Account to = account(r.s("mobile"));
            if (to == null) throw new Fail(E_NO_USER, "该手机号未注册");
            if (to == r.user) throw new Fail(E_PARAM, "不能转让给自己");
            c.ownerId = to.id;
            auths.removeIf(a -> c.id.equals(a.get("carId")));
            shares.removeIf(a -> c.id.equals(a.get("carId")));
            r.msg = "转让成功";
        });
        on("GET Car/getSkeyList", r -> {
            Device d = dev(car(r), "skey");
            return d == null ? list() : list(m("skeyId", d.id, "terminalNo", d.terminalNo));
        });
        // 智能钥匙设置（CarKeyActivity 的一行）：钥匙须是车主这辆车上绑定的那把
        act("POST Skey/SetApn", r -> {
            Device d = skey(r);
            d.set.put("apn", r.s("apn"));
            for (String k : new String[]{"plmn", "username", "password"}) d.set.put(k, r.opt(k, ""));
            log(cars.get(d.carId), r.user, "钥匙APN " + d.set.get("apn"));
            r.msg = "设置成功";
        });
        act("POST Skey/SetPlateNo", r -> {
            Device d = skey(r);
            d.set.put("plateNo", r.s("plateNo"));
            log(cars.get(d.carId), r.user, "钥匙车牌 " + d.set.get("plateNo"));
            r.msg = "设置成功";
        });
        act("POST Skey/SetLogo", r -> {
            Device d = skey(r);
            String logo = brandName(r.s("id"));
            if (logo.isEmpty()) throw new Fail(E_NOT_FOUND, "品牌不存在");
            d.set.put("logo", logo);
            log(cars.get(d.carId), r.user, "钥匙Logo " + logo);
            r.msg = "设置成功";
        });
        on("GET Car/GetLocatorList", r -> {
            Device d = dev(car(r), "locator");
            return d == null ? list() : list(m("locatorId", d.id, "terminalNo", d.terminalNo));
        });
    }

    // ---------------------------------------------------------------- 控车与状态

    private Car controllable(Req r) {
        Car c = car(r);
        if (!c.ownerId.equals(r.user.id) && !String.valueOf(activeAuth(c, r.user).get("functionId")).contains("2"))
            throw new Fail(E_NO_RIGHT, "没有控车权限");
        if (dev(c, "gps") == null) throw new Fail(E_NO_DEVICE, "车辆未绑定GPS设备");
        if (expired(c)) throw new Fail(E_EXPIRED, "服务已过期，请续费");
        if (!Boolean.TRUE.equals(c.opt.get("gpsSwitch"))) throw new Fail(E_REMOTE_OFF, "远程控车已关闭");
        return c;
    }

    private List<?> control(Req r, String cmd) {
        Car c = controllable(r);
        Map<String, Object> st = c.st;
        Object[] row = null;
        for (Object[] x : CONTROLS) if (x[0].equals(cmd)) row = x;
        String what = (String) row[3];
        if (cmd.equals("Lock")) {
            for (String door : new String[]{"isLeftFrontDoor", "isRightFrontDoor", "isLeftRearDoor", "isRightRearDoor"}) {
                if (Boolean.TRUE.equals(st.get(door))) throw new Fail(E_DOOR_OPEN, "车门未关，无法锁车");
            }
        } else if (cmd.endsWith("Window")) {
            for (String w : new String[]{"isLeftFrontWindow", "isRightFrontWindow", "isLeftRearWindow", "isRightRearWindow"}) {
                st.put(w, row[2]);
            }
        } else if (cmd.endsWith("AutoDoor") || cmd.equals("SetOilCircuit")) {
            boolean on = r.b("value");
            st.put((String) row[1], cmd.equals("SetOilCircuit") ? (Object) (on ? 1 : 0) : on);
            if (cmd.equals("SetOilCircuit")) st.put("isOilOpen", on);
            what += on ? "打开" : "关闭";
        } else if (cmd.equals("SetAirCondition")) {
            // 空调按键（AirControlPopup）：1 开关，23 AC，21 自动，19 使能（24 开 / 32 关），2/3 左温度 -/+，4/5 右温度 -/+，9/10 风量 -/+；
            // 状态回报同 AirStatusEvent：字节 0 标志位（bit7 开，bit6 AC，bit3 自动，bit0 使能），1 风量 0-7，2/3 左/右温度（半摄氏度，0 = LO，7F = HI）
            int air = Integer.parseInt(r.s("value"));
            String old = String.valueOf(st.get("airConditionStatus"));
            int[] b = new int[4];
            for (int i = 0; i < 4; i++) b[i] = Integer.parseInt(old.substring(i * 2, i * 2 + 2), 16);
            if (air == 1 || air == 23 || air == 21 || air == 19) b[0] ^= air == 1 ? 0x80 : air == 23 ? 0x40 : air == 21 ? 0x08 : 0x01;
            else if (air == 24 || air == 32) b[0] = air == 24 ? b[0] | 0x01 : b[0] & ~0x01;
            else if (air == 9 || air == 10) b[1] = Math.max(0, Math.min(7, b[1] + (air == 10 ? 1 : -1)));
            else if (air >= 2 && air <= 5) {
                int i = air <= 3 ? 2 : 3, t = b[i];
                b[i] = air % 2 == 1 ? (t == 0 ? 0x24 : t >= 0x40 ? 0x7F : t + 2) : (t == 0x7F ? 0x40 : t <= 0x24 ? 0 : t - 2);
            }
            st.put("airConditionStatus", String.format("%02X%02X%02X%02X", b[0], b[1], b[2], b[3]));
            what += " " + air;
        } else if (cmd.equals("Transparent")) {
            String v = r.s("value").toUpperCase();
            what += " " + v;
            if (v.matches("AA550416[0-9A-F]{4}")) { // AW 拨码开关：bit5 开/关，低 5 位为序号；主机回报在 boxVersion4 的第 16 段
                int x = Integer.parseInt(v.substring(8, 10), 16), n = x & 0x1F;
                StringBuilder box = new StringBuilder(String.valueOf(c.opt.get("$boxVersion4")));
                while (box.length() < 122) box.append('0');
                int at = 114 + n / 8 * 2, b = Integer.parseInt(box.substring(at, at + 2), 16);
                b = (x & 0x20) != 0 ? b | 1 << n % 8 : b & ~(1 << n % 8);
                box.replace(at, at + 2, String.format("%02X", b));
                c.opt.put("$boxVersion4", box.toString());
            }
        }
        if (row[1] != null && row[2] != null) st.put((String) row[1], row[2]);
        st.put("gpsTime", now());
        log(c, r.user, what);
        r.msg = "命令已下发";
        return null;
    }

    private List<?> status(Req r) {
        Car c = car(r);
        Map<String, Object> a = c.ownerId.equals(r.user.id) ? null : activeAuth(c, r.user);
        if (dev(c, "gps") == null) throw new Fail(E_NO_DEVICE, "车辆未绑定GPS设备");
        if (expired(c)) throw new Fail(E_EXPIRED, "服务已过期，请续费");
        Map<String, Object> st = new LinkedHashMap<>(c.st);
        st.put("isAlarm", !where(alarms, "carId", c.id).isEmpty());
        st.put("_plateNo", c.plateNo);
        if (a != null && !String.valueOf(a.get("functionId")).contains("1")) { // 没有定位权限：只给状态，不给位置
            st.remove("lng");
            st.remove("lat");
        }
        return list(st);
    }

    private void routesControl() {
        for (Object[] x : CONTROLS) on("POST Car/Control/" + x[0], r -> control(r, (String) x[0]));
        on("GET Car/GetGpsData", this::status);
        on("GET Car/GetGpsData/{}", this::status);
        on("GET Car/GetLbsData", r -> {
            Map<?, ?> st = (Map<?, ?>) status(r).get(0); // 同一权限：没有定位权限不给位置
            return list(m("carId", st.get("carId"), "lng", st.get("lng"), "lat", st.get("lat"), "radius", "500",
                    "address", st.get("address")));
        });
        act("POST Car/UploadGpsAbnormal", r -> log(car(r), r.user, "蓝牙控车：" + r.opt("reason", "")));
        for (String[] s : SETTINGS) {
            act("POST " + s[0], r -> {
                Car c = own(r);
                String v = r.opt("value", r.opt("switch", r.opt(s[1], null)));
                if (v == null) throw new Fail(E_PARAM, "参数错误：缺少 value");
                c.opt.put(s[1], s[2].equals("i") ? (Object) (int) Double.parseDouble(v)
                        : s[2].equals("b") ? (Object) ("1".equals(v) || "true".equalsIgnoreCase(v)) : v);
                r.msg = "设置成功";
            });
        }
        act("POST Car/Control/SetAirConditionCarModel", r -> {
            Car c = own(r);
            String id = r.s("value"), name = null;
            boolean leaf = true;
            for (String[] a : AIR_MODELS) {
                if (a[1].equals(id)) name = a[2];
                if (a[0].equals(id)) leaf = false;
            }
            if (name == null || !leaf) throw new Fail(E_NOT_FOUND, "车型不存在");
            c.opt.put("airCarModel", name);
            r.msg = "设置成功";
        });
        act("POST ToyotaKey/Matching", r -> { // 钥匙激活（ActivityKeyActive，功能 58/902 的设备）
            Car c = own(r);
            c.opt.put("isToyotaKey", 1);
            log(c, r.user, "钥匙激活");
            r.msg = "钥匙匹配成功";
        });
        on("GET Car/GetOptionInfo", r -> {
            Map<String, Object> o = new LinkedHashMap<>(own(r).opt);
            o.remove("startDuration");
            o.remove("airCarModel");
            o.remove("learnCode");
            return list(o);
        });
        on("GET Car/GetIgnitionValueList2", r -> {
            Car c = car(r);
            List<Object> res = new ArrayList<>();
            for (int v : new int[]{5, 10, 15, 20}) {
                res.add(m("text", v + "分钟", "value", v, "selected", String.valueOf(v).equals(String.valueOf(c.opt.get("ignitionValue")))));
            }
            return res;
        });
        on("GET Car/GetControlBoxOption/{}", r -> {
            Car c = own(r);
            return list(m("boxVersion3", c.opt.get("$boxVersion3"), "boxVersion4", c.opt.get("$boxVersion4")));
        });
        // 主机固件（AWBootLoaderActivity → HostVersionActivity）：AW 主机分类下一个版本，固件文件在 files 里
        on("GET ControlBox/Categories", r -> AW_ROOT.equals(r.s("pId"))
                ? list(m("id", "AWC1", "name", "AW 主机", "description", "", "children", 0)) : list());
        on("GET ControlBox/Category/Versions", r -> "AWC1".equals(r.s("cateId"))
                ? list(m("id", "AWV12", "name", "AW V1.2", "description", "", "url", getBaseUrl() + AW_FIRMWARE)) : list());
        // 蓝牙模块固件（BTGySetActivity → FrkOtaActivity）：按设备分类列出，固件文件在 files 里
        on("GET Device/Versions", r -> {
            if (!r.opt("carId", "").isEmpty()) car(r);
            return "1".equals(r.s("deviceCateId"))
                    ? list(m("name", "FRK V2.1", "description", "蓝牙模块固件 V2.1", "url", getBaseUrl() + FRK_FIRMWARE, "type", 0)) : list();
        });
        on("GET Car/GetClockList", r -> where(clocks, "$carId", own(r).id));
        act("POST Car/AddClock", r -> {
            Car c = own(r);
            int h = r.i("hour", -1), mi = r.i("minute", -1);
            if (h < 0 || h > 23 || mi < 0 || mi > 59) throw new Fail(E_PARAM, "参数错误：时间不正确");
            String w = r.opt("weekday", "");
            clocks.add(m("clockId", next("C"), "name", "", "hour", h, "minute", mi, "weekday", w, "isEnable", 1,
                    "isRepeat", w.isEmpty() ? 0 : 1, "$carId", c.id));
            r.msg = "添加成功";
        });
        act("POST Car/UpdateClock", r -> {
            Map<String, Object> k = clock(r);
            k.put("hour", r.i("hour", (Integer) k.get("hour")));
            k.put("minute", r.i("minute", (Integer) k.get("minute")));
            k.put("weekday", r.opt("weekday", (String) k.get("weekday")));
            k.put("name", r.opt("name", ""));
            r.msg = "修改成功";
        });
        act("POST Car/DeleteClock", r -> clocks.remove(clock(r)));
        act("POST Car/EnableClock", r -> clock(r).put("isEnable", 1));
        act("POST Car/DisableClock", r -> clock(r).put("isEnable", 0));
        on("GET AirCondition/OptionInfo/{}", r -> list(m("activateState", "1", "carModelName", car(r).opt.get("airCarModel"), "version", "1.0")));
        on("POST Car/GetOperateLogList", r -> page(newestFirst(where(logs, "$carId", car(r).id), "createTime"), r, 20));
    }


    // ---------------------------------------------------------------- 围栏、报警、消息

    private Map<String, Object> fence(Req r) {
        Map<String, Object> f = find(fences, "fenceId", r.s("fenceId"), "围栏");
        Car c = cars.get(String.valueOf(f.get("carId")));
        if (c == null || !c.ownerId.equals(r.user.id)) throw new Fail(E_NOT_OWNER, "只有车主可以操作");
        return f;
    }

    private Map<String, Object> fenceValues(Map<String, Object> f, Req r) {
        int radius = r.i("radius", 0);
        if (radius <= 0) throw new Fail(E_PARAM, "围栏半径必须大于0");
        f.put("lat", r.d("lat"));
        f.put("lng", r.d("lng"));
        f.put("radius", radius);
        if (r.p.containsKey("name")) f.put("name", r.opt("name", "电子围栏"));
        return f;
    }


    private void routesFenceAlarm() {
        on("GET Car/GetFenceList", r -> where(fences, "carId", car(r).id));
        on("POST Car/AddFence", r -> {
            Car c = own(r);
            fences.add(fenceValues(m("fenceId", ++seq, "name", "电子围栏", "carId", c.id, "deviceId", "", "type", 2), r));
            r.msg = "围栏已添加";
            return null;
        });
        act("POST Car/UpdateFence", r -> fenceValues(fence(r), r));
        act("POST Car/DeleteFence", r -> fences.remove(fence(r)));
        on("GET Car/GetAlarmList", r -> {
            Car c = car(r);
            List<Map<String, Object>> res = new ArrayList<>();
            for (Map<String, Object> a : where(alarms, "carId", c.id)) {
                if (inRange((String) a.get("gpsTime"), r.opt("beginTime", ""), r.opt("endTime", ""))) res.add(a);
            }
            return page(newestFirst(res, "gpsTime"), r, 20);
        });
        act("POST Car/DeleteAlarm", r -> {
            Map<String, Object> a = find(alarms, "id", r.s("id"), "报警");
            r.p.put("carId", String.valueOf(a.get("carId")));
            car(r);
            alarms.remove(a);
        });
        act("POST Car/ClearAlarm", r -> {
            Car c = car(r);
            alarms.removeIf(a -> c.id.equals(a.get("carId")));
        });
        on("GET Car/GetAlarmPushSwitchList", r -> {
            Car c = car(r);
            List<Object> items = new ArrayList<>();
            for (Object[] al : ALARMS) items.add(m("alarmId", al[0], "name", al[1], "isOpen", c.push.get(al[0]), "carId", c.id));
            return list(m("cateId", 1, "cateName", "报警推送", "carId", c.id, "items", items));
        });
        act("POST Car/ChangeAlarmPushSwitch", r -> {
            Car c = car(r);
            int id = r.i("alarmId", 0);
            if (!c.push.containsKey(id)) throw new Fail(E_NOT_FOUND, "报警类型不存在");
            c.push.put(id, r.b("isOpen"));
        });
        act("POST Car/BatchEnableAlarmPushSwitch", r -> car(r).push.replaceAll((k, v) -> true));
        act("POST Car/BatchDisableAlarmPushSwitch", r -> car(r).push.replaceAll((k, v) -> false));
        on("GET Message/GetGroupList", r -> {
            List<Object> res = new ArrayList<>();
            String[] titles = {"", "系统消息", "优惠活动", "车辆操作记录"};
            for (int t = 1; t <= 3; t++) {
                List<Map<String, Object>> l = newestFirst(myMessages(r.user, t), "createTime");
                Map<String, Object> last = l.isEmpty() ? m() : l.get(0);
                res.add(m("dataType", t, "title", titles[t], "subtitle", last.getOrDefault("subtitle", ""),
                        "comment", last.getOrDefault("comment", ""), "createTime", last.getOrDefault("createTime", ""),
                        "releaseTime", last.getOrDefault("releaseTime", "")));
            }
            return res;
        });
        on("GET Message/GetList", r -> newestFirst(myMessages(r.user, r.i("dataType", 1)), "createTime"));
        on("POST Message/Operate", r -> {
            String id = r.s("id");
            for (Map<String, Object> n : notices) {
                if (id.equals(n.get("id"))) {
                    noticeChoice.computeIfAbsent(id, k -> new HashSet<>()).removeIf(s -> s.startsWith(r.user.id + ":"));
                    noticeChoice.get(id).add(r.user.id + ":" + r.s("operateType"));
                    return null;
                }
            }
            Map<String, Object> msg = find(myMessages(r.user, 0), "id", id, "消息");
            if ("2".equals(r.opt("operateType", ""))) messages.remove(msg);
            return null;
        });
        act("POST Message/Delete", r -> messages.remove(find(myMessages(r.user, 0), "id", r.s("id"), "消息")));
        on("GET Message/SystemNotify/Latest", r -> {
            if (notices.isEmpty()) return list();
            Map<String, Object> n = new LinkedHashMap<>(notices.get(notices.size() - 1));
            String choice = "";
            for (String s : noticeChoice.getOrDefault(n.get("id"), Collections.emptySet())) {
                if (s.startsWith(r.user.id + ":")) choice = s.substring(s.indexOf(':') + 1);
            }
            n.put("operateType", choice);
            return list(n);
        });
    }

    /** 该用户能看到的消息；dataType 0 = 全部 */
    private List<Map<String, Object>> myMessages(Account u, int dataType) {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> msg : messages) {
            Object owner = msg.get("$userId");
            if ((owner == null || owner.equals(u.id)) && (dataType == 0 || msg.get("dataType").equals(dataType))) res.add(msg);
        }
        return res;
    }

    // ---------------------------------------------------------------- 授权、分享

    private Map<String, Object> authOf(Req r, boolean granteeMayUse) {
        Map<String, Object> a = find(auths, "id", r.s("id"), "授权");
        Car c = cars.get(String.valueOf(a.get("carId")));
        boolean owner = c != null && c.ownerId.equals(r.user.id);
        if (!owner && !(granteeMayUse && r.user.id.equals(a.get("$granteeId")))) throw new Fail(E_NOT_OWNER, "只有车主可以操作");
        return a;
    }

    private Map<String, Object> authValues(Map<String, Object> a, Car c, Req r) {
        Account to = account(r.s("grantMobile"));
        if (to == null) throw new Fail(E_NO_USER, "该手机号未注册");
        if (to.id.equals(c.ownerId)) throw new Fail(E_SELF_AUTH, "不能授权给车主自己");
        String b = r.s("beginTime"), e = r.s("endTime");
        if (e.compareTo(b) <= 0) throw new Fail(E_TIME_RANGE, "结束时间必须晚于开始时间");
        a.putAll(m("carId", c.id, "plateNo", c.plateNo, "grantMobile", to.mobile(), "grantName", r.opt("grantName", ""),
                "beginTime", b, "endTime", e, "functionId", r.opt("functionId", ""), "mobile", r.user.mobile(), "$granteeId", to.id));
        return a;
    }

    private void routesAuth() {
        on("GET User/GetCarAuthorizeList", r -> {
            List<Map<String, Object>> res = new ArrayList<>();
            for (Map<String, Object> a : auths) {
                Car c = cars.get(String.valueOf(a.get("carId")));
                if (c != null && c.ownerId.equals(r.user.id)) res.add(a);
            }
            return res;
        });
        on("GET Car/GetAuthorizeList", r -> where(auths, "carId", own(r).id));
        act("POST Car/AddAuthorize", r -> {
            Car c = own(r);
            Map<String, Object> a = authValues(m("id", next("A"), "createTime", now()), c, r);
            for (Map<String, Object> x : where(auths, "carId", c.id)) {
                if (x.get("$granteeId").equals(a.get("$granteeId"))) throw new Fail(E_AUTH_EXISTS, "已授权给该用户");
            }
            auths.add(a);
            r.msg = "授权成功";
        });
        act("POST Car/UpdateAuthorize", r -> {
            Map<String, Object> a = authOf(r, false);
            authValues(a, cars.get(String.valueOf(a.get("carId"))), r);
        });
        act("POST Car/DeleteAuthorize", r -> auths.remove(authOf(r, true)));
        on("GET Car/share", r -> where(shares, "carId", own(r).id));
        on("POST Car/share/Add", r -> {
            Car c = own(r);
            String b = r.s("beginTime"), e = r.s("endTime");
            if (e.compareTo(b) <= 0) throw new Fail(E_TIME_RANGE, "结束时间必须晚于开始时间");
            Map<String, Object> s = m("shareId", next("S"), "carId", c.id, "plateNo", c.plateNo, "beginTime", b,
                    "endTime", e, "createTime", now());
            shares.add(s);
            return list(s);
        });
        act("POST Car/share/Delete", r -> {
            Map<String, Object> s = find(shares, "shareId", r.s("shareId"), "分享");
            r.p.put("carId", String.valueOf(s.get("carId")));
            own(r);
            shares.remove(s);
        });
    }

    // ---------------------------------------------------------------- 行程、轨迹

    private List<Map<String, Object>> tripsOf(Car c, String b, String e) {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> t : where(trips, "$carId", c.id)) {
            if (inRange((String) t.get("beginTime"), b, e)) res.add(t);
        }
        return res;
    }

    private void routesTravel() {
        on("GET Car/GetTravelList", r -> tripsOf(car(r), r.s("date"), r.s("date")));
        on("GET Car/GetGpsTravelList", r -> page(newestFirst(tripsOf(car(r), r.opt("beginTime", ""), r.opt("endTime", "")), "beginTime"), r, 20));
        on("GET Car/GetTravelStatistics", r -> {
            Map<String, Map<String, Object>> days = new java.util.TreeMap<>();
            for (Map<String, Object> t : tripsOf(car(r), r.opt("beginTime", ""), r.opt("endTime", ""))) {
                String day = ((String) t.get("beginTime")).substring(0, 10);
                Map<String, Object> d = days.computeIfAbsent(day, k -> m("date", k, "totalMileage", 0f, "totalSecond", 0d,
                        "maxSpeed", "0", "avgSpeed", "0"));
                d.put("totalMileage", (Float) d.get("totalMileage") + ((Double) t.get("totalMileage")).floatValue());
                d.put("totalSecond", (Double) d.get("totalSecond") + (Integer) t.get("totalSecond"));
                if (Double.parseDouble((String) t.get("maxSpeed")) > Double.parseDouble((String) d.get("maxSpeed"))) d.put("maxSpeed", t.get("maxSpeed"));
                d.put("avgSpeed", String.format("%.1f", (Float) d.get("totalMileage") * 3600 / (Double) d.get("totalSecond")));
            }
            return new ArrayList<>(days.values());
        });
        on("GET Car/GetGpsTrackList", r -> {
            List<Object> res = new ArrayList<>();
            for (Map<String, Object> t : tripsOf(car(r), "", "")) {
                Date b = parse((String) t.get("beginTime"));
                int secs = (Integer) t.get("totalSecond");
                double[] p = (double[]) t.get("$path");
                for (int i = 0; i <= 10; i++) {
                    String time = fmt("yyyy-MM-dd HH:mm:ss", new Date(b.getTime() + secs * 100L * i));
                    if (!inRange(time, r.opt("beginTime", ""), r.opt("endTime", ""))) continue;
                    res.add(m("gpsTime", time, "lat", p[0] + (p[2] - p[0]) * i / 10, "lng", p[1] + (p[3] - p[1]) * i / 10,
                            "speed", i == 0 || i == 10 ? "0" : "45", "direct", 45));
                }
            }
            return res;
        });
        on("POST Car/ParseTravelAddress", r -> {
            Map<String, Object> t = find(where(trips, "$carId", car(r).id), "id", r.s("id"), "行程");
            return list(m("id", t.get("id"), "beginAddress", t.get("beginAddress"), "endAddress", t.get("endAddress")));
        });
        act("POST Car/DeleteTravel", r -> {
            Map<String, Object> t = find(trips, "id", r.s("id"), "行程");
            r.p.put("carId", String.valueOf(t.get("$carId")));
            own(r);
            trips.remove(t);
        });
        on("GET Car/GetTodayMileage", r -> {
            double km = 0;
            for (Map<String, Object> t : tripsOf(car(r), now().substring(0, 10), now().substring(0, 10))) km += (Double) t.get("totalMileage");
            return list(m("todayMileage", km));
        });
    }

    // ---------------------------------------------------------------- 续费、增值服务、订单

    private Car carOfDevice(Req r, String key) {
        String id = r.s(key);
        Car c = cars.get(id);
        if (c == null) {
            for (Device d : devices.values()) if ((d.id.equals(id) || d.terminalNo.equals(id)) && d.carId != null) c = cars.get(d.carId);
        }
        if (c == null || !c.ownerId.equals(r.user.id)) throw new Fail(E_NO_CAR, "车辆不存在或无权操作");
        return c;
    }

    private List<Object> payments() {
        return list(m("name", "支付宝", "paymentId", 1), m("name", "微信支付", "paymentId", 2));
    }

    private Map<String, Object> balance(Car c, int vasType) {
        return balances.computeIfAbsent(c.id, k -> new java.util.TreeMap<>()).computeIfAbsent(vasType,
                k -> m("vasType", k, "serviceExpireTime", c.expire, "surplus", 0, "total", 0));
    }

    private List<?> newOrder(Req r, Car c, Object[] pkg, boolean vas) {
        int payment = r.i("paymentId", 0);
        if (payment != 1 && payment != 2) throw new Fail(E_PARAM, "不支持的支付方式");
        Order o = new Order();
        o.orderNo = "SO" + fmt("yyyyMMddHHmmss", new Date()) + (++seq);
        o.userId = r.user.id;
        o.carId = c.id;
        o.packageId = (String) pkg[0];
        o.name = (String) pkg[1];
        o.vas = vas;
        o.createTime = now();
        if (vas) {
            o.vasType = (Integer) pkg[2];
            o.count = (Integer) pkg[3];
            o.price = (Double) pkg[4];
        } else {
            o.months = (Integer) pkg[2];
            o.price = (Double) pkg[3];
        }
        orders.put(o.orderNo, o);
        String orderString = payment == 1
                ? "app_id=stand-in&biz_content={\"out_trade_no\":\"" + o.orderNo + "\",\"total_amount\":\"" + o.price + "\"}&method=alipay.trade.app.pay"
                : gson.toJson(m("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay_" + o.orderNo,
                "package", "Sign=WXPay", "packageX", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().substring(0, 16),
                "timestamp", "" + System.currentTimeMillis() / 1000, "sign", "stand-in"));
        r.msg = "下单成功";
        String url = payment == 2 ? getBaseUrl() + "api/Pay/WxH5?orderNo=" + o.orderNo : ""; // 微信走 H5 支付页
        return list(m("orderNo", o.orderNo, "orderString", orderString, "paymentUrl", url));
    }

    private List<?> queryOrder(Req r) {
        Order o = orders.get(r.s("orderNo"));
        if (o == null || !o.userId.equals(r.user.id)) throw new Fail(E_NO_ORDER, "订单不存在");
        r.msg = o.paid ? "支付成功" : "订单未支付";
        return list(m("tradeSuccess", o.paid));
    }

    private static Object[] pkg(Object[][] table, String id) {
        for (Object[] p : table) if (p[0].equals(id)) return p;
        throw new Fail(E_NOT_FOUND, "套餐不存在");
    }

    private void routesPay() {
        on("GET Device/GetServicePackageList", r -> {
            Car c = carOfDevice(r, "deviceId");
            Device gps = dev(c, "gps");
            List<Object> packs = new ArrayList<>();
            for (Object[] p : PACKAGES) packs.add(m("packageId", p[0], "name", p[1], "price", p[3], "isRecommend", p[0].equals("P12"), "isSelected", false));
            return list(m("carId", c.id, "deviceId", gps == null ? c.id : gps.id, "plateNo", c.plateNo, "payments", payments(),
                    "renewalTip", expired(c) ? "服务已过期，续费后恢复使用" : "", "serviceExpireTime", c.expire,
                    "servicePackages", packs, "terminalNo", gps == null ? "" : gps.terminalNo, "wlkState", expired(c) ? 2 : 0,
                    "wlkStateTip", expired(c) ? "已过期" : "正常"));
        });
        on("POST Device/ServiceOrder/Add", r -> newOrder(r, carOfDevice(r, "deviceId"), pkg(PACKAGES, r.s("packageId")), false));
        on("GET Order/CarService/Query", this::queryOrder);
        on("GET Pay/WxH5", true, r -> { // H5 支付页：订单的金额与状态（付款只由 markOrderPaid 完成）
            Order o = orders.get(r.s("orderNo"));
            if (o == null) throw new Fail(E_NO_ORDER, "订单不存在");
            return list(m("orderNo", o.orderNo, "name", o.name, "totalAmount", String.format("%.2f", o.price), "tradeSuccess", o.paid));
        });
        on("GET Vas/Balance/Info", r -> {
            Car c = carOfDevice(r, "carId");
            Device gps = dev(c, "gps");
            List<Object> bl = new ArrayList<>();
            for (Object[] p : VAS_PACKAGES) if (!bl.contains(balance(c, (Integer) p[2]))) bl.add(balance(c, (Integer) p[2]));
            return list(m("carId", c.id, "gpsId", gps == null ? "" : gps.id, "plateNo", c.plateNo,
                    "terminalNo", gps == null ? "" : gps.terminalNo, "balances", bl));
        });
        on("GET Vas/RenewalPackages", r -> {
            Car c = carOfDevice(r, "gpsId");
            Device gps = dev(c, "gps");
            List<Object> packs = new ArrayList<>();
            for (Object[] p : VAS_PACKAGES) {
                if (r.opt("vasType", "").isEmpty() || r.opt("vasType", "").equals("" + p[2])) {
                    packs.add(m("packageId", p[0], "name", p[1], "content", p[1], "price", String.format("%.2f", (Double) p[4]),
                            "isRecommend", 0, "isSelection", 0, "remark", ""));
                }
            }
            return list(m("carId", c.id, "gpsId", gps == null ? "" : gps.id, "plateNo", c.plateNo,
                    "terminalNo", gps == null ? "" : gps.terminalNo, "packages", packs, "payments", payments()));
        });
        on("POST Vas/RenewalOrder/Add", r -> newOrder(r, carOfDevice(r, "gpsId"), pkg(VAS_PACKAGES, r.s("packageId")), true));
        on("GET Vas/RenewalOrder/Query", this::queryOrder);
        on("GET Vas/RenewalOrders", r -> {
            Car c = carOfDevice(r, "gpsId");
            Device gps = dev(c, "gps");
            List<Map<String, Object>> res = new ArrayList<>();
            boolean paid = !"1".equals(r.opt("serviceState", "2")); // ZZOrderListFragment 的两页：1 = 待支付，2 = 已支付
            for (Order o : orders.values()) {
                if (!o.vas || o.paid != paid || !o.carId.equals(c.id)) continue;
                res.add(m("id", o.orderNo, "orderNo", o.orderNo, "packageName", o.name, "payServiceExpireTime", o.createTime,
                        "plateNo", c.plateNo, "quantity", "" + o.count, "terminalNo", gps == null ? "" : gps.terminalNo,
                        "totalAmount", String.format("%.2f", o.price), "vasType", o.vasType));
            }
            return page(newestFirst(res, "payServiceExpireTime"), r, Math.max(1, r.i("pageSize", 20)));
        });
        on("GET Vas/AlarmItems", r -> new ArrayList<>(vasRules(carOfDevice(r, "gpsId")).values()));
        act("POST Vas/AlarmItem/ChangeSwitch", r -> {
            Map<String, Object> rules = vasRules(carOfDevice(r, "gpsId"));
            for (String item : r.s("switches").split(",")) {
                String[] f = item.split("\\|");
                @SuppressWarnings("unchecked")
                Map<String, Object> rule = (Map<String, Object>) rules.get(f[0]);
                if (rule == null || f.length < 3) throw new Fail(E_PARAM, "参数错误：switches");
                rule.put("isSmsNotify", Integer.parseInt(f[1]));
                rule.put("isPhoneNotify", Integer.parseInt(f[2]));
                if (f.length > 3) rule.put("threshold", f[3]);
            }
            r.msg = "设置成功";
        });
    }

    private Map<String, Object> vasRules(Car c) {
        Device gps = dev(c, "gps");
        if (gps == null) throw new Fail(E_NO_DEVICE, "车辆未绑定GPS设备");
        return vasItems.computeIfAbsent(gps.id, k -> {
            Map<String, Object> rules = new LinkedHashMap<>();
            for (Object[] al : ALARMS) {
                boolean speed = al[0].equals(21); // 超速报警
                rules.put("" + al[0], m("alarmId", "" + al[0], "alarmName", al[1], "threshold", speed ? "120" : "",
                        "isSmsNotify", 0, "isPhoneNotify", 0, "thresholdRange", speed ? "60|200|km/h" : ""));
            }
            return rules;
        });
    }

    // ---------------------------------------------------------------- 路由与演示数据

    private void routes() {
        routesAccount();
        routesApp();
        routesCar();
        routesControl();
        routesFenceAlarm();
        routesAuth();
        routesTravel();
        routesPay();
    }

    private void seed() {
        Account demo = addAccount(DEMO_MOBILE, DEMO_PASSWORD, "演示用户");
        addAccount(FRIEND_MOBILE, DEMO_PASSWORD, "好友");
        Car c = addCar("1001", demo, "粤B12345", "1");
        addDevice("gps", "G1", "860000000000001", "47,18,23,28").carId = c.id;
        Device b1 = addDevice("bt", "B1", "BT000001", "47,18,23,903"); // 903：车辆设置里的蓝牙设置入口
        b1.carId = c.id;
        b1.nfc = true;
        Car old = addCar("1002", demo, "粤B54321", "2");
        old.expire = ago(Calendar.DAY_OF_MONTH, 10, "yyyy-MM-dd HH:mm");
        cars.put(old.id, old);
        addDevice("gps", "G2", "860000000000003", "").carId = old.id;
        addDevice("gps", "G3", "860000000000002", "47");
        addDevice("bt", "B2", "BT000002", "");
        addDevice("nfc", "N1", "NF000001", "");
        byte[] fw = new byte[300]; // AW 主机固件，3 个 YModem 数据块
        for (int i = 0; i < fw.length; i++) fw[i] = (byte) (i * 7);
        files.put(AW_FIRMWARE, fw);
        byte[] frk = new byte[1500]; // FRK 固件：头 256 字节之后的内容计入 CRC
        for (int i = 0; i < frk.length; i++) frk[i] = (byte) (i * 13 + 7);
        files.put(FRK_FIRMWARE, frk);
        addDevice("skey", "S1", "SK000001", "");
        addDevice("locator", "L1", "LC000001", "");
        // 报警、行程、围栏、消息、通知
        alarms.add(m("id", "AL1", "carId", c.id, "objectId", 1001, "plateNo", c.plateNo, "alarmType", 1, "alarmName", "震动报警",
                "gpsTime", ago(Calendar.HOUR_OF_DAY, 20, "yyyy-MM-dd HH:mm:ss"), "rcvTime", ago(Calendar.HOUR_OF_DAY, 20, "yyyy-MM-dd HH:mm:ss"),
                "comment", "车辆检测到震动", "createTime", ago(Calendar.HOUR_OF_DAY, 20, "yyyy-MM-dd HH:mm:ss")));
        alarms.add(m("id", "AL2", "carId", c.id, "objectId", 1001, "plateNo", c.plateNo, "alarmType", 32, "alarmName", "出围栏报警",
                "gpsTime", ago(Calendar.DAY_OF_MONTH, 2, "yyyy-MM-dd HH:mm:ss"), "rcvTime", ago(Calendar.DAY_OF_MONTH, 2, "yyyy-MM-dd HH:mm:ss"),
                "comment", "车辆离开围栏 公司", "createTime", ago(Calendar.DAY_OF_MONTH, 2, "yyyy-MM-dd HH:mm:ss")));
        for (int d = 3; d <= 23; d++) { // 近三周每晚一条，报警列表可翻到第二页
            String t = ago(Calendar.DAY_OF_MONTH, d, "yyyy-MM-dd") + " 23:1" + d % 10 + ":00";
            alarms.add(m("id", "AL" + d, "carId", c.id, "objectId", 1001, "plateNo", c.plateNo, "alarmType", d % 2 == 0 ? 1 : 3,
                    "alarmName", d % 2 == 0 ? "震动报警" : "低电压报警", "gpsTime", t, "rcvTime", t,
                    "comment", d % 2 == 0 ? "车辆检测到震动" : "电瓶电压 11.6V", "createTime", t));
        }
        fences.add(m("fenceId", 1, "name", "公司", "carId", c.id, "deviceId", "", "type", 2, "lat", 22.543099, "lng", 113.943568, "radius", 500));
        String y = ago(Calendar.DAY_OF_MONTH, 1, "yyyy-MM-dd");
        trips.add(m("id", "T1", "$carId", c.id, "beginTime", y + " 08:10:00", "endTime", y + " 08:45:00", "totalSecond", 2100,
                "totalMileage", 18.6, "avgSpeed", "31.9", "maxSpeed", "72", "beginAddress", "深圳市南山区科技园",
                "endAddress", "深圳市福田区市民中心", "$path", new double[]{22.543099, 113.943568, 22.541, 114.059}));
        trips.add(m("id", "T2", "$carId", c.id, "beginTime", y + " 18:05:00", "endTime", y + " 18:40:00", "totalSecond", 2100,
                "totalMileage", 18.9, "avgSpeed", "32.4", "maxSpeed", "68", "beginAddress", "深圳市福田区市民中心",
                "endAddress", "深圳市南山区科技园", "$path", new double[]{22.541, 114.059, 22.543099, 113.943568}));
        messages.add(m("id", "M1", "dataType", 1, "title", "系统消息", "subtitle", "欢迎使用远程控车", "content", "欢迎使用远程控车",
                "comment", "", "createTime", ago(Calendar.DAY_OF_MONTH, 3, "yyyy-MM-dd HH:mm:ss"),
                "releaseTime", ago(Calendar.DAY_OF_MONTH, 3, "yyyy-MM-dd HH:mm:ss"), "redirectUrl", "", "coverImage", ""));
        messages.add(m("id", "M2", "dataType", 2, "title", "优惠活动", "subtitle", "续费一年送三个月", "content", "续费一年送三个月",
                "comment", "", "createTime", ago(Calendar.DAY_OF_MONTH, 5, "yyyy-MM-dd HH:mm:ss"),
                "releaseTime", ago(Calendar.DAY_OF_MONTH, 5, "yyyy-MM-dd HH:mm:ss"), "redirectUrl", "", "coverImage", ""));
        notices.add(m("id", "N1", "content", "系统将于本周日 02:00-04:00 维护，期间远程控车可能不可用。"));
    }
}
