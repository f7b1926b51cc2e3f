package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static backend.Router.OPEN;
import static backend.Router.TOKEN;
import static backend.Router.TOKEN_OPTIONAL;
import static backend.Router.fail;
import static backend.Router.ok;

/**
 * Channel feeds (HomeCommonTabFragment, HomePictureFrg), search, the detail screens and what
 * they send: likes, the reading coin and shares.
 */
final class HomeApi {

    private static final int SEARCH_SIZE = 20;
    private static final int HOT_SIZE = 6;

    private final Store store;
    private final Views views;

    HomeApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(Router r) {
        r.add("app/v1.1/appDocument/load/", TOKEN, req -> feed(req, 0));
        r.add("app/v1.1/appDocument/pagedown/", TOKEN, req -> feed(req, 1));
        r.add("app/v1.1/appDocument/pageup/", TOKEN, req -> feed(req, 2));
        r.add("app/v1.1/appDocument/search/", TOKEN, this::search);
        r.add("app/v1.1/appDocument/detail/", TOKEN_OPTIONAL, this::detail);
        r.add("app/v1.1/appDocument/upDateDetail/", TOKEN, this::updateDetail);
        r.add("app/v1.1/appDocument/imagedetail/", TOKEN, this::itemDetail);
        r.add("app/v1.1/appDocument/videodetail/", TOKEN, this::itemDetail);
        r.add("app/v1.1/appDocument/hotNews/", TOKEN, this::hotNews);
        r.add("app/v1.1/appDocument/readNews/", TOKEN, this::readNews);
        r.add("app/v1.1/appDocument/action/", TOKEN, this::action);
        r.add("app/v1.1/appDocument/share/", TOKEN, this::share);
        r.add("amusezh/app/v1.1/crawler/home/details", OPEN, this::crawlerDetails);
        r.add("amusezh/app/v1.1/news/randombypictures", OPEN, this::randomPictures);
        r.add("h5/doc/", OPEN, this::docPage);
        r.add("contactInfoPage.html", OPEN, this::contactPage);
    }

    /**
     * mode 0 load, 1 pagedown (newer than start), 2 pageup (older than end). Bounds are document
     * ids; sticky documents come first on load and pagedown and are not counted in the bounds.
     */
    private Router.Resp feed(Router.Req r, int mode) {
        int typeId = r.paramInt("typeId", 0);
        if (store.channel(typeId) == null) {
            return fail("栏目不存在");
        }
        int start = r.paramInt("start", 0);
        int end = r.paramInt("end", 0);
        List<Store.Doc> sticky = new ArrayList<>();
        List<Store.Doc> page = new ArrayList<>();
        for (Store.Doc d : store.channelDocs(typeId)) {
            if (d.setTop == 1) {
                sticky.add(d);
            } else if (page.size() < store.pageSize()
                    && (mode == 0 || (mode == 1 && d.id > start) || (mode == 2 && d.id < end))) {
                page.add(d);
            }
        }
        List<Store.Doc> out = new ArrayList<>();
        if (mode != 2) {
            out.addAll(sticky);
        }
        out.addAll(page);
        JsonObject data = new JsonObject();
        data.addProperty("start", mode == 2 || page.isEmpty() ? start : page.get(0).id);
        data.addProperty("end", mode == 1 || page.isEmpty() ? end : page.get(page.size() - 1).id);
        data.add("documents", views.listItems(out));
        return ok(data);
    }

    private Router.Resp search(Router.Req r) {
        String text = r.param("search");
        List<Store.Doc> found = new ArrayList<>();
        if (text != null && !text.trim().isEmpty()) {
            String key = text.trim().toLowerCase();
            for (Store.Doc d : store.liveDocs()) {
                if (d.title.toLowerCase().contains(key) || d.content.toLowerCase().contains(key)) {
                    found.add(d);
                }
            }
        }
        return ok(views.listItems(Views.page(found, r.paramInt("page", 1), SEARCH_SIZE)));
    }

    /**
     * Text article detail. NewsGalleryActivity asks this path with the document id where the
     * token goes (".../detail/12?userId=3"); that gets the image-set detail.
     */
    private Router.Resp detail(Router.Req r) {
        if (r.user == null) {
            Store.Doc d = docOf(r.seg);
            if (d == null) {
                return Router.invalidToken();
            }
            return ok(gallery(d));
        }
        Store.Doc d = store.doc(r.paramInt("articleId", -1));
        if (d == null) {
            return fail("文章不存在");
        }
        store.addHistory(r.user.id, d.id);
        return ok(newsDetail(d, r.user));
    }

