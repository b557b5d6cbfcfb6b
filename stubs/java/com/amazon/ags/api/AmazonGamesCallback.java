package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game service that can't be had here): initialize's callback. */
public interface AmazonGamesCallback
{
	void onServiceReady(AmazonGamesClient client);

	void onServiceNotReady(AmazonGamesStatus status);
}
