/*
 * Callback that reports an image-selection click together with an integer type code.
 */
package com.telsavia.app.interf;

public interface ISelectImgCallBack {
    void onClickSelectImg(int type);
}
