/*
 * Writes one file into a new zip archive as a single entry named after the file. Nested finally
 * blocks close both streams even when copying fails.
 */
package com.galtavik.xygolf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class ZipUtils {

	/**
	 * 把文件 src 压缩成 zip (一个条目，名字为文件名)；src 不存在时抛出异常，不生成 zip
	 */
	public static void zipFile(File src, File zip) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// An existing file at the zip path is overwritten.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			try {
				out.putNextEntry(new ZipEntry(src.getName()));
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.closeEntry();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
