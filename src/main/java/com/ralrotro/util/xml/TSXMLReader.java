package com.ralrotro.util.xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The base of the readers of XML documents. A reader made with a source reads a whole document
 * from it, gzip-compressed or not; one made without a source reads elements for another reader,
 * sharing its object table.
 */
public abstract class TSXMLReader {

    Reader input;

    File file;

    URL url;

    TSObjectTable objectTable = new TSObjectTable();

    /**
     * Creates a reader that reads elements for another reader.
     */
    protected TSXMLReader() {
    }

    /**
     * Creates a reader that reads a document from the given stream.
     */
    protected TSXMLReader(Reader input) {
        this.input = input;
    }

    /**
     * Creates a reader that reads a document from the given file.
     */
    protected TSXMLReader(File file) {
        this.file = file;
    }

    /**
     * Creates a reader that reads a document from the named file.
     */
    protected TSXMLReader(String filename) {
        this(new File(filename));
    }

    /**
     * Creates a reader that reads a document from the given URL.
     */
    protected TSXMLReader(URL url) {
        this.url = url;
    }

    /**
     * Reads what this reader reads from the element.
     *
     * @throws TSObjectNotFoundException if the element refers to an object the document does not
     *         hold
     */
    public abstract void processDOMElement(Element element) throws TSObjectNotFoundException;

    /**
     * Returns the objects read so far, by their ids.
     */
    public TSObjectTable getObjectTable() {
        return objectTable;
    }

    /**
     * Reads the document from the source.
     *
     * @throws IOException if it cannot be read or is not well-formed XML
     * @throws TSObjectNotFoundException if it refers to an object it does not hold
     */
    public void read() throws IOException, TSObjectNotFoundException {
        InputStream stream = null;
        InputSource source;

        if (input != null) {
            source = new InputSource(input);
        } else {
            stream = new BufferedInputStream((file != null) ? new FileInputStream(file) : url.openStream());
            stream.mark(2);
            boolean compressed = stream.read() == 0x1f && stream.read() == 0x8b;
            stream.reset();
            source = new InputSource(compressed ? new GZIPInputStream(stream) : stream);
        }

        try {
            processDOMElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source)
                    .getDocumentElement());
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("Cannot read the document: " + e.getMessage(), e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Lets another reader read an element, with this reader's object table.
     */
    protected void readChild(TSXMLReader child, Element element) throws TSObjectNotFoundException {
        child.objectTable = objectTable;
        child.processDOMElement(element);
    }

    /**
     * Returns the first child element of the given name, or null.
     */
    protected Element findElement(Element parent, String name) {
        return TSXMLUtilities.findElement(parent, name);
    }

    /**
     * Returns the object read under an id.
     *
     * @throws TSObjectNotFoundException if there is none
     */
    protected Object getObject(String id) throws TSObjectNotFoundException {
        Object object = objectTable.getObject(id);

        if (object == null) {
            throw new TSObjectNotFoundException(id);
        }
        return object;
    }
}
