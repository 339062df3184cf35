package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * A number property with the range its value may take.
 */
public class TSENumericInspectorProperty extends TSEInspectorProperty {

    Number lowerBound;

    Number upperBound;

    /**
     * Creates a number property.
     *
     * @param value the value
     * @param lowerBound the least value allowed
     * @param upperBound the greatest value allowed
     */
    public TSENumericInspectorProperty(Double value, Double lowerBound, Double upperBound) {
        super(value);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Returns the least value allowed.
     */
    public Number getLowerBound() {
        return lowerBound;
    }

    /**
     * Returns the greatest value allowed.
     */
    public Number getUpperBound() {
        return upperBound;
    }

    /**
     * Returns true if the given value is a number, or a text that reads as one, within the
     * bounds; a missing bound does not limit the value.
     *
     * @param value the value entered
     */
    public boolean validateValue(Object value) {
        double number;
        if (value instanceof Number) {
            number = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                number = Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
        return !Double.isNaN(number)
                && (lowerBound == null || number >= lowerBound.doubleValue())
                && (upperBound == null || number <= upperBound.doubleValue());
    }

    /**
     * Returns the message that asks for a number within the bounds.
     *
     * @param parent the component over which the message is shown
     */
    public String onInvalidValue(Component parent) {
        return MessageFormat.format(
                TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Number_Out_Of_Range"),
                (lowerBound == null) ? Double.NEGATIVE_INFINITY : lowerBound.doubleValue(),
                (upperBound == null) ? Double.POSITIVE_INFINITY : upperBound.doubleValue());
    }
}
