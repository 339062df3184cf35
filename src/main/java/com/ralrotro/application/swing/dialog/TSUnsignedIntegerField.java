/*
 * A text field for whole numbers from a minimum to a maximum, where the minimum is never below 0.
 * A BoundedDocument filters every insertion down to digits and commas that keep the text at or
 * below the maximum, so a minus sign never gets in; the lower bound is only checked afterwards.
 * ensureValidValue runs on focus loss, on Enter and inside every getText call. It accepts the text
 * if it parses within range, and otherwise restores the last accepted value held in defaultString.
 * setText clamps out-of-range input before showing it, and the Up and Down arrows step the value
 * by one through that same path.
 */
package com.ralrotro.application.swing.dialog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * An unsigned int field that prevents the user from entering negative values.
 */
public class TSUnsignedIntegerField
        extends JTextField
        implements FocusListener, KeyListener {

    /**
     * Last accepted text; ensureValidValue falls back to it when the current text is out of range
     * or does not parse.
     */
    protected String defaultString = "";
    protected boolean hasMin = false;
    protected int minimum;
    protected int maximum;
    /**
     * Optional parser, set through setText(String, NumberFormat); when it is null, parseValue uses
     * Integer.parseInt.
     */
    NumberFormat numberFormat;

    public TSUnsignedIntegerField(int columns, int maxDigits) {
        this(null, columns, maxDigits);
    }

    public TSUnsignedIntegerField(String value, int columns, int maxDigits) {
        super(value, columns);
        // The bound is 10^maxDigits - 1, so 3 digits gives 999. The document is installed before
        // setText runs, so the initial value is filtered by it too.
        setDocument(new BoundedDocument((int)Math.pow(10.0, maxDigits) - 1));
        maximum = (int)Math.pow(10.0, maxDigits) - 1;
        minimum = 0;
        setText(value);
        addKeyListener(this);
        addFocusListener(this);
    }

    public TSUnsignedIntegerField(int columns, int minimum, int maximum) {
        this(null, columns, minimum, maximum);
    }

    public TSUnsignedIntegerField(String value, int columns, int minimum, int maximum) {
        super(value, columns);
        setDocument(new BoundedDocument(maximum));

        // Only a positive minimum is stored. Otherwise minimum keeps its default of 0, which also
        // lets the document accept a leading zero.
        if (minimum > 0) {
            this.minimum = minimum;
        } else {
            hasMin = false;
        }

        this.maximum = maximum;
        setText(value);

        addKeyListener(this);
        addFocusListener(this);
    }


    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    /**
     * The current text is checked against the new bound at once, which can revert it to the last
     * accepted value.
     */
    public void setMinimum(int m) {
        minimum = m;
        ensureValidValue();
    }
    /**
     * With applyChanges false the shown text stays as it is until the next ensureValidValue, for
     * example on focus loss or in getText.
     */
    public void setMinimum(int m, boolean applyChanges) {
        minimum = m;
        if(applyChanges) {
              ensureValidValue();
        }
    }

    public void setMaximum(int m) {
        // The document keeps its own copy of the bound for filtering keystrokes, so both copies
        // are updated together.
        maximum = m;
        ((BoundedDocument)getDocument()).maxValue = m;
        ensureValidValue();
    }
    public void setMaximum(int m, boolean applyChanges) {
        maximum = m;
        ((BoundedDocument)getDocument()).maxValue = m;
        if(applyChanges) {
             ensureValidValue();
        }
    }

    public String getOldValue() {
        return defaultString;
    }
    public void setOldValue(String d) {
        defaultString = d;
    }
    /**
     * The format is stored for all later parsing. setText(String) passes null here and so clears
     * any format set before.
     */
    public void setText(String value, NumberFormat format) {
        numberFormat = format;

        if(isValidText(value)) {
            super.setText(value);
            setOldValue(value);
        }
        else {
            // Out-of-range or unparseable text is replaced by its clamped value, so "1500" with a
            // maximum of 999 shows "999". Null or empty text never reaches here, because
            // isValidText accepts it.
            String newVal = String.valueOf(clampedValue(value));
            super.setText(newVal);
            setOldValue(newVal);
        }

    }
    public void setText(String value) {
        setText(value, null);
    }

    /**
     * Text that does not parse counts as the minimum, so with bounds 0..999 the text "abc" gives
     * 0.
     */
    int clampedValue(String newValue) {
        int result;
        int v;
        try {
            v = parseValue(newValue);
        }
        catch(Exception e) {
            v = minimum;
        }
        if(v < minimum) {
            result = minimum;
        }
        else if(v > maximum) {
            result = maximum;
        }
        else {
            result = v;
        }
        return result;
    }

    public void focusGained(FocusEvent e) {
        //
        // no action needed
        //
    }

    public void focusLost(FocusEvent e) {
        ensureValidValue();
    }

    /**
     * keyPressed forwards here as well. Up and Down go through setText, so stepping past a bound
     * is clamped: Up at 999 with a maximum of 999 stays at 999. Parse failures, such as on empty
     * text, are swallowed and leave the text as it was.
     */
    public void keyTyped(KeyEvent e) {
        try {
            if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                ensureValidValue();
            }
            else if(e.getKeyCode() == KeyEvent.VK_UP) {
                setText(String.valueOf(parseValue(getText()) + 1));
                selectAll();
            }
            else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
                setText(String.valueOf(parseValue(getText()) - 1));
                selectAll();
            }
        }
        catch(Exception ex) {}
    }

    public void keyPressed(KeyEvent e) {
        keyTyped(e);
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Null or empty text counts as valid, so the field may be left blank. Any other text must
     * parse and lie within minimum..maximum inclusive.
     */
    boolean isValidText(String value) {
        int v = 0;

        if(value != null && !value.equals("")) {
            boolean isValid = true;
            try {
                v = parseValue(value);
            }
            catch(Exception e) {
                isValid = false;
            }
            if(isValid) {
                if(v < getMinimum() || v > getMaximum()) {
                    isValid = false;
                }
            }
            return isValid;
        }
        return true;
    }

    /**
     * The old value is restored through setText, which also clamps it if the bounds have changed
     * since it was accepted.
     */
    public void ensureValidValue() {

        String newValue = super.getText();
        String old = getOldValue();

        if(isValidText(newValue)) {
            setOldValue(newValue);
        }
        else {
            setText(old, numberFormat);
        }
    }

    /**
     * Because every read validates first, callers never get out-of-range text, but a read can
     * change what the field shows.
     */
    public String getText() {
        ensureValidValue();
        return super.getText();
    }


    private int parseValue(String v) throws Exception {
        if(numberFormat != null) {
            return numberFormat.parse(v).intValue();
        }
        else {
            return Integer.parseInt(v);
        }
    }
    /**
     * Lets the inner document parse with the field's current format.
     */
    static int parseFieldValue(TSUnsignedIntegerField field, String v) throws Exception {
        return field.parseValue(v);
    }

    /**
     * Only digits and commas are inserted. Each one is kept only if the current text with the
     * characters accepted so far inserted at the offset still parses to at most maxValue.
     */
    class BoundedDocument
            extends PlainDocument {

        int maxValue;

        public BoundedDocument(int maxValue) {
            this.maxValue = maxValue;
        }

        public void insertString(int offset,
                                 String s,
                                 AttributeSet attributeSet)
                throws BadLocationException {

            if(s == null) {
                return;
            }

            char[] chars = s.toCharArray();
            char[] finalChars = new char[chars.length];
            int numChars = 0;
            // Example: with a maximum of 999 and the text "12", inserting "34" at offset 2 first
            // tries "123", which is kept, then "1234", which is rejected, so only "3" is inserted.
            for(int i = 0; i < finalChars.length; i++) {
                if(Character.isDigit(chars[i]) || chars[i] == ',') {
                    char[] newChars = new char[numChars + 1];
                    for(int j = 0; j < numChars; j++) {
                        newChars[j] = finalChars[j];
                    }
                    newChars[numChars] = chars[i];
                    String newValue =
                            new StringBuffer().
                            append(getText(0, offset)).
                            append(String.copyValueOf(newChars)).
                            append(getText(offset, getLength() - offset)).
                            toString();
                    boolean isValid;
                    // A positive minimum rules out any text starting with 0; for example, with a
                    // minimum of 1, typing "0" into an empty field is rejected.
                    if(minimum > 0) {
                        isValid = !newValue.startsWith("0");
                    }
                    else {
                        isValid = true;
                    }
                    if(isValid) {
                        int v;
                        try {
                            v = parseFieldValue(TSUnsignedIntegerField.this, newValue);
                        }
                        catch(Exception e) {
                            // A parse failure counts as above the bound. Integer.parseInt rejects
                            // commas, so a comma can only be kept when a NumberFormat parses the
                            // result.
                            v = maxValue + 1;
                        }
                        if(v <= maxValue) {
                            finalChars[numChars++] = chars[i];
                        }
                    }
                }
            }
            // The accepted characters are inserted in their original order. Removals do not pass
            // through this filter.
            super.insertString(offset, new String(finalChars, 0, numChars), attributeSet);
        }
    }
}