    private Router.Resp updateDetail(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("articleId", -1));
        if (d == null) {
            return fail("文章不存在");
        }
        return ok(newsDetail(d, r.user));
    }

    private Router.Resp itemDetail(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("articleId", -1));
        if (d == null) {
            return fail("内容不存在");
        }
        store.addHistory(r.user.id, d.id);
        Store.User author = store.users.get(d.userId);
        JsonObject o = new JsonObject();
        o.addProperty("type", d.kind);
        o.addProperty("id", d.id);
        o.addProperty("title", d.title);
        o.addProperty("creatDatetime", d.createTime);
        o.addProperty("articleIncome", Store.money(d.articleIncome));
        o.addProperty("shareIncome", Store.money(d.shareIncome));
        o.addProperty("domain", store.docUrl(d));
        o.addProperty("commentCount", store.commentCount(d));
        JsonObject a = new JsonObject();
        a.addProperty("authorId", author.id);
        a.addProperty("nickName", author.nickName);
        a.addProperty("headImgurl", author.headImgurl);
        a.addProperty("authorIncome", Store.money(d.authorIncome));
        o.add("author", a);
        JsonObject listItem = views.listItem(d);
        if (listItem.has("image")) {
            o.add("image", listItem.get("image"));
        }
        if (listItem.has("video")) {
            o.add("video", listItem.get("video"));
        }
        return ok(o);
    }

    private Router.Resp hotNews(Router.Req r) {
        Store.Doc doc = store.doc(r.paramInt("docId", -1));
        if (doc == null) {
            return fail("文章不存在");
        }
        List<Store.Doc> same = new ArrayList<>();
        for (Store.Doc d : store.liveDocs()) {
            if (d.kind == doc.kind && d.id != doc.id) {
                same.add(d);
            }
        }
        same.sort((a, b) -> {
            int hot = (b.likeCount() + store.commentCount(b)) - (a.likeCount() + store.commentCount(a));
            return hot != 0 ? hot : b.id - a.id;
        });
        int size = r.paramInt("size", HOT_SIZE);
        return ok(views.listItems(same.subList(0, Math.min(size, same.size()))));
    }

    /** The reading coin: once per user and document, into the reader's pending rewards. */
    private Router.Resp readNews(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("nmsId", -1));
        if (d == null) {
            return fail("文章不存在");
        }
        if (!store.readClaims.add(r.user.id + ":" + d.id)) {
            return fail("已经领取过了");
        }
        BigDecimal reward = store.setting("readReward");
        store.reward(r.user, reward);
        d.articleIncome = d.articleIncome.add(reward);
        if (d.userId != r.user.id) {
            BigDecimal authorReward = store.setting("authorReward");
            store.reward(store.users.get(d.userId), authorReward);
            d.authorIncome = d.authorIncome.add(authorReward);
        }
        return ok(null, "领取成功 +" + Store.money(reward));
    }

    /** typeId 0 likes, 1 steps on the document; one of the two, once, per user. */
    private Router.Resp action(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("nmsId", -1));
        if (d == null) {
            return fail("文章不存在");
        }
        int typeId = r.paramInt("typeId", -1);
        if (typeId != 0 && typeId != 1) {
            return fail("操作类型不正确");
        }
        if (d.likes.contains(r.user.id) || d.steps.contains(r.user.id)) {
            return fail("您已经评价过了");
        }
        (typeId == 0 ? d.likes : d.steps).add(r.user.id);
        JsonObject data = new JsonObject();
        data.addProperty("pendingPayoutValue", Store.money(d.articleIncome));
        data.addProperty("likeCount", d.likeCount());
        data.addProperty("stepCount", d.steps.size());
        return ok(data);
    }

    /** A share of a document: counted each time, rewarded the first time per user. */
    private Router.Resp share(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("articleId", -1));
        if (d == null) {
            return fail("文章不存在");
        }
        d.shareCount++;
        store.shares.merge(r.user.id, 1, Integer::sum);
        if (store.sharedOnce.add(r.user.id + ":" + d.id)) {
            BigDecimal reward = store.setting("shareReward");
            store.reward(r.user, reward);
            d.shareIncome = d.shareIncome.add(reward);
        }
        return ok(null);
    }

    private Router.Resp crawlerDetails(Router.Req r) {
        Store.Doc d = store.doc(r.paramInt("id", -1));
        if (d == null) {
            return fail("内容不存在");
        }
        JsonArray data = new JsonArray();
        data.add(views.item(d, store.users.get(r.paramInt("userId", 0))));
        return ok(data);
    }

    /** Image sets to read next in NewsGalleryActivity, newest first. */
    private Router.Resp randomPictures(Router.Req r) {
        JsonArray data = new JsonArray();
        for (Store.Doc d : store.liveDocs()) {
            if (d.kind == 1 && !d.images.isEmpty() && data.size() < HOT_SIZE) {
                JsonObject o = new JsonObject();
                o.addProperty("id", d.id);
                o.addProperty("title", d.title);
                JsonArray pictures = new JsonArray();
                pictures.add(d.images.get(0).url);
                o.add("picture", pictures);
                data.add(o);
            }
        }
        return ok(data);
    }

    /** The page a document's share link (domain / shareHref) opens. */
    private Router.Resp docPage(Router.Req r) {
        Store.Doc d = docOf(r.seg);
        if (d == null) {
            return Router.html("<html><body><p>内容不存在</p></body></html>");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta charset=\"utf-8\"><title>").append(esc(d.title)).append("</title></head><body>");
        sb.append("<h1>").append(esc(d.title)).append("</h1>");
        sb.append("<p>").append(esc(store.users.get(d.userId).nickName)).append(" ").append(d.createTime).append("</p>");
        String body = d.content;
        for (Store.Img img : d.images) {
            String tag = "<img src=\"" + img.url + "\" width=\"100%\">";
            if (!img.position.isEmpty() && body.contains("img{" + img.position + "}")) {
                body = body.replace("img{" + img.position + "}", tag);
            } else {
                body += "<p>" + tag + "</p><p>" + esc(img.desc) + "</p>";
            }
        }
        if (d.kind == 2) {
            body = "<p>" + esc(d.content) + "</p>";
        }
        if (d.media != null) {
            body += "<p><a href=\"" + d.media.url + "\">" + (d.kind == 3 ? "收听" : "观看") + "</a></p>";
        }
        if (d.kind == 4) {
            body += "<p><a href=\"" + d.linkUrl + "\">" + esc(d.linkUrl) + "</a></p>";
        }
        sb.append(body).append("</body></html>");
        return Router.html(sb.toString());
    }

    // ------------------------------------------------------------------ shapes

    /** NewsDetailJson.parseJSONToDetail: the like count goes in article.forwardCount, where it reads it. */
    private JsonObject newsDetail(Store.Doc d, Store.User viewer) {
        Store.User author = store.users.get(d.userId);
        JsonObject data = new JsonObject();
        data.addProperty("isreceive", store.readClaims.contains(viewer.id + ":" + d.id) ? 1 : 0);
        data.addProperty("isFabulous", d.likes.contains(viewer.id) ? 1 : 0);
        data.addProperty("isTread", d.steps.contains(viewer.id) ? 1 : 0);
        JsonObject article = new JsonObject();
        article.addProperty("articleId", d.id);
        article.addProperty("articleIncome", Store.money(d.articleIncome));
        article.addProperty("shareIncome", Store.money(d.shareIncome));
        article.addProperty("tags", store.channelName(d.typeId));
        article.addProperty("typeId", d.typeId);
        article.addProperty("title", d.title);
        article.addProperty("creatDatetime", d.createTime);
        article.addProperty("source", d.source);
        article.addProperty("originalHref", d.originalHref);
        article.addProperty("forwardCount", d.likeCount());
        article.addProperty("stepCount", d.steps.size());
        article.addProperty("commentCount", store.commentCount(d));
        article.addProperty("domain", store.docUrl(d));
        article.addProperty("content", d.content);
        data.add("article", article);
        JsonObject a = new JsonObject();
        a.addProperty("authorId", author.id);
        a.addProperty("authorIncome", Store.money(d.authorIncome));
        a.addProperty("nickName", author.nickName);
        a.addProperty("headImgurl", author.headImgurl);
        a.addProperty("isfollow", store.isFollowing(viewer, author.id) ? 1 : 0);
        data.add("author", a);
        if (d.kind == 0 && !d.images.isEmpty()) {
            JsonArray imgs = new JsonArray();
            for (Store.Img img : d.images) {
                JsonObject io = new JsonObject();
                io.addProperty("picture", img.url);
                io.addProperty("width", img.width);
                io.addProperty("height", img.height);
                io.addProperty("imgPosition", img.position);
                imgs.add(io);
            }
            data.add("imgArray", imgs);
        }
        return data;
    }

    /** NewsDetailJson.getGalleryNewsDetailModles: one picture and one caption per page. */
    private JsonObject gallery(Store.Doc d) {
        JsonObject data = new JsonObject();
        data.addProperty("title", d.title);
        data.addProperty("userId", d.userId);
        JsonArray pictures = new JsonArray();
        JsonArray contents = new JsonArray();
        for (Store.Img img : d.images) {
            JsonObject p = new JsonObject();
            p.addProperty("picture", img.url);
            pictures.add(p);
            JsonObject c = new JsonObject();
            c.addProperty("content", img.desc);
            contents.add(c);
        }
        data.add("pictureProperty", pictures);
        data.add("contents", contents);
        data.addProperty("originalHref", d.originalHref);
        data.addProperty("shareHref", store.docUrl(d));
        return data;
    }

    private Store.Doc docOf(String id) {
        try {
            return store.doc(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** AboutActivity's "联系我们" page, shown in WebViewActivity. */
    private Router.Resp contactPage(Router.Req r) {
        return Router.html("<html><head><meta charset=\"utf-8\"><title>联系我们</title></head><body>"
                + "<h2>联系我们</h2><p>客服邮箱：service@zhchain.example</p><p>客服电话：400-000-0000</p></body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
