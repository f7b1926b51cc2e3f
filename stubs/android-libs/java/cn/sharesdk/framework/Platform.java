// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * A share / login platform. The client app behind it (WeChat) is the host's part: share() hands
 * the content over and reports it complete, and showUser (the login) authorizes the account the
 * client is signed in to, or reports an error when there is none. Results go to the
 * PlatformActionListener on the main thread.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    private boolean mSSODisabled = false;

    public abstract String getName();

    public PlatformDb getDb() {
        return mDb;
    }

    /**
     * true while a user is authorized.
     */
    public boolean isAuthValid() {
        return mDb.isValid();
    }

    /**
     * true when the platform's client can take a share.
     */
    public boolean isClientValid() {
        return true;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.mListener = listener;
    }

    /**
     * true authorizes in a web page instead of the client.
     */
    public void SSOSetting(boolean disable) {
        this.mSSODisabled = disable;
    }

    /**
     * The user that the platform's client app on this device is signed in to (its userID,
     * nickname and icon), or null.
     */
    protected HashMap<String, Object> clientAccount() {
        return null;
    }

    /**
     * Asks the user to authorize in the client and then reads the user's profile: the listener
     * gets onComplete for ACTION_USER_INFOR, with getDb() holding the client's user, or onError
     * when the client is signed in to no account.
     */
    public void showUser(String account) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        final HashMap<String, Object> user = clientAccount();
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new Throwable(getName() + " client has no account to authorize"));
                } else {
                    mDb.putAll(user);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(user));
                }
            }
        });
    }

    /**
     * Hands the content to the platform; the listener gets onComplete for ACTION_SHARE.
     */
    public void share(ShareParams params) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    @Override
    public String toString() {
        return "Platform{name=" + getName() + ", sso=" + !mSSODisabled + "}";
    }

    /**
     * What to share.
     */
    public static class ShareParams {
        private int mShareType;
        private String mTitle;
        private String mText;
        private String mUrl;
        private Bitmap mImageData;

        public ShareParams() {
        }

        public void setShareType(int shareType) {
            this.mShareType = shareType;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public void setText(String text) {
            this.mText = text;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public void setImageData(Bitmap imageData) {
            this.mImageData = imageData;
        }
    }
}
