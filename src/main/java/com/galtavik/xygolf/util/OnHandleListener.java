/*
 * Callback with no arguments; subclasses supply onHandle.
 */
package com.galtavik.xygolf.util;

public abstract class OnHandleListener {
	public abstract void onHandle();
}
