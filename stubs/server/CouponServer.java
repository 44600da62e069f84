/*
 * Stand-in for the app's own backend, which can't be had: a small working replacement on
 * http://localhost:18600 (the app's app_host and app_absolute_host). JDK only; in-memory state
 * seeded from seed.txt beside this file. Run it with `java stubs/server/CouponServer.java`, or
 * start it in-process with CouponServer.start(port, seedFile).
 *
 * Every answer is {"status":"ok"|"error","message":...,"data":...}. Users are identified by an
 * explicit user_id, or else by the session cookie set at /user/login.json.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class CouponServer {

    public static final int PORT = 18600;
    private static final Pattern NUMBER = Pattern.compile("-?\\d{1,15}(\\.\\d+)?");

    private final HttpServer server;
    /** table name -> rows; a row maps field names to String, Long or Double values */
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    /** session token -> user_id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private long nextId = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.txt");
        start(port, seed);
        System.out.println("CouponServer on http://localhost:" + port);
    }

    public static CouponServer start(int port, Path seed) throws IOException {
        CouponServer s = new CouponServer(port);
        s.seed(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private CouponServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Lines "table<TAB>field=value<TAB>..."; '#' starts a comment line. */
    private void seed(String text) {
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t");
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                row.put(cells[i].substring(0, eq), value(cells[i].substring(eq + 1)));
            }
            table(cells[0]).add(row);
        }
    }

    private static Object value(String text) {
        if (!NUMBER.matcher(text).matches() || (text.length() > 1 && text.startsWith("0") && !text.startsWith("0."))) {
            return text;
        }
        return text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text);
    }

    private List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    // ---------------------------------------------------------------- requests

    private static final class Request {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        String session;
        String setCookie;

        Request(String path) {
            this.path = path;
        }

        String get(String key) {
            return params.get(key);
        }

        String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }
    }

    /** What a handler answers with when the request is refused. */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/static/")) {
            image(ex);
            return;
        }
        if (ex.getRequestURI().getPath().startsWith("/s/")) {
            shortLinkRedirect(ex);
            return;
        }
        Request req = new Request(ex.getRequestURI().getPath());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parseForm(body.toString("UTF-8"), req.params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("session")) {
                    req.session = kv[1];
                }
            }
        }
        String answer;
        int code = 200;
        try {
            Object data = route(req);
            answer = envelope("ok", "", data);
        } catch (Refused e) {
            answer = envelope("error", e.getMessage(), null);
        } catch (NotFound e) {
            code = 404;
            answer = envelope("error", "no such path " + req.path, null);
        } catch (RuntimeException e) {
            code = 500;
            answer = envelope("error", e.toString(), null);
        }
        if (req.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", req.setCookie);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The pictures of goods, banners and icons: one solid colour each (from the name), the size
     * from the name's _WxH token (else 200x200).
     */
    private static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        java.util.regex.Matcher size = Pattern.compile("_(\\d+)x(\\d+)").matcher(name);
        int w = 200;
        int h = 200;
        if (size.find()) {
            w = Integer.parseInt(size.group(1));
            h = Integer.parseInt(size.group(2));
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
        ex.close();
    }

    /** A short link answers with a redirect to its long link; an unknown one is 404. */
    private synchronized void shortLinkRedirect(HttpExchange ex) throws IOException {
        Map<String, Object> link = null;
        for (Map<String, Object> row : table("short_link")) {
            if (String.valueOf(row.get("short_link")).endsWith(ex.getRequestURI().getPath())) {
                link = row;
            }
        }
        if (link != null) {
            ex.getResponseHeaders().add("Location", String.valueOf(link.get("long_link")));
        }
        ex.sendResponseHeaders(link == null ? 404 : 302, -1);
        ex.close();
    }

    /** Form or query text; values the app encoded before the framework did are decoded again. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? decode(kv[1]) : "";
            if (value.matches(".*%[0-9A-Fa-f]{2}.*")) {
                value = decode(value);
            }
            into.put(decode(kv[0]), value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final class NotFound extends RuntimeException {
    }

    private Object route(Request req) {
        switch (req.path) {
            case "/AppConfig/config.json":
                return config();
            case "/AppConfig/classes.json":
            case "/AppConfig/classes_1.json":
                return page(req, table("class"));
            case "/taobao/getShopList.json":
                return goods(req);
            case "/taobao/getShopListByTbk.json":
                return taoke(req);
            case "/taobao/shopHomePage.json":
                return page(req, table("home_class"));
            case "/taobao/shopRebateUserBind.json":
                return bindOrders(req);
            case "/statistics/userActionRecord.json":
                return recordActions(req);
            case "/taobao/shopIncomeMoneyGet.json":
                return ledgerYuan(req.get("user_id", ""));
            case "/taobao/shopIncomeGet.json":
                return page(req, ledgerYuan(req.get("user_id", "")));
            case "/taobao/shopRebateAdd.json":
                return applyRebate(req);
            case "/LafengOrderReturn/getAllShop.json":
                return page(req, table("product"));
            case "/LafengOrderReturn/getProductById.json":
                return product(req.get("productId", ""));
            case "/LafengOrderReturn/taoBaoOrderAdd.json":
                return exchangeOrder(req);
            case "/LafengOrderReturn/getOrderForm.json":
                return page(req, rowsOf("exchange_order", req.get("user_id", "")));
            case "/couponadmin/serverSearchCoupon.json":
                return searchCoupon(req);
            case "/taobao/shopCouponInvalid.json":
                return invalidateCoupon(req.get("goods_id", ""));
            case "/statistics/taobaoUserActionStatistic.json":
                return record("statistic", req);
            case "/AppConfig/taobao/shareUrl.json":
                return java.util.Collections.singletonMap("share_url", "http://localhost:" + server.getAddress().getPort() + "/share.html");
            case "/taobao/shopNameGet.json":
                return page(req, table("store"));
            case "/taobao/countersign.json":
                return taoPassword(req.get("url", ""));
            case "/taobao/shopShare.json":
                return shopShare(req);
            case "/user/login.json":
                return login(req);
            case "/user/get.json":
                return sessionUserRow(req);
            case "/user/logout.json":
                sessions.remove(String.valueOf(req.session));
                return null;
            case "/user/verifyCode.json":
                return sendVerifyCode(req.get("phone", ""));
            case "/user/bindPhone.json":
                return bindPhone(req);
            case "/user/bindInviteCode.json":
                return bindInviteCode(req.get("user_id", ""), req.get("code", ""));
            case "/userFriend.json":
                return userFriend(req);
            case "/couponadmin/link":
            case "/projectadmin/link":
                return shortLink(req.get("long_link", ""));
            case "/user/activityMsg.json":
                return activityMsgs(req);
            case "/msg/get.json":
                return pushMsgs(req.get("user_id", ""));
            case "/entrance/list.json":
                return entries(req);
            case "/entrance/config.json":
                return hotWords();
            case "/AppConfig/update.json":
                return find(table("update"), "app_key", req.get("appKey", "yhq_sq"));
            case "/shopIncomeGet.json":
                return myIncome(req);
            case "/exchange.json":
                return myExchange(req);
            case "/coll.json":
                return myCollections(req);
            case "/comment.json":
                return comments(req);
            case "/userCode.json":
                return java.util.Collections.singletonMap("code", find(table("user"), "user_id", sessionUser(req)).get("invitation_code"));
            default:
                throw new NotFound();
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> config() {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> row : table("config")) {
            data.put(String.valueOf(row.get("key")), String.valueOf(row.get("value")));
        }
        return data;
    }

    /**
     * Goods filtered by classify_id, word (a classification's name stands for its des) and price
     * range, sorted by sort, paged.
     */
    private List<Map<String, Object>> goods(Request req) {
        String classify = req.get("classify_id", null);
        String word = req.get("word", null);
        Map<String, Object> named = word == null ? null : find(table("class"), "name", word);
        word = named == null ? word : String.valueOf(named.get("des"));
        double above = Double.parseDouble(req.get("price_above", "-1"));
        double below = Double.parseDouble(req.get("price_below", "1e12"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : table("goods")) {
            double price = number(g.get("goods_price"));
            if ((classify == null || classify.equals(String.valueOf(g.get("classify_id"))))
                    && (word == null || String.valueOf(g.get("goods_name")).contains(word))
                    && price >= above && price <= below) {
                Map<String, Object> item = new LinkedHashMap<>(g);
                item.put("from_where", req.get("from_where", "search"));
                found.add(item);
            }
        }
        String sort = req.get("sort", "");
        if (!sort.isEmpty()) {
            String field = sort.replaceFirst("_(asc|desc)$", "");
            Comparator<Map<String, Object>> order = Comparator.comparingDouble(g -> number(g.get(field)));
            found.sort(sort.endsWith("_desc") ? order.reversed() : order);
        }
        return page(req, found);
    }

    /**
     * A coupon search for the words: the answer is the time to wait; the result goes to the user
     * through the push channel (auto_search): status 1 with the goods found, or status 0.
     */
    private Map<String, Object> searchCoupon(Request req) {
        String words = req.get("words", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> goods : table("goods")) {
            if (!words.isEmpty() && (words.contains(String.valueOf(goods.get("goods_name")))
                    || String.valueOf(goods.get("goods_name")).contains(words))) {
                found.add(goods);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", found.isEmpty() ? 0L : 1L);
        result.put("coupon", found);
        push(req.get("user_id", ""), "auto_search", json(result));
        return java.util.Collections.singletonMap("time", 30L);
    }

    /** Marks the goods' coupon as expired: it leaves the goods lists (coupons_money below 0). */
    private synchronized Object invalidateCoupon(String goodsId) {
        Map<String, Object> goods = find(table("goods"), "goods_id", goodsId);
        if (goods == null) {
            throw new Refused("商品不存在");
        }
        goods.put("coupons_money", -1.0);
        return null;
    }

    /** Stores the request's params as one row of the table. */
    private synchronized Object record(String table, Request req) {
        table(table).add(new LinkedHashMap<String, Object>(req.params));
        return null;
    }

    /** The Taobao password of a link ("￥code￥"), the same for the same link. */
    private String taoPassword(String url) {
        String model = "￥" + Integer.toString(url.hashCode() & 0x7fffffff, 36).toUpperCase() + "￥";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("model", model);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("data", data);
        return json(java.util.Collections.singletonMap("tbk_tpwd_create_response", response));
    }

    /** The TaoKe goods, those whose title holds the word first, paged. */
    private List<Map<String, Object>> taoke(Request req) {
        String word = req.get("word", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table("tbk")) {
            Map<String, Object> item = new LinkedHashMap<>(row);
            item.put("from_where", req.get("from_where", "search"));
            found.add(item);
        }
        found.sort(Comparator.comparing(item -> !String.valueOf(item.get("title")).contains(word)));
        return page(req, found);
    }

    public static final long CODE_MILLIS = 5 * 60 * 1000;
    public static final long INVITE_REWARD_CENTS = 200;

    /** A verify code for the phone, valid for five minutes ("sent" by storing it). */
    private synchronized Object sendVerifyCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("手机号不正确");
        }
        table("phone_code").removeIf(row -> phone.equals(row.get("phone")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("phone", phone);
        row.put("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        row.put("expires", System.currentTimeMillis() + CODE_MILLIS);
        table("phone_code").add(row);
        return null;
    }

    /** Binds (or with method=changephone replaces) the user's phone when the code is right. */
    private synchronized Object bindPhone(Request req) {
        Map<String, Object> user = find(table("user"), "user_id", req.get("user_id", ""));
        Map<String, Object> code = find(table("phone_code"), "phone", req.get("phone", ""));
        if (user == null) {
            throw new Refused("请先登录");
        }
        if (code == null || !code.get("code").equals(req.get("obtain")) || number(code.get("expires")) < System.currentTimeMillis()) {
            throw new Refused("验证码不正确");
        }
        if (!String.valueOf(user.get("phone")).isEmpty() && !"changephone".equals(req.get("method"))) {
            throw new Refused("已绑定手机");
        }
        table("phone_code").remove(code);
        user.put("phone", req.get("phone"));
        return user;
    }

    /**
     * Binds the inviter's code once: not an unknown code, not the user's own. The user gets the
     * reward (a type-20 row) and becomes a downline of the inviter.
     */
    private synchronized Map<String, Object> bindInviteCode(String userId, String code) {
        Map<String, Object> user = find(table("user"), "user_id", userId);
        Map<String, Object> inviter = code.isEmpty() ? null : find(table("user"), "invitation_code", code);
        if (user == null) {
            throw new Refused("请先登录");
        }
        if (!String.valueOf(user.get("friend_code")).isEmpty()) {
            throw new Refused("已绑定过邀请码");
        }
        if (inviter == null) {
            throw new Refused("邀请码不存在");
        }
        if (inviter == user) {
            throw new Refused("不能绑定自己的邀请码");
        }
        user.put("friend_code", code);
        user.put("bind_time", now());
        book(userId, 20, INVITE_REWARD_CENTS, "邀请奖励");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("money", INVITE_REWARD_CENTS / 100.0);
        return data;
    }

    /**
     * The session user's friends: method=select lists those who bound the user's code, add binds
     * a code for the session user, get sums them up.
     */
    private Object userFriend(Request req) {
        Map<String, Object> user = find(table("user"), "user_id", sessionUser(req));
        String code = String.valueOf(user.get("invitation_code"));
        List<Map<String, Object>> friends = new ArrayList<>();
        for (Map<String, Object> row : table("user")) {
            if (!code.isEmpty() && code.equals(String.valueOf(row.get("friend_code")))) {
                Map<String, Object> friend = new LinkedHashMap<>();
                friend.put("user_id", row.get("user_id"));
                friend.put("name", row.get("name"));
                friend.put("icon", row.get("icon_url"));
                friend.put("create_time", row.get("bind_time"));
                friends.add(friend);
            }
        }
        switch (req.get("method", "")) {
            case "add":
                bindInviteCode(String.valueOf(user.get("user_id")), req.get("code", ""));
                return null;
            case "get":
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("friend_money", friends.size() * INVITE_REWARD_CENTS);
                data.put("friend_num", (long) friends.size());
                data.put("friend_code", user.get("friend_code"));
                data.put("code", code);
                return data;
            default:
                return page(req, friends);
        }
    }

    /** The short link of a long one: the same long link always gets the same short link. */
    private synchronized List<Map<String, Object>> shortLink(String longLink) {
        Map<String, Object> link = find(table("short_link"), "long_link", longLink);
        if (link == null) {
            link = new LinkedHashMap<>();
            link.put("long_link", longLink);
            link.put("short_link", "http://localhost:" + server.getAddress().getPort() + "/s/" + Long.toString(nextId(), 36));
            table("short_link").add(link);
        }
        return java.util.Collections.singletonList(link);
    }

    /** The user's ledger as the coupon side sees it: money in yuan, newest first. */
    private List<Map<String, Object>> ledgerYuan(String user) {
        if (user.isEmpty()) {
            throw new Refused("请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : rowsOf("income", user)) {
            Map<String, Object> item = new LinkedHashMap<>(row);
            item.put("money", number(row.get("value")) / 100);
            rows.add(item);
        }
        return rows;
    }

    /**
     * A rebate application for an order: accepted (status 0) when the order is bound to the user
     * and not applied for yet, refused (status 2) with the reason otherwise.
     */
    private synchronized Map<String, Object> applyRebate(Request req) {
        String user = req.get("user_id", "");
        String order = req.get("order_num", "");
        Map<String, Object> bound = find(table("bound_order"), "order_num", order);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", nextId());
        record.put("user_id", user);
        record.put("order_num", order);
        record.put("icon_url", "");
        record.put("goods_name", "");
        record.put("goods_price", 0.0);
        record.put("create_time", now());
        record.put("update_time", now());
        record.put("status", 0L);
        record.put("app_key", req.get("appKey", ""));
        record.put("failure_info", "");
        if (bound == null || !user.equals(String.valueOf(bound.get("user_id")))) {
            record.put("status", 2L);
            record.put("failure_info", "订单不存在");
        } else if (find(table("rebate"), "order_num", order) != null) {
            record.put("status", 2L);
            record.put("failure_info", "订单已申请");
        } else {
            table("rebate").add(record);
        }
        return record;
    }

    /** An exchange product with its details and its prices. */
    private Map<String, Object> product(String id) {
        Map<String, Object> found = find(table("product"), "id", id);
        if (found == null) {
            throw new Refused("商品不存在");
        }
        Map<String, Object> product = new LinkedHashMap<>(found);
        List<Map<String, Object>> formats = new ArrayList<>();
        for (Map<String, Object> format : table("format")) {
            if (id.equals(String.valueOf(format.get("product_id")))) {
                formats.add(format);
            }
        }
        product.put("format_list", formats);
        return product;
    }

    /**
     * An exchange of the session user: the price is taken from the balance (a negative type-30
     * row) and the order waits for review (审核中).
     */
    private synchronized Map<String, Object> exchangeOrder(Request req) {
        String user = sessionUser(req);
        Map<String, Object> format = find(table("format"), "id", req.get("product_formatId", ""));
        if (format == null) {
            throw new Refused("规格不存在");
        }
        long price = Math.round(number(format.get("pay_price")) * 100);
        if (balanceCents(user) < price) {
            throw new Refused("余额不足");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", nextId());
        order.put("user_id", user);
        order.put("status", "审核中");
        order.put("order_time", now().substring(0, 19));
        order.put("order_finish_time", "");
        order.put("fail_reason", "");
        order.put("product_format", "兑换" + format.get("name"));
        order.put("address", req.get("number", "") + " " + req.get("pay_name", ""));
        table("exchange_order").add(0, order);
        book(user, 30, -price, "兑换" + format.get("name"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("value", number(format.get("pay_price")));
        return data;
    }

    /** Binds the paid orders ("[1, 2]") to the user, for rebates. */
    private synchronized Object bindOrders(Request req) {
        String user = req.get("user_id", "");
        if (user.isEmpty()) {
            throw new Refused("请先登录");
        }
        for (String order : req.get("order_num", "").replaceAll("[\\[\\] ]", "").split(",")) {
            if (!order.isEmpty() && find(table("bound_order"), "order_num", order) == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", user);
                row.put("taobao_id", req.get("taobao_id", ""));
                row.put("order_num", order);
                table("bound_order").add(row);
            }
        }
        return null;
    }

    /** Stores one row for each item of the comma lists itemid, timestamp and rec_requestid. */
    private synchronized Object recordActions(Request req) {
        String[] items = req.get("itemid", "").split(",");
        String[] times = req.get("timestamp", "").split(",", -1);
        String[] requests = req.get("rec_requestid", "").split(",", -1);
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", req.get("userid", ""));
            row.put("itemid", items[i]);
            row.put("action_type", req.get("action_type", ""));
            row.put("timestamp", i < times.length ? times[i] : "");
            row.put("rec_requestid", i < requests.length ? requests[i] : "");
            table("user_action").add(row);
        }
        return null;
    }

    /** the rows of a table, for tests that check what the app stored */
    public List<Map<String, Object>> rows(String name) {
        return new ArrayList<>(table(name));
    }

    private Object shopShare(Request req) {
        String user = req.get("user_id", "");
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> o : table("share_order")) {
            if (user.equals(String.valueOf(o.get("user_id")))
                    && (req.get("status") == null || req.get("status").equals(String.valueOf(o.get("status"))))) {
                orders.add(o);
            }
        }
        if ("getShareMoneyAndNum".equals(req.get("method"))) {
            if (user.isEmpty()) {
                throw new Refused("请先登录");
            }
            double money = 0;
            for (Map<String, Object> o : orders) {
                money += number(o.get("share_money"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("num", (long) orders.size());
            data.put("share_money", money);
            return data;
        }
        return page(req, orders);
    }

    /** The Taobao identity the app signed in with becomes (or finds) a user; a session cookie follows. */
    private Map<String, Object> login(Request req) {
        String taobao = req.get("taobao_id", "");
        if (taobao.isEmpty()) {
            throw new Refused("缺少淘宝账号");
        }
        Map<String, Object> user = find(table("user"), "taobao_id", taobao);
        if (user == null) {
            String id;
            do {
                id = String.valueOf(nextId());
            } while (find(table("user"), "user_id", id) != null);
            user = new LinkedHashMap<>();
            user.put("user_id", id);
            user.put("taobao_id", taobao);
            user.put("phone", "");
            user.put("invitation_code", "");
            user.put("friend_code", "");
            table("user").add(user);
        }
        for (String key : new String[] {"name", "icon_url"}) {
            if (!req.get(key, "").isEmpty()) {
                user.put(key, req.get(key));
            }
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, String.valueOf(user.get("user_id")));
        req.setCookie = "session=" + token + "; Path=/";
        return user;
    }

    /** The session user's income (method=select) or its totals per type (method=getvalue), in cents. */
    private Object myIncome(Request req) {
        List<Map<String, Object>> mine = rowsOf("income", sessionUser(req));
        if ("getvalue".equals(req.get("method"))) {
            Map<String, Long> totals = new LinkedHashMap<>();
            for (Map<String, Object> row : mine) {
                totals.merge(String.valueOf(row.get("type")), (long) number(row.get("value")), Long::sum);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            totals.forEach((type, value) -> {
                Map<String, Object> total = new LinkedHashMap<>();
                total.put("type", type);
                total.put("value", value);
                data.add(total);
            });
            return data;
        }
        return page(req, mine);
    }

    private Map<String, Object> sessionUserRow(Request req) {
        return find(table("user"), "user_id", sessionUser(req));
    }

    /** Entry lists by id ("6,31"): {"6":[entry...],...}; filter settings go in "settings". */
    private Map<String, Object> entries(Request req) {
        Map<String, Object> lists = new LinkedHashMap<>();
        for (String id : req.get("id", "").split(",")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : table("entry")) {
                if (id.equals(String.valueOf(row.get("list")))) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    Map<String, Object> settings = new LinkedHashMap<>();
                    row.forEach((k, v) -> {
                        if (k.equals("day") || k.equals("launchFrom") || k.startsWith("everyday")) {
                            settings.put(k, String.valueOf(v));
                        } else if (!k.equals("list")) {
                            entry.put(k, v);
                        }
                    });
                    entry.put("settings", settings);
                    list.add(entry);
                }
            }
            lists.put(id, list);
        }
        return lists;
    }

    private Map<String, Object> hotWords() {
        List<Object> words = new ArrayList<>();
        for (Map<String, Object> row : table("hot_word")) {
            words.add(row.get("word"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hot_words", words);
        return data;
    }

    /** The activity messages to the user after the given time, and the time now. */
    private Map<String, Object> activityMsgs(Request req) {
        String user = req.get("user_id", "");
        String since = req.get("time", "");
        List<Map<String, Object>> msgs = new ArrayList<>();
        for (Map<String, Object> row : table("activity_msg")) {
            if (user.equals(String.valueOf(row.get("user_id"))) && String.valueOf(row.get("time")).compareTo(since) > 0) {
                msgs.add(message(row));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        data.put("msgs", msgs);
        return data;
    }

    /** The push messages waiting for the user; each is handed out once. */
    private synchronized List<Map<String, Object>> pushMsgs(String user) {
        List<Map<String, Object>> msgs = new ArrayList<>();
        table("push").removeIf(row -> {
            if (user.equals(String.valueOf(row.get("user_id")))) {
                msgs.add(message(row));
                return true;
            }
            return false;
        });
        return msgs;
    }

    /** Queues a push message for a user (dowhat, content as JSON text). */
    public void push(String user, String dowhat, String content) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user);
        row.put("dowhat", dowhat);
        row.put("content", content);
        synchronized (this) {
            table("push").add(row);
        }
    }

    private static Map<String, Object> message(Map<String, Object> row) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("dowhat", row.get("dowhat"));
        msg.put("content", row.get("content"));
        return msg;
    }

    /**
     * Cash-out of the session user (cents): add checks the balance, stores the request as pending
     * (status 0) and books a negative type-30 row; select lists the requests, newest first.
     */
    private synchronized Object myExchange(Request req) {
        String user = sessionUser(req);
        if ("add".equals(req.get("method"))) {
            long value = Long.parseLong(req.get("value", "0"));
            if (value <= 0 || req.get("account", "").isEmpty()) {
                throw new Refused("提现信息不完整");
            }
            if (balanceCents(user) < value) {
                throw new Refused("余额不足");
            }
            Map<String, Object> exchange = new LinkedHashMap<>();
            exchange.put("id", nextId());
            exchange.put("user_id", user);
            exchange.put("value", value);
            exchange.put("type", req.get("type", "10"));
            exchange.put("account", req.get("account"));
            exchange.put("ac_name", req.get("ac_name", ""));
            exchange.put("status", 0L);
            exchange.put("create_time", now());
            table("exchange").add(0, exchange);
            book(user, 30, -value, "提现");
            return exchange;
        }
        return page(req, rowsOf("exchange", user));
    }

    /** The session user's collections: add (once per coll_id), del, select (newest first). */
    private synchronized Object myCollections(Request req) {
        String user = sessionUser(req);
        List<Map<String, Object>> mine = rowsOf("collection", user);
        Map<String, Object> same = null;
        for (Map<String, Object> row : mine) {
            if (String.valueOf(row.get("coll_id")).equals(req.get("coll_id"))) {
                same = row;
            }
        }
        switch (req.get("method", "select")) {
            case "add":
                if (same == null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user_id", user);
                    for (String key : new String[] {"coll_id", "coll_icon", "coll_title", "coll_url", "module_key"}) {
                        row.put(key, req.get(key, ""));
                    }
                    table("collection").add(0, row);
                }
                return null;
            case "del":
                table("collection").remove(same);
                return null;
            default:
                return page(req, mine);
        }
    }

    /** Comments of a source: add stores one for the session user, select lists them newest first. */
    private synchronized Object comments(Request req) {
        if ("add".equals(req.get("method"))) {
            Map<String, Object> user = find(table("user"), "user_id", sessionUser(req));
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", String.valueOf(nextId()));
            comment.put("user_name", user.get("name"));
            for (String key : new String[] {"src_id", "text", "image", "at_id", "at_name"}) {
                comment.put(key, req.get(key, ""));
            }
            comment.put("score", Long.parseLong(req.get("score", "0")));
            comment.put("create_time", now());
            table("comment").add(0, comment);
            return comment;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table("comment")) {
            if (String.valueOf(row.get("src_id")).equals(req.get("src_id"))) {
                found.add(row);
            }
        }
        return page(req, found);
    }

    private long balanceCents(String user) {
        long balance = 0;
        for (Map<String, Object> row : rowsOf("income", user)) {
            balance += (long) number(row.get("value"));
        }
        return balance;
    }

    /** one row of the user's ledger, in cents, newest first */
    private void book(String user, int type, long value, String explain) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", nextId());
        row.put("user_id", user);
        row.put("type", (long) type);
        row.put("value", value);
        row.put("explain", explain);
        row.put("create_time", now());
        table("income").add(0, row);
    }

    private List<Map<String, Object>> rowsOf(String table, String user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (user.equals(String.valueOf(row.get("user_id")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").format(new java.util.Date());
    }

    // ---------------------------------------------------------------- helpers

    private String sessionUser(Request req) {
        String user = req.session == null ? null : sessions.get(req.session);
        if (user == null) {
            throw new Refused("请先登录");
        }
        return user;
    }

    private synchronized long nextId() {
        return nextId++;
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String field, String value) {
        for (Map<String, Object> row : rows) {
            if (value.equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    private static double number(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    /** One page of the rows: page from start_page, startPage or page (from 1), size from size or count. */
    private static List<Map<String, Object>> page(Request req, List<Map<String, Object>> rows) {
        int page = Integer.parseInt(req.get("start_page", req.get("startPage", req.get("page", "1"))));
        int size = Integer.parseInt(req.get("size", req.get("count", "20")));
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static String envelope(String status, String message, Object data) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("status", status);
        e.put("message", message);
        e.put("data", data);
        return json(e);
    }

    static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }
}
