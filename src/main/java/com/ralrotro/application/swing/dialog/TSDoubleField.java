/*
 * Holds a signed double in a text field by building on TSUnsignedDoubleField and swapping its
 * document for a DoubleDocument that can take a minus sign. The field's minimum and maximum are
 * copied into the document, where updateSign turns them into a sign mode that decides what may be
 * typed at offset 0. The document filters characters as they are typed and limits the digits after
 * the dot. Checking the whole value against the range is left to the inherited ensureValidValue.
 */
package com.ralrotro.application.swing.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSDoubleField extends TSUnsignedDoubleField {

  public TSDoubleField(int columns) {
    this(null, columns);
  }

  public TSDoubleField(String s, int columns) {
    super(s, columns);
    // The superclass constructor validated s against an unsigned range, so a negative s was
    // clamped to 0. The bounds are widened here, the document is replaced, and setText(s) runs
    // again against the signed range.
    minimum = Double.NEGATIVE_INFINITY;
    maximum = Double.POSITIVE_INFINITY;
    setDocument(new DoubleDocument(minimum, maximum));
    setText(s);
  }

  public TSDoubleField(int columns, double min, double max) {
    this(null, columns, min, max);
  }

  public TSDoubleField(String s, int columns, double min, double max) {
    this(s, columns, min, max, Integer.MAX_VALUE);
  }

  public TSDoubleField(String s, int columns, double min, double max,
      int maxAfterDecimal) {
    super(s, columns, min, max);
    setDocument(new DoubleDocument(min, max));
    minimum = min;
    maximum = max;
    // This runs after setDocument so that the cast inside setMaxAfterDecimal finds a
    // DoubleDocument.
    setMaxAfterDecimal(maxAfterDecimal);
    setText(s);
  }

  public void setMinimum(double minimum) {
    this.minimum = minimum;
    ensureValidValue();
    ((DoubleDocument)getDocument()).minimum = minimum;
    ((DoubleDocument)getDocument()).updateSign();
  }

  public void setMaximum(double maximum) {
    this.maximum = maximum;
    ((DoubleDocument)getDocument()).maximum = maximum;
    ensureValidValue();
    ((DoubleDocument)getDocument()).updateSign();
  }

  public void setMinimum(double minimum, boolean updateValue) {
    this.minimum = minimum;
    ((DoubleDocument)getDocument()).minimum = minimum;
    ((DoubleDocument)getDocument()).updateSign();
    if (updateValue) {
      ensureValidValue();
    }
  }

  public void setMaximum(double maximum, boolean updateValue) {
    this.maximum = maximum;
    ((DoubleDocument)getDocument()).maximum = maximum;
    ((DoubleDocument)getDocument()).updateSign();
    if (updateValue) {
      ensureValidValue();
    }
  }

  public void setMaxAfterDecimal(int maxAfterDecimal) {
    try {
      ((DoubleDocument)getDocument()).maxAfterDecimal = maxAfterDecimal;
      ensureValidValue();
    } catch (Exception e) {
    }
  }

  class DoubleDocument extends PlainDocument {

    double minimum;
    double maximum;
    boolean decimalAllowed;
    int sign;
    int maxAfterDecimal = Integer.MAX_VALUE;
    final int SIGN_POSITIVE = 1;
    final int SIGN_NEGATIVE = -1;
    final int SIGN_ZERO =  0;

    public DoubleDocument(double min, double max) {
      super();
      decimalAllowed = true;
      maximum = max;
      minimum = min;
      updateSign();
    }

    /**
     * Example: min 0, max 10 gives POSITIVE, where '-' is refused. Min -5, max -1 gives NEGATIVE,
     * where offset 0 takes only '-'. Min -5, max 5 gives ZERO, where either sign is allowed.
     */
    public void updateSign() {
      if (minimum >= 0) {
        sign = SIGN_POSITIVE;
      } else if (maximum < 0) {
        sign = SIGN_NEGATIVE;
      } else {
        sign = SIGN_ZERO;
      }
    }

    public void insertString(
        int offs,
        String str,
        AttributeSet a) throws BadLocationException {
      if (str == null)
        return;
      String s = getText(0, getLength());

      int firstDot = s.indexOf('.');
      if (firstDot == -1) {
        decimalAllowed = true;
      }
      char[] chars = str.toCharArray();
      char[] acceptedChars = new char[chars.length];
      int j = 0;
      // Every character is judged with the same offs, the start of the whole insertion. Example:
      // with text "1.2" and maxAfterDecimal 2, inserting "34" at offset 3 gives the candidate
      // "1.23", which is kept, and then "1.234", whose last digit is dropped, so only "3" is
      // inserted.
      for (int i = 0; i < acceptedChars.length; i++) {
        boolean acceptMore = acceptChar(chars[i], offs);
        if (acceptMore) {
          acceptedChars[j++] = chars[i];
          if (chars[i] != '.') {
            char[] toAdd = new char[j];
            for (int k = 0; k < j; k++) {
              toAdd[k] = acceptedChars[k];
            }
            String s1 = getText(0, offs);
            String s2 = getText(offs, getLength() - offs);
            String accept = s1 + String.copyValueOf(toAdd) +
              s2;
            int indexOfDot = accept.indexOf('.');
            if (indexOfDot != -1) {
              String afterDec = accept.substring(indexOfDot + 1);
              if (afterDec.length() > maxAfterDecimal) {
                acceptedChars[j - 1] = ' ';
                --j;
              }
            }
          }
        }
      }
      super.insertString(offs, new String(acceptedChars, 0, j), a);
    }

    private boolean acceptChar(char ch, int offset) throws BadLocationException {
      boolean acceptMore = false;
      if (getLength() == 0) {
        decimalAllowed = true;
      }
      // Under NEGATIVE, anything other than '-' returns false at once. Pasting "-5" at offset 0
      // therefore inserts only "-", because '5' is also judged at offset 0. Under ZERO, '-' is
      // accepted only when the text does not already start with '-'.
      if (offset == 0) {
        if (sign == SIGN_POSITIVE && ch == '-') {
          acceptMore = false;
        } else if (sign == SIGN_NEGATIVE && ch != '-') {
          return false;
        } else if (ch == '-' && !getText(0, getLength()).startsWith("-")) {
          acceptMore = true;
        }
      }
      if (Character.isDigit(ch) || (ch == ',')) {
        acceptMore = true;
      } else if (decimalAllowed && ch == '.') {
        decimalAllowed = false;
        acceptMore = true;
      }
      return acceptMore;
    }
  }
}
