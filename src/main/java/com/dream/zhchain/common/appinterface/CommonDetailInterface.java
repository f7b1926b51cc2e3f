/*
 * Declares the same no-argument onCountChange callback as CommentDetailInterface, passing no
 * value.
 */
package com.dream.zhchain.common.appinterface;

/**
 * 修改评论的数量
 */
public interface CommonDetailInterface {

    void onCountChange();
}
