/*
 * Robolectric tests that start FullscreenActivity and check two things: what reaches the native
 * engine, as recorded by the ShadowGL2JNILib shadow, and what the log server receives over HTTP.
 * The engine talks through shared static fields. A test writes commandType, then polls while
 * running the main looper until the activity's answer appears in commandTypeIn. setUp resets all
 * static state and creates a fresh server for each test. tearDown destroys the activity before
 * stopping the server.
 */
package com.selrenia.CarZq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubs.LogServer;
import stubs.ShadowGL2JNILib;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
	private LogServer server;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private ActivityController<FullscreenActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Shadow fields are static and outlive each test, so they are cleared first; soundState
		// becomes -1, so a later 0 or 1 proves the activity set it.
		ShadowGL2JNILib.reset();
		// Billing answers unpaid unless a test switches it.
		GameInterface.answerPaidForTest(false);
		GameInterface.setMusicEnabled(true);
		server = new LogServer();
		// Set before any start() so install and pay logs go to this test's server.
		System.setProperty("qz.log.server", server.base());
		Context app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Gives the activity an accelerometer to register with; tilt() feeds it.
		sensors.addSensor(accelerometer);
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Destroys any earlier activity first, so a test can start twice, as the music and install
	 * tests do.
	 */
	private FullscreenActivity start() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
		return controller.get();
	}

	/** Waits up to 5 s for the condition, running the main looper meanwhile. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// The looper runs before each check so main-thread work posted by the activity can
			// finish; a condition that is already true returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	@Test
	public void startShowsGameViewAndSetsUpEngineSoundAndSensor() {
		FullscreenActivity activity = start();
		assertTrue(activity.getWindow().getDecorView().isShown());
		assertSame(activity.mView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, lp.screenBrightness, 0);
		assertSame(activity, PubFunc.s_pActivity);
		assertEquals(1, ShadowGL2JNILib.soundState);
		assertTrue(sensors.hasListener(activity));

		// With the sound switch off, a fresh start must hand the engine 0.
		GameInterface.setMusicEnabled(false);
		start();
		assertEquals(0, ShadowGL2JNILib.soundState);
	}

	@Test
	public void saveIsRestoredToEngineAndSavedOnPause() {
		// Saved before start; the test expects it to reach SetSaveString.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putString("info", "stage=3").commit();
		FullscreenActivity activity = start();
		// Robolectric runs no GL thread, so the surface change is called by hand; it forwards
		// m_SaveFileInfo and the width.
		activity.mView.m_Renderer.onSurfaceChanged(null, 800, 480);
		assertEquals("stage=3", ShadowGL2JNILib.saveString);
		assertEquals(800, ShadowGL2JNILib.width);

		// The engine's save text changes, and pause is expected to write it back under the same
		// key.
		ShadowGL2JNILib.saveString = "stage=4";
		controller.pause();
		assertEquals("stage=4", activity.getSharedPreferences("info", 0).getString("info", null));
		controller.resume();
	}

	private static MotionEvent touch(int action, float... xy) {
		// One pointer per x,y pair, with ids 0, 1, ...; touch(ACTION_DOWN, 10, 20) makes one
		// pointer at (10, 20). An odd trailing value is dropped by the integer division.
		PointerProperties[] props = new PointerProperties[xy.length / 2];
		PointerCoords[] coords = new PointerCoords[xy.length / 2];
		for (int i = 0; i < props.length; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void assertTouch(MotionEvent event, int kind, int x, int y) throws InterruptedException {
		// Clears this kind's slot so await sees this event and not an earlier one of the same
		// kind.
		ShadowGL2JNILib.touches[kind] = null;
		controller.get().dispatchTouchEvent(event);
		await(() -> ShadowGL2JNILib.touches[kind] != null);
		assertArrayEquals(new int[] { x, y }, ShadowGL2JNILib.touches[kind]);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void touchesReachEngineAsBeginMoveEndCancel() throws Exception {
		start();
		assertTouch(touch(MotionEvent.ACTION_DOWN, 10, 20), 1, 10, 20);
		assertTouch(touch(MotionEvent.ACTION_MOVE, 11, 21), 3, 11, 21);
		assertTouch(touch(MotionEvent.ACTION_UP, 12, 22), 2, 12, 22);
		assertTouch(touch(MotionEvent.ACTION_CANCEL, 13, 23), 4, 13, 23);
		// With two pointers, the expected point is the one the action names, here the second, (30,
		// 40); a two-pointer move reports the second pointer and a two-pointer cancel the first.
		assertTouch(touch(MotionEvent.ACTION_POINTER_2_DOWN, 1, 2, 30, 40), 1, 30, 40);
		assertTouch(touch(MotionEvent.ACTION_MOVE, 1, 2, 31, 41), 3, 31, 41);
		assertTouch(touch(MotionEvent.ACTION_POINTER_2_UP, 1, 2, 32, 42), 2, 32, 42);
		assertTouch(touch(MotionEvent.ACTION_POINTER_1_UP, 3, 4, 33, 43), 2, 3, 4);
		assertTouch(touch(MotionEvent.ACTION_CANCEL, 5, 6, 34, 44), 4, 5, 6);
	}

	private void tilt(float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}

	@Test
	public void tiltReachesEngineNormalisedAndSmoothed() {
		start();
		tilt(3, 0, 4);
		// The expected values fit normalising to unit length, then mixing 0.2 of that into a sum
		// starting at zero: (3, 0, 4) has length 5, giving (0.6, 0, 0.8), and 0.2 times that is
		// (0.12, 0, 0.16).
		assertArrayEquals(new float[] { 0.12f, 0, 0.16f }, ShadowGL2JNILib.accel, 1e-5f);
		tilt(0, 0, 9.81f);
		// Next comes (0, 0, 1) after normalising: x = 0.8 × 0.12 = 0.096 and z = 0.8 × 0.16 + 0.2
		// = 0.328.
		assertArrayEquals(new float[] { 0.096f, 0, 0.328f }, ShadowGL2JNILib.accel, 1e-5f);
	}

	@Test
	public void engineCommandIsTakenAndOtherValuesEchoed() throws Exception {
		start();
		ShadowGL2JNILib.commandType = 77;
		// 77 is no pay point; the activity is expected to echo it to commandTypeIn and clear
		// commandType to 0.
		await(() -> ShadowGL2JNILib.commandTypeIn == 77);
		assertEquals(0, ShadowGL2JNILib.commandType);
	}

	@Test
	public void purchaseAnswersEngineAndLogsThePayEvent() throws Exception {
		start();
		for (int id : new int[] { 101, 132 }) {
			ShadowGL2JNILib.commandType = id;
			// An unpaid answer comes back negated, e.g. 101 as -101.
			await(() -> ShadowGL2JNILib.commandTypeIn == -id);
		}
		GameInterface.answerPaidForTest(true);
		ShadowGL2JNILib.commandType = 125;
		await(() -> ShadowGL2JNILib.commandTypeIn == 125);

		await(() -> server.events.size() == 4); // the install event and three payments
		// The indexes assume the posts reach the server in the order they were made: 1 is the
		// failed 101 and 3 is the paid 125.
		JSONObject failed = server.events.get(1), paid = server.events.get(3);
		assertEquals("解锁全部赛道", failed.getString("dt"));
		assertEquals("6", failed.getString("pp"));
		// pr is expected to hold the text that the billing callback gave to MjPay.Pay.
		assertEquals("unpaid 001: billing stand-in", failed.getString("pr"));
		assertEquals("mg", failed.getString("pt"));
		assertEquals("新手礼包", paid.getString("dt"));
		assertEquals("paid 012", paid.getString("pr"));
	}

	@Test
	public void backKeyOrCommandOneOpensExitDialogThatCancelsOrSavesAndExits() throws Exception {
		FullscreenActivity activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// Command 1 is expected to open the exit dialog too; await waits for a new dialog that is
		// showing.
		ShadowGL2JNILib.commandType = 1;
		await(() -> ShadowAlertDialog.getLatestDialog() != dialog && ShadowAlertDialog.getLatestDialog().isShowing());
		ShadowGL2JNILib.saveString = "stage=9";
		// Turns System.exit into a SecurityException so the JVM keeps running, while
		// checkPermission allows everything else; it is removed in finally so later tests run
		// without it.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		assertEquals("stage=9", activity.getSharedPreferences("info", 0).getString("info", null));
	}

	@Test
	public void firstStartLogsInstallOnceAndEachStartQueriesPayModels() throws Exception {
		start();
		await(() -> server.events.size() == 1 && server.queries.size() == 1);
		JSONObject install = server.events.get(0);
		assertEquals("CarZq", install.getString("an"));
		assertEquals("com.selrenia.CarZq", install.getString("pn"));
		assertEquals("1.0", install.getString("vn"));
		assertEquals("1", install.getString("vc"));
		assertEquals("game", install.getString("at"));
		assertNotEquals("", install.getString("l"));
		assertNotEquals("", install.getString("pm"));
		assertNotEquals("", install.getString("pa"));
		assertEquals("", install.getString("imei")); // the permission is not granted
		JSONObject query = server.queries.get(0);
		assertEquals("CarZq_mg", query.getString("appId"));
		assertEquals("mg_default", query.getString("chType"));
		assertEquals("zh_mg", query.getJSONArray("models").getJSONObject(3).getString("modelName"));

		start();
		await(() -> server.queries.size() == 2);
		// Leaves time for a late second install post before checking that none came; the
		// "installed" flag in preferences "mjpay" stays set across both starts.
		Thread.sleep(200);
		assertEquals(1, server.events.size());
	}
}
