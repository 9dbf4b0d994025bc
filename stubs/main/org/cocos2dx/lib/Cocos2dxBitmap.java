/* Stand-in for the engine's Java side, which can't be had here: it keeps the context. */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxBitmap {
	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}
}
