/*
 * Receives the messages that Downloader threads post and relays them to DownLoaderManager, keyed
 * by the URL carried in msg.obj. Progress is forwarded as is. Success or failure deletes the URL's
 * stored records, resets its Downloader and drops it from the map, and the service stops itself
 * once the map is empty. onBind returns null, so the service can only be started, not bound.
 */
package com.galtavik.xygolf.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务类，对Downloader类进行操作，进行与Ui界面的交互  <br/>
 */
public class DownloaderService extends Service {
    public static final String DOWNLOAD_URL = "download_url", DOWNLOAD_FILE_PATH = "file_path", DOWNLOAD_ACTION = "download_action";
    public static final int DOWNLOAD = 1, PAUSE = 2;
    /**
     * Maps each URL to its Downloader; the handler looks entries up by the URL each message
     * carries.
     */
    private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
    public DownloaderService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Created with the no-argument Handler constructor, so messages are handled on the thread that
     * builds the service, the main looper thread, and never on the download threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = (String)msg.obj;
            switch (msg.what){
                case Downloader.DOWNLOAD_PROGRESS:
                    int downloadprogress = msg.arg1;
                    int fileSize = msg.arg2;
                    DownLoaderManager.getInstance().updateProgress(url, downloadprogress, fileSize);
                    break;
                case  Downloader.DOWNLOAD_SUCCESS:
                    // The Downloader is fetched before it is removed; after remove, get would
                    // return null.
                    downloaders.get(url).delete(url);
                    downloaders.get(url).reset();
                    downloaders.remove(url);
                    DownLoaderManager.getInstance().downloadSuccess(url);
                    if (downloaders.size()==0){
                        stopSelf();
                    }
                    break;
                // Unlike the success case, the manager is told before cleanup. The stored records
                // are deleted, so a later attempt starts over instead of resuming.
                case  Downloader.DOWNLOAD_FAILURE:
                    DownLoaderManager.getInstance().downloadFailure(url);
                    downloaders.get(url).delete(url);
                    downloaders.get(url).reset();
                    downloaders.remove(url);
                    if (downloaders.size()==0){
                        stopSelf();
                    }
                    break;

            }
        }
    };

}
