/*
 * Contract for a parcelable person that exposes codes, numbers, a name and online status.
 */
package com.galtavik.xygolf.bean;

import android.os.Parcelable;

public interface People extends Parcelable {
	public String getEmpCode();

	public String getEmpJobNum();

	public String getEmpNum();

	public String getName();

	public boolean isOnline();

}
