package com.dream.zhchain.common.manager;

import com.dream.zhchain.common.appinterface.NewMsgInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes the new-message state to the pages that show a red dot for it (the main menu, the home
 * avatar).
 */
public class NewMessageManager {
    private static NewMessageManager self;
    /**
     * Held weakly: the pages register when created and never unregister.
     */
    private final List<WeakReference<NewMsgInterface>> list = new ArrayList<WeakReference<NewMsgInterface>>();

    private NewMessageManager() {
    }

    public static NewMessageManager getInstance() {
        if (self == null) {
            synchronized (NewMessageManager.class) {
                if (self == null) {
                    self = new NewMessageManager();
                }
            }
        }
        return self;
    }

    /**
     * A listener registered twice is kept once.
     */
    public void registerListener(NewMsgInterface listener) {
        for (int i = list.size() - 1; i >= 0; i--) {
            NewMsgInterface registered = list.get(i).get();
            if (registered == null) {
                list.remove(i);
            } else if (registered == listener) {
                return;
            }
        }
        list.add(new WeakReference<NewMsgInterface>(listener));
    }

    /**
     * Tells every listener to hide its tip of the given kind (1: system notices).
     */
    public void hideTips(int type) {
        for (WeakReference<NewMsgInterface> ref : new ArrayList<WeakReference<NewMsgInterface>>(list)) {
            NewMsgInterface listener = ref.get();
            if (listener != null) {
                listener.hideTips(type);
            }
        }
    }
}
