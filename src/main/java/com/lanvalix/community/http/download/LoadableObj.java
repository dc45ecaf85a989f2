package com.lanvalix.community.http.download;

/**
 * 加载对象接口
 */
public interface LoadableObj<T> {

    /**
     * 开始
     */
    void onStartLoad(String url);

    /**
     * 进度
     * @param url
     * @param progress
     */
    void onProgress(String url, int progress);

    /**
     * 加载完成
     * @param url
     * @param t
     * @return
     */
    boolean onComplete(String url, T t);

    /**
     * 加载失败
     * @param url
     * @param e
     */
    void onFail(String url, Exception e);
}
