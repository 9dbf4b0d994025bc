/* Stand-in for the analytics SDK, which can't be had here: it logs the session events. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "resume " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "pause " + activity.getLocalClassName());
	}
}
