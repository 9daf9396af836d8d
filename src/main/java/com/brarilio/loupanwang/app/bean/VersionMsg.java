/*
 * Read-only pair of a version string and a download string, with no setters.
 */
package com.brarilio.loupanwang.app.bean;

public class VersionMsg extends POJO {
    private String version;
    private String download;

    public String getVersion() {
        return version;
    }

    public String getDownload() {
        return download;
    }
}
