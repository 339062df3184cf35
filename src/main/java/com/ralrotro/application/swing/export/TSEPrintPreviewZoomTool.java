package com.ralrotro.application.swing.export;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Zooms the print preview with the mouse: a click on the pages zooms in, a click with Shift held
 * zooms out, each to the next zoom preset of the window.
 */
public class TSEPrintPreviewZoomTool extends MouseAdapter {

    TSEPrintPreviewWindow window;

    /**
     * Creates the zoom tool of a print preview window and listens to its pages.
     *
     * @param window the print preview window to zoom
     */
    public TSEPrintPreviewZoomTool(TSEPrintPreviewWindow window) {
        this.window = window;
        registerListeners();
    }

    /**
     * Listens to the clicks on the page container of the window and on its pages. It is called
     * again after the container is replaced; a component already listened to is left as it is.
     */
    public void registerListeners() {
        JPanel container = this.window.getPreviewPane().getPreviewContainer();
        register(container);
        Component[] pages = container.getComponents();

        for (int i = 0; i < pages.length; i++) {
            register(pages[i]);
        }
    }

    /**
     * Adds this tool as a mouse listener of the component unless it is one already.
     */
    void register(Component component) {
        if (!Arrays.asList(component.getMouseListeners()).contains(this)) {
            component.addMouseListener(this);
        }
    }

    /**
     * Zooms out on a click with Shift held, and in on any other click.
     *
     * @param event the click
     */
    public void mouseClicked(MouseEvent event) {
        if (event.isShiftDown()) {
            this.window.onZoomOut();
        } else {
            this.window.onZoomIn();
        }
    }
}
