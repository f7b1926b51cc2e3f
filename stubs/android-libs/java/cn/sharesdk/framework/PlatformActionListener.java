// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of a platform action (action is one of Platform.ACTION_*).
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
