package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Router.TOKEN;
import static backend.Router.fail;
import static backend.Router.ok;

/**
 * Comments on documents and their reply threads (the detail screens, AllCommentsActivity,
 * CommentDetailActivity), comment likes and reports. Comments and replies share one id space and
 * are named by permlink "c-<id>"; documents by "doc-<id>".
 */
final class CommentApi {

    private static final int LIST_SIZE = 20;

    private final Store store;
    private final Views views;

    CommentApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(Router r) {
        r.add("app/v1.1/appComment/list/", TOKEN, this::list);
        r.add("app/v1.1/appComment/add/", TOKEN, this::add);
        r.add("app/v1.1/appComment/action/", TOKEN, this::action);
        r.add("app/v1.1/appComment/replayList/", TOKEN, this::replyList);
        r.add("amusezh/app/v1.1/usercommentreply/commentdetails/", TOKEN, this::commentDetails);
        r.add("amusezh/app/v1.1/usercommentreply/addreplys/", TOKEN, this::addReply);
        r.add("amusezh/app/v1.1/usercommentreply/deletecomments/", TOKEN, req -> delete(req, false));
        r.add("amusezh/app/v1.1/usercommentreply/deletereplys/", TOKEN, req -> delete(req, true));
        r.add("amusezh/app/v1.1/userhome/addReport/", TOKEN, this::report);
    }

    /**
     * The comments of a document, newest first. The document is named by nmsId (page, size), by
     * putPermlink (pageNo), or by its id in place of the token with the token as accessToken
     * (MiniVuiDetailActivity: "list/<id>&pageNo=&accessToken=&type="). A permlink that names no
     * document has no comments.
     */
    private Router.Resp list(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("nmsId", -1));
        if (d == null && r.param("putPermlink") != null && r.param("putPermlink").startsWith("doc-")) {
            try {
                d = store.doc(Integer.parseInt(r.param("putPermlink").substring(4)));
            } catch (NumberFormatException e) {
                d = null;
            }
        }
        if (d == null && r.param("accessToken") != null && r.seg.matches("\\d+")) {
            d = store.doc(Integer.parseInt(r.seg));
        }
        JsonArray data = new JsonArray();
        if (d != null) {
            int page = r.param("page") != null ? r.paramInt("page", 1) : r.paramInt("pageNo", 1);
            for (Store.Comment c : Views.page(store.topComments(d.id), page, r.paramInt("size", LIST_SIZE))) {
                data.add(views.comment(c, r.user));
            }
        }
        return ok(data);
    }

    /** A comment on document nmsId; with a commentId it is a reply to that comment. */
    private Router.Resp add(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("nmsId", -1));
        if (d == null) {
            return fail("文章不存在");
        }
        String content = r.field("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("评论内容不能为空");
        }
        int rootId = 0;
        int replyToId = 0;
        int commentId = r.paramInt("commentId", 0);
        if (commentId > 0) {
            Store.Comment target = store.comments.get(commentId);
            if (target == null || target.deleted || target.docId != d.id) {
                return fail("评论不存在");
            }
            rootId = target.rootId == 0 ? target.id : target.rootId;
            replyToId = target.rootId == 0 ? 0 : target.id;
        }
        Store.Comment c = store.newComment(d.id, rootId, replyToId, r.user.id, content.trim());
        if (d.userId != r.user.id) {
            store.addMessage(d.userId, "新评论", r.user.nickName + " 评论了《" + title(d) + "》：" + c.content);
        }
        return ok(views.comment(c, r.user), "评论成功");
    }

    /** typeId 0 likes, 1 steps on a comment or reply; one of the two, once, per user. */
    private Router.Resp action(Router.Req r) {
        Store.Comment c = store.comments.get(r.paramInt("commentId", -1));
        if (c == null || c.deleted) {
            return fail("评论不存在");
        }
        int typeId = r.paramInt("typeId", -1);
        if (typeId != 0 && typeId != 1) {
            return fail("操作类型不正确");
        }
        if (c.likes.contains(r.user.id) || c.steps.contains(r.user.id)) {
            return fail("您已经评价过了");
        }
        (typeId == 0 ? c.likes : c.steps).add(r.user.id);
        JsonObject data = new JsonObject();
        data.addProperty("fabulousCount", c.likes.size());
        data.addProperty("treadCount", c.steps.size());
        return ok(data);
    }

    /** The replies under a comment (a reply's permlink names its comment's thread), oldest first. */
    private Router.Resp replyList(Router.Req r) {
        Store.Comment c = store.commentByPermlink(r.param("putPermlink"));
        if (c == null) {
            return fail("评论不存在");
        }
        int rootId = c.rootId == 0 ? c.id : c.rootId;
        JsonArray data = new JsonArray();
        for (Store.Comment reply : Views.page(store.replies(rootId), r.paramInt("pageNo", 1), LIST_SIZE)) {
            data.add(views.reply(reply, r.user));
        }
        return ok(data);
    }

    private Router.Resp commentDetails(Router.Req r) {
        Store.Comment c = store.commentByPermlink(r.param("putPermlink"));
        if (c == null) {
            return fail("评论不存在");
        }
        Store.Doc d = store.docs.get(c.docId);
        Store.User author = store.users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", author.id);
        o.addProperty("headImgurl", author.headImgurl);
        o.addProperty("nickName", author.nickName);
        o.addProperty("releaseDatetime", c.time);
        o.addProperty("content", c.content);
        o.addProperty("netVotes", c.likes.size());
        o.addProperty("parentPic", AccountApi.cover(d));
        o.addProperty("parentTitle", title(d));
        o.addProperty("voteStatus", c.userId == r.user.id ? 1 : 0);
        o.addProperty("tags", store.channelName(d.typeId));
        o.addProperty("permlink", c.permlink());
        return ok(o);
    }

    /**
     * A reply to the comment or reply named by putPermlink. Answering a reply puts the new one in
     * the same thread with replyTo set.
     */
    private Router.Resp addReply(Router.Req r) {
        Store.Comment target = store.commentByPermlink(r.field("putPermlink"));
        if (target == null) {
            return fail("评论不存在");
        }
        String content = r.field("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("回复内容不能为空");
        }
        int rootId = target.rootId == 0 ? target.id : target.rootId;
        int replyToId = target.rootId == 0 ? 0 : target.id;
        Store.Comment c = store.newComment(target.docId, rootId, replyToId, r.user.id, content.trim());
        if (target.userId != r.user.id) {
            store.addMessage(target.userId, "新回复", r.user.nickName + " 回复了你：" + c.content);
        }
        return ok(views.reply(c, r.user), "回复成功");
    }

    private Router.Resp delete(Router.Req r, boolean reply) {
        Store.Comment c = store.commentByPermlink(r.param("putPermlink"));
        if (c == null || (c.rootId != 0) != reply) {
            return fail(reply ? "回复不存在" : "评论不存在");
        }
        if (c.userId != r.user.id) {
            return fail("只能删除自己的" + (reply ? "回复" : "评论"));
        }
        c.deleted = true;
        return ok(null, "删除成功");
    }

    private Router.Resp report(Router.Req r) {
        JsonObject o = r.body.deepCopy();
        o.addProperty("fromUser", r.user.id);
        o.addProperty("time", Store.now());
        store.reports.add(o);
        return ok(null, "举报成功");
    }

    private static String title(Store.Doc d) {
        String t = d.title.isEmpty() ? d.content : d.title;
        return t.length() > 20 ? t.substring(0, 20) + "…" : t;
    }
}
