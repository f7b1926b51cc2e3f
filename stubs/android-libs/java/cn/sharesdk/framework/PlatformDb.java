// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a platform knows of its authorized user: empty (the getters give null) until showUser
 * authorizes one.
 */
public class PlatformDb {

    private final HashMap<String, Object> mData = new HashMap<String, Object>();

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /**
     * The stored data as a JSON object string.
     */
    public String exportData() {
        return new JSONObject(mData).toString();
    }

    boolean isValid() {
        return getUserId() != null;
    }

    void putAll(Map<String, Object> user) {
        mData.putAll(user);
    }

    void removeAccount() {
        mData.clear();
    }

    private String get(String key) {
        Object value = mData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
