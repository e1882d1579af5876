/*
 * Defines a parser from text to T, plus a typed variant that parses and then checks the result's
 * class. Failures surface as the unchecked ParseException declared here.
 */
package me.lorvinia.animatedmenu.util;

public abstract class Factory<T> {
	
	public abstract T parse(String text) throws ParseException;
	
	@SuppressWarnings("unchecked")
	public <E extends T> E parse(String text, Class<E> type) throws ParseException {
		T t = parse(text);
		if (t == null)
			return null;
		if (type.isInstance(t))
			return (E) t;
		throw new ParseException("Expected " + text + " to be " + type + ", was " + t.getClass());
	}
	
	public static class ParseException extends RuntimeException {
		
		private static final long serialVersionUID = -499457245320426907L;
		
		public ParseException(String msg) {
			super(msg);
		}

		public ParseException(String msg, Throwable cause) {
			super(msg, cause);
		}

		public ParseException(Throwable cause) {
			super(cause);
		}

		public ParseException() {
		}
	}
}
