/*
 * Base class carrying one public graphic id field that starts at -1.
 */
package com.galtavik.xygolf.bean;

public class Mark {
	public int graphic_id=-1;//标注在地图上的id
	
}
