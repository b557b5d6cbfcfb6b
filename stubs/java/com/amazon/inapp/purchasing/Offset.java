package com.amazon.inapp.purchasing;

/** Stand-in for Amazon's in-app purchasing SDK: where a purchase updates request starts. */
public enum Offset
{
	BEGINNING
}
