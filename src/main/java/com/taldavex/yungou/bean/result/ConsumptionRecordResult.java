/*
 * Extends Result with a list of records, using a nested Record subclass that inherits every field
 * of the bean Record.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 消费记录/收款记录列表
 */
public class ConsumptionRecordResult extends Result {
	private static final long serialVersionUID = -5297370313036437416L;

	private ArrayList<Record> data;

	public ArrayList<Record> getData() {
		return data;
	}

	/**
	 * Inside this file, Record means this nested type, which shadows
	 * com.taldavex.yungou.bean.Record; it adds only its own serialVersionUID.
	 */
	public static class Record extends com.taldavex.yungou.bean.Record {
		private static final long serialVersionUID = 7717311709406418393L;
	}
}
