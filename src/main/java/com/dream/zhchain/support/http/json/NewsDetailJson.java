/*
 * Turns server JSON replies into app beans: gallery details, article details, recommended lists,
 * the comment count and comment replies. Most public parsers follow the same path: an empty or
 * null string gives null, the text is read as a JSONObject, and only a "code" of 0 leads on to
 * reading "data". Article detail builds an HTML body by swapping img{key} tokens for <img> tags
 * sized to a screen-derived width. That width is cached in a static field, and instance() hands
 * out one shared parser. Field reads go through getString, getInt, getIntZero and getStringNull
 * inherited from JsonPacket.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.NewsCommenInfoBean;
import com.dream.zhchain.bean.NewsDetailBean;
import com.dream.zhchain.bean.NewsEntity;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.HtmlRegexpUtil;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析相册newsDetail json
 *
 */
public class NewsDetailJson extends JsonPacket {
    /**
     * Shared instance made on the first instance() call; the Context given then is the one it
     * keeps for every later caller.
     */
    public static NewsDetailJson mJsonPacket;
    /**
     * Image display width cached for the whole process; 0 means not yet computed, and
     * getImageLoadWidth fills it on first use.
     */
    private static double imageLoadWidth = 0;

    public NewsDetailJson(Context context) {
        super(context);
    }

    /**
     * Lazy, unsynchronized creation. Later calls ignore their context argument and return the
     * first instance.
     */
    public static NewsDetailJson instance(Context context) {
        if (mJsonPacket == null)
            mJsonPacket = new NewsDetailJson(context);
        return mJsonPacket;
    }

    /**
     * Builds a gallery bean from parallel "pictureProperty" and "contents" arrays. A non-zero code
     * shows the server "message" as a 2000 ms toast, when there is one, and returns null. Any
     * parse failure returns null through the catch.
     */
    public NewsDetailBean getGalleryNewsDetailModles(String res) {
        JSONObject jsonObject = null;
        NewsDetailBean newsDetail = null;
        try {
            if (res == null || res.equals("")) {
                return newsDetail;
            } else {
                jsonObject = new JSONObject(res);
                int code = getInt("code", jsonObject);
                if (code != 0) {
                    String msg = getString("message", jsonObject);
                    if (!CommonUtils.isEmpty(msg)) {
                        // The toast needs a live context, so this parser must be created with one
                        // that can show UI.
                        AppToast.showCustomToast(getContext(), msg, 2000);
                    }
                    return newsDetail;
                } else {
                    newsDetail = new NewsDetailBean();
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    String title = getString("title", dataJsonObject);
                    int userId = getInt("userId", dataJsonObject);
                    JSONArray urlsArray = dataJsonObject.getJSONArray("pictureProperty");
                    List<String> urlsListData = new ArrayList<String>();
                    for (int i = 0; i < urlsArray.length(); i++) {
                        JSONObject tempObject = (JSONObject) urlsArray.get(i);
                        String indexUrl = getString("picture", tempObject);
                        urlsListData.add(indexUrl);
                    }
                    newsDetail.setImagesArray(urlsListData);
                    JSONArray contentsArray = dataJsonObject.getJSONArray("contents");
                    List<String> contentsListData = new ArrayList<String>();
                    for (int i = 0; i < contentsArray.length(); i++) {
                        JSONObject tempContentObject = (JSONObject) contentsArray.get(i);
                        String indexContent = getString("content", tempContentObject);
                        // An entry whose text is empty once HTML is stripped is stored as "", not
                        // skipped. The list keeps one slot per array item, so positions match the
                        // source array.
                        if(CommonUtils.isEmpty(HtmlRegexpUtil.filterHtml(indexContent))){
                            contentsListData.add("");
                        }else{
                            contentsListData.add(indexContent);
                        }
                    }
                    newsDetail.setContentsArray(contentsListData);
                    String originalHref = getString("originalHref", dataJsonObject);
                    String shareUrl = getString("shareHref", dataJsonObject);

                    // The first picture and the first caption become the share image and share
                    // text. An empty array makes get(0) throw, and the catch then returns null for
                    // the whole bean.
                    String shareImageUrl=urlsListData.get(0);
                    String shareTitle=contentsListData.get(0);
                    newsDetail.setTitle(title);
                    newsDetail.setUserId(userId);
                    newsDetail.setOriginalHref(originalHref);
                    newsDetail.setShareUrl(shareUrl);
                    newsDetail.setShareImgUrl(shareImageUrl);
                    newsDetail.setShareText(shareTitle);

                }
            }
        } catch (Exception e) {
            Logger.e("---------gallery---ex = e = " + e.toString());
            newsDetail = null;
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the early returns for empty input and
            // error codes.
            System.gc();
        }
        return newsDetail;
    }

