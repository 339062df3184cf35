package com.ralrotro.graphicaldrawing.property;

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
}
