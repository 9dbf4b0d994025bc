/*
 * Hosts the game's OpenGL ES 2.0 surface and passes its events to the GL2JNILib natives. init
 * configures EGL and installs the Renderer. The Renderer hands size, assets and m_SaveFileInfo to
 * the engine when the surface changes, and steps it once per frame. Touches from the UI thread are
 * queued onto the GL thread, which owns the context.
 */
package com.selrenia.CarZq;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2JNIView extends GLSurfaceView {
	/**
	 * Read on the GL thread at each surface change, so it must be set before the surface first
	 * appears.
	 */
	public String m_SaveFileInfo;
	AssetManager m_assetManager;
	Renderer m_Renderer;

	public GL2JNIView(Context context) {
		super(context);
	}

	public void init(AssetManager assetManager, boolean translucent, int depth, int stencil) {
		m_assetManager = assetManager;
		if (translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLContextClientVersion(2);
		// Alpha bits are used only for a translucent surface; the chooser and client version have
		// to be set before setRenderer.
		setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
		m_Renderer = new Renderer();
		setRenderer(m_Renderer);
	}

	// 触摸事件交给渲染线程: 1 按下, 2 抬起, 3 移动, 4 取消
	public void ProcessEvent(final int x, final int y, final int type) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 1:
					GL2JNILib.touchBegin(x, y);
					break;
				case 2:
					GL2JNILib.touchEnd(x, y);
					break;
				case 3:
					GL2JNILib.touchMove(x, y);
					break;
				case 4:
					GL2JNILib.touchCancel(x, y);
					break;
				}
			}
		});
	}

	class Renderer implements GLSurfaceView.Renderer {
		private int m_width;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			m_width = width;
			GL2JNILib.init(width, height, m_assetManager);
			// 读取存档
			GL2JNILib.SetSaveString(m_SaveFileInfo);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GL2JNILib.step(m_width);
		}
	}
}
