/*
 * Hosts the native game in a GL view and links it to Android input, the accelerometer, saved data
 * and a payment SDK. Lifecycle callbacks start and stop the sensor and save the native save
 * string, and onResume starts a 100 ms timer that polls GL2JNILib for commands and forwards them
 * to MyHandler. MyHandler turns product codes into payments through doPay and MjPay. paySuccess
 * and payError return through the same handler and report the product id, either positive or
 * negated, back to native code.
 */
package com.selrenia.CarZq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.lyhtgh.pay.application.PayApplication;
import com.mj.pay.IPayListener;
import com.mj.pay.MjPay;
import com.mj.pay.PayBean;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxBitmap;

public class FullscreenActivity extends Activity implements SensorEventListener, IPayListener {
	private static final String TAG = null;
	static AssetManager m_assetManager;
	GL2JNIView mView;
	TimerTask m_task;
	Timer m_timer;

	/**
	 * Set in onCreate and used by static paths and SDK callbacks to reach the activity.
	 */
	public static FullscreenActivity gCF;
	long exitTime;
	public boolean m_bPaying = false;
	/**
	 * Recreated on every onResume; it is static so that doPay can post to it, which means doPay
	 * must not run before the first onResume.
	 */
	static MyHandler m_Handler;

	private float m_AccelX, m_AccelY, m_AccelZ;
	private Sensor m_sensor;
	private SensorManager m_sensorMgr;
	private List<Sensor> m_sensors;
	private boolean mRegisteredSensor;

	// 付费接口
	private static MjPay mjPay;
	private static final int MESSAGE_DOPAY = 1001;
	private static final int MESSAGE_SUCCESS = 1002;
	private static final int MESSAGE_ERROR = 1003;
	public static final int EVENT_TYPE_PLAY_VIDEO_1 = 0;
	public static final int EVENT_TYPE_PLAY_VIDEO_2 = 1;
	public static final int EVENT_TYPE_PLAY_VIDEO_3 = 2;
	public static final int EVENT_TYPE_PLAY_VIDEO_4 = 3;
	/**
	 * Holds the id from the latest doPay. Both result callbacks report this id rather than one
	 * read from the returned bean, so only one payment should be pending at a time.
	 */
	public static int payId;
	public static int sEventType = -1;

	private PayApplication aPayApplication = new PayApplication();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		m_assetManager = getAssets();
		mView = new GL2JNIView(getApplication());
		mView.init(m_assetManager, false, 16, 0);

		final Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(mView);
		aPayApplication.a(getApplicationContext());
		PubFunc.s_pActivity = this;
		gCF = this;
		// Runs after mView exists, because it stores the saved string in mView.m_SaveFileInfo.
		ReadFile();
		// mjPay is built from gCF, so gCF must be assigned first.
		mjPay = new MjPay(gCF);
		TCAgent.init(gCF);
		Cocos2dxBitmap.setContext(this);

		// 屏幕最大亮度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		lp.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);

		// 声音状态
		getMusicEnabled();

