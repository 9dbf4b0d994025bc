/*
 * Turns the fixed pay-point table into PayBeans keyed by numeric ID and runs billing for them
 * through GameInterface. Construction sends a first-install notice only while the "installed" flag
 * in preferences "mjpay" is unset, and asks for the pay type every time. Pay passes the bean's
 * billing code to doBilling. The callback tells the listener first, then starts an AppTask that
 * logs the outcome and result text.
 */
package com.mj.pay;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.cmgame.billing.api.GameInterface;

import com.qz.log.AppTask;

import java.util.HashMap;
import java.util.Map;

public class MjPay {
	// 计费点: 支付ID, 名称, 价格(元), 计费代码
	private static final String[][] PAY_POINTS = {
			{ "101", "解锁全部赛道", "6", "001" },
			{ "102", "金币礼包小", "2", "002" },
			{ "103", "金币礼包中", "4", "003" },
			{ "104", "金币礼包大", "6", "004" },
			{ "105", "氮气加速", "2", "005" },
			{ "106", "复活", "2", "006" },
			{ "112", "解锁赛车2", "4", "007" },
			{ "113", "解锁赛车3", "6", "008" },
			{ "114", "解锁赛车4", "8", "009" },
			{ "121", "满级改装", "6", "010" },
			{ "122", "无限氮气", "4", "011" },
			{ "125", "新手礼包", "0.1", "012" },
			{ "126", "豪华礼包", "10", "013" },
			{ "130", "钻石礼包小", "2", "014" },
			{ "131", "钻石礼包中", "6", "015" },
			{ "132", "钻石礼包大", "10", "016" } };

	private final Activity mActivity;
	private final Map<Integer, PayBean> mPayBeans = new HashMap<Integer, PayBean>();

	public MjPay(Activity activity) {
		mActivity = activity;
		for (String[] p : PAY_POINTS) {
			PayBean bean = new PayBean(Integer.parseInt(p[0]), p[1], p[2], p[3]);
			// Keyed by the parsed first column, so row "125" becomes key 125; the table's IDs are
			// distinct, so no row replaces another.
			mPayBeans.put(bean.getPayID(), bean);
		}

		// 第一次安装时通知一次, 每次启动查询支付方式
		SharedPreferences sp = activity.getSharedPreferences("mjpay", Activity.MODE_PRIVATE);
		if (!sp.getBoolean("installed", false)) {
			// The flag is stored before the task runs, so the notice goes out once per install
			// even if that task fails.
			sp.edit().putBoolean("installed", true).commit();
			new AppTask(activity, AppTask.EXECUTE_INSTALL_FIRST).execute();
		}
		new AppTask(activity, AppTask.EXECUTE_GET_PAY_TYPE).execute();
	}

	public PayBean getPayBeanByPayID(int payID) {
		// Unknown IDs give null; Pay reads the bean's billing code at once, so check first.
		return mPayBeans.get(payID);
	}

	public void Pay(final PayBean bean, final IPayListener listener) {
		GameInterface.doBilling(mActivity, bean.getBillingCode(), new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String result) {
				if (resultCode == GameInterface.BILLING_SUCCESS) {
					listener.paySuccess(bean);
					new AppTask(mActivity, AppTask.EXECUTE_PAY_SUCCESS, result, bean, null).execute();
				} else {
					listener.payError(bean, result);
					new AppTask(mActivity, AppTask.EXECUTE_PAY_FAIL, result, bean, null).execute();
				}
			}
		});
	}

	// 计费SDK不需要暂停和恢复通知
	public void payOnPause() {
	}

	public void payOnResume() {
	}
}
