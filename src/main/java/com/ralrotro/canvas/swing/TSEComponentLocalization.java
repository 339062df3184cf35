package com.ralrotro.canvas.swing;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

/**
 * Lays out components in the direction of the default locale: left to right, or right to left.
 */
public class TSEComponentLocalization {

    /**
     * Returns the orientation of the default locale.
     */
    public static ComponentOrientation getComponentOrientation() {
        return ComponentOrientation.getOrientation(Locale.getDefault());
    }

    /**
     * Gives a component and the components in it the orientation of the default locale.
     *
     * @param component the component to orient
     */
    public static void setComponentOrientation(Component component) {
        component.applyComponentOrientation(getComponentOrientation());
    }
}
