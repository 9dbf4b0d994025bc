/*
 * Callback for a billing attempt's outcome, given its pay point.
 */
package com.mj.pay;

public interface IPayListener {
	void paySuccess(PayBean pl);

	void payError(PayBean pl, String error);
}
