package com.ralrotro.service;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLReader;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLReader;
import com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLWriter;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSObjectTable;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Turns the data of a service into strings and back, for the proxies that run a service on a
 * server and for the servers behind them.
 * <p>
 * The string is an XML document: a serviceData element that holds the graph managers the data
 * names, each as its graph manager XML writer writes it (TSEGraphManagerXMLWriter for a
 * TSEGraphManager, TSDGraphManagerXMLWriter for another TSDGraphManager) with an id and its
 * type, and an option element for each option with its key, its owner's id (none for a global
 * option) and its value.
 * <p>
 * The ids of the graph managers and of the graphs, nodes and edges their writers write are kept
 * in an object table. The client keeps the table of its request to map the ids in the reply back
 * to its own objects; a server reads the request into objects of its own and writes its reply
 * with the ids of the table of that request. So a graph manager travels whole in a request and
 * only by its id in a reply.
 * <p>
 * An option is sent when its owner is null or has an id in the table, and its value is null, a
 * Boolean, Integer, Double or String, a TSConstPoint, TSConstSize or TSConstRect (read back as
 * those types), an object with an id in the table, or a list of such values (read back as an
 * ArrayList). Options with other values, or owned by an object without an id, such as a label or
 * a connector, are not sent.
 */
public class TSServiceSerializer {

    /**
     * Writes the input of a service, with the graph managers it names, into the buffer.
     *
     * @param input the input data
     * @param buffer receives the string
     * @param info the service the input is for
     * @return the ids of the graph managers and of their graphs, nodes and edges, for
     *         deserialize
     */
    public TSObjectTable serialize(TSServiceInputData input, StringBuffer buffer, ServiceInfo info) {
        DataWriter writer = new DataWriter(input, null);
        buffer.append(writer.writeString());
        return writer.table;
    }

    /**
     * Reads the reply of a server into the output data, with each id mapped to the client's own
     * object through the table serialize returned.
     *
     * @param reply the string the server answered
     * @param table the table serialize returned for the request
     * @param output receives the options
     * @param info the service that answered
     * @throws TSServiceException with code 80 if the reply is malformed or names an unknown id
     */
    public void deserialize(String reply, TSObjectTable table, TSServiceOutputData output, ServiceInfo info) {
        new DataReader(reply, output, table).readString();
    }

    /**
     * Reads a request, as serialize wrote it, into the input data, with graph managers of the
     * server's own made from the ones the request holds.
     *
     * @param request the string the client sent
     * @param input receives the options
     * @return the ids of the graph managers read and of their graphs, nodes and edges, for
     *         writeOutput
     * @throws TSServiceException with code 80 if the request is malformed or names an unknown id
     */
    public TSObjectTable readInput(String request, TSServiceInputData input) {
        DataReader reader = new DataReader(request, input, null);
        reader.readString();
        return reader.table;
    }

    /**
     * Writes the output of a service into a reply, with the ids of the table readInput returned.
     *
     * @param output the output data
     * @param table the table readInput returned for the request
     * @return the reply
     */
    public String writeOutput(TSServiceOutputData output, TSObjectTable table) {
        return new DataWriter(output, table).writeString();
    }

    /**
     * Writes options into a serviceData document.
     */
    static class DataWriter extends TSXMLWriter {

        TSOptionData data;

        /**
         * The ids of the objects; null until the writing starts if the graph managers the data
         * names are written whole, with this writer's own table.
         */
        TSObjectTable table;

        DataWriter(TSOptionData data, TSObjectTable table) {
            super(new StringWriter());
            this.data = data;
            this.table = table;
        }

        String writeString() {
            try {
                write();
            } catch (IOException e) {
                throw new TSServiceException(80, e.getMessage());
            }
            return getOutput().toString();
        }

        /**
         * Returns serviceData, the root element of the document.
         */
        protected String getElementName() {
            return "serviceData";
        }

        /**
         * Writes the graph managers, if they are written whole, and then the options that can be
         * sent.
         */
        public void populateDOMElement(Element element) {
            if (table == null) {
                table = getObjectTable();

                for (Object owner : data.getOwners()) {
                    writeGraphManagers(owner, element);

                    for (Object key : data.getKeys(owner)) {
                        writeGraphManagers(data.getValue(owner, (String) key), element);
                    }
                }
            }
            for (Object owner : data.getOwners()) {
                String ownerID = (owner == null) ? null : table.getID(owner);

                if (owner != null && ownerID == null) {
                    continue;
                }
                for (Object key : data.getKeys(owner)) {
                    Element option = element.getOwnerDocument().createElement("option");
                    TSXMLUtilities.setAttribute(option, "owner", ownerID);
                    option.setAttribute("key", (String) key);

                    if (writeValue(data.getValue(owner, (String) key), option)) {
                        element.appendChild(option);
                    }
                }
            }
        }

        /**
         * Writes the graph manager the object is, or those in the list it is, unless written
         * already.
         */
        void writeGraphManagers(Object object, Element parent) {
            if (object instanceof List) {
                for (Object each : (List) object) {
                    writeGraphManagers(each, parent);
                }
            } else if (object instanceof TSDGraphManager && table.getID(object) == null) {
                boolean graphical = object instanceof TSEGraphManager;
                TSDGraphManagerXMLWriter writer = graphical ? new TSEGraphManagerXMLWriter()
                        : new TSDGraphManagerXMLWriter();
                writer.setGraphManager((TSDGraphManager) object);
                String id = table.addObject(object);
                Element element = writeChild(writer, parent);
                element.setAttribute("id", id);
                element.setAttribute("type", graphical ? "TSEGraphManager" : "TSDGraphManager");
            }
        }

