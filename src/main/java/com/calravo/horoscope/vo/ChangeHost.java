/*
 * Plain bean holding a source, a target and an int usedefault; the setters store values as given,
 * and nothing here checks or interprets them.
 */
package com.calravo.horoscope.vo;

/**
 * @ClassName: ChangeHost
 * @Description: 备用域名配置
 */
public class ChangeHost {
	// 配置文件地址
	private String source;
	// 目标地址
	private String target;
	// 是否使用默认链接
	private int usedefault;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getUsedefault() {
		return usedefault;
	}

	public void setUsedefault(int usedefault) {
		this.usedefault = usedefault;
	}
}
