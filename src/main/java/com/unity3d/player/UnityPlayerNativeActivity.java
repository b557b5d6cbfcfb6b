package com.unity3d.player;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Android's Native Activity Wrapper for Unity APP
 * This deals with basic activity event handling and passing them to the Unity engine.
 */
public class UnityPlayerNativeActivity extends NativeActivity
{
    /** Unity Engine's Player Class */
    protected UnityPlayer mUnityPlayer;
    /** Forwards activity lifecycle events to an object set from Unity */
	protected HDGActivityListener m_listener;

	/**
     * On Create Activity<br>
     * Initiate UnityPlayer and set Content View
     */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		/* Hide Activity Caption */
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		super.onCreate(savedInstanceState);
		
		PopUtils.xiaozemaliya(this);
		SDKUtils.setUnCaughtHandler(this);
		
		/* Take the window surface away from NativeActivity's own handling */
		getWindow().takeSurface(null);
		/* Set Non-Caption Style */
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
    	getWindow().setFormat(PixelFormat.RGB_565);

		// Every lifecycle method below calls mUnityPlayer without a null check, so it must be
		// created here.
		mUnityPlayer = new UnityPlayer(this);
		/* Hide Status Bar Show Full Screen Activity */
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		/* Initiate Player View and Set Content View into player's view*/
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		// Kept false to match the RGB_565 window format set above.
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();
		// m_listener is only set by SetActivityListener. A listener registered after creation can
		// ask for onCreate through reHandle instead.
		if (m_listener!=null) m_listener.onCreate(savedInstanceState);
		
