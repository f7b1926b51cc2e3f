/*
 * Holds the backend's state in memory. The constructor fills users, follows, documents, comments,
 * favourites and system messages from the seed object, which loadSeed reads from the classpath or
 * else from a file under stubs/backend/resources, and it moves the user, document and comment id
 * counters past the highest seeded id. Document and comment lookups skip entries flagged deleted,
 * and most document and comment lists are sorted by descending id. Change methods take new ids
 * from the counters and append ledger entries through addTx, which chains each entry's SHA-1 block
 * id to the previous one. Rewards are added to the user's pendingReward and to rewardsPaid
 * together.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All backend state, in memory. Loaded from backend-seed.json at start; the endpoints read and
 * change it. Callers hold the store's lock (the Router synchronizes on it).
 */
final class Store {

    static final class User {
        int id;
        String guid;
        String phone;
        String email;
        String password;
        String nickName;
        String headImgurl = "";
        String desribe = "";
        String walletId;
        BigDecimal balance = BigDecimal.ZERO;
        String tradePassword;
        String wxOpenId = "";
        String wxNickname = "";
        String wxRealName = "";
        String inviteCode;
        int masterId;
        String labels = "";
        BigDecimal pendingReward = BigDecimal.ZERO;
        BigDecimal lastReward = BigDecimal.ZERO;
        int loginType = 9;
        String createTime;
    }

    static final class Img {
        String url;
        int width;
        int height;
        String desc = "";
        String position = "";
        String format = "png";
    }

    static final class Media {
        String url;
        String cover;
        int duration;
        int width;
        int height;
    }

    static final class Doc {
        int id;
        int typeId;
        /** 0 article, 1 image set, 2 short text, 3 audio, 4 link, 5 picture, 6 video */
        int kind;
        int userId;
        String title = "";
        String content = "";
        String source = "";
        String originalHref = "";
        String createTime;
        int setTop;
        /** review state as the app reads it: 0 passed, 1 under review (a new work), 3 failed */
        int status = 1;
        List<Img> images = new ArrayList<>();
        Media media;
        String linkUrl = "";
        Set<Integer> likes = new LinkedHashSet<>();
        Set<Integer> steps = new LinkedHashSet<>();
        int shareCount;
        int playCount;
        int readCount;
        BigDecimal articleIncome = BigDecimal.ZERO;
        BigDecimal authorIncome = BigDecimal.ZERO;
        BigDecimal shareIncome = BigDecimal.ZERO;
        boolean isWork;
        boolean deleted;

        int likeCount() {
            return likes.size();
        }
    }

    static final class Comment {
        int id;
        int docId;
        /** 0 for a comment on the document, else the comment this reply belongs to */
        int rootId;
        /** the reply this one answers, 0 when it answers the comment itself */
        int replyToId;
        int userId;
        String content;
        String time;
        Set<Integer> likes = new LinkedHashSet<>();
        Set<Integer> steps = new LinkedHashSet<>();
        boolean deleted;

        String permlink() {
            return "c-" + id;
        }
    }

    static final class Msg {
        int id;
        int userId;
        String title;
        String content;
        String time;
    }

    static final class Visit {
        int visitorId;
        int ownerId;
        long time;
    }

    static final class Tx {
        int number;
        String blockId;
        String from;
        String to;
        BigDecimal amount;
        String memo;
        String time;
    }

    final String baseUrl;
    final JsonObject settings;
    final JsonObject version;
    final JsonArray channels;
    final JsonArray tasks;
    final JsonObject levels;
    final JsonArray hotLabels;
    final JsonObject chainInfo;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Doc> docs = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, LinkedHashSet<Integer>> following = new HashMap<>();
    final Map<Integer, List<Integer>> favorites = new HashMap<>();
    final Map<Integer, LinkedList<Integer>> history = new HashMap<>();
    final Set<String> readClaims = new HashSet<>();
    final Map<Integer, Integer> shares = new HashMap<>();
    final Set<String> sharedOnce = new HashSet<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Tx> ledger = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> installs = new ArrayList<>();
    final List<JsonObject> statics = new ArrayList<>();
    final Map<Integer, Integer> opens = new HashMap<>();
    final Map<Integer, String> heartbeats = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    BigDecimal rewardsPaid = BigDecimal.ZERO;
    final Path uploadDir;

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextDocId = 1;
    private int nextCommentId = 1;
    private int nextMsgId = 1;

