/*
 * Shows a canvas in a real frame and checks it by painting its inner canvas into an image. Fitting
 * must bring the whole graph into view, and fitting to a rectangle half the size must double the
 * zoom around the same centre. Redrawing only the invalidated regions must give the same pixels as
 * a full redraw. All canvas work runs on the Swing event thread, and the frame is disposed even
 * when a check fails.
 */
package com.ralrotro.canvas.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SwingCanvasTest {

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    /**
     * The nodes sit far apart, so the fitted view has to span about 1500 by 1300 world units
     * between their centres.
     */
    TSENode red = node(1000, 1000, Color.red);
    TSENode blue = node(-500, -300, Color.blue);
    TSBaseSwingCanvas canvas;

    TSENode node(double x, double y, Color fill) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        ((TSERectangularUI) node.getUI()).setFillColor(new TSEColor(fill));
        return node;
    }

    /**
     * Uses the canvas's current transform, so a point is read where the latest fit or zoom has put
     * it.
     */
    Color at(BufferedImage image, TSConstPoint point) {
        TSTransform transform = canvas.getTransform();
        return new Color(image.getRGB(transform.xToDevice(point.getX()), transform.yToDevice(point.getY())));
    }

    /**
     * Paints the inner canvas off screen at its current size, so image pixels match the canvas's
     * device coordinates.
     */
    BufferedImage screen() {
        TSEInnerCanvas inner = canvas.getInnerCanvas();
        BufferedImage image = new BufferedImage(inner.getWidth(), inner.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        inner.paint(graphics);
        graphics.dispose();
        return image;
    }

    @Test
    void showsTheDrawingFittedZoomedAndRedrawnWhereInvalid() throws Exception {
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            canvas = new TSBaseSwingCanvas(manager, true);
            frame.add(canvas);
            frame.pack();
            frame.setVisible(true);
        });

        try {
            SwingUtilities.invokeAndWait(() -> {
                canvas.fitInCanvas(true);
                TSConstRect world = canvas.getTransform().getWorldBounds();
                assertTrue(world.contains(graph.getLocalBounds()), world + " shows " + graph.getLocalBounds());
                BufferedImage image = screen();
                assertEquals(Color.red, at(image, red.getCenter()));
                assertEquals(Color.blue, at(image, blue.getCenter()));

                double zoom = canvas.getZoomLevel();
                // The rectangle is the middle half of the view in each direction, e.g. a view 1600
                // wide gives a rectangle 800 wide, so the zoom must double and the centre must
                // stay in place.
                canvas.fitRectInCanvas(new TSConstRect(world.getLeft() + world.getWidth() / 4,
                        world.getBottom() + world.getHeight() / 4, world.getRight() - world.getWidth() / 4,
                        world.getTop() - world.getHeight() / 4), true);
                assertEquals(2 * zoom, canvas.getZoomLevel(), 1e-9);
                TSConstRect zoomed = canvas.getTransform().getWorldBounds();
                assertEquals(world.getWidth() / 2, zoomed.getWidth(), 1);
                assertEquals(world.getCenterX(), zoomed.getCenterX(), 1);

                // Only the regions marked invalid are drawn again, as a full redraw draws them.
                ((TSEGraphUI) graph.getUI()).setBackgroundColor(new TSEColor(Color.gray));
                // Refitting after the zoom puts both the old and the new place of red on screen.
                canvas.fitInCanvas(true);
                TSConstPoint old = red.getCenter();
                // The old area is invalidated before the move and the new area after it, so both
                // get repainted.
                canvas.addInvalidRegion(red);
                red.setLocalCenter(900, 900);
                canvas.addInvalidRegion(red);
                // Until the update runs, the screen still shows red at its old place.
                assertEquals(Color.red, at(screen(), old));
                canvas.updateInvalidRegion(true);
                image = screen();
                assertEquals(Color.red, at(image, red.getCenter()));
                // The old place now shows the gray background set above.
                assertEquals(Color.gray, at(image, old));
                canvas.drawGraph();
                BufferedImage full = screen();
                // Pixel-by-pixel comparison with the full redraw.
                for (int x = 0; x < full.getWidth(); x++) {
                    for (int y = 0; y < full.getHeight(); y++) {
                        assertEquals(full.getRGB(x, y), image.getRGB(x, y), x + ", " + y);
                    }
                }
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
