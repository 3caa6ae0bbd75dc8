/*
 * Holds a user's standing: rank, coin balance, reward status code and total sign-in days, all as
 * ints that read 0 until set.
 */
package com.calravo.horoscope.model;

import java.io.Serializable;

/**
 * @ClassName: PersonInfo 
 * @Description: 我的托管信息
 *
 */
public class PersonInfo implements Serializable{
	
	/**
	 * Fixes the serialization version; changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 981584602447011811L;
	//排名
	private int rank ;
	//阳光值
	private int ownmoney;
	//领奖状态
	private int rewardstatus;
	//累计签到天数
	private int logincount;

	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getOwnmoney() {
		return ownmoney;
	}
	public void setOwnmoney(int ownmoney) {
		this.ownmoney = ownmoney;
	}
	public int getRewardstatus() {
		return rewardstatus;
	}
	public void setRewardstatus(int rewardstatus) {
		this.rewardstatus = rewardstatus;
	}
	public int getLogincount() {
		return logincount;
	}
	public void setLogincount(int logincount) {
		this.logincount = logincount;
	}
	/**
	 * Includes all four fields.
	 */
	@Override
	public String toString() {
		return "PersonInfo [rank=" + rank + ", ownmoney=" + ownmoney
				+ ", rewardstatus=" + rewardstatus + ", logincount="
				+ logincount + "]";
	}

}
