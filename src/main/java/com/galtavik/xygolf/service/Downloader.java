/*
 * Downloads one URL into a local file over several threads, each fetching a byte range with an
 * HTTP Range request and writing it at the matching offset of a RandomAccessFile.
 * getDownloaderInfors must run first: it either probes the server, presizes the file and stores
 * fresh per-range records through Dao, or reloads the stored records for the URL. download() then
 * starts one MyThread per record. Each thread saves its progress after every chunk and reports
 * progress, success, pause or failure to the supplied Handler. The state field, shared by all
 * threads, drives starting and pausing.
 */
package com.galtavik.xygolf.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtavik.xygolf.bean.DownloadInfo;
import com.galtavik.xygolf.bean.LoadInfo;
import com.galtavik.xygolf.db.Dao;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description:下载器  <br/>
 */
public class Downloader {
    /**
     * Written by pause(), reset() and download() and read by every running MyThread after each
     * chunk, so a change here is how callers steer threads that are already running.
     */
    private static final int INIT = 1;//定义三种下载的状态：初始化状态，正在下载状态，暂停状态
    private static final int DOWNLOADING = 2;
    private static final int PAUSE = 3;
    private int state = INIT;
    public static final int DOWNLOAD_PROGRESS = 11;
    public static final int DOWNLOAD_SUCCESS = 12;
    public static final int DOWNLOAD_FAILURE = -11;
    public static final int DOWNLOAD_PAUSE = 13;

    private Context context;//上下文
    private String urlstr;//下载的地址
    /**
     * Set either from the server's Content-Length in init(), or as the sum of the stored ranges
     * when resuming; MyThread divides by it to compute percentages.
     */
    private int fileSize;//下载的文件的长度
    private List<DownloadInfo> infos;//多线程的下载的信息
    private File localfile;//保存路径
    private int threadcount;//线程数
    private Handler mHandler;//更新ui线程

