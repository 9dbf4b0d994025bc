/*
 * Immutable, serializable record of one pay point: ID, display name, price text and the code sent
 * to billing; MjPay builds one per table row.
 */
package com.mj.pay;

import java.io.Serializable;

// 一个计费点
public class PayBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int payID;
	private final String payName;
	/**
	 * Price is kept as the table's text, e.g. "0.1".
	 */
	private final String payPrice;
	private final String billingCode;

	public PayBean(int payID, String payName, String payPrice, String billingCode) {
		this.payID = payID;
		this.payName = payName;
		this.payPrice = payPrice;
		this.billingCode = billingCode;
	}

	public int getPayID() {
		return payID;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public String getBillingCode() {
		return billingCode;
	}
}
