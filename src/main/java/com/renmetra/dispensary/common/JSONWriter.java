package com.renmetra.dispensary.common;

import java.io.Writer;

/**
 * Base of JSONStringer: the writer that receives the JSON text and the state of that text.
 */
public class JSONWriter {

	/**
	 * State of the text: 'i' nothing written yet, 'o' inside an object, 'k' after a key,
	 * 'a' inside an array, 'd' done.
	 */
	protected char mode;

	/** Receives the text. */
	protected Writer writer;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
