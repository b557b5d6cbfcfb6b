package com.amazon.ags.api.leaderboards;

/** Stand-in for Amazon GameCircle (a game service that can't be had here): a submitted score. */
public class SubmitScoreResponse
{
	private final boolean error;

	SubmitScoreResponse(boolean error) { this.error = error; }

	public boolean isError() { return error; }
}
