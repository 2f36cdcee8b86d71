/*
 * Stand-in for the app's news portal server (port 8081, paths under /hn/) and for the Baidu weather API
 * (/telematics/v3/weather), neither of which can be had here. The app reaches it through the JVM proxy
 * settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>; every request is answered by its path,
 * whatever the host. State is held in memory, seeded from /portal/seed.json on the classpath; files under
 * /hn/static/ come from /portal/static/. Mail is not sent: it is printed and kept in the outbox.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

public class PortalServer {
    static final String STATIC = "http://app.news-portal.example:8081/hn/static/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    final Map<String, Object> db;
    final Map<String, String> sessions = new HashMap<>();
    public final List<String> outbox = new ArrayList<>();
    final HttpServer http;
    final Random random = new Random();

    public static void main(String[] args) throws IOException {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("portal: listening on 127.0.0.1:" + s.port());
    }

    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    @SuppressWarnings("unchecked")
    PortalServer(int port) throws IOException {
        try (InputStream in = PortalServer.class.getResourceAsStream("/portal/seed.json")) {
            db = (Map<String, Object>) new Json(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    void handle(HttpExchange x) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        try {
            String path = x.getRequestURI().getPath(), sid = null;
            int j = path.toLowerCase().indexOf(";jsessionid=");
            if (j >= 0) {
                sid = path.substring(j + 12);
                path = path.substring(0, j);
            }
            Map<String, String> p = new HashMap<>();
            form(p, x.getRequestURI().getRawQuery());
            form(p, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object r;
            synchronized (this) {
                r = route(x, path, p, session(x, p, sid));
            }
            if (r instanceof String) {
                type = "text/html;charset=UTF-8";
                body = ((String) r).getBytes(StandardCharsets.UTF_8);
            } else if (r instanceof byte[]) {
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                body = (byte[]) r;
            } else if (r == null) {
                status = 404;
                body = json(m("success", false, "result", false, "msg", "not found", "data", "")).getBytes(StandardCharsets.UTF_8);
            } else {
                body = json(r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = json(m("success", false, "result", false, "msg", String.valueOf(e), "data", "")).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    String session(HttpExchange x, Map<String, String> p, String sid) {
        List<String> ids = new ArrayList<>(Arrays.asList(sid, p.get("sessionId"), p.get("SESSIONID"), p.get("jsessionid")));
        for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) ids.add(c.substring(c.indexOf('=') + 1).trim());
        for (String id : ids) if (id != null && sessions.containsKey(id)) return id;
        return null;
    }

    Object route(HttpExchange x, String path, Map<String, String> p, String sid) throws Exception {
        Map<String, Object> u = sid == null ? null : find("users", "id", sessions.get(sid));
        if (path.startsWith("/hn/static/")) {
            if (path.contains("..")) return null;
            try (InputStream in = PortalServer.class.getResourceAsStream("/portal/static/" + path.substring(11))) {
                return in == null ? null : in.readAllBytes();
            }
        }
        if (path.equals("/telematics/v3/weather")) return weather(p.getOrDefault("location", ""));
        if (path.equals("/partyNewsApp/public/wapDownload"))
            return "<html><body><h3>文昌新闻客户端</h3><a href=\"" + s(obj("version").get("url")) + "\">下载安装</a></body></html>";
        if (!path.startsWith("/hn/")) return null;
        String api = path.substring(4);
        switch (api) {
            case "app/share": {
                Map<String, Object> n = find("news", "id", p.get("newsId"));
                return n == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + n.get("title") + "</title></head><body><h3>" + n.get("title") + "</h3>" + n.get("content") + "</body></html>";
            }
            case "app/getCarousel":
                return ok(page(sort(table("carousel"), "showNo", "asc"), "1", p.get("pageSize")));
            case "app/getColumn": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : sort(where("columns", "parent", p.getOrDefault("colId", "")), "showNo", "asc"))
                    out.add(m("picture", c.get("picture"), "areaNo", "6", "name", c.get("name"), "isRoot", where("columns", "parent", s(c.get("colId"))).isEmpty(),
                            "showNo", c.get("showNo"), "colId", c.get("colId"), "enCode", c.get("enCode"), "layoutNo", c.get("layoutNo")));
                return ok(out);
            }
            case "app/getAdvert":
                return ok(table("adverts"));
            case "app/appIndex": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> n : page(newest(filter("news", n -> !n.containsKey("orderNo"))), p.get("pageNo"), p.get("pageSize"))) {
                    Map<String, Object> item = item(n);
                    List<Object> other = new ArrayList<>();
                    String first = s(n.get("columns")).split(",")[0];
                    for (Map<String, Object> o : newest(filter("news", o -> o != n && !o.containsKey("orderNo") && cols(o).contains(first))))
                        if (other.size() < 2) other.add(m("id", o.get("id"), "title", o.get("title"), "brief", o.get("brief")));
                    List<String> names = new ArrayList<>(), tops = new ArrayList<>();
                    for (String c : cols(n)) {
                        Map<String, Object> col = find("columns", "colId", c);
                        names.add(s(col.get("name")));
                        while (!s(col.get("parent")).isEmpty()) col = find("columns", "colId", s(col.get("parent")));
                        if (!tops.contains(s(col.get("name")))) tops.add(s(col.get("name")));
                    }
                    item.putAll(m("otherNews", other, "columnNames", String.join(",", names), "fcolumnNames", String.join(",", tops)));
                    out.add(item);
                }
                return ok(out);
            }
            case "app/getNewsList": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> n : page(newest(filter("news", n -> cols(n).contains(p.get("colId")))), p.get("pageNo"), p.get("pageSize"))) {
                    Map<String, Object> item = item(n);
                    item.put("id", Long.parseLong(s(n.get("id"))));
                    out.add(item);
                }
                return ok(out);
            }
            case "app/getNews": {
                Map<String, Object> n = find("news", "id", p.get("newsId"));
                if (n == null) return fail("新闻不存在");
                Map<String, Object> c = u == null ? null : first(filter("collects", r -> r.get("userId").equals(u.get("id")) && r.get("newsId").equals(n.get("id"))));
                Map<String, Object> d = item(n);
                d.putAll(m("canComment", Integer.parseInt(s(n.getOrDefault("canComment", "1"))), "hasCollect", c != null, "collectId", c == null ? "" : c.get("id"),
                        "content", n.get("content"), "author", n.get("author"), "source", n.get("source"), "isShare", n.getOrDefault("isShare", true),
                        "colName", find("columns", "colId", cols(n).get(0)).get("name"), "externLink", n.getOrDefault("externLink", "")));
                return ok(d);
            }
            case "app/getComment":
            case "app/getMyComment": {
                boolean mine = api.equals("app/getMyComment");
                if (mine && u == null) return fail("请先登录");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : page(sort(filter("comments", c -> mine ? c.get("userId").equals(u.get("id")) : c.get("newsId").equals(p.get("newsId"))), "id", "desc"), p.get("pageNo"), p.get("pageSize"))) {
                    Map<String, Object> n = find("news", "id", s(c.get("newsId")));
                    out.add(m("id", c.get("id"), "title", c.get("title"), "content", c.get("content"), "sendTime", c.get("sendTime"), "userName", c.get("userName"),
                            "newsId", c.get("newsId"), "newsTitle", n.get("title"), "newsType", n.get("newsType")));
                }
                return ok(out);
            }
            case "app/saveComment": {
                Map<String, Object> n = find("news", "id", p.get("newsId"));
                if (u == null) return fail("请先登录");
                if (n == null) return fail("新闻不存在");
                if (p.getOrDefault("content", "").isBlank()) return fail("评论内容不能为空");
                add("comments", m("newsId", n.get("id"), "title", s(p.get("title")), "content", p.get("content"), "sendTime", now(), "userId", u.get("id"), "userName", show(u)));
                return ok("评论成功");
            }
            case "app/saveCollect": {
                Map<String, Object> n = find("news", "id", p.get("newsId"));
                if (u == null) return fail("请先登录");
                if (n == null) return fail("新闻不存在");
                Map<String, Object> c = first(filter("collects", r -> r.get("userId").equals(u.get("id")) && r.get("newsId").equals(n.get("id"))));
                if (c == null) c = add("collects", m("userId", u.get("id"), "newsId", n.get("id"), "regTime", now()));
                return ok(c.get("id"));
            }
            case "app/delCollect": {
                if (u == null) return fail("请先登录");
                boolean gone = table("collects").removeIf(r -> r.get("userId").equals(u.get("id")) && r.get("newsId").equals(p.get("newsId")));
                return m("success", gone, "data", gone ? "删除成功" : "未收藏该新闻");
            }
            case "app/listCollect": {
                if (u == null) return fail("请先登录");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : page(sort(filter("collects", r -> r.get("userId").equals(u.get("id"))), "id", "desc"), p.get("pageNo"), p.get("pageSize"))) {
                    Map<String, Object> n = find("news", "id", s(c.get("newsId")));
                    out.add(m("id", c.get("id"), "title", n.get("title"), "newsId", c.get("newsId"), "regTime", c.get("regTime"), "newsType", n.get("newsType")));
                }
                return ok(out);
            }
            case "column/countComment":
                return m("success", true, "result", true, "msg", "", "data", "" + where("comments", "newsId", s(p.get("newsId"))).size());
            case "appUser/register": {
                String email = p.getOrDefault("email", "").trim(), nick = p.getOrDefault("nickName", "").trim(), mobile = p.getOrDefault("mobile", "").trim();
                if (email.isEmpty() || p.getOrDefault("password", "").isEmpty()) return res(false, "邮箱和密码不能为空");
                if (user(email) != null) return res(false, "该邮箱已注册");
                if (!nick.isEmpty() && user(nick) != null) return res(false, "该昵称已被使用");
                if (!mobile.isEmpty() && user(mobile) != null) return res(false, "该手机号已注册");
                add("users", m("email", email, "nickName", nick, "mobile", mobile, "password", p.get("password").toLowerCase(), "tempPass", "0",
                        "loginType", "", "thirdId", "", "regTime", now()));
                return res(true, "注册成功");
            }
            case "login": {
                Map<String, Object> v = user(p.getOrDefault("loginName", "").trim());
                if (v == null || !s(v.get("password")).equalsIgnoreCase(p.getOrDefault("password", ""))) return res(false, "用户名或密码错误");
                return login(x, v);
            }
            case "thirdLogin": {
                String type = p.getOrDefault("loginType", ""), id = p.getOrDefault("userId", "");
                if (type.isEmpty() || id.isEmpty() || id.equals("null")) return res(false, "第三方账号信息不完整");
                Map<String, Object> v = first(filter("users", r -> r.get("loginType").equals(type) && r.get("thirdId").equals(id)));
                if (v == null) v = add("users", m("email", "", "nickName", "", "mobile", "", "password", "", "tempPass", "0", "loginType", type, "thirdId", id, "regTime", now()));
                return login(x, v);
            }
            case "appUser/resetPassword": {
                Map<String, Object> v = first(filter("users", r -> s(r.get("email")).equalsIgnoreCase(p.getOrDefault("email", "").trim())));
                if (v == null || p.getOrDefault("email", "").isBlank()) return res(false, "该邮箱未注册");
                String temp = String.format("%06d", random.nextInt(1000000));
                v.put("password", md5(temp));
                v.put("tempPass", "1");
                mail(s(v.get("email")), "您的临时密码是 " + temp + "，登录后请修改密码。");
                return res(true, "临时密码已发送到您的邮箱，请查收。");
            }
            case "appUser/changePassword": {
                if (u == null) return res(false, "用户未登录");
                if (!s(u.get("password")).equalsIgnoreCase(p.getOrDefault("password", ""))) return res(false, "原密码错误");
                if (p.getOrDefault("newPassword", "").isEmpty()) return res(false, "新密码不能为空");
                u.put("password", p.get("newPassword").toLowerCase());
                u.put("tempPass", "0");
                return res(true, "密码修改成功");
            }
            case "user/loginOut":
                if (sid != null) sessions.remove(sid);
                return ok("退出成功");
            case "checkUserOnline":
                return res(u != null, u != null ? "在线" : "用户未登录");
            case "user/saveOpinion":
                if (u == null) return fail("请先登录");
                add("opinions", m("userId", u.get("id"), "content", s(p.get("content")), "areaNo", s(p.get("areaNo")), "time", now()));
                return ok("反馈成功");
            case "advice/listDepts": {
                String like = p.getOrDefault("search_LIKE_deptName", ""), area = p.getOrDefault("search_EQ_areaNo", "");
                List<Map<String, Object>> l = filter("depts", d -> s(d.get("deptName")).contains(like) && (area.isEmpty() || area.equals(d.get("areaNo"))));
                return res(true, "", "Total", l.size(), "Rows", page(sort(l, p.get("sortname"), p.get("sortorder")), p.get("page"), p.get("pagesize")));
            }
            case "sys/getDict": {
                Object d = obj("dict").get(p.getOrDefault("groupCode", ""));
                return d == null ? res(false, "字典不存在", "data", m()) : res(true, "", "data", d);
            }
            case "advice/saveAdvice": {
                if (u == null) return res(false, "用户未登录");
                if (p.getOrDefault("title", "").isBlank() || p.getOrDefault("content", "").isBlank()) return res(false, "标题和内容不能为空");
                Map<String, Object> dept = find("depts", "id", p.get("adviceDept.id"));
                add("advices", m("userId", u.get("id"), "deptId", dept == null ? "" : dept.get("id"), "title", p.get("title"), "content", p.get("content"),
                        "type", s(p.get("type")), "userName", s(p.get("userName")), "userPhone", s(p.get("userPhone")), "userEmail", s(p.get("userEmail")),
                        "adviceTime", now(), "areaNo", s(p.get("areaNo")), "status", "1"));
                return res(true, "提交成功");
            }
            case "advice/listAdvices": {
                boolean mine = "true".equals(p.get("isMyAdvice"));
                if (mine && u == null) return res(false, "用户未登录", "Total", 0, "Rows", List.of());
                String area = p.getOrDefault("search_EQ_areaNo", "");
                int gt = num(p.get("search_GT_status"), -1);
                List<Map<String, Object>> l = filter("advices", a -> (!mine || a.get("userId").equals(u.get("id"))) && (area.isEmpty() || area.equals(a.get("areaNo")))
                        && Integer.parseInt(s(a.get("status"))) > gt);
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> a : page(sort(l, p.get("sortname"), p.get("sortorder")), p.get("page"), p.get("pagesize"))) {
                    Map<String, Object> d = find("depts", "id", s(a.get("deptId"))), v = find("users", "id", s(a.get("userId")));
                    rows.add(m("id", a.get("id"), "adviceDept", d == null ? "" : m("id", d.get("id"), "deptName", d.get("deptName")),
                            "appUser", v == null ? "" : m("id", v.get("id"), "nickName", show(v)), "title", a.get("title"), "content", a.get("content"),
                            "type", a.get("type"), "userName", a.get("userName"), "userPhone", a.get("userPhone"), "userEmail", a.get("userEmail"),
                            "adviceTime", a.get("adviceTime"), "areaNo", a.get("areaNo"), "status", a.get("status")));
                }
                return res(true, "", "Total", l.size(), "Rows", rows);
            }
            case "advice/getAdviceReply":
                return res(true, "", "data", sort(where("replies", "adviceId", s(p.get("adviceId"))), "id", "asc"));
            case "advice/saveHadView": {
                Map<String, Object> r = find("replies", "id", p.get("replyId"));
                if (r != null) r.put("hadView", "1");
                return res(r != null, r != null ? "" : "回复不存在");
            }
            case "advice/checkHadReply": {
                if (u == null) return res(false, "用户未登录");
                boolean fresh = filter("replies", r -> "0".equals(r.get("hadView")) && u.get("id").equals(find("advices", "id", s(r.get("adviceId"))).get("userId"))).size() > 0;
                return res(true, "", "hasNewReply", fresh);
            }
            case "news/searchGuideByTitle": {
                String t = p.getOrDefault("title", "").trim();
                List<Map<String, Object>> l = filter("news", n -> n.containsKey("orderNo") && s(n.get("title")).contains(t));
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> n : page(sort(l, p.get("sortname"), p.get("sortorder")), p.get("page"), p.get("pagesize")))
                    rows.add(m("id", n.get("id"), "title", n.get("title"), "brief", n.get("brief")));
                return res(true, "", "Total", l.size(), "Rows", rows);
            }
            case "sys/checkUpdate": {
                Map<String, Object> v = obj("version");
                boolean newer = num(p.get("versionNo"), Integer.MAX_VALUE) < Integer.parseInt(s(v.get("versionCode")));
                return res(newer, newer ? "发现新版本" : "已经是最新版本", "data", newer ? v.get("url") : "", "appUpdateDesc", newer ? v.get("desc") : "",
                        "versionName", v.get("versionName"));
            }
            case "sys/getWeatherBg":
                return res(true, "", "data", m("picture", db.get("weatherBg")));
            case "sys/saveBehaviorInfo":
            case "sys/saveDeviceInfo":
            case "sys/crash": {
                Map<String, Object> r = new LinkedHashMap<>(p);
                r.put("time", now());
                add(api.substring(4), r);
                return ok("ok");
            }
            default:
                return null;
        }
    }

    Map<String, Object> item(Map<String, Object> n) {
        List<Object> pics = new ArrayList<>();
        for (Object o : (List<?>) n.getOrDefault("picNews", List.of())) pics.add(new LinkedHashMap<>((Map<?, ?>) o));
        return m("id", n.get("id"), "title", n.get("title"), "brief", n.get("brief"), "picture", n.get("picture"), "stickyStatus", n.getOrDefault("stickyStatus", "0"),
                "columns", n.get("columns"), "beginTime", n.get("beginTime"), "comments", "" + where("comments", "newsId", s(n.get("id"))).size(),
                "newsType", n.get("newsType"), "picNews", pics);
    }

    Map<String, Object> login(HttpExchange x, Map<String, Object> v) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, s(v.get("id")));
        x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        return res(true, "登录成功", "sessionId", sid, "isTempPass", v.get("tempPass"), "showName", show(v));
    }

    Map<String, Object> weather(String loc) {
        LocalDate today = LocalDate.now();
        for (Map<String, Object> w : table("weather")) {
            String city = s(w.get("currentCity"));
            if (loc.isEmpty() || !(city.startsWith(loc) || loc.startsWith(city))) continue;
            List<Object> days = new ArrayList<>();
            List<?> l = (List<?>) w.get("days");
            for (int i = 0; i < l.size(); i++) {
                Map<?, ?> d = (Map<?, ?>) l.get(i);
                // Stored forecasts are relabelled from today onward, so the same weather comes
                // back every day. The Baidu API gives the current forecast instead.
                LocalDate day = today.plusDays(i);
                String date = "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1)
                        + (i == 0 ? day.format(DateTimeFormatter.ofPattern(" MM月dd日")) + " (实时：" + w.get("now") + ")" : "");
                days.add(m("date", date, "dayPictureUrl", STATIC + "images/weather/" + d.get("day") + ".png", "nightPictureUrl", STATIC + "images/weather/" + d.get("night") + ".png",
                        "weather", d.get("weather"), "wind", d.get("wind"), "temperature", d.get("temperature")));
            }
            return m("error", 0, "status", "success", "date", today.toString(), "results", List.of(m("currentCity", city, "pm25", w.get("pm25"), "weather_data", days)));
        }
        return m("error", -3, "status", "No result available", "date", today.toString());
    }

    void mail(String to, String text) {
        outbox.add(to + ": " + text);
        System.out.println("portal: mail to " + to + ": " + text);
    }

    Map<String, Object> user(String name) {
        return name.isEmpty() ? null : first(filter("users", r -> s(r.get("email")).equalsIgnoreCase(name) || name.equals(r.get("mobile")) || name.equals(r.get("nickName"))));
    }

    static String show(Map<String, Object> v) {
        for (String k : new String[]{"nickName", "email", "mobile"}) if (!s(v.get(k)).isEmpty()) return s(v.get(k));
        return "用户" + v.get("id");
    }

    static List<String> cols(Map<String, Object> n) {
        return Arrays.asList(s(n.get("columns")).split(","));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> obj(String name) {
        return (Map<String, Object>) db.get(name);
    }

    List<Map<String, Object>> filter(String t, Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(t)) if (f.test(r)) out.add(r);
        return out;
    }

    List<Map<String, Object>> where(String t, String k, String v) {
        return filter(t, r -> s(r.get(k)).equals(v));
    }

    Map<String, Object> find(String t, String k, String v) {
        return v == null ? null : first(where(t, k, v));
    }

    static Map<String, Object> first(List<Map<String, Object>> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    Map<String, Object> add(String t, Map<String, Object> r) {
        long id = 0;
        for (Map<String, Object> o : table(t)) id = Math.max(id, num(s(o.get("id")), 0));
        Map<String, Object> row = new LinkedHashMap<>(m("id", "" + (id + 1)));
        row.putAll(r);
        table(t).add(row);
        return row;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        l.sort(Comparator.comparing((Map<String, Object> n) -> s(n.getOrDefault("stickyStatus", "0"))).thenComparing(n -> s(n.get("beginTime"))).reversed());
        return l;
    }

    static List<Map<String, Object>> sort(List<Map<String, Object>> l, String key, String order) {
        if (key == null || key.isEmpty()) return l;
        Comparator<Map<String, Object>> c = (a, b) -> {
            String x = s(a.get(key)), y = s(b.get(key));
            return x.matches("-?\\d+") && y.matches("-?\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
        };
        l.sort("desc".equalsIgnoreCase(order) ? c.reversed() : c);
        return l;
    }

    static <T> List<T> page(List<T> l, String no, String size) {
        int n = Math.max(1, num(no, 1)), z = Math.max(1, num(size, 15));
        return l.subList(Math.min(l.size(), (n - 1) * z), Math.min(l.size(), n * z));
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte c : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", c));
        return b.toString();
    }

    static Map<String, Object> ok(Object data) {
        return m("success", true, "data", data);
    }

    static Map<String, Object> fail(String msg) {
        return m("success", false, "data", msg);
    }

    static Map<String, Object> res(boolean ok, String msg, Object... more) {
        Map<String, Object> r = m("result", ok, "msg", msg);
        r.putAll(m(more));
        return r;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            for (Object e : (Collection<?>) o) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(b, e);
            }
            b.append(']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            b.append('"');
        } else {
            b.append(o);
        }
    }

    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) i++;
                else
                    do {
                        if (c == '[') l.add(value());
                        else {
                            ws();
                            String k = (String) value();
                            ws();
                            i++;
                            m.put(k, value());
                        }
                        ws();
                    } while (s.charAt(i++) == ',');
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c))
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("nrtbf".indexOf(c) >= 0) c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                    }
                return b.toString();
            }
            int j = i;
            while (i < s.length() && ",]} \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(j, i);
            return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : t.matches("-?\\d+") ? (Object) Long.parseLong(t) : Double.parseDouble(t);
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
