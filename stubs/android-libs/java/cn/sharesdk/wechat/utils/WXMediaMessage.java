// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.wechat.utils;

/**
 * A message WeChat hands to the app.
 */
public class WXMediaMessage {

    /**
     * The content of a message.
     */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    @Override
    public String toString() {
        return "WXMediaMessage{mediaObject=" + mediaObject + "}";
    }
}
