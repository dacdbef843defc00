package com.renmetra.dispensary.common;

/**
 * Turns an XML text into a JSONObject.
 *
 * Each element becomes a name/value pair named by its tag. An element with neither
 * attributes nor child elements gets its text as the value ("" when empty). Otherwise the
 * value is an object holding the attributes and child elements, with the text under
 * "content". Names that repeat within one element become lists. Text is trimmed, and text
 * made only of white space is dropped. Comments, processing instructions (such as the
 * &lt;?xml ...?&gt; declaration) and &lt;!DOCTYPE ...&gt; are skipped; CDATA is kept as
 * text. The five XML entities and numeric character references are decoded; an unknown
 * entity or a lone '&amp;' is kept as it stands.
 */
public class XML {

	private final String text;
	private int pos;

	private XML(String text) {
		this.text = text;
		this.pos = 0;
	}

	/**
	 * Converts a well-formed XML text into a JSONObject that holds its top-level elements.
	 *
	 * @throws JSONException when a tag is not closed, a close tag does not match, or a
	 *             comment, CDATA section or tag runs to the end of the text
	 */
	public static JSONObject toJSONObject(String string) throws JSONException {
		JSONObject jo = new JSONObject();
		XML x = new XML(string);
		while (x.skipPast("<")) {
			x.parse(jo, null);
		}
		return jo;
	}

	/**
	 * Reads one markup item that starts just after a '<' and stores it in context.
	 *
	 * @param name the tag of the element being filled, or null at the top level
	 * @return true when the item was the close tag of that element
	 */
	private boolean parse(JSONObject context, String name) throws JSONException {
		if (startsWith("!--")) {
			pos += 3;
			skipTo("-->", "Unclosed comment");
			return false;
		}
		if (startsWith("![CDATA[")) {
			pos += 8;
			int end = text.indexOf("]]>", pos);
			if (end < 0)
				throw new JSONException("Unclosed CDATA at " + pos);
			String data = text.substring(pos, end);
			pos = end + 3;
			if (data.length() > 0)
				context.accumulate("content", data);
			return false;
		}
		if (startsWith("!")) {
			// <!DOCTYPE ...> and the like, which may hold bracketed <...> declarations
			int depth = 1;
			while (depth > 0) {
				if (pos >= text.length())
					throw new JSONException("Unclosed declaration");
				char c = text.charAt(pos++);
				if (c == '<')
					depth++;
				else if (c == '>')
					depth--;
			}
			return false;
		}
		if (startsWith("?")) {
			skipTo("?>", "Unclosed processing instruction");
			return false;
		}
		if (startsWith("/")) {
			pos++;
			String tag = nextName();
			skipSpace();
			if (pos >= text.length() || text.charAt(pos) != '>')
				throw new JSONException("Misshaped close tag " + tag);
			pos++;
			if (name == null || !name.equals(tag))
				throw new JSONException("Mismatched close tag " + tag);
			return true;
		}

		// open tag
		String tagName = nextName();
		if (tagName.length() == 0)
			throw new JSONException("Misshaped element at " + pos);
		JSONObject jo = new JSONObject();
		for (;;) {
			skipSpace();
			if (pos >= text.length())
				throw new JSONException("Unclosed tag " + tagName);
			char c = text.charAt(pos);
			if (c == '/') {
				if (!startsWith("/>"))
					throw new JSONException("Misshaped tag " + tagName);
				pos += 2;
				context.accumulate(tagName, jo.length() > 0 ? jo : "");
				return false;
			}
			if (c == '>') {
				pos++;
				break;
			}
			String attribute = nextName();
			if (attribute.length() == 0)
				throw new JSONException("Misshaped tag " + tagName);
			skipSpace();
			String value = "";
			if (pos < text.length() && text.charAt(pos) == '=') {
				pos++;
				skipSpace();
				value = nextAttributeValue();
			}
			jo.accumulate(attribute, value);
		}

		// content up to the matching close tag
		for (;;) {
			int lt = text.indexOf('<', pos);
			if (lt < 0)
				throw new JSONException("Unclosed tag " + tagName);
			String content = unescape(text.substring(pos, lt)).trim();
			pos = lt + 1;
			if (content.length() > 0)
				jo.accumulate("content", content);
			if (parse(jo, tagName)) {
				if (jo.length() == 0) {
					context.accumulate(tagName, "");
				} else if (jo.length() == 1 && jo.opt("content") != null) {
					context.accumulate(tagName, jo.opt("content"));
				} else {
					context.accumulate(tagName, jo);
				}
				return false;
			}
		}
	}

	/** Moves past the next occurrence of s; false when there is none. */
	private boolean skipPast(String s) {
		int i = text.indexOf(s, pos);
		if (i < 0) {
			pos = text.length();
			return false;
		}
		pos = i + s.length();
		return true;
	}

	private void skipTo(String end, String error) throws JSONException {
		if (!skipPast(end))
			throw new JSONException(error);
	}

	private boolean startsWith(String s) {
		return text.startsWith(s, pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	/** A tag or attribute name: everything up to white space or one of = / > < ' ". */
	private String nextName() {
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c) || c == '=' || c == '/' || c == '>' || c == '<' || c == '"'
					|| c == '\'')
				break;
			pos++;
		}
		return text.substring(start, pos);
	}

	private String nextAttributeValue() throws JSONException {
		if (pos >= text.length())
			throw new JSONException("Missing value");
		char q = text.charAt(pos);
		if (q == '"' || q == '\'') {
			int end = text.indexOf(q, pos + 1);
			if (end < 0)
				throw new JSONException("Unterminated string");
			String value = text.substring(pos + 1, end);
			pos = end + 1;
			return unescape(value);
		}
		// unquoted value
		return unescape(nextName());
	}

	/** Decodes the XML entities and character references in s. */
	static String unescape(String s) {
		int amp = s.indexOf('&');
		if (amp < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (amp >= 0) {
			sb.append(s, i, amp);
			int semi = s.indexOf(';', amp);
			String entity = semi > amp ? s.substring(amp + 1, semi) : null;
			String decoded = entity == null ? null : decode(entity);
			if (decoded == null) {
				sb.append('&');
				i = amp + 1;
			} else {
				sb.append(decoded);
				i = semi + 1;
			}
			amp = s.indexOf('&', i);
		}
		sb.append(s, i, s.length());
		return sb.toString();
	}

	private static String decode(String entity) {
		if (entity.equals("amp"))
			return "&";
		if (entity.equals("lt"))
			return "<";
		if (entity.equals("gt"))
			return ">";
		if (entity.equals("quot"))
			return "\"";
		if (entity.equals("apos"))
			return "'";
		if (entity.length() > 1 && entity.charAt(0) == '#') {
			try {
				int code = entity.charAt(1) == 'x' || entity.charAt(1) == 'X'
						? Integer.parseInt(entity.substring(2), 16)
						: Integer.parseInt(entity.substring(1));
				return new String(Character.toChars(code));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}
}
