package com.ralrotro.canvas.printer;

import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.page.TSPagePreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints the main display graph of a graph manager on pages of the page size, one point of the
 * page per world unit, through the Java print system.
 */
public class TSPrinterCanvas {

    private TSEGraphManager graphManager;
    private TSPreferenceData preferenceData = new TSPreferenceData();

    /**
     * Creates a printer canvas for the given graph manager.
     *
     * @param graphManager the graph manager to print
     */
    public TSPrinterCanvas(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Sets the preferences the pages are sized and drawn with.
     *
     * @param preferenceData the page and rendering preferences
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /**
     * Returns a new printer job, the system's, that the pages are printed with.
     */
    protected PrinterJob newPrinterJob() {
        return PrinterJob.getPrinterJob();
    }

    /**
     * Shows the print dialog and, if the user accepts it, prints the pages of the graph.
     *
     * @throws TSRuntimeException if printing fails
     */
    public void print() {
        final TSEExportData exportData =
            new TSEExportData(graphManager, new TSPrinterCanvasPreferenceTailor(preferenceData));
        TSPagePreferenceTailor pageTailor = new TSPagePreferenceTailor(preferenceData);

        // The paper is described upright; the orientation turns it for landscape pages, whose
        // size the export data swaps the same way.
        Paper paper = new Paper();
        paper.setSize(pageTailor.getWidth(), pageTailor.getHeight());
        paper.setImageableArea(0, 0, pageTailor.getWidth(), pageTailor.getHeight());
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(pageTailor.isOrientationPortrait() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);

        Printable printable = new Printable() {
            public int print(Graphics graphics, PageFormat format, int pageIndex) {
                if (pageIndex >= exportData.getActualPageColumns() * exportData.getActualPageRows()) {
                    return NO_SUCH_PAGE;
                }

                // The page is fitted, whole, into the imageable area.
                Graphics2D pageGraphics = (Graphics2D) graphics;
                pageGraphics.translate(format.getImageableX(), format.getImageableY());
                double fit = Math.min(format.getImageableWidth() / format.getWidth(),
                    format.getImageableHeight() / format.getHeight());
                pageGraphics.scale(fit, fit);
                exportData.renderGraphics(pageGraphics, pageIndex);
                return PAGE_EXISTS;
            }
        };

        PrinterJob job = newPrinterJob();
        job.setPrintable(printable, pageFormat);

        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                throw new TSRuntimeException("Printing failed: " + e.getMessage());
            }
        }
    }
}
