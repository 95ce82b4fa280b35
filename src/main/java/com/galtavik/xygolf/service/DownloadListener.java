/*
 * Callbacks a listener receives from DownLoaderManager, each keyed by the download URL.
 */
package com.galtavik.xygolf.service;

public interface DownloadListener {

    public void updateProgress(String url,int complete, int length);
    public void downloadSuccess(String url);
    public void downloadFailure(String url);
    public void waitDownload(String url);
}
