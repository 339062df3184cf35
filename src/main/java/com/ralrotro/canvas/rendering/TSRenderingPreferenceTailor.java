package com.ralrotro.canvas.rendering;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Handles rendering preference data.
 */
public class TSRenderingPreferenceTailor extends TSPreferenceTailor {
    
    public TSRenderingPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }
    
    /**
     * The path is absolute from the classpath root and names the resource that describes the
     * "rendering:" options read and written below.
     */
    protected String getDescriptionFilePath() {
        return "/com/ralrotro/canvas/rendering/preferences.xml";
    }
    
    /**
     * Sets the option to allow drawing of the graph background color.
     * 
     * @param value <code>true</code> if the painting of the graph
     *            background in a canvas is enabled.
     */
    public void setDrawGraphBackgroundColor(boolean value) {
        // Every setter here passes a null first argument and must use exactly the same key string
        // as its matching getter; if the two keys differ, the value written is never the one read
        // back.
        getPreferenceData().setOption(null, "rendering:drawGraphBackgroundColor", value);
    }

    /**
     * Gets a value indicating whether to allow drawing of the graph background color.
     * 
     * @return The option value.
     */
    public boolean isDrawGraphBackgroundColor() {
        // This reads through the same preference data object that the setters write to, so a value
        // set through this tailor is seen here, and by any other holder of that data.
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null,
            "rendering:drawGraphBackgroundColor");
    }

    /**
     * Sets the option to allow drawing of the graph background image.
     * 
     * @param value <code>true</code> if the painting of the graph background image in a canvas
     *            is enabled.
     */
    public void setDrawGraphBackgroundImage(boolean value) {
        getPreferenceData().setOption(null, "rendering:drawGraphBackgroundImage", value);
    }

    /**
     * Gets a value indicating whether to allow drawing of the graph background image.
     * 
     * @return The option value.
     */
    public boolean isDrawGraphBackgroundImage() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null,
            "rendering:drawGraphBackgroundImage");
    }

    /**
     * Sets the option to allow drawing of the grid.
     * 
     * @param value <code>true</code> if the painting of the grid is enabled.
     */
    public void setDrawGrid(boolean value) {
        getPreferenceData().setOption(null, "rendering:drawGrid", value);
    }

    /**
     * Gets a value indicating whether to allow drawing of the grid.
     * 
     * @return The option value.
     */
    public boolean isDrawGrid() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawGrid");
    }

    /**
     * Sets the option to allow drawing of nodes before edges.
     * 
     * @param value <code>true</code> if the painting of the nodes before
     * edges is enabled.
     */
    public void setDrawNodesBeforeEdges(boolean value) {
        getPreferenceData().setOption(null, "rendering:drawNodesBeforeEdges", value);
    }

    /**
     * Gets a value indicating whether to allow drawing of nodes before the edges.
     * 
     * @return The option value.
     */
    public boolean isDrawNodesBeforeEdges() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawNodesBeforeEdges");
    }

    /**
     * Sets the option to allow drawing of only selected objects.
     * 
     * @param value <code>true</code> if the rendering of only selected
     * objects is enabled.
     */
    public void setDrawSelectedOnly(boolean value) {
        getPreferenceData().setOption(null, "rendering:drawSelectedOnly", value);
    }

    /**
     * Gets a value indicating whether to allow drawing of selected objects only.
     * 
     * @return The option value.
     */
    public boolean isDrawSelectedOnly() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawSelectedOnly");
    }

    /**
     * Sets the option to allow drawing of selection state.
     * 
     * @param value <code>true</code> if state-based rendering is enabled.
     */
    public void setDrawSelectionState(boolean value) {
        // AwtRenderingContext consults this option only for objects that are not dragged; dragged
        // selected objects are drawn as selected either way.
        getPreferenceData().setOption(null, "rendering:drawSelectionState", value);
    }

    /**
     * Gets a value indicating whether to allow drawing of selection state.
     * 
     * @return The option value.
     */
    public boolean isDrawSelectionState() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawSelectionState");
    }

    /**
     * Sets the option to allow opaque drawing of moving graph objects.
     * 
     * @param value <code>true</code> if opaque moving objects is enabled.
     */
    public void setOpaqueMovement(boolean value) {
        // When this option is false, AwtRenderingContext draws dragged objects as outlines, along
        // with the labels, connectors and nested contents of a dragged owner.
        getPreferenceData().setOption(null, "rendering:opaqueMovement", value);
    }

    /**
     * Gets a value indicating whether to allow opaque drawing of moving graph objects.
     * 
     * @return The option value.
     */
    public boolean isOpaqueMovement() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:opaqueMovement");
    }
    
}
