/*
 * Renders a fixed drawing through TSRenderingManager into a 400 by 300 image and into an HTML
 * image map, then checks pixels and map text. The constructor builds the drawing: three coloured
 * nodes in a row, two edges from a to b (one bent through a point below), and a label and a
 * connector on b. It also adds an expanded node holding a green nested node, then fits the
 * transform to the graph bounds. Pixel checks turn world points into device pixels through the
 * same transform the renderer uses, and option changes go through a tailor over the preference
 * data that every renderer receives.
 */
package com.ralrotro.canvas.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.canvas.rendering.html.ImageMapWriter;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSLineGrid;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RenderingTest {

    /**
     * Expected colour of grid lines, probed at (150, -41) next to the background probe at (155,
     * -45).
     */
    static final Color GRID = new Color(204, 204, 204);

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSPreferenceData preferences = new TSPreferenceData();
    TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(preferences);
    /**
     * Sized like the 400 by 300 images, then fitted to the graph bounds at the end of the
     * constructor.
     */
    TSTransform transform = new TSTransform(0, 0, 400, 300);

    /**
     * Field initializers run in order before the constructor body, so the nodes, edges, label and
     * connector exist when it runs.
     */
    TSENode a = node(0, 0, Color.red);
    TSENode b = node(200, 0, Color.blue);
    /**
     * middle sits halfway along the straight edge from a to b, which the draw-order test relies
     * on.
     */
    TSENode middle = node(100, 0, Color.yellow);
    TSENode nested;
    TSENode parent = node(100, -150, Color.white);
    /**
     * Both edges join a and b; bent gets a bend in the constructor, and straight stays a single
     * segment through middle.
     */
    TSEEdge straight = (TSEEdge) manager.addEdge(a, b);
    TSEEdge bent = (TSEEdge) manager.addEdge(a, b);
    TSENodeLabel label = (TSENodeLabel) b.addLabel();
    TSEConnector connector = (TSEConnector) b.addConnector();

    RenderingTest() {
        // Expanding parent shows its child graph, so the green nested node is drawn.
        nested = (TSENode) parent.addChildGraph().addNode();
        ((TSERectangularUI) nested.getUI()).setFillColor(new TSEColor(Color.green));
        TSNestingManager.expand(parent);
        // Splits bent's only path edge at (100, 100), giving it two path edges that the tests
        // probe at their middles.
        bent.addPathNode(bent.getPathEdgeAtIndex(0), new TSConstPoint(100, 100));
        label.setTag("B");
        label.setLocalCenter(200, -40);
        ((TSERectangularUI) label.getUI()).setTransparent(false);
        ((TSERectangularUI) label.getUI()).setFillColor(new TSEColor(Color.orange));
        connector.setLocalCenter(220, 0);
        ((TSERectangularUI) connector.getUI()).setFillColor(new TSEColor(Color.magenta));
        graph.getGraphUI().setBackgroundColor(new TSEColor(Color.cyan));
        // Bounds must be current before fitting, or the transform could miss objects placed above.
        manager.updateBounds();
        transform.fitWorldBounds(graph.getLocalBounds());
    }

    /**
     * Adds a node to the main graph at a world centre with a solid fill, so its pixels can be
     * recognised.
     */
    TSENode node(double x, double y, Color fill) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        ((TSERectangularUI) node.getUI()).setFillColor(new TSEColor(fill));
        return node;
    }

    /**
     * The white fill is what pixels read when neither grid nor background is drawn. Each call
     * builds a new renderer over the same transform and preference data, so tailor changes made
     * between calls show in the next image.
     */
    BufferedImage render() {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, 400, 300);
        TSRenderingManager renderer = new TSRenderingManager(manager,
                new AwtRenderingContext(new TSEGraphics(graphics, transform)));
        renderer.setTransform(transform);
        renderer.setPreferenceData(preferences);
        renderer.setGrid(new TSLineGrid());
        renderer.draw();
        return image;
    }

    /**
     * Reads the pixel under a world point, using the transform the renderer drew with.
     */
    Color at(BufferedImage image, TSConstPoint point) {
        return new Color(image.getRGB(transform.xToDevice(point.getX()), transform.yToDevice(point.getY())));
    }

    Color at(BufferedImage image, double x, double y) {
        return at(image, new TSConstPoint(x, y));
    }

    /**
     * Returns true if a pixel next to the point has the colour.
     */
    boolean near(BufferedImage image, TSConstPoint point, Color color) {
        // Looks at the 3 by 3 pixel block around the point, so a thin line is found even when
        // rounding moves it by one pixel.
        int x = transform.xToDevice(point.getX());
        int y = transform.yToDevice(point.getY());

        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                if (new Color(image.getRGB(x + i, y + j)).equals(color)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Midpoint of a path segment, e.g. from (0, 0) to (100, 100) it gives (50, 50), a point on the
     * drawn line away from both ends.
     */
    static TSConstPoint middleOf(TSPEdge pathEdge) {
        TSConstPoint source = pathEdge.getSourcePoint();
        TSConstPoint target = pathEdge.getTargetPoint();
        return new TSConstPoint((source.getX() + target.getX()) / 2, (source.getY() + target.getY()) / 2);
    }

    @Test
    void drawsTheWholeDrawingWithGridAndBackground() {
        BufferedImage image = render();

        assertEquals(Color.red, at(image, 0, 0));
        // A point inside b that is clear of its centre, its label and its connector.
        assertEquals(Color.blue, at(image, 190, 10));
        assertEquals(Color.green, at(image, nested.getCenter()));
        assertEquals(Color.orange, at(image, label.getCenter()));
        assertEquals(Color.magenta, at(image, connector.getCenter()));
        // The bent edge is drawn black on both of its segments.
        assertTrue(near(image, middleOf(bent.getPathEdgeAtIndex(0)), Color.black));
        assertTrue(near(image, middleOf(bent.getPathEdgeAtIndex(1)), Color.black));
        // Two nearby points show a grid line and the cyan graph background; with both options off,
        // both read as the image's starting white.
        assertEquals(GRID, at(image, 150, -41));
        assertEquals(Color.cyan, at(image, 155, -45));

        tailor.setDrawGrid(false);
        tailor.setDrawGraphBackgroundColor(false);
        image = render();
        assertEquals(Color.white, at(image, 150, -41));
        assertEquals(Color.white, at(image, 155, -45));
    }

    @Test
    void optionsChooseWhatIsDrawnAndInWhichOrder() {
        // The straight edge runs through the middle node, which is drawn over it by default.
        assertEquals(Color.yellow, at(render(), 100, 0));
        // Drawing nodes before edges lets the edge's black line show across middle.
        tailor.setDrawNodesBeforeEdges(true);
        assertTrue(near(render(), new TSConstPoint(100, 0), Color.black));

        // With only selected objects drawn, a keeps its red fill while b, its label and the nested
        // node are gone and show the cyan background, which is still drawn.
        a.setSelected(true);
        tailor.setDrawSelectedOnly(true);
        tailor.setDrawGrid(false);
        BufferedImage image = render();
        assertEquals(Color.red, at(image, 0, 0));
        assertEquals(Color.cyan, at(image, 190, 10));
        assertEquals(Color.cyan, at(image, label.getCenter()));
        assertEquals(Color.cyan, at(image, nested.getCenter()));
    }

    /**
     * Runs the same rendering pass with the image map writer as target and decodes the bytes in
     * the charset that matches the utf16 flag. The transform set on both writer and renderer puts
     * area coordinates in device pixels, which the checks compare with boundsToDevice.
     */
    String imageMap(boolean utf16) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageMapWriter writer = new ImageMapWriter(output, utf16, "drawing");
        writer.setTransform(transform);
        TSRenderingManager renderer = new TSRenderingManager(manager, writer);
        renderer.setTransform(transform);
        renderer.setPreferenceData(preferences);
        renderer.draw();
        return output.toString(utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
    }

    @Test
    void imageMapHasAnAreaPerObjectWithLinkOrTooltip() throws Exception {
        // The ampersand in the query must come out escaped as &amp; in the href.
        a.setURL(new URL("http://example.com/a?x=1&y=2"));
        nested.setTooltipText("inner \"node\"");
        label.setTooltipText("label");
        connector.setURL(new URL("http://example.com/c"));
        straight.setURL(new URL("http://example.com/e"));
        bent.setTooltipText("bent");
        // A selected graph is framed over its contents by drawOver, which has no graphics here.
        graph.setSelected(true);

        String map = imageMap(false);

        // Each line of the map ends in CRLF.
        assertTrue(map.startsWith("<map name = \"drawing\">\r\n"), map);
        assertTrue(map.endsWith("</map>\r\n"));
        // Seven areas: a, nested, label, connector, straight, and two for the segments of bent; b,
        // middle, parent and the selected graph carry neither link nor tooltip and get no area.
        assertEquals(7, map.split("<area ").length - 1, map);
        // The polygon for a starts with its bottom edge in device pixels, going from bottom left
        // to bottom right.
        java.awt.Rectangle box = transform.boundsToDevice(a.getLocalBounds());
        assertTrue(map.contains("href=\"http://example.com/a?x=1&amp;y=2\" target=_blank shape=\"poly\" coords=\""
                + box.x + "," + (box.y + box.height) + "," + (box.x + box.width) + "," + (box.y + box.height)), map);
        // An area with a tooltip but no link gets nohref and the tooltip as its title, with double
        // quotes escaped.
        assertTrue(map.contains("title=\"inner &quot;node&quot;\" nohref"), map);
        // Labels map to rect areas and connectors to circ areas.
        assertTrue(map.contains("alt=\"label\" title=\"label\" nohref target=_blank shape=\"rect\""), map);
        assertTrue(map.contains("href=\"http://example.com/c\" target=_blank shape=\"circ\""), map);
        assertEquals(2, map.split("title=\"bent\"").length - 1, "one area per segment of the bent edge");

        // Each segment is a band: its corners go round the segment, so opposite corners lie on
        // the segment's two sides and the diagonals cross at the segment's middle.
        Matcher matcher = Pattern.compile("coords=\"(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+)\"")
                .matcher(map);
        // Reads the four x, y corner pairs of the first area that has exactly eight coordinates.
        assertTrue(matcher.find());
        int[] c = new int[8];
        for (int i = 0; i < 8; i++) {
            c[i] = Integer.parseInt(matcher.group(i + 1));
        }
        // The midpoints of the two diagonals must agree within a pixel, e.g. corners (0,0),
        // (10,0), (10,4), (0,4) give (5, 2) for both.
        assertEquals((c[0] + c[4]) / 2.0, (c[2] + c[6]) / 2.0, 1.0);
        assertEquals((c[1] + c[5]) / 2.0, (c[3] + c[7]) / 2.0, 1.0);
    }

    @Test
    void imageMapInUtf16() throws Exception {
        // A non-ASCII tooltip must come through UTF-16 output unchanged.
        b.setTooltipText("\u00e9t\u00e9");
        String map = imageMap(true);
        assertTrue(map.contains("alt=\"\u00e9t\u00e9\""), map);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Even a map with nothing in it, written as UTF-16, starts with FE FF, the big-endian byte
        // order mark.
        new ImageMapWriter(output, true, "m").end();
        assertEquals(0xFE, output.toByteArray()[0] & 0xFF);
        assertEquals(0xFF, output.toByteArray()[1] & 0xFF);
    }

    @Test
    void intergraphEdgeIsDrawnInTheGraphHoldingBothEnds() {
        // inner lives in parent's child graph, so an edge from it to b crosses graphs.
        TSENode inner = (TSENode) parent.getChildGraph().addNode();
        inner.setLocalCenter(300, 0);
        TSNestingManager.collapse(parent);
        TSNestingManager.expand(parent);
        TSEEdge intergraph = (TSEEdge) manager.addEdge(inner, b);
        assertTrue(intergraph.isIntergraphEdge());
        // The intergraph edge is drawn in the main graph, the graph holding both ends, and is
        // drawn only while it is viewable.
        assertEquals(graph, intergraph.getTransformGraph());
        assertTrue(intergraph.isViewable());
        assertTrue(near(render(), middleOf(intergraph.getPathEdgeAtIndex(0)), Color.black));

        // Collapsing parent hides inner, and with it the edge, so the edge's black line is gone
        // from the image.
        TSNestingManager.collapse(parent);
        assertFalse(intergraph.isViewable());
        assertFalse(near(render(), middleOf(intergraph.getPathEdgeAtIndex(0)), Color.black));
    }
}
