package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;

/**
 * The nesting manager of a graphical drawing, which also keeps the UI that meta edges get.
 */
public class TSENestingManager extends TSNestingManager {

    TSEEdgeUI metaEdgeUI = new TSEPolylineEdgeUI();

    /**
     * Creates a nesting manager whose meta edges are drawn as dashed lines.
     */
    public TSENestingManager() {
        ((TSEPolylineEdgeUI) metaEdgeUI).setLineStyle(TSEPolylineEdgeUI.LINE_STYLE_SHORT_DASH);
    }

    /**
     * Returns the UI that new meta edges get a copy of.
     */
    public TSEEdgeUI getCurrentMetaEdgeUI() {
        return metaEdgeUI;
    }
}
