/*
 * Stand-in for the billing SDK's GameInterface, which can't be had here: the exit dialog, the music
 * setting and a billing call that always answers unpaid (only a test's own call can make it answer paid).
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
	public static final int BILLING_SUCCESS = 1;
	public static final int BILLING_FAIL = 2;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String result);
	}

	private static boolean sMusicEnabled = true;
	private static boolean sAnswerPaid;

	public static boolean isMusicEnabled() {
		return sMusicEnabled;
	}

	/** The SDK's sound switch, as its own settings screen would change it. */
	public static void setMusicEnabled(boolean enabled) {
		sMusicEnabled = enabled;
	}

	/** For tests only: makes the stand-in answer paid. */
	public static void answerPaidForTest(boolean paid) {
		sAnswerPaid = paid;
	}

	public static void doBilling(Context context, String billingCode, IPayCallback callback) {
		if (sAnswerPaid)
			callback.onResult(BILLING_SUCCESS, "paid " + billingCode);
		else
			callback.onResult(BILLING_FAIL, "unpaid " + billingCode + ": billing stand-in");
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}
}
