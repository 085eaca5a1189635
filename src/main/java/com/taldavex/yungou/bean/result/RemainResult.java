/*
 * Result whose data is one Remain holding two balances as strings, so parse them before doing
 * arithmetic. Remain is a non-static inner class, so building one needs an enclosing RemainResult.
 */
package com.taldavex.yungou.bean.result;

public class RemainResult extends Result {
	private static final long serialVersionUID = 3179688756868543198L;

	private Remain data;

	public Remain getData() {
		return data;
	}

	public void setData(Remain data) {
		this.data = data;
	}

	public class Remain {
		private String lx_balance;
		private String fx_balance;

		public String getLx_balance() {
			return lx_balance;
		}

		public void setLx_balance(String lx_balance) {
			this.lx_balance = lx_balance;
		}

		public String getFx_balance() {
			return fx_balance;
		}

		public void setFx_balance(String fx_balance) {
			this.fx_balance = fx_balance;
		}
	}
}
