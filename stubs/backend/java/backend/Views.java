/*
 * Builds the JSON objects the endpoints return from Store records, and reads counts such as
 * integral, fans and comment counts from the store on every call. listItem and item switch on the
 * document kind to add image, video, audio, text or link fields; any other kind gets up to three
 * picture thumbnails. comment nests a top-level comment's first two replies by calling itself.
 * page cuts one 1-based page from a list and gives an empty view when the page starts past the
 * end. Flags that depend on the viewer are 0 when the viewer is null.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The JSON shapes that several endpoints share, with the keys the app's parsers read:
 * user info (LoginHelper.getUserInfo), follow rows (FollowListJson), documents in the list
 * format (CommonListJson.readSigleHotModle1), documents in the older item format
 * (CommonListJson.readSigleHotModle, which MiniVuiJson.readSingleItem also reads) and comments
 * (CommentListJson.getSingleCommentModle).
 */
final class Views {

    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    /** token is written only for the user's own info; private fields likewise. */
    JsonObject user(Store.User u, Store.User viewer, String token) {
        boolean self = viewer != null && viewer.id == u.id;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("guid", u.guid);
        o.addProperty("reportStatus", 0);
        o.addProperty("loginType", u.loginType);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headImgurl", u.headImgurl);
        o.addProperty("integral", store.readCountOf(u.id) + store.shares.getOrDefault(u.id, 0) + store.docsOf(u.id).size());
        o.addProperty("dynamicCount", store.docsOf(u.id).size());
        o.addProperty("followCnt", store.followingOf(u.id).size());
        o.addProperty("fansCnt", store.fansOf(u.id).size());
        o.addProperty("sevenCount", store.sevenDayVisits(u.id));
        JsonArray follows = new JsonArray();
        for (int id : store.followingOf(u.id)) {
            JsonObject row = followRow(store.users.get(id), u);
            row.addProperty("userId", id);
            follows.add(row);
        }
        // a JSON array carried as a string, which FollowListJson.getMyFollowList parses
        o.addProperty("myFollow", follows.toString());
        o.addProperty("desribe", u.desribe);
        o.addProperty("walletId", u.walletId);
        o.addProperty("isfollow", store.isFollowing(viewer, u.id) ? 1 : 0);
        if (self) {
            if (token != null) {
                o.addProperty("accessToken", token);
            }
            o.addProperty("openId", u.wxOpenId);
            o.addProperty("istrade", u.tradePassword == null ? 0 : 1);
            o.addProperty("iswallet", 0);
            o.addProperty("bindPhone", u.phone == null ? "" : u.phone);
            JsonObject auth = new JsonObject();
            auth.addProperty("wxOpenId", u.wxOpenId);
            auth.addProperty("wxNickname", u.wxNickname);
            auth.addProperty("wxRealName", u.wxRealName);
            o.add("realNameAuth", auth);
        }
        return o;
    }

    /** A row of the follow lists; attentionStatus says whether the viewer follows the user. */
    JsonObject followRow(Store.User u, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userId", u.id);
        o.addProperty("nickName", u.nickName);
        o.addProperty("desribe", u.desribe);
        o.addProperty("headImgurl", u.headImgurl);
        o.addProperty("attentionStatus", store.isFollowing(viewer, u.id) ? 1 : 0);
        o.addProperty("walletId", u.walletId);
        return o;
    }

