/*
 * Extends Result with one store's Detail. The Detail holds ratings, coordinates and a nested Biz
 * for the owning merchant user.
 */
package com.taldavex.yungou.bean.result;

/**
 * 商家店铺详情（business_order_detail）
 */
public class MerchantDetailResult extends Result {
	private Detail data;

	public Detail getData() {
		return data;
	}

	/**
	 * Static nested classes, so Detail and Biz can be built without an enclosing
	 * MerchantDetailResult.
	 */
	public static class Detail {
		private String name;
		/** 图片地址，多张以逗号分隔 */
		private String thumbnail;
		private String address;
		private String phone;
		/** 各项评分与综合评分 0-10 */
		private float price_rating;
		private float service_rating;
		private float env_rating;
		private float rating;
		/**
		 * Latitude and longitude are boxed Double, so they can be null when absent, unlike the
		 * float ratings, which read 0; callers must null-check before unboxing them.
		 */
		private Double latitude;
		private Double longitude;
		/**
		 * biz is null unless filled, and it has only getters, for the merchant's id and nickname.
		 */
		private Biz biz;

		public String getName() {
			return name;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getAddress() {
			return address;
		}

		public String getPhone() {
			return phone;
		}

		public float getPrice_rating() {
			return price_rating;
		}

		public float getService_rating() {
			return service_rating;
		}

		public float getEnv_rating() {
			return env_rating;
		}

		public float getRating() {
			return rating;
		}

		public Double getLatitude() {
			return latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public Biz getBiz() {
			return biz;
		}
	}

	/** 店铺所属的商家用户 */
	public static class Biz {
		private String id;
		private String nickname;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
