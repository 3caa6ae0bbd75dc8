/*
 * Wraps the list of pairing results. The list starts empty rather than null, and toString prints
 * each element through its own toString.
 */
package com.calravo.horoscope.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyPair
 * @Description: 缘分配对结果
 */
public class MyPair {
	private List<PairInfo> list = new ArrayList<PairInfo>();

	public List<PairInfo> getList() {
		return list;
	}

	public void setList(List<PairInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "MyPair [list=" + list + "]";
	}
}
