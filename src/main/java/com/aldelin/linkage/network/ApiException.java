package com.aldelin.linkage.network;

/**
 * The complaint server answered, but its status says the request failed. The message is the
 * server's own text.
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
