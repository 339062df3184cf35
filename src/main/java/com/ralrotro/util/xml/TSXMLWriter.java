package com.ralrotro.util.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The base of the writers of XML documents. A writer made with a target writes a whole document
 * there; one made without a target fills elements for another writer, sharing its object table.
 * A file may be written gzip-compressed. No cipher is defined, so a writer asked to encrypt
 * refuses.
 */
public abstract class TSXMLWriter {

    Writer output;

    OutputStream stream;

    boolean compressed;

    TSObjectTable objectTable = new TSObjectTable();

    /**
     * Creates a writer that fills elements for another writer.
     */
    protected TSXMLWriter() {
    }

    /**
     * Creates a writer that writes a document to the given stream.
     */
    protected TSXMLWriter(Writer output) {
        this.output = output;
    }

    /**
     * Creates a writer that writes a document to the named file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    protected TSXMLWriter(String filename) throws FileNotFoundException {
        this(new File(filename), false, false);
    }

    /**
     * Creates a writer that writes a document to the named file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     * @throws IllegalArgumentException if encryption is asked for
     */
    protected TSXMLWriter(String filename, boolean compressed, boolean encrypted) throws FileNotFoundException {
        this(new File(filename), compressed, encrypted);
    }

    /**
     * Creates a writer that writes a document to the given file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    protected TSXMLWriter(File file) throws FileNotFoundException {
        this(file, false, false);
    }

    /**
     * Creates a writer that writes a document to the given file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     * @throws IllegalArgumentException if encryption is asked for
     */
    protected TSXMLWriter(File file, boolean compressed, boolean encrypted) throws FileNotFoundException {
        if (encrypted) {
            throw new IllegalArgumentException("Encrypted files are not supported: no cipher is defined");
        }
        this.stream = new FileOutputStream(file);
        this.compressed = compressed;
    }

    /**
     * Returns the name of the element this writer fills.
     */
    protected abstract String getElementName();

    /**
     * Fills the element with what this writer writes.
     */
    public abstract void populateDOMElement(Element element);

    /**
     * Returns the stream this writer writes to, or null if it writes a file or fills elements for
     * another writer.
     */
    protected Writer getOutput() {
        return output;
    }

    /**
     * Returns the ids of the objects written so far.
     */
    public TSObjectTable getObjectTable() {
        return objectTable;
    }

    /**
     * Writes the document to the target, and closes the file this writer opened.
     *
     * @throws IOException if it cannot be written
     */
    public void write() throws IOException {
        Document document;

        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }

        Element root = document.createElement(getElementName());
        document.appendChild(root);
        populateDOMElement(root);

        Writer target = output;

        if (stream != null) {
            target = new OutputStreamWriter(compressed ? new GZIPOutputStream(stream) : stream,
                    StandardCharsets.UTF_8);
        }

        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(target));
            target.flush();
        } catch (TransformerException e) {
            throw new IOException(e);
        } finally {
            if (stream != null) {
                target.close();
            }
        }
    }

    /**
     * Lets another writer fill a new child element of the given parent, with this writer's
     * object table.
     *
     * @return the child element
     */
    protected Element writeChild(TSXMLWriter child, Element parent) {
        child.objectTable = objectTable;
        Element element = TSXMLUtilities.createElement(child.getElementName(), parent);
        child.populateDOMElement(element);
        return element;
    }
}
