/*
 * Callback with a single no-argument onCountChange method, which passes no count value.
 */
package com.dream.zhchain.common.appinterface;

/**
 * 修改评论的数量
 */
public interface CommentDetailInterface {

    void onCountChange();
}