    /**
     * 读取json
     *
     * @return
     */
    public List<NewsEntity> readJsonRecommendedAtlasListModles(String res) {
        // Each call returns a list of its own, though the parser is shared through instance().
        List<NewsEntity> listModles = new ArrayList<NewsEntity>();
        // Empty input and a non-zero code give null. A well-formed reply with an empty "data"
        // array gives an empty list.
        if (res == null || res.equals("")) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(res);
            int code = getInt("code", jsonObject);
            if (code == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NewsEntity mModle = readJsonModle(jsonArray.getJSONObject(i));
                    listModles.add(mModle);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // A failure partway through the array is only logged, so the caller gets the entries
            // read before it, not null.
            e.printStackTrace();
            Logger.e("readJsonListModles-----" + e.toString());
        } finally {
            System.gc();
        }
        return listModles;
    }

    /**
     * Keeps only the id, title and first entry of the "picture" array. An empty or missing array
     * throws here, which ends the calling loop at this item.
     */
    private NewsEntity readJsonModle(JSONObject jsonObject) throws Exception {
        NewsEntity mModle = new NewsEntity();
        int id = getInt("id", jsonObject);
        String title = getString("title", jsonObject);
        JSONArray picturesArray = jsonObject.getJSONArray("picture");
        mModle.setId(id);
        mModle.setTitle(title);
        String picUrl1 = picturesArray.getString(0);
        mModle.setPicOne(picUrl1);
        return mModle;
    }

