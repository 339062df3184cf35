/*
 * A panel of fixed size that draws one page of the shared TSEExportData at the preview scale. Its
 * size is the page size times the scale plus the border insets. Its minimum, preferred and maximum
 * sizes all return that same value, so layouts do not stretch it.
 */
package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.multipage.TSEExportData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/**
 * @exclude
 */

class TSPagePreview extends JPanel {

    public static final Color BACKGROUND_COLOR = Color.white;

    int pageIndex;
    int pageWidth;
    int pageHeight;
    int scaledWidth;
    int scaledHeight;
    double scale;
    TSEExportData exportData;

    public TSPagePreview(TSEExportData printData, int pageIndex, int pageWidth, int pageHeight, double scale) {
        this.exportData = printData;
        this.pageIndex = pageIndex;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.scale = scale;
        // Truncated to whole pixels, so 612 × 0.33 = 201.96 becomes 201.
        this.scaledWidth = (int) (this.pageWidth * this.scale);
        this.scaledHeight = (int) (this.pageHeight * this.scale);
        setBackground(BACKGROUND_COLOR);
        setBorder(new MatteBorder(1, 1, 3, 3, Color.black));
    }

    public void setScale(double scale) {
        this.scale = scale;
        this.scaledWidth = (int) (this.pageWidth * this.scale);
        this.scaledHeight = (int) (this.pageHeight * this.scale);
        // The export data is shared by all pages, so every page's call sets the same value.
        this.exportData.setScale(this.scale);
    }

    /**
     * Fits the page into the viewport minus this panel's border. A 612 by 792 page in an 800 by
     * 600 viewport with the 1,1,3,3 border gives min(796/612, 596/792), about 0.75.
     */
    public double getFitInScale(int viewportWidth, int viewportHeight) {
        Insets insets = getInsets();

        double scaleWidth = (double) (viewportWidth - insets.left - insets.right) / this.pageWidth;
        double scaleHeight = (double) (viewportHeight - insets.top - insets.bottom) / this.pageHeight;
        return Math.min(scaleWidth, scaleHeight);
    }

    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        return new Dimension(this.scaledWidth + insets.left + insets.right,
            this.scaledHeight + insets.top + insets.bottom);
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        g2d.setColor(getBackground());
        // Clears the whole panel, draws this page's content and then draws the border last, so the
        // page content cannot cover it.
        g2d.fillRect(0, 0, getWidth(), getHeight());
        this.exportData.renderGraphics(g2d, this.pageIndex);
        paintBorder(g2d);


    }




}
