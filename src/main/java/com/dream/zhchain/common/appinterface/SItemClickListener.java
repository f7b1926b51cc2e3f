/*
 * Single click callback that passes an int type code and an untyped payload object.
 */
package com.dream.zhchain.common.appinterface;

public interface SItemClickListener {
    void onClick(int type, Object obj);
}