		// 初始化传感器
		m_AccelX = 0.0f;
		m_AccelY = 0.0f;
		m_AccelZ = 0.0f;
		m_sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		m_sensors = m_sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// If there is no accelerometer, nothing is registered and the smoothed values stay at
		// zero.
		if (m_sensors.size() > 0) {
			m_sensor = m_sensors.get(0);
			m_sensorMgr.registerListener(this, m_sensor,
					SensorManager.SENSOR_DELAY_GAME);
			mRegisteredSensor = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GL2JNILib.SetThreadPause();

		// 注销组传感器
		if (mRegisteredSensor) {
			m_sensorMgr.unregisterListener(this);
			mRegisteredSensor = false;
		}

		// m_timer is null until the first onResume; cancelling it stops command polling while the
		// activity is paused.
		if (m_timer != null) {
			m_timer.cancel();
		}

		// 保存存档
		SaveFile();

		mView.onPause();
		mjPay.payOnPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();

		// 注册加速度传感器
		if (!mRegisteredSensor) {
			// Registers again only after onPause has cleared the flag. onCreate already registered
			// the sensor, so the first resume skips this, and later registrations use the fastest
			// rate instead of the game rate.
			m_sensorMgr.registerListener(this, m_sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
			mRegisteredSensor = true;
		}

		// 定时读取本地层的命令并转发给主线程处理
		m_Handler = new MyHandler();
		m_task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread. A non-zero native command is reset to 0 before it is
				// posted, so the same command is not forwarded twice.
				int nCommandType = GL2JNILib.GetCommandType();
				if (nCommandType != 0) {
					GL2JNILib.SetCommandType(0);
					Message msg = m_Handler.obtainMessage();
					msg.what = nCommandType;
					msg.sendToTarget();
				}
			}
		};
		// A daemon timer that first runs after 100 ms and then every 100 ms; a new one is created
		// on each resume because onPause cancels the old one.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, 100, 100);
		mjPay.payOnResume();
		TCAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps touches to ProcessEvent codes 1 down, 2 up, 3 move and 4 cancel; events with more
		// than two pointers are ignored.
		switch (event.getPointerCount()) {
		case 1:
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN)
				mView.ProcessEvent(x, y, 1);
			else if (event.getAction() == MotionEvent.ACTION_UP)
				mView.ProcessEvent(x, y, 2);
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
				mView.ProcessEvent(x, y, 3);
			else if (event.getAction() == MotionEvent.ACTION_CANCEL)
				mView.ProcessEvent(x, y, 4);
			break;

		case 2:
			// With two pointers, down, up and move use the second pointer (index 1), while
			// first-pointer up and cancel use index 0.
			int x2 = (int) event.getX(1);
			int y2 = (int) event.getY(1);
			int x1 = (int) event.getX(0);
			int y1 = (int) event.getY(0);

