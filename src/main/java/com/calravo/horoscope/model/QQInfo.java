/*
 * A plain holder of a QQ user's profile fields, filled through its setters and read through its
 * getters. toString shows only the nickname and gender.
 */
package com.calravo.horoscope.model;

/**
 * @ClassName: QQInfo
 * @Description: QQ用户信息
 */
public class QQInfo {
	// 昵称
	private String nickname;
	// 头像
	private String figureurl;
	// 性别
	private String gender;
	// QQ头像
	private String figureurl_qq_1;

	/**
	 * The getter is spelled getNickName and the setter setNickname; both use the nickname field.
	 */
	public String getNickName() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFigureurl_qq_1() {
		return figureurl_qq_1;
	}

	public void setFigureurl_qq_1(String figureurl_qq_1) {
		this.figureurl_qq_1 = figureurl_qq_1;
	}

	@Override
	public String toString() {
		return "QQInfo [nickname=" + nickname + ", gender=" + gender + "]";
	}
}
