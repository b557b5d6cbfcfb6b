/*
 * Connects Unity script calls to the Store class of com.melrarex.google and sends purchase results
 * back to a named Unity game object. Initialize saves the object's name in the static mGameObject
 * and registers a Delegate with Store. StartPurchase and RestorePurchases pass their calls
 * straight through to Store. On each Store callback, the Delegate hands the state text to
 * SendMessage. SendMessage invokes UnityPlayer.UnitySendMessage through reflection, so Initialize
 * has to be called beforehand.
 */
package com.melrarex.unity3d.google;

import android.app.Activity;
import android.util.Log;

import com.melrarex.google.Store;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBridge {
	
	static final String TAG = "Unity";	// LogCat tag for the logs of this bridge

	/**
	 * Name of the receiving Unity object, read by every callback; it is null until Initialize
	 * runs.
	 */
	public static String mGameObject = null;


	/**
	 * The reflective lookup is repeated on every call. If the class or method is missing, or
	 * invoke fails, a stack trace is printed and the message is discarded. Passing null as the
	 * receiver calls UnitySendMessage as a static method.
	 */
	private static void SendMessage(String message)
	{	
		Log.i(TAG, "com.melrarex.unity3d.google.StoreBridge.SendMessage() " + message);
		try {
			Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
			try {
				Method method = c.getDeclaredMethod("UnitySendMessage",String.class,String.class,String.class);
				
				try 
				{
					method.invoke(null, mGameObject, "OnPurchaseAnswer", message);
				}
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e) 
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e) 
				{
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Both arguments arrive as Object and are cast; a non-Activity or non-String throws
	 * ClassCastException before Store.Initialize runs.
	 */
	public static void Initialize(Object theActivity, Object theGameObject)
	{
		Log.i(TAG, "HDGGoogleStore: StoreBridge.Initialize ----> STARTED for target object:" + theGameObject);
		
		Activity gamePlayerActivity = (Activity)theActivity;
	
		mGameObject = (String)theGameObject;
		
		Store.Initialize(gamePlayerActivity, new StoreBridge.Delegate());
		
		Log.i(TAG, "HDGGoogleStore: StoreBridge.Initialize ----> ENDED");
	}
	
	public static boolean StartPurchase(String theSKU, Object theSynchronousFlag)
	{
		// Store gets true as its final argument only if theSynchronousFlag is null; any non-null
		// object gives false.
		return Store.StartPurchase(theSKU,null,theSynchronousFlag == null);
	}
	
	public static boolean RestorePurchases(Object theSynchronousFlag)
	{
		// The final argument follows the same null rule as in StartPurchase.
		return Store.RestorePurchases(null,theSynchronousFlag == null);
	}

	public static class Delegate implements Store.IDelegate
	{

		public Delegate()
		{

		}
		
		@Override
		public void OnPurchaseResponse(Store.State theState, String theSKU, String theData)
		{
			boolean isUsingMessages = false;
			
			if( isUsingMessages == true)
			{
				JSONObject msg = new JSONObject();
				
				try{
					msg.put("PURCHASE_STATE", theState.toString());
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
				if( theSKU != null)
				{
					try{
						msg.put("PURCHASE_SKU", theSKU);
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if( theData != null)
				{
					try{
						msg.put("PURCHASE_DATA", theData);
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				StoreBridge.SendMessage(msg.toString());
			}
			else
			{
				// Unity receives just theState.toString(); the SKU and data are dropped.
				StoreBridge.SendMessage(theState.toString());
			}
		}
	
	}


}
