package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend server: every call of NetworkService.kt, the captcha picture and
 * the agreement page, on the JDK's HTTP server. The state lives in memory, seeded from
 * backend-data.json; every reply is computed from that state and the request. Replies are JSON with
 * "status" (200 on success, another value and a "message" otherwise), always with HTTP 200 so the
 * app reads the message. SMS and captcha codes are printed to the console, since there is no SMS
 * gateway and nobody can read the picture under Robolectric. Nothing gets paid here: the pay calls
 * answer what the payment SDK needs; an order is paid only when the payment provider confirms it
 * (/pay/notify, which the app never calls), or in the seed.
 */
public final class BackendServer {
    // The base URL and the log are kept as system properties: Robolectric's sandbox loads its own
    // copy of this class, and every copy must see the one server of the JVM and its log.
    private static final String URL_KEY = "stubserver.baseurl", LOG_KEY = "stubserver.log";
    /** Comma-separated paths answered with 503, as a backend that is down answers them (set by tests). */
    public static final String DOWN_KEY = "stubserver.down";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;

    public static synchronized String start(int port) {
        synchronized (System.getProperties()) {
            String started = System.getProperty(URL_KEY);
            if (started != null) return started;
            System.setProperty("java.awt.headless", "true");
            try {
                BackendServer backend = new BackendServer(loadSeed());
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                http.createContext("/", backend::exchange);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                String base = "http://localhost:" + http.getAddress().getPort();
                System.setProperty(URL_KEY, base);
                return base;
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join();
    }

    /** The SMS and captcha lines printed so far, as a user reads them on the console. */
    public static List<String> logLines() {
        String all = System.getProperty(LOG_KEY, "");
        return all.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(all.split("\n")));
    }

    private static void log(String line) {
        line = "[backend] " + line;
        System.out.println(line);
        synchronized (System.getProperties()) {
            String all = System.getProperty(LOG_KEY, "");
            System.setProperty(LOG_KEY, all.isEmpty() ? line : all + "\n" + line);
        }
    }

    private static Seed loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
        if (in == null) in = new FileInputStream("stubs/server/data/backend-data.json");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Seed.class);
        }
    }

    // ---- state ------------------------------------------------------------------------------

    static final class Seed {
        List<Column> columns; List<Hot> hot; List<String> tags, agreement; List<Bank> banks; List<Vip> vips;
        List<User> users; List<Teacher> teachers; List<Course> courses; List<SeedOrder> orders; List<Cash> cash; List<Link> carts;
        Map<String, String> areas, pay;
    }
    static final class SeedOrder { String user_id; List<String> course_ids; boolean paid; int attended; }
    static final class Column { String id, name; List<Column> children; }
    static final class Hot { String name; int searches; }
    static final class Bank { String bankname, bankimg = ""; }
    static final class Vip { String id, title, vip_type; BigDecimal price, original_price; }
    static final class User {
        String id, mobile, password, type = "1", realname, sex = "1", sign, image = "", email = "", pronivce_id = "",
                city_id = "", district_id = "", edu_info = "", work_name = "", my_code, vip_type = "0", from_user_id = "0",
                qq_uid, wx_uid, company_name, school_address, introduction, site_num = "1", add_time, frost;
        BigDecimal money = BigDecimal.ZERO;
        Card card;
    }
    static final class Card { String real_name, bank_card_num, bank_type, bank_address; }
    static final class Teacher { String id, school_id, title, discipline, mobile = "", sex = "1", image = ""; }
    static final class Course {
        String id, user_id, title, column_1, column_2, set_type, province, city, district, course_address, end_time,
                introduction, content, image = "", video = "";
        int liulan;
        List<Lesson> lessons;
    }
    static final class Lesson { String id, title, course_time; BigDecimal price; }
    static final class Order {
        String id, order_sn, user_id, vip_id, add_time;
        List<String> course_ids = new ArrayList<>();
        BigDecimal money = BigDecimal.ZERO;
        boolean paid;
    }
    /** One lesson of a course in an order: the ticket shown as a QR code and checked by the school. */
    static final class Detail { String id, order_id, user_id, course_id, lesson_id; boolean attended, reviewed; }
    static final class Review { String id, user_id, course_id, detail_id, content, time; int score; }
    static final class Follow { String id, user_id, atten_user_id, atten_type, add_time; }
    static final class Link { String id, user_id, ref; Link(String id, String user, String ref) { this.id = id; user_id = user; this.ref = ref; } }
    static final class Points { String user_id, title, time; int value; }
    static final class Cash { String user_id, bankname, card, time, status = "1", status_name = "审核中"; BigDecimal money; }
    static final class Article {
        String id, user_id, title, content, is_any, attr, add_time;
        List<String> images;
        Set<String> zans = new HashSet<>(), favs = new HashSet<>();
    }
    static final class Comment {
        String id, article_id, user_id, content, p_comment_id = "0", to_comment_id = "0", add_time;
        Set<String> zans = new HashSet<>();
    }
    static final class Session { String userId, captcha, smsMobile; }

    private final Seed seed;
    private final List<User> users;
    private final List<Course> courses;
    private final List<Order> orders = new ArrayList<>();
    private final List<Detail> details = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Link> carts = new ArrayList<>(), favCourses = new ArrayList<>(), feedback = new ArrayList<>();
    private final List<Points> points = new ArrayList<>();
    private final List<Cash> cash = new ArrayList<>();
    private final List<Article> articles = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Path uploads;
    private int nextId = 1000;

    private BackendServer(Seed seed) throws IOException {
        this.seed = seed;
        users = new ArrayList<>(seed.users);
        courses = new ArrayList<>(seed.courses);
        for (Teacher t : seed.teachers) t.id = newId();
        for (Course c : courses) for (Lesson l : c.lessons) l.id = newId();
        for (SeedOrder so : seed.orders) {
            Order o = newOrder(user(so.user_id), so.course_ids);
            o.paid = so.paid;
            for (Detail d : details) if (d.order_id.equals(o.id) && so.attended > 0) { d.attended = true; so.attended--; }
        }
        // Cart rows of the seed, such as a course that ended after it was put in the cart.
        for (Link c : seed.carts) carts.add(new Link(newId(), c.user_id, c.ref));
        if (seed.cash != null) cash.addAll(seed.cash);
        uploads = Files.createTempDirectory("backend-uploads");
        routes();
    }

    private String newId() { return String.valueOf(nextId++); }

    // ---- HTTP plumbing ----------------------------------------------------------------------

    interface Route { Object answer(Req r) throws IOException; }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static Fail fail(String message) { return new Fail(500, message); }

    /** A non-JSON answer (picture, page, uploaded file). */
    static final class Raw {
        final int code; final String type; final byte[] bytes;
        Raw(int code, String type, byte[] bytes) { this.code = code; this.type = type; this.bytes = bytes; }
    }

    static final class Part { String name, filename; byte[] bytes; }

    /** One request: its parameters (query and multipart text parts), files, and session. */
    final class Req {
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        final String host;

        Req(HttpExchange ex) throws IOException {
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            host = "http://" + (hostHeader != null ? hostHeader : "localhost:" + ex.getLocalAddress().getPort());
            form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (type != null && type.startsWith("multipart/form-data")) {
                for (Part p : multipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""))) {
                    if (p.filename == null) add(p.name, new String(p.bytes, StandardCharsets.UTF_8));
                    else files.put(p.name, p);
                }
            }
        }

        private void form(String encoded) {
            if (encoded != null) for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void add(String key, String value) { params.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }

        String p(String key) { List<String> v = params.get(key); return v == null ? "" : v.get(0).trim(); }

        List<String> all(String key) { return params.getOrDefault(key, Collections.<String>emptyList()); }

        int page() { try { return Math.max(1, Integer.parseInt(p("page"))); } catch (NumberFormatException e) { return 1; } }

        Session session() {
            Session s = sessions.get(p("token"));
            if (s == null) throw fail("会话已失效，请重新打开应用");
            return s;
        }

        User viewer() { Session s = sessions.get(p("token")); return s == null || s.userId == null ? null : user(s.userId); }

        User me() {
            User u = viewer();
            if (u == null) throw new Fail(401, "请先登录");
            return u;
        }

        String url(String path) { return path == null || path.isEmpty() || path.startsWith("http") ? path : host + path; }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                Route route = routes.get(path);
                if (Arrays.asList(System.getProperty(DOWN_KEY, "").split(",")).contains(path)) out = new Raw(503, "text/plain; charset=utf-8", new byte[0]);
                else if (path.startsWith("/upload/")) out = uploaded(path.substring(8));
                else if (route == null) out = new Raw(404, "text/plain; charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
                else {
                    try { out = route.answer(r); } catch (Fail f) { out = m("status", f.status, "message", f.getMessage()); }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = m("status", 500, "message", "服务器错误");
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.bytes); }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = headerValue(head, "name");
            p.filename = headerValue(head, "filename");
            p.bytes = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.add(p);
            at = next;
        }
        return parts;
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- reply helpers ----------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> map = m("status", 200, "message", message);
        map.putAll(m(kv));
        return map;
    }

    /** One page of rows, with the page block the beans read (count, currPage, ...). */
    static <T> Map<String, Object> paged(List<T> all, int page, Function<T, Object> row) {
        int from = Math.min((page - 1) * PAGE_SIZE, all.size()), to = Math.min(from + PAGE_SIZE, all.size());
        List<Object> list = all.subList(from, to).stream().map(row).collect(Collectors.toList());
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return m("list", list, "page", m("count", all.size(), "showPages", 5, "currPage", page, "subPages", PAGE_SIZE, "countPages", pages));
    }

    static <T> List<T> where(List<T> all, Predicate<T> test) { return all.stream().filter(test).collect(Collectors.toList()); }

    static <T> List<T> newestFirst(List<T> list) { List<T> copy = new ArrayList<>(list); Collections.reverse(copy); return copy; }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal amount(String s) {
        try { return new BigDecimal(s); } catch (NumberFormatException e) { throw fail("金额有误"); }
    }

    static String digits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(RND.nextInt(10)); return b.toString(); }

    static String hex(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); return toHex(b); }

    static String toHex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    static String digest(String algorithm, String text) {
        try { return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    static String require(String value, String message) { if (value.isEmpty()) throw fail(message); return value; }

    static String mask(String mobile) { return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile; }

    /** Comma-joined pictures as the list the beans read; "" gives [""], as the app expects. */
    static List<String> pictures(Req r, String joined) {
        List<String> list = new ArrayList<>();
        for (String s : (joined == null ? "" : joined).split(",", -1)) list.add(r.url(s));
        return list;
    }

    // ---- lookups ----------------------------------------------------------------------------

    User user(String id) { for (User u : users) if (u.id.equals(id)) return u; return null; }

    User userBy(Predicate<User> test) { for (User u : users) if (test.test(u)) return u; return null; }

    boolean isSchool(User u) { return u != null && "3".equals(u.type) && u.company_name != null; }

    Course course(String id) {
        for (Course c : courses) if (c.id.equals(id)) return c;
        throw fail("课程不存在");
    }

    Lesson lesson(String id) { for (Course c : courses) for (Lesson l : c.lessons) if (l.id.equals(id)) return l; return null; }

    Order order(String id) { for (Order o : orders) if (o.id.equals(id)) return o; return null; }

    Article article(String id) {
        for (Article a : articles) if (a.id.equals(id)) return a;
        throw fail("问答不存在");
    }

    Comment comment(String id) { for (Comment c : comments) if (c.id.equals(id)) return c; return null; }

    boolean expired(Course c) { return LocalDate.parse(c.end_time).isBefore(LocalDate.now()); }

    BigDecimal price(Course c) { return c.lessons.stream().map(l -> l.price).reduce(BigDecimal.ZERO, BigDecimal::add); }

    String school(Course c) { return user(c.user_id).company_name; }

    int jifen(User u) { return points.stream().filter(p -> p.user_id.equals(u.id)).mapToInt(p -> p.value).sum(); }

    Follow follow(User from, String type, String to) {
        for (Follow f : follows) if (f.user_id.equals(from.id) && f.atten_type.equals(type) && f.atten_user_id.equals(to)) return f;
        return null;
    }

    String area(String id) { return seed.areas.getOrDefault(id, ""); }

    void addPoints(User u, String title, int value) {
        Points p = new Points();
        p.user_id = u.id; p.title = title; p.value = value; p.time = now();
        points.add(p);
    }

    // ---- rows -------------------------------------------------------------------------------

    Map<String, Object> userRow(Req r, User u, User viewer) {
        long followers = follows.stream().filter(f -> f.atten_user_id.equals(u.id)).count();
        Map<String, Object> row = m("id", u.id, "mobile", u == viewer ? u.mobile : mask(u.mobile), "type", u.type, "realname", u.realname,
                "sex", u.sex, "sign", u.sign, "image", u.image, "image_new", pictures(r, u.image), "email", u.email,
                "pronivce_id", u.pronivce_id, "city_id", u.city_id, "district_id", u.district_id,
                "pronivce_name", area(u.pronivce_id), "city_name", area(u.city_id), "district_name", area(u.district_id),
                "edu_info", u.edu_info, "work_name", u.work_name, "my_code", u.my_code, "vip_type", u.vip_type,
                "money", money(u.money), "jifen", String.valueOf(jifen(u)), "attention_num", String.valueOf(followers),
                "from_user_id", u.from_user_id, "add_time", u.add_time,
                "company_name", u.company_name, "school_address", u.school_address, "introduction", u.introduction);
        if (u != viewer) for (String own : new String[]{"money", "jifen", "my_code", "email", "from_user_id"}) row.remove(own);
        return row;
    }

    /** The profile pages show whether the viewer follows this school (type 1) or user (type 2). */
    Map<String, Object> followed(Map<String, Object> row, User viewer, String type, User u) {
        row.put("is_attention", viewer != null && follow(viewer, type, u.id) != null ? "1" : "0");
        return row;
    }

    Map<String, Object> login(Req r, Session s, User u, String message) {
        s.userId = u.id;
        return ok(message, "data", m("list", userRow(r, u, u)));
    }

    String displayName(User u) { return isSchool(u) ? u.company_name : u.realname; }

    Map<String, Object> courseRow(Req r, Course c) {
        return m("id", c.id, "course_id", c.id, "user_id", c.user_id, "title", c.title, "school", school(c),
                "company_name", school(c), "price", money(price(c)), "detail_num", String.valueOf(c.lessons.size()),
                "liulan", String.valueOf(c.liulan), "image", r.url(c.image), "image_new", pictures(r, c.image),
                "column_1", c.column_1, "column_2", c.column_2, "set_type", c.set_type, "province", c.province,
                "city", c.city, "district", c.district, "end_time", c.end_time, "is_pass", expired(c) ? "1" : "0");
    }

    Map<String, Object> reviewRow(Req r, Review v) {
        User u = user(v.user_id);
        return m("id", v.id, "realname", u.realname, "image_new", pictures(r, u.image), "content", v.content,
                "score", v.score, "update_time", v.time);
    }

    Map<String, Object> schoolRow(Req r, User u) {
        List<Review> rs = where(reviews, v -> course(v.course_id).user_id.equals(u.id));
        double stars = rs.stream().mapToInt(v -> v.score).average().orElse(0);
        return m("id", u.id, "user_id", u.id, "company_name", u.company_name, "realname", displayName(u),
                "introduction", u.introduction, "school_address", u.school_address, "image_new", pictures(r, u.image),
                "comment_num", String.valueOf(rs.size()), "star_num", String.format("%.1f", stars), "site_num", u.site_num,
                "add_time", u.add_time);
    }

    Map<String, Object> articleRow(Req r, Article a, User viewer) {
        User author = user(a.user_id);
        boolean anonymous = "1".equals(a.is_any);
        return m("id", a.id, "user_id", a.user_id, "title", a.title, "content", a.content, "is_any", a.is_any,
                "realname", anonymous ? null : author.realname, "user_image_new", pictures(r, anonymous ? "" : author.image),
                "attr", a.attr.isEmpty() ? null : a.attr, "image_new", pictures(r, String.join(",", a.images)),
                "add_time", a.add_time, "zan_num", String.valueOf(a.zans.size()), "attention_num", String.valueOf(a.favs.size()),
                "comment_num", String.valueOf(comments.stream().filter(c -> c.article_id.equals(a.id)).count()),
                "zan_flag", viewer != null && a.zans.contains(viewer.id) ? "1" : "0",
                "shoucang_flag", viewer != null && a.favs.contains(viewer.id) ? "1" : "0");
    }

    /** A comment on a question page, with the replies under it. */
    Map<String, Object> commentRow(Req r, Comment c, User viewer) {
        User u = user(c.user_id);
        List<Object> replies = where(comments, x -> x.p_comment_id.equals(c.id)).stream()
                .map(x -> m("id", x.id, "realname", user(x.user_id).realname, "content", x.content, "add_time", x.add_time))
                .collect(Collectors.toList());
        return m("id", c.id, "article_id", c.article_id, "user_id", c.user_id, "realname", u.realname,
                "user_image_new", pictures(r, u.image), "content", c.content, "add_time", c.add_time,
                "zan_flag", viewer != null && c.zans.contains(viewer.id) ? "1" : "0", "zan_num", String.valueOf(c.zans.size()),
                "reply", replies);
    }

    /** A comment or reply seen as a message: who wrote what, and what it answers. */
    Map<String, Object> messageRow(Req r, Comment c) {
        User u = user(c.user_id);
        Article a = article(c.article_id);
        Comment to = comment(c.to_comment_id);
        User toUser = to != null ? user(to.user_id) : "1".equals(a.is_any) ? null : user(a.user_id);
        return m("id", c.id, "article_id", c.article_id, "content", c.content, "add_time", c.add_time,
                "user_realname", u.realname, "user_image_new", pictures(r, u.image), "to_comment_id", c.to_comment_id,
                "to_realname", toUser == null ? null : toUser.realname, "to_comment_content", to == null ? "" : to.content,
                "article_introduction", a.title);
    }

    int dType(Detail d) { return d.reviewed ? 3 : d.attended ? 2 : 1; }

    Map<String, Object> detailRow(Req r, Detail d) {
        Course c = course(d.course_id);
        Lesson l = lesson(d.lesson_id);
        return m("id", d.id, "order_id", d.order_id, "detail_id", d.lesson_id, "course_id", c.id, "detail_title", l.title,
                "school", school(c), "detail_price", money(l.price), "detail_sort", String.valueOf(c.lessons.indexOf(l) + 1),
                "order_sn", order(d.order_id).order_sn, "course_image_new", pictures(r, c.image), "d_type", dType(d));
    }

    Map<String, Object> payOrder(Req r, Order o) {
        List<Object> rows = o.course_ids.stream().map(this::course).map(c -> m("course_id", c.id, "course_title", c.title,
                "school", school(c), "course_price", money(price(c)), "detail_num", String.valueOf(c.lessons.size()),
                "course_image", r.url(c.image), "course_image_new", pictures(r, c.image))).collect(Collectors.toList());
        return ok("", "data", m("id", o.id, "order_sn", o.order_sn, "order_money", money(o.money), "add_time", o.add_time,
                "detail", rows));
    }

    // ---- routes -----------------------------------------------------------------------------

    private void routes() {
        // session and account
        routes.put("/ucenter/default/token", this::token);
        routes.put("/ucenter/default/captchacode", this::captcha);
        routes.put("/ucenter/default/sendcode", this::sendCode);
        routes.put("/ucenter/default/doregister", this::register);
        routes.put("/ucenter/default/dologin", this::doLogin);
        routes.put("/ucenter/default/editlogin", this::editLogin);
        routes.put("/ucenter/default/logout", r -> { Session s = sessions.get(r.p("token")); if (s != null) s.userId = null; return ok("退出成功"); });
        routes.put("/ucenter/default/uidreg", this::uidReg);
        routes.put("/ucenter/default/uidlogin", this::uidLogin);
        routes.put("/html/default/agreement", this::agreement);
        // courses
        routes.put("/front/default/column", r -> ok("", "data", seed.columns));
        routes.put("/front/default/hot", this::hot);
        routes.put("/front/default/searcher", this::searcher);
        routes.put("/front/default/getcourse", this::getCourse);
        routes.put("/front/default/comment", r -> ok("", "data", paged(newestFirst(where(reviews,
                v -> v.course_id.equals(course(r.p("course_id")).id))), r.page(), v -> reviewRow(r, v))));
        routes.put("/home/center/attcourse", this::attCourse);
        routes.put("/home/center/attcourselist", r -> {
            User me = r.me();
            return ok("", "data", paged(newestFirst(where(favCourses, f -> f.user_id.equals(me.id))), r.page(), f -> {
                // A favourite row: id is the favourite's own, course_id the course's.
                Map<String, Object> row = courseRow(r, course(f.ref));
                row.put("id", f.id);
                return row;
            }));
        });
        // cart and orders
        routes.put("/home/order/addcart", this::addCart);
        routes.put("/home/order/cartlist", this::cartList);
        routes.put("/home/order/delcart", r -> {
            User me = r.me();
            if (!carts.removeIf(c -> c.id.equals(r.p("id")) && c.user_id.equals(me.id))) throw fail("购物车中没有这门课程");
            return ok("删除成功");
        });
        routes.put("/home/order/delallcart", r -> { User me = r.me(); carts.removeIf(c -> c.user_id.equals(me.id)); return ok("购物车已清空"); });
        routes.put("/home/order/createorder", this::createOrder);
        routes.put("/home/order/payto", r -> payOrder(r, unpaidOrder(r)));
        routes.put("/home/order/topay", r -> payInfo(r, unpaidOrder(r)));
        routes.put("/home/center/dopay", this::vipPay);
        routes.put("/home/order/topayorder", this::toPayOrders);
        // The payment provider's confirmation of a trade, server to server: the order of out_trade_no is
        // paid, and a VIP order makes its user a member of that plan. The app never calls it.
        routes.put("/pay/notify", r -> {
            // Real Alipay and WeChat Pay notifications carry a signature and a trade state that
            // the receiving server checks before it marks an order paid. This route checks
            // neither: it marks paid any order whose order_sn equals out_trade_no, even one that
            // is already paid.
            Order o = orders.stream().filter(x -> x.order_sn.equals(r.p("out_trade_no"))).findFirst().orElseThrow(() -> fail("订单不存在"));
            o.paid = true;
            if (o.vip_id != null) user(o.user_id).vip_type = seed.vips.stream().filter(v -> v.id.equals(o.vip_id)).findFirst().get().vip_type;
            // Alipay waits for the bare text "success" as the answer to its notification, and
            // WeChat Pay for an XML return_code. This route answers with the same JSON envelope as
            // every other route, with "success" as its message.
            return ok("success");
        });
        routes.put("/home/order/payorder", r -> detailList(r, 1));
        routes.put("/home/order/classedorder", r -> detailList(r, 2));
        routes.put("/home/order/finishorder", r -> detailList(r, 3));
        routes.put("/home/order/delorder", r -> {
            Order o = unpaidOrder(r);
            orders.remove(o);
            details.removeIf(d -> d.order_id.equals(o.id));
            return ok("订单已取消");
        });
        routes.put("/home/order/detailorder", this::detailOrder);
        routes.put("/home/order/classed", this::classed);
        routes.put("/home/course/addcomment", this::review);
        // user centre
        routes.put("/home/center/userinfo", r -> ok("", "data", userRow(r, r.me(), r.me())));
        routes.put("/home/center/postinfo", this::postInfo);
        routes.put("/home/uploader/upimage", this::upImage);
        routes.put("/home/center/jifen", r -> {
            User me = r.me();
            return ok("", "data", m("jifen", String.valueOf(jifen(me)), "list", newestFirst(where(points, p -> p.user_id.equals(me.id)))
                    .stream().map(p -> m("title", p.title, "add_time", p.time, "value", String.valueOf(p.value))).collect(Collectors.toList())));
        });
        routes.put("/home/center/tjlist", r -> {
            User me = r.me();
            return ok("", "data", paged(where(users, u -> me.id.equals(u.from_user_id)), r.page(),
                    u -> m("realname", u.realname, "mobile", mask(u.mobile), "add_time", u.add_time)));
        });
        routes.put("/home/center/vip", r -> ok("", "data", m("list", seed.vips.stream().map(v -> m("id", v.id, "title", v.title,
                "vip_type", v.vip_type, "price", money(v.price), "original_price", money(v.original_price))).collect(Collectors.toList()))));
        routes.put("/home/center/feedback", r -> {
            User me = r.me();
            feedback.add(new Link(newId(), me.id, require(r.p("type"), "请选择类型") + ": " + require(r.p("content"), "请填写内容")));
            return ok("提交成功");
        });
        // money
        routes.put("/home/asset/card", this::card);
        routes.put("/home/asset/cardattr", r -> {
            List<Object> banks = new ArrayList<>();
            for (int i = 0; i < seed.banks.size(); i++) banks.add(m("id", String.valueOf(i), "bankname", seed.banks.get(i).bankname, "bankimg", r.url(seed.banks.get(i).bankimg)));
            return ok("", "data", m("bankType", banks));
        });
        routes.put("/home/asset/postcard", this::postCard);
        routes.put("/home/asset/cashpost", this::cashPost);
        routes.put("/home/asset/record", r -> {
            User me = r.me();
            return ok("", "data", paged(newestFirst(where(cash, c -> c.user_id.equals(me.id))), r.page(), c -> m(
                    "bank_type_new", m("bankname", c.bankname), "bank_card_num", c.card, "cashing_money", money(c.money),
                    "add_time", c.time, "status", c.status, "status_name", c.status_name)));
        });
        routes.put("/home/asset/frostpost", r -> {
            User me = r.me();
            require(r.p("frost_description"), "请填写冻结说明");
            me.frost = r.p("frost") + ": " + r.p("frost_description");
            return ok("账户已冻结");
        });
        // schools and people
        routes.put("/home/school/index", this::schoolIndex);
        routes.put("/home/school/userindex", this::userIndex);
        routes.put("/home/school/attention", this::attention);
        routes.put("/home/school/attentionlist", r -> {
            User me = r.me();
            return ok("", "data", paged(newestFirst(where(follows, f -> f.user_id.equals(me.id) && f.atten_type.equals(r.p("atten_type")))),
                    r.page(), f -> {
                        User u = user(f.atten_user_id);
                        return m("id", f.id, "user_id", f.user_id, "atten_user_id", f.atten_user_id, "atten_type", f.atten_type,
                                "add_time", f.add_time, "realname", displayName(u), "company_name", u.company_name, "image_new", pictures(r, u.image));
                    }));
        });
        routes.put("/home/school/commentuser", r -> ok("", "data", paged(newestFirst(where(comments,
                c -> c.user_id.equals(r.p("school_id")))), r.page(), c -> messageRow(r, c))));
        routes.put("/home/school/articleuser", r -> ok("", "data", articlesOf(r, r.p("school_id"), r.page())));
        routes.put("/front/default/schoollist", r -> ok("", "data", paged(where(users,
                u -> isSchool(u) && u.company_name.contains(r.p("company_name"))), r.page(), u -> schoolRow(r, u))));
        // questions
        routes.put("/home/article/attr", r -> {
            List<Object> tags = new ArrayList<>();
            for (int i = 0; i < seed.tags.size(); i++) tags.add(m("id", String.valueOf(i + 1), "name", seed.tags.get(i)));
            return ok("", "data", tags);
        });
        routes.put("/home/article/listall", r -> articleList(r, a -> a.title.contains(r.p("title"))));
        routes.put("/home/article/listallmy", r -> { User me = r.me(); return articleList(r, a -> a.user_id.equals(me.id)); });
        routes.put("/home/article/listshoucang", r -> { User me = r.me(); return articleList(r, a -> a.favs.contains(me.id)); });
        routes.put("/home/article/detail", r -> {
            Article a = article(r.p("id"));
            return ok("", "data", m("info", articleRow(r, a, r.viewer()), "comment", topComments(r, a, 1)));
        });
        routes.put("/home/article/detailcomment", this::detailComment);
        routes.put("/home/article/zan", r -> toggle(article(r.p("article_id")).zans, r.me(), "点赞成功", "取消点赞"));
        routes.put("/home/article/shoucang", r -> toggle(article(r.p("article_id")).favs, r.me(), "收藏成功", "取消收藏"));
        routes.put("/home/article/commentzan", r -> {
            Comment c = comment(r.p("form_id"));
            if (c == null || !"1".equals(r.p("type"))) throw fail("评论不存在");
            return toggle(c.zans, r.me(), "点赞成功", "取消点赞");
        });
        routes.put("/home/article/add", this::addArticle);
        routes.put("/home/article/commentadd", r -> {
            User me = r.me();
            addComment(me, article(r.p("id")), require(r.p("content"), "请填写评论内容"), null, null);
            return ok("评论成功");
        });
        routes.put("/home/article/replyadd", r -> {
            User me = r.me();
            Article a = article(r.p("id"));
            Comment to = comment(r.p("to_comment_id")), parent = comment(r.p("p_comment_id"));
            if (to == null || parent == null || !to.article_id.equals(a.id)) throw fail("评论不存在");
            while (!"0".equals(parent.p_comment_id)) parent = comment(parent.p_comment_id);
            addComment(me, a, require(r.p("content"), "请填写回复内容"), parent, to);
            return ok("回复成功");
        });
        routes.put("/home/article/commentmessage", r -> {
            User me = r.me();
            return ok("", "data", paged(newestFirst(where(comments, c -> !c.user_id.equals(me.id) && toMe(c, me))), r.page(), c -> messageRow(r, c)));
        });
    }

    // ---- session and account ----------------------------------------------------------------

    private Object token(Req r) {
        String token = r.p("token");
        Session s = sessions.get(token);
        if (s == null || token.isEmpty()) {
            token = hex(16);
            sessions.put(token, s = new Session());
        }
        return ok("", "token", token, "isLogin", s.userId != null ? 1 : 0);
    }

    private Object captcha(Req r) throws IOException {
        Session s = r.p("token").isEmpty() ? new Session() : sessions.computeIfAbsent(r.p("token"), t -> new Session());
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        s.captcha = code.toString();
        log("captcha " + r.p("token") + " " + s.captcha);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(240, 240, 240));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(RND.nextInt(200), RND.nextInt(200), RND.nextInt(200)));
            g.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RND.nextInt(120), RND.nextInt(120), RND.nextInt(120)));
            g.drawString(String.valueOf(s.captcha.charAt(i)), 8 + i * 22, 29 + RND.nextInt(5));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Raw(200, "image/png", png.toByteArray());
    }

    /** A captcha is good for one try, right or wrong. */
    private void useCaptcha(Session s, String given) {
        String expected = s.captcha;
        s.captcha = null;
        if (expected == null || !expected.equalsIgnoreCase(given)) throw fail("图形验证码错误");
    }

    private static String smsPurpose(String isFind) { return "1".equals(isFind) ? "find" : "register"; }

    private void useSms(String mobile, String purpose, String code) {
        String key = mobile + " " + purpose;
        if (mobile == null || code.isEmpty() || !code.equals(smsCodes.get(key))) throw fail("短信验证码错误");
        smsCodes.remove(key);
    }

    private Object sendCode(Req r) {
        Session s = r.session();
        useCaptcha(s, r.p("twocode"));
        String mobile = r.p("mobile"), purpose = smsPurpose(r.p("isFind"));
        if (!mobile.matches("1\\d{10}")) throw fail("手机号码有误");
        if (purpose.equals("register") && userBy(u -> u.mobile.equals(mobile)) != null) throw fail("该手机号已注册");
        String code = digits(6);
        smsCodes.put(mobile + " " + purpose, code);
        s.smsMobile = mobile;
        log("sms " + mobile + " " + purpose + " " + code);
        return ok("发送成功");
    }

    private Object register(Req r) {
        Session s = r.session();
        String mobile = r.p("mobile"), tj = r.p("tj_code"), qq = r.p("qq_uid"), wx = r.p("wx_uid");
        if (userBy(u -> u.mobile.equals(mobile)) != null) throw fail("该手机号已注册");
        if (!Arrays.asList("1", "2", "3").contains(r.p("type"))) throw fail("请选择账户类型");
        require(r.p("password"), "请填写密码");
        User referrer = tj.isEmpty() ? null : userBy(u -> tj.equalsIgnoreCase(u.my_code));
        if (!tj.isEmpty() && referrer == null) throw fail("推荐码不存在");
        if (!qq.isEmpty() && userBy(u -> qq.equals(u.qq_uid)) != null || !wx.isEmpty() && userBy(u -> wx.equals(u.wx_uid)) != null)
            throw fail("该第三方账号已绑定");
        useSms(mobile, "register", r.p("code"));
        User u = new User();
        u.id = newId();
        u.mobile = mobile;
        u.password = r.p("password");
        u.type = r.p("type");
        u.qq_uid = qq.isEmpty() ? null : qq;
        u.wx_uid = wx.isEmpty() ? null : wx;
        u.add_time = now();
        do u.my_code = hex(3).toUpperCase(); while (userBy(x -> u.my_code.equals(x.my_code) && x != u) != null);
        if (referrer != null) {
            u.from_user_id = referrer.id;
            addPoints(referrer, "推荐注册 " + mask(mobile), 10);
        }
        users.add(u);
        return login(r, s, u, "注册成功");
    }

    private Object doLogin(Req r) {
        Session s = r.session();
        useCaptcha(s, r.p("twocode"));
        User u = userBy(x -> x.mobile.equals(r.p("mobile")));
        if (u == null || !u.password.equals(r.p("password"))) throw fail("手机号或密码错误");
        return login(r, s, u, "登录成功");
    }

    private Object editLogin(Req r) {
        User u = userBy(x -> x.mobile.equals(r.p("mobile")));
        if (u == null) throw fail("该手机号未注册");
        String password = require(r.p("password"), "请填写新密码");
        useSms(u.mobile, "find", r.p("code"));
        u.password = password;
        return ok("密码已修改");
    }

    private Object uidReg(Req r) {
        Session s = r.session();
        String uid = require(r.p("uid"), "第三方账号有误"), type = r.p("type");
        if (!type.equals("1") && !type.equals("2")) throw fail("第三方账号类型有误");
        User u = userBy(x -> x.mobile.equals(r.p("mobile")));
        if (u == null) throw fail("该手机号未注册");
        if (userBy(x -> uid.equals(type.equals("1") ? x.qq_uid : x.wx_uid)) != null) throw fail("该第三方账号已绑定");
        useSms(u.mobile, "find", r.p("code"));
        if (type.equals("1")) u.qq_uid = uid; else u.wx_uid = uid;
        return login(r, s, u, "关联成功");
    }

    private Object uidLogin(Req r) {
        Session s = r.session();
        String uid = r.p("uid"), type = r.p("type");
        User u = uid.isEmpty() ? null : userBy(x -> uid.equals(type.equals("1") ? x.qq_uid : type.equals("2") ? x.wx_uid : null));
        if (u == null) throw fail("该账号未绑定，请先关联手机号");
        return login(r, s, u, "登录成功");
    }

    private Object agreement(Req r) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(seed.agreement.get(0)).append("</title></head><body><h3>").append(seed.agreement.get(0)).append("</h3>");
        for (String p : seed.agreement.subList(1, seed.agreement.size())) html.append("<p>").append(p).append("</p>");
        return new Raw(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- courses ----------------------------------------------------------------------------

    private Object hot(Req r) {
        List<Hot> hot = new ArrayList<>(seed.hot);
        hot.sort(Comparator.comparingInt((Hot h) -> -h.searches));
        return ok("", "list", hot.stream().map(h -> m("name", h.name, "content",
                where(courses, c -> matches(c, h.name)).size() + "门相关课程")).collect(Collectors.toList()));
    }

    private boolean matches(Course c, String key) {
        return c.title.contains(key) || school(c).contains(key) || c.introduction.contains(key)
                || seed.columns.stream().flatMap(col -> col.children.stream())
                .anyMatch(col -> col.id.equals(c.column_2) && col.name.contains(key));
    }

    /** Place names from the map and the picker differ in suffixes ("北京" / "北京市"). */
    private static boolean samePlace(String a, String b) { return a.startsWith(b) || b.startsWith(a); }

    private Object searcher(Req r) {
        String key = r.p("key"), province = r.p("province"), city = r.p("city"), district = r.p("district");
        if (r.page() == 1) for (Hot h : seed.hot) if (h.name.equals(key)) h.searches++;
        List<Course> found = where(courses, c -> (key.isEmpty() || matches(c, key))
                && (r.p("column_1").isEmpty() || r.p("column_1").equals(c.column_1))
                && (r.p("column_2").isEmpty() || r.p("column_2").equals(c.column_2))
                && (r.p("set_type").isEmpty() || r.p("set_type").equals(c.set_type))
                && (city.isEmpty() || samePlace(c.city, city) && (province.isEmpty() || samePlace(c.province, province))));
        Comparator<Course> order = null;
        if (r.p("price").equals("1")) order = Comparator.comparing(this::price, Comparator.reverseOrder());
        if (r.p("price").equals("2")) order = Comparator.comparing(this::price);
        if (r.p("liu").equals("1")) order = Comparator.comparingInt((Course c) -> -c.liulan);
        if (r.p("liu").equals("2")) order = Comparator.comparingInt((Course c) -> c.liulan);
        if (order == null && !district.isEmpty()) order = Comparator.comparing((Course c) -> !samePlace(c.district, district));
        if (order != null) found.sort(order);
        return ok("", "data", paged(found, r.page(), c -> courseRow(r, c)));
    }

    private Object getCourse(Req r) {
        Course c = course(r.p("id"));
        c.liulan++;
        User viewer = r.viewer();
        List<Review> rs = newestFirst(where(reviews, v -> v.course_id.equals(c.id)));
        String total = rs.isEmpty() ? null : String.format("%.1f", rs.stream().mapToInt(v -> v.score).average().getAsDouble());
        String now = now();
        List<Object> lessons = new ArrayList<>();
        for (Lesson l : c.lessons) lessons.add(m("id", l.id, "sort", String.valueOf(lessons.size() + 1), "title", l.title,
                "course_time", l.course_time, "price", money(l.price), "is_pass", l.course_time.compareTo(now) < 0 ? 1 : 0));
        Map<String, Object> data = courseRow(r, c);
        data.putAll(m("course_address", c.course_address, "introduction", c.introduction, "content", c.content,
                "video", r.url(c.video), "is_pass", expired(c) ? 1 : 0, "children", lessons,
                "is_attention", viewer != null && favCourses.stream().anyMatch(f -> f.user_id.equals(viewer.id) && f.ref.equals(c.id)) ? "1" : "0",
                "comment", m("comment_total", total, "user_total", rs.size(), "list",
                        rs.subList(0, Math.min(PAGE_SIZE, rs.size())).stream().map(v -> reviewRow(r, v)).collect(Collectors.toList()))));
        return ok("", "data", data);
    }

    private Object attCourse(Req r) {
        User me = r.me();
        Course c = course(r.p("course_id"));
        if (favCourses.removeIf(f -> f.user_id.equals(me.id) && f.ref.equals(c.id))) return ok("取消成功");
        favCourses.add(new Link(newId(), me.id, c.id));
        return ok("收藏成功");
    }

    // ---- cart and orders --------------------------------------------------------------------

    private Object addCart(Req r) {
        User me = r.me();
        Course c = course(r.p("course_id"));
        if (expired(c)) throw fail("课程已过期");
        if (carts.stream().anyMatch(x -> x.user_id.equals(me.id) && x.ref.equals(c.id))) throw fail("课程已在购物车中");
        carts.add(new Link(newId(), me.id, c.id));
        return ok("添加成功");
    }

    private Object cartList(Req r) {
        User me = r.me();
        return ok("", "data", newestFirst(where(carts, x -> x.user_id.equals(me.id))).stream().map(x -> {
            Course c = course(x.ref);
            return m("id", x.id, "course_id", c.id, "title", c.title, "school", school(c), "price", money(price(c)),
                    "detail_num", String.valueOf(c.lessons.size()), "image", r.url(c.image), "is_pass", expired(c) ? "1" : "0");
        }).collect(Collectors.toList()));
    }

    private Order newOrder(User u, List<String> courseIds) {
        Order o = new Order();
        o.id = newId();
        o.user_id = u.id;
        o.add_time = now();
        o.order_sn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
        for (String id : courseIds) {
            Course c = course(id);
            if (o.course_ids.contains(c.id)) continue;
            o.course_ids.add(c.id);
            o.money = o.money.add(price(c));
            for (Lesson l : c.lessons) {
                Detail d = new Detail();
                d.id = newId(); d.order_id = o.id; d.user_id = u.id; d.course_id = c.id; d.lesson_id = l.id;
                details.add(d);
            }
        }
        orders.add(o);
        return o;
    }

    private Object createOrder(Req r) {
        User me = r.me();
        List<String> ids = new ArrayList<>();
        for (String v : r.all("course_id[]")) for (String id : v.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) throw fail("请选择课程");
        for (String id : ids) if (expired(course(id))) throw fail("课程已过期：" + course(id).title);
        Order o = newOrder(me, ids);
        carts.removeIf(x -> x.user_id.equals(me.id) && o.course_ids.contains(x.ref));
        return payOrder(r, o);
    }

    private Order unpaidOrder(Req r) {
        User me = r.me();
        Order o = order(r.p("id"));
        if (o == null || !o.user_id.equals(me.id) || o.vip_id != null) throw fail("订单不存在");
        if (o.paid) throw fail("订单已支付");
        return o;
    }

    /** What the payment SDK call needs: an Alipay order string (type 1) or the WeChat fields (type 2). */
    private Object payInfo(Req r, Order o) {
        Map<String, String> pay = seed.pay;
        String subject = o.vip_id != null ? "会员" : course(o.course_ids.get(0)).title;
        if (r.p("payment_type").equals("1")) {
            Map<String, String> fields = new TreeMap<>();
            fields.put("app_id", pay.get("alipay_app_id"));
            fields.put("method", "alipay.trade.app.pay");
            fields.put("charset", "utf-8");
            fields.put("sign_type", "RSA2");
            fields.put("version", "1.0");
            fields.put("timestamp", now());
            fields.put("biz_content", GSON.toJson(m("out_trade_no", o.order_sn, "total_amount", money(o.money),
                    "subject", subject, "product_code", "QUICK_MSECURITY_PAY")));
            String plain = fields.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
            // Alipay reads sign_type RSA2 as Base64 of a SHA256withRSA signature made with the
            // merchant's private key over this sorted plain string. Here the sign is Base64 of the
            // lowercase hex SHA-256 of the plain string with the seeded alipay_key appended, so it
            // fills the field but is not a signature Alipay would accept.
            String sign = Base64.getEncoder().encodeToString(digest("SHA-256", plain + pay.get("alipay_key")).getBytes(StandardCharsets.UTF_8));
            fields.put("sign", sign);
            String encoded = fields.entrySet().stream().map(e -> e.getKey() + "=" + encode(e.getValue())).collect(Collectors.joining("&"));
            return ok("", "data", m("alipay", encoded));
        }
        if (r.p("payment_type").equals("2")) {
            Map<String, Object> wx = new TreeMap<>();
            wx.put("appid", pay.get("wx_appid"));
            wx.put("partnerid", pay.get("wx_mch_id"));
            // A real prepayid is issued by WeChat Pay's unified-order call for a trade registered
            // there. Here it is built locally as "wx" plus the order number, so it names no trade
            // that WeChat knows.
            wx.put("prepayid", "wx" + o.order_sn);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", hex(16));
            wx.put("timestamp", Instant.now().getEpochSecond());
            String plain = wx.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
            wx.put("sign", digest("MD5", plain + "&key=" + pay.get("wx_key")).toUpperCase());
            return ok("", "data", m("wxpay", wx));
        }
        throw fail("请选择支付方式");
    }

    private static String encode(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private Object vipPay(Req r) {
        User me = r.me();
        Vip plan = seed.vips.stream().filter(v -> v.id.equals(r.p("id"))).findFirst().orElseThrow(() -> fail("会员套餐不存在"));
        Order o = newOrder(me, Collections.<String>emptyList());
        o.vip_id = plan.id;
        o.money = plan.price;
        return payInfo(r, o);
    }

    private Object toPayOrders(Req r) {
        User me = r.me();
        return ok("", "data", paged(newestFirst(where(orders, o -> o.user_id.equals(me.id) && !o.paid && o.vip_id == null)), r.page(), o -> {
            Map<String, Object> row = m("id", o.id, "order_sn", o.order_sn, "order_money", money(o.money), "add_time", o.add_time);
            row.put("children", ((Map<?, ?>) payOrder(r, o).get("data")).get("detail"));
            return row;
        }));
    }

    private Object detailList(Req r, int dType) {
        User me = r.me();
        return ok("", "data", paged(newestFirst(where(details, d -> d.user_id.equals(me.id) && order(d.order_id).paid && dType(d) == dType)),
                r.page(), d -> detailRow(r, d)));
    }

    private Detail myDetail(User me, String id) {
        for (Detail d : details) if (d.id.equals(id) && d.user_id.equals(me.id) && order(d.order_id).paid) return d;
        throw fail("订单不存在");
    }

    private Object detailOrder(Req r) {
        Detail d = myDetail(r.me(), r.p("id"));
        Course c = course(d.course_id);
        Lesson l = lesson(d.lesson_id);
        return ok("", "data", m("id", d.id, "order_id", d.order_id, "order_sn", order(d.order_id).order_sn, "course_id", c.id,
                "course_title", c.title, "course_image", r.url(c.image), "company_name", school(c), "detail_title", l.title,
                "detail_price", money(l.price), "detail_num", String.valueOf(c.lessons.indexOf(l) + 1), "class_time", l.course_time,
                "address", c.course_address, "is_class", d.attended ? "1" : "0", "detail_type", d.reviewed ? "2" : "1", "d_type", dType(d)));
    }

    /** A school checks a scanned ticket: 1 let in (and marked attended), 2 refused, 0 not its ticket. */
    private Object classed(Req r) {
        User me = r.viewer();
        Detail d = details.stream().filter(x -> x.id.equals(r.p("detail_id"))).findFirst().orElse(null);
        if (me == null || d == null || !course(d.course_id).user_id.equals(me.id)) return ok("无权验证", "type", 0);
        User student = user(d.user_id);
        Map<String, Object> data = m("mobile", student.mobile, "realname", student.realname,
                "course_title", course(d.course_id).title, "detail_title", lesson(d.lesson_id).title);
        if (!order(d.order_id).paid || d.attended || expired(course(d.course_id))) return ok("验证不成功", "type", 2, "data", data);
        d.attended = true;
        return ok("验证成功", "type", 1, "data", data);
    }

    private Object review(Req r) {
        User me = r.me();
        String id = r.p("order_detail_id");
        // Rows of completed orders send their lesson id (detail_id) when a review is edited.
        Detail d = details.stream().filter(x -> x.user_id.equals(me.id) && x.id.equals(id)).findFirst()
                .orElse(details.stream().filter(x -> x.user_id.equals(me.id) && x.lesson_id.equals(id)
                        && x.course_id.equals(r.p("course_id")) && x.reviewed).findFirst().orElse(null));
        if (d == null) throw fail("订单不存在");
        if (!d.attended) throw fail("上课后才能评价");
        int[] stars = new int[3];
        String[] keys = {"teacher_num", "environ_num", "course_num"};
        for (int i = 0; i < 3; i++) {
            try { stars[i] = Integer.parseInt(r.p(keys[i])); } catch (NumberFormatException e) { stars[i] = -1; }
            if (stars[i] < 1 || stars[i] > 5) throw fail("请为每一项打分");
        }
        String content = require(r.p("content"), "请填写评价内容");
        Review v = reviews.stream().filter(x -> x.detail_id.equals(d.id)).findFirst().orElse(null);
        if (v == null) {
            v = new Review();
            v.id = newId(); v.user_id = me.id; v.course_id = d.course_id; v.detail_id = d.id;
            reviews.add(v);
        }
        v.content = content;
        v.score = Math.round((stars[0] + stars[1] + stars[2]) / 3f);
        v.time = now();
        d.reviewed = true;
        return ok("评价成功");
    }

    // ---- user centre and money --------------------------------------------------------------

    private Object postInfo(Req r) {
        User me = r.me();
        if (!r.p("sex").isEmpty() && !r.p("sex").equals("1") && !r.p("sex").equals("2")) throw fail("性别有误");
        me.image = r.p("image");
        me.realname = r.p("realname").isEmpty() ? me.realname : r.p("realname");
        me.email = r.p("email");
        me.sex = r.p("sex").isEmpty() ? me.sex : r.p("sex");
        me.edu_info = r.p("edu_info");
        me.work_name = r.p("work_name");
        me.sign = r.p("sign");
        me.pronivce_id = r.p("pronivce_id");
        me.city_id = r.p("city_id");
        me.district_id = r.p("district_id");
        return ok("修改成功", "data", userRow(r, me, me));
    }

    private Object upImage(Req r) throws IOException {
        r.me();
        Part file = r.files.get("file");
        if (file == null || file.bytes.length == 0) throw fail("请选择图片");
        String ext = file.filename != null && file.filename.matches(".*\\.(?i)(png|jpe?g|gif|webp)")
                ? file.filename.substring(file.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = hex(8) + ext;
        Files.write(uploads.resolve(name), file.bytes);
        return ok("上传成功", "data", m("url", "/upload/" + name, "url_app", r.url("/upload/" + name)));
    }

    private Object uploaded(String name) throws IOException {
        Path file = uploads.resolve(name).normalize();
        if (!file.getParent().equals(uploads) || !Files.isRegularFile(file))
            return new Raw(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
        return new Raw(200, type, Files.readAllBytes(file));
    }

    private Object card(Req r) {
        Card c = r.me().card;
        return ok("", "data", m("list", c == null ? null : m("bank_type", c.bank_type, "bank_address", c.bank_address,
                "real_name", c.real_name, "bank_card_num", c.bank_card_num, "bank_type_new", m("bankname",
                        seed.banks.get(Integer.parseInt(c.bank_type)).bankname, "bankimg", r.url(seed.banks.get(Integer.parseInt(c.bank_type)).bankimg)))));
    }

    private Object postCard(Req r) {
        User me = r.me();
        Card c = new Card();
        c.real_name = require(r.p("real_name"), "请填写持卡人姓名");
        c.bank_card_num = r.p("bank_card_num").replace(" ", "");
        c.bank_type = r.p("bank_type");
        c.bank_address = require(r.p("bank_address"), "请填写支行名称");
        if (!c.bank_type.matches("\\d+") || Integer.parseInt(c.bank_type) >= seed.banks.size()) throw fail("请选择银行");
        if (!c.bank_card_num.matches("\\d{16,19}")) throw fail("银行卡号有误");
        useSms(r.session().smsMobile, "find", r.p("code"));
        me.card = c;
        return ok("保存成功");
    }

    private Object cashPost(Req r) {
        User me = r.me();
        if (me.frost != null) throw fail("账户已冻结，不能提现");
        if (me.card == null) throw fail("请先绑定银行卡");
        BigDecimal sum = amount(r.p("money"));
        if (sum.signum() <= 0) throw fail("请填写提现金额");
        if (sum.compareTo(me.money) > 0) throw fail("提现金额超过可提取金额");
        me.money = me.money.subtract(sum);
        Cash c = new Cash();
        c.user_id = me.id; c.money = sum; c.time = now(); c.card = me.card.bank_card_num;
        c.bankname = seed.banks.get(Integer.parseInt(me.card.bank_type)).bankname;
        cash.add(c);
        return ok("提现申请已提交");
    }

    // ---- schools and people -----------------------------------------------------------------

    private Object schoolIndex(Req r) {
        User school = user(r.p("school_id"));
        if (!isSchool(school)) throw fail("机构不存在");
        return ok("", "data", m("userInfo", followed(userRow(r, school, r.viewer()), r.viewer(), "1", school),
                "course", paged(where(courses, c -> c.user_id.equals(school.id)), 1, c -> courseRow(r, c)),
                "teacher", paged(where(seed.teachers, t -> t.school_id.equals(school.id)), 1, t -> m("id", t.id,
                        "school_id", t.school_id, "title", t.title, "discipline", t.discipline, "sex", t.sex,
                        "mobile", mask(t.mobile), "image", t.image, "image_new", pictures(r, t.image)))));
    }

    private Map<String, Object> articlesOf(Req r, String userId, int page) {
        User viewer = r.viewer();
        return paged(newestFirst(where(articles, a -> a.user_id.equals(userId)
                && (!"1".equals(a.is_any) || viewer != null && viewer.id.equals(userId)))), page, a -> articleRow(r, a, viewer));
    }

    private Object userIndex(Req r) {
        User u = user(r.p("school_id"));
        if (u == null) throw fail("用户不存在");
        return ok("", "data", m("userInfo", followed(userRow(r, u, r.viewer()), r.viewer(), "2", u), "article", articlesOf(r, u.id, 1),
                "comment", paged(newestFirst(where(comments, c -> c.user_id.equals(u.id))), 1, c -> messageRow(r, c))));
    }

    private Object attention(Req r) {
        User me = r.me();
        String type = r.p("type");
        User target = user(r.p("user_id"));
        if (target == null || type.equals("1") && !isSchool(target) || !type.equals("1") && !type.equals("2")) throw fail("关注对象不存在");
        if (target == me) throw fail("不能关注自己");
        Follow f = follow(me, type, target.id);
        if (f != null) {
            follows.remove(f);
            return ok("取消成功");
        }
        f = new Follow();
        f.id = newId(); f.user_id = me.id; f.atten_user_id = target.id; f.atten_type = type; f.add_time = now();
        follows.add(f);
        return ok("关注成功");
    }

    // ---- questions --------------------------------------------------------------------------

    private Object articleList(Req r, Predicate<Article> test) {
        User viewer = r.viewer();
        return ok("", "data", paged(newestFirst(where(articles, test)), r.page(), a -> articleRow(r, a, viewer)));
    }

    private Map<String, Object> topComments(Req r, Article a, int page) {
        User viewer = r.viewer();
        return paged(where(comments, c -> c.article_id.equals(a.id) && c.p_comment_id.equals("0")), page, c -> commentRow(r, c, viewer));
    }

    private Object detailComment(Req r) {
        Article a = article(r.p("id"));
        if (r.p("commentid").isEmpty()) return ok("", "data", topComments(r, a, r.page()));
        Comment c = comment(r.p("commentid"));
        if (c == null || !c.article_id.equals(a.id)) throw fail("评论不存在");
        return ok("", "data", m("list", Collections.singletonList(commentRow(r, c, r.viewer()))));
    }

    private Object toggle(Set<String> set, User me, String on, String off) {
        if (set.remove(me.id)) return ok(off);
        set.add(me.id);
        return ok(on);
    }

    private Object addArticle(Req r) {
        User me = r.me();
        Article a = new Article();
        a.id = newId();
        a.user_id = me.id;
        a.title = require(r.p("title"), "请填写标题");
        a.content = require(r.p("content"), "请填写内容");
        a.is_any = "1".equals(r.p("is_any")) ? "1" : "0";
        a.images = where(r.all("image[]"), s -> !s.trim().isEmpty());
        a.attr = r.all("attr[]").stream().map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.joining(","));
        a.add_time = now();
        articles.add(a);
        return ok("发布成功");
    }

    private void addComment(User me, Article a, String content, Comment parent, Comment to) {
        Comment c = new Comment();
        c.id = newId();
        c.article_id = a.id;
        c.user_id = me.id;
        c.content = content;
        c.add_time = now();
        if (parent != null) { c.p_comment_id = parent.id; c.to_comment_id = to.id; }
        comments.add(c);
    }

    /** A comment on my question, or a reply to my comment. */
    private boolean toMe(Comment c, User me) {
        Comment to = comment(c.to_comment_id);
        return to != null ? to.user_id.equals(me.id) : article(c.article_id).user_id.equals(me.id);
    }
}
