package com.selrenia.CarZq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import stubs.LogServer;

/**
 * The start: runs the app the way Android would, with Robolectric as its host (mvn -q test-compile exec:exec).
 * The log-server stand-in runs on 127.0.0.1 and the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		LogServer server = new LogServer();
		System.setProperty("qz.log.server", server.base());
		Context app = RuntimeEnvironment.getApplication();
		// the device's accelerometer, which the host lacks
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<FullscreenActivity> c = Robolectric.buildActivity(FullscreenActivity.class, launch).setup();
		System.out.println("started " + app.getClass().getName() + ", " + launch.getComponent().getClassName());

		// the GL thread's part, which Robolectric lacks
		GL2JNIView view = c.get().mView;
		view.m_Renderer.onSurfaceChanged(null, 1280, 720);
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
			view.m_Renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(16);
		}
		c.pause().stop().destroy();
		server.stop();
	}
}
