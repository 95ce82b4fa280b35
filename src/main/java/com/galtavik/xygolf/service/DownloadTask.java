/*
 * Prepares a Downloader for one URL on a background thread, then decides on the main thread
 * whether to start it or report failure. A downloader the application already holds for the URL is
 * reused. Otherwise a new one is created to write into a disk cache directory. Either way it is
 * registered under the URL, and a positive file size starts the download.
 */
package com.galtavik.xygolf.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.bean.LoadInfo;
import com.galtavik.xygolf.util.FileUtils;

import java.io.File;

/**
 * 描述：下载任务的实现，主要用于准备下载器并启动下载，失败时通过Handler通知
 */
public class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {
	private Downloader downloader = null;
	private String urlstr=null;

    private Context mContext;
	public DownloadTask(Context mContext,String urlstr) {
		this.mContext =mContext;
		this.urlstr = urlstr;
	}

	@Override
	protected LoadInfo doInBackground(String... parms) {
		this.urlstr=parms[0];
		String fileName=parms[1];
		// The thread count arrives as a string, and a non-numeric value throws
		// NumberFormatException here, on the background thread.
		int threadcount=Integer.parseInt(parms[2]);
		String dirName=parms[3];

		 downloader = AppApplication.context().getDownloader(urlstr);
		 if(downloader==null ) {
			 File cacheDir= FileUtils.getDiskCacheDir(mContext,dirName,fileName);
			 downloader = new Downloader(urlstr, cacheDir, threadcount, mContext, AppApplication.context().getAppHandle());
		 }

		 AppApplication.context().addDownloader(urlstr,downloader);

         //如果在下载中，不再进行下载，返回null
         if(downloader.isdownloading()){
             // Null here means the registered downloader is already running, so onPostExecute
             // leaves it alone.
             return null;
         }else {
             return downloader.getDownloaderInfors();
         }

	}
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(LoadInfo loadInfo) {
		// A fileSize of zero or less, or a null result while the downloader is not running:
		// the downloader is removed and what=-11 is sent with the URL.
		if(loadInfo!=null){
			System.out.println("loadInfo....."+loadInfo.toString());
			if(loadInfo.fileSize<=0){
				//获取文件失败
				AppApplication.context().removeDownloader(urlstr);
				Message msg =new  Message();
				msg.what=-11;
				msg.obj = urlstr;
				AppApplication.context().getAppHandle().sendMessage(msg);
			}else {
				AppApplication.context().startDownload(urlstr);
			}
		}else if(!downloader.isdownloading()) {
			AppApplication.context().removeDownloader(urlstr);
			Message msg =new  Message();
			msg.what=-11;
			msg.obj = urlstr;
			AppApplication.context().getAppHandle().sendMessage(msg);
		}
	}

	/**
	 * An AsyncTask instance can execute only once, so each download needs a new DownloadTask. The
	 * arguments go in order: URL, file name, thread count, directory.
	 */
	public void executeAsy(String urlstr, String fileName, String threadcount, String dirName) {
		this.urlstr = urlstr;
		execute(urlstr, fileName, threadcount,dirName);
	}

}