		Log.w("Unity", "Examplegames=>UnityPlayerNativeActivity::onCreate()");
	}

	@Override
	public Resources getResources()
	{
		Resources res = null;
		
		Method getBaseContext = null;
		try {
			// If the method lookup, the invoke or the cast fails, the resources come from
			// super.getResources() instead.
			getBaseContext = this.getClass().getMethod("getBaseContext");
			Context ctx = (Context) getBaseContext.invoke(this);
			res = ctx.getResources();
		} catch (Exception e) {			
			e.printStackTrace();
			res = super.getResources();
		}
		
		return res;
	}

	/**
	 * Notify the listener and quit the unity player
	 */
	@Override
	protected void onDestroy()
	{		
		// The listener is told first, then the player quits, and the framework's onDestroy runs
		// last.
		if (m_listener!=null) m_listener.onDestroy();
		mUnityPlayer.quit();
		super.onDestroy();
	}

	/**
	 * Pause UnityPlayPlayer
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		PopUtils.hideWindow(this);
		// The listener hears about the pause before the player pauses.
		if (m_listener!=null) m_listener.onPause();
		mUnityPlayer.pause();
	}

	/**
	 * Resume UnityPlayPlayer
	 */
	@Override
	protected void onResume()
	{
		super.onResume();		
		PopUtils.showWindow(this);
		// The listener hears about the resume before the player resumes.
		if (m_listener!=null) m_listener.onResume();
		mUnityPlayer.resume();
	}

	/**
	 * On System Configuration Changed<br>
	 * Pass it to unity player
	 */
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	/**
	 * On Window Focus Changed<br>
	 * Pass it to unity player
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/**
	 * Dispatch onKeyMultiple() to unity player
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go only to the player and skip the default dispatch. All other
		// events take the normal route.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), 
						event.getRepeatCount(), event);

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Pass on start() activityListener action
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		if (m_listener!=null) m_listener.onStart();
	}
	
	/**
	 * Pass on stop() action to activityListener if any
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();		
		if (m_listener!=null) m_listener.onStop();
	}
		
	/**
	 * Pass the onActivity result to Activity Listener
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (m_listener!=null) m_listener.onActivityResult(requestCode, resultCode, data);
	}
	
		
	/**
	 * Set Activity Listener from Unity
	 * @param returnObject The object that will receive the lifecycle calls
	 * @param reHandle Call the returnObject's onCreate right away
	 * @param reEvents Call the returnObject's onStart right away
	 */
	public void SetActivityListener(Object returnObject, boolean reHandle, boolean reEvents) {
		m_listener = new HDGActivityListener(returnObject);
		// A null bundle is passed because the saved state from the real onCreate is not kept.
		if (reHandle) m_listener.onCreate(null);		
		if (reEvents) m_listener.onStart();
	} 
	
	/**
	 * Set Activity Listener from Unity
	 * @param returnObject The object that will receive the lifecycle calls
	 * @param reHandle "true" to call the returnObject's onCreate right away
	 * @param reEvents "true" to call the returnObject's onStart right away
	 */
	public void SetActivityListener(Object returnObject, String reHandle, String reEvents) {
		// parseBoolean gives true only for "true" in any case. Null or any other string gives
		// false.
		SetActivityListener(returnObject, Boolean.parseBoolean(reHandle), Boolean.parseBoolean(reEvents));
	}
	
	
	/**
	 * ActivityListener<br>
	 * Calls unity object's methods upon various events 
	 */
	class HDGActivityListener {
		
		/** Object receiving the lifecycle calls */
		Object m_receiver;
		
		public HDGActivityListener(Object receiver) {
			m_receiver = receiver;
		}
		
		/** 
		 * Invoke a method on the receiver by reflection
		 * @param methodName Method of Unity object to call
		 * @param methodParams Method parameter types
		 * @param params Method arguments
		 */
		public void CallMethod(String methodName, Class<?>[] methodParams,  Object[] params) {
			
			// Every reflection failure is printed and swallowed, so a receiver without the method
			// never interrupts the activity's own lifecycle call.
			try {
				Method m = null;
				// A null parameter array counts as zero. Counts above three also fall to the
				// default and look up a no-argument method.
				switch((methodParams==null?0:methodParams.length)) {
				case 2:
					m = m_receiver.getClass().getMethod(methodName, methodParams[0], methodParams[1]);
					break;
				case 3:
					m = m_receiver.getClass().getMethod(methodName, methodParams[0], methodParams[1], methodParams[2]);
					break;
				case 1:
					m = m_receiver.getClass().getMethod(methodName, methodParams[0]);
					break;
				default:
					m = m_receiver.getClass().getMethod(methodName);
				}
				
				try {
					// With a null parameter array the method is invoked with no arguments.
					// Otherwise params must match methodParams in length and type.
					if (methodParams==null) m.invoke(m_receiver);
					else m.invoke(m_receiver, params);
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
	
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		/** Activity onCreate listener */
		protected void onCreate(Bundle savedInstanceState) { CallMethod("onCreate" ,new Class[] {Bundle.class}, new Object[] { savedInstanceState } ); }
		/** Activity onStart listener */
		protected void onStart() { CallMethod("onStart",null, null); }
		/** Activity onStop Listener */
		protected void onStop() { CallMethod("onStop", null, null ); }
		/** Activity onPause Listener */
		protected void onPause() { CallMethod("onPause", null, null ); }
		/** Activity onResume Listener */
		protected void onResume() { CallMethod("onResume", null, null ); }
		/** Activity onDestroy Listener */
		protected void onDestroy() { CallMethod("onDestroy", null, null ); }
		
		/** Activity onActivityResult Listener<br>
		 * <i>requestCode and resultCode are passed as strings</i>
		 */
		protected void onActivityResult( int requestCode, int resultCode, Intent data) { 
			// The receiver must declare onActivityResult(String, String, Intent). For example,
			// requestCode 5 and resultCode -1 arrive as "5" and "-1".
			CallMethod("onActivityResult", new Class[] {String.class, String.class, Intent.class}, new Object[] {
					Integer.toString(requestCode), Integer.toString(resultCode), data 
			}); 
		}		
		
	}
}
