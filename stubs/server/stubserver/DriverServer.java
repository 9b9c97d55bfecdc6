/*
 * Stand-in for the driver app's backend (Constants.BASE_URL, ".../xtjy_hd/", paths of base/RetrofitService):
 * the JyDriver/* business API and uploadFile/doUpload, with the SMS gateway and the plate recogniser it relies on.
 * The stored uploads are served back by GET under the relative path of the upload's reply, from the root of the same
 * port (the app's Constants.BASE_IMAGE_URL).
 * Plain Java 17 on the JDK's com.sun.net.httpserver with fastjson, listening on loopback. Data come from a seed file
 * (stubs/server/seed.json) and live in memory. SMS codes are printed to the console instead of being sent. Plate
 * recognition is a plain stand-in: the plate is taken from the uploaded file's original name ("苏A12345.jpg").
 * The login token (sent back as "Authorization: Bearer ...") is accepted, never required. A qrCodeTwo order debits the
 * card at creation (no station side exists to complete it) and is what selectOrderInfo lists.
 * Settings (system properties): server.port (default 8085), server.aesKey (default "REPLACE_WITH_KEY", the value of
 * Constants.AES_SECRET_KEY), server.seed (seed file path; default stubs/server/seed.json, else classpath /seed.json).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverServer {
    static final long SMS_TTL_MS = 5 * 60 * 1000L;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern PLATE = Pattern.compile(
            "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]?(?![A-Z0-9])");

    /** Thrown by a handler: the reply gets this code and message. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) { super(message); }
    }

    private final HttpServer http;
    private final String aesKey;
    private final SecureRandom random = new SecureRandom();
    private final Path uploadDir;
    private final JSONObject seed;
    private final Map<String, JSONObject> drivers = new HashMap<>();      // by mobile
    private final Map<String, String[]> smsCodes = new HashMap<>();       // mobile -> {code, expiresAtMillis}
    private final Map<String, String> lastCodes = new HashMap<>();        // mobile -> last code issued
    private final Map<String, String> tokens = new HashMap<>();           // token -> mobile
    private final Map<String, double[]> lastLocation = new HashMap<>();   // customer id -> {lat, lon}
    private final List<JSONObject> collects = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, JSONObject> uploads = new HashMap<>();      // relative path -> upload record
    private int nextId = 1;

    public DriverServer(String seedJson, int port, String aesKey) throws IOException {
        this.aesKey = aesKey;
        this.seed = JSON.parseObject(seedJson);
        for (JSONObject d : list("drivers")) {
            d.put("status", "1");
            drivers.put(d.getString("mobile"), d);
        }
        uploadDir = Files.createTempDirectory("driver-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/xtjy_hd/", this::handle);
        http.createContext("/upload/", this::serveUpload);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts on the port (0 = ephemeral) with the seed of loadSeed() and the key of server.aesKey. */
    public static DriverServer start(int port) throws IOException {
        return new DriverServer(loadSeed(), port, System.getProperty("server.aesKey", "REPLACE_WITH_KEY"));
    }

    public static void main(String[] args) throws IOException {
        DriverServer s = start(Integer.getInteger("server.port", 8085));
        System.out.println("Driver backend stand-in on http://127.0.0.1:" + s.getPort() + "/xtjy_hd/");
    }

    static String loadSeed() throws IOException {
        Path p = Path.of(System.getProperty("server.seed", "stubs/server/seed.json"));
        if (Files.exists(p)) return Files.readString(p);
        try (InputStream in = DriverServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed not found: " + p + " nor classpath /seed.json");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** Stops listening and deletes the stored uploads. */
    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        try (var files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The last SMS code issued for the mobile (used or not), or null. */
    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring("/xtjy_hd/".length());
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "{}"); return; }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("uploadFile/doUpload")) {
                JSONObject reply;
                synchronized (this) { reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body); }
                send(ex, 200, reply.toJSONString());
                return;
            }
            if (!path.startsWith("JyDriver/")) { send(ex, 404, "{}"); return; }
            String op = path.substring("JyDriver/".length());
            JSONObject inner = new JSONObject(true);
            JSONObject req = decryptRequest(new String(body, StandardCharsets.UTF_8));
            if (req == null) {
                inner.put("resCode", "9999");
                inner.put("resMsg", "解密失败");
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                try {
                    Object data;
                    synchronized (this) {
                        String tokenMobile = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                        data = dispatch(op, req, tokenMobile);
                    }
                    inner.put("code", 0);
                    inner.put("message", switch (op) {
                        case "getSMSCode" -> "验证码已发送";
                        case "driverLogin" -> "登录成功";
                        case "qrCodeOne", "qrCodeTwo" -> "生成成功";
                        case "sjLogout" -> "注销成功";
                        default -> op.startsWith("select") ? "查询成功" : "操作成功";
                    });
                    inner.put("data", data);
                } catch (Refusal r) {
                    inner.put("code", 1);
                    inner.put("message", r.getMessage());
                } catch (UnsupportedOperationException u) {
                    send(ex, 404, "{}");
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    inner.put("code", 1);
                    inner.put("message", "参数错误");
                }
            }
            JSONObject outer = new JSONObject();
            outer.put("retAESJsonStr", Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, inner.toJSONString().getBytes(StandardCharsets.UTF_8))));
            send(ex, 200, outer.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** GET of a stored upload, by the relative path that its upload reply gave. */
    private void serveUpload(HttpExchange ex) throws IOException {
        try (ex) {
            JSONObject up;
            synchronized (this) { up = uploads.get(ex.getRequestURI().getPath().substring(1)); }
            if (!"GET".equals(ex.getRequestMethod()) || up == null) { send(ex, 404, "{}"); return; }
            byte[] b = Files.readAllBytes(Path.of(up.getString("file")));
            String type = URLConnection.guessContentTypeFromName(up.getString("path"));
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(b); }
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    /** The app posts the bare Base64 ciphertext (a JSON-quoted one is accepted too); null when unreadable. */
    private JSONObject decryptRequest(String body) {
        try {
            String s = body.trim();
            if (s.startsWith("\"")) s = (String) JSON.parse(s);
            byte[] cipher = Base64.getDecoder().decode(s.replaceAll("\\s", ""));
            return JSON.parseObject(new String(aes(Cipher.DECRYPT_MODE, cipher), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** AES/ECB/PKCS5Padding over the key's UTF-8 bytes. */
    private byte[] aes(int mode, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return c.doFinal(in);
    }

    // ---------------------------------------------------------------- endpoints

    private Object dispatch(String op, JSONObject r, String tokenMobile) {
        switch (op) {
            case "getSMSCode": return getSMSCode(r.getString("mobile"));
            case "driverLogin": return driverLogin(r.getString("mobile"), r.getString("code"));
            case "setRefuelingPreferences": {
                JSONObject d = activeDriver(or(r.getString("mobile"), tokenMobile));
                String oil = or(r.getString("reserve3"), r.getString("commodityName"));
                if (list("oils").stream().noneMatch(o -> o.getString("productName").equals(oil))) throw new Refusal("请选择油品");
                d.put("reserve3", oil);
                return profile(d, null);
            }
            case "selectPayaccountList": {
                activeDriver(r.getString("mobile"));
                JSONArray cards = new JSONArray();
                for (JSONObject a : list("payAccounts")) if (a.getString("acctMobile").equals(r.getString("mobile"))) cards.add(a);
                if (cards.isEmpty()) throw new Refusal("暂无可用付款账户");
                return cards;
            }
            case "selectCustomForDri": {
                JSONObject c = find("customers", "id", r.getString("id"));
                if (c == null) throw new Refusal("客户不存在");
                JSONObject flags = new JSONObject();
                for (String k : new String[]{"isDzwl", "isPz", "isEwmjt"}) flags.put(k, c.getIntValue(k));
                return flags;
            }
            case "selectOilsInfo": {
                JSONArray oils = new JSONArray();
                oils.addAll(list("oils"));
                return oils;
            }
            case "selectStationList": return selectStationList(r);
            case "selectGoodsByCustomIdAndStationNumber": {
                JSONArray names = new JSONArray();
                for (JSONObject g : goods(r.getString("customId"), r.getString("stationNumber"))) names.add(g.getString("commodityName"));
                return names;
            }
            case "selectSignByCustomIdAndStNumAndCoName": {
                JSONArray guns = new JSONArray();
                for (JSONObject g : goods(r.getString("customId"), r.getString("stationNumber"))) {
                    if (!g.getString("commodityName").equals(r.getString("commodityName"))) continue;
                    for (Object sign : g.getJSONArray("guns")) {
                        JSONObject gun = new JSONObject(true);
                        gun.put("id", r.getString("stationNumber") + "-" + sign);
                        gun.put("sign", sign);
                        gun.put("commodityName", g.getString("commodityName"));
                        gun.put("commodityPrice", g.getBigDecimal("commodityPrice"));
                        gun.put("stationNumber", r.getString("stationNumber"));
                        guns.add(gun);
                    }
                }
                return guns;
            }
            case "addCollectInfo": return addCollect(r);
            case "cancellationCollectInfo": {
                String type = r.getString("type");
                if (!"1".equals(type) && !"2".equals(type)) throw new Refusal("参数错误");
                Object arr = r.get("collectArr");
                JSONArray ids = arr instanceof JSONArray ? (JSONArray) arr : JSON.parseArray(String.valueOf(arr));
                int n = 0;
                for (Object o : ids) {
                    String id = String.valueOf(((JSONObject) JSON.toJSON(o)).get("id"));
                    for (JSONObject c : collects) if (c.getString("id").equals(id)) { c.put("reserve1", type); n++; }
                }
                JSONObject d = new JSONObject();
                d.put("updated", n);
                return d;
            }
            case "selectCollectInfo": return selectCollect(r);
            case "qrCodeOne": return qrCode(r, false);
            case "qrCodeTwo": return qrCode(r, true);
            case "selectOrderInfo": return selectOrders(r);
            case "addFkwtInfo": {
                String text = or(r.getString("fkwt"), "").trim();
                if (text.isEmpty()) throw new Refusal("请输入反馈内容");
                if (text.length() > 500) throw new Refusal("反馈内容不能超过500字");
                String img = or(r.getString("fkwtImg"), "");
                if (!img.isEmpty() && !uploads.containsKey(img)) throw new Refusal("图片不存在");
                JSONObject f = new JSONObject(true);
                f.put("id", nextId++);
                f.put("userName", r.getString("userName"));
                f.put("mobile", r.getString("mobile"));
                f.put("fkwt", text);
                f.put("fkwtImg", img);
                f.put("createTime", LocalDateTime.now().format(TIME));
                f.put("status", "0");
                feedback.add(f);
                return f;
            }
            case "ocrVehicleNumber": {
                String url = or(r.getString("vehicleUrl"), "");
                JSONObject up = uploads.entrySet().stream().filter(e -> !url.isEmpty() && url.endsWith(e.getKey()))
                        .map(Map.Entry::getValue).findFirst().orElseThrow(() -> new Refusal("图片不存在"));
                String name = up.getString("originalName");
                if (name.contains(".")) name = name.substring(0, name.lastIndexOf('.'));
                Matcher m = PLATE.matcher(name.toUpperCase().replaceAll("[\\s·\\-]", ""));
                if (!m.find()) throw new Refusal("未识别到车牌");
                return m.group();
            }
            case "sjLogout": {
                JSONObject d = activeDriver(or(r.getString("mobile"), tokenMobile));
                d.put("status", "0");
                tokens.values().removeIf(m -> m.equals(d.getString("mobile")));
                smsCodes.remove(d.getString("mobile"));
                return null;
            }
            default: throw new UnsupportedOperationException(op);
        }
    }

    private Object getSMSCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Refusal("手机号格式不正确");
        activeDriver(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL_MS)});
        lastCodes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code + " (5分钟内有效)");
        return null;
    }

    private Object driverLogin(String mobile, String code) {
        JSONObject d = activeDriver(mobile);
        String[] sent = smsCodes.get(mobile);
        if (sent == null) throw new Refusal("请先获取验证码");
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            smsCodes.remove(mobile);
            throw new Refusal("验证码已过期");
        }
        if (!sent[0].equals(code)) throw new Refusal("验证码错误");
        smsCodes.remove(mobile);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, mobile);
        return profile(d, token);
    }

    private JSONObject profile(JSONObject d, String token) {
        JSONObject p = new JSONObject(true);
        p.put("id", d.getString("id"));
        p.put("driid", d.getString("id"));
        p.put("mobile", d.getString("mobile"));
        p.put("userName", d.getString("userName"));
        p.put("reserve3", or(d.getString("reserve3"), ""));
        JSONObject card = find("payAccounts", "acctMobile", d.getString("mobile"));
        p.put("userId", card == null ? "" : card.getString("userId"));
        if (token != null) p.put("token", token);
        return p;
    }

    private JSONObject activeDriver(String mobile) {
        JSONObject d = mobile == null ? null : drivers.get(mobile);
        if (d == null) throw new Refusal("该手机号未注册");
        if (!"1".equals(d.getString("status"))) throw new Refusal("该账号已注销");
        return d;
    }

    private Object selectStationList(JSONObject r) {
        String userId = or(r.getString("userId"), "");
        String oil = or(r.getString("commodityName"), "");
        String brand = or(r.getString("stationBrand"), "");
        String name = or(r.getString("stationName"), "");
        double limit = num(r.get("distance"), 0);
        double lat = num(r.get("lat"), 0), lon = num(r.get("lon"), 0);
        boolean located = lat != 0 || lon != 0;
        if (located) lastLocation.put(userId, new double[]{lat, lon});
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : list("stations")) {
            if (!userId.isEmpty() && !userId.equals(st.getString("customId"))) continue;
            if (!brand.isEmpty() && !brand.equals(st.getString("stationBrand"))) continue;
            if (!st.getString("stationName").contains(name)) continue;
            double km = located ? haversine(lat, lon, st.getDoubleValue("lat"), st.getDoubleValue("lng")) : 0;
            if (located && limit > 0 && km > limit) continue;
            JSONObject pick = null;
            for (JSONObject g : st.getJSONArray("goods").toJavaList(JSONObject.class)) {
                if (oil.isEmpty() ? pick == null || g.getDoubleValue("commodityPrice") < pick.getDoubleValue("commodityPrice")
                        : oil.equals(g.getString("commodityName"))) pick = g;
            }
            if (pick == null) continue;
            JSONObject row = stationRow(st, pick);
            row.put("transportMileage", located ? round2(km).toPlainString() : "");
            row.put("km", km);
            rows.add(row);
        }
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(o -> Double.parseDouble(o.getString("commodityPrice")));
        Comparator<JSONObject> byKm = Comparator.comparingDouble(o -> o.getDoubleValue("km"));
        String type = or(r.getString("type"), "5");
        rows.sort(type.equals("0") || type.equals("2") ? byPrice.thenComparing(byKm) : byKm.thenComparing(byPrice));
        rows.forEach(o -> o.remove("km"));
        return page(rows, r);
    }

    private JSONObject stationRow(JSONObject st, JSONObject g) {
        JSONObject row = new JSONObject(true);
        row.put("id", st.getString("id"));
        row.put("stationId", st.getString("id"));
        row.put("userId", st.getString("customId"));
        row.put("customId", st.getString("customId"));
        for (String k : new String[]{"stationNumber", "stationName", "stationBrand", "areaRegion", "address"}) row.put(k, st.getString(k));
        row.put("commodityId", g.getString("commodityId"));
        row.put("commodityName", g.getString("commodityName"));
        row.put("commodityPrice", round2(g.getDoubleValue("commodityPrice")).toPlainString());
        row.put("settleAccountsPrice", round2(g.getDoubleValue("settleAccountsPrice")).toPlainString());
        row.put("lng", st.getBigDecimal("lng"));
        row.put("lat", st.getBigDecimal("lat"));
        return row;
    }

    private List<JSONObject> goods(String customId, String stationNumber) {
        if (find("stations", "stationNumber", stationNumber) == null) throw new Refusal("油站不存在");
        for (JSONObject st : list("stations")) {
            if (st.getString("stationNumber").equals(stationNumber) && st.getString("customId").equals(customId)) {
                return st.getJSONArray("goods").toJavaList(JSONObject.class);
            }
        }
        return new ArrayList<>();
    }

    private Object addCollect(JSONObject r) {
        String userId = or(r.getString("userId"), ""), stationId = or(r.getString("stationId"), "");
        if (userId.isEmpty() || stationId.isEmpty()) throw new Refusal("参数错误");
        for (JSONObject c : collects) {
            if (c.getString("userId").equals(userId) && c.getString("stationId").equals(stationId)) {
                c.put("reserve1", "1");
                return c;
            }
        }
        JSONObject st = find("stations", "id", stationId);
        if (st == null) throw new Refusal("油站不存在");
        JSONObject c = new JSONObject(true);
        c.put("id", nextId++);
        c.put("userId", userId);
        c.put("mobile", r.getString("mobile"));
        c.put("stationId", stationId);
        c.put("stationName", st.getString("stationName"));
        c.put("stationNumber", st.getString("stationNumber"));
        c.put("stationBrand", st.getString("stationBrand"));
        c.put("areaRegion", st.getString("areaRegion"));
        c.put("address", st.getString("address"));
        c.put("lng", st.getBigDecimal("lng"));
        c.put("lat", st.getBigDecimal("lat"));
        c.put("commodityName", or(r.getString("commodityName"), ""));
        c.put("reserve1", "1");
        c.put("createTime", LocalDateTime.now().format(TIME));
        collects.add(c);
        return c;
    }

    private Object selectCollect(JSONObject r) {
        String userId = or(r.getString("userId"), "");
        String stationId = or(r.getString("stationId"), ""), reserve1 = or(r.getString("reserve1"), "");
        double[] at = lastLocation.get(userId);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            JSONObject c = collects.get(i);
            if (!c.getString("userId").equals(userId)) continue;
            if (!stationId.isEmpty() && !stationId.equals(c.getString("stationId"))) continue;
            if (!reserve1.isEmpty() && !reserve1.equals(c.getString("reserve1"))) continue;
            JSONObject st = find("stations", "id", c.getString("stationId"));
            JSONObject g = null;
            for (JSONObject x : st.getJSONArray("goods").toJavaList(JSONObject.class)) {
                if (g == null || x.getString("commodityName").equals(c.getString("commodityName"))) g = x;
            }
            JSONObject row = stationRow(st, g);
            row.putAll(c);
            row.put("commodityId", g.getString("commodityId"));
            row.put("commodityName", g.getString("commodityName"));
            row.put("transportMileage", at == null ? "" :
                    round2(haversine(at[0], at[1], st.getDoubleValue("lat"), st.getDoubleValue("lng"))).toPlainString());
            rows.add(row);
        }
        return page(rows, r);
    }

    private Object qrCode(JSONObject r, boolean station) {
        JSONObject card = find("payAccounts", "id", r.getString("payId"));
        if (card == null || !card.getString("acctMobile").equals(r.getString("driverMobile"))
                || !card.getString("userId").equals(r.getString("customId"))) throw new Refusal("付款账户不存在");
        activeDriver(card.getString("acctMobile"));
        BigDecimal balance = card.getBigDecimal("acctMoney");
        JSONObject o = new JSONObject(true);
        String now = LocalDateTime.now().format(TIME);
        if (station) {
            JSONObject st = find("stations", "id", r.getString("stationId"));
            if (st == null) throw new Refusal("油站不存在");
            JSONObject g = goods(card.getString("userId"), st.getString("stationNumber")).stream()
                    .filter(x -> x.getString("commodityName").equals(r.getString("commodityName")))
                    .findFirst().orElseThrow(() -> new Refusal("该油站没有此油品"));
            if (!g.getJSONArray("guns").contains(r.getString("oilGunNumber"))) throw new Refusal("请选择油枪");
            BigDecimal price = g.getBigDecimal("commodityPrice");
            if (Math.abs(num(r.get("commodityPrice"), 0) - price.doubleValue()) > 0.005) throw new Refusal("价格已变动，请重新选择油枪");
            BigDecimal money = round2(num(r.get("institutionSfPrice"), num(r.get("amount"), 0)));
            if (money.signum() <= 0) throw new Refusal("请输入加油金额");
            if (money.compareTo(balance) > 0) throw new Refusal("余额不足，当前余额" + balance.setScale(2, RoundingMode.HALF_UP) + "元");
            card.put("acctMoney", balance.subtract(money));
            o.put("stationId", st.getString("id"));
            o.put("stationName", st.getString("stationName"));
            o.put("commodityId", g.getString("commodityId"));
            o.put("commodityName", g.getString("commodityName"));
            o.put("commodityPrice", price);
            o.put("amount", money.divide(price, 2, RoundingMode.HALF_UP));
            o.put("extend3", money.toPlainString());
            o.put("oilGunNumber", r.getString("oilGunNumber"));
            o.put("status", "1");
        } else {
            if (balance.signum() <= 0) throw new Refusal("余额不足");
            for (JSONObject old : orders) if ("0".equals(old.getString("status")) && old.getString("payId").equals(card.getString("id"))) old.put("status", "2");
            o.put("status", "0");
        }
        String orderCode;
        do {
            orderCode = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", random.nextInt(10000));
        } while (find(orders, "orderCode", orderCode) != null);
        o.put("orderCode", orderCode);
        o.put("orderNumber", orderCode);
        o.put("stateCode", String.format("%06d", random.nextInt(1000000)));
        o.put("source", station ? "qrCodeTwo" : "qrCodeOne");
        o.put("driverMobile", card.getString("acctMobile"));
        o.put("driverId", card.getString("driid"));
        o.put("customId", card.getString("userId"));
        o.put("institutionId", card.getString("institutionId"));
        o.put("payId", card.getString("id"));
        o.put("payName", card.getString("acctName"));
        o.put("extend12", card.getString("vehicleNumber"));
        o.put("jyName", "");
        o.put("createTime", now);
        orders.add(o);
        JSONObject d = new JSONObject(true);
        d.put("orderCode", orderCode);
        d.put("stateCode", o.getString("stateCode"));
        d.put("createTime", now);
        return d;
    }

    private Object selectOrders(JSONObject r) {
        String mobile = or(r.getString("mobile"), "");
        LocalDate from = day(r.getString("createTimeS"), LocalDate.MIN), to = day(r.getString("createTimeE"), LocalDate.MAX);
        List<JSONObject> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject o : orders) {
            if (!"qrCodeTwo".equals(o.getString("source")) || !o.getString("driverMobile").equals(mobile)) continue;
            if (!matches(r, o, "institutionId") || !matches(r, o, "payId") || !matches(r, o, "commodityName")) continue;
            LocalDate d = LocalDateTime.parse(o.getString("createTime"), TIME).toLocalDate();
            if (d.isBefore(from) || d.isAfter(to)) continue;
            rows.add(0, o);
            total = total.add(new BigDecimal(o.getString("extend3")));
        }
        JSONObject d = new JSONObject(true);
        d.put("orderTotalMoney", total.setScale(2, RoundingMode.HALF_UP));
        d.put("orderCount", rows.size());
        d.put("orderList", page(rows, r));
        return d;
    }

    private static boolean matches(JSONObject r, JSONObject o, String key) {
        String want = r.getString(key);
        return want == null || want.isEmpty() || want.equals(o.getString(key));
    }

    /** "2024-03-1" or "2024-3-01" (unpadded parts accepted). */
    private static LocalDate day(String s, LocalDate dflt) {
        if (s == null || s.trim().isEmpty()) return dflt;
        String[] p = s.trim().split("[-/ ]");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new Refusal("日期格式不正确");
        }
    }

    private JSONObject upload(String contentType, byte[] body) throws IOException {
        JSONObject reply = new JSONObject(true);
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        String[] part = b < 0 ? null : filePart(body, contentType.substring(b + 9).replace("\"", "").split(";")[0].trim());
        if (part == null) {
            reply.put("code", 1);
            reply.put("msg", "未收到文件");
            return reply;
        }
        String name = new String(part[0].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        String rel = "upload/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + Long.toHexString(random.nextLong()) + ext;
        Path file = uploadDir.resolve(rel);
        Files.createDirectories(file.getParent());
        Files.write(file, part[1].getBytes(StandardCharsets.ISO_8859_1));
        JSONObject up = new JSONObject(true);
        up.put("path", rel);
        up.put("originalName", name);
        up.put("size", part[1].length());
        up.put("file", file.toString());
        up.put("createTime", LocalDateTime.now().format(TIME));
        uploads.put(rel, up);
        JSONObject data = new JSONObject();
        data.put("path", rel);
        reply.put("code", 0);
        reply.put("msg", "上传成功");
        reply.put("message", "上传成功");
        reply.put("data", data);
        return reply;
    }

    /** {filename, content} of the multipart part named "file", both as ISO-8859-1 strings of the raw bytes; or null. */
    private static String[] filePart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String p : all.split("--" + Pattern.quote(boundary))) {
            int headEnd = p.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = p.substring(0, headEnd);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find() || !n.group(1).equals("file") || !f.find()) continue;
            String content = p.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return new String[]{f.group(1), content};
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** PageHelper-style page of rows; without pageNum and pageSize every row is on one page. */
    private static JSONObject page(List<JSONObject> rows, JSONObject r) {
        boolean paged = r.containsKey("pageNum") || r.containsKey("pageSize");
        int size = paged ? Math.max(1, (int) num(r.get("pageSize"), 10)) : Math.max(1, rows.size());
        int num = paged ? Math.max(1, (int) num(r.get("pageNum"), 1)) : 1;
        int pages = (rows.size() + size - 1) / size;
        List<JSONObject> list = rows.subList(Math.min(rows.size(), (num - 1) * size), Math.min(rows.size(), num * size));
        JSONObject p = new JSONObject(true);
        p.put("pageNum", num);
        p.put("pageSize", size);
        p.put("size", list.size());
        p.put("total", rows.size());
        p.put("pages", pages);
        p.put("list", new JSONArray(new ArrayList<>(list)));
        p.put("firstPage", pages == 0 ? 0 : 1);
        p.put("lastPage", pages);
        p.put("prePage", num > 1 ? num - 1 : 0);
        p.put("nextPage", num < pages ? num + 1 : 0);
        p.put("isFirstPage", num == 1);
        p.put("isLastPage", num >= pages);
        p.put("hasPreviousPage", num > 1);
        p.put("hasNextPage", num < pages);
        return p;
    }

    private List<JSONObject> list(String key) {
        JSONArray a = seed.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private JSONObject find(String seedKey, String field, String value) { return find(list(seedKey), field, value); }

    private static JSONObject find(List<JSONObject> rows, String field, String value) {
        for (JSONObject o : rows) if (value != null && value.equals(o.getString(field))) return o;
        return null;
    }

    private static String or(String a, String b) { return a == null || a.isEmpty() ? b : a; }

    /** A number or numeric string; dflt when absent, empty or not numeric. */
    private static double num(Object v, double dflt) {
        try {
            return v == null || v.toString().trim().isEmpty() ? dflt : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static BigDecimal round2(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP); }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
