/*
 * Holds a non-negative double in a text field using two layers of checks. UnsignedDoubleDocument
 * filters each insertion: digits, 'e' and one dot pass, and a character is dropped if the
 * candidate text stops parsing, exceeds maxAfterDecimal digits after the dot, or goes above the
 * maximum. The field checks the whole text against minimum and maximum on focus loss, on Enter,
 * and on every getText. An invalid value is replaced by oldValue, the last accepted text, and
 * setText clamps bad input into the range.
 */
package com.ralrotro.application.swing.dialog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSUnsignedDoubleField
    extends JTextField
    implements FocusListener, KeyListener {
  String oldValue = "";
  double minimum;
  double maximum;
  /**
   * setText stores this on every call, and plain setText(s) resets it to null. Null means values
   * are parsed with Double.parseDouble.
   */
  DecimalFormat format;

  public TSUnsignedDoubleField(int columns) {
    this(null, columns);
  }

  public TSUnsignedDoubleField(String s, int columns) {
    super(columns);
    setDocument(new UnsignedDoubleDocument(Double.POSITIVE_INFINITY));
    minimum = 0;
    maximum = Double.POSITIVE_INFINITY;
    setText(s);
    addKeyListener(this);
    addFocusListener(this);
  }

  public TSUnsignedDoubleField(int columns, double min, double max) {
    this(null, columns, min, max);
  }

  public TSUnsignedDoubleField(String s, int columns, double min, double max) {
    this(s, columns, min, max, Integer.MAX_VALUE);
  }

  public TSUnsignedDoubleField(String s, int columns, double min, double max,
      int maxAfterDecimal) {
    super(columns);
    setDocument(new UnsignedDoubleDocument(max));
    // A negative min is clamped to 0 here. setText runs before the digit limit is stored, so the
    // limit applies only to later insertions.
    if (min >= 0) {
      minimum = min;
    } else {
      minimum = 0.0;
    }
    maximum = max;
    setText(s);
    setMaxAfterDecimal(maxAfterDecimal);
    addKeyListener(this);
    addFocusListener(this);
  }

  public double getMaximum() {
    return maximum;
  }

  public double getMinimum() {
    return minimum;
  }

  public void setMaximum(double maximum) {
    this.maximum = maximum;
    ((UnsignedDoubleDocument)getDocument()).maximum = maximum;
    ensureValidValue();
  }

  public void setMaximum(double maximum, boolean updateValue) {
    this.maximum = maximum;
    ((UnsignedDoubleDocument)getDocument()).maximum = maximum;
    if (updateValue) {
      ensureValidValue();
    }
  }

  public void setMaxAfterDecimal(int maxAfterDecimal) {
    ((UnsignedDoubleDocument)getDocument()).maxAfterDecimal = maxAfterDecimal;
    ensureValidValue();
  }

  public void setMinimum(double minimum) {
    this.minimum = minimum;
    ensureValidValue();
  }

  public void setMinimum(double minimum, boolean updateValue) {
    this.minimum = minimum;
    if (updateValue) {
      ensureValidValue();
    }
  }

  public String getOldValue() {
    return oldValue;
  }

  public void setOldValue(String s) {
    oldValue = s;
  }

  public void setText(String s) {
    setText(s, null);
  }


  public void setText(String s, DecimalFormat decimalformat) {
    format = decimalformat;
    if (isValidValue(s)) {
      super.setText(s);
      setOldValue(s);
    } else {
      // Example: with the range [0, 10], setText("-3") shows "0.0" and setText("50") shows "10.0".
      // Unparseable text falls back to the minimum.
      String s1 = String.valueOf(clampValue(s));
      super.setText(s1);
      setOldValue(s1);
    }
  }

  double clampValue(String s) {
    double d = 0;
    try {
      d = Double.valueOf(s).doubleValue();
    } catch (Exception exception) {
      d = minimum;
    }

    if (d < minimum) {
      d = minimum;
    } else if (d > maximum) {
      d = maximum;
    }

    return d;
  }

  public void focusGained(FocusEvent focusevent) {
  }

  public void focusLost(FocusEvent focusevent) {
    ensureValidValue();
  }

  public void keyTyped(KeyEvent keyevent) {
    // Key-typed events carry VK_UNDEFINED as their key code, so Enter reaches this check through
    // keyPressed forwarding here.
    if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
      ensureValidValue();
    }
  }

  public void keyPressed(KeyEvent keyevent) {
    keyTyped(keyevent);
  }

  public void keyReleased(KeyEvent keyevent) {
  }

  boolean isValidValue(String s) {
    // Empty or null text counts as valid, so the field may be left blank. DecimalFormat.parse can
    // stop before the end of the string, so with a format set, "12abc" is read as 12.
    if (s == null || s.equals("")) {
      return true;
    }
    double d = 0.0;
    boolean parsedValue = true;
    try {
      if (format == null) {
        d = Double.parseDouble(s);
      } else {
        Number number = format.parse(s);
        d = number.doubleValue();
      }
    } catch (Exception exception) {
      parsedValue = false;
    }
    if (parsedValue && (d < getMinimum() || d > getMaximum())) {
      parsedValue = false;
    }

    return parsedValue;
  }

  public void ensureValidValue() {
    // super.getText is used because the overridden getText calls this method and would recurse.
    String value = super.getText();

    String oldValue = getOldValue();
    if (isValidValue(value)) {
      setOldValue(value);
    } else {
      // When a bound has moved, oldValue itself may now be out of range, and setText clamps it.
      // Example: with text "5" and setMaximum(3), the text becomes "3.0".
      setText(oldValue, format);
    }
  }

  public String getText() {
    // Reading can change the shown text, since validation runs first.
    ensureValidValue();
    return super.getText();
  }

  class UnsignedDoubleDocument extends PlainDocument {
    double maximum;
    boolean decimalAllowed;
    int maxAfterDecimal = Integer.MAX_VALUE;

    public UnsignedDoubleDocument(double max) {
      super();
      decimalAllowed = true;
      maximum = max;
    }

    public void insertString(int offs, String str, AttributeSet a) throws
        BadLocationException {
      if (str == null) {
        return;
      }
      char[] chars = str.toCharArray();
      char[] acceptedChars = new char[chars.length];
      int j = 0;
      for (int i = 0; i < acceptedChars.length; i++) {
        // A dot skips the candidate check below, but every other accepted character is tested on
        // the text it would produce. Example: with maximum 100, typing '3' after "12" gives 123,
        // which is above 100, so '3' is dropped. A comma passes acceptChar but makes
        // Double.valueOf fail on the candidate, so it is dropped too.
        boolean acceptMore = acceptChar(chars[i]);
        if (acceptMore) {
          acceptedChars[j++] = chars[i];
          if (chars[i] != '.') {
            char[] toAdd = new char[j];
            for (int k = 0; k < j; k++) {
              toAdd[k] = acceptedChars[k];
            }
            // The check places the new characters at offs, where they are inserted.
            String accept = getText(0, offs) +
                String.copyValueOf(toAdd) + getText(offs, getLength() - offs);
            double dnum = 0;
            boolean isValid = true;
            int indexOfDot = accept.indexOf('.');
            if (indexOfDot != -1) {
              String afterDec = accept.substring(indexOfDot + 1);
              if (afterDec.length() > maxAfterDecimal) {
                isValid = false;
              }
            }
            String parseAble = accept;
            // "1e" is parsed as "1e0" so that an exponent can be typed, while "1e5" is checked as
            // 100000 against the maximum.
            if (accept.endsWith("e")) {
              parseAble = accept + "0";
            }
            try {
              dnum = Double.valueOf(parseAble).doubleValue();
            } catch (Exception exception) {
              isValid = false;
            }

            if (!isValid || dnum > maximum) {
              acceptedChars[j - 1] = ' ';
              --j;
            }
          }
        }
      }
      super.insertString(offs, new String(acceptedChars, 0, j), a);
    }

    private boolean acceptChar(char ch) {
      boolean acceptMore = false;
      // decimalAllowed is re-enabled only when the document is empty, so after one dot has been
      // accepted, another is refused until the text is cleared.
      if (getLength() == 0) {
        decimalAllowed = true;
      }
      if (Character.isDigit(ch) || (ch == ',')) {
        acceptMore = true;
      } else if (ch == 'e') {
        acceptMore = true;
      } else if (decimalAllowed && ch == '.') {
        decimalAllowed = false;
        acceptMore = true;
      }
      return acceptMore;
    }
  }
}
