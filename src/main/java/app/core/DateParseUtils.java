/*
 * Helpers for fixed-width numeric fields of date text: parseInt reads decimal digits from a range,
 * expectChar checks a separator character, and padInt writes a zero-padded number. GMT is a shared
 * time-zone constant.
 */
package app.core;

import java.util.TimeZone;

/**
 * Utilities for formatting dates
 */
public class DateParseUtils {

  public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

  public static int parseInt(String value, int beginIndex, int endIndex) {
    if (beginIndex < 0 || endIndex > value.length() || beginIndex > endIndex) {
      throw new NumberFormatException(value);
    }

    int result = 0;
    if (beginIndex < endIndex) {
      int digit = Character.digit(value.charAt(beginIndex++), 10);
      if (digit < 0) {
        throw new NumberFormatException("Invalid number: " + value);
      }
      // Digits are summed as a negative number and negated at the end. For "42" over [0,2] the
      // result goes -4, then -42, and 42 is returned; an empty range returns 0.
      result = -digit;
    }
    while (beginIndex < endIndex) {
      int digit = Character.digit(value.charAt(beginIndex++), 10);
      if (digit < 0) {
        throw new NumberFormatException("Invalid number: " + value);
      }
      result *= 10;
      result -= digit;
    }
    return -result;
  }

  public static void expectChar(String value, int offset, char expected) {
    char charAt = value.charAt(offset);
    if (charAt != expected) {
      throw new IndexOutOfBoundsException(
          "Expected '" + expected + "' character but found '" + charAt + "'");
    }
  }

  public static void padInt(StringBuilder buffer, int value, int length) {
    String strValue = Integer.toString(value);
    // For value 7 and length 3 this writes "007"; a value already as long as length gets no
    // padding.
    for (int i = length - strValue.length(); i > 0; i--) {
      buffer.append('0');
    }
    buffer.append(strValue);
  }
}
