package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Router.OPEN;
import static backend.Router.TOKEN;
import static backend.Router.fail;
import static backend.Router.ok;

/**
 * Publishing: works from SendImageTextActivity through SendWorkHelper, rich-text articles from
 * TopicCommetsActivity, the upload endpoint of UploadPicManager, and the /files/ path that serves
 * uploaded files and the seed's generated images and media.
 */
final class PublishApi {

    private static final Pattern SIZE = Pattern.compile("-(\\d+)x(\\d+)\\.[a-z0-9]+$");

    private final Store store;
    private final Views views;
    private final Map<String, byte[]> generated = new HashMap<>();

    PublishApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(Router r) {
        r.add("amusezh/app/v1.1/crawler/home/myWork/", TOKEN, this::publishWork);
        r.add("app/v1.1/appDocument/add/", TOKEN, this::publishArticle);
        r.add("app/v1.1/upload/", TOKEN, this::upload);
        r.add("files/", OPEN, this::file);
    }

    /**
     * picVideoText as SendWorkHelper sends it: 0 pictures (picUrl), 1 video and 3 audio (url,
     * cover, time), 2 short text (content), 4 link (url, title). The work goes into the channel
     * the seed names for its kind.
     */
    private Router.Resp publishWork(Router.Req r) {
        int sent = r.fieldInt("picVideoText", -1);
        int kind;
        switch (sent) {
            case 0:
                kind = 5;
                break;
            case 1:
                kind = 6;
                break;
            case 2:
            case 3:
            case 4:
                kind = sent;
                break;
            default:
                return fail("作品类型不正确");
        }
        String title = r.field("title") == null ? "" : r.field("title").trim();
        String content = r.field("content") == null ? "" : r.field("content").trim();
        String url = r.field("url") == null ? "" : r.field("url").trim();
        JsonArray pics = r.body.has("picUrl") && r.body.get("picUrl").isJsonArray() ? r.body.getAsJsonArray("picUrl") : new JsonArray();
        if (kind == 5 && pics.size() == 0) {
            return fail("请选择图片");
        }
        if ((kind == 3 || kind == 4 || kind == 6) && url.isEmpty()) {
            return fail("文件地址不能为空");
        }
        if (kind == 2 && content.isEmpty()) {
            return fail("内容不能为空");
        }
        JsonElement channel = store.settings.getAsJsonObject("workChannels").get(String.valueOf(kind));
        Store.Doc d = store.newDoc(r.user.id, kind, channel.getAsInt());
        d.isWork = true;
        d.title = title;
        d.content = content;
        if (kind == 4) {
            d.linkUrl = url;
        }
        for (JsonElement e : pics) {
            String src = e.getAsJsonObject().get("imgSrc").getAsString();
            Store.Img img = new Store.Img();
            img.url = src;
            img.format = Store.formatOf(src);
            int[] size = imageSize(src);
            img.width = size[0];
            img.height = size[1];
            d.images.add(img);
        }
        if (kind == 3 || kind == 6) {
            Store.Media m = new Store.Media();
            m.url = url;
            m.cover = r.field("cover") == null ? "" : r.field("cover");
            m.duration = r.fieldInt("time", 0);
            int[] size = imageSize(m.cover);
            m.width = size[0];
            m.height = size[1];
            d.media = m;
        }
        return ok(views.item(d, r.user), "发布成功");
    }

