/*
 * Conversion helpers that follow JavaScript rules for whitespace, for parsing strings into
 * BigInteger and for turning values into doubles and strings. The static block loads the shared
 * Class objects once, before any method runs. toNumber and toStr loop because a ConvertibleValue
 * is replaced by its default value for the requested class and then converted again. Failure paths
 * end in a throw; throwError and throwTypeError never return normally.
 */
package unnamed;

import java.math.BigInteger;

public abstract class JsValues {
	public static final Class booleanClass;
	public static final Class byteClass;
	public static final Class characterClass;
	public static final Class classClass;
	public static final Class doubleClass;
	public static final Class floatClass;
	public static final Class integerClass;
	public static final Class longClass;
	public static final Class numberClass;
	public static final Class objectClass;
	public static final Class shortClass;
	public static final Class stringClass;
	public static final Class dateClass;
	public static final Class bigIntegerClass;
	public static final Class functionMarkerClass;
	public static final KindedObject NOT_FOUND;
	public static final Object[] EMPTY_ARRAY;

	static {
		booleanClass = ClassLoaderUtil.loadClass("java.lang.Boolean");
		byteClass = ClassLoaderUtil.loadClass("java.lang.Byte");
		characterClass = ClassLoaderUtil.loadClass("java.lang.Character");
		classClass = ClassLoaderUtil.loadClass("java.lang.Class");
		doubleClass = ClassLoaderUtil.loadClass("java.lang.Double");
		floatClass = ClassLoaderUtil.loadClass("java.lang.Float");
		integerClass = ClassLoaderUtil.loadClass("java.lang.Integer");
		longClass = ClassLoaderUtil.loadClass("java.lang.Long");
		numberClass = ClassLoaderUtil.loadClass("java.lang.Number");
		objectClass = ClassLoaderUtil.loadClass("java.lang.Object");
		shortClass = ClassLoaderUtil.loadClass("java.lang.Short");
		stringClass = ClassLoaderUtil.loadClass("java.lang.String");
		dateClass = ClassLoaderUtil.loadClass("java.util.Date");
		bigIntegerClass = ClassLoaderUtil.loadClass("java.math.BigInteger");
		// These four class loads keep no result, and functionMarkerClass refers to
		// ConvertibleValue directly rather than going through a name lookup.
		ClassLoaderUtil.loadClass("org.mozilla.javascript.Context");
		ClassLoaderUtil.loadClass("org.mozilla.javascript.ContextFactory");
		ClassLoaderUtil.loadClass("org.mozilla.javascript.Function");
		ClassLoaderUtil.loadClass("org.mozilla.javascript.ScriptableObject");
		functionMarkerClass = ConvertibleValue.class;
		Double.longBitsToDouble(Long.MIN_VALUE);
		NOT_FOUND = new KindedObject(13);
		EMPTY_ARRAY = new Object[0];
	}

	public static void throwTypeError(Object obj) {
		Object[] objArr = ScriptArrays.VALUES;
		throwError();
		throw null;
	}

	public static void throwError() {
		NOT_FOUND.getClass();
		Object[] objArr = ScriptArrays.VALUES;
		int value = ScriptConstants.VALUE;
		throw null;
	}

	public static boolean isJsWhitespace(int c) {
		// Accepted code points are space, no-break space, U+FEFF, the line and paragraph
		// separators (U+2028, U+2029), tab through carriage return (9 to 13), and any character
		// whose Unicode type is SPACE_SEPARATOR (12).
		if (c != 32 && c != 160 && c != 65279 && c != 8232 && c != 8233) {
			switch (c) {
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					break;
				default:
					return Character.getType(c) == 12;
			}
		}
		return true;
	}

	public static boolean isScriptable(Object obj) {
		return obj instanceof ScriptObjectRef;
	}

	// Trims JS whitespace and parses an optional 0x/0o/0b radix prefix or a signed decimal.
	public static BigInteger toBigInteger(String str) {
		int length = str.length();
		// If every character is whitespace, or the string is empty, the loop ends and the result
		// is ZERO.
		for (int i = 0; i != length; i++) {
			char charAt = str.charAt(i);
			if (!isJsWhitespace(charAt)) {
				// length becomes the index of the last non-whitespace character; the scan back
				// must stop, because index i already holds one.
				length--;
				while (isJsWhitespace(str.charAt(length))) {
					length--;
				}
				// A prefix needs at least one character after it: " 0x1F " has i = 1 and last
				// index 4, so radix 16 parses "1F" to 31, while "0x" alone falls through to the
				// decimal path and fails on 'x'.
				if (charAt == '0' && i + 2 <= length) {
					char prefixChar = str.charAt(i + 1);
					int radix;
					if (!(prefixChar == 'x' || prefixChar == 'X')) {
						if (!(prefixChar == 'o' || prefixChar == 'O')) {
							if (!(prefixChar == 'b' || prefixChar == 'B')) {
								radix = -1;
							} else {
								radix = 2;
							}
						} else {
							radix = 8;
						}
					} else {
						radix = 16;
					}
					if (radix != -1) {
						try {
							// Digits the radix cannot read cause a NumberFormatException, which is
							// turned into throwError; a sign before a prefix such as "-0x1" also
							// fails, on the decimal path.
							return new BigInteger(str.substring(i + 2, length + 1), radix);
						} catch (NumberFormatException unused) {
							throwError();
							throw null;
						}
					}
				}
				String digits = str.substring(i, length + 1);
				for (int index = digits.length() - 1; index >= 0; index--) {
					char digit = digits.charAt(index);
					// Only ASCII digits pass, plus one sign at index 0: "+12" and "-7" parse,
					// while "1-2" and "1.5" fail.
					if ((index != 0 || digit != '+' && digit != '-') && ('0' > digit || digit > '9')) {
						throwError();
						throw null;
					}
				}
				try {
					return new BigInteger(digits);
				} catch (NumberFormatException unused2) {
					throwError();
					throw null;
				}
			}
		}
		return BigInteger.ZERO;
	}

