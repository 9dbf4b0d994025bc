/*
 * Static slot that the tests expect FullscreenActivity to set to itself.
 */
package com.selrenia.CarZq;

import android.app.Activity;

public class PubFunc {
	public static Activity s_pActivity;
}
