/*
 * Holds one pairing result for display: a match percentage kept as text, another user's avatar
 * URL, nickname and sign, that sign's coin count and status, and a share URL. Unlike the other
 * model classes here it does not implement Serializable, so it cannot be passed through Java
 * serialization.
 */
package com.calravo.horoscope.model;

public class PairInfo {

	//配对指数
	private String percent;
	//头像
	private String figureurl;
	//书名签名
	private String nickname;
	//星座
	private String star;
	//星座阳光值
	private int starCoin;
	//星座状态
	private String starflag;
	//分享抽到阳光值url
	private String shareurl;
	
	
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	/**
	 * percent is a String, so any number formatting comes from whoever sets it.
	 */
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public String getFigureurl() {
		return figureurl;
	}
	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	/**
	 * starCoin is an int and reads 0 until set, while the text fields read null.
	 */
	public int getStarCoin() {
		return starCoin;
	}
	public void setStarCoin(int starCoin) {
		this.starCoin = starCoin;
	}
	public String getStarflag() {
		return starflag;
	}
	public void setStarflag(String starflag) {
		this.starflag = starflag;
	}
	@Override
	public String toString() {
		return "PairInfo [percent=" + percent + ", figureurl=" + figureurl
				+ ", nickname=" + nickname + ", star=" + star + ", starCoin="
				+ starCoin + ", starflag=" + starflag + ", shareurl=" + shareurl
				+ "]";
	}

	
	
}
