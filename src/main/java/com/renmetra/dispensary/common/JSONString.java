package com.renmetra.dispensary.common;

/**
 * JavaScript Object Notation serialiazation. JSONString Java interface This
 * Object and the class value inside its toJSONString() must serialize itself as
 * a JSSON text. It should not make a whole text , it should only make the
 * "Value" portion of a text.
 */

public interface JSONString {
	/**
	 * Returns only a value portion, such as a number, string, array or object, never a whole
	 * document.
	 */
	String toJSONString();

}
