package com.amazon.ags.api.leaderboards;

/** Stand-in for Amazon GameCircle (a game service that can't be had here): a submitted score's answer. */
public class SubmitScoreResponse
{
	SubmitScoreResponse() { }
}
