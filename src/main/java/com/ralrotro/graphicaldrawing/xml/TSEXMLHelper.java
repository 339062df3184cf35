package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSEImageNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.xml.TSObjectTable;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

/**
 * Reads and writes what the graphical drawing adds to the elements of a drawing: the tooltip,
 * URL and context type of an object, its selection and highlight, its visibility, its
 * resizability, and its UI by its TSEEnumerationTable name with the properties it changed, its
 * font, text colour, outline and image; and the fonts and images the UIs share.
 */
public class TSEXMLHelper {

    /**
     * Reads the tooltip, URL and context type of an object. A URL that is not well formed is not
     * set.
     */
    public static void readObjectAttributes(TSEObject object, Element element, TSXMLReader reader) {
        if (element.hasAttribute("tooltip")) {
            object.setTooltipText(element.getAttribute("tooltip"));
        }
        if (element.hasAttribute("url")) {
            try {
                object.setURL(new URL(element.getAttribute("url")));
            } catch (MalformedURLException e) {
                object.setURL(null);
            }
        }
        if (element.hasAttribute("contextType")) {
            object.setContextType(element.getAttribute("contextType"));
        }
    }

    /**
     * Writes the tooltip, URL and context type of an object, those it has.
     */
    public static void writeObjectAttributes(TSEObject object, Element element) {
        TSXMLUtilities.setAttribute(element, "tooltip", object.getTooltipText());
        TSXMLUtilities.setAttribute(element, "url", object.getURL());
        TSXMLUtilities.setAttribute(element, "contextType", object.getContextType());
    }

    /**
     * Reads whether an object is selected and highlighted.
     */
    public static void readObjectSettings(TSEObject object, Element element, TSXMLReader reader) {
        object.setSelected(Boolean.parseBoolean(element.getAttribute("selected")));
        object.setHighlighted(Boolean.parseBoolean(element.getAttribute("highlighted")));
    }

    /**
     * Writes whether an object is selected and highlighted, if it is.
     */
    public static void writeObjectSettings(TSEObject object, Element element) {
        if (object.isSelected()) {
            element.setAttribute("selected", "true");
        }
        if (object.isHighlighted()) {
            element.setAttribute("highlighted", "true");
        }
    }

    /**
     * Reads the properties of a node, a node label or a graph: its settings.
     */
    public static void readObjectProperties(TSEObject object, Element element, TSXMLReader reader) {
        readObjectSettings(object, element, reader);
    }

    /**
     * Writes the properties of a node, a node label or a graph: its settings.
     */
    public static void writeObjectProperties(TSEObject object, Element element) {
        writeObjectSettings(object, element);
    }

    /**
     * Reads whether an object of a drawing is visible.
     */
    public static void readGraphObjectAttributes(TSGraphObject object, Element element, TSXMLReader reader) {
        if (object instanceof TSGeometricObject && element.hasAttribute("visible")) {
            ((TSGeometricObject) object).setVisible(Boolean.parseBoolean(element.getAttribute("visible")));
        }
    }

    /**
     * Writes that an object of a drawing is not visible, if it is not.
     */
    public static void writeGraphObjectAttributes(TSGraphObject object, Element element) {
        if (object instanceof TSGeometricObject && !((TSGeometricObject) object).isVisible()) {
            element.setAttribute("visible", "false");
        }
    }

    /**
     * Reads the resizability of an object, by name or number, without resizing it: its size was
     * read with it.
     */
    public static void readSolidObjectAttributes(TSESolidObject object, Element element, TSXMLReader reader) {
        if (element.hasAttribute("resizability")) {
            object.setResizabilityNoResize(enumerationValue("resizability", element.getAttribute("resizability")));
        }
    }

    /**
     * Writes the resizability of an object.
     */
    public static void writeSolidObjectAttributes(TSESolidObject object, Element element) {
        writeResizability(object.getResizability(), element);
    }

    /**
     * Writes a resizability by its name, or as a number if it has none, unless it is 0.
     */
    public static void writeResizability(int resizability, Element element) {
        if (resizability != 0) {
            element.setAttribute("resizability", enumerationName("resizability", Integer.valueOf(resizability)));
        }
    }

    /**
     * Reads the UI of an object from the element's ui child, if it has one.
     *
     * @param defaultClass the UI class made for a name the enumeration table does not know
     */
    public static void readUI(TSEObject object, Element element, TSXMLReader reader, Class defaultClass) {
        TSEObjectUI ui = readUI(TSXMLUtilities.findElement(element, "ui"), reader.getObjectTable(), defaultClass);

        if (ui != null) {
            object.setUI(ui);
        }
    }

    /**
     * Reads the UI of a node from the element's ui child, or else from its originalUI child: the
     * UI of an expanded node, which it shows once it collapses.
     */
    public static void readNodeUI(TSENode node, Element element, TSXMLReader reader, Class defaultClass) {
        Element uiElement = TSXMLUtilities.findElement(element, "ui");
        TSEObjectUI ui = readUI((uiElement != null) ? uiElement : TSXMLUtilities.findElement(element, "originalUI"),
                reader.getObjectTable(), defaultClass);

        if (ui != null) {
            node.setUI(ui);
        }
    }

