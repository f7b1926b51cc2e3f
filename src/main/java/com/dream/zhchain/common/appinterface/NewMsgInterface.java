/*
 * Two callbacks, showTips and hideTips, each of which receives the current unread count.
 */
package com.dream.zhchain.common.appinterface;

public interface NewMsgInterface {
    void showTips(int unreadCount);

    void hideTips(int unreadCount);
}
