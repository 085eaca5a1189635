/*
 * Carries the singing-event page: the overall and current fundraising totals as strings, the
 * people being helped this round, and the contestant list. This class does not extend Result and
 * keeps status as a String, so success is the text "1" rather than the int 1.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 唱响活动页：总筹集、本期帮扶对象与选手排名
 */
public class SingBean {
	private String status;// 1 成功
	private String alltotal;// 公益总筹集
	private String nowtotal;// 本期帮扶对象公益总筹集
	private ArrayList<SingObjBean> duixiang;// 本期帮扶对象
	private ArrayList<SingMemberBean> data;// 选手，人气高者在前

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAlltotal() {
		return alltotal;
	}

	public void setAlltotal(String alltotal) {
		this.alltotal = alltotal;
	}

	public String getNowtotal() {
		return nowtotal;
	}

	public void setNowtotal(String nowtotal) {
		this.nowtotal = nowtotal;
	}

	public ArrayList<SingObjBean> getDuixiang() {
		return duixiang;
	}

	public void setDuixiang(ArrayList<SingObjBean> duixiang) {
		this.duixiang = duixiang;
	}

	public ArrayList<SingMemberBean> getData() {
		return data;
	}

	public void setData(ArrayList<SingMemberBean> data) {
		this.data = data;
	}
}
