package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The statistics upload (TcNetEngine): a POST of {"guidByDay": "<data block json>"} to
 * StaticsConfig.URL, which the app gives as a bare host (upload is switched off there). Here that
 * host is the stand-in's own root. Each block received is kept as sent: header, event, page.
 */
final class StaticsApi {

    private final Store store;

    StaticsApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.add("", Router.OPEN, this::upload);
    }

    /** TcNetEngine reads only the status: 200 means the block is stored. */
    private Router.Resp upload(Router.Req r) {
        String block = r.field("guidByDay");
        if (!"POST".equals(r.method) || block == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 400);
            o.addProperty("message", "没有统计数据");
            return Router.json(400, o);
        }
        store.statics.add(JsonParser.parseString(block).getAsJsonObject());
        return Router.ok(null);
    }
}
