/*
 * Serializable holder for a list of Carousel items. Unlike most result types here it does not
 * extend Result, so it inherits nothing from that base.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Carousel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>描述：首页幻灯片
 *
 */
public class CarouselResult implements Serializable {
	private static final long serialVersionUID = -2785558319285548956L;
	private ArrayList<Carousel> mList;

	public ArrayList<Carousel> getmList() {
		return mList;
	}

	public void setmList(ArrayList<Carousel> mList) {
		this.mList = mList;
	}

}
