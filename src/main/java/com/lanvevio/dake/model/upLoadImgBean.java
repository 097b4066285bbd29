/*
 * Carries an int type and file URL from its constructor; url starts null.
 */
package com.lanvevio.dake.model;

public class upLoadImgBean {

    public int type;
    public String fileUrl;

    public upLoadImgBean(int type, String fileUrl) {
        this.fileUrl = fileUrl;
        this.type = type;
    }
    public String url;

}