    /**
     * json to detail bean
     *
     * @param json
     * @return
     */
    public NewsDetailBean parseJSONToDetail(String json) {
        NewsDetailBean bean = null;
        JSONObject jsonObject = null;
        try {
            if (json == null || json.equals("")) {
                return null;
            }

            jsonObject = new JSONObject(json);
            int code = getInt("code", jsonObject);
            // Every code, failures included, goes to CommonJson before this method decides whether
            // to go on.
            CommonJson.instance(getContext()).changeWithCode(code);

            if (code != 0) {
                String msg = getString("message", jsonObject);
                if (!CommonUtils.isEmpty(msg)) {
                    Logger.e("NewsDetailJson parseJsonToDetail msg == " + msg);
                }
                return null;
            }

            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            bean = new NewsDetailBean();

            // Only a value of exactly 1 counts as true; a missing key, read through getIntZero,
            // and any other number give false.
            boolean isReceive = (getIntZero("isreceive", dataJsonObject)==1)?true:false;
            bean.setReceive(isReceive);
            bean.setPraiseState(getIntZero("isFabulous", dataJsonObject));
            bean.setStepState(getIntZero("isTread", dataJsonObject));

            /** 文章*/
            JSONObject articleJsonObj = getJSONObject("article", dataJsonObject);
            bean.setId(getLong("articleId", articleJsonObj));
            bean.setArticleIncome(getStringNull("articleIncome", articleJsonObj));
            bean.setForwardIncome(getStringNull("shareIncome", articleJsonObj));
            bean.setTags(getStringNull("tags", articleJsonObj));
            bean.setTypeId(getIntZero("typeId",articleJsonObj));
            bean.setTitle(getString("title", articleJsonObj));
            bean.setPublishTime(getString("creatDatetime", articleJsonObj));
            bean.setSourceWebsite(getStringNull("source", articleJsonObj));
            bean.setOriginalHref(getStringNull("originalHref", articleJsonObj));
            // The praise count is taken from the "forwardCount" key, and not from a key named for
            // praise.
            bean.setPraiseCount(getIntZero("forwardCount", articleJsonObj));
            bean.setStepCount(getIntZero("stepCount", articleJsonObj));
            bean.setCommentsCount(getIntZero("commentCount", articleJsonObj));
            bean.setDomain(getStringNull("domain", articleJsonObj));

            /** 作者*/
            JSONObject authorJsonObj = getJSONObject("author", dataJsonObject);
            bean.setUserId(getInt("authorId", authorJsonObj));
            bean.setAuthorIncome(getStringNull("authorIncome", authorJsonObj));
            bean.setSourceName(getString("nickName",authorJsonObj));
            bean.setSourceImage(getString("headImgurl", authorJsonObj));
            boolean isfollow = (getIntZero("isfollow", authorJsonObj)==1)?true:false;
            bean.setFollow(isfollow);


            // The share URL is the same "domain" value stored by setDomain above.
            bean.setShareUrl(getStringNull("domain", articleJsonObj));

            /** 文章身体*/
            String bodyContent = getString("content",articleJsonObj);
            // Each "imgArray" entry pairs an "imgPosition" key with a picture. The body text holds
            // img{key} tokens where those pictures belong.
            JSONArray jsonArray = getJSONArray("imgArray", dataJsonObject);

            if (jsonArray != null && jsonArray.length() > 0) {//文章图片
                Map<String, String> data = new HashMap<String, String>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject object = jsonArray.getJSONObject(index);
                    // Each map value is a finished <img> tag, not a bare URL. If two entries share
                    // an imgPosition, the later one overwrites the earlier in the map.
                    String value = getKeyImageUrl(object);
                    String key = getString("imgPosition",object);
                    data.put(key, value);
                }
                try {
                    // A failure during substitution is handled locally. The body becomes "" while
                    // the rest of the bean is still returned.
                    bodyContent = format(composeMessage(bodyContent, data), data);
                } catch (Exception e) {
                    e.printStackTrace();
                    bodyContent="";
                }
                bean.setBody(bodyContent);
                // The share image is the raw "picture" of the first imgArray entry, not the sized
                // tag built above.
                String shapeImageUrl = getString("picture", jsonArray.getJSONObject(0));
                bean.setShareImgUrl(shapeImageUrl);
            } else {//无图
                // With no images the body is kept as sent, so any img{key} tokens in it stay in
                // the text.
                bean.setBody(bodyContent);
                bean.setShareImgUrl("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("----------------parseJSONToDetail-------e==" + e.toString()+",cause = "+ e.getCause());
            bean = null;
        } finally {
            System.gc();
        }
        return bean;
    }

    /**
     * Builds one <img> tag at the cached display width. A positive height keeps the aspect ratio
     * and adds an onerror fallback to a bundled asset. Otherwise the tag is a square, width by
     * width, with no fallback.
     */
    private String getKeyImageUrl(JSONObject jsonObject) throws Exception {
        String src = getStringNull("picture", jsonObject);
        double width = getDouble(jsonObject, "width", 0);
        double height = getDouble(jsonObject, "height", 0);
        double mImageLoadWidth = getImageLoadWidth();
        String img_label = "";
        if (height > 0) {
            double mImageLoadHeigth = getImageLoadHeight(width, height,mImageLoadWidth);
            // %f prints six decimals, so a width of 330 appears as width="330.000000".
            img_label = String.format("<img width=\"%f\" height=\"%f\" src=\"%s\" style=\"display:block\" onerror=\"this.src='file:///android_asset/iv_default_web.jpg';\">",
                    mImageLoadWidth, mImageLoadHeigth, src);
        } else {
            img_label = String.format("<img width=\"%f\" height=\"%f\" src=\"%s\" alt=\"\" style=\"display:block\">",
                    mImageLoadWidth, mImageLoadWidth, src);
        }
        return img_label;
    }

    /**
     * Computes the width once and caches it in the static field. Example: if px2dip turns the
     * screen width into 360, the cached width is 360 - 30 = 330, and later calls return 330
     * without measuring again.
     */
    private double getImageLoadWidth() {
        double imageLoadWidth = 0;
        if (NewsDetailJson.imageLoadWidth > 0) {
            imageLoadWidth = NewsDetailJson.imageLoadWidth;
        } else {
            // Uses UIUtils.getContext(), not this parser's context, so the result does not depend
            // on which context created the instance.
            NewsDetailJson.imageLoadWidth	= DensityUtils.px2dip(UIUtils.getContext(), ViewUtils.getScreenWidth(UIUtils.getContext()))-30;
            Logger.e("imageLoadWidth == "+NewsDetailJson.imageLoadWidth);
            imageLoadWidth = NewsDetailJson.imageLoadWidth;
        }
        return imageLoadWidth;
    }

    /**
     * Scales the height by the same factor as the width. Example: a 600 x 400 image at load width
     * 330 gives 400 * 330 / 600 = 220.
     */
    private double getImageLoadHeight(double orginalWidth, double orginalHeigth,double mImageLoadWidth) {
        double mImageLoadHeight = (orginalHeigth*mImageLoadWidth)/orginalWidth;
        return mImageLoadHeight;
    }

    /**
     * Replaces each img{key} token with data.get(key), or with nothing when the key is absent.
     * Example: "a img{3} b" with {"3": "<img ...>"} gives "a <img ...> b". The value is quoted
     * before Matcher.appendReplacement, so '$' and '\' in it are kept as literal text.
     */
    public static String composeMessage(String str, Map data) throws Exception {
        // The lazy .+? stops at the first closing brace, so "img{1}x}" yields the key "1".
        String pat = "img\\{(.+?)\\}";
        Pattern p = Pattern.compile(pat);
        Matcher m = p.matcher(str);
        StringBuffer message = new StringBuffer();
        while (m.find()) {
            String part = m.group(1);
            // Lookup uses the captured text as is; keys are compared as exact strings, so "01" and
            // "1" are different keys.
            String value = (String)data.get(part);
            if (value == null) {
                value = "";
            }
            m.appendReplacement(message, Matcher.quoteReplacement(value));
        }
        m.appendTail(message);
        return message.toString();
    }

    /**
     * Second pass: each img{key} token still in the text is replaced with its tag. Only the whole
     * token is matched, so a key such as "1" leaves the text and the inserted tags alone. This
     * uses plain String.replace, so no regex rules apply here.
     */
    public static String format(String str, Map<String, String> map) throws Exception{
        // Runs on composeMessage's output, where every matched token has already been replaced.
        // Tokens can only be left here if an inserted value itself contains one.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            str = str.replace("img{" + entry.getKey() + "}", entry.getValue());
        }
        return str;
    }

