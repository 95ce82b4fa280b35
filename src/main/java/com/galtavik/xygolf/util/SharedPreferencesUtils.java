/*
 * Declares no members, so it holds no state and provides no methods.
 */
package com.galtavik.xygolf.util;

public class SharedPreferencesUtils {

}
