package quoteserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in quote server (see QuoteServer): plain-JDK JSON reading and writing, so that
 * the server runs outside Android too. Objects are LinkedHashMaps, arrays Lists, whole numbers
 * Longs, other numbers Doubles.
 */
public class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (json.i != text.length()) {
			throw new IllegalArgumentException("JSON: text after the value at " + json.i);
		}
		return value;
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private Object value() {
		space();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			i++;
			space();
			while (s.charAt(i) != '}') {
				String key = (String) value();
				space();
				expect(':');
				map.put(key, value());
				space();
				if (s.charAt(i) == ',') {
					i++;
					space();
				}
			}
			i++;
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			i++;
			space();
			while (s.charAt(i) != ']') {
				list.add(value());
				space();
				if (s.charAt(i) == ',') {
					i++;
				}
				space();
			}
			i++;
			return list;
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			for (i++; s.charAt(i) != '"'; i++) {
				char ch = s.charAt(i);
				if (ch == '\\') {
					ch = s.charAt(++i);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
						i += 4;
					} else if (ch == 'n') {
						ch = '\n';
					} else if (ch == 't') {
						ch = '\t';
					} else if (ch == 'r') {
						ch = '\r';
					}
				}
				sb.append(ch);
			}
			i++;
			return sb.toString();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, i)) {
				i += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int b = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String num = s.substring(b, i);
		if (num.length() == 0) {
			throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + b);
		}
		return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
	}

	private void expect(char c) {
		if (s.charAt(i) != c) {
			throw new IllegalArgumentException("JSON: '" + c + "' expected at " + i);
		}
		i++;
	}

	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder sb) {
		if (value instanceof Map) {
			sb.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{') {
					sb.append(',');
				}
				write(e.getKey(), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (Object o : (List<Object>) value) {
				if (sb.charAt(sb.length() - 1) != '[') {
					sb.append(',');
				}
				write(o, sb);
			}
			sb.append(']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < ' ') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else {
			sb.append(value);
		}
	}
}
