/*
 * Round-trips a drawing through TSEGraphManagerXMLWriter and TSEGraphManagerXMLReader. The
 * constructor builds a rich main graph: a background image; oval, text and image nodes; an edge
 * with two bends, arrows and a label; an expanded parent with a child graph; an intergraph edge;
 * and a hidden node with its edge. describe turns a manager into text covering graphs, shown and
 * hidden members, geometry, UIs and their properties, so a loaded drawing matches when its text
 * equals the original's. Tests cover enumeration names in the output, every reader source, gzip
 * output, collapsed graphs with linked images, original UIs of expanded nodes, refused input and
 * the enumeration table.
 */
package com.ralrotro.graphicaldrawing.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSEImageNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSETextNodeUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrawingXMLTest {

    /**
     * JUnit injects a fresh temporary directory for each test.
     */
    @TempDir
    Path directory;

    TSEGraphManager manager = new TSEGraphManager();

    /**
     * A 3 by 2 in-memory image used both as the background and as the picture node's image, so
     * describe prints width 3 and height 2 for it after loading.
     */
    TSEImage image = new TSEImage("pixel.png", new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB));

    DrawingXMLTest() {
        TSEGraph main = (TSEGraph) manager.getMainDisplayGraph();
        ((TSEBackgroundGraphUI) main.getGraphUI()).setBackgroundImage(image);
        TSENode oval = (TSENode) main.addNode();
        oval.setTag("oval");
        TSEShapeNodeUI ovalUI = (TSEShapeNodeUI) oval.getNodeUI();
        ovalUI.setShape(TSOvalShape.getInstance());
        ovalUI.setFillColor(new TSEColor(Color.red));
        ovalUI.setFont(new TSEFont(new Font("Serif", Font.BOLD, 17)));
        oval.setTooltipText("tip");
        // The save test expects this value written as an enumeration name, not as a number.
        oval.setResizability(3);
        oval.addLabel().setTag("node label");
        TSENode text = (TSENode) main.addNode();
        text.setUI(new TSETextNodeUI());
        text.setLocalCenter(200, 80);
        text.setTag("text");
        TSEConnector connector = (TSEConnector) text.addConnector();
        connector.setLocalCenter(220, 80);
        connector.addLabel().setTag("connector label");
        TSENode picture = (TSENode) main.addNode();
        picture.setUI(new TSEImageNodeUI());
        ((TSEImageNodeUI) picture.getNodeUI()).setImage(image);
        picture.setLocalCenter(-150, 0);

        TSEEdge edge = (TSEEdge) manager.addEdge(oval, text);
        // Bends at (0, 100) and (150, 100); the second one splits path edge 1, the segment that
        // the first bend created.
        edge.addLocalPathNode(edge.getPathEdgeAtIndex(0), new TSConstPoint(0, 100));
        edge.addLocalPathNode(edge.getPathEdgeAtIndex(1), new TSConstPoint(150, 100));
        // Arrow type 3, which the save test expects written as SOURCE_AND_TARGET_ARROW.
        edge.getEdgeUI().setProperty(new TSProperty(TSEEdgeUI.ARROW_TYPE, Integer.valueOf(3)));
        edge.addLabel().setTag("edge label");

        TSENode parent = (TSENode) main.addNode();
        parent.setLocalCenter(0, -200);
        parent.setTag("parent");
        ((TSEShapeNodeUI) parent.getNodeUI()).setShape(TSEShapeNodeUI.ROUND_RECTANGLE);
        TSENode child = (TSENode) parent.addChildGraph().addNode();
        child.setTag("child");
        // The parent is moved after it is expanded, and the edge from text to child crosses into
        // the child graph with an empty label.
        TSNestingManager.expand(parent);
        ((TSDNode) parent).setLocalCenter(10, -210);
        ((TSEEdge) manager.addEdge(text, child)).addLabel();

        TSENode hidden = (TSENode) main.addNode();
        hidden.setTag("hidden");
        manager.addEdge(hidden, picture);
        // hidden and its edge to picture are hidden; describe collects them from the hiding
        // manager, so they must come back hidden after loading.
        manager.getHidingManager().hide(List.of(hidden), List.of());
    }

    /**
     * Serialises into a string; the graph manager must be set before write.
     */
    String write(TSEGraphManager graphManager) throws IOException {
        StringWriter output = new StringWriter();
        TSEGraphManagerXMLWriter writer = new TSEGraphManagerXMLWriter(output);
        writer.setGraphManager(graphManager);
        writer.write();
        return output.toString();
    }

    /**
     * Loads into a new, empty manager, so the readers being compared differ only in their source.
     */
    TSEGraphManager read(TSEGraphManagerXMLReader reader) throws Exception {
        TSEGraphManager graphManager = new TSEGraphManager();
        reader.setGraphManager(graphManager);
        reader.read();
        return graphManager;
    }

    /**
     * Describes what a drawing holds: its graphs with their shown and hidden nodes and edges,
     * with geometry, texts, UIs and their properties.
     */
    String describe(TSEGraphManager graphManager) {
        StringBuilder text = new StringBuilder();

        // Each graph line shows its parent node's text (empty when there is no parent), its own
        // geometry and UI, and its tailor's left nested view spacing.
        for (Object each : graphManager.graphs()) {
            TSEGraph graph = (TSEGraph) each;
            text.append("graph ").append(graph.getParent() == null ? "" : graph.getParent().getText())
                    .append(describe(graph)).append(graph.getTailor().getLeftNestedViewSpacing()).append('\n');
            // Fills the hiding manager's result lists for this graph; they must be read after this
            // call, and their entries are appended after the shown nodes and edges.
            graphManager.getHidingManager().getHiddenObjects(graph);
            List members = new ArrayList(graph.nodes());
            members.addAll(graph.edges());
            members.addAll(graphManager.getHidingManager().getResultNodeList());
            members.addAll(graphManager.getHidingManager().getResultEdgeList());

            for (Object member : members) {
                text.append(describe((TSEObject) member));

                // Nodes add their expanded state, resizability, tooltip and original UI, then
                // their labels and their connectors with those connectors' labels.
                if (member instanceof TSENode) {
                    TSENode node = (TSENode) member;
                    text.append(node.isExpanded()).append(node.getResizability()).append(node.getTooltipText())
                            .append(describe(node.getOriginalNodeUI()));
                    node.labels().forEach(label -> text.append(" label ").append(describe((TSEObject) label)));
                    for (Object connector : node.connectors()) {
                        text.append(" connector ").append(describe((TSEObject) connector));
                        ((TSEConnector) connector).labels()
                                .forEach(label -> text.append(" label ").append(describe((TSEObject) label)));
                    }
                } else {
                    // Any member that is not a node is taken as an edge: end texts, clipping
                    // points, bends and labels.
                    TSEEdge edge = (TSEEdge) member;
                    text.append(edge.getSourceNode().getText()).append(edge.getTargetNode().getText())
                            .append(clippings(edge));
                    edge.pathNodes().forEach(bend -> text.append(describe((TSEObject) bend)));
                    edge.labels().forEach(label -> text.append(" label ").append(describe((TSEObject) label)));
                }
                text.append('\n');
            }
        }
        // Intergraph edges are reached through the manager rather than any graph, and are
        // described last.
        for (Object edge : graphManager.intergraphEdges()) {
            text.append(describe((TSEObject) edge)).append(clippings((TSEEdge) edge)).append('\n');
        }
        return text.toString();
    }

    /**
     * Printed to one decimal place, so differences below that precision do not show.
     */
    String clippings(TSEEdge edge) {
        return String.format(" %.1f %.1f %.1f %.1f", edge.getSourceClippingPoint().getX(),
                edge.getSourceClippingPoint().getY(), edge.getTargetClippingPoint().getX(),
                edge.getTargetClippingPoint().getY());
    }

    /**
     * Graphs are skipped for getText; bounds follow in the order left, bottom, right, top.
     */
    String describe(TSEObject object) {
        return " " + ((TSGraph.class.isInstance(object)) ? "" : ((com.ralrotro.graph.TSGraphMember) object).getText())
                + String.format(" %.1f %.1f %.1f %.1f ", object.getLocalLeft(), object.getLocalBottom(),
                        object.getLocalRight(), object.getLocalTop())
                + describe(object.getUI());
    }

    /**
     * A null UI prints "-". Otherwise the text is the class name plus every property as
     * name=value, with colors shown as java.awt.Color, then the font and text color, shape class
     * and polygon point count, image width, or background image height where the UI has them.
     */
    String describe(Object ui) {
        if (ui == null) {
            return "-";
        }
        String text = ui.getClass().getSimpleName();
        for (Object each : ((com.ralrotro.graphicaldrawing.TSEObjectUI) ui).getProperties()) {
            Object value = ((TSProperty) each).getValue();
            text += " " + ((TSProperty) each).getName() + "=" + (value instanceof TSEColor ? ((TSEColor) value).getColor() : value);
        }
        if (ui instanceof TSEAnnotatedUI) {
            text += ((TSEAnnotatedUI) ui).getFont().getFont() + "" + ((TSEAnnotatedUI) ui).getTextColor().getColor();
        }
        if (ui instanceof TSEShapeNodeUI) {
            TSShape shape = ((TSEShapeNodeUI) ui).getShape();
            text += shape.getClass().getSimpleName()
                    + (shape instanceof TSPolygonShape ? ((TSPolygonShape) shape).points().size() : "");
        }
        if (ui instanceof TSEImageNodeUI) {
            text += ((TSEImageNodeUI) ui).getImage().getImage().getWidth(null);
        }
        if (ui instanceof TSEBackgroundGraphUI && ((TSEBackgroundGraphUI) ui).getBackgroundImage() != null) {
            text += ((TSEBackgroundGraphUI) ui).getBackgroundImage().getImage().getHeight(null);
        }
        return text;
    }

    @Test
    void saveNamesEachUIByItsEnumerationName() throws IOException {
        // The output must name every UI by its enumeration name, write enumerated values by name,
        // keep a font and an embedded image among its resources, and mark hidden objects.
        String document = write(manager);

        for (String name : new String[] {"basicGraph", "ovalNode", "textNode", "imageNode", "expandedNode",
                "basicNode", "basicEdge", "basicLabel", "basicConnector"}) {
            assertTrue(document.contains("name=\"" + name + "\""), name);
        }
        assertTrue(document.contains("value=\"SOURCE_AND_TARGET_ARROW\""));
        assertTrue(document.contains("resizability=\"RESIZABILITY_TIGHT_FIT\""));
        assertTrue(document.contains("<font "), "a font in the resources");
        assertTrue(document.contains("<image "), "an embedded image in the resources");
        assertTrue(document.contains("hidden=\"true\""));
    }

    @Test
    void loadGivesBackTheSameDrawingFromEachSource() throws Exception {
        // Computed before any reading; the same text must come back from a File, a path string, a
        // Reader and a URL.
        String expected = describe(manager);
        File file = directory.resolve("drawing.xml").toFile();
        Files.writeString(file.toPath(), write(manager));

        assertEquals(expected, describe(read(new TSEGraphManagerXMLReader(file))));
        assertEquals(expected, describe(read(new TSEGraphManagerXMLReader(file.getPath()))));
        assertEquals(expected, describe(read(new TSEGraphManagerXMLReader(new StringReader(write(manager))))));
        TSEGraphManager loaded = read(new TSEGraphManagerXMLReader(file.toURI().toURL()));
        assertEquals(expected, describe(loaded));
        assertTrue(expected.contains("hidden"));
        // The first graph read is the main display graph, and it counts one edge: the hidden edge
        // to picture is excluded, and the edge from text to child is an intergraph edge.
        assertSame(loaded.graphs().get(0), loaded.getMainDisplayGraph());
        assertEquals(1, ((TSGraph) loaded.graphs().get(0)).numberOfEdges(), "the hidden edge stays hidden");
    }

    @Test
    void compressedFilesAreGzipAndReadBack() throws Exception {
        File file = directory.resolve("drawing.xml.gz").toFile();
        // The second argument asks for compression; the file must start with the two gzip magic
        // bytes 0x1f and 0x8b.
        TSEGraphManagerXMLWriter writer = new TSEGraphManagerXMLWriter(file, true, false);
        writer.setGraphManager(manager);
        writer.write();

        try (FileInputStream input = new FileInputStream(file)) {
            assertEquals(0x1f, input.read());
            assertEquals(0x8b, input.read());
        }
        assertEquals(describe(manager), describe(read(new TSEGraphManagerXMLReader(file))));
    }

    @Test
    void intergraphEdgesCollapsedGraphsPolygonsAndLinkedImagesComeBack() throws Exception {
        // outer is never expanded, so it must read back collapsed; the nested graph's spacing of
        // 25 shows up in describe's output.
        TSEGraphManager drawing = new TSEGraphManager();
        TSENode outer = (TSENode) drawing.getMainDisplayGraph().addNode();
        outer.setTag("outer");
        TSEGraph nested = (TSEGraph) outer.addChildGraph();
        nested.getTailor().setLeftNestedViewSpacing(25);
        TSENode inner = (TSENode) nested.addNode();
        inner.setTag("inner");
        ((TSEShapeNodeUI) inner.getNodeUI()).setShape(TSEShapeNodeUI.ROUND_RECTANGLE);
        TSENode picture = (TSENode) drawing.getMainDisplayGraph().addNode();
        picture.setUI(new TSEImageNodeUI());
        File png = directory.resolve("linked.png").toFile();
        ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ((TSEImageNodeUI) picture.getNodeUI()).setImage(new TSEImage(png.getPath()));
        TSEdge intergraphEdge = drawing.addEdge(inner, picture);
        drawing.setMainDisplayGraph(nested);

        StringWriter output = new StringWriter();
        TSEGraphManagerXMLWriter writer = new TSEGraphManagerXMLWriter(output);
        writer.setGraphManager(drawing);
        // With embedding off the image is saved by its file name, so the PNG on disk is read again
        // when loading.
        writer.setEmbeddingImages(false);
        writer.write();
        // A node whose shape is a round rectangle is written under the shapeNode name.
        assertTrue(output.toString().contains("name=\"shapeNode\""));
        assertFalse(output.toString().contains("iVBOR"), "the image is linked by its name");

        TSEGraphManager loaded = read(new TSEGraphManagerXMLReader(new StringReader(output.toString())));
        assertEquals(describe(drawing), describe(loaded));
        // Checks the edge made here, then that the loaded manager holds exactly one intergraph
        // edge; the loaded main display graph is nested, so its first node is inner.
        assertTrue(intergraphEdge.isIntergraphEdge());
        assertEquals(1, loaded.intergraphEdges().size());
        assertEquals("inner", ((TSGraph) loaded.getMainDisplayGraph()).nodes().stream()
                .map(node -> ((TSENode) node).getText()).findFirst().get());
        assertFalse(((TSENode) ((TSGraph) loaded.graphs().get(0)).nodes().get(0)).isExpanded());
    }

    @Test
    void anExpandedNodeShownAsAnImageKeepsTheImageOfItsOriginalUI() throws Exception {
        // The first image UI, holding the 3 by 2 image, is in place when the node is expanded; a
        // second UI with a 7 by 1 image is set afterwards.
        TSEGraphManager drawing = new TSEGraphManager();
        TSENode node = (TSENode) drawing.getMainDisplayGraph().addNode();
        node.setUI(new TSEImageNodeUI());
        ((TSEImageNodeUI) node.getNodeUI()).setImage(image);
        node.addChildGraph().addNode();
        TSNestingManager.expand(node);
        node.setUI(new TSEImageNodeUI());
        ((TSEImageNodeUI) node.getNodeUI()).setImage(new TSEImage("wide.png", new BufferedImage(7, 1, BufferedImage.TYPE_INT_ARGB)));

        TSENode loaded = (TSENode) ((TSGraph) read(new TSEGraphManagerXMLReader(new StringReader(write(drawing))))
                .getMainDisplayGraph()).nodes().get(0);
        assertEquals(describe(node.getOriginalNodeUI()), describe(loaded.getOriginalNodeUI()));
    }

    @Test
    void encryptionMalformedFilesAndMissingNodesAreRefused() {
        File file = directory.resolve("secret.xml").toFile();
        // Asking for encryption through the third argument throws before any file is created.
        assertThrows(IllegalArgumentException.class, () -> new TSEGraphManagerXMLWriter(file, false, true));
        assertFalse(file.exists());

        // Unclosed tags give an IOException, and an edge whose target id names no node gives
        // TSObjectNotFoundException.
        assertThrows(IOException.class,
                () -> read(new TSEGraphManagerXMLReader(new StringReader("<graphManager><graph id=\"1\">"))));
        assertThrows(TSObjectNotFoundException.class, () -> read(new TSEGraphManagerXMLReader(new StringReader(
                "<graphManager><graph id=\"1\"><node id=\"2\"/><edge id=\"3\" source=\"2\" target=\"9\"/>"
                        + "</graph></graphManager>"))));
    }

    @Test
    void enumerationTableMapsNamesToClassesAndValues() {
        // Several names can map to one class, yet getName returns just one per class; values map
        // in both directions per attribute, and an unknown name yields null.
        TSEEnumerationTable table = TSEEnumerationTable.getTable();
        assertSame(TSEShapeNodeUI.class, table.getClass("ovalNode"));
        assertSame(TSEShapeConnectorUI.class, table.getClass("propertyConnector"));
        assertSame(TSEShapeConnectorUI.class, table.getClass("shapeConnector"));
        assertEquals("basicNode", table.getName(TSEShapeNodeUI.class), "extra entries are never written");
        assertEquals(Integer.valueOf(3), table.getValue("arrowType", "SOURCE_AND_TARGET_ARROW"));
        assertEquals(Integer.valueOf(0x01000000), table.getValue("resizability", "RESIZABILITY_LOCKED"));
        assertEquals("LEFT", table.getName("justification", 2));
        assertNull(table.getValue("arrowType", "SIDEWAYS_ARROW"));
    }
}
