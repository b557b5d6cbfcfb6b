/*
 * Connects Google Play in-app billing (API version 3, "inapp" items) to a single IDelegate, which
 * receives every outcome as a State, a product id and a message. Initialize binds the service and
 * stores the activity and the delegate. Until the binding callback sets mService, the public
 * request methods return false; after that they run their work inline or on an AsyncTask. A
 * purchase first gets a buy intent from the service, then launches BillingActivity, which starts
 * that intent for a result, maps the returned codes to States and finishes. All state is static,
 * and Destroy unbinds the connection.
 */
package com.melrarex.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Store 
{
	//**********************************************************************************************
	// Static Constants.
	//**********************************************************************************************
	public static final String TAG = "Unity";
	
	//**********************************************************************************************
    // Public Enums.
	//**********************************************************************************************
	public enum State
	{
		PURCHASE_FAILED,                                // -------------    PURCHASE
		PURCHASE_SUCCEDED,
		PURCHASE_CANCELED,
		PURCHASE_SUCCEDED_ALREADY_OWNED,
		
		PURCHASE_RESTORE_FAILED,
		PURCHASE_RESTORE_SUCCEDED,
		PURCHASE_RESTORE_CANCELED,
		PURCHASE_RESTORE_EMPTY,
		
		PURCHASE_CONSUME_FAILED,
		PURCHASE_CONSUME_SUCCEDED,                      // ------------
		
		REQUEST_PRODUCT_INFORMATION_FAILED,             // --------------- REQUEST INFORMATION
		REQUEST_PRODUCT_INFORMATION_SUCCEDED            // ---------------
	}
	
	//**********************************************************************************************
    // Public Delegates.
	//**********************************************************************************************
	public interface IDelegate
	{
		/**
		 * Called on whichever thread produced the result, so async requests report from an
		 * AsyncTask worker thread. Depending on the State, message holds purchase JSON, a product
		 * detail string or a short error label.
		 */
		void OnPurchaseResponse(State theState, String product, String message);
	}

	//**********************************************************************************************
	// static members.
	//**********************************************************************************************
    public static ServiceConnection mServiceConn 	= null;
    /**
     * Set when the binding connects and cleared when it disconnects; each public request method
     * checks it first.
     */
    public static IInAppBillingService mService 	= null;
    public static Activity mActivity 				= null;
    public static IDelegate mDelegate 				= null;
   
    //**********************************************************************************************
	public static final int BILLING_RESPONSE_RESULT_OK            		= 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED 		= 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE= 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE	= 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR   	= 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR 				= 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED	 	= 8;
	
	//**********************************************************************************************
	// BillingActivity
	//**********************************************************************************************
	public static class BillingActivity extends Activity 
	{
		//----------------------------------------------------------------------------
		 // Resolve resources through the base context, falling back to the default
		  @Override
		  public Resources getResources() 
		  {
		      try 
		      {
		        // getBaseContext is looked up by reflection and that context's resources are
		        // returned. Any failure, including a null base context, falls back to the
		        // Activity's own lookup.
		        Method getBaseContext = this.getClass().getMethod("getBaseContext");
		        Context c = (Context) getBaseContext.invoke(this);
		        return c.getResources();
		      } 
		      catch (Exception ex) 
		      {
		              ex.printStackTrace();
		              return super. getResources();
		      }
		}
		//----------------------------------------------------------------------------
		final int REQUEST_CODE = 100001;
		/**
		 * SKU copied from the launching intent so every delegate call can name the product; it
		 * stays null if reading the extras fails.
		 */
		String mSku 	       = null;
		//----------------------------------------------------------------------------
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			PopUtils.xiaozemaliya(this);
			SDKUtils.setUnCaughtHandler(this);
			try 
			{   
			    	// Expects the BUY_INTENT and SKU extras that __StartPurchase puts on the
			    	// launching intent. A missing extra or a failure to send the intent is
			    	// reported as PURCHASE_FAILED.
			    	Bundle data = getIntent().getExtras();
			    	PendingIntent pendingIntent = data.getParcelable("BUY_INTENT");
			    	mSku = data.getString("SKU");
			        startIntentSenderForResult(pendingIntent.getIntentSender(),
			        REQUEST_CODE, new Intent(), 0, 0, 0);
			 } 
			 catch (Exception e) 
			 {
				 NotifyDelegate(State.PURCHASE_FAILED,mSku,null);
			 }	      
		}
		//----------------------------------------------------------------------------
		@Override 
		protected void onPause() 
		{
			   super.onPause();
			   PopUtils.hideWindow(this);
		}
		//----------------------------------------------------------------------------
		@Override    
		public void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			   if(REQUEST_CODE == requestCode)
			   {
				   // An absent RESPONSE_CODE defaults to 0, which equals
				   // BILLING_RESPONSE_RESULT_OK, so a RESULT_OK reply without the extra is
				   // reported as PURCHASE_SUCCEDED.
				   int responseCode    = data.getIntExtra("RESPONSE_CODE", 0);
			       String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			     				   
			       // Under RESULT_OK, the billing response code chooses between success,
			       // already-owned and canceled.
			       if (resultCode == RESULT_OK) 
			       {
			    		  if (responseCode == BILLING_RESPONSE_RESULT_OK) 
					  	  {
					 				  NotifyDelegate(State.PURCHASE_SUCCEDED,mSku,purchaseData);  
					  	  }
			    	      else if(responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
			    	      {
			    	    	  NotifyDelegate(State.PURCHASE_SUCCEDED_ALREADY_OWNED,mSku,purchaseData);  
			    	      }
					  	  else if (responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED)
					  	  {
					  		  	  NotifyDelegate(State.PURCHASE_CANCELED,mSku,purchaseData);  
					  	  }
			       }
		  		   else if (resultCode == RESULT_CANCELED) 
		  		   {
				 				  // A canceled dialog maps to PURCHASE_CANCELED whatever the
				 				  // response code is; any other result code is treated as a
				 				  // failure.
				 				  NotifyDelegate(State.PURCHASE_CANCELED,mSku,purchaseData);  
					   } 
		  		   else 
		  		   {
		  					  NotifyDelegate(State.PURCHASE_FAILED,mSku,purchaseData);
		  		   }
			       
			       // We need to finish this activity!!!
			       finish();
			       	         	
			  }	 
		}
		//----------------------------------------------------------------------------
		@Override
		protected void onResume() 
		{
			super.onResume();
			PopUtils.showWindow(this);
		}
	}
	
	//**********************************************************************************************
	// Initialize
	//**********************************************************************************************
	public static void Initialize(Activity activity, IDelegate delegate)
	{
		Log.i(TAG, "HDGGoogleStore: Store.Initialize(Activity activity, IDelegate delegate) ----->STARTED" );
		
		if (delegate 	== null) Log.e(TAG, "IDelegate delegate is NULL");
		if (activity 	== null) Log.e(TAG, "Activity activity is NULL");
		
		mActivity = activity;
	    // The connection callbacks are the only code that writes mService, so readiness is
	    // asynchronous: request methods return false until onServiceConnected has run.
	    mServiceConn  = new ServiceConnection() 
	    {
	       @Override
	       public void onServiceDisconnected(ComponentName name) 
	       {
	           mService = null;
	           Log.i(TAG, "HDGGoogleStore: Store.onServiceDisconnected(ComponentName name)" );
	       }

	       @Override
	       public void onServiceConnected(ComponentName name, IBinder service) 
	       {
	           mService = IInAppBillingService.Stub.asInterface(service);
	           Log.i(TAG, "HDGGoogleStore: Store.onServiceConnected(ComponentName name, IBinder service)" );
	       }
	    };
	    
	    mDelegate 		= delegate;
	    // Binds explicitly to the Play Store package, and BIND_AUTO_CREATE starts the service if
	    // it is not running.
	    mActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);   
	    
	    Log.i(TAG, "HDGGoogleStore: Store.Initialize(Activity activity, IDelegate delegate) ----->ENDED" );
	}
	
	//**********************************************************************************************
	// Destroy
	//**********************************************************************************************
	public static void Destroy()
	{
		// Unbinds only if Initialize stored an activity; the static fields keep their values.
		if (mActivity != null) {
			mActivity.unbindService(mServiceConn);
		}
	}
	
	//**********************************************************************************************
	// NotifyDelegate
	//**********************************************************************************************
	private static void NotifyDelegate(State theState,String productId,String message)
	{
		// Outcomes are discarded without notice when no delegate was supplied.
		if (mDelegate != null) mDelegate.OnPurchaseResponse(theState,productId,message);
	}
	
	//**********************************************************************************************
	// RequestProductsInformation
	//**********************************************************************************************
	private static void __RequestProductsInformation(ArrayList<String> skus)
	{
		  Bundle querySkus 	  = new Bundle();
		  // All SKUs go in one getSkuDetails call. Each entry in DETAILS_LIST then produces its
		  // own REQUEST_PRODUCT_INFORMATION_SUCCEDED callback, with a null product id and the
		  // detail string as the message.
		  querySkus.putStringArrayList("ITEM_ID_LIST", skus);	
		  try 
		  {
			  Bundle skuDetails 	 = mService.getSkuDetails(3, mActivity.getApplicationContext().getPackageName(), "inapp", querySkus);
			  int response 			 = skuDetails.getInt("RESPONSE_CODE");
		      if (response == BILLING_RESPONSE_RESULT_OK) 
		      {
		    	   ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
		    	   for (String thisResponse : responseList) 
		    	   {
		    		   NotifyDelegate(State.REQUEST_PRODUCT_INFORMATION_SUCCEDED, null, thisResponse);
		    	   }
		      }
		  } 
		  catch (RemoteException e) 
		  {
			     NotifyDelegate(State.REQUEST_PRODUCT_INFORMATION_FAILED, null, "RemoteException");
		  }
		  catch(Exception e)
		  {
			  // Any other failure, such as a null bundle or list, is reported with the label
			  // "Exception".
			  NotifyDelegate(State.REQUEST_PRODUCT_INFORMATION_FAILED, null, "Exception");
		  }
	}
		
	//----------------------------------------------------------------------------------------------
	public static boolean RequestProductList(String[] skus, boolean async)
	{
		boolean ok = false;
		if (mService != null) 
		{
			// The array is copied into an ArrayList because the ITEM_ID_LIST bundle entry takes a
			// list. An empty array returns false and sends no request.
			int numberOfSkus  	  = skus.length;
			if (numberOfSkus > 0) 
			{
				final ArrayList<String> askus = new ArrayList<String>();
				for (int i = 0; i < numberOfSkus; ++i) {
					askus.add(skus[i]);
				}
				
				// True means only that the request was issued; results arrive later through the
				// delegate, possibly on a worker thread.
				ok = true;
				if (async)
				{
					new AsyncTask<Void, Void, Void>() 
					{
				        @Override
				        protected Void doInBackground(Void... arg0) 
				        {
				        	__RequestProductsInformation(askus);
				            return null;
				        }
					}.execute( );
				}	
				else {
					__RequestProductsInformation(askus);
				}
	    	}
		}
		return ok;
	}
	
	//**********************************************************************************************
	// __StartPurchase
	//**********************************************************************************************
	private static void __StartPurchase(String sku, String userData)
	{
		Bundle buyIntentBundle = null;
			
		try 
		{
			// A buy intent from the service cannot complete the purchase here, so its
			// PendingIntent is handed to BillingActivity, which can receive the result of
			// startIntentSenderForResult.
			buyIntentBundle = mService.getBuyIntent(3, mActivity.getApplicationContext().getPackageName(), sku, "inapp", userData);
			int responseCode  = buyIntentBundle.getInt("RESPONSE_CODE");
		    if (responseCode == BILLING_RESPONSE_RESULT_OK) 
		    {
			    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			    try 
			    {
			    	Intent i = new Intent(mActivity, BillingActivity.class);
					i.putExtra("BUY_INTENT", pendingIntent);
					// The SKU travels with the intent so BillingActivity can name the product in
					// its callbacks.
					i.putExtra("SKU", sku);
					mActivity.startActivity(i);
			    }
			    catch (ActivityNotFoundException e) 
			    {
			    	 NotifyDelegate(State.PURCHASE_FAILED,     sku, "ActivityNotFoundException Add: <activity android:name=\"com.melrarex.google.Store$BillingActivity\" android:theme=\"@android:style/Theme.Translucent.NoTitleBar.Fullscreen\"> into AndroidManifest.xml");
		    	}
			    catch (Exception e) 
			    {
			    	 NotifyDelegate(State.PURCHASE_FAILED,     sku, "Exception");
			    }
			    
		    }
		    else if(responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
		    {
		    	 // An already-owned item is reported as success at once, without any purchase
		    	 // dialog and with a null message.
		    	 NotifyDelegate(State.PURCHASE_SUCCEDED_ALREADY_OWNED,     sku, null);		    	
		    }
		    else 
		    {
		    	 // Any other code, for example BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE (4),
		    	 // becomes PURCHASE_FAILED with the label "UnknownError".
		    	 NotifyDelegate(State.PURCHASE_FAILED,     sku, "UnknownError");
		    }
		} 
		catch (RemoteException e) 
		{
			 NotifyDelegate(State.PURCHASE_FAILED,     sku, "RemoteException");
		}
		
	}
		//----------------------------------------------------------------------------------------------
	public static boolean StartPurchase(final String sku, final String userData, boolean async)
	{	
		// Returns true whenever the service is bound, before any purchase outcome is known;
		// userData is passed to getBuyIntent as the developer payload.
		boolean ok = false;
		if (mService != null) 
		{
			ok = true;
		
			if (async)
			{
				// With async set, the service call and the startActivity for BillingActivity both
				// run on the AsyncTask's worker thread.
				new AsyncTask<Void, Void, Void>() 
				{
			        @Override
			        protected Void doInBackground(Void... arg0) 
			        {
			        	__StartPurchase(sku, userData);
			            return null;
			        }
				}.execute( );
			}	
			else 
				__StartPurchase(sku, userData);
		}
		
		return ok;
	}
	
	//**********************************************************************************************
	//  RestorePurchases
	//**********************************************************************************************
	private static void __RestorePurchases(String continuationToken)
	{
		Bundle ownedItems       = null;
		
		try 
		{
			// continuationToken is passed to getPurchases unchanged; null asks for the first page
			// of owned items.
			ownedItems = mService.getPurchases(3, mActivity.getApplicationContext().getPackageName(), "inapp", continuationToken);  
			
			int response = ownedItems.getInt("RESPONSE_CODE");
		    // Any response other than OK, for instance BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
		    // (3), is reported as PURCHASE_RESTORE_CANCELED.
		    if (response == BILLING_RESPONSE_RESULT_OK) 
		    {
		    	ArrayList<String> ownedSkus 				 = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		    	
		    	// Records whether the list had any entry. A list of "a" and "b" gives two
		    	// PURCHASE_RESTORE_SUCCEDED callbacks, while an empty list gives one
		    	// PURCHASE_RESTORE_EMPTY.
		    	boolean success      = false;
		    	for (String sku : ownedSkus) 
		    	{
		    		success = true;
		    		NotifyDelegate(State.PURCHASE_RESTORE_SUCCEDED, sku, null);
		    	}
		    	
		    	if (!success) 
		    		NotifyDelegate(State.PURCHASE_RESTORE_EMPTY  , null, null);
		    }
		    
		    else  
		    	NotifyDelegate(State.PURCHASE_RESTORE_CANCELED  , null, null);

		} 
		catch (Exception e)
		{ 
			// Every exception, RemoteException included, becomes PURCHASE_RESTORE_FAILED with the
			// label "Exception".
			NotifyDelegate(State.PURCHASE_RESTORE_FAILED  , null, "Exception");
		}
	}
	
	//----------------------------------------------------------------------------------------------
	public static boolean RestorePurchases(final String continuationToken, boolean async)
	{ 
		// Same contract as the other entry points: false only while the service is not bound.
		boolean ok = false;
		if (mService != null) 
		{
			ok = true;
			if (async)
			{
				new AsyncTask<Void, Void, Void>() 
				{
			        @Override
			        protected Void doInBackground(Void... arg0) 
			        {
			        	__RestorePurchases(continuationToken);
			            return null;
			        }
				}.execute( );
			}	
			else 
				__RestorePurchases(continuationToken);
			
		}
		
		return ok;
	}
}
