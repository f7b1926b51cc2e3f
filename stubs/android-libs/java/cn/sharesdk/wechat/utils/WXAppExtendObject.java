// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.wechat.utils;

/**
 * App-defined content of a WeChat message.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    @Override
    public String toString() {
        return "WXAppExtendObject{extInfo=" + extInfo + "}";
    }
}
