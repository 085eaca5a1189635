/*
 * Extends Result with one Graphic object holding a content string.
 */
package com.taldavex.yungou.bean.result;

/**
 * 图文详情（getimagedetail）
 */
public class GraphicResult extends Result {

	private static final long serialVersionUID = -6160962539271630871L;
	private Graphic data;

	public Graphic getData() {
		return data;
	}

	/**
	 * A non-static inner class, so each Graphic instance is tied to an enclosing GraphicResult.
	 */
	public class Graphic {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
