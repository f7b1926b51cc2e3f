package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static backend.Router.OPEN;
import static backend.Router.TOKEN;
import static backend.Router.fail;
import static backend.Router.ok;

/**
 * Start-up calls, login and register (NewLoginCompl), the user's own data and settings
 * (LoginHelper, SetTradePwdCompl, UserInfoActivity, the "mine" screens), notifications,
 * feedback and interest labels.
 */
final class AccountApi {

    private static final int LIST_SIZE = 20;

    private final Store store;
    private final Views views;

    AccountApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(Router r) {
        // start-up
        r.add("app/v1.1/login/install", OPEN, this::install);
        r.add("app/v1.1/login/initAppMsg", OPEN, this::initAppMsg);
        r.add("app/v1.1/login/tops", OPEN, this::tops);
        r.add("app/v1.1/login/openApp", OPEN, this::openApp);
        r.add("app/1.1/version", OPEN, this::version);
        r.add("app/v1.1/user/heart/", TOKEN, this::heart);
        // login and register
        r.add("app/v1.1/login/sendCode", OPEN, this::sendCode);
        r.add("app/v1.1/login/loginapp", OPEN, this::codeLogin);
        r.add("app/v1.1/login/accountapp", OPEN, this::accountLogin);
        r.add("app/v1.1/login/registerUser", OPEN, this::registerUser);
        r.add("amusezh/app/v1.1/user/loginretrieveapp", OPEN, this::recoverPassword);
        r.add("amusezh/app/v1.1/init/loginwechat", OPEN, this::wechatLogin);
        r.add("app/v1.1/login/loginout", OPEN, this::logout);
        // the user's own data
        r.add("app/v1.1/user/getUserInfo/", TOKEN, this::userInfo);
        r.add("app/v1.1/user/updateinformation/", TOKEN, this::updateInfo);
        r.add("app/v1.1/user/bindingWeChat/", TOKEN, this::bindWechat);
        r.add("app/v1.1/user/bindmobile/", TOKEN, this::bindMobile);
        r.add("app/v1.1/user/realnameAuth/", TOKEN, this::realNameAuth);
        r.add("app/v1.1/user/sendCodeToken/", TOKEN, this::sendCodeToken);
        r.add("amusezh/app/v1.1/user/changepassword/", TOKEN, this::changePassword);
        r.add("app/v1.1/user/userLevel/", TOKEN, this::userLevel);
        r.add("app/v1.1/task/getTaskList/", TOKEN, this::taskList);
        r.add("app/v1.1/msg/getSystemMsgList/", TOKEN, this::systemMessages);
        r.add("app/v1.1/msg/getUsermMsgList/", TOKEN, this::userMessages);
        r.add("amusezh/app/v1.1/crawler/home/mycollections/", TOKEN, this::favorites);
        r.add("amusezh/app/v1.1/user/articles/", TOKEN, this::myArticles);
        r.add("amusezh/app/v1.1/user/history/", TOKEN, this::history);
        r.add("amusezh/app/v1.1/crawler/home/myworks/", TOKEN, this::myWorks);
        r.add("amusezh/app/v1.1/crawler/home/deleteMyWork/", TOKEN, this::deleteMyWork);
        r.add("amusezh/app/v1.1/user/userGoMation/", TOKEN, this::sentMessages);
        r.add("app/v1.1/feedback/", TOKEN, this::feedback);
        // interest labels (absolute URLs in Url.java)
        r.add("entertainmentremit/app/v1.1.0/interest/getList", OPEN, this::hotLabels);
        r.add("entertainmentremit/app/v1.1.0/user/getLableList", OPEN, this::myLabels);
        r.add("entertainmentremit/app/v1.1.0/user/addLable", OPEN, this::saveLabels);
    }

    // ------------------------------------------------------------------ start-up

    private Router.Resp install(Router.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceNumber", r.param("deviceNumber"));
        o.addProperty("source", r.param("source"));
        o.addProperty("time", Store.now());
        store.installs.add(o);
        return ok(null);
    }

    private Router.Resp initAppMsg(Router.Req r) {
        JsonObject data = new JsonObject();
        // AppHelper stores unNeedRd == 1 as "show the invitation code row"
        data.addProperty("unNeedRd", store.settings.get("invitationRequired").getAsBoolean() ? 1 : 0);
        return ok(data);
    }

