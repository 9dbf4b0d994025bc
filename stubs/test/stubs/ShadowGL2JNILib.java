/*
 * Stand-in for the native engine (libgl2jni, libfmodex) behind GL2JNILib, which can't be had here:
 * a Robolectric shadow that keeps the engine's state for the natives that the Java side calls.
 * The other natives stay no-ops. Tests call reset() before each test.
 */
package stubs;

import android.content.res.AssetManager;

import com.selrenia.CarZq.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
	public static volatile int commandType, commandTypeIn, soundState, width, height, frames;
	public static volatile String saveString;
	public static volatile float[] accel;
	/** The last touch of each kind, by ProcessEvent's type: 1 begin, 2 end, 3 move, 4 cancel. */
	public static final int[][] touches = new int[5][];
	public static volatile boolean threadPaused;

	public static void reset() {
		commandType = commandTypeIn = width = height = frames = 0;
		soundState = -1;
		saveString = "";
		accel = null;
		for (int i = 0; i < touches.length; i++)
			touches[i] = null;
		threadPaused = false;
	}

	@Implementation
	public static void init(int w, int h, AssetManager assetManager) {
		width = w;
		height = h;
	}

	@Implementation
	public static void step(int w) {
		frames++;
	}

	@Implementation
	public static void touchBegin(int x, int y) {
		touches[1] = new int[] { x, y };
	}

	@Implementation
	public static void touchEnd(int x, int y) {
		touches[2] = new int[] { x, y };
	}

	@Implementation
	public static void touchMove(int x, int y) {
		touches[3] = new int[] { x, y };
	}

	@Implementation
	public static void touchCancel(int x, int y) {
		touches[4] = new int[] { x, y };
	}

	@Implementation
	public static void SetCommandType(int param) {
		commandType = param;
	}

	@Implementation
	public static int GetCommandType() {
		return commandType;
	}

	@Implementation
	public static void SetCommandTypeIn(int param) {
		commandTypeIn = param;
	}

	@Implementation
	public static int GetCommandTypeIn() {
		return commandTypeIn;
	}

	@Implementation
	public static void SetSaveString(String str) {
		saveString = str;
	}

	@Implementation
	public static String GetSaveString() {
		return saveString;
	}

	@Implementation
	public static void SetSoundState(int nState) {
		soundState = nState;
	}

	@Implementation
	public static int GetSoundState() {
		return soundState;
	}

	@Implementation
	public static void SetAccel(float x, float y, float z) {
		accel = new float[] { x, y, z };
	}

	@Implementation
	public static void SetThreadPause() {
		threadPaused = true;
	}
}