    Store(String baseUrl, JsonObject seed, Path uploadDir) {
        this.baseUrl = baseUrl;
        this.uploadDir = uploadDir;
        settings = seed.getAsJsonObject("settings");
        version = seed.getAsJsonObject("version");
        channels = seed.getAsJsonArray("channels");
        tasks = seed.getAsJsonArray("tasks");
        levels = seed.getAsJsonObject("levels");
        hotLabels = seed.getAsJsonArray("hotLabels");
        chainInfo = seed.getAsJsonObject("chainInfo");

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.guid = str(o, "guid", "guid-" + u.id);
            u.phone = str(o, "phone", null);
            u.password = str(o, "password", null);
            u.nickName = str(o, "nickName", "");
            u.headImgurl = url(str(o, "headImgurl", ""));
            u.desribe = str(o, "desribe", "");
            u.walletId = str(o, "walletId", "zhc" + u.id);
            u.tradePassword = str(o, "tradePassword", null);
            u.wxOpenId = str(o, "wxOpenId", "");
            u.wxNickname = str(o, "wxNickname", "");
            u.inviteCode = str(o, "inviteCode", String.valueOf(100000 + u.id));
            u.masterId = o.has("masterId") ? o.get("masterId").getAsInt() : 0;
            u.createTime = str(o, "createTime", now());
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
            BigDecimal balance = new BigDecimal(str(o, "balance", "0"));
            if (balance.signum() > 0) {
                addTx("genesis", u.walletId, balance, "初始余额");
                u.balance = balance;
            }
            u.pendingReward = new BigDecimal(str(o, "pendingReward", "0"));
            rewardsPaid = rewardsPaid.add(u.pendingReward);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            follow(pair.get(0).getAsInt(), pair.get(1).getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("documents")) {
            JsonObject o = e.getAsJsonObject();
            Doc d = new Doc();
            d.id = o.get("id").getAsInt();
            d.typeId = o.get("typeId").getAsInt();
            d.kind = o.get("kind").getAsInt();
            d.userId = o.get("userId").getAsInt();
            d.title = str(o, "title", "");
            d.content = str(o, "content", "");
            d.source = str(o, "source", "");
            d.originalHref = str(o, "originalHref", "");
            d.createTime = str(o, "createTime", now());
            d.setTop = o.has("setTop") ? o.get("setTop").getAsInt() : 0;
            d.status = o.has("status") ? o.get("status").getAsInt() : 0;
            d.isWork = o.has("work") && o.get("work").getAsBoolean();
            d.linkUrl = url(str(o, "url", ""));
            if (o.has("likes")) {
                for (JsonElement l : o.getAsJsonArray("likes")) {
                    d.likes.add(l.getAsInt());
                }
            }
            d.shareCount = o.has("shareCount") ? o.get("shareCount").getAsInt() : 0;
            d.playCount = o.has("playCount") ? o.get("playCount").getAsInt() : 0;
            if (o.has("images")) {
                for (JsonElement ie : o.getAsJsonArray("images")) {
                    JsonObject io = ie.getAsJsonObject();
                    Img img = new Img();
                    img.url = url(io.get("url").getAsString());
                    img.width = io.get("width").getAsInt();
                    img.height = io.get("height").getAsInt();
                    img.desc = str(io, "desc", "");
                    img.position = str(io, "position", "");
                    img.format = str(io, "format", formatOf(img.url));
                    d.images.add(img);
                }
            }
            if (o.has("media")) {
                JsonObject mo = o.getAsJsonObject("media");
                Media m = new Media();
                m.url = url(mo.get("url").getAsString());
                m.cover = url(str(mo, "cover", ""));
                m.duration = mo.get("duration").getAsInt();
                m.width = mo.has("width") ? mo.get("width").getAsInt() : 0;
                m.height = mo.has("height") ? mo.get("height").getAsInt() : 0;
                d.media = m;
            }
            docs.put(d.id, d);
            nextDocId = Math.max(nextDocId, d.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.docId = o.get("docId").getAsInt();
            c.rootId = o.has("rootId") ? o.get("rootId").getAsInt() : 0;
            c.replyToId = o.has("replyToId") ? o.get("replyToId").getAsInt() : 0;
            c.userId = o.get("userId").getAsInt();
            c.content = o.get("content").getAsString();
            c.time = str(o, "time", now());
            if (o.has("likes")) {
                for (JsonElement l : o.getAsJsonArray("likes")) {
                    c.likes.add(l.getAsInt());
                }
            }
            comments.put(c.id, c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("favorites")) {
            JsonArray pair = e.getAsJsonArray();
            favorites.computeIfAbsent(pair.get(0).getAsInt(), k -> new ArrayList<>()).add(pair.get(1).getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("systemMessages")) {
            JsonObject o = e.getAsJsonObject();
            Msg m = new Msg();
            m.id = nextMsgId++;
            m.userId = 0;
            m.title = o.get("title").getAsString();
            m.content = o.get("content").getAsString();
            m.time = o.get("time").getAsString();
            messages.add(m);
        }
    }

    static JsonObject loadSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/backend-seed.json");
        if (in == null) {
            Path file = Paths.get("stubs/backend/resources/backend-seed.json");
            in = Files.newInputStream(file);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------------ lookups

    User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User userByWallet(String walletId) {
        for (User u : users.values()) {
            if (u.walletId.equals(walletId)) {
                return u;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (email != null && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    User userByWechat(String openId) {
        for (User u : users.values()) {
            if (!u.wxOpenId.isEmpty() && u.wxOpenId.equals(openId)) {
                return u;
            }
        }
        return null;
    }

    User userByGuid(String guid) {
        for (User u : users.values()) {
            if (u.guid.equals(guid)) {
                return u;
            }
        }
        return null;
    }

    Doc doc(int id) {
        Doc d = docs.get(id);
        return d == null || d.deleted ? null : d;
    }

    Comment commentByPermlink(String permlink) {
        if (permlink == null || !permlink.startsWith("c-")) {
            return null;
        }
        try {
            Comment c = comments.get(Integer.parseInt(permlink.substring(2)));
            return c == null || c.deleted ? null : c;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JsonObject channel(int id) {
        for (JsonElement e : channels) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String channelName(int id) {
        JsonObject c = channel(id);
        return c == null ? "" : c.get("name").getAsString();
    }

    /** Every live document, newest first. */
    List<Doc> liveDocs() {
        List<Doc> list = new ArrayList<>();
        for (Doc d : docs.values()) {
            if (!d.deleted) {
                list.add(d);
            }
        }
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    /** Live documents of a channel; a channel marked "all" shows every document. Newest first. */
    List<Doc> channelDocs(int typeId) {
        JsonObject c = channel(typeId);
        boolean all = c != null && c.has("all") && c.get("all").getAsBoolean();
        List<Doc> list = new ArrayList<>();
        for (Doc d : docs.values()) {
            if (!d.deleted && (all || d.typeId == typeId)) {
                list.add(d);
            }
        }
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    List<Comment> topComments(int docId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && c.docId == docId && c.rootId == 0) {
                list.add(c);
            }
        }
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    List<Comment> replies(int rootId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && c.rootId == rootId) {
                list.add(c);
            }
        }
        return list;
    }

    int commentCount(Doc d) {
        return topComments(d.id).size();
    }

    Set<Integer> followingOf(int userId) {
        return following.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    List<Integer> fansOf(int userId) {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashSet<Integer>> e : following.entrySet()) {
            if (e.getValue().contains(userId)) {
                list.add(e.getKey());
            }
        }
        list.sort(null);
        return list;
    }

    boolean isFollowing(User viewer, int userId) {
        return viewer != null && followingOf(viewer.id).contains(userId);
    }

    void follow(int userId, int toUserId) {
        followingOf(userId).add(toUserId);
    }

    List<Doc> docsOf(int userId) {
        List<Doc> list = new ArrayList<>();
        for (Doc d : docs.values()) {
            if (!d.deleted && d.userId == userId) {
                list.add(d);
            }
        }
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    int readCountOf(int userId) {
        int n = 0;
        for (String claim : readClaims) {
            if (claim.startsWith(userId + ":")) {
                n++;
            }
        }
        return n;
    }

    int commentCountOf(int userId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (!c.deleted && c.userId == userId) {
                n++;
            }
        }
        return n;
    }

    int sevenDayVisits(int ownerId) {
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        int n = 0;
        for (Visit v : visits) {
            if (v.ownerId == ownerId && v.time >= since) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ changes

    User newUser(String phone, String nickName) {
        User u = new User();
        u.id = nextUserId++;
        u.guid = hex(8) + "-" + u.id;
        u.phone = phone;
        u.nickName = nickName;
        u.walletId = "zhc" + hex(4) + u.id;
        u.inviteCode = String.valueOf(100000 + u.id);
        u.createTime = now();
        users.put(u.id, u);
        BigDecimal gift = new BigDecimal(settings.get("newUserBalance").getAsString());
        if (gift.signum() > 0) {
            addTx("genesis", u.walletId, gift, "注册奖励");
            u.balance = gift;
        }
        return u;
    }

    String newToken(User u) {
        String token = hex(16);
        tokens.put(token, u.id);
        return token;
    }

    void dropTokens(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** The SMS service: makes a code for the phone, keeps it until used, and logs it. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        lastSms.put(phone, code);
        System.err.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True when the code is the last one sent to the phone; the code is used up then. */
    boolean useSms(String phone, String code) {
        if (phone == null || code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    Doc newDoc(int userId, int kind, int typeId) {
        Doc d = new Doc();
        d.id = nextDocId++;
        d.userId = userId;
        d.kind = kind;
        d.typeId = typeId;
        d.createTime = now();
        docs.put(d.id, d);
        return d;
    }

    Comment newComment(int docId, int rootId, int replyToId, int userId, String content) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.docId = docId;
        c.rootId = rootId;
        c.replyToId = replyToId;
        c.userId = userId;
        c.content = content;
        c.time = now();
        comments.put(c.id, c);
        return c;
    }

    void addMessage(int userId, String title, String content) {
        Msg m = new Msg();
        m.id = nextMsgId++;
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.time = now();
        messages.add(m);
    }

    void addVisit(int visitorId, int ownerId) {
        Visit v = new Visit();
        v.visitorId = visitorId;
        v.ownerId = ownerId;
        v.time = System.currentTimeMillis();
        visits.add(v);
    }

    void addHistory(int userId, int docId) {
        LinkedList<Integer> list = history.computeIfAbsent(userId, k -> new LinkedList<>());
        list.remove(Integer.valueOf(docId));
        list.addFirst(docId);
    }

    /** Appends one ledger entry; each entry is one block of the stand-in chain. */
    Tx addTx(String from, String to, BigDecimal amount, String memo) {
        Tx t = new Tx();
        t.number = ledger.size() + 1;
        String prev = ledger.isEmpty() ? "" : ledger.get(ledger.size() - 1).blockId;
        t.from = from;
        t.to = to;
        t.amount = amount;
        t.memo = memo;
        t.time = now();
        t.blockId = sha1(prev + "|" + t.number + "|" + from + "|" + to + "|" + money(amount) + "|" + t.time);
        ledger.add(t);
        return t;
    }

    /** Coins earned by reading or sharing; they wait in pendingReward until withdrawn. */
    void reward(User u, BigDecimal amount) {
        u.pendingReward = u.pendingReward.add(amount);
        rewardsPaid = rewardsPaid.add(amount);
    }

    // ------------------------------------------------------------------ helpers

    /** Seed and stored media paths are relative to this server; absolute URLs pass unchanged. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return baseUrl + path;
    }

    String docUrl(Doc d) {
        return baseUrl + "h5/doc/" + d.id;
    }

    BigDecimal setting(String name) {
        return new BigDecimal(settings.get(name).getAsString());
    }

    int pageSize() {
        return settings.get("pageSize").getAsInt();
    }

    static String money(BigDecimal v) {
        return v.setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String formatOf(String url) {
        int dot = url.lastIndexOf('.');
        return dot < 0 ? "" : url.substring(dot + 1).toLowerCase();
    }

    static String str(JsonObject o, String name, String def) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : def;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
