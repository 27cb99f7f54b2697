// Stand-in for the twitpic4j client's TwitPicResponse, compiled with the app: the values of a successful TwitPic upload reply.
package com.harrison.lee.twitpic4j;

public class TwitPicResponse {

	private final String status;
	private final String statusId;
	private final String userId;
	private final String mediaId;
	private final String mediaUrl;

	TwitPicResponse(String status, String statusId, String userId, String mediaId, String mediaUrl) {
		this.status = status;
		this.statusId = statusId;
		this.userId = userId;
		this.mediaId = mediaId;
		this.mediaUrl = mediaUrl;
	}

	/** Prints the reply's values to standard output. */
	public void dumpVars() {
		System.out.println("status: " + status);
		System.out.println("statusid: " + statusId);
		System.out.println("userid: " + userId);
		System.out.println("mediaid: " + mediaId);
		System.out.println("mediaurl: " + mediaUrl);
	}
}
