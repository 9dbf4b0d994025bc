/*
 * Declares the game engine's native entry points. The static block loads fmodex and then gl2jni
 * the first time the class is used, before any native method can run.
 */
package com.selrenia.CarZq;

import android.content.res.AssetManager;

public class GL2JNILib {

    static {
        System.loadLibrary("fmodex");
        System.loadLibrary("gl2jni");
    }

    public static native void init(int width, int height, AssetManager assetManager);
    public static native void step(int width);
    public static native void touchBegin(int x, int y);
    public static native void touchCancel(int x, int y);
    public static native void touchEnd(int x, int y);
    public static native void touchMove(int x, int y);
    
    /**
     * A command mailbox polled by FullscreenActivity every 100 ms: GetCommandType returns a
     * pending request, with 0 meaning none, and SetCommandType(0) clears it.
     */
    public static native void SetCommandType(int param);
    public static native int GetCommandType();
    public static native int GetCommandTypeIn();//获取Java层反馈回的支付消息值
    public static native int GetDrawFrameIndex();
    public static native void SetSaveString(String str);
    public static native String GetSaveString();
    public static native void SetPause(int b);
    public static native void SetDate(int mType);
    public static native void SetTime(int type,int mTime);
    public static native void SetDate1(int mType);
    public static native void SetSoundState(int nState);
    /**
     * Sends results back to the engine, such as a product id for a successful payment or its
     * negation for a failed one.
     */
    public static native void SetCommandTypeIn(int param);
    public static native int GetSoundState();
    public static native void SetThreadPause();
    public static native void SetMoreGameBtnVisible(int b);
    public static native void SetShengYin(int mType);
    public static native void SetAccel(float x, float y, float z);
    public static native boolean IsSceneInited();
    public static native void SceneInit();
}
