/*
 * An immutable record of one thread's byte range and bytes done for a url, as Dao writes and reads
 * it. Positions are int, so offsets past Integer.MAX_VALUE cannot be held.
 */
package com.galtavik.xygolf.bean;

/**
 * 一个下载线程的信息 (表 download_info 的一行)
 */
public class DownloadInfo {
	private int threadId;// 下载器id
	private int startPos;// 开始点
	private int endPos;// 结束点
	private int compeleteSize;// 完成度
	private String url;// 下载器网络标识

	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}
}
