// Stand-in for the app's backend server: a separate program that answers every path the app calls,
// with its state in memory, seeded from a JSON file. See README "Stand-ins".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Usage: java backend.BackendServer &lt;port&gt; &lt;seed file&gt;. Listens on 127.0.0.1 only. Images and
 * packages named in the seed are read from img/ and files/ beside the seed file.
 */
public class BackendServer {

    static class Photo {
        long id;
        String fid;
        String name;
    }

    static class User {
        long id;
        String account, password, nick, avatar = "";
    }

    static class Shop {
        long id;
        JsonObject seed;
        String avatar;
        List<Photo> photos = new ArrayList<>();
        List<Solution> solutions = new ArrayList<>();
    }

    static class Solution {
        long id;
        Shop shop;
        Poster poster;
        String description, postdate;
        List<Photo> photos = new ArrayList<>();
    }

    static class Poster {
        long id;
        User user;
        String content, postdate;
        List<Photo> photos = new ArrayList<>();
        List<Solution> solutions = new ArrayList<>();
    }

    static class Comment {
        long id;
        Shop shop;
        User commenter, atUser;
        String content, date;
    }

    private final HttpServer http;
    private final File seedDir;
    private final String base;
    private final List<User> users = new ArrayList<>();
    private final List<Shop> shops = new ArrayList<>();
    private final List<Poster> posters = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Photo> photos = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> watches = new HashSet<>(), follows = new HashSet<>();
    private final Map<String, Long> favors = new LinkedHashMap<>();
    private final JsonObject version, shopVersion;
    private long nextId = 1;

