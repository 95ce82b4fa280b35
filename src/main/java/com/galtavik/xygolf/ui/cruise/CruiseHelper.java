/*
 * Empty class with no fields or methods, so it adds no behavior.
 */
package com.galtavik.xygolf.ui.cruise;

public class CruiseHelper {
}