    /**
     * Reads the UI of a node label.
     */
    public static void readLabelUI(TSENodeLabel label, Element element, TSXMLReader reader, Class defaultClass) {
        readUI(label, element, reader, defaultClass);
    }

    /**
     * Reads the UI of a graph.
     */
    public static void readGraphUI(TSEGraph graph, Element element, TSXMLReader reader, Class defaultClass) {
        readUI(graph, element, reader, defaultClass);
    }

    /**
     * Writes the UI of an object into a ui child of the element.
     *
     * @param defaultClass the UI class whose name is written for a UI the enumeration table does
     *        not name
     */
    public static void writeUI(TSEObject object, Element element, TSXMLWriter writer, Class defaultClass) {
        writeUI(object.getUI(), "ui", element, writer.getObjectTable(), defaultClass);
    }

    /**
     * Writes the UI of a node.
     */
    public static void writeNodeUI(TSENode node, Element element, TSXMLWriter writer, Class defaultClass) {
        writeUI(node, element, writer, defaultClass);
    }

    /**
     * Writes the UI of a node label.
     */
    public static void writeLabelUI(TSENodeLabel label, Element element, TSXMLWriter writer, Class defaultClass) {
        writeUI(label, element, writer, defaultClass);
    }

    /**
     * Writes the UI of a graph.
     */
    public static void writeGraphUI(TSEGraph graph, Element element, TSXMLWriter writer, Class defaultClass) {
        writeUI(graph, element, writer, defaultClass);
    }

    /**
     * Writes the UI an expanded node had before it expanded.
     *
     * @param original true to write it into an originalUI child, false into a ui child
     */
    public static void writeOriginalUI(TSEObjectUI ui, Element element, TSXMLWriter writer, Class defaultClass,
            boolean original) {
        writeUI(ui, original ? "originalUI" : "ui", element, writer.getObjectTable(), defaultClass);
    }

    /**
     * Reads a font and records it under its id.
     */
    public static void readFont(Element element, TSXMLReader reader) {
        reader.getObjectTable().addObject(element.getAttribute("id"), new TSEFont(new Font(element.getAttribute("name"),
                Integer.parseInt(element.getAttribute("style")), Integer.parseInt(element.getAttribute("size")))));
    }

    /**
     * Writes a font with a new id into the fonts element.
     */
    public static void writeFont(Element fontsElement, TSEFont font, TSXMLWriter writer) {
        Element element = TSXMLUtilities.createElement("font", fontsElement);
        element.setAttribute("id", writer.getObjectTable().addObject(font));
        element.setAttribute("name", font.getFont().getName());
        element.setAttribute("style", String.valueOf(font.getFont().getStyle()));
        element.setAttribute("size", String.valueOf(font.getFont().getSize()));
    }

