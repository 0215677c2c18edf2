/*
 * Callback contract that passes a clicked View on to the implementer.
 */
package com.telsavia.app.interf;

import android.view.View;

/**
 * 回调事件
 */
public interface IClickCallbackInterface {
    void callBackClick(View view);
}
