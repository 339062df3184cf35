/*
 * Builds, once, a lookup table that maps style names used in XML to values. UI names map to
 * graphical-drawing UI classes, and style keys such as resizability or arrowType map to tables of
 * constant names and integers. getTable creates the single instance lazily and fills it through
 * populateTable before returning it. UI classes are loaded by name with Class.forName and kept in
 * static fields, so a class shared by several names, such as the shape node UI, is loaded only
 * once. addUIName admits a class only if it is a TSEObjectUI type.
 */
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graphicaldrawing.ui.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSMappingTable;
import com.ralrotro.util.xml.TSNameValueMap;

/**
 * The class TSEEnumerationTable is a singleton class that is used to
 * map enumeration names to enumeration values within the graphical drawing
 * layer.
 *
 */
public class TSEEnumerationTable extends TSMappingTable {
    // Singleton instance
    private static TSEEnumerationTable table = null;
    /**
     * Lazily loaded class caches. Each is set on first use by a ternary in populateTable and
     * reused afterwards. They are separate from the same-named fields in the XML reader and writer
     * classes.
     */
    static Class backgroundGraphUIClass;
    static Class shapeNodeUIClass;
    static Class polylineEdgeUIClass;
    static Class textLabelUIClass;
    static Class shapeConnectorUIClass;
    static Class textNodeUIClass;
    static Class imageNodeUIClass;
    static Class svgImageNodeUIClass;
    static Class childGraphUIClass;
    static Class curvedEdgeUIClass;
    /**
     * The TSEObjectUI base class that addUIName checks every UI class against.
     */
    static Class objectUIClass;

    /**
     * Returns a single instance of the TSEEnumerationTable.
     *
     * @return a single instance of the TSEEnumerationTable.
     */

    public static TSEEnumerationTable getTable() {
        if (table == null) {
            // The instance is stored before populateTable runs, and population happens only on
            // this first call.
            table = new TSEEnumerationTable();
            table.populateTable();
        }//end if(...)
        // Later calls return the same, already populated instance.
        return table;
    }//end getTable()


