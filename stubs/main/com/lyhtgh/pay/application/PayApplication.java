/* Stand-in for the pay SDK's start-up, which can't be had here: it keeps the context. */
package com.lyhtgh.pay.application;

import android.content.Context;

public class PayApplication {
	private Context mContext;

	public void a(Context context) {
		mContext = context;
	}
}
