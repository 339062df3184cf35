package com.ralrotro.graphicaldrawing.awt;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A colour of the drawing. Two colours are equal when their AWT colours, alpha included, are
 * equal.
 */
public class TSEColor implements Serializable {

    /**
     * White.
     */
    public static final TSEColor white = new TSEColor(Color.white);

    /**
     * Black.
     */
    public static final TSEColor black = new TSEColor(Color.black);

    private final Color color;

    /**
     * Creates a colour from an AWT colour.
     *
     * @param color the AWT colour; not null
     */
    public TSEColor(Color color) {
        this.color = color;
    }

    /**
     * Creates a colour from a name: the name of one of the public static colour constants of
     * {@link Color} in any case (for example "red", "lightGray" or "LIGHT_GRAY"), or else a
     * number that {@link Color#decode(String)} accepts (for example "#FF8800" or "0xFF8800").
     *
     * @param name the colour name or number
     * @throws IllegalArgumentException if the string is neither a colour constant name nor a
     *         number that {@link Color#decode(String)} accepts
     */
    public TSEColor(String name) {
        this.color = parse(name);
    }

    private static Color parse(String name) {
        for (Field field : Color.class.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && field.getType() == Color.class
                    && field.getName().equalsIgnoreCase(name)) {
                try {
                    return (Color) field.get(null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot read Color." + field.getName(), e);
                }
            }
        }
        try {
            return Color.decode(name);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a colour: \"" + name + "\"", e);
        }
    }

    /**
     * Returns the AWT colour.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Returns true if the given object is a TSEColor with an equal AWT colour.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TSEColor)) {
            return false;
        }
        return color.equals(((TSEColor) object).color);
    }

    /**
     * Returns a hash code of the AWT colour.
     */
    @Override
    public int hashCode() {
        return color.hashCode();
    }
}
