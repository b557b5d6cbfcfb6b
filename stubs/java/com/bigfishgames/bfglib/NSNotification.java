package com.bigfishgames.bfglib;

/** Stand-in for Big Fish's SDK (a publisher's SDK that can't be had here): a posted notification. */
public class NSNotification
{
	private final String mName;

	public NSNotification(String name) { mName = name; }

	public String getName() { return mName; }
}
