/*
 * Callback told through requestFailed whether a request failed.
 */
package com.galtavik.xygolf.util;

public abstract  class RequestFailedListener {
    public abstract void requestFailed(Boolean isFailed);
}
