// Stand-in for the twitpic4j client's TwitPicException, compiled with the app: TwitPic refused an upload (the reply's error message).
package com.harrison.lee.twitpic4j.exception;

public class TwitPicException extends Exception {

	public TwitPicException(String message) {
		super(message);
	}
}