    private Router.Resp tops(Router.Req r) {
        boolean initOnly = "1".equals(r.param("initType"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.channels) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("listed").getAsBoolean() || (initOnly && !c.get("init").getAsBoolean())) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsInt());
            o.addProperty("name", c.get("name").getAsString());
            o.addProperty("type", c.get("type").getAsInt());
            list.add(o);
        }
        return ok(list);
    }

    private Router.Resp openApp(Router.Req r) {
        int userId = r.paramInt("userId", 0);
        store.opens.merge(userId, 1, Integer::sum);
        return ok(null);
    }

    private Router.Resp version(Router.Req r) {
        JsonObject v = store.version.deepCopy();
        v.addProperty("path", store.url(v.get("path").getAsString()));
        return ok(v);
    }

    private Router.Resp heart(Router.Req r) {
        store.heartbeats.put(r.user.id, Store.now());
        return ok(null);
    }

    // ------------------------------------------------------------------ login and register

    private Router.Resp sendCode(Router.Req r) {
        String phone = r.param("mobileNum");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        store.sendSms(phone);
        // the code itself goes out by SMS; data only confirms where it went
        return ok(new com.google.gson.JsonPrimitive(phone), "验证码已发送");
    }

    private Router.Resp codeLogin(Router.Req r) {
        String phone = r.field("mobileNum");
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            return fail("该手机号还没有注册");
        }
        if (!store.useSms(phone, r.field("code"))) {
            return fail("验证码错误");
        }
        return login(u, 9);
    }

    /** A phone number or, for the accounts AccountRegisterActivity makes, an e-mail address. */
    private Router.Resp accountLogin(Router.Req r) {
        String account = r.field("mobileNum");
        boolean email = account != null && account.contains("@");
        Store.User u = email ? store.userByEmail(account) : store.userByPhone(account);
        if (u == null) {
            return fail(email ? "该邮箱还没有注册" : "该手机号还没有注册");
        }
        if (u.password == null || !u.password.equals(r.field("password"))) {
            return fail("账号或密码错误");
        }
        return login(u, 9);
    }

    private Router.Resp registerUser(Router.Req r) {
        if (r.field("email") != null) {
            return registerByEmail(r);
        }
        String phone = r.field("mobileNum");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (store.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        String invite = r.field("recommenCode");
        Store.User inviter = null;
        if (invite != null && !invite.isEmpty()) {
            for (Store.User u : store.users.values()) {
                if (invite.equals(u.inviteCode)) {
                    inviter = u;
                }
            }
        }
        if (inviter == null && store.settings.get("invitationRequired").getAsBoolean()) {
            return fail("邀请码不正确");
        }
        if (!store.useSms(phone, r.field("code"))) {
            return fail("验证码错误");
        }
        Store.User u = store.newUser(phone, "用户" + phone.substring(phone.length() - 4));
        String password = r.field("password");
        if (password != null && !password.isEmpty()) {
            u.password = password;
        }
        int masterId = r.fieldInt("masterId", 0);
        if (inviter != null) {
            u.masterId = inviter.id;
        } else if (store.users.containsKey(masterId)) {
            u.masterId = masterId;
        }
        return login(u, 9);
    }

    /** LoginCompl.registerByAccount: the e-mail is the account name, with password and nickname. */
    private Router.Resp registerByEmail(Router.Req r) {
        String email = r.field("email");
        String password = r.field("password");
        if (password == null || password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (store.userByEmail(email) != null) {
            return fail("该邮箱已注册");
        }
        Store.User u = store.newUser(null, r.field("nickName"));
        u.email = email;
        u.password = password;
        return login(u, 9);
    }

    /**
     * RegisterTwoActivity sends both of its flows here: a known phone gets the new password, an
     * unknown one is registered with it (the two-step register).
     */
    private Router.Resp recoverPassword(Router.Req r) {
        String phone = r.field("mobileNum");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        String password = r.field("password");
        if (password == null || password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (!store.useSms(phone, r.field("code"))) {
            return fail("验证码错误");
        }
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            u = store.newUser(phone, "用户" + phone.substring(phone.length() - 4));
        }
        u.password = password;
        return login(u, 9);
    }

    /** The WeChat side has given the app an openId; find or make the user for it. */
    private Router.Resp wechatLogin(Router.Req r) {
        String openId = r.field("openId");
        if (openId == null || openId.isEmpty()) {
            return fail("微信授权失败");
        }
        Store.User u = store.userByWechat(openId);
        if (u == null) {
            String nickName = r.field("nickName");
            u = store.newUser(null, nickName == null || nickName.isEmpty() ? "微信用户" : nickName);
            u.wxOpenId = openId;
            u.wxNickname = u.nickName;
            String avatar = r.field("headImgurl");
            u.headImgurl = avatar == null ? "" : avatar;
            int masterId = r.fieldInt("masterId", 0);
            if (store.users.containsKey(masterId)) {
                u.masterId = masterId;
            }
        }
        return login(u, r.fieldInt("loginType", 1));
    }

    private Router.Resp login(Store.User u, int loginType) {
        u.loginType = loginType;
        String token = store.newToken(u);
        return ok(views.user(u, u, token), "登录成功");
    }

    private Router.Resp logout(Router.Req r) {
        store.dropTokens(r.paramInt("userId", 0));
        return ok(null, "已退出");
    }

    // ------------------------------------------------------------------ the user's own data

    private Router.Resp userInfo(Router.Req r) {
        int toUserId = r.paramInt("toUserId", r.user.id);
        Store.User target = store.users.get(toUserId);
        if (target == null) {
            return fail("用户不存在");
        }
        if (target.id != r.user.id) {
            store.addVisit(r.user.id, target.id);
        }
        return ok(views.user(target, r.user, r.token));
    }

    private Router.Resp updateInfo(Router.Req r) {
        Store.User u = r.user;
        String nickName = r.field("nickName");
        String desribe = r.field("desribe");
        String avatar = r.field("headImgurl");
        if (nickName != null && !nickName.isEmpty()) {
            u.nickName = nickName;
        }
        if (desribe != null && !desribe.isEmpty()) {
            u.desribe = desribe;
        }
        if (avatar != null && !avatar.isEmpty()) {
            u.headImgurl = avatar;
        }
        return ok(views.user(u, u, r.token), "修改成功");
    }

    /**
     * The app forwards the code WeChat gave it. There is no WeChat server here to trade the code
     * for an openId, so the code stands for the openId itself.
     */
    private Router.Resp bindWechat(Router.Req r) {
        String code = r.param("weChatCode");
        if (code == null || code.isEmpty()) {
            return fail("微信授权失败");
        }
        Store.User other = store.userByWechat(code);
        if (other != null && other.id != r.user.id) {
            return fail("该微信已绑定其他账号");
        }
        r.user.wxOpenId = code;
        r.user.wxNickname = "微信用户" + (code.length() > 4 ? code.substring(code.length() - 4) : code);
        JsonObject data = new JsonObject();
        data.addProperty("wxNickname", r.user.wxNickname);
        data.addProperty("wxOpenId", r.user.wxOpenId);
        return ok(data, "绑定成功");
    }

    /** With the current phone this checks it (first step); with a new phone it binds it. */
    private Router.Resp bindMobile(Router.Req r) {
        String phone = r.field("mobileNum");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        Store.User other = store.userByPhone(phone);
        if (other != null && other.id != r.user.id) {
            return fail("该手机号已绑定其他账号");
        }
        if (!store.useSms(phone, r.field("code"))) {
            return fail("验证码错误");
        }
        if (phone.equals(r.user.phone)) {
            return ok(null, "验证成功");
        }
        r.user.phone = phone;
        return ok(null, "绑定成功");
    }

    private Router.Resp realNameAuth(Router.Req r) {
        String name = r.param("realname");
        if (name == null || name.trim().isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (r.paramInt("type", 1) == 1 && r.user.wxOpenId.isEmpty()) {
            return fail("请先绑定微信");
        }
        r.user.wxRealName = name.trim();
        return ok(null, "认证成功");
    }

    private Router.Resp sendCodeToken(Router.Req r) {
        if (r.user.phone == null) {
            return fail("请先绑定手机号");
        }
        store.sendSms(r.user.phone);
        JsonObject data = new JsonObject();
        data.addProperty("mobileCode", "86");
        data.addProperty("mobileNum", r.user.phone);
        return ok(data, "验证码已发送");
    }

    private Router.Resp changePassword(Router.Req r) {
        String password = r.field("password");
        if (password == null || password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (r.user.phone == null || !store.useSms(r.user.phone, r.field("code"))) {
            return fail("验证码错误");
        }
        r.user.password = password;
        return ok(null, "修改成功");
    }

    private Router.Resp userLevel(Router.Req r) {
        int userId = r.user.id;
        int[] counts = {store.readCountOf(userId), store.shares.getOrDefault(userId, 0), store.docsOf(userId).size()};
        String[] names = {"reading", "forward", "creation"};
        JsonObject data = new JsonObject();
        data.addProperty("description", store.settings.get("levelDescription").getAsString());
        data.addProperty("css", store.settings.get("levelCss").getAsString());
        JsonObject mine = new JsonObject();
        for (int i = 0; i < names.length; i++) {
            JsonArray table = store.levels.getAsJsonArray(names[i]);
            int grade = 1;
            int next = 0;
            for (JsonElement e : table) {
                JsonObject row = e.getAsJsonObject();
                if (counts[i] >= row.get("count").getAsInt()) {
                    grade = row.get("grade").getAsInt();
                } else {
                    next = row.get("count").getAsInt();
                    break;
                }
            }
            if (next == 0) {
                next = table.get(table.size() - 1).getAsJsonObject().get("count").getAsInt();
            }
            JsonObject level = new JsonObject();
            level.addProperty("grade", grade);
            level.addProperty("current", counts[i]);
            level.addProperty("nextNumber", next);
            mine.add(names[i], level);
            JsonArray rows = new JsonArray();
            for (JsonElement e : table) {
                JsonObject row = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("grade", row.get("grade").getAsInt());
                o.addProperty("need", row.get("need").getAsString());
                o.addProperty("weights", row.get("weights").getAsInt());
                rows.add(o);
            }
            data.add(i == 0 ? "readGrade" : names[i], rows);
        }
        data.add("mygrade", mine);
        return ok(data);
    }

    private Router.Resp taskList(Router.Req r) {
        Store.User u = r.user;
        JsonArray list = new JsonArray();
        for (JsonElement e : store.tasks) {
            JsonObject t = e.getAsJsonObject();
            boolean done;
            switch (t.get("rule").getAsString()) {
                case "avatar":
                    done = !u.headImgurl.isEmpty();
                    break;
                case "signature":
                    done = !u.desribe.isEmpty();
                    break;
                case "wechat":
                    done = !u.wxOpenId.isEmpty();
                    break;
                case "read":
                    done = store.readCountOf(u.id) > 0;
                    break;
                case "share":
                    done = store.shares.getOrDefault(u.id, 0) > 0;
                    break;
                case "comment":
                    done = store.commentCountOf(u.id) > 0;
                    break;
                case "publish":
                    done = !store.docsOf(u.id).isEmpty();
                    break;
                case "invite":
                    done = false;
                    for (Store.User other : store.users.values()) {
                        done |= other.masterId == u.id;
                    }
                    break;
                default:
                    done = false;
                    break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", t.get("id").getAsInt());
            o.addProperty("name", t.get("name").getAsString());
            o.addProperty("reward", t.get("reward").getAsString());
            o.addProperty("disable", t.get("disable").getAsString());
            o.addProperty("state", done ? 2 : 0);
            o.addProperty("type", t.get("type").getAsInt());
            o.addProperty("endTime", t.get("endTime").getAsString());
            list.add(o);
        }
        return ok(list);
    }

    private Router.Resp systemMessages(Router.Req r) {
        return ok(messages(0, r.paramInt("page", 1)));
    }

    private Router.Resp userMessages(Router.Req r) {
        return ok(messages(r.user.id, r.paramInt("page", 1)));
    }

    private JsonArray messages(int userId, int page) {
        List<Store.Msg> list = new ArrayList<>();
        for (Store.Msg m : store.messages) {
            if (m.userId == userId) {
                list.add(0, m);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.Msg m : Views.page(list, page, LIST_SIZE)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("publishTimes", m.time.substring(0, 16));
            o.addProperty("title", m.title);
            o.addProperty("describe", m.title);
            o.addProperty("content", m.content);
            a.add(o);
        }
        return a;
    }

    private Router.Resp favorites(Router.Req r) {
        List<Store.Doc> list = new ArrayList<>();
        for (int id : store.favorites.getOrDefault(r.user.id, new ArrayList<>())) {
            Store.Doc d = store.doc(id);
            if (d != null) {
                list.add(0, d);
            }
        }
        return ok(views.items(Views.page(list, r.paramInt("pageNo", 1), LIST_SIZE), r.user));
    }

    /** The user's rich-text articles; the app always asks from=0 and gets them all. */
    private Router.Resp myArticles(Router.Req r) {
        List<Store.Doc> list = new ArrayList<>();
        for (Store.Doc d : store.docsOf(r.user.id)) {
            if (d.kind == 0) {
                list.add(d);
            }
        }
        JsonObject data = new JsonObject();
        data.add("articles", views.items(list, r.user));
        data.addProperty("from", 0);
        return ok(data);
    }

    private Router.Resp history(Router.Req r) {
        List<Store.Doc> list = new ArrayList<>();
        for (int id : store.history.getOrDefault(r.user.id, new java.util.LinkedList<>())) {
            Store.Doc d = store.doc(id);
            if (d != null) {
                list.add(d);
            }
        }
        return ok(views.items(Views.page(list, r.paramInt("pageNo", 1), LIST_SIZE), r.user));
    }

    private Router.Resp myWorks(Router.Req r) {
        List<Store.Doc> list = new ArrayList<>();
        for (Store.Doc d : store.docsOf(r.user.id)) {
            if (d.isWork) {
                list.add(d);
            }
        }
        return ok(views.items(Views.page(list, r.paramInt("pageNo", 1), LIST_SIZE), r.user));
    }

    private Router.Resp deleteMyWork(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("id", -1));
        if (d == null || d.userId != r.user.id) {
            return fail("作品不存在");
        }
        d.deleted = true;
        return ok(null, "删除成功");
    }

    /** What the user sent: their comments and replies, newest first. */
    private Router.Resp sentMessages(Router.Req r) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (!c.deleted && c.userId == r.user.id && store.doc(c.docId) != null) {
                list.add(0, c);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.Comment c : Views.page(list, r.paramInt("pageNo", 1), LIST_SIZE)) {
            Store.Doc d = store.doc(c.docId);
            Store.Comment to = c.replyToId != 0 ? store.comments.get(c.replyToId)
                    : c.rootId != 0 ? store.comments.get(c.rootId) : null;
            JsonObject o = new JsonObject();
            o.addProperty("newsId", d.id);
            o.addProperty("typeName", d.kind <= 1 ? 0 : 1);
            o.addProperty("type", d.kind);
            JsonObject time = new JsonObject();
            time.addProperty("time", millis(c.time));
            o.add("time", time);
            o.addProperty("fromcontent", c.content);
            o.addProperty("ispraise", "");
            o.addProperty("toname", to == null ? "" : store.users.get(to.userId).nickName);
            o.addProperty("content", to == null ? "" : to.content);
            o.addProperty("newsImage", cover(d));
            o.addProperty("newsTitle", d.title);
            a.add(o);
        }
        return ok(a);
    }

    private Router.Resp feedback(Router.Req r) {
        String content = r.field("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JsonObject o = r.body.deepCopy();
        o.addProperty("fromUser", r.user.id);
        o.addProperty("time", Store.now());
        store.feedbacks.add(o);
        return ok(null, "感谢您的反馈");
    }

    // ------------------------------------------------------------------ interest labels

    private Router.Resp hotLabels(Router.Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : store.hotLabels) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getAsString());
            a.add(o);
        }
        return ok(a);
    }

    private Router.Resp myLabels(Router.Req r) {
        Store.User u = store.userByGuid(r.param("guid"));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", u.labels);
        return ok(data);
    }

    private Router.Resp saveLabels(Router.Req r) {
        Store.User u = store.users.get(r.fieldInt("userId", 0));
        if (u == null) {
            return fail("用户不存在");
        }
        String name = r.field("name");
        u.labels = name == null ? "" : name;
        return ok(null, "保存成功");
    }

    // ------------------------------------------------------------------ helpers

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static String cover(Store.Doc d) {
        if (!d.images.isEmpty()) {
            return d.images.get(0).url;
        }
        return d.media == null ? "" : d.media.cover;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
