/*
 * An immutable description of the file part of a multipart upload, read by SocketHttpRequester for
 * the part header and the part body.
 */
package com.galtavik.xygolf.http;

import java.io.File;

/**
 * 上传文件：文件名、文件、表单字段名、内容类型
 */
public class FormFile {
	/* 上传文件的名称 */
	private String filname;
	/* 上传的文件 */
	private File file;
	/* 请求参数名称 */
	private String parameterName;
	/* 内容类型 */
	private String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
