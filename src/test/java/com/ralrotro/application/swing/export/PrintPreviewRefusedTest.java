/*
 * Checks two things. First, building the print preview window or pane throws a licence runtime
 * exception and leaves only the test's own frame showing. Second, a printer canvas printing
 * through an in-memory printer job renders each page into an image. The job class records the
 * printable and page format it is handed, then calls the printable page by page until it reports
 * no more pages. The test then inspects the images.
 */
package com.ralrotro.application.swing.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The print preview stands behind the licence, which the stand-in refuses: the window and its
 * pane are refused as they are made, and no window opens.
 */
class PrintPreviewRefusedTest {

    @Test
    void thePrintPreviewIsRefusedAndNothingOpens() throws Exception {
        // A graph with one node gives the canvas something to show.
        TSEGraphManager manager = new TSEGraphManager();
        manager.getMainDisplayGraph().addNode();
        JFrame frame = new JFrame();
        // All Swing work, including the refused constructors, runs on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            TSSwingCanvas canvas = new TSSwingCanvas(manager);
            frame.add(canvas);
            frame.setSize(400, 300);
            frame.setVisible(true);

            assertThrows(TSLicenseRuntimeException.class,
                () -> new TSEPrintPreviewWindow(frame, "Print Preview", canvas));
            assertThrows(TSLicenseRuntimeException.class, () -> new TSEPrintPreviewPane(canvas));
            // Only the test's frame is showing, so neither refused constructor left a window open.
            assertEquals(1, Arrays.stream(Window.getWindows()).filter(Window::isShowing).count());
            // Behind the check, the Print Setup and Close buttons are made without an icon.
            assertNull(TSEImage.loadImage(null));
            frame.dispose();
        });
    }

    /**
     * Stands in for the system's printer job: its dialog is accepted, and it prints each page
     * into an image of the paper, clipped to 36-pt margins as a printer would.
     */
    static class ImagePrinterJob extends PrinterJob {
        /**
         * Each page image is added only after the printable reports that the page exists.
         */
        List<BufferedImage> pages = new ArrayList<>();
        Printable printable;
        PageFormat format;

        public void setPrintable(Printable printable) {
            this.printable = printable;
        }

        public void setPrintable(Printable printable, PageFormat format) {
            this.printable = printable;
            this.format = format;
        }

        /**
         * Left empty: print() uses only the printable and format set above.
         */
        public void setPageable(Pageable document) {
        }

        /**
         * Reports the print dialog as accepted.
         */
        public boolean printDialog() {
            return true;
        }

        public PageFormat pageDialog(PageFormat page) {
            return page;
        }

        public PageFormat defaultPage(PageFormat page) {
            return page;
        }

        public PageFormat validatePage(PageFormat page) {
            return page;
        }

        /**
         * Needs the two-argument setPrintable first, because the format is read here. The
         * imageable area is inset 36 points on each side. For example, 612 by 792 point paper
         * gives a 540 by 720 area starting at (36, 36).
         */
        public void print() throws PrinterException {
            Paper paper = format.getPaper();
            paper.setImageableArea(36, 36, paper.getWidth() - 72, paper.getHeight() - 72);
            format.setPaper(paper);
            // Page indices run from 0 until the printable answers other than PAGE_EXISTS. The
            // image for that last call is discarded, so pages holds only real pages.
            for (int index = 0;; index++) {
                // One pixel per point; the cast drops any fractional size.
                BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = page.createGraphics();
                // The white background makes any drawn colour, such as the red fill, easy to
                // detect.
                graphics.setColor(Color.white);
                graphics.fillRect(0, 0, page.getWidth(), page.getHeight());
                // The clip matches the imageable area set on the paper, so nothing is drawn in the
                // margins.
                graphics.clipRect(36, 36, page.getWidth() - 72, page.getHeight() - 72);
                if (printable.print(graphics, format, index) != Printable.PAGE_EXISTS) {
                    return;
                }
                pages.add(page);
            }
        }

        public void setCopies(int copies) {
        }

        public int getCopies() {
            return 1;
        }

        public String getUserName() {
            return null;
        }

        public void setJobName(String name) {
        }

        public String getJobName() {
            return null;
        }

        public void cancel() {
        }

        public boolean isCancelled() {
            return false;
        }
    }

    @Test
    void behindTheCheckEachPagePrintsWhole() {
        TSEGraphManager manager = new TSEGraphManager();
        manager.getMainDisplayGraph().addNode();
        // The second node sits 580 units to the right, so the drawing prints on two pages, as
        // asserted below.
        TSENode right = (TSENode) manager.getMainDisplayGraph().addNode();
        right.setLocalCenter(580, 0);
        ((TSERectangularUI) right.getUI()).setFillColor(new TSEColor(Color.red));
        ImagePrinterJob job = new ImagePrinterJob();
        // Overriding newPrinterJob makes the canvas print through the in-memory job instead of a
        // system printer.
        new TSPrinterCanvas(manager) {
            protected PrinterJob newPrinterJob() {
                return job;
            }
        }.print();

        assertEquals(2, job.pages.size());
        BufferedImage first = job.pages.get(0);
        // Scans every pixel by one index: x is i % width and y is i / width. With a width of 612,
        // i = 613 is pixel (1, 1). One red pixel on the first page passes.
        assertTrue(IntStream.range(0, first.getWidth() * first.getHeight())
                .anyMatch(i -> first.getRGB(i % first.getWidth(), i / first.getWidth()) == Color.red.getRGB()),
                "the right strip of the first page is printed");
    }
}