        /**
         * Appends a value element for the value to the parent.
         *
         * @return false if the value cannot be sent
         */
        boolean writeValue(Object value, Element parent) {
            Element element = TSXMLUtilities.createElement("value", parent);

            if (value == null) {
                element.setAttribute("type", "null");
            } else if (value instanceof Boolean || value instanceof Integer || value instanceof Double
                    || value instanceof String) {
                element.setAttribute("type", value.getClass().getSimpleName());
                element.setTextContent(value.toString());
            } else if (value instanceof TSConstPoint) {
                element.setAttribute("type", "point");
                element.setAttribute("x", String.valueOf(((TSConstPoint) value).getX()));
                element.setAttribute("y", String.valueOf(((TSConstPoint) value).getY()));
            } else if (value instanceof TSConstSize) {
                element.setAttribute("type", "size");
                element.setAttribute("width", String.valueOf(((TSConstSize) value).getWidth()));
                element.setAttribute("height", String.valueOf(((TSConstSize) value).getHeight()));
            } else if (value instanceof TSConstRect) {
                TSConstRect rect = (TSConstRect) value;
                element.setAttribute("type", "rect");
                element.setAttribute("left", String.valueOf(rect.getLeft()));
                element.setAttribute("bottom", String.valueOf(rect.getBottom()));
                element.setAttribute("right", String.valueOf(rect.getRight()));
                element.setAttribute("top", String.valueOf(rect.getTop()));
            } else if (value instanceof List) {
                element.setAttribute("type", "list");

                for (Object each : (List) value) {
                    if (!writeValue(each, element)) {
                        return false;
                    }
                }
            } else if (table.getID(value) != null) {
                element.setAttribute("type", "object");
                element.setAttribute("id", table.getID(value));
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Reads the options of a serviceData document.
     */
    static class DataReader extends TSXMLReader {

        TSOptionData data;

        /**
         * The ids of the objects; null until the reading starts if the graph managers of the
         * document are read whole, into this reader's own table.
         */
        TSObjectTable table;

        DataReader(String text, TSOptionData data, TSObjectTable table) {
            super(new StringReader(text));
            this.data = data;
            this.table = table;
        }

        void readString() {
            try {
                read();
            } catch (IOException | TSObjectNotFoundException | NumberFormatException e) {
                throw new TSServiceException(80, e.getMessage());
            }
        }

        /**
         * Reads the graph managers, if they are read whole, and then the options.
         *
         * @throws TSObjectNotFoundException if an owner or value names an unknown id
         */
        public void processDOMElement(Element element) throws TSObjectNotFoundException {
            if (!"serviceData".equals(element.getNodeName())) {
                throw new TSServiceException(80, "Not service data: " + element.getNodeName());
            }
            if (table == null) {
                table = getObjectTable();

                for (Object each : TSXMLUtilities.getChildrenByName("graphManager", element)) {
                    Element graphManagerElement = (Element) each;
                    boolean graphical = "TSEGraphManager".equals(graphManagerElement.getAttribute("type"));
                    TSDGraphManagerXMLReader reader = graphical ? new TSEGraphManagerXMLReader()
                            : new TSDGraphManagerXMLReader();
                    reader.setGraphManager(graphical ? new TSEGraphManager() : new TSDGraphManager());
                    readChild(reader, graphManagerElement);
                    table.addObject(graphManagerElement.getAttribute("id"), reader.getGraphManager());
                }
            }
            for (Object each : TSXMLUtilities.getChildrenByName("option", element)) {
                Element option = (Element) each;
                Object owner = option.hasAttribute("owner") ? find(option.getAttribute("owner")) : null;
                data.setOption(owner, option.getAttribute("key"), readValue(findElement(option, "value")));
            }
        }

        Object find(String id) throws TSObjectNotFoundException {
            Object object = table.getObject(id);

            if (object == null) {
                throw new TSObjectNotFoundException(id);
            }
            return object;
        }

        Object readValue(Element element) throws TSObjectNotFoundException {
            String type = element.getAttribute("type");
            String text = element.getTextContent();

            switch (type) {
                case "null":
                    return null;
                case "Boolean":
                    return Boolean.valueOf(text);
                case "Integer":
                    return Integer.valueOf(text);
                case "Double":
                    return Double.valueOf(text);
                case "String":
                    return text;
                case "point":
                    return new TSConstPoint(number(element, "x"), number(element, "y"));
                case "size":
                    return new TSConstSize(number(element, "width"), number(element, "height"));
                case "rect":
                    return new TSConstRect(number(element, "left"), number(element, "bottom"),
                            number(element, "right"), number(element, "top"));
                case "list":
                    List list = new ArrayList();

                    for (Object each : TSXMLUtilities.getChildrenByName("value", element)) {
                        list.add(readValue((Element) each));
                    }
                    return list;
                case "object":
                    return find(element.getAttribute("id"));
                default:
                    throw new TSServiceException(80, "Unknown type of value: " + type);
            }
        }

        double number(Element element, String name) {
            return Double.parseDouble(element.getAttribute(name));
        }
    }
}
