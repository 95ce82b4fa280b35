/*
 * A summary of one download. Only fileSize can be read from outside; the other two fields are seen
 * only through toString.
 */
package com.galtavik.xygolf.bean;

/**
 * 一个下载的总体信息：文件大小、已完成大小、地址
 */
public class LoadInfo {
	public int fileSize;// 文件大小
	private int complete;// 完成度
	private String urlstring;// 下载器标识

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	@Override
	public String toString() {
		return "LoadInfo [fileSize=" + fileSize + ", complete=" + complete + ", urlstring=" + urlstring + "]";
	}
}
