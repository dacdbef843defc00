package com.renmetra.dispensary.common;

/**
 * Thrown by XML and JSONObject when a text cannot be read: an unclosed or mismatched tag,
 * an unterminated comment or CDATA section.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