    private void populateTable() {
        //add the enumerations to the table

        // the UI classes below are loaded by name
        TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.*");

        //base
        this.addUIName("basicGraph",backgroundGraphUIClass == null ?
                      backgroundGraphUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI") :
                      backgroundGraphUIClass);
        // "basicNode", "roundRectangleNode", "ovalNode" and "shapeNode" all resolve to the same
        // cached shape node UI class, so these names cannot be told apart by class alone.
        this.addUIName("basicNode",shapeNodeUIClass == null ?
                      shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI") :
                      shapeNodeUIClass);
        this.addUIName("basicEdge",polylineEdgeUIClass == null ?
                      polylineEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI") :
                      polylineEdgeUIClass);
        this.addUIName("basicLabel",textLabelUIClass == null ?
                      textLabelUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSETextLabelUI") :
                      textLabelUIClass);
        this.addUIName("basicConnector",shapeConnectorUIClass == null ?
                      shapeConnectorUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI") :
                      shapeConnectorUIClass);
        // Uses the same class as "basicConnector". The cache is already set by this point, so no
        // second load happens.
        this.addUIName("shapeConnector",shapeConnectorUIClass == null ?
                      shapeConnectorUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI") :
                      shapeConnectorUIClass);

        this.addUIName("roundRectangleNode",
            (shapeNodeUIClass == null) ?
            (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI")) :
            (shapeNodeUIClass));

        this.addUIName("textNode",textNodeUIClass == null ?
                      textNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSETextNodeUI") :
                      textNodeUIClass);
        this.addUIName("ovalNode",shapeNodeUIClass == null ?
                      shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI") :
                      shapeNodeUIClass);
        this.addUIName("shapeNode",shapeNodeUIClass == null ?
                      shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI") :
                      shapeNodeUIClass);
        this.addUIName("imageNode",imageNodeUIClass == null ?
                      imageNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEImageNodeUI") :
                      imageNodeUIClass);
        this.addUIName("svgImageNode",svgImageNodeUIClass == null ?
                      svgImageNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSESVGImageNodeUI") :
                      svgImageNodeUIClass);
        // An expanded node is mapped to the child graph UI class rather than to a node UI class.
        this.addUIName("expandedNode",childGraphUIClass == null ?
                      childGraphUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEChildGraphUI") :
                      childGraphUIClass);

        // EDGE UI ENTRIES
        this.addUIName("dashedEdge",polylineEdgeUIClass == null ?
                      polylineEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI") :
                      polylineEdgeUIClass);

        this.addUIName("curvedEdge",curvedEdgeUIClass == null ?
                      curvedEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSECurvedEdgeUI") :
                      curvedEdgeUIClass);
        // Both curved names share one class, just as "basicEdge" and "dashedEdge" share the
        // polyline class, so the dashed names do not select a different UI class.
        this.addUIName("curvedDashedEdge",curvedEdgeUIClass == null ?
                      curvedEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSECurvedEdgeUI") :
                      curvedEdgeUIClass);

        //Extra entries
        this.addExtraEntry("pictureGraph",backgroundGraphUIClass == null ?
                      backgroundGraphUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI") :
                      backgroundGraphUIClass);
        // Extra entries are registered through addExtraEntry, so the TSEObjectUI check in
        // addUIName is not applied to them here.
        this.addExtraEntry("propertyNode",shapeNodeUIClass == null ?
                      shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI") :
                      shapeNodeUIClass);
        this.addExtraEntry("propertyEdge",polylineEdgeUIClass == null ?
                      polylineEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI") :
                      polylineEdgeUIClass);
        this.addExtraEntry("propertyConnector",shapeConnectorUIClass == null ?
                      shapeConnectorUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI") :
                      shapeConnectorUIClass);
        this.addExtraEntry("flowChartNode",shapeNodeUIClass == null ?
                      shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI") :
                      shapeNodeUIClass);

        //add the rest of the style enumerations
        TSNameValueMap resizabilityTable = new TSNameValueMap();
        // The values are distinct bits. TIGHT_FIT (0x03) equals TIGHT_WIDTH (0x01) combined with
        // TIGHT_HEIGHT (0x02), and LOCKED (0x01000000) sits well above the low flags. Combining
        // PRESERVE_ASPECT (0x04) with TIGHT_FIT gives 0x07.
        resizabilityTable.addValue("RESIZABILITY_NO_FIT", 0x00);
        resizabilityTable.addValue("RESIZABILITY_LOCKED", 0x01000000);
        resizabilityTable.addValue("RESIZABILITY_TIGHT_WIDTH", 0x01);
        resizabilityTable.addValue("RESIZABILITY_TIGHT_HEIGHT", 0x02);
        resizabilityTable.addValue("RESIZABILITY_TIGHT_FIT", 0x03);
        resizabilityTable.addValue("RESIZABILITY_MINIMIZE", 0x08);
        resizabilityTable.addValue("RESIZABILITY_PRESERVE_ASPECT", 0x04);
        this.addEntry("resizability", resizabilityTable);

        TSNameValueMap imageStyleTable = new TSNameValueMap();
        // Only 0, 2 and 3 are named; a value of 1 has no name in this table.
        imageStyleTable.addValue("WORLD_OFFSET", 0);
        imageStyleTable.addValue("DEVICE_OFFSET", 2);
        imageStyleTable.addValue("DEVICE_FIT", 3);
        this.addEntry("imageStyle", imageStyleTable);

        TSNameValueMap arrowTypeTable = new TSNameValueMap();
        // Arrow values come from TSEEdgeUI constants rather than literals, so they follow any
        // change to those constants.
        arrowTypeTable.addValue("NO_ARROW", TSEEdgeUI.NO_ARROW);
        arrowTypeTable.addValue("SOURCE_ARROW", TSEEdgeUI.SOURCE_ARROW);
        arrowTypeTable.addValue("TARGET_ARROW", TSEEdgeUI.TARGET_ARROW);
        arrowTypeTable.addValue("SOURCE_AND_TARGET_ARROW", TSEEdgeUI.SOURCE_AND_TARGET_ARROW);
        this.addEntry("arrowType", arrowTypeTable);



        TSNameValueMap justificationTable = new TSNameValueMap();
        // LEFT and RIGHT are fixed literals, 2 and 0, while CENTER is read from TSEAnnotatedUI.
        // Only CENTER follows changes to that class.
        justificationTable.addValue("LEFT", 2);
        justificationTable.addValue("CENTER", TSEAnnotatedUI.CENTER_JUSTIFICATION);
        justificationTable.addValue("RIGHT", 0);
        this.addEntry("justification", justificationTable);

        TSNameValueMap styleTable = new TSNameValueMap();
        styleTable.addValue("LINE_STYLE_SOLID", TSEPolylineEdgeUI.LINE_STYLE_SOLID);
        styleTable.addValue("LINE_STYLE_LONG_DASH", TSEPolylineEdgeUI.LINE_STYLE_LONG_DASH);
        styleTable.addValue("LINE_STYLE_SHORT_DASH", TSEPolylineEdgeUI.LINE_STYLE_SHORT_DASH);
        styleTable.addValue("LINE_STYLE_DOT", TSEPolylineEdgeUI.LINE_STYLE_DOT);
        styleTable.addValue("LINE_STYLE_DASH_DOT", TSEPolylineEdgeUI.LINE_STYLE_DASH_DOT);
        styleTable.addValue("LINE_STYLE_DASH_DOT_DOT", TSEPolylineEdgeUI.LINE_STYLE_DASH_DOT_DOT);
        this.addEntry("style", styleTable);

        //adding controlLineStyle
        TSNameValueMap controlLineStyleTable = new TSNameValueMap();
        // Holds the same names and values as the "style" table but is a separate instance, so
        // changing one table's entries does not affect the other.
        controlLineStyleTable.addValue("LINE_STYLE_SOLID", TSEPolylineEdgeUI.LINE_STYLE_SOLID);
        controlLineStyleTable.addValue("LINE_STYLE_LONG_DASH", TSEPolylineEdgeUI.LINE_STYLE_LONG_DASH);
        controlLineStyleTable.addValue("LINE_STYLE_SHORT_DASH", TSEPolylineEdgeUI.LINE_STYLE_SHORT_DASH);
        controlLineStyleTable.addValue("LINE_STYLE_DOT", TSEPolylineEdgeUI.LINE_STYLE_DOT);
        controlLineStyleTable.addValue("LINE_STYLE_DASH_DOT", TSEPolylineEdgeUI.LINE_STYLE_DASH_DOT);
        controlLineStyleTable.addValue("LINE_STYLE_DASH_DOT_DOT", TSEPolylineEdgeUI.LINE_STYLE_DASH_DOT_DOT);
        this.addEntry("controlLineStyle", controlLineStyleTable);
    }

    /**
     * Silently ignores a class that is neither TSEObjectUI nor a subclass of it. A null class
     * makes isAssignableFrom throw NullPointerException.
     */
    public void addUIName(String name, Class uiClass) {
        Class clazz = objectUIClass == null ? objectUIClass = loadClass("com.ralrotro.graphicaldrawing.TSEObjectUI") :
                objectUIClass;
        if (clazz.isAssignableFrom(uiClass)) {
            addEntry(name, uiClass);
        } // end if(...)
    }


    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error, so a misnamed UI class
     * aborts populateTable rather than being skipped.
     */
    static Class loadClass(String name) {
        try {
           return(Class.forName(name));

        }catch (ClassNotFoundException cfe) {
           throw new NoClassDefFoundError(cfe.getMessage());
        }//end try-catch

    }//end loadClass(String)

}//end TSEEnumerationTable
