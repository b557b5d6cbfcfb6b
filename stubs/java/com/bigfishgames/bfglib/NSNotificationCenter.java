/*
 * Keeps a list of (observer, method name, notification name) entries. postNotification copies that
 * list under the lock, then reflectively calls each matching observer's public method that takes
 * an NSNotification, wrapping any failure in IllegalStateException.
 */
package com.bigfishgames.bfglib;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Big Fish's SDK (a publisher's SDK that can't be had here): delivers each posted
 * notification to the observers registered for its name, calling the named public method.
 */
public class NSNotificationCenter
{
	private static final NSNotificationCenter sDefault = new NSNotificationCenter();

	private static class Registration
	{
		final Object observer;
		final String methodName;
		final String name;

		Registration(Object observer, String methodName, String name)
		{
			this.observer = observer;
			this.methodName = methodName;
			this.name = name;
		}
	}

	private final List<Registration> mRegistrations = new ArrayList<Registration>();

	public static NSNotificationCenter defaultCenter() { return sDefault; }

	public synchronized void addObserver(Object observer, String methodName, String notificationName, Object sender)
	{
		mRegistrations.add(new Registration(observer, methodName, notificationName));
	}

	public synchronized void removeObserver(Object observer)
	{
		for (int i = mRegistrations.size() - 1; i >= 0; i--)
			if (mRegistrations.get(i).observer == observer) mRegistrations.remove(i);
	}

	public void postNotification(NSNotification notification)
	{
		List<Registration> registrations;
		synchronized (this) {
			registrations = new ArrayList<Registration>(mRegistrations);
		}
		Log.i("NSNotificationCenter", "post " + notification.getName());
		for (Registration r : registrations) {
			if (!r.name.equals(notification.getName())) continue;
			try {
				Method method = r.observer.getClass().getMethod(r.methodName, NSNotification.class);
				method.invoke(r.observer, notification);
			} catch (Exception e) {
				throw new IllegalStateException("can't deliver " + r.name + " to " + r.methodName, e);
			}
		}
	}

	static void post(String name)
	{
		sDefault.postNotification(new NSNotification(name));
	}
}
