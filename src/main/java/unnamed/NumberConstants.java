/*
 * Holds boxed zero, one and minus-one constants for each numeric wrapper type, a check of whether
 * a string has the form of a Java numeric literal, and a float parser with a fallback value.
 * isJavaNumber first handles the 0x hex and leading-zero octal forms. It then scans digits, at
 * most one decimal point and one exponent. Finally it inspects the last character on its own for a
 * type suffix.
 */
package unnamed;

public class NumberConstants {

	public static final Long LONG_ZERO = 0L;
	public static final Long LONG_ONE = 1L;
	public static final Long LONG_MINUS_ONE = -1L;

	public static final Integer INTEGER_ZERO = 0;
	public static final Integer INTEGER_ONE = 1;
	public static final Integer INTEGER_MINUS_ONE = -1;

	public static final Short SHORT_ZERO = 0;
	public static final Short SHORT_ONE = 1;
	public static final Short SHORT_MINUS_ONE = -1;
	
	public static final Byte BYTE_ZERO = 0;
	public static final Byte BYTE_ONE = 1;
	public static final Byte BYTE_MINUS_ONE = -1;

	public static final Double DOUBLE_ZERO = 0d;
	public static final Double DOUBLE_ONE = 1d;
	public static final Double DOUBLE_MINUS_ONE = -1d;
	
	public static final Float FLOAT_ZERO = 0f;
	public static final Float FLOAT_ONE = 1f;
	public static final Float FLOAT_MINUS_ONE = -1f;

	
	public static boolean isJavaNumber(String str) {
			// Strings for which l54.c holds return false before chars[0] is read.
			if (l54.c(str)) {
	            return false;
	        }
	        char[] chars = str.toCharArray();
	        int sz = chars.length;
	    	char firstChar = chars[0];
	    	// A leading sign is skipped through start; whether it was a plus is kept for the final
	    	// digit check.
	    	boolean sign = firstChar == '-' || firstChar == '+';
	        int start = (sign ? 1 : 0);
	        boolean plus = sign && firstChar == '+';
	        // A leading 0 followed by another character chooses a branch: 'x' or 'X' goes to hex,
	        // a digit goes to octal.
	        if (sz > start + 1 && chars[start] == '0') {
	            if (chars[start + 1] == 'x' || chars[start + 1] == 'X') {
	                int i = start + 2;
	                // Rejects "0x" with no hex digits after it.
	                if (i == sz) {
	                    return false;
	                }
	                for (; i < chars.length; i++) {
	                    if ((chars[i] < '0' || chars[i] > '9')
	                        && (chars[i] < 'a' || chars[i] > 'f')
	                        && (chars[i] < 'A' || chars[i] > 'F')) {
	                        return false;
	                    }
	                }
	                return true;
	            } else if (Character.isDigit(chars[start + 1])) {
	                // For octal, every character after the 0 must be 0-7, so "017" passes while
	                // "019" and "09" fail.
	                int i = start + 1;
	                for (; i < chars.length; i++) {
	                    if (chars[i] < '0' || chars[i] > '7') {
	                        return false;
	                    }
	                }
	                return true;
	            }
	        }
	        // The main loop scans all but the last character, which is checked afterwards for a
	        // type suffix.
	        sz--;
	        int i = start;
	        boolean base10 = false;
	        boolean exp = false;
	        boolean between = false; // true right after an exponent marker, where a sign may follow
	        boolean floatSv = false;
	        for (; i < sz || (i < sz + 1 && between && !base10); i++) {
	            if (chars[i] >= '0' && chars[i] <= '9') {
	                base10 = true;
	                between = false;
	            } else if (chars[i] == '.') {
	                if (exp || floatSv) {
	                    return false;
	                }
	                floatSv = true;
	            } else if (chars[i] == 'e' || chars[i] == 'E') {
	                if (exp) {
	                    return false;
	                }
	                if (!base10) {
	                    return false;
	                }
	                between = true;
	                exp = true;
	            } else if (chars[i] == '+' || chars[i] == '-') {
	                if (!between) {
	                    return false;
	                }
	                between = false;
	                base10 = false;
	            } else {
	                return false;
	            }
	        }
	        if (i < chars.length) {
	            if (chars[i] >= '0' && chars[i] <= '9') {
	                // A final digit makes the string valid, except when e94.W is set and the
	                // string has a leading plus and no decimal point.
	                return !e94.W || !plus || floatSv;
	            }
	            if (chars[i] == 'e' || chars[i] == 'E') {
	                return false;
	            }
	            // A trailing point is accepted after digits, as in "1.", but not after an exponent
	            // or an earlier point.
	            if (chars[i] == '.') {
	                if (exp || floatSv) {
	                    return false;
	                }
	                return base10;
	            } else if (!between && (chars[i] == 'd'
	                || chars[i] == 'D'
	                || chars[i] == 'f'
	                || chars[i] == 'F')) {
	                // A d, D, f or F suffix needs a digit before it and cannot follow a bare
	                // exponent marker: "1.5f" passes, while "1ef" fails.
	                return base10;
	            } else if (chars[i] == 'l'
	                || chars[i] == 'L') {
	                // not allowing L with an exponent or decimal point
	                return base10 && !exp && !floatSv;
	            }
	            return false;
	        }
	        // Reached when nothing follows the start index. For example, "-" alone returns false
	        // because no digit was seen.
	        return !between && base10;
		}

	@Deprecated
	public static boolean isLegacyNumber(String str) {
		return isJavaNumber(str);
	}
	
	/**
	 * Returns defaultvalue for null or for text that Float.parseFloat rejects: "abc" gives the
	 * default, while "2.5" gives 2.5f.
	 */
	public static float parseFloatOrDefault(String str, float defaultvalue) {
		if (str == null) {
			return defaultvalue;
		} else {
			try {
				return Float.parseFloat(str);
			} catch (NumberFormatException e) {
				return defaultvalue;
			}
		}
	}

}
