/*
 * Fetches a map archive on a worker thread and unpacks it, reporting the outcome through an
 * optional DownCallback. ossDownMap chains download, which streams the OkHttp response body into
 * the target file, and unzip, which reads that file back entry by entry. unzip starts only after
 * download has closed the file. An IOException in either step ends the run with onFailure;
 * otherwise onSuccess follows. Both callbacks are invoked on that worker thread, so a callback
 * that touches views has to switch to the main thread.
 */
package com.galtavik.xygolf.oss;

import android.content.Context;
import android.util.Log;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 从对象存储下载地图包：bucketName 桶中的对象 fileName，地址为 https://bucketName.endPoint主机/fileName；
 * 存到给定文件后解压到 AppConfig.GIS_MAP_PATH
 */
public class OssService {
	private static final String TAG = "OssService";

	private String endPoint;
	private String bucketName;
	private String fileName;
	private DownCallback mCallback;

	/**
	 * @param endPoint   如 https://oss-cn-shenzhen.aliyuncs.com
	 * @param bucketName 桶名
	 * @param fileName   对象名
	 * @param callback   下载并解压完成/失败的回调
	 */
	public OssService(String endPoint, String bucketName, String fileName, DownCallback callback) {
		this.endPoint = endPoint;
		this.bucketName = bucketName;
		this.fileName = fileName;
		this.mCallback = callback;
	}

	public OssService(String endPoint, String bucketName, String fileName) {
		this(endPoint, bucketName, fileName, null);
	}

	/**
	 * 在后台线程下载地图包到 target，解压到 AppConfig.GIS_MAP_PATH，然后回调
	 */
	public void ossDownMap(Context context, final File target) {
		// Network and file work runs off the calling thread, so the method returns at once and
		// reports only through mCallback.
		new Thread() {
			@Override
			public void run() {
				try {
					download(target);
				} catch (IOException e) {
					Log.e(TAG, "地图下载失败", e);
					onFailure("地图下载失败");
					return;
				}
				String mapDir = AppConfig.GIS_MAP_PATH;
				try {
					unzip(target, new File(mapDir));
				} catch (IOException e) {
					Log.e(TAG, "地图解压失败", e);
					// 不留下不完整的地图目录，下次进入地图时重新下载
					FileUtils.deleFile(mapDir);
					onFailure("地图解压失败");
					return;
				}
				if (mCallback != null) {
					mCallback.onSuccess();
				}
			}
		}.start();
	}

	private void onFailure(String msg) {
		if (mCallback != null) {
			mCallback.onFailure(msg);
		}
	}

	private String getObjectUrl() {
		String host = endPoint.replaceFirst("^https?://", "");
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return "https://" + bucketName + "." + host + "/" + fileName;
	}

	private void download(File target) throws IOException {
		Request request = new Request.Builder().url(getObjectUrl()).build();
		Response response = new OkHttpClient().newCall(request).execute();
		try {
			// A non-2xx status becomes an IOException, so an error page is never written into
			// target and then unzipped.
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + request.url());
			}
			InputStream in = response.body().byteStream();
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			// Closing the response in finally releases the connection on both the error path and
			// the success path.
			response.close();
		}
	}

	private static void unzip(File zip, File dir) throws IOException {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are resolved against dir, so nested paths recreate the archive's
				// folder layout under the map directory.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created first because a zip may list a file before its
				// directory entry, or without one.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					// copy stops at the end of the current entry, since ZipInputStream returns -1
					// there; the next getNextEntry then moves on to the following entry.
					copy(in, out);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
