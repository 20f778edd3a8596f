package com.dorrevik.j2me.smspack.views;

/**
 * <p>
 * 支付完成后的回调通知接口
 * </p>
 */
public interface PayedCallback {

	/**
	 * @param payed 是否已付清全部费用
	 */
	public void callback(boolean payed);
}
