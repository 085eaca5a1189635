/*
 * Describes a goods' fulfilment wall: the goods thumbnail, title and remark, plus a list of
 * WishWallInfoC1 entries in frominfo.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品还愿墙
 */
public class WishWallInfo implements Serializable {
	private static final long serialVersionUID = 2335175149055566684L;

	private String thumb;
	private String title;
	private String remark;
	/**
	 * The setter stores the list as given, so the reference is shared with the caller. The field
	 * is null until it is set.
	 */
	private ArrayList<WishWallInfoC1> frominfo;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ArrayList<WishWallInfoC1> getFrominfo() {
		return frominfo;
	}

	public void setFrominfo(ArrayList<WishWallInfoC1> frominfo) {
		this.frominfo = frominfo;
	}
}
