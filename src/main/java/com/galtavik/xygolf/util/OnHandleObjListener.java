/*
 * Callback that passes one untyped object to onHandle.
 */
package com.galtavik.xygolf.util;

public abstract class OnHandleObjListener {
    public abstract void onHandle(Object object);
}
