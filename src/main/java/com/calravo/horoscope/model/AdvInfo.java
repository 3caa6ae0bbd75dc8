/*
 * A serializable holder for one advertisement: the address of its picture and the address to
 * download from. Both are plain strings, set and read through the getters and setters.
 */
package com.calravo.horoscope.model;

import java.io.Serializable;

/**
 * @ClassName: AdvInfo
 * @Description: 广告信息
 */
public class AdvInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 广告图片
	private String imgurl;
	// 下载地址
	private String download;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}
}