    /**
     * Reads an image and records it under its id: the embedded PNG data, or else, or if they
     * cannot be read, the image its name stands for.
     */
    public static void readImage(Element element, TSXMLReader reader) {
        String name = element.getAttribute("name");
        String data = element.getTextContent().trim();
        Image image = null;

        if (!data.isEmpty()) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)));
            } catch (IOException | IllegalArgumentException e) {
                image = null;
            }
        }
        reader.getObjectTable().addObject(element.getAttribute("id"),
                (image == null) ? new TSEImage(name) : new TSEImage(name, image));
    }

    /**
     * Writes an image with a new id into the images element: its name, and its pixels as PNG
     * data if the writer embeds images and the image is loaded.
     */
    public static void writeImage(Element imagesElement, TSEImage image, TSEXMLImageWriter writer) {
        Element element = TSXMLUtilities.createElement("image", imagesElement);
        element.setAttribute("id", writer.getObjectTable().addObject(image));
        element.setAttribute("name", image.getName());
        Image pixels = image.getImage();

        if (writer.isEmbeddingImages() && pixels != null) {
            BufferedImage buffered = new BufferedImage(pixels.getWidth(null), pixels.getHeight(null),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = buffered.createGraphics();
            graphics.drawImage(pixels, 0, 0, null);
            graphics.dispose();
            ByteArrayOutputStream data = new ByteArrayOutputStream();

            try {
                ImageIO.write(buffered, "png", data);
                element.setTextContent(Base64.getEncoder().encodeToString(data.toByteArray()));
            } catch (IOException e) {
                element.setTextContent("");
            }
        }
    }

    /**
     * Makes the UI an element names, with its properties, font, text colour, outline, image and
     * background colour.
     *
     * @return the UI, or null if the element is null
     */
    static TSEObjectUI readUI(Element element, TSObjectTable objects, Class defaultClass) {
        if (element == null) {
            return null;
        }
        String name = element.getAttribute("name");
        Class uiClass = TSEEnumerationTable.getTable().getClass(name);
        TSEObjectUI ui;

        try {
            ui = (TSEObjectUI) ((uiClass != null) ? uiClass : defaultClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the UI " + name, e);
        }
        for (Object each : TSXMLUtilities.getChildrenByName("property", element)) {
            Element property = (Element) each;
            String propertyName = property.getAttribute("name");
            Integer value = TSEEnumerationTable.getTable().getValue(propertyName, property.getAttribute("value"));
            ui.setProperty(new TSProperty(propertyName, (value != null) ? value : property.getAttribute("value")));
        }
        if (ui instanceof TSEAnnotatedUI) {
            TSEAnnotatedUI annotatedUI = (TSEAnnotatedUI) ui;
            Object font = objects.getObject(element.getAttribute("font"));

            if (font instanceof TSEFont) {
                annotatedUI.setFont((TSEFont) font);
            }
            if (element.hasAttribute("textColor")) {
                annotatedUI.setTextColor(ui.parseColor(element.getAttribute("textColor")));
            }
        }
        if (ui instanceof TSEShapeNodeUI) {
            Object shape = objects.getObject(element.getAttribute("shape"));

            if ("ovalNode".equals(name)) {
                ((TSEShapeNodeUI) ui).setShape(TSOvalShape.getInstance());
            } else if (shape instanceof TSShape) {
                ((TSEShapeNodeUI) ui).setShape((TSShape) shape);
            }
        }
        Object image = objects.getObject(element.getAttribute("image"));

        if (ui instanceof TSEImageNodeUI && image instanceof TSEImage) {
            ((TSEImageNodeUI) ui).setImage((TSEImage) image);
        } else if (ui instanceof TSEBackgroundGraphUI && image instanceof TSEImage) {
            ((TSEBackgroundGraphUI) ui).setBackgroundImage((TSEImage) image);
        }
        if (ui instanceof TSEGraphUI && element.hasAttribute("backgroundColor")) {
            ((TSEGraphUI) ui).setBackgroundColor(ui.parseColor(element.getAttribute("backgroundColor")));
        }
        return ui;
    }

    /**
     * Writes a UI into a new child of the element: its name and the properties it changed, and
     * the ids of its font, outline and image, which the resources hold.
     */
    static void writeUI(TSEObjectUI ui, String elementName, Element element, TSObjectTable objects,
            Class defaultClass) {
        if (ui == null) {
            return;
        }
        Element uiElement = TSXMLUtilities.createElement(elementName, element);
        String name = TSEEnumerationTable.getTable().getName(ui.getClass());

        if (ui instanceof TSEShapeNodeUI && ((TSEShapeNodeUI) ui).getShape() != TSPolygonShape.rectangle) {
            TSShape shape = ((TSEShapeNodeUI) ui).getShape();
            name = (shape instanceof TSOvalShape) ? "ovalNode" : "shapeNode";
            TSXMLUtilities.setAttribute(uiElement, "shape", objects.getID(shape));
        }
        uiElement.setAttribute("name", (name != null) ? name : TSEEnumerationTable.getTable().getName(defaultClass));

        for (Object each : ui.getChangedProperties()) {
            TSProperty property = (TSProperty) each;
            Element propertyElement = TSXMLUtilities.createElement("property", uiElement);
            propertyElement.setAttribute("name", property.getName());
            propertyElement.setAttribute("value", enumerationName(property.getName(), property.getValue()));
        }
        if (ui instanceof TSEAnnotatedUI) {
            TSEAnnotatedUI annotatedUI = (TSEAnnotatedUI) ui;
            TSXMLUtilities.setAttribute(uiElement, "font", objects.getID(annotatedUI.getFont()));
            TSXMLUtilities.setAttribute(uiElement, "textColor", enumerationName(null, annotatedUI.getTextColor()));
        }
        if (ui instanceof TSEImageNodeUI) {
            TSXMLUtilities.setAttribute(uiElement, "image", objects.getID(((TSEImageNodeUI) ui).getImage()));
        } else if (ui instanceof TSEBackgroundGraphUI) {
            TSXMLUtilities.setAttribute(uiElement, "image",
                    objects.getID(((TSEBackgroundGraphUI) ui).getBackgroundImage()));
        }
        if (ui instanceof TSEGraphUI) {
            TSXMLUtilities.setAttribute(uiElement, "backgroundColor",
                    enumerationName(null, ((TSEGraphUI) ui).getBackgroundColor()));
        }
    }

    /**
     * Returns the text of a value: the name of its value if the enumeration table has an
     * enumeration of that name, "#rrggbb" for a colour, else its string; null for null.
     */
    static String enumerationName(String enumeration, Object value) {
        if (value instanceof TSEColor) {
            return String.format("#%06x", ((TSEColor) value).getColor().getRGB() & 0xffffff);
        }
        String name = (value instanceof Integer)
                ? TSEEnumerationTable.getTable().getName(enumeration, ((Integer) value).intValue()) : null;
        return (name != null) ? name : (value == null) ? null : value.toString();
    }

    /**
     * Returns the value of a name in an enumeration of the table, or the name read as a number.
     */
    static int enumerationValue(String enumeration, String name) {
        Integer value = TSEEnumerationTable.getTable().getValue(enumeration, name);
        return (value != null) ? value.intValue() : Integer.parseInt(name);
    }
}