    JsonArray followRows(List<Integer> ids, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            a.add(followRow(store.users.get(id), viewer));
        }
        return a;
    }

    /** A document as the feeds, search, hot list and user articles list it. */
    JsonObject listItem(Store.Doc d) {
        Store.User author = store.users.get(d.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("type", d.kind);
        o.addProperty("title", d.title);
        o.addProperty("userId", d.userId);
        o.addProperty("nickName", author.nickName);
        o.addProperty("headImgurl", author.headImgurl);
        o.addProperty("creatDatetime", d.createTime);
        o.addProperty("commentCount", store.commentCount(d));
        o.addProperty("articleIncome", Store.money(d.articleIncome));
        o.addProperty("domain", store.docUrl(d));
        o.addProperty("permlink", "doc-" + d.id);
        o.addProperty("blockChainName", author.walletId);
        o.addProperty("status", d.status);
        o.addProperty("setTop", d.setTop);
        switch (d.kind) {
            case 5: {
                o.addProperty("imageCount", d.images.size());
                JsonArray images = new JsonArray();
                for (Store.Img img : d.images) {
                    JsonObject io = new JsonObject();
                    io.addProperty("thumbnail", img.url);
                    io.addProperty("format", img.format);
                    io.addProperty("imgWidth", img.width);
                    io.addProperty("imgHeight", img.height);
                    io.addProperty("desc", img.desc);
                    images.add(io);
                }
                o.add("image", images);
                break;
            }
            case 6: {
                JsonObject v = new JsonObject();
                v.addProperty("videoCover", d.media.cover);
                v.addProperty("playurl", d.media.url);
                v.addProperty("videoDuration", d.media.duration);
                v.addProperty("playcount", d.playCount);
                v.addProperty("imgWidth", d.media.width);
                v.addProperty("imgHeight", d.media.height);
                o.add("video", v);
                break;
            }
            case 2:
                o.addProperty("content", d.content);
                break;
            case 4:
                o.addProperty("url", d.linkUrl);
                break;
            case 3:
                o.addProperty("cover", d.media.cover);
                o.addProperty("url", d.media.url);
                o.addProperty("time", d.media.duration);
                o.addProperty("srcWidth", d.media.width);
                o.addProperty("srcHeight", d.media.height);
                break;
            default: {
                JsonArray pictures = new JsonArray();
                for (int i = 0; i < d.images.size() && i < 3; i++) {
                    JsonObject po = new JsonObject();
                    po.addProperty("thumbnail", d.images.get(i).url);
                    pictures.add(po);
                }
                o.add("picture", pictures);
                o.addProperty("pictureCount", d.images.size());
                break;
            }
        }
        return o;
    }

    JsonArray listItems(List<Store.Doc> docs) {
        JsonArray a = new JsonArray();
        for (Store.Doc d : docs) {
            a.add(listItem(d));
        }
        return a;
    }

    /**
     * A document in the older item format (crawler details, my works, favourites, history). The
     * same object carries the keys MiniVuiJson reads for an original post (typeahc 1, typeStyle 1).
     */
    JsonObject item(Store.Doc d, Store.User viewer) {
        Store.User author = store.users.get(d.userId);
        JsonObject o = new JsonObject();
        o.addProperty("picVideoText", d.kind);
        o.addProperty("type", d.kind);
        o.addProperty("typeahc", 1);
        o.addProperty("typeStyle", 1);
        o.addProperty("id", d.id);
        o.addProperty("nmsId", d.id);
        o.addProperty("userId", d.userId);
        o.addProperty("columId", String.valueOf(d.typeId));
        o.addProperty("title", d.title);
        o.addProperty("blockChainName", author.walletId);
        o.addProperty("nickName", author.nickName);
        o.addProperty("headImgurl", author.headImgurl);
        o.addProperty("createTime", d.createTime);
        o.addProperty("releaseDatetime", d.createTime);
        o.addProperty("likeCount", d.likeCount());
        o.addProperty("stepCount", d.steps.size());
        o.addProperty("forwardCount", d.shareCount);
        o.addProperty("commentCount", store.commentCount(d));
        o.addProperty("readCount", d.readCount);
        o.addProperty("shareHref", store.docUrl(d));
        o.addProperty("status", d.status);
        o.addProperty("permlink", "doc-" + d.id);
        o.addProperty("pendingPayoutValue", Store.money(d.articleIncome));
        o.addProperty("setTop", d.setTop);
        o.addProperty("hotNews", 0);
        o.addProperty("attentionStatus", store.isFollowing(viewer, d.userId) ? 1 : 0);
        switch (d.kind) {
            case 3:
            case 6:
                o.addProperty("cover", d.media.cover);
                o.addProperty("url", d.media.url);
                o.addProperty("time", d.media.duration);
                o.addProperty("playcount", d.playCount);
                o.addProperty("srcWidth", d.media.width);
                o.addProperty("srcHeight", d.media.height);
                break;
            case 5: {
                Store.Img first = d.images.isEmpty() ? null : d.images.get(0);
                o.addProperty("cover", first == null ? "" : first.url);
                o.addProperty("srcWidth", first == null ? 0 : first.width);
                o.addProperty("srcHeight", first == null ? 0 : first.height);
                o.addProperty("imgType", first == null ? "" : first.format);
                JsonArray pics = new JsonArray();
                for (Store.Img img : d.images) {
                    JsonObject io = new JsonObject();
                    io.addProperty("imgSrc", img.url);
                    io.addProperty("format", img.format);
                    io.addProperty("desc", img.desc);
                    pics.add(io);
                }
                o.add("picUrl", pics);
                break;
            }
            case 2:
                o.addProperty("content", d.content);
                break;
            case 4:
                o.addProperty("url", d.linkUrl);
                break;
            default: {
                JsonArray pictures = new JsonArray();
                for (int i = 0; i < d.images.size() && i < 3; i++) {
                    pictures.add(d.images.get(i).url);
                }
                o.add("picture", pictures);
                o.addProperty("pictureCount", d.images.size());
                break;
            }
        }
        return o;
    }

    JsonArray items(List<Store.Doc> docs, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (Store.Doc d : docs) {
            a.add(item(d, viewer));
        }
        return a;
    }

    /** A comment on a document, with its first two replies as subComments. */
    JsonObject comment(Store.Comment c, Store.User viewer) {
        Store.User author = store.users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("nmsId", c.docId);
        o.addProperty("deleteStatus", c.deleted ? 1 : 0);
        JsonObject info = new JsonObject();
        info.addProperty("id", author.id);
        info.addProperty("nickName", author.nickName);
        info.addProperty("headImgurl", author.headImgurl);
        o.add("userInfo", info);
        o.addProperty("createTimeFormat", c.time);
        o.addProperty("fabulousCount", c.likes.size());
        o.addProperty("treadCount", c.steps.size());
        o.addProperty("content", c.content);
        o.addProperty("isFabulous", viewer != null && c.likes.contains(viewer.id) ? 1 : 0);
        o.addProperty("isTread", viewer != null && c.steps.contains(viewer.id) ? 1 : 0);
        o.addProperty("permlink", c.permlink());
        o.addProperty("blockChainName", author.walletId);
        o.addProperty("voteStatus", viewer != null && viewer.id == c.userId ? 1 : 0);
        if (c.rootId == 0) {
            List<Store.Comment> replies = store.replies(c.id);
            o.addProperty("replyCount", replies.size());
            JsonArray sub = new JsonArray();
            for (int i = 0; i < replies.size() && i < 2; i++) {
                sub.add(comment(replies.get(i), viewer));
            }
            o.add("subComments", sub);
        }
        return o;
    }

    /** A reply in the comment thread (NewsDetailJson.getSingleReplyJsonModle). */
    JsonObject reply(Store.Comment c, Store.User viewer) {
        Store.User author = store.users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        JsonObject info = new JsonObject();
        info.addProperty("userId", author.id);
        info.addProperty("nickName", author.nickName);
        info.addProperty("headImgurl", author.headImgurl);
        o.add("userInfo", info);
        // the same fields flat, as the answer to a new reply is read (getSingleReplyModle)
        o.addProperty("fromUid", author.id);
        o.addProperty("nickName", author.nickName);
        o.addProperty("releaseDatetime", c.time);
        o.addProperty("netVotes", c.likes.size());
        o.addProperty("content", c.content);
        Store.Comment to = c.replyToId == 0 ? null : store.comments.get(c.replyToId);
        if (to != null) {
            JsonObject r = new JsonObject();
            r.addProperty("nickName", store.users.get(to.userId).nickName);
            r.addProperty("content", to.content);
            o.add("replyTo", r);
        }
        o.addProperty("replyStatus", viewer != null && c.likes.contains(viewer.id) ? 1 : 0);
        o.addProperty("permlink", c.permlink());
        o.addProperty("blockChainName", author.walletId);
        o.addProperty("voteStatus", viewer != null && viewer.id == c.userId ? 1 : 0);
        o.addProperty("deleteStatus", c.deleted ? 1 : 0);
        o.addProperty("statusTo", c.deleted ? 1 : 0);
        return o;
    }

    /** Slices one page (1-based) out of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return all.subList(0, 0);
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
