/*
 * Result whose data is a list of HelpItem entries. No default is assigned, so the list is null
 * until setData runs.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.HelpItem;

import java.util.ArrayList;

public class HelpResult extends Result {
	private static final long serialVersionUID = -1370888342016147449L;
	private ArrayList<HelpItem> data;

	public ArrayList<HelpItem> getData() {
		return data;
	}

	public void setData(ArrayList<HelpItem> data) {
		this.data = data;
	}

}
