/*
 * Drives the numeric text fields through small helpers that type, replace, lose focus and press
 * Enter without showing a window. The tests check clamping on setText, refusal of keystrokes that
 * would leave the range, reverting to the last valid value, decimal limits, and when a minus sign
 * is allowed. The shown helper reads the document directly, while getText applies the field's
 * validation, and the tests compare both.
 */
package com.ralrotro.application.swing.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class NumberFieldsTest {

    /** Types at the end of the field, as the keyboard does. */
    static void type(JTextField field, String text) {
        field.setCaretPosition(field.getDocument().getLength());
        field.replaceSelection(text);
    }

    /** The text on display, read without the validation that getText does. */
    static String shown(JTextField field) throws BadLocationException {
        return field.getDocument().getText(0, field.getDocument().getLength());
    }

    /**
     * Selects all and replaces it, so the field sees a single replacement of its whole text.
     */
    static void retype(JTextField field, String text) {
        field.selectAll();
        field.replaceSelection(text);
    }

    /**
     * Calls each focus listener's focusLost directly, so validation on focus loss runs with no
     * real focus change or visible window.
     */
    static void loseFocus(JTextField field) {
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    /**
     * Hands each key listener a VK_ENTER press directly, the same way focus loss is simulated
     * above.
     */
    static void pressEnter(JTextField field) {
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_ENTER, '\n'));
        }
    }

    @Test
    void unsignedIntegerFieldKeepsRangeAndRevertsToLastValidValue() throws Exception {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField("7", 5, 5, 99);
        assertEquals("7", shown(field));

        // The second "9" is refused: "799" would exceed the maximum of 99, so the field stays
        // "79".
        type(field, "9");
        type(field, "9");
        assertEquals("79", shown(field));

        // setText clamps: 150 becomes the maximum 99, and text that is not a number falls back to
        // 5.
        field.setText("150");
        assertEquals("99", shown(field));
        field.setText("abc");
        assertEquals("5", shown(field));

        // "3" is below the minimum of 5, so losing focus restores the last valid value "5".
        retype(field, "3");
        loseFocus(field);
        assertEquals("5", shown(field));
        // Enter accepts "42" as the new valid value. The later "2" is below the minimum, so Enter
        // reverts it to 42.
        retype(field, "42");
        pressEnter(field);
        retype(field, "2");
        pressEnter(field);
        assertEquals("42", shown(field));
        // The display keeps "1", but getText validates and returns the last valid "42".
        retype(field, "1");
        assertEquals("42", field.getText());

        // The three-argument constructor keeps "12" unchanged.
        assertEquals("12", new TSUnsignedIntegerField("12", 5, 3).getText());
    }

    @Test
    void integerFieldAcceptsMinusOnlyWhereTheRangeAllowsIt() throws Exception {
        // The range -10 to 10 allows a minus sign. setText("-20") clamps to the minimum -10.
        TSIntegerField signed = new TSIntegerField("-5", 5, -10, 10);
        assertEquals("-5", shown(signed));
        signed.setText("-20");
        assertEquals("-10", shown(signed));

        TSIntegerField positive = new TSIntegerField("3", 5, 0, 10);
        // With true, the new maximum is applied to the current value at once, so 3 becomes 2.
        positive.setMaximum(2, true);
        assertEquals("2", shown(positive));
        // A lone "-" is refused while the minimum is 0. The selected text was already replaced, so
        // the field ends empty.
        retype(positive, "-");
        assertEquals("", shown(positive));
        // With false, the current text is left alone. Once the minimum is negative, typing "-4" is
        // accepted.
        positive.setMinimum(-10, false);
        type(positive, "-4");
        assertEquals("-4", positive.getText());
    }

    @Test
    void unsignedDoubleFieldRefusesTypingPastMaximumAndDecimals() throws Exception {
        TSUnsignedDoubleField field = new TSUnsignedDoubleField("5", 5, 0, 10);
        assertEquals("5", shown(field));
        // "51" would exceed the maximum of 10, so the typed "1" is refused.
        type(field, "1");
        assertEquals("5", shown(field));
        // The clamped value is written back as a double, so "15" shows as "10.0".
        field.setText("15");
        assertEquals("10.0", shown(field));
        // After the minimum rises to 2, a retyped "1" is too small, and focus loss restores
        // "10.0".
        field.setMinimum(2);
        retype(field, "1");
        loseFocus(field);
        assertEquals("10.0", shown(field));

        TSUnsignedDoubleField decimals = new TSUnsignedDoubleField("1", 5, 0, 10, 2);
        // With two decimals allowed, inserting ".253" leaves "1.25": the third decimal digit is
        // not kept.
        type(decimals, ".253");
        assertEquals("1.25", shown(decimals));
        retype(decimals, "");
        type(decimals, "-");
        assertEquals("", shown(decimals));
    }

    @Test
    void doubleFieldKeepsSignedTextAndTakesNewBounds() throws Exception {
        // This field allows one decimal, so appending "5" to "-2.5" would make a second decimal
        // and is refused.
        TSDoubleField field = new TSDoubleField("-2.5", 6, -10, 10, 1);
        assertEquals("-2.5", shown(field));
        type(field, "5");
        assertEquals("-2.5", shown(field));

        // The current -2.5 is already within a maximum of 5, so nothing changes. Raising the
        // minimum to 0 with true lifts it to "0.0".
        field.setMaximum(5, true);
        assertEquals("-2.5", shown(field));
        field.setMinimum(0, true);
        assertEquals("0.0", shown(field));

        TSDoubleField positive = new TSDoubleField("4", 6, 0, 10);
        retype(positive, "-");
        assertEquals("", shown(positive));
        positive.setMinimum(-10, false);
        type(positive, "-1");
        assertEquals("-1", positive.getText());
        // The two-argument constructor keeps "7.5" as given.
        assertEquals("7.5", new TSDoubleField("7.5", 6).getText());
    }
}
