package com.taldavex.yungou.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提现记录列表
 */
public class WithdrawalListResult extends Result {
	private static final long serialVersionUID = 1937262178006414633L;

	private ArrayList<Withdrawal> data;

	public ArrayList<Withdrawal> getData() {
		return data;
	}

	public static class Withdrawal implements Serializable {
		private static final long serialVersionUID = -824310672860513425L;

		private String bank;
		private String account;
		private String cash;
		private String time;
		private String status;

		public String getBank() {
			return bank;
		}

		public String getAccount() {
			return account;
		}

		public String getCash() {
			return cash;
		}

		public String getTime() {
			return time;
		}

		public String getStatus() {
			return status;
		}
	}
}