    /**
     * A rich-text article: title, content (HTML with img{position} marks), resources (the
     * uploaded images with their positions and sizes) and typeIds (the chosen channel).
     */
    private Router.Resp publishArticle(Router.Req r) {
        String title = r.field("title");
        String content = r.field("content");
        if (title == null || title.trim().isEmpty()) {
            return fail("标题不能为空");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail("内容不能为空");
        }
        int typeId = -1;
        if (r.body.has("typeIds") && r.body.getAsJsonArray("typeIds").size() > 0) {
            typeId = r.body.getAsJsonArray("typeIds").get(0).getAsInt();
        }
        if (store.channel(typeId) == null) {
            return fail("请选择标签");
        }
        Store.Doc d = store.newDoc(r.user.id, 0, typeId);
        d.title = title.trim();
        d.content = content;
        d.source = r.user.nickName;
        if (r.body.has("resources")) {
            for (JsonElement e : r.body.getAsJsonArray("resources")) {
                JsonObject o = e.getAsJsonObject();
                Store.Img img = new Store.Img();
                img.url = o.get("originalHref").getAsString();
                img.width = o.has("imgWidth") ? o.get("imgWidth").getAsInt() : 0;
                img.height = o.has("imgHeight") ? o.get("imgHeight").getAsInt() : 0;
                img.position = Store.str(o, "imgPosition", "");
                img.format = Store.formatOf(img.url);
                d.images.add(img);
            }
        }
        return ok(views.listItem(d), "发表成功");
    }

    /** multipart "key" and "file"; the file is kept under the key and served from files/<key>. */
    private Router.Resp upload(Router.Req r) throws IOException {
        String key = r.param("key");
        Router.Part file = r.parts.get("file");
        if (key == null || key.isEmpty() || key.startsWith("/") || key.contains("..") || file == null || file.filename == null) {
            return fail("上传失败");
        }
        Path target = store.uploadDir.resolve(key);
        Files.createDirectories(target.getParent());
        Files.write(target, file.data);
        JsonObject data = new JsonObject();
        data.addProperty("url", store.baseUrl + "files/" + key);
        data.addProperty("key", key);
        return ok(data, "上传成功");
    }

    /**
     * Uploaded files as stored. The seed's files (seed/..., apk/...) are generated: a PNG of the
     * size written in the name ("-640x360.png", else 200x200) in a colour taken from the name, or
     * a few bytes for media and packages.
     */
    private Router.Resp file(Router.Req r) throws IOException {
        String key = r.seg;
        Path uploaded = store.uploadDir.resolve(key);
        if (!key.contains("..") && Files.isRegularFile(uploaded)) {
            return new Router.Resp(200, contentType(key), Files.readAllBytes(uploaded));
        }
        if (key.startsWith("seed/") || key.startsWith("apk/")) {
            return new Router.Resp(200, contentType(key), generated(key));
        }
        return new Router.Resp(404, "text/plain; charset=utf-8", "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private byte[] generated(String name) throws IOException {
        byte[] data = generated.get(name);
        if (data != null) {
            return data;
        }
        String format = Store.formatOf(name);
        if (format.equals("png") || format.equals("jpg") || format.equals("gif")) {
            int width = 200;
            int height = 200;
            Matcher m = SIZE.matcher(name);
            if (m.find()) {
                width = Integer.parseInt(m.group(1));
                height = Integer.parseInt(m.group(2));
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.WHITE);
            g.drawRect(0, 0, width - 1, height - 1);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format.equals("jpg") ? "jpg" : format, out);
            data = out.toByteArray();
        } else {
            data = new byte[4096];
            new Random(name.hashCode()).nextBytes(data);
        }
        generated.put(name, data);
        return data;
    }

    /** Width and height of an image this server holds, else 0x0. */
    private int[] imageSize(String url) {
        String prefix = store.baseUrl + "files/";
        if (url == null || !url.startsWith(prefix)) {
            return new int[]{0, 0};
        }
        String key = url.substring(prefix.length());
        try {
            Path uploaded = store.uploadDir.resolve(key);
            byte[] data = Files.isRegularFile(uploaded) ? Files.readAllBytes(uploaded)
                    : key.startsWith("seed/") ? generated(key) : new byte[0];
            BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(data));
            return image == null ? new int[]{0, 0} : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return new int[]{0, 0};
        }
    }

    private static String contentType(String name) {
        switch (Store.formatOf(name)) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }
}
