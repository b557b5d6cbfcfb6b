package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game service that can't be had here): an answer's callback. */
public interface AGResponseCallback<T>
{
	void onComplete(T result);
}
