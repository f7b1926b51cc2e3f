package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Router.OPEN;
import static backend.Router.TOKEN;
import static backend.Router.fail;
import static backend.Router.ok;

/**
 * Following and fans (CommonHelper follow calls, MyFollowFrg, MyFansFrg, AddPayeeFrg,
 * CommonFollowFrg), visitors, a user's articles and timeline, and the mini-headline feed.
 */
final class PeopleApi {

    private static final int LIST_SIZE = 20;

    private final Store store;
    private final Views views;

    PeopleApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(Router r) {
        r.add("app/v1.1/steem/steemFollowUser/", TOKEN, this::follow);
        r.add("app/v1.1/steem/unFlowring/", TOKEN, this::unfollow);
        r.add("app/v1.1/steem/getSteemFollowingList/", TOKEN, req -> followList(req, true));
        r.add("app/v1.1/steem/getSteemFollowList/", TOKEN, req -> followList(req, false));
        r.add("amusezh/app/v1.1/attentionfans/list", OPEN, req -> otherFollowList(req, true));
        r.add("amusezh/app/v1.1/attentionfans/fanslist", OPEN, req -> otherFollowList(req, false));
        r.add("amusezh/app/v1.1/attentionfans/recommend/", TOKEN, this::recommend);
        r.add("amusezh/app/v1.1/userhome/myvisitor/", TOKEN, this::visitors);
        r.add("amusezh/app/v1.1/userhome/index", OPEN, this::timeline);
        r.add("app/v1.1/appDocument/mine/", TOKEN, this::userArticles);
        r.add("amusezh/app/v1.1/microheadline/frontloading", OPEN, this::miniHeadlines);
        r.add("amusezh/app/v1.1/microheadline/frontdownrefresh", OPEN, this::miniHeadlines);
        r.add("amusezh/app/v1.1/microheadline/readincrease", OPEN, this::readIncrease);
        r.add("amusezh/app/v1.1/share/details", OPEN, this::shareDetails);
    }

    private Router.Resp follow(Router.Req r) {
        Store.User to = store.users.get(r.paramInt("toUserId", -1));
        if (to == null) {
            return fail("用户不存在");
        }
        if (to.id == r.user.id) {
            return fail("不能关注自己");
        }
        if (!store.followingOf(r.user.id).add(to.id)) {
            return fail("已经关注过了");
        }
        store.addMessage(to.id, "新粉丝", r.user.nickName + " 关注了你");
        return ok(null, "关注成功");
    }

    private Router.Resp unfollow(Router.Req r) {
        if (!store.followingOf(r.user.id).remove(r.paramInt("toUserId", -1))) {
            return fail("还没有关注");
        }
        return ok(null, "已取消关注");
    }

    /**
     * Whom userId follows (or who follows userId), the requester's own lists when no userId is
     * sent. Paged by page, or after the row named by pageName (AddPayeeFrg sends the last row's
     * desribe text as that cursor).
     */
    private Router.Resp followList(Router.Req r, boolean following) {
        int userId = r.paramInt("userId", r.user.id);
        if (!store.users.containsKey(userId)) {
            return fail("用户不存在");
        }
        List<Integer> ids = following ? new ArrayList<>(store.followingOf(userId)) : store.fansOf(userId);
        String cursor = r.param("pageName");
        List<Integer> page;
        if (cursor != null && !cursor.isEmpty()) {
            int at = -1;
            for (int i = 0; i < ids.size() && at < 0; i++) {
                Store.User u = store.users.get(ids.get(i));
                if (cursor.equals(u.desribe) || cursor.equals(u.walletId)) {
                    at = i;
                }
            }
            page = Views.page(ids.subList(at + 1, ids.size()), 1, LIST_SIZE);
        } else {
            page = Views.page(ids, r.paramInt("page", 1), LIST_SIZE);
        }
        return ok(views.followRows(page, r.user));
    }

