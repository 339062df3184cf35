package com.ralrotro.canvas.multipage;

import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPagePreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;

import java.awt.Graphics2D;

/**
 * Splits the drawing of a graph manager into pages for printing and its preview. The bounds of
 * the main display graph are cut into pages of the page size, row by row from the top-left page,
 * at a print scale of one point per world unit. The page size comes from the page preferences,
 * with width and height swapped in landscape.
 */
public class TSEExportData {

    private TSEGraphManager graphManager;
    private TSPrinterCanvasPreferenceTailor preferenceTailor;
    private TSGrid grid;

    /**
     * The scale at which pages are drawn; 1.0 draws a point of the page as one device pixel.
     */
    private double scale = 1.0;

    /**
     * Creates the export data of a graph manager.
     *
     * @param graphManager the graph manager whose main display graph is exported
     * @param preferenceTailor the tailor of the preferences the pages are drawn and sized with
     */
    public TSEExportData(TSEGraphManager graphManager, TSPrinterCanvasPreferenceTailor preferenceTailor) {
        this.graphManager = graphManager;
        this.preferenceTailor = preferenceTailor;
    }

    /**
     * Sets the grid drawn on the pages.
     *
     * @param grid the grid, or null for none
     */
    public void setGrid(TSGrid grid) {
        this.grid = grid;
    }

    /**
     * Sets the scale at which pages are drawn, 1.0 being 100 %.
     *
     * @param scale the device pixels in a point of the page
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Returns the number of page columns the graph takes; 0 when the graph has no nodes.
     */
    public int getActualPageColumns() {
        if (getGraph().numberOfNodes() == 0) {
            return 0;
        }

        return (int) Math.ceil(getGraph().getLocalBounds().getWidth() / getPageWidth());
    }

    /**
     * Returns the number of page rows the graph takes; 0 when the graph has no nodes.
     */
    public int getActualPageRows() {
        if (getGraph().numberOfNodes() == 0) {
            return 0;
        }

        return (int) Math.ceil(getGraph().getLocalBounds().getHeight() / getPageHeight());
    }

    /**
     * Draws one page at the current scale, its top-left corner at the origin of the graphics.
     * Pages are counted row by row: page <code>pageIndex</code> is in column
     * <code>pageIndex % columns</code> and row <code>pageIndex / columns</code>. A graph without
     * nodes has no page, and nothing is drawn.
     *
     * @param graphics the graphics to draw on
     * @param pageIndex the index of the page
     */
    public void renderGraphics(Graphics2D graphics, int pageIndex) {
        int columns = getActualPageColumns();

        if (columns == 0) {
            return;
        }

        double pageWidth = getPageWidth();
        double pageHeight = getPageHeight();
        TSConstRect bounds = getGraph().getLocalBounds();
        // World y grows upward, so rows go down from the top of the graph.
        double left = bounds.getLeft() + (pageIndex % columns) * pageWidth;
        double top = bounds.getTop() - (pageIndex / columns) * pageHeight;
        TSConstRect page = new TSConstRect(left, top - pageHeight, left + pageWidth, top);

        int deviceWidth = (int) Math.ceil(pageWidth * scale);
        int deviceHeight = (int) Math.ceil(pageHeight * scale);
        TSTransform transform = new TSTransform(0, 0, deviceWidth, deviceHeight);
        // The center is chosen so that device (0, 0) shows the page's top-left corner exactly.
        transform.setScale(scale, left + deviceWidth / (2 * scale), top - deviceHeight / (2 * scale));

        Graphics2D pageGraphics = (Graphics2D) graphics.create();
        TSRenderingManager manager = new TSRenderingManager(graphManager,
            new AwtRenderingContext(new TSEGraphics(pageGraphics, transform)));
        manager.setTransform(transform);
        manager.setPreferenceData(preferenceTailor.getPreferenceData());
        manager.setGrid(grid);
        manager.setClipBounds(page);
        manager.draw();
        pageGraphics.dispose();
    }

    /**
     * Returns the main display graph, the graph exported.
     */
    TSEGraph getGraph() {
        return (TSEGraph) graphManager.getMainDisplayGraph();
    }

    /**
     * Returns the width of a page in points, in the page orientation.
     */
    double getPageWidth() {
        TSPagePreferenceTailor pageTailor = new TSPagePreferenceTailor(preferenceTailor.getPreferenceData());
        return pageTailor.isOrientationPortrait() ? pageTailor.getWidth() : pageTailor.getHeight();
    }

    /**
     * Returns the height of a page in points, in the page orientation.
     */
    double getPageHeight() {
        TSPagePreferenceTailor pageTailor = new TSPagePreferenceTailor(preferenceTailor.getPreferenceData());
        return pageTailor.isOrientationPortrait() ? pageTailor.getHeight() : pageTailor.getWidth();
    }
}
