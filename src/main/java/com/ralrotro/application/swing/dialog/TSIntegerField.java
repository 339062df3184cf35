/*
 * Holds a signed integer by replacing the document of TSUnsignedIntegerField with an
 * IntegerDocument. IntegerDocument admits digits and commas, and admits '-' at offset 0 depending
 * on the sign mode taken from the bounds. The field keeps its minimum and maximum and copies them
 * into the document. Checking the whole value is left to the inherited ensureValidValue.
 */
package com.ralrotro.application.swing.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSIntegerField extends TSUnsignedIntegerField {

  public TSIntegerField(int columns, int min, int max) {
    this(null, columns, min, max);
  }

  /**
   * The document is replaced after the superclass constructor, so the bounds and setText(s) are
   * applied again to the new document.
   */
  public TSIntegerField(String s, int columns, int min, int max) {
    super(s, columns, min, max);
    setDocument(new IntegerDocument(min, max));
    hasMin = true;
    minimum = min;
    maximum = max;
    setText(s);
  }

  /**
   * The field's bound changes before ensureValidValue, so the current text is checked against the
   * new minimum. The document's sign mode follows afterwards.
   */
  public void setMinimum(int minimum) {
    this.minimum = minimum;
    ensureValidValue();
    ((IntegerDocument)getDocument()).minimum = minimum;
    ((IntegerDocument)getDocument()).updateSign();
  }

  public void setMaximum(int maximum) {
    this.maximum = maximum;
    ((IntegerDocument)getDocument()).maximum = maximum;
    ensureValidValue();
    ((IntegerDocument)getDocument()).updateSign();
  }

  /**
   * When applyChanges is false, text outside the new range stays until ensureValidValue is next
   * called.
   */
  public void setMinimum(int minimum, boolean applyChanges) {
    this.minimum = minimum;
    ((IntegerDocument)getDocument()).minimum = minimum;
    ((IntegerDocument)getDocument()).updateSign();
    if (applyChanges) {
      ensureValidValue();
    }
  }

  public void setMaximum(int maximum, boolean applyChanges) {
    this.maximum = maximum;
    ((IntegerDocument)getDocument()).maximum = maximum;
    ((IntegerDocument)getDocument()).updateSign();
    if (applyChanges) {
      ensureValidValue();
    }
  }

  class IntegerDocument extends PlainDocument {

    int maximum;
    int minimum;
    int sign;
    final int SIGN_POSITIVE = 1;
    final int SIGN_NEGATIVE = -1;
    final int SIGN_ZERO =  0;

    public IntegerDocument(int minimum, int maximum) {
      super();
      this.minimum = minimum;
      this.maximum = maximum;
      updateSign();
    }

    /**
     * Example: min -10, max -1 gives NEGATIVE, so the text must begin with '-'. Min 0 or more
     * gives POSITIVE.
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

    /**
     * Each character is judged alone against the insertion offset, with no candidate-text or range
     * check.
     */
    public void insertString(
        int offs,
        String str,
        AttributeSet a) throws BadLocationException {
      if (str == null)
        return;
      char[] chars = str.toCharArray();
      char[] acceptedChars = new char[chars.length];
      int j = 0;
      for (int i = 0; i < acceptedChars.length; i++) {
        boolean acceptMore = acceptChar(chars[i], offs);
        if (acceptMore) {
          acceptedChars[j++] = chars[i];
        }
      }
      super.insertString(offs, new String(acceptedChars, 0, j), a);
    }

    /**
     * Unlike DoubleDocument, the existing text is not consulted for '-'. Example: under NEGATIVE,
     * pasting "-12" at offset 0 inserts only "-", because '1' and '2' are also judged at offset 0.
     */
    private boolean acceptChar(char ch, int offset) {
      boolean acceptMore = false;
      if (offset == 0) {
        if (sign == SIGN_POSITIVE && ch == '-') {
          acceptMore = false;
        } else if (sign == SIGN_NEGATIVE && ch != '-') {
          return false;
        } else if (ch == '-') {
          acceptMore = true;
        }
      }
      if (Character.isDigit(ch) || (ch == ',')) {
        acceptMore = true;
      }
      return acceptMore;
    }
  }
}