    public BackendServer(int port, File seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        seedDir = seed.getAbsoluteFile().getParentFile();
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : json.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            register(u.get("account").getAsString(), u.get("password").getAsString(), u.get("nick").getAsString(),
                    u.has("avatar") ? seedPhoto(u.get("avatar").getAsString()) : null);
        }
        for (JsonElement e : json.getAsJsonArray("posters")) {
            JsonObject p = e.getAsJsonObject();
            Poster poster = publish(findAccount(p.get("user").getAsString()), -1, p.get("content").getAsString());
            poster.postdate = p.get("postdate").getAsString();
            for (JsonElement name : p.getAsJsonArray("photos")) {
                poster.photos.add(seedPhoto(name.getAsString()));
            }
        }
        for (JsonElement e : json.getAsJsonArray("shops")) {
            Shop shop = new Shop();
            shop.id = nextId++;
            shop.seed = e.getAsJsonObject();
            shop.avatar = url(seedPhoto(shop.seed.get("avatar").getAsString()));
            for (JsonElement name : shop.seed.getAsJsonArray("photos")) {
                shop.photos.add(seedPhoto(name.getAsString()));
            }
            for (JsonElement s : shop.seed.getAsJsonArray("solutions")) {
                JsonObject o = s.getAsJsonObject();
                Solution solution = new Solution();
                solution.id = nextId++;
                solution.shop = shop;
                solution.description = o.get("description").getAsString();
                solution.postdate = o.get("postdate").getAsString();
                for (JsonElement name : o.getAsJsonArray("photos")) {
                    solution.photos.add(seedPhoto(name.getAsString()));
                }
                if (o.has("poster")) {
                    solution.poster = posters.get(o.get("poster").getAsInt() - 1);
                    solution.poster.solutions.add(solution);
                }
                shop.solutions.add(solution);
            }
            shops.add(shop);
        }
        version = json.getAsJsonObject("version");
        shopVersion = json.getAsJsonObject("shopVersion");
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("serving " + server.getBaseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return base;
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                file = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.startsWith("/img/")) {
                byte[] image = image(path.substring(5));
                send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            } else if (path.startsWith("/files/")) {
                File apk = new File(seedDir, "files/" + new File(path).getName());
                send(ex, apk.isFile() ? 200 : 404, "application/vnd.android.package-archive",
                        apk.isFile() ? Files.readAllBytes(apk.toPath()) : new byte[0]);
            } else {
                JsonObject reply;
                synchronized (this) {
                    reply = route(path, params, file);
                }
                send(ex, reply == null ? 404 : 200, "application/json; charset=UTF-8",
                        (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> p, byte[] file) {
        User me = viewer(p);
        switch (path) {
            case "/user/user_login": {
                User user = findAccount(account(p.get("account")));
                return user != null && user.password.equals(p.get("password")) ? session(user) : fail("账号或密码错误", false);
            }
            case "/user/account_check": {
                JsonObject reply = ok();
                reply.addProperty("valid", findAccount(account(p.get("account"))) == null ? 1 : 0);
                return reply;
            }
            case "/user/user_register": {
                User user = findAccount(account(p.get("account")));
                // a repeated register of the same account and password is answered like the first
                if (user != null) {
                    return user.password.equals(p.get("password")) ? session(user) : fail("账号已被注册", false);
                }
                String fid = p.get("avatar_fid");
                return session(register(account(p.get("account")), p.get("password"), p.get("nick"),
                        fid == null || fid.isEmpty() ? null : photos.get(fid)));
            }
            case "/user/avatar_uploader":
            case "/upload/post/photo_uploader": {
                if (file == null) {
                    return fail("没有文件", false);
                }
                Photo photo = new Photo();
                photo.id = nextId++;
                photo.fid = "f" + photo.id;
                photo.name = "u" + photo.id + "_" + p.getOrDefault("filename", "photo.jpg");
                uploads.put(photo.name, file);
                photos.put(photo.fid, photo);
                photos.put("id" + photo.id, photo);
                JsonObject reply = ok();
                reply.addProperty("fid", photo.fid);
                reply.addProperty("url", url(photo));
                return reply;
            }
            case "/user/avatar_updater": {
                Photo photo = photos.get(p.get("avatar"));
                if (me == null || photo == null) {
                    return fail("头像更新失败", false);
                }
                me.avatar = url(photo);
                JsonObject reply = ok();
                reply.addProperty("avatar", me.avatar);
                return reply;
            }
            case "/user/update_user_info": {
                if (me == null) {
                    return fail("请先登录", false);
                }
                if (p.containsKey("nick")) {
                    me.nick = p.get("nick");
                }
                JsonObject reply = ok();
                reply.addProperty("nick", me.nick);
                return reply;
            }
            case "/user/user_space": {
                User user = findUser(p.get("_key"));
                if (user == null) {
                    return fail("用户不存在", false);
                }
                JsonObject reply = ok();
                reply.add("user", user(user));
                return reply;
            }
            case "/user/user_basic_info2": {
                List<JsonObject> list = new ArrayList<>();
                for (String entry : p.getOrDefault("params", "").split(";")) {
                    String key = entry.split(",")[0];
                    User user = findUser(key);
                    Shop shop = findShop(-1, key);
                    if (user != null) {
                        list.add(user(user));
                    } else if (shop != null) {
                        JsonObject owner = new JsonObject();
                        owner.addProperty("userId", Long.parseLong(shopKey(shop)));
                        owner.addProperty("_key", shopKey(shop));
                        owner.addProperty("nick", shop.seed.get("nick").getAsString());
                        owner.addProperty("avatar", shop.avatar);
                        list.add(owner);
                    }
                }
                return list(list, 0, list.size());
            }
            case "/post/post_list":
            case "/post/user_post_list":
            case "/watch/user_watch_list": {
                List<Poster> all = new ArrayList<>(posters);
                Collections.reverse(all);
                List<JsonObject> list = new ArrayList<>();
                for (Poster poster : all) {
                    boolean mine = path.equals("/post/post_list") || String.valueOf(poster.user.id).equals(p.get("userId"));
                    boolean watched = watches.contains(p.get("userId") + "/" + poster.id);
                    if (path.equals("/watch/user_watch_list") ? watched : mine) {
                        list.add(poster(poster, me));
                    }
                }
                return list(list, num(p.get("offset")), num(p.get("length")));
            }
            case "/favor/user_favor_list": {
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<String, Long> favor : favors.entrySet()) {
                    String[] userAndSolution = favor.getKey().split("/");
                    Solution solution = findSolution(Long.parseLong(userAndSolution[1]));
                    if (userAndSolution[0].equals(p.get("userId")) && solution != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("favorId", favor.getValue());
                        o.addProperty("posterId", solution.poster == null ? 0 : solution.poster.id);
                        o.addProperty("solutionId", solution.id);
                        o.addProperty("photo", solution.photos.isEmpty() ? "" : url(solution.photos.get(0)));
                        list.add(o);
                    }
                }
                Collections.reverse(list);
                return list(list, num(p.get("offset")), num(p.get("length")));
            }
            case "/follow/user_following_list": {
                List<JsonObject> list = new ArrayList<>();
                for (Shop shop : shops) {
                    if (follows.contains(p.get("userId") + "/" + shop.id)) {
                        list.add(shop(shop, me));
                    }
                }
                return list(list, num(p.get("offset")), num(p.get("length")));
            }
            case "/watch/post_watch":
                return toggle(me, watches, findPoster(num(p.get("postId"))) != null, p.get("postId"), p.get("state"));
            case "/follow/shop_follow":
                return toggle(me, follows, findShop(num(p.get("shopId")), null) != null, p.get("shopId"), p.get("state"));
            case "/favor/solution_favor": {
                Solution solution = findSolution(num(p.get("solutionId")));
                if (me == null || solution == null) {
                    return fail("操作失败", false);
                }
                String key = me.id + "/" + solution.id;
                if ("1".equals(p.get("state")) && !favors.containsKey(key)) {
                    favors.put(key, nextId++);
                } else if (!"1".equals(p.get("state"))) {
                    favors.remove(key);
                }
                return ok();
            }
            case "/solution/shop_solution": {
                String posterId = p.getOrDefault("posterId", "");
                JsonObject reply = ok();
                if (!posterId.isEmpty()) {
                    Poster poster = findPoster(num(posterId));
                    if (poster == null) {
                        return fail("海报不存在", false);
                    }
                    JsonArray array = new JsonArray();
                    array.add(poster(poster, me));
                    reply.add("poster", array);
                } else {
                    Solution solution = findSolution(num(p.get("solutionId")));
                    if (solution == null) {
                        return fail("方案不存在", false);
                    }
                    reply.add("solution", solution(solution, me));
                }
                return reply;
            }
            case "/post/post_publisher": {
                long posterId = num(p.get("posterId"));
                Poster poster = findPoster(posterId);
                if (me == null || (posterId != -1 && (poster == null || poster.user != me))) {
                    return fail("发布失败", false);
                }
                poster = publish(me, posterId, p.get("content"));
                JsonObject reply = poster(poster, me);
                reply.addProperty("status", 1);
                return reply;
            }
            case "/post/photo_list": {
                Poster poster = findPoster(num(p.get("resId")));
                if (me == null || poster == null || poster.user != me) {
                    return fail("图片更新失败", false);
                }
                List<Photo> list = new ArrayList<>();
                for (String entry : p.getOrDefault("photos", "").split(";")) {
                    Photo photo = photos.get(entry);
                    if (photo == null && !entry.isEmpty()) {
                        photo = photos.get("id" + entry);
                    }
                    if (photo != null) {
                        list.add(photo);
                    }
                }
                poster.photos = list;
                return ok();
            }
            case "/shop/shop_list": {
                final double lat = dbl(p.get("lat")), lng = dbl(p.get("lng"));
                String cityCode = p.getOrDefault("citycode", "");
                List<Shop> found = new ArrayList<>();
                for (Shop shop : shops) {
                    if (cityCode.isEmpty() || cityCode.equals(place(shop).get("cityCode").getAsString())) {
                        found.add(shop);
                    }
                }
                found.sort(Comparator.comparingDouble(shop -> distance(lat, lng, shop)));
                List<JsonObject> list = new ArrayList<>();
                for (Shop shop : found) {
                    list.add(shop(shop, me));
                }
                return list(list, num(p.get("offset")), num(p.get("length")));
            }
            case "/shop/shop_detail": {
                Shop shop = findShop(num(p.get("shopId")), p.get("shopKey"));
                return shop == null ? fail("店铺不存在", true) : list(Arrays.asList(shop(shop, me)), 0, 1);
            }
            case "/shop/shop_comment": {
                Shop shop = findShop(num(p.get("shopId")), null);
                if (shop == null || ("1".equals(p.get("mode")) && me == null)) {
                    return fail("评论失败", true);
                }
                if ("1".equals(p.get("mode"))) {
                    Comment comment = new Comment();
                    comment.id = nextId++;
                    comment.shop = shop;
                    comment.commenter = me;
                    comment.atUser = findUser(p.get("atUserId"));
                    comment.content = p.get("content");
                    comment.date = now();
                    comments.add(comment);
                    JsonObject reply = comment(comment);
                    reply.addProperty("status", 1);
                    return reply;
                }
                List<JsonObject> list = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).shop == shop) {
                        list.add(comment(comments.get(i)));
                    }
                }
                JsonObject reply = list(list, num(p.get("offset")), num(p.get("length")));
                reply.addProperty("totalcount", list.size());
                return reply;
            }
            case "/apk/version":
            case "/apk/shopversion": {
                JsonObject record = (path.equals("/apk/version") ? version : shopVersion).deepCopy();
                record.addProperty("address", base + "/files/" + record.get("address").getAsString());
                JsonObject reply = ok();
                reply.add("android", record);
                return reply;
            }
            default:
                return null;
        }
    }

    // ---- state ----

    private User register(String account, String password, String nick, Photo avatar) {
        User user = new User();
        user.id = nextId++;
        user.account = account;
        user.password = password;
        user.nick = nick;
        if (avatar != null) {
            user.avatar = url(avatar);
        }
        users.add(user);
        return user;
    }

    private Poster publish(User user, long posterId, String content) {
        Poster poster = findPoster(posterId);
        if (poster == null) {
            poster = new Poster();
            poster.id = nextId++;
            poster.user = user;
            poster.postdate = now();
            posters.add(poster);
        }
        poster.content = content;
        return poster;
    }

    private JsonObject toggle(User me, Set<String> pairs, boolean exists, String id, String state) {
        if (me == null || !exists) {
            return fail("操作失败", false);
        }
        if ("1".equals(state)) {
            pairs.add(me.id + "/" + id);
        } else {
            pairs.remove(me.id + "/" + id);
        }
        return ok();
    }

    private Photo seedPhoto(String file) {
        Photo photo = new Photo();
        photo.id = nextId++;
        photo.name = "p" + photo.id + "_" + file;
        photos.put("id" + photo.id, photo);
        return photo;
    }

    /**
     * The session user: by _key, else by myId or userId.
     */
    private User viewer(Map<String, String> p) {
        User user = findUser(p.get("_key"));
        if (user == null) {
            user = findUser(p.get("myId"));
        }
        return user != null ? user : findUser(p.get("userId"));
    }

    /**
     * A user's key is their id.
     */
    private User findUser(String key) {
        for (User user : users) {
            if (String.valueOf(user.id).equals(key)) {
                return user;
            }
        }
        return null;
    }

    private User findAccount(String account) {
        for (User user : users) {
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    /**
     * By id, or by key when the id is -1.
     */
    private Shop findShop(long id, String key) {
        for (Shop shop : shops) {
            if (id != -1 ? shop.id == id : shopKey(shop).equals(key)) {
                return shop;
            }
        }
        return null;
    }

    /**
     * A shop's key is its owner account's chat id, apart from the users' ids.
     */
    private static String shopKey(Shop shop) {
        return String.valueOf(900000 + shop.id);
    }

    private Poster findPoster(long id) {
        for (Poster poster : posters) {
            if (poster.id == id) {
                return poster;
            }
        }
        return null;
    }

    private Solution findSolution(long id) {
        for (Shop shop : shops) {
            for (Solution solution : shop.solutions) {
                if (solution.id == id) {
                    return solution;
                }
            }
        }
        return null;
    }

    private static JsonObject place(Shop shop) {
        return shop.seed.getAsJsonObject("address");
    }

    /**
     * Kilometres between a point and a shop; with no point given, all shops are equally near.
     */
    private static double distance(double lat, double lng, Shop shop) {
        if (lat == 0 && lng == 0) {
            return 0;
        }
        double lat2 = place(shop).get("latitude").getAsDouble(), lng2 = place(shop).get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- replies ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    private static JsonObject fail(String message, boolean list) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("code", 104);
        o.addProperty("msg", message);
        if (list) {
            o.add("list", new JsonArray());
        }
        return o;
    }

    private static JsonObject list(List<JsonObject> all, int offset, int length) {
        JsonArray array = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && i < offset + length; i++) {
            array.add(all.get(i));
        }
        JsonObject o = ok();
        o.add("list", array);
        return o;
    }

    private JsonObject session(User user) {
        JsonObject o = ok();
        o.addProperty("_key", String.valueOf(user.id));
        o.addProperty("rongtoken", String.valueOf(user.id));
        o.addProperty("rongcode", "200");
        o.add("user", user(user));
        return o;
    }

    private JsonObject user(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.id);
        o.addProperty("_key", String.valueOf(user.id));
        o.addProperty("nick", user.nick);
        o.addProperty("avatar", user.avatar);
        o.addProperty("signature", "");
        return o;
    }

    private JsonArray photos(List<Photo> list) {
        JsonArray array = new JsonArray();
        for (Photo photo : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", photo.id);
            o.addProperty("url", url(photo));
            array.add(o);
        }
        return array;
    }

    private JsonObject shop(Shop shop, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("shopId", shop.id);
        o.addProperty("_key", shopKey(shop));
        for (String field : new String[]{"nick", "summary", "intro", "city", "createdate"}) {
            o.add(field, shop.seed.get(field));
        }
        o.addProperty("avatar", shop.avatar);
        o.add("photos", photos(shop.photos));
        o.add("contact", shop.seed.get("contact"));
        o.add("address", place(shop));
        int followers = 0;
        for (String pair : follows) {
            followers += pair.endsWith("/" + shop.id) ? 1 : 0;
        }
        o.addProperty("follower", followers);
        o.addProperty("focuse", me != null && follows.contains(me.id + "/" + shop.id) ? 1 : 0);
        o.addProperty("state", 0);
        return o;
    }

    private JsonObject solution(Solution solution, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("solutionId", solution.id);
        o.add("shop", shop(solution.shop, me));
        o.add("photos", photos(solution.photos));
        o.addProperty("description", solution.description);
        int likes = 0;
        for (String pair : favors.keySet()) {
            likes += pair.endsWith("/" + solution.id) ? 1 : 0;
        }
        o.addProperty("likes", likes);
        o.addProperty("liked", me != null && favors.containsKey(me.id + "/" + solution.id) ? 1 : 0);
        o.addProperty("postdate", solution.postdate);
        return o;
    }

    private JsonObject poster(Poster poster, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("posterId", poster.id);
        o.add("user", user(poster.user));
        o.add("photos", photos(poster.photos));
        JsonArray solutions = new JsonArray();
        for (Solution solution : poster.solutions) {
            solutions.add(solution(solution, me));
        }
        o.add("solution", solutions);
        o.addProperty("content", poster.content);
        int watchers = 0;
        for (String pair : watches) {
            watchers += pair.endsWith("/" + poster.id) ? 1 : 0;
        }
        o.addProperty("watcher", watchers);
        o.addProperty("watched", me != null && watches.contains(me.id + "/" + poster.id) ? 1 : 0);
        o.addProperty("postdate", poster.postdate);
        o.addProperty("state", 0);
        return o;
    }

    private JsonObject comment(Comment comment) {
        JsonObject o = new JsonObject();
        o.addProperty("id", comment.id);
        o.addProperty("shopId", comment.shop.id);
        o.addProperty("date", comment.date);
        o.addProperty("content", comment.content);
        o.add("commenter", user(comment.commenter));
        o.add("atUser", comment.atUser == null ? JsonNull.INSTANCE : user(comment.atUser));
        return o;
    }

    private String url(Photo photo) {
        return base + "/img/" + photo.name;
    }

    // ---- images ----

    /**
     * An uploaded or seeded picture by name; "_80x80.jpeg" and "_160x160.jpeg" ask for it scaled to
     * fit that square.
     */
    private byte[] image(String name) throws IOException {
        int size = name.endsWith("_80x80.jpeg") ? 80 : name.endsWith("_160x160.jpeg") ? 160 : 0;
        if (size > 0) {
            name = name.substring(0, name.lastIndexOf('_'));
        }
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        File seeded = new File(seedDir, "img/" + name.substring(name.indexOf('_') + 1));
        if (bytes == null && name.startsWith("p") && seeded.isFile()) {
            bytes = Files.readAllBytes(seeded.toPath());
        }
        if (bytes == null || size == 0) {
            return bytes;
        }
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(bytes));
        if (source == null) {
            return bytes;
        }
        double scale = Math.min(1.0, (double) size / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, (int) (source.getWidth() * scale)), h = Math.max(1, (int) (source.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        scaled.getGraphics().drawImage(source.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpeg", out);
        return out.toByteArray();
    }

    // ---- wire ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * name=value pairs joined by '&amp;'; a bare name counts as an empty value.
     */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
        }
    }

    /**
     * Text parts go into params; the "file" part's bytes are returned, its file name kept as
     * "filename".
     */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] file = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if ("file".equals(name)) {
                file = content;
                params.put("filename", new File(attribute(headers, "filename")).getName());
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        return at < 0 ? null : headers.substring(at + name.length() + 3, headers.indexOf('"', at + name.length() + 3));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String account(String raw) {
        // an unencoded '+' in a query arrives as a space
        return raw == null ? "" : raw.replace(' ', '+');
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double dbl(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
