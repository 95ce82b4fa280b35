/*
 * Singleton that passes download events on to registered listeners, calling each in the order it
 * was added. Every notify method does nothing while no listener is registered.
 */
package com.galtavik.xygolf.service;

import java.util.ArrayList;
import java.util.List;

public class DownLoaderManager {

    private static DownLoaderManager manager;
    private List<DownloadListener> downloadListeners;
    /**
     * The null check is repeated inside the lock, so a thread that waited does not create a second
     * instance.
     */
    public static DownLoaderManager getInstance(){
        if(manager == null){
            synchronized (DownLoaderManager.class) {
                if(manager==null){
                    manager = new DownLoaderManager();
                }
            }
        }
        return manager;
    }

    /**
     * The list is created on the first add. Duplicates are kept, so a listener added twice
     * receives each event twice.
     */
    public void addListener(DownloadListener downloadListener){
        if(downloadListeners==null){
            downloadListeners = new ArrayList<>();
        }
        downloadListeners.add(downloadListener);
    }


    /**
     * Removes one occurrence. A null listener, or a manager with no list yet, is ignored.
     */
    public void removeListener(DownloadListener downloadListener){
        if(downloadListener!=null && downloadListeners!=null){
            downloadListeners.remove(downloadListener);
        }
    }

    /**
     * complete and length are passed on unchanged, so a listener works out any fraction itself;
     * for example, 512 of 2048 gives 25 percent.
     */
    public void updateProgress(String url,int complete,int length){
        if(downloadListeners!=null&&downloadListeners.size()>0){
            for(DownloadListener downloadListener:downloadListeners){
                downloadListener.updateProgress(url,complete,length);
            }
        }
    }

    public void downloadSuccess(String url){
        if(downloadListeners!=null&&downloadListeners.size()>0){
            for(DownloadListener downloadListener:downloadListeners){
                downloadListener.downloadSuccess(url);
            }
        }
    }

    public void downloadFailure(String url){
        if(downloadListeners!=null&&downloadListeners.size()>0){
            for(DownloadListener downloadListener:downloadListeners){
                downloadListener.downloadFailure(url);
            }
        }
    }

    public void waitDownload(String url){
        if(downloadListeners!=null&&downloadListeners.size()>0){
            for(DownloadListener downloadListener:downloadListeners){
                downloadListener.waitDownload(url);
            }
        }
    }
}
