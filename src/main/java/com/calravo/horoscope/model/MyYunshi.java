/*
 * Carries one user's horoscope payload: today's and tomorrow's readings as Yunshi objects, a list
 * of past readings, the year, month and weekday as strings, a sign-in status code and a list of
 * AdvInfo ads. It is a plain Serializable bean whose fields are read and written only through
 * their paired getters and setters, and the two lists start empty rather than null.
 */
package com.calravo.horoscope.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyYunshi
 * @Description: 运势类
 *
 */
public class MyYunshi implements Serializable{
	//是否显示广告
	private int isShowAD;
	//新版运势提示文案url
	private String newyysjumpurl;

	//年
	private String year ;
	//月	
	private String month;
	//星期几
	private String week;
	//明日运势
	private Yunshi tomorrow;
	//今日运势
	private Yunshi today;
	//历史运势
	private List<Yunshi> yunshi=new ArrayList<Yunshi>();
	//签到状态
	private int status;
	private String propell;
	//广告信息
	private List<AdvInfo> adinfo=new ArrayList<AdvInfo>();
	
	public int getIsShowAD() {
		return isShowAD;
	}
	public void setIsShowAD(int isShowAD) {
		this.isShowAD = isShowAD;
	}
	public String getNewyysjumpurl() {
		return newyysjumpurl;
	}
	public void setNewyysjumpurl(String newyysjumpurl) {
		this.newyysjumpurl = newyysjumpurl;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public Yunshi getTomorrow() {
		return tomorrow;
	}
	public void setTomorrow(Yunshi tomorrow) {
		this.tomorrow = tomorrow;
	}
	public Yunshi getToday() {
		return today;
	}
	public void setToday(Yunshi today) {
		this.today = today;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<Yunshi> getYunshi() {
		return yunshi;
	}
	/**
	 * Stores the given reference as is; passing null replaces the empty default, and getYunshi
	 * then returns null.
	 */
	public void setYunshi(List<Yunshi> yunshi) {
		this.yunshi = yunshi;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPropell() {
		return propell;
	}
	public void setPropell(String propell) {
		this.propell = propell;
	}

	public List<AdvInfo> getAdinfo() {
		return adinfo;
	}
	public void setAdinfo(List<AdvInfo> adinfo) {
		this.adinfo = adinfo;
	}
	@Override
	public String toString() {
		// The text leaves out isShowAD and newyysjumpurl.
		return "MyYunshi [year=" + year + ", month=" + month + ", week="
				+ week + ", tomorrow=" + tomorrow + ", today=" + today
				+ ", yunshi=" + yunshi + ", status=" + status + ", propell="
				+ propell + ", adinfo=" + adinfo + "]";
	}
	
	
	
	

}
