package com.ralrotro.graphicaldrawing.awt;

import java.awt.Font;
import java.io.Serializable;

/**
 * A font of the drawing. Two fonts are equal when their AWT fonts are equal.
 */
public class TSEFont implements Serializable {

    private final Font font;

    /**
     * Creates a font from an AWT font.
     *
     * @param font the AWT font; not null
     */
    public TSEFont(Font font) {
        this.font = font;
    }

    /**
     * Returns the AWT font.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Returns true if the given object is a TSEFont with an equal AWT font.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TSEFont)) {
            return false;
        }
        return font.equals(((TSEFont) object).font);
    }

    /**
     * Returns a hash code of the AWT font.
     */
    @Override
    public int hashCode() {
        return font.hashCode();
    }
}
