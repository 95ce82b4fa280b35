/*
 * Static file helpers: closing streams, finding app cache folders, creating, measuring and
 * deleting files, and turning a camera or gallery pick into a local image file. getDiskCacheDir is
 * the shared base, and a gallery pick is copied into its "image" folder under a name from
 * getPhotoFileName. Most failures are printed and turned into null, false or 0 instead of being
 * thrown.
 */
package com.galtavik.xygolf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件操作工具包
 */
public class FileUtils {

	/**
	 * 关闭流，null 时不做处理，关闭失败只打印
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存目录下的子目录(不存在时创建)：SD卡可用时用外部缓存，否则用内部缓存
	 */
	public static File getDiskCacheDir(Context context, String dirName) {
		File cacheDir = null;
		// The external cache is tried only while storage is mounted, and getExternalCacheDir can
		// still return null, which the next check handles.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File dir = new File(cacheDir, dirName);
		// The folder is created on demand, so callers can write into the returned directory
		// directly.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 获取缓存子目录 dirName 下名为 fileName 的文件 (目录不存在时创建)
	 */
	public static File getDiskCacheDir(Context context, String dirName, String fileName) {
		return new File(getDiskCacheDir(context, dirName), fileName);
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExists(String path) {
		// Null, empty and whitespace-only paths all count as missing.
		if (StringUtils.isEmpty(path)) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 删除目录下最后修改时间早于 days 天前的文件
	 */
	public static void deleteFileByTimeLimit(int days, String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// listFiles returns null when the path is missing or is not a directory, and then nothing
		// is deleted.
		if (files == null) {
			return;
		}
		// The 24L makes the product long, which avoids int overflow: 30 days is 2,592,000,000 ms,
		// above Integer.MAX_VALUE. With days 7, files older than now minus 604,800,000 ms are
		// removed.
		long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
		for (File file : files) {
			// Only plain files directly inside the folder are removed, and subfolders are left
			// alone.
			if (file.isFile() && file.lastModified() < limit) {
				file.delete();
			}
		}
	}

	/**
	 * 在目录 dir 下创建文件 name (目录不存在时先创建)，已存在则直接返回
	 */
	public static File createFile(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		// An existing file is returned untouched, not truncated, and a failed createNewFile still
		// returns the File object.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 文件大小(字节)，不存在时为0
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		// Directories and missing paths both give 0.
		if (file.exists() && file.isFile()) {
			return file.length();
		}
		return 0;
	}

	/**
	 * 删除文件或目录(目录连同其中所有内容)
	 */
	public static void deleFile(String path) {
		deleFile(new File(path));
	}

	private static void deleFile(File file) {
		// Children are deleted first because File.delete only removes empty directories.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 用当前时间生成照片文件名
	 */
	public static String getPhotoFileName() {
		// The name has one-second resolution, so two copies made in the same second get the same
		// name and the later copy overwrites the earlier one.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
		return dateFormat.format(new Date()) + ".jpg";
	}

	/**
	 * 聊天界面选图的结果：拍照(requestCode 1)写入的photo，或图库(2)选中的图片复制到缓存；取消或没有文件时返回null
	 */
	public static File pictureResult(Context context, int requestCode, int resultCode, Intent data, File photo) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		// requestCode 1 means the camera, and the caller's photo file is used as it is. Any other
		// code is treated as a gallery pick and reads the Uri from data.
		File file = requestCode == 1 ? photo : data == null ? null : copyToCache(context, data.getData(), "image");
		// If the camera wrote no file, photo does not exist and the result is null.
		return file != null && file.exists() ? file : null;
	}

	/**
	 * 把图库选中的图片(content://或file://)复制到缓存目录dirName下，失败返回null
	 */
	private static File copyToCache(Context context, Uri uri, String dirName) {
		if (uri == null) {
			return null;
		}
		File file = new File(getDiskCacheDir(context, dirName), getPhotoFileName());
		// openInputStream may return null, and the read then throws NullPointerException, which
		// the RuntimeException branch catches.
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// A partly written copy is deleted, so a broken image is never returned.
			file.delete();
			return null;
		}
	}
}
