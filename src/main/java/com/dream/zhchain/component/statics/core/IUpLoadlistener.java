/*
 * Callbacks through which an upload reports its progress; TcNetEngine calls onStart, onSucess and
 * onFailure.
 */
package com.dream.zhchain.component.statics.core;

public interface IUpLoadlistener {
    void onStart();
    void onUpLoad();
    void onCancell();
    void onFailure();
    void onSucess();
}
