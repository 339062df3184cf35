package com.ralrotro.drawing;

/**
 * The margins of a graph, the space its bounds keep around its contents, and the nested-view
 * spacing, the space an expanded node keeps around the graph nested in it. Setting a margin sets
 * its original value as well; the original margins are what the user asked for.
 */
public class TSGraphTailor {

    double leftMargin = 10;

    double originalLeftMargin = 10;

    double leftNestedViewSpacing = 10;

    double rightMargin = 10;

    double originalRightMargin = 10;

    double rightNestedViewSpacing = 10;

    double bottomMargin = 10;

    double originalBottomMargin = 10;

    double bottomNestedViewSpacing = 10;

    double topMargin = 10;

    double originalTopMargin = 10;

    double topNestedViewSpacing = 10;

    /**
     * Returns the left margin.
     */
    public double getLeftMargin() {
        return leftMargin;
    }

    /**
     * Sets the left margin and its original value.
     */
    public void setLeftMargin(double margin) {
        leftMargin = margin;
        originalLeftMargin = margin;
    }

    /**
     * Returns the original left margin.
     */
    public double getOriginalLeftMargin() {
        return originalLeftMargin;
    }

    /**
     * Sets the original left margin only.
     */
    public void setOriginalLeftMargin(double margin) {
        originalLeftMargin = margin;
    }

    /**
     * Returns the left nested-view spacing.
     */
    public double getLeftNestedViewSpacing() {
        return leftNestedViewSpacing;
    }

    /**
     * Sets the left nested-view spacing.
     */
    public void setLeftNestedViewSpacing(double spacing) {
        leftNestedViewSpacing = spacing;
    }

    /**
     * Returns the right margin.
     */
    public double getRightMargin() {
        return rightMargin;
    }

    /**
     * Sets the right margin and its original value.
     */
    public void setRightMargin(double margin) {
        rightMargin = margin;
        originalRightMargin = margin;
    }

    /**
     * Returns the original right margin.
     */
    public double getOriginalRightMargin() {
        return originalRightMargin;
    }

    /**
     * Sets the original right margin only.
     */
    public void setOriginalRightMargin(double margin) {
        originalRightMargin = margin;
    }

    /**
     * Returns the right nested-view spacing.
     */
    public double getRightNestedViewSpacing() {
        return rightNestedViewSpacing;
    }

    /**
     * Sets the right nested-view spacing.
     */
    public void setRightNestedViewSpacing(double spacing) {
        rightNestedViewSpacing = spacing;
    }

    /**
     * Returns the bottom margin.
     */
    public double getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Sets the bottom margin and its original value.
     */
    public void setBottomMargin(double margin) {
        bottomMargin = margin;
        originalBottomMargin = margin;
    }

    /**
     * Returns the original bottom margin.
     */
    public double getOriginalBottomMargin() {
        return originalBottomMargin;
    }

    /**
     * Sets the original bottom margin only.
     */
    public void setOriginalBottomMargin(double margin) {
        originalBottomMargin = margin;
    }

    /**
     * Returns the bottom nested-view spacing.
     */
    public double getBottomNestedViewSpacing() {
        return bottomNestedViewSpacing;
    }

    /**
     * Sets the bottom nested-view spacing.
     */
    public void setBottomNestedViewSpacing(double spacing) {
        bottomNestedViewSpacing = spacing;
    }

    /**
     * Returns the top margin.
     */
    public double getTopMargin() {
        return topMargin;
    }

    /**
     * Sets the top margin and its original value.
     */
    public void setTopMargin(double margin) {
        topMargin = margin;
        originalTopMargin = margin;
    }

    /**
     * Returns the original top margin.
     */
    public double getOriginalTopMargin() {
        return originalTopMargin;
    }

    /**
     * Sets the original top margin only.
     */
    public void setOriginalTopMargin(double margin) {
        originalTopMargin = margin;
    }

    /**
     * Returns the top nested-view spacing.
     */
    public double getTopNestedViewSpacing() {
        return topNestedViewSpacing;
    }

    /**
     * Sets the top nested-view spacing.
     */
    public void setTopNestedViewSpacing(double spacing) {
        topNestedViewSpacing = spacing;
    }
}