			if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
				mView.ProcessEvent(x2, y2, 1);
			else if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
				mView.ProcessEvent(x2, y2, 2);
			else if (event.getAction() == MotionEvent.ACTION_POINTER_1_UP)
				mView.ProcessEvent(x1, y1, 2);
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
				mView.ProcessEvent(x2, y2, 3);
			else if (event.getAction() == MotionEvent.ACTION_CANCEL)
				mView.ProcessEvent(x1, y1, 4);
			break;
		}

		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;

		if (event.values.length < 3)
			return;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Normalises the reading to a unit vector, then blends it into the running average at a
		// rate of 100 times the squared change, clamped to 0.02..0.2. For example, from (0,0,0) a
		// reading of (0,0,9.8) becomes (0,0,1); the squared change of 1 gives 100, which clamps to
		// 0.2, so the new average is (0,0,0.2).
		float r = x * x + y * y + z * z;
		r = (float) Math.sqrt(r);
		x = x / r;
		y = y / r;
		z = z / r;

		float dis = 100
				* ((x - m_AccelX) * (x - m_AccelX) + (y - m_AccelY)
						* (y - m_AccelY) + (z - m_AccelZ) * (z - m_AccelZ));
		if (dis > 0.2f)
			dis = 0.2f;

		if (dis < 0.02f)
			dis = 0.02f;

		float rate = dis;

		m_AccelX = m_AccelX * (1 - rate) + x * rate;
		m_AccelY = m_AccelY * (1 - rate) + y * rate;
		m_AccelZ = m_AccelZ * (1 - rate) + z * rate;

		GL2JNILib.SetAccel(m_AccelX, m_AccelY, m_AccelZ);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;
		// 点返回键退出时，弹出对话框
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Back opens the SDK exit dialog and the key is consumed; other keys fall through to
			// default handling.
			dlgExit();
			rtn = true;
		} else
			rtn = super.onKeyDown(keyCode, event);
		return rtn;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("Demo1 onDestroy");
	}

	// 退出弹出框
	public void dlgExit() {
		// Confirming saves first, because System.exit(0) ends the process before onPause could
		// save.
		GameInterface
				.exit(gCF, new GameInterface.GameExitCallback() {

					@Override
					public void onConfirmExit() {
						SaveFile();
						gCF.finish();
						System.exit(0);
					}

					@Override
					public void onCancelExit() {
					}
				});
	}

	// 根据计费SDK的音乐设置打开或关闭音效
	public static void getMusicEnabled() {
		boolean isEna = GameInterface.isMusicEnabled();
		if (isEna) {
			GL2JNILib.SetSoundState(1);// 打开音效
		} else {
			GL2JNILib.SetSoundState(0);// 关闭音效

		}

	}

	/**
	 * Stores the native save string under key "info" in private preferences named "info"; commit
	 * writes synchronously.
	 */
	public void SaveFile() {
		String str = GL2JNILib.GetSaveString();
		SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("info", str);
		editor.commit();
	}

	/**
	 * Returns an empty string when nothing has been saved yet.
	 */
	public void ReadFile() {
		SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
		mView.m_SaveFileInfo = sp.getString("info", "");
	}

	/**
	 * Packs the PayBean for the product id into a MESSAGE_DOPAY message so that the SDK call runs
	 * on the handler's thread.
	 */
	public static void doPay(int payID) {
		payId = payID;
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putSerializable("payBean",
				mjPay.getPayBeanByPayID(payID));
		msg.what = MESSAGE_DOPAY;
		msg.setData(data);
		m_Handler.sendMessage(msg);
	}
    
	private final class MyHandler extends Handler {
		PayBean payBean;

		@Override
		public void handleMessage(Message msg) {
			// msg.what is either a native command from the polling task or one of the MESSAGE_
			// codes. Code 1 opens the exit dialog, listed product codes start doPay, and any
			// unlisted code is echoed back through SetCommandTypeIn.
			switch (msg.what) {
			case 1:
				dlgExit();
				break;
			case 101:
				doPay(101);
				break;
			case 102:
				doPay(102);
				break;
			case 103:
				doPay(103);
				break;
			case 104:
				doPay(104);
				break;
			case 105:
				doPay(105);
				break;
			case 106:
				doPay(106);
				break;
			case 112:
				doPay(112);
				break;
			case 113:
				doPay(113);
				break;
			case 114:
				doPay(114);
				break;
			case 121:
				doPay(121);
				break;
			case 122:
				doPay(122);
				break;
			case 125:
				doPay(125);
				break;
			case 126:
				doPay(126);
				break;
			case 130:
				doPay(130);
				break;
			case 131:
				doPay(131);
				break;
			case 132:
				doPay(132);
				break;

			// 支付阶段
			case MESSAGE_DOPAY:
				sEventType = EVENT_TYPE_PLAY_VIDEO_2;
				payBean = (PayBean) msg.getData().getSerializable("payBean");
				// gCF is passed as the IPayListener that receives paySuccess or payError.
				mjPay.Pay(payBean, gCF);
				break;
			case MESSAGE_SUCCESS:
				sEventType = -1;
				payBean = (PayBean) msg.obj;
				// Success reports payId and failure reports -payId, for example 103 or -103, so
				// native code sees both the product and the outcome.
				GL2JNILib.SetCommandTypeIn(payId);
				m_bPaying = true;
				break;
			case MESSAGE_ERROR:
				sEventType = -1;
				payBean = (PayBean) msg.obj;
				GL2JNILib.SetCommandTypeIn(-payId);
				m_bPaying = true;
				break;
			default:
				GL2JNILib.SetCommandTypeIn(msg.what);
				m_bPaying = true;
				break;
			}
		}

	};

	// Mjpay成功回调
	@Override
	public void paySuccess(PayBean pl) {
		// The result is routed through m_Handler so that native updates happen on the handler's
		// thread, in order with other commands.
		Message msg = new Message();
		msg.what = MESSAGE_SUCCESS;
		msg.obj = pl;
		m_Handler.sendMessage(msg);
	}

	// 支付失败
	@Override
	public void payError(PayBean pl, String error) {
		Message msg = new Message();
		msg.what = MESSAGE_ERROR;
		msg.obj = pl;
		m_Handler.sendMessage(msg);
	}
}
