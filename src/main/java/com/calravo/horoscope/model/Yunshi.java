/*
 * Holds one day's horoscope reading: text content, four int scores (overall, love, job hunting,
 * career), a health value kept as text, lucky number and color as text, an upcoming-event note and
 * a share image URL. It also holds a group of yys-prefixed fields for an extra linked block with
 * its status, title, icon, content, jump URL, tag name and tag picture. It is a Serializable bean
 * whose fields are reached only through getters and setters, and MyYunshi holds it for today, for
 * tomorrow and in its history list.
 */
package com.calravo.horoscope.model;

import java.io.Serializable;

/**
 * @ClassName: YunshiInfo
 * @Description:运势结构
 * 
 */
public class Yunshi implements Serializable {

	
	/**
	 * Fixes the serialization version, so stored or passed instances stay readable as long as this
	 * value is kept.
	 */
	private static final long serialVersionUID = -2828975663320915716L;
	// 运势内容
	private String content;
	// 综合指数
	private int whole;
	// 爱情指数
	private int love;
	// 求职指数
	private int work;
	// 事业指数
	private int business;
	// 健康指数
	private String health;
	// 开运谈吐
	private String talk;
	// 幸运数字
	private String number;
	// 幸运颜色
	private String color;
	// 即将发生
	private String soon;
	// 分享url
	private String shareimg;
	//是否显示运势转运
	private int yysstatus;
	//运势转运标题
	private String yystitle;
	//转运标题小图标
	private String yysicon;
	//运势转运内容
	private String yyscontent;
	//运势转跳链接
	private String yysjumpurl;
	//标签名字
	private String yystagname;	
	//标签图片
	private String yystagpic;
	
	


	public String getYystagname() {
		return yystagname;
	}

	public void setYystagname(String yystagname) {
		this.yystagname = yystagname;
	}

	public String getYystagpic() {
		return yystagpic;
	}

	public void setYystagpic(String yystagpic) {
		this.yystagpic = yystagpic;
	}

	public String getShareimg() {
		return shareimg;
	}

	public void setShareimg(String shareimg) {
		this.shareimg = shareimg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The score fields are ints and read 0 when the source never set them, so 0 cannot tell an
	 * unset score from a real zero.
	 */
	public int getWhole() {
		return whole;
	}

	public void setWhole(int whole) {
		this.whole = whole;
	}

	public int getLove() {
		return love;
	}

	public void setLove(int love) {
		this.love = love;
	}

	public int getWork() {
		return work;
	}

	public void setWork(int work) {
		this.work = work;
	}

	public int getBusiness() {
		return business;
	}

	public void setBusiness(int business) {
		this.business = business;
	}

	/**
	 * Unlike the other scores, health is a String, so it may hold text or null.
	 */
	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getTalk() {
		return talk;
	}

	public void setTalk(String talk) {
		this.talk = talk;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSoon() {
		return soon;
	}

	public void setSoon(String soon) {
		this.soon = soon;
	}

	/**
	 * yysstatus is an int and reads 0 until set; the field comment ties it to whether the yys
	 * block is shown.
	 */
	public int getYysstatus() {
		return yysstatus;
	}

	public void setYysstatus(int yysstatus) {
		this.yysstatus = yysstatus;
	}

	public String getYysicon() {
		return yysicon;
	}

	public void setYysicon(String yysicon) {
		this.yysicon = yysicon;
	}

	public String getYystitle() {
		return yystitle;
	}

	public void setYystitle(String yystitle) {
		this.yystitle = yystitle;
	}

	public String getYyscontent() {
		return yyscontent;
	}

	public void setYyscontent(String yyscontent) {
		this.yyscontent = yyscontent;
	}

	public String getYysjumpurl() {
		return yysjumpurl;
	}

	public void setYysjumpurl(String yysjumpurl) {
		this.yysjumpurl = yysjumpurl;
	}

	@Override
	public String toString() {
		// Prints all eighteen fields.
		return "Yunshi [content=" + content + ", whole=" + whole + ", love="
				+ love + ", work=" + work + ", business=" + business
				+ ", health=" + health + ", talk=" + talk + ", number="
				+ number + ", color=" + color + ", soon=" + soon
				+ ", shareimg=" + shareimg + ", yysstatus=" + yysstatus
				+ ", yysicon=" + yysicon + ", yystitle=" + yystitle
				+ ", yyscontent=" + yyscontent + ", yysjumpurl=" + yysjumpurl
				+ ", yystagname=" + yystagname + ", yystagpic=" + yystagpic
				+ "]";
	}

	
}
