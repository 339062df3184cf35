package com.ralrotro.graphicaldrawing.ui;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.ViewBox;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.net.URL;

/**
 * The UI of a node that shows an SVG drawing, named by its image, fitted into its box; the
 * drawing is read and rendered by the JSVG library.
 */
public class TSESVGImageNodeUI extends TSEImageNodeUI {

    transient SVGDocument document;

    transient String documentName;

    /**
     * Renders the SVG drawing the image names into the given device box, if it can be read.
     */
    void drawImage(TSEGraphics graphics, Rectangle box) {
        if (!getImage().getName().equals(documentName)) {
            URL url = TSEImage.locate(getImage().getName());
            document = (url == null) ? null : new SVGLoader().load(url);
            documentName = getImage().getName();
        }

        if (document != null) {
            Graphics2D svgGraphics = (Graphics2D) graphics.create();
            document.render(null, svgGraphics, new ViewBox(box.x, box.y, box.width, box.height));
            svgGraphics.dispose();
        }
    }
}