    public Downloader(String urlstr, File localfile,int threadcount, Context context, Handler mHandler){
        this.urlstr = urlstr;
        this.localfile = localfile;
        this.threadcount = threadcount;
        this.mHandler = mHandler;
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPause(){
        return state == PAUSE;
    }
    public boolean isdownloading(){
        return state == DOWNLOADING;
    }
    /**
     * 获得Downloader的一些信息
     */
    public LoadInfo getDownloaderInfors(){
        // Which branch runs depends only on the Dao's isHasInfors result for this URL: the first
        // branch builds new ranges, the second resumes from stored ones.
        if(isFirst(urlstr)){
            Log.v("TAG", "isFirst");
            init();
            // Integer division splits the file evenly, for example fileSize 10 and threadcount 3
            // give range 3, so threads 0 and 1 get bytes 0-2 and 3-5.
            int range = fileSize / threadcount;
            infos = new ArrayList<DownloadInfo>();
            for(int i = 0; i < threadcount - 1; i++){
                DownloadInfo info = new DownloadInfo(i, i*range, (i+1)*range-1, 0, urlstr);
                infos.add(info);
            }
            // The last thread runs to fileSize-1 so it absorbs the division remainder; in the
            // example above thread 2 gets bytes 6-9.
            DownloadInfo info = new DownloadInfo(threadcount-1, (threadcount-1)*range, fileSize-1, 0, urlstr);
            infos.add(info);
            //保存infos中的数据到数据库
            Dao.getInstance(context).saveInfos(infos);
            // A fresh download reports zero bytes completed.
            LoadInfo loadinfo = new LoadInfo(fileSize, 0, urlstr);
            return loadinfo;
        }else{
            //得到数据库中已有的urlstr的下载器的具体信息
            infos = Dao.getInstance(context).getInfos(urlstr);
            Log.v("TAG", "not isFirst size="+infos.size());
            // Totals the stored ranges; each end position is inclusive, hence the +1. For example,
            // a range from 0 to 2 adds 3 bytes.
            int size = 0;
            int completeSize = 0;
            for(DownloadInfo info:infos){
                completeSize += info.getCompeleteSize();
                size += info.getEndPos() - info.getStartPos() + 1;
            }
            // Restores fileSize for this instance, since init() is skipped on resume and MyThread
            // needs it for the percentage and success check.
            fileSize = size;
            return new LoadInfo(size, completeSize, urlstr);
        }
    }

    /**
     * 初始化
     */
    private void init(){
        // Asks the server for the file length and presizes the local file. AppException.http's
        // result is thrown inside the try, so the catch below swallows it; the caller continues
        // with fileSize -1, and any other failure also only prints a stack trace.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlstr);
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code != 200){
                fileSize = -1;
                throw AppException.http(code);
            }
            // 获取文件大小
            fileSize = connection.getContentLength();
            // setLength presizes the file to the full length so each thread can seek to its own
            // offset and write in any order; "rwd" mode writes content through to storage on each
            // write.
            File file = localfile;
            if(!file.exists()){
                // 创建文件
                file.createNewFile();
            }
            // 本地访问文件
            RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
            try {
                accessFile.setLength(fileSize);
            } finally {
                accessFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // 判断是否是第一次下载
    private boolean isFirst(String urlstr){
        return Dao.getInstance(context).isHasInfors(urlstr);
    }

    /**这几个多线程的下载器都是新开的线程，不在主线程中做阻塞操作，是异步的
     * 利用线程开始下载数据*/
    public void download(){
        // Does nothing until getDownloaderInfors has filled infos; the state check stops a second
        // call from starting duplicate threads for the same ranges.
        if(infos != null){
            if(state == DOWNLOADING){
                return;
            }
            state = DOWNLOADING;
            for(DownloadInfo info : infos){
                // Each thread starts from the completed size held in its record, so a resumed
                // range skips the bytes already written.
                new MyThread(info.getThreadId(), info.getStartPos(),
                        info.getEndPos(), info.getCompeleteSize(),info.getUrl()).start();
            }
        }
    }

    /**
     * 删除数据库中urlstr对应的下载器信息
     */
    public void delete(String urlstr){
        Dao.getInstance(context).delete(urlstr);
    }
    /**
     * 设置暂停
     */
    public void pause(){
        // Only flips the flag; each thread notices it after its current read finishes, sends
        // DOWNLOAD_PAUSE and exits, leaving its saved progress for a later resume.
        state = PAUSE;
    }
    public void reset(){
        // Returning to INIT lets download() start threads again, because it refuses only while the
        // state is DOWNLOADING.
        state = INIT;
    }
    /**
     * 下载的线程
     */
    public class MyThread extends Thread{
        /**
         * Each thread keeps its own copy of its range and progress; nothing writes these fields
         * back to the outer infos list, only to the Dao.
         */
        private int threadId;
        private int startPos;
        private int endPos;
        private int compeleteSize;
        private String urlstr;
        /**
         *@param threadId 线程id
         *@param startPos 开始点
         *@param endPos 结束点
         *@param compeleteSize 完成度
         *@param urlstr 下载地址
         */
        public MyThread(int threadId, int startPos, int endPos, int compeleteSize, String urlstr) {
            super();
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.compeleteSize = compeleteSize;
            this.urlstr = urlstr;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            RandomAccessFile randomAccessFile = null;
            InputStream is = null;
            try {
                URL url = new URL(urlstr);
                connection = (HttpURLConnection)url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                // 设置范围，格式为Range：bytes x-y;
                connection.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-"+ endPos);
                randomAccessFile = new RandomAccessFile(localfile, "rwd");
                // Seeks to the same offset used in the Range header, so received bytes land where
                // they belong in the file.
                randomAccessFile.seek(startPos + compeleteSize);
                is = connection.getInputStream();
                byte[] buffer = new byte[1024*4];
                int length = -1;
                // Reads up to 4096 bytes at a time until the stream ends.
                while((length = is.read(buffer)) != -1){
                    randomAccessFile.write(buffer, 0, length);//将数据写入到本地文件
                    // The new count is saved to the Dao after every chunk, so a pause or crash
                    // loses at most the chunk in flight.
                    compeleteSize += length;
                    // 更新数据库中的下载的位置信息
                    Dao.getInstance(context).updataInfos(threadId, compeleteSize, urlstr);
                    //将更新的复杂度信息通过message发回给主线程进行更新ui
                    Message message = Message.obtain();
                    // Compares this thread's own byte count against the whole file size; a
                    // positive fileSize is required, so an unknown length of -1 or 0 never reports
                    // success here.
                    if (compeleteSize>= fileSize&&fileSize>0){
                        message.what = DOWNLOAD_SUCCESS;
                    }else{
                        message.what = DOWNLOAD_PROGRESS;
                    }
                    message.obj = urlstr;
                    // Percentage of fileSize covered by this thread's bytes, for example 2500 of
                    // 10000 gives 25.
                    message.arg1 = (int) (((float)compeleteSize / (float)fileSize)*(float)100.00);
                    message.arg2 = fileSize;
                    mHandler.sendMessage(message);
                    // Checked only after a chunk has been written and reported, so a pause costs
                    // no saved data.
                    if(state == PAUSE)
                    {
                        Message message2 = Message.obtain();
                        message2.what = DOWNLOAD_PAUSE;
                        message2.obj = urlstr;
                        mHandler.sendMessage(message2);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("下载失败--------");
                //将下载失败的信息用message发回给主线程
                Message message = Message.obtain();
                // Any exception in connecting, reading or writing ends this thread and reports the
                // URL as failed; the other threads keep running.
                message.what =  DOWNLOAD_FAILURE;
                message.obj = urlstr;
                mHandler.sendMessage(message);
            } finally {
                // Streams are closed and the connection released on every exit path, including
                // pause and failure.
                FileUtils.closeQuietly(is);
                FileUtils.closeQuietly(randomAccessFile);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
