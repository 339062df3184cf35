package com.ralrotro.interactive.swing.tool;

/**
 * A tool that another tool hands a gesture to, such as moving the selection that the select
 * tool has grabbed. When the child tool is finalized, its parent becomes the active tool again.
 */
public interface TSChildTool {

    /**
     * Returns the tool that handed the gesture to this tool.
     *
     * @return the parent tool, or null
     */
    TSEWindowTool getParentTool();

    /**
     * Sets the tool that hands the gesture to this tool.
     *
     * @param parentTool the parent tool
     */
    void setParentTool(TSEWindowTool parentTool);
}
