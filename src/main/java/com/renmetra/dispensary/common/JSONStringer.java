package com.renmetra.dispensary.common;

import java.io.StringWriter;

/**
 * This JSONStringer class can produce a JSON text. This is helpful in cases
 * where JSONString is not available. The class is java.io.StringWriter
 * complicit. The instance of JSONStringer can build a JSON text by using one or
 * more calls to its methods.
 * 
 * A text is JSON can be consists of one object or array structure.
 * 
 * Eg. calling (new JSONStringer()) .object() .key ("foo") .value ("bar")
 * .key("baz") .array() .object() .endObject() .value(1) .endArray() .endObject()
 * .toString(); will produce the text like {"foo":"bar", "baz":[{},1]}
 * */

public class JSONStringer extends JSONWriter {
	/**
	 * __construtor__ Make a fresh JSONStringer class. You can call the object()
	 * and array() methods to start building the JSON text.
	 * */
	public JSONStringer() {
		// The StringWriter collects the text in memory, so toString can read it back.
		super(new StringWriter());

	}

	/** Returns the JSON text, or null if the text is not yet complete. */
	@Override
	public String toString() {
		// mode is kept by JSONWriter. Until it reaches 'd' this returns null, so callers must
		// check the result.
		return this.mode == 'd' ? this.writer.toString() : null;
	}
}
