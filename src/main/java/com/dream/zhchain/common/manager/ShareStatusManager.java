package com.dream.zhchain.common.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the pages that can start a share that a share went through. Each page registers under
 * its own page id (with(context, pageId).registerListener); registering again under the same id
 * replaces the earlier listener. shareSuccess tells every registered page, with its id.
 */
public class ShareStatusManager {
    private static ShareStatusManager self;

    private final Map<String, ShareStatusListener> listeners = new LinkedHashMap<String, ShareStatusListener>();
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
        listeners.put(mPageId, listener);
    }

    public void shareSuccess() {
        List<Map.Entry<String, ShareStatusListener>> entries =
                new ArrayList<Map.Entry<String, ShareStatusListener>>(listeners.entrySet());
        for (Map.Entry<String, ShareStatusListener> entry : entries) {
            entry.getValue().onShareComplete(entry.getKey());
        }
    }

    public interface ShareStatusListener {
        void onShareComplete(String pageId);
    }
}
