/*
 * Parses a small XML-like syntax into a tree of elements and writes elements back out as markup.
 * parse strips newlines, stores the characters in array and resets the cursor num; parseElement,
 * parseKey and skipWhitespace all read and advance that shared cursor, so one instance works
 * through one text at a time. parseKey reads an opening tag into a map of name, attributes and a
 * self-closing flag. parseElement then builds an XmlProperty for a self-closing tag, an
 * XmlTreeElement when the content starts with a child tag, or an XmlString otherwise, recursing
 * for each child. Running off the end of the input becomes an XmlParseException.
 */
package me.lorvinia.animatedmenu.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmlFactory extends Factory<XmlFactory.XmlElement<?>> {

	/**
	 * Common view of a parsed element: its tag name (getType), its attribute map and its content,
	 * plus markup output in which pretty mode indents two spaces per indent level.
	 */
	public interface XmlElement<T> {

		T get();

		String getType();

		Map<String, String> getOptions();

		String toString(boolean pretty);

		String toString(boolean pretty, int indent);
	}

	/**
	 * Leaf element whose content is plain text, written back as <type attrs>value</type>.
	 */
	public static class XmlString implements XmlElement<String> {

		private final String type, value;
		/**
		 * Filled by the parser through getOptions after construction; HashMap order decides the
		 * order in which attributes are written.
		 */
		private final Map<String, String> options = new HashMap<>();

		public XmlString(String type, String value) {
			this.type = type;
			this.value = value;
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public String get() {
			return value;
		}

		@Override
		public String toString(boolean pretty) {
			return toString(pretty, 0);
		}

		@Override
		public String toString(boolean pretty, int indent) {
			String sb = (pretty ? whiteSpace(indent * 2) : "") + "<" + type;
			for (Map.Entry<String, String> opt : options.entrySet()) {
				sb += " " + opt.getKey() + "=\"" + opt.getValue() + "\"";
			}
			return sb + ">" + value + "</" + type + ">";
		}

		@Override
		public String toString() {
			return toString(false, 0);
		}

		@Override
		public Map<String, String> getOptions() {
			return options;
		}
	}

	/**
	 * Element whose content is a list of child elements in parse order; iterating the tree walks
	 * that list.
	 */
	public static class XmlTreeElement implements XmlElement<List<XmlElement<?>>>, Iterable<XmlFactory.XmlElement<?>> {

		private final List<XmlElement<?>> values = new ArrayList<>();
		private final String type;
		private final Map<String, String> options = new HashMap<>();

		public XmlTreeElement(String type) {
			this.type = type;
		}
		
		@SuppressWarnings("unchecked")
		public <T extends XmlElement<?>> T get(String key, Class<T> type) {
			for (XmlElement<?> ele : this) {
				if (ele.getType().equals(key) && type.isInstance(ele)) {
					return type.cast(ele);
				}
			}
			return null;
		}
		
		/**
		 * Looks for a self-closing child with tag type whose name option equals key and returns
		 * its value option, or null; for <prop name="speed" value="3"/>, getProperty("prop",
		 * "speed") gives "3".
		 */
		public String getProperty(String type, String key) {
			for (XmlElement<?> ele : this) {
				if (ele instanceof XmlProperty && ele.getType().equals(type)) {
					XmlProperty prop = (XmlProperty) ele;
					String name = prop.getOptions().get("name");
					if (name != null && name.equals(key)) {
						return prop.getOptions().get("value");
					}
				}
			}
			return null;
		}

		@Override
		public Iterator<XmlElement<?>> iterator() {
			return values.iterator();
		}

		@Override
		public List<XmlElement<?>> get() {
			return values;
		}

		@Override
		public String toString(boolean pretty) {
			return toString(pretty, 0);
		}

		@Override
		public String toString(boolean pretty, int indent) {
			String sb = (pretty ? whiteSpace(indent * 2) : "") + "<" + type;
			for (Map.Entry<String, String> opt : options.entrySet()) {
				sb += " " + opt.getKey() + "=\"" + opt.getValue() + "\"";
			}
			sb += ">";
			if (pretty)
				sb += '\n';

			boolean afterFirst = false;
			for (XmlElement<?> ele : this) {
				if (pretty && afterFirst)
					sb += '\n';
				else
					afterFirst = true;
				sb += ele.toString(pretty, indent + 1);
			}

			return sb + (pretty ? "\n" + whiteSpace(indent * 2) : "") + "</" + type + ">";
		}

		/**
		 * Appends a child and returns this tree so calls can be chained.
		 */
		public XmlTreeElement add(XmlElement<?> value) {
			values.add(value);
			return this;
		}

		/**
		 * Gives the single child's full markup from its toString, tags included (e.g. "<t>v</t>"),
		 * or null for zero or several children.
		 */
		public String getAsString() {
			return values.size() == 1 ? String.valueOf(values.get(0)) : null;
		}

		/**
		 * Builds output for this tree without indentation.
		 * 
		 * @return This tree's non-indented output.
		 */
		@Override
		public String toString() {
			String sb = "<" + type;
			for (Map.Entry<String, String> opt : options.entrySet()) {
				sb += " " + opt.getKey() + "=\"" + opt.getValue() + "\"";
			}
			sb += ">";

			for (XmlElement<?> ele : this) {
				sb += ele.toString();
			}

			return sb + "</" + type + ">";
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public Map<String, String> getOptions() {
			return options;
		}
	}
	
	/**
	 * Self-closing element written as <type attrs/>; it carries no content, so get returns null
	 * and its data lives in the attributes.
	 */
	public static class XmlProperty implements XmlElement<Object> {

		private final String type;
		private final Map<String, String> options = new HashMap<>();
		
		public XmlProperty(String type, Map<String, String> options) {
			this.type = type;
			// Copies the given entries, so later changes to the caller's map do not reach this
			// property.
			this.options.putAll(options);
		}
		
		public XmlProperty(String type) {
			this.type = type;
		}
		
		@Override
		public Object get() {
			return null;
		}
		
		@Override
		public String toString() {
			return toString(false, 0);
		}
		
		@Override
		public String toString(boolean pretty) {
			return toString(pretty, 0);
		}
		
		@Override
		public String toString(boolean pretty, int indent) {
			String sb = (pretty ? whiteSpace(indent * 2) : "") + "<" + type;
			for (Map.Entry<String, String> opt : options.entrySet()) {
				sb += " " + opt.getKey() + "=\"" + opt.getValue() + "\"";
			}
			return sb + "/>";
		}
		
		@Override
		public String getType() {
			return type;
		}
		
		@Override
		public Map<String, String> getOptions() {
			return options;
		}
	}

	/**
	 * Parser failure type; unchecked like its parent.
	 */
	public static class XmlParseException extends Factory.ParseException {

		private static final long serialVersionUID = -8694770570393824713L;

		public XmlParseException(String msg) {
			super(msg);
		}
	}

	/**
	 * Characters accepted in tag names, attribute names and unquoted attribute values: hyphen,
	 * colon and the ASCII letters, lower case first, then upper case.
	 */
	private static final String ALLOWED = "-:qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

	/**
	 * Cursor into array; parsing methods read array[num] and leave num just past what they
	 * consumed.
	 */
	private int num = 0;
	private char[] array;

	@Override
	public XmlElement<?> parse(String text) throws XmlParseException {
		if (text == null || text.isEmpty())
			return null;

		// Newlines are dropped before parsing, so they vanish from text content too: a value
		// written over two lines "a" and "b" yields "ab".
		array = text.replace("\n", "").toCharArray();

		num = 0;
		// Any read past the end of array, at any nesting depth, lands in this catch and becomes an
		// XmlParseException.
		try {
			return parseElement();
		} catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
			throw new XmlParseException("Unexpected end of String");
		}
	}
	
	/**
	 * Lower-cases ASCII letters only; other characters come back unchanged.
	 */
	private char toLowerCase(char c) {
		int index = ALLOWED.indexOf(c);
		// Upper case letters start at index 28, 26 places after their lower case form
		return index >= 28 ? ALLOWED.charAt(index - 26) : c;
	}
	
	@SuppressWarnings("unchecked")
	private XmlElement<?> parseElement() throws XmlParseException {
		Map<String, Object> key = parseKey();
		
		// It's a property!
		if (key.containsKey("novalue")) {
			return new XmlProperty(key.get("type").toString(), (Map<String, String>) key.get("options"));
		}
		
		XmlElement<?> ele = null;
		
		String type = key.get("type").toString();
		// Remembered so the text branch can rewind and keep leading whitespace that the peek below
		// skips.
		int contentStart = num;
		skipWhitespace();
		// Content is a tree only when its first non-whitespace character is '<' and begins no
		// closing tag.
		if (array[num] == '<' && array[num + 1] != '/') {
			XmlTreeElement tree = new XmlTreeElement(type);
			ele = tree;
			// Parses children one after another until the matching closing tag follows; text
			// between children is not accepted, because each pass must begin with a tag.
			while (true) {
				skipWhitespace();
				tree.add(parseElement());
				skipWhitespace();
				// A closing tag cut short by the end of the input counts as not closed; the next
				// parseElement then reads past the end and parse reports it.
				try {
					// The closing tag is matched ignoring case.
					String expected = "</" + type.toLowerCase() + ">";
					boolean closed = true;
					for (int i = 0; i < expected.length(); i++) {
						char c1 = array[num + i], c2 = expected.charAt(i);
						if (toLowerCase(c1) != c2) {
							closed = false;
							break;
						}
					}
					if (closed) {
						num += expected.length();
						break;
					}
				} catch (ArrayIndexOutOfBoundsException ex) {}
			}
		} else {
			// A backslash escapes the next character and is itself dropped, so "a\<b" gives "a<b"
			// and "\\" gives one backslash; an unescaped '<' must start the closing tag or parsing
			// fails.
			num = contentStart;
			StringBuilder sb = new StringBuilder();
			char c;
			boolean escape = false;
			while (true) {
				c = array[num];
				if (c == '<') {
					if (!escape) {
						String expected = "</" + type.toLowerCase() + ">";
						for (int i = 0; i < expected.length(); i++) {
							char c1 = array[num + i], c2 = expected.charAt(i);
							if (toLowerCase(c1) != c2) {
								throw new XmlParseException(input());
							}
						}
						num += expected.length();
						ele = new XmlString(type, sb.toString());
						break;
					} else {
						sb.append(c);
						escape = false;
					}
				} else if (c == '\\') {
					if (escape)
						sb.append(c);
					
					escape = !escape;
				} else {
					sb.append(c);
					escape = false;
				}
				num++;
			}
		}

		if (ele != null) {
			// Attributes go in through the element's own options map, which getOptions returns
			// directly.
			ele.getOptions().putAll((Map<String, String>) key.get("options"));
		}

		return ele;
	}

	/**
	 * Reads an opening tag at num and returns "type" (tag name), "options" (attribute map) and,
	 * for a self-closing tag, "novalue" set to true; num ends just past the tag's '>'. State 0
	 * wants '<', 1 reads the name, 2 reads attributes.
	 */
	private Map<String, Object> parseKey() throws XmlParseException {
		Map<String, Object> map = new HashMap<>();
		
		Map<String, String> options = new HashMap<>();
		map.put("options", options);
		StringBuilder sb = new StringBuilder();
		int state = 0;
		for (;; num++) {
			char c = array[num];
			switch (state) {
			case 0: {
				if (c == '<') {
					state++;
					continue;
				} else
					throw new XmlParseException(input());
			}
			case 1: {
				if (c == ' ') {
					map.put("type", sb.toString());
					// Whitespace after the name leads either to '>' (falling through to the check
					// below) or to the first attribute; num-- offsets the loop's increment so
					// state 2 starts on that attribute.
					skipWhitespace();
					if (array[num] != '>') {
						num--;
						state++;
						continue;
					}
				} else if (c == '>')
					map.put("type", sb.toString());
				else if (c == '/' && array[num + 1] == '>') {
					// "<x/>": a property without options; num moves on to its '>'.
					map.put("type", sb.toString());
					map.put("novalue", true);
					num++;
				} else if (ALLOWED.indexOf(c) >= 0) {
					sb.append(c);
					continue;
				} else
					throw new XmlParseException(input());
				break;
			}
			case 2: {
				state = 0;
				// state is reused for the attribute stages: 0 key, 1 value start, 2 value, 3 after
				// the value.
				StringBuilder key = new StringBuilder(), value = new StringBuilder();
				boolean quote = false, escape = false;
				for (;; num++) {
					if (state == 0) { // Key
						if (array[num] == '=')
							state++;
						else if (ALLOWED.indexOf(array[num]) >= 0)
							key.append(array[num]);
						else
							throw new XmlParseException(input());
					} else if (state == 1) { // Opening quote or first value character
						if (array[num] == '"')
							quote = true;
						else if (ALLOWED.indexOf(array[num]) >= 0)
							value.append(array[num]);
						else
							throw new XmlParseException(input());
						// Unquoted values take only ALLOWED characters and end at a space, tab, '>'
						// or '/'; quoted values accept \" and \\ escapes.
						state++;
					} else if (state == 2) { // Value
						if (quote) {
							if (array[num] == '"') {
								if (escape) {
									value.append(array[num]);
									escape = false;
								} else {
									quote = false;
									state++;
								}
							} else if (array[num] == '\\') {
								if (escape) {
									value.append(array[num]);
									escape = false;
								} else
									escape = true;
							} else {
								value.append(array[num]);
								escape = false;
							}
						} else if (" \t>/".indexOf(array[num]) >= 0) {
							// Steps back so that state 3 reads this character.
							num--;
							state++;
						} else if (ALLOWED.indexOf(array[num]) >= 0)
							value.append(array[num]);
						else
							throw new XmlParseException(input());
					} else if (state == 3) { // (Skip) whitespaces!
						options.put(key.toString(), value.toString());
						// Whitespace is required between attributes: a="1"b="2" throws, while
						// a="1" b="2" returns to state 0 for b.
						boolean skipped = skipWhitespace();
						if (array[num] == '>')
							break;
						if (array[num] == '/' && array[num + 1] == '>') {
							map.put("novalue", true);
							num++;
							break;
						}
						if (skipped) {
							// So we can go straight back into the loop
							num--;
							state = 0;
							key = new StringBuilder();
							value = new StringBuilder();
						} else
							throw new XmlParseException(input());
					}
				}
				break;
			}
			}
			// Each path out of the switch leaves num on the tag's '>', which is checked and
			// consumed here.
			if (array[num++] != '>')
				throw new XmlParseException(input());
			break;
		}
		return map;
	}

	/**
	 * Builds the error message from the whole input and up to ten characters starting at the
	 * cursor.
	 */
	private String input() {
		String val = new String(array);
		String sub = val.substring(num, Math.min(val.length(), num + 10));
		return "For input string: " + val + " (Around " + sub + ")";
	}

	/**
	 * Advances num past spaces, tabs and newlines without passing the end of array; the result
	 * tells whether num moved.
	 */
	private boolean skipWhitespace() throws XmlParseException {
		boolean skipped = false;
		while (num < array.length && (array[num] == ' ' || array[num] == '\t' || array[num] == '\n')) {
			skipped = true;
			num++;
		}
		return skipped;
	}

	/**
	 * Returns len spaces; callers pass indent * 2.
	 */
	private static String whiteSpace(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}
}
