package com.dream.zhchain.common.manager;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the pages that can start a share that a share went through. Each page registers under
 * its own page id (with(context, pageId).registerListener); registering again under the same id
 * replaces the earlier listener. shareSuccess tells every registered page, with its id. Pages are
 * held weakly, as they never unregister, so a closed page is not kept.
 */
public class ShareStatusManager {
    private static ShareStatusManager self;

    private final Map<String, WeakReference<ShareStatusListener>> listeners =
            new LinkedHashMap<String, WeakReference<ShareStatusListener>>();
    private String mPageId = "";

    private ShareStatusManager() {
    }

    public static ShareStatusManager with(Context context) {
        return with(context, "");
    }

    public static ShareStatusManager with(Context context, String pageId) {
        if (self == null) {
            self = new ShareStatusManager();
        }
        self.mPageId = pageId == null ? "" : pageId;
        return self;
    }

    public void registerListener(ShareStatusListener listener) {
        listeners.put(mPageId, new WeakReference<ShareStatusListener>(listener));
    }

    public void shareSuccess() {
        List<Map.Entry<String, WeakReference<ShareStatusListener>>> entries =
                new ArrayList<Map.Entry<String, WeakReference<ShareStatusListener>>>(listeners.entrySet());
        for (Map.Entry<String, WeakReference<ShareStatusListener>> entry : entries) {
            ShareStatusListener listener = entry.getValue().get();
            if (listener != null) {
                listener.onShareComplete(entry.getKey());
            }
        }
    }

    public interface ShareStatusListener {
        void onShareComplete(String pageId);
    }
}
