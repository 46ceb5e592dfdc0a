/*
 * Holds an int isNewUrl and a download_url String; nothing here links the two, so callers read
 * each separately.
 */
package com.ds.cancer.bean;

public class UpdateUrlBean {

    private int isNewUrl;
    private String download_url;

    public void setIsNewUrl(int isNewUrl) {
        this.isNewUrl = isNewUrl;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getIsNewUrl() {
        return isNewUrl;
    }

    public String getDownload_url() {
        return download_url;
    }

}
