package com.ralrotro.interactive.swing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Gives the tools their cursors by name, such as <code>"CreateNode.32x32"</code>. A named
 * cursor is made from the image <code>cursors/&lt;name&gt;.gif</code> beside this class, with
 * its hot spot in the middle; where there is no such image, or the platform makes no custom
 * cursors, the predefined cursor of the fallback type is given instead. Cursors are made once
 * and then shared.
 */
public class TSECursorManager {

    /**
     * The cursors made so far, by name.
     */
    static final Map cursors = new HashMap();

    /**
     * Returns the named cursor.
     *
     * @param name the name of the cursor
     * @param fallbackType the type of the predefined cursor to give when the named one cannot
     *                     be made, such as <code>Cursor.HAND_CURSOR</code>
     * @return the cursor
     */
    public static synchronized Cursor getCursor(String name, int fallbackType) {
        Cursor cursor = (Cursor) cursors.get(name);

        if (cursor == null) {
            URL url = TSECursorManager.class.getResource("cursors/" + name + ".gif");
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            if (url == null || toolkit.getBestCursorSize(32, 32).width == 0) {
                return Cursor.getPredefinedCursor(fallbackType);
            }
            Image image = new ImageIcon(url).getImage();
            Dimension size = toolkit.getBestCursorSize(image.getWidth(null), image.getHeight(null));
            cursor = toolkit.createCustomCursor(image, new Point(size.width / 2, size.height / 2), name);
            cursors.put(name, cursor);
        }
        return cursor;
    }
}
