package com.ralrotro.canvas.swing;

import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The component of a Swing canvas that the graph is drawn on. It paints the canvas's image of the
 * graph and what the canvas draws over it, tells the canvas when its size changes, and asks the
 * canvas for its tooltips.
 */
public class TSEInnerCanvas extends JComponent {

    /**
     * The canvas this component draws for.
     */
    TSBaseSwingCanvas canvas;

    /**
     * Creates the inner component of the given canvas.
     *
     * @param canvas the canvas to draw for
     */
    public TSEInnerCanvas(TSBaseSwingCanvas canvas) {
        this.canvas = canvas;
        setPreferredSize(new Dimension(400, 300));
        setOpaque(true);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                TSEInnerCanvas.this.canvas.innerCanvasResized(getWidth(), getHeight());
            }
        });
    }

    /**
     * Paints the image of the graph and what the canvas draws over it.
     */
    protected void paintComponent(Graphics graphics) {
        canvas.postRendering(new TSEGraphics((Graphics2D) graphics, canvas.getTransform()));
    }

    /**
     * Returns the tooltip of the canvas at the event.
     */
    public String getToolTipText(MouseEvent event) {
        return canvas.getToolTipText(event);
    }

    /**
     * Returns where the canvas places its tooltip for the event.
     */
    public Point getToolTipLocation(MouseEvent event) {
        return canvas.getToolTipLocation(event);
    }
}
