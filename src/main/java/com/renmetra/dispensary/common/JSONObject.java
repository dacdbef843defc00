package com.renmetra.dispensary.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An unordered set of name/value pairs, as built by XML.toJSONObject. A value is a String,
 * a JSONObject, or a List of those when a name occurs more than once. toString writes it
 * as JSON text.
 */
public class JSONObject {

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	/**
	 * Adds a value under a name. The first value is stored as it is; a second one under the
	 * same name turns the entry into a list holding both, and later ones are appended.
	 */
	@SuppressWarnings("unchecked")
	JSONObject accumulate(String key, Object value) {
		Object object = map.get(key);
		if (object == null) {
			if (value instanceof List) {
				List<Object> list = new ArrayList<Object>();
				list.add(value);
				map.put(key, list);
			} else {
				map.put(key, value);
			}
		} else if (object instanceof List) {
			((List<Object>) object).add(value);
		} else {
			List<Object> list = new ArrayList<Object>();
			list.add(object);
			list.add(value);
			map.put(key, list);
		}
		return this;
	}

	Object opt(String key) {
		return map.get(key);
	}

	int length() {
		return map.size();
	}

	/**
	 * Makes a pretty-printed JSON text of this object.
	 *
	 * @param indentFactor the number of spaces added at each level of nesting
	 */
	public String toString(int indentFactor) {
		StringBuilder sb = new StringBuilder();
		write(sb, this, indentFactor, 0);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value, int indentFactor, int indent) {
		if (value instanceof JSONObject) {
			Map<String, Object> m = ((JSONObject) value).map;
			if (m.isEmpty()) {
				sb.append("{}");
				return;
			}
			sb.append('{');
			Iterator<Map.Entry<String, Object>> it = m.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = it.next();
				newline(sb, indentFactor, indent + indentFactor);
				quote(sb, e.getKey());
				sb.append(indentFactor > 0 ? ": " : ":");
				write(sb, e.getValue(), indentFactor, indent + indentFactor);
				if (it.hasNext())
					sb.append(',');
			}
			newline(sb, indentFactor, indent);
			sb.append('}');
		} else if (value instanceof List) {
			List<?> list = (List<?>) value;
			if (list.isEmpty()) {
				sb.append("[]");
				return;
			}
			sb.append('[');
			for (int i = 0; i < list.size(); i++) {
				if (i > 0)
					sb.append(',');
				newline(sb, indentFactor, indent + indentFactor);
				write(sb, list.get(i), indentFactor, indent + indentFactor);
			}
			newline(sb, indentFactor, indent);
			sb.append(']');
		} else {
			quote(sb, String.valueOf(value));
		}
	}

	private static void newline(StringBuilder sb, int indentFactor, int indent) {
		if (indentFactor <= 0)
			return;
		sb.append('\n');
		for (int i = 0; i < indent; i++)
			sb.append(' ');
	}

	/** Writes s as a JSON string: in double quotes, with quotes, backslashes and control characters escaped. */
	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ' || c == '\u2028' || c == '\u2029') {
					String hex = Integer.toHexString(c);
					sb.append("\\u");
					for (int k = hex.length(); k < 4; k++)
						sb.append('0');
					sb.append(hex);
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