    /** Lists of otherUserId as seen by userId (CommonFollowFrg); no token is sent. */
    private Router.Resp otherFollowList(Router.Req r, boolean following) {
        Store.User other = store.users.get(r.paramInt("otherUserId", -1));
        if (other == null) {
            return fail("用户不存在");
        }
        List<Integer> ids = following ? new ArrayList<>(store.followingOf(other.id)) : store.fansOf(other.id);
        return ok(views.followRows(Views.page(ids, r.paramInt("pageNo", 1), LIST_SIZE), store.users.get(r.paramInt("userId", 0))));
    }

    /** Users the requester does not follow yet, most followed first. */
    private Router.Resp recommend(Router.Req r) {
        List<Integer> ids = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.id != r.user.id && !store.isFollowing(r.user, u.id)) {
                ids.add(u.id);
            }
        }
        ids.sort((a, b) -> store.fansOf(b).size() - store.fansOf(a).size());
        return ok(views.followRows(Views.page(ids, r.paramInt("pageNo", 1), LIST_SIZE), r.user));
    }

    /** Who looked at the requester's profile, newest first. */
    private Router.Resp visitors(Router.Req r) {
        List<Store.Visit> list = new ArrayList<>();
        for (Store.Visit v : store.visits) {
            if (v.ownerId == r.user.id) {
                list.add(0, v);
            }
        }
        JsonArray rows = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Store.Visit v : Views.page(list, r.paramInt("pageNo", 1), LIST_SIZE)) {
            Store.User u = store.users.get(v.visitorId);
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.id);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headImgurl", u.headImgurl);
            o.addProperty("createTime", format.format(new Date(v.time)));
            rows.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("myVisitorCount", list.size());
        data.addProperty("myVisitorSevenCount", store.sevenDayVisits(r.user.id));
        data.add("sevenVisitor", rows);
        return ok(data);
    }

    /** A user's posts as timeline items (UserDynamicFragment). */
    private Router.Resp timeline(Router.Req r) {
        Store.User owner = store.users.get(r.paramInt("userId", -1));
        if (owner == null) {
            return fail("用户不存在");
        }
        Store.User viewer = store.users.get(r.paramInt("fansUserId", owner.id));
        return ok(views.items(Views.page(store.docsOf(owner.id), r.paramInt("pageNo", 1), LIST_SIZE), viewer));
    }

    /** A user's documents in the list format, paged (UserArticleFragment). */
    private Router.Resp userArticles(Router.Req r) {
        int userId = r.paramInt("userId", r.user.id);
        if (!store.users.containsKey(userId)) {
            return fail("用户不存在");
        }
        List<Store.Doc> page = Views.page(store.docsOf(userId), r.paramInt("page", 1), r.paramInt("size", LIST_SIZE));
        JsonObject data = new JsonObject();
        data.addProperty("start", page.isEmpty() ? 0 : page.get(0).id);
        data.addProperty("end", page.isEmpty() ? 0 : page.get(page.size() - 1).id);
        data.add("documents", views.listItems(page));
        return ok(data);
    }

    /**
     * The mini-headline feed: short posts, audio, pictures and videos, newest first. The app sends
     * no cursor, so both endpoints answer the newest page.
     */
    private Router.Resp miniHeadlines(Router.Req r) {
        List<Store.Doc> list = new ArrayList<>();
        for (Store.Doc d : store.liveDocs()) {
            if ((d.kind == 2 || d.kind == 3 || d.kind == 5 || d.kind == 6) && list.size() < LIST_SIZE) {
                list.add(d);
            }
        }
        return ok(views.items(list, store.users.get(r.paramInt("userId", 0))));
    }

    private Router.Resp readIncrease(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("nmsId", -1));
        if (d == null) {
            return fail("内容不存在");
        }
        d.readCount++;
        return ok(null);
    }

    private Router.Resp shareDetails(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("id", -1));
        if (d == null) {
            return fail("内容不存在");
        }
        JsonArray data = new JsonArray();
        data.add(views.item(d, store.users.get(r.paramInt("userId", 0))));
        return ok(data);
    }
}
