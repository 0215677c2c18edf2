/*
 * Single-method callback that hands a result of any type back as an Object.
 */
package com.telsavia.app.interf;

/**
 * 返回回调
 */
public interface ICallbackResult {
    void OnBackResult(Object obj);
}
