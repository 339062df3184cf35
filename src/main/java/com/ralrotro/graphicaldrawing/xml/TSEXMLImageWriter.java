package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.util.xml.TSObjectTable;

/**
 * A writer of the images of a drawing, which it either embeds in the document or refers to by
 * their names.
 */
public interface TSEXMLImageWriter {

    /**
     * Returns true if images are embedded, false if only their names are written.
     */
    boolean isEmbeddingImages();

    /**
     * Sets whether images are embedded or only their names are written.
     */
    void setEmbeddingImages(boolean embedImages);

    /**
     * Returns the ids of the objects written so far, which the images join.
     */
    TSObjectTable getObjectTable();
}
