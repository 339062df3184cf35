package com.ralrotro.application.swing.export;

import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The panel that holds the page previews of the print preview, laid out row by row in a grid of
 * page columns and rows, with a gap between the pages and around them.
 */
public class TSPagePreviewContainer extends JPanel {

    int columns;
    int rows;
    int gap;

    /**
     * Creates a container for a grid of pages. A graph without pages still shows one page, so the
     * grid has at least one column and one row.
     *
     * @param columns the number of page columns
     * @param rows the number of page rows
     * @param gap the space in pixels between the pages and around them
     * @param isDoubleBuffered true to paint through an offscreen buffer
     */
    public TSPagePreviewContainer(int columns, int rows, int gap, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        this.columns = Math.max(columns, 1);
        this.rows = Math.max(rows, 1);
        setLayout(new GridLayout(this.rows, this.columns));
        setGap(gap);
    }

    /**
     * Returns the space in pixels between the pages and around them.
     */
    public int getGap() {
        return this.gap;
    }

    /**
     * Sets the space in pixels between the pages and around them.
     *
     * @param gap the gap in pixels
     */
    public void setGap(int gap) {
        this.gap = gap;
        GridLayout layout = (GridLayout) getLayout();
        layout.setHgap(gap);
        layout.setVgap(gap);
        setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        revalidate();
    }

    /**
     * Returns the scale at which the whole grid of pages, with its gaps and the page borders,
     * fits into a viewport of the given size.
     *
     * @param viewportWidth the width of the viewport in pixels
     * @param viewportHeight the height of the viewport in pixels
     * @return the fitting scale, 1.0 being 100 %
     */
    public double getFitInScale(int viewportWidth, int viewportHeight) {
        TSPagePreview page = (TSPagePreview) getComponent(0);
        Insets insets = page.getInsets();
        // The width left for the pages themselves: the viewport less the gaps on either side and
        // between the columns, and less each page's border.
        double pagesWidth = viewportWidth - (this.columns + 1) * this.gap
            - this.columns * (insets.left + insets.right);
        double pagesHeight = viewportHeight - (this.rows + 1) * this.gap
            - this.rows * (insets.top + insets.bottom);
        double scaleWidth = pagesWidth / (this.columns * page.pageWidth);
        double scaleHeight = pagesHeight / (this.rows * page.pageHeight);
        return Math.min(scaleWidth, scaleHeight);
    }
}