	public static double toNumber(Object obj) {
		// A BigInteger leaves the loop and fails; any other Number gives its doubleValue, null
		// gives 0, a sentinel gives NaN, Booleans give 1 or 0, and strings give 0.0 only when
		// blank.
		while (!(obj instanceof BigInteger)) {
			if (obj instanceof Number) {
				return ((Number) obj).doubleValue();
			}
			if (obj == null) {
				return 0.0d;
			}
			if (Sentinel.isSentinel(obj)) {
				return Double.NaN;
			}
			if (obj instanceof String) {
				checkNumericString((String) obj);
				return 0.0d;
			} else if (obj instanceof CharSequence) {
				checkNumericString(obj.toString());
				return 0.0d;
			} else if (obj instanceof Boolean) {
				return ((Boolean) obj).booleanValue() ? 1.0d : 0.0d;
			} else if (obj instanceof ScriptObjectRef) {
				throwError();
				throw null;
			} else if (obj instanceof ConvertibleValue) {
				// The default value is converted on the next pass; a result that is still a
				// ConvertibleValue and not a ScriptObjectRef goes to throwTypeError.
				obj = ((ConvertibleValue) obj).getDefaultValue(numberClass);
				if (obj instanceof ConvertibleValue && !isScriptable(obj)) {
					throwTypeError(obj);
					throw null;
				}
			} else {
				throwError();
				throw null;
			}
		}
		throwError();
		throw null;
	}

	// Returns only for blank strings; any other content fails.
	public static void checkNumericString(String str) {
		int length = str.length();
		int i = 0;
		while (true) {
			if (i != length) {
				if (!isJsWhitespace(str.charAt(i))) {
					length--;
					while (isJsWhitespace(str.charAt(length))) {
						length--;
					}
					Object[] objArr = ScriptArrays.VALUES;
					int value = ScriptConstants.VALUE;
					throw null;
				}
				i++;
			} else {
				return;
			}
		}
	}

	public static String toStr(Object obj) {
		while (true) {
			// null becomes "null" and a sentinel becomes "undefined", matching JavaScript's string
			// forms.
			if (obj == null) {
				return "null";
			}
			if (!Sentinel.isSentinel(obj)) {
				if (obj instanceof String) {
					return (String) obj;
				}
				if (obj instanceof CharSequence) {
					return obj.toString();
				}
				if (obj instanceof BigInteger) {
					return obj.toString();
				}
				if (obj instanceof Number) {
					double doubleValue = ((Number) obj).doubleValue();
					long doubleToRawLongBits = Double.doubleToRawLongBits(doubleValue);
					// IEEE 754 layout: the low 52 bits are the mantissa, the next 11 bits the
					// biased exponent, and the top bit the sign.
					long mantissa = 4503599627370495L & doubleToRawLongBits;
					int rawExponent = (int) (doubleToRawLongBits >>> 52);
					int exponent = rawExponent & 2047;
					// An all-ones exponent means NaN when the mantissa is nonzero, otherwise
					// Infinity or -Infinity by sign.
					if (exponent == 2047) {
						return mantissa != 0 ? "NaN" : doubleValue > 0.0d ? "Infinity" : "-Infinity";
					}
					// The sign bit is not checked here, so both +0.0 and -0.0 print as "0".
					if (exponent == 0 && mantissa == 0) {
						return "0";
					}
					boolean negative = doubleToRawLongBits < 0;
					DecimalValue decimal;
					if (exponent != 0) {
						// For normal values the implicit leading bit is added back; 8.0 has
						// exponent 1026, so shift is 49, and 2^52 >> 49 is exactly 8, giving the
						// integer form without DecimalConverter.
						int shift = 1075 - exponent;
						long significand = mantissa | 4503599627370496L;
						// Shifts outside 1..52, or values whose dropped bits are not all zero,
						// keep their fraction and go through DecimalConverter.fromBinary with
						// -shift as the binary exponent.
						if (shift <= 0 || shift >= 53) {
							decimal = DecimalConverter.fromBinary(-shift, 0, significand, negative);
						} else {
							long shifted = significand >> shift;
							if (shifted << shift == significand) {
								decimal = new DecimalValue(shifted, 0, negative);
							} else {
								decimal = DecimalConverter.fromBinary(-shift, 0, significand, negative);
							}
						}
					} else {
						// A zero exponent with a nonzero mantissa is a subnormal value, passed
						// with the fixed binary exponent -1074.
						if (mantissa != 0) {
							decimal = mantissa < 3 ? DecimalConverter.fromBinary(-1074, -1, mantissa * 10, negative) : DecimalConverter.fromBinary(-1074, 0, mantissa, negative);
						} else {
							decimal = new DecimalValue(0L, 1, false);
						}
					}
					return decimal.format(1);
				} else if (obj instanceof ScriptObjectRef) {
					throwError();
					throw null;
				} else if (obj instanceof ConvertibleValue) {
					obj = ((ConvertibleValue) obj).getDefaultValue(stringClass);
					if (obj instanceof ConvertibleValue && !isScriptable(obj)) {
						throwTypeError(obj);
						throw null;
					}
				} else {
					// Any other object falls back to its own toString.
					return obj.toString();
				}
			} else {
				return "undefined";
			}
		}
	}
}
