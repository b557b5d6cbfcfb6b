package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game service that can't be had here): the service's state. */
public enum AmazonGamesStatus
{
	SERVICE_CONNECTED, CANNOT_INITIALIZE, NOT_AUTHENTICATED, NOT_AUTHORIZED
}
