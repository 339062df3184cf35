/*
 * A scroll pane that previews the printed pages of a canvas. It builds TSEExportData from the
 * canvas's graph manager and grid and from the pane's preference data. It then fills a
 * TSPagePreviewContainer, sized by that data's page columns and rows, with one TSPagePreview per
 * page, and every page shares the same data. A scale change is passed on to every page preview,
 * and preference changes take effect when rebuildPreviewContainer creates new data and a new
 * container. The print data must exist before the container is built and before the pages are
 * filled, since both read its page counts.
 */
package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPagePreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.licensing.LicenseCheck;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.TSFeatures;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * @exclude
 */

public class TSEPrintPreviewPane
        extends JScrollPane {
    /**
     * Default gap between pages, used by the one-argument constructor.
     */
    public static int GAP = 16;

    private TSPreferenceData preferenceData;
    private TSBaseSwingCanvas canvas;

    TSPagePreviewContainer previewContainer;
    double scale;
    TSEExportData printData;

    public TSEPrintPreviewPane(TSBaseSwingCanvas canvas, int gap, double scale) {
        LicenseCheck.checkFeature(TSFeatures.PRINT_PREVIEW_FEATURE);
        this.canvas = canvas;
        this.preferenceData = canvas.getPreferenceData();
        this.scale = scale;
        this.printData = newPrintData();
        this.previewContainer =
            new TSPagePreviewContainer(printData.getActualPageColumns(),
                                     printData.getActualPageRows() , gap,
                                     true);
        init();
    }

    public TSEPrintPreviewPane(TSBaseSwingCanvas canvas) {
        this(canvas, GAP, 1.0);
    }

    protected void init() {
        fillPreviewPages();
        setViewportView(previewContainer);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    }

    /**
     * Each call builds new export data from the current preference data; the pane takes new data
     * when it rebuilds its container, so preference changes take effect then.
     */
    protected TSEExportData newPrintData() {
        TSEExportData printData = new TSEExportData(this.canvas.getGraphManager(), new TSPrinterCanvasPreferenceTailor(this.preferenceData));
        printData.setGrid(this.canvas.getGrid());
        return printData;
    }

    void fillPreviewPages() {
      // the page count comes from the pane's print data; at least one page is added
      int i = 0;
      do {
          // Page size and orientation come from the current preference data and are the same for
          // every page. Landscape swaps width and height, so a 612 by 792 page is previewed as 792
          // by 612.
          TSPagePreferenceTailor pageTailor = new TSPagePreferenceTailor(getPreferenceData());

          TSPagePreview pagePreview;
          if (pageTailor.isOrientationPortrait()) {
              pagePreview = new TSPagePreview(printData, i, (int) pageTailor
                      .getWidth(), (int) pageTailor.getHeight(), this.scale);
          }
          else {
              pagePreview = new TSPagePreview(printData, i, (int) pageTailor
                      .getHeight(), (int) pageTailor.getWidth(), this.scale);
          }
          this.previewContainer.add(pagePreview);
          i++;
      }
      while (i <= this.printData.getActualPageColumns() * this.printData.getActualPageRows() - 1);
    }

    public void rebuildPreviewContainer(boolean fitInViewport) {
        // The gap is carried over from the old container, so a value set through setGap survives a
        // rebuild.
        int gap = this.previewContainer.getGap();
        // The count, the grid and the pages all come from this one fresh export data.
        this.printData = newPrintData();
        this.previewContainer =
            new TSPagePreviewContainer(printData.getActualPageColumns(),
                                     printData.getActualPageRows(), gap,
                                     false);

        fillPreviewPages();
        setViewportView(previewContainer);
        getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
        // Lays out the new container before any fit is computed.
        validate();

        if (fitInViewport) {
            fitInViewport();
        }



    }

    public void fitInViewport() {
        double fitScale = getFitInScale();
        // A result of zero or less, as when the viewport has no size yet, leaves the scale
        // unchanged.
        if (fitScale > 0) {
            setScale(fitScale);
        }
    }

    public TSBaseSwingCanvas getCanvas() {
        return this.canvas;
    }

    public double getFitInScale() {
        JViewport viewport = getViewport();
        int viewportWidth = viewport.getSize().width;
        int viewportHeight = viewport.getSize().height;
        // Uses the viewport's current size, which is zero before the pane has been laid out.
        return this.previewContainer.getFitInScale(viewportWidth, viewportHeight);
    }

    public void setScale(double scale) {
        if (scale <= 0) {
            return;
        }
        this.scale = scale;
        // Each TSPagePreview also writes the scale into the shared print data.
        Component[] comps = this.previewContainer.getComponents();
        if (comps.length >= 1) {
            for (int i = 0; i < comps.length; i++) {
                //casting check
                if (comps[i] != null && comps[i] instanceof TSPagePreview) {
                    TSPagePreview pageRenderer = (TSPagePreview) comps[i];
                    pageRenderer.setScale(this.scale);
                }
            }
            this.previewContainer.doLayout();
            // The container's parent is the viewport, and the viewport's parent is this pane, so
            // this revalidates the scroll pane together with its scroll bars.
            this.previewContainer.getParent().getParent().validate();
        }
    }

    public double getScale() {
        return this.scale;
    }

    /**
     * Without a rebuild, the new preferences are only stored and show up at the next rebuild.
     */
    public void setPreferenceData(TSPreferenceData preferenceData, boolean rebuildPreviewContainer, boolean fitInViewport) {
        this.preferenceData = preferenceData;
        if (rebuildPreviewContainer) {
            rebuildPreviewContainer(fitInViewport);
        }
    }

    public TSPreferenceData getPreferenceData() {
        return this.preferenceData;
    }

    public void setGap(int gap) {
        this.previewContainer.setGap(gap);
    }

    public int getGap() {
        return this.previewContainer.getGap();
    }

    public JPanel getPreviewContainer() {
        return this.previewContainer;
    }


}