    /**
     * Reads the "newsRecommend" array. A missing array or a bad item is logged, and the entries
     * read so far come back, which can be an empty list but is never null.
     */
    private static List<NewsEntity> getRecommendListModles(JSONObject dataJsonObject) {
        List<NewsEntity> recommendModles = new ArrayList<>();
        try {
            JSONArray jsonArray = dataJsonObject.getJSONArray("newsRecommend");

            for (int i = 0; i < jsonArray.length(); i++) {
                NewsEntity mModle = readSingleRecommendJsonModle(jsonArray.getJSONObject(i));
                recommendModles.add(mModle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("readJsonListModles-----" + e.toString());
        } finally {
            System.gc();
        }
        return recommendModles;
    }

    /**
     * json to recommend entity
     * @param jsonObject
     * @throws Exception
     */
    private static NewsEntity readSingleRecommendJsonModle(JSONObject jsonObject) throws Exception {
        NewsEntity mModle = new NewsEntity();
        int id = getInt("articleId", jsonObject);
        String title = getString("title", jsonObject);
        String source = getString("source", jsonObject);
        String releasetime = getString("releaseDatetime", jsonObject);
        String columId = getStringNull("typeId", jsonObject);
        String cover = getStringNull("coveImg", jsonObject);
        int commentCount = getIntZero("commentCount", jsonObject);

        mModle.setId(id);
        mModle.setTitle(title);
        mModle.setSourceName(source);
        mModle.setPublishTime(releasetime);
        mModle.setColumId(columId);
        mModle.setPicOne(cover);
        mModle.setCommentsNum(commentCount);

        return mModle;
    }

    /**
     * Keeps only "data.commentCount", through getIntZero. Empty input, a non-zero code or a parse
     * failure give null.
     */
    public static NewsCommenInfoBean getCommentInfo(String json) {
        NewsCommenInfoBean bean = null;
        JSONObject jsonObject = null;
        try {
            if (json == null || json.equals("")) {
                return null;
            }
            jsonObject = new JSONObject(json);
            int code = getInt("code", jsonObject);
            if (code != 0) {
                return null;
            }

            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            bean = new NewsCommenInfoBean();
            bean.setCommentsNum(getIntZero("commentCount", dataJsonObject));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("----------------parseJSONToDetail-------e==" + e.toString()
                    +",cause = "+ e.getCause());
            bean = null;
        } finally {
            System.gc();
        }
        return bean;
    }

    /**
     * A missing "comment" array gives an empty list. Each item is parsed by CommentListJson's
     * single-comment reader, so both parsers produce the same bean layout.
     */
    private List<CommentBean> getDetailCommentsListModles(JSONObject dataJsonObject) {
        List<CommentBean> recommendModles = new ArrayList<>();
        try {
            JSONArray jsonArray = getJSONArray("comment",dataJsonObject);
            if(jsonArray==null){
                return recommendModles;
            }

            for (int index = 0; index < jsonArray.length(); index++) {
                CommentBean mModle = CommentListJson.instance(getContext()).getSingleCommentModle(jsonArray.getJSONObject(index));
                recommendModles.add(mModle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("readJsonListModles-----" + e.toString());
        } finally {
            System.gc();
        }
        return recommendModles;
    }

    /**
     * Joins replies as "{nick:}  content" lines with a newline between them but not after the
     * last. Two or more replies add a final "{查看全部回复}" line. Example: replies A "hi" and B "yo"
     * give "{A:}  hi\n{B:}  yo\n{查看全部回复}". One reply gives only its own line. An empty array gives
     * "", and a null array throws inside the try, so it also gives "".
     */
    public static String getCommentsReplyContent(JSONArray jsonArray) {
        StringBuffer replyContent = new StringBuffer("");
        try {
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String sigleContent;
                    if(i<jsonArray.length()-1){
                        sigleContent="{"+getString("nickName", jsonObject)+":}  "+getString("content", jsonObject)+"\n";
                    }else{
                        sigleContent="{"+getString("nickName", jsonObject)+":}  "+getString("content", jsonObject);
                    }
                    replyContent.append(sigleContent);
                }
                if(jsonArray.length()>=2){
                    replyContent.append("\n{查看全部回复}");
                }else{
                    replyContent.append("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("NewsDetailJson-----getCommentsReplyContent-----" + e.toString());
        } finally {
            System.gc();
        }
        return replyContent.toString();
    }

    /**
     * A failing item ends the loop; the replies parsed before it are returned, never null. A null
     * array also ends in the catch and returns an empty list.
     */
    public List<CommentBean> getRepliesListModles(JSONArray jsonArray) {
        List<CommentBean> recommendModles = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentBean mModle = getSingleReplyJsonModle(jsonArray.getJSONObject(i));
                recommendModles.add(mModle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("getCommentsListModles-----" + e.toString());
        } finally {
            System.gc();
        }
        return recommendModles;
    }
    /**
     * json to reply comment bean
     * @param jsonObject
     * @throws Exception
     */
    private CommentBean getSingleReplyJsonModle(JSONObject jsonObject) throws Exception {
        CommentBean mModle = new CommentBean();
        int replyType = 0;//回复类型，有回复对象时为1
        String replyToName = "";//该评论回复对象的评论者姓名
        String replyToContent = "";//该评论回复对象的评论内容
        // "replyStatus" is stored as the clicked flag, and "voteStatus" below is stored as the
        // is-myself flag, both read through getIntZero.
        int isClicked = getIntZero("replyStatus",jsonObject);

        int id = getInt("id", jsonObject);
        JSONObject userJson = getJSONObject("userInfo",jsonObject);
        int userId = getInt("userId", userJson);
        String name = getString("nickName", userJson);
        String avatarUrl = getString("headImgurl", userJson);
        String data = getString("releaseDatetime", jsonObject);
        int praiseNum = getPraiseNum(jsonObject);
        String content = getString("content", jsonObject);
        JSONObject replyToObj = getJSONObject("replyTo",jsonObject);
        // Without "replyTo" the type stays 0 and both reply-to strings stay "", not null.
        if(replyToObj!=null){
            replyType = 1;
            replyToName = getStringNull("nickName", replyToObj);
            replyToContent = getStringNull("content", replyToObj);
        }
        String permlink = getStringNull("permlink", jsonObject);
        getStringNull("pendingPayoutValue", jsonObject);

        int isMyself = getIntZero("voteStatus",jsonObject);

        mModle.setCommentId(id);
        mModle.setUserId(userId);
        mModle.setChainName(getStringNull("blockChainName", jsonObject));
        mModle.setName(name);
        mModle.setUserAvatar(avatarUrl);
        mModle.setReleaseTime(data);
        mModle.setPraiseCount(praiseNum);
        mModle.setReleaseContent(content);
        mModle.setIsClicked(isClicked);
        mModle.setReplyType(replyType);
        mModle.setReplyToName(replyToName);
        mModle.setReplyToCotent(replyToContent);
        mModle.setPermlink(permlink);
        // The status comes from "deleteStatus" here, while getSingleReplyModle reads "statusTo"
        // for the same setter.
        int statusTo = getIntZero("deleteStatus",jsonObject);
        mModle.setStatusTo(statusTo);
        mModle.setIsMyself(isMyself);

        return mModle;
    }

    /**
     * Parses the server echo of a reply just posted. Unlike the other public parsers, JSON errors
     * are not caught and reach the caller. Empty input or a non-zero code returns null.
     */
    public CommentBean getSingleReplyModle(String res) throws Exception{
        CommentBean mModle = null;
        JSONObject jsonObject = null;
        if (res == null || res.equals("")) {
            return mModle;
        } else {
            JSONObject jsonObj = new JSONObject(res);
            int code = getInt("code", jsonObj);
            if (code != 0) {
            } else {
                jsonObject = jsonObj.getJSONObject("data");
                mModle = new CommentBean();
                int replyType = 0;//回复类型，有回复对象时为1
                String replyToName = "";//该评论回复对象的评论者姓名
                String replyToContent = "";//该评论回复对象的评论内容

                int id = getInt("id", jsonObject);
                // The author id comes from the flat "fromUid" field instead of a nested "userInfo"
                // object.
                int userId = getInt("fromUid", jsonObject);
                // The avatar is the stored avatar of the signed-in user from UserInfoManager, not
                // a value from the reply. This fits a reply made by that user.
                String avatarUrl = UserInfoManager.with(getContext()).getUserAvatarUrl();
                String name = getString("nickName", jsonObject);
                String data = getString("releaseDatetime", jsonObject);
                int praiseNum = getPraiseNum(jsonObject);
                String content = getString("content", jsonObject);
                JSONObject replyToObj = getJSONObject("replyTo",jsonObject);
                if(replyToObj!=null){
                    replyType = 1;
                    replyToName = getStringNull("nickName", replyToObj);
                    replyToContent = getStringNull("content", replyToObj);
                }

                int isClicked = getIntZero("replyStatus",jsonObject);

                String permlink = getStringNull("permlink", jsonObject);
                getStringNull("pendingPayoutValue", jsonObject);

                int isMyself = getIntZero("voteStatus",jsonObject);

                mModle.setPermlink(permlink);
                mModle.setCommentId(id);
                mModle.setUserId(userId);
                mModle.setChainName(getStringNull("blockChainName", jsonObject));
                mModle.setName(name);
                mModle.setUserAvatar(avatarUrl);
                mModle.setReleaseTime(data);
                mModle.setPraiseCount(praiseNum);
                mModle.setReleaseContent(content);
                mModle.setIsClicked(isClicked);
                mModle.setReplyType(replyType);
                mModle.setReplyToName(replyToName);
                mModle.setReplyToCotent(replyToContent);

                int statusTo = getIntZero("statusTo",jsonObject);
                mModle.setStatusTo(statusTo);
                mModle.setIsMyself(isMyself);

            }
        }
        return mModle;
    }

    /**
     * Praise is read from "netVotes" through getIntZero. Both reply parsers use this one method,
     * so they agree on where the count comes from.
     */
    public int getPraiseNum(JSONObject jsonObject) throws Exception{
        int praiseNum = getIntZero("netVotes",jsonObject);
        return praiseNum;
    }

}
