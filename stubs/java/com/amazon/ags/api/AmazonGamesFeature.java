package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game service that can't be had here): the features asked for. */
public enum AmazonGamesFeature
{
	Achievements, Leaderboards
}
