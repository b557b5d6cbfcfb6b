package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's in-app billing service interface (billing, which can't be had here).
 * InAppBillingService beside it is the service that answers it.
 */
public interface IInAppBillingService extends IInterface
{
	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		public static IInAppBillingService asInterface(IBinder binder)
		{
			// Non-local binders give null here, unlike AIDL's Stub, which wraps them in a proxy.
			return (binder instanceof IInAppBillingService) ? (IInAppBillingService) binder : null;
		}

		@Override
		public IBinder asBinder() { return this; }
	}

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
}
