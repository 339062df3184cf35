package com.ralrotro.graphicaldrawing.property;

import java.util.List;

/**
 * An object whose properties an inspector shows and edits.
 */
public interface TSEInspectable {

    /**
     * Adds the IDs of the properties this object offers to the list.
     */
    void getInspectorPropertyIDs(List idList);

    /**
     * Returns the property with the given ID, or null if this object does not offer it.
     */
    TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id);

    /**
     * Sets the property with the given ID.
     *
     * @return 1 if the ID was handled, 0 otherwise
     */
    int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property);
}
