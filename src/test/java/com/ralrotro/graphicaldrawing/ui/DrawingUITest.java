/*
 * Draws single objects of a drawing into 400 by 300 RGB images and checks pixel colors at world
 * coordinates. It covers shape, text, image and SVG nodes, expanded nodes, dashed and curved edges
 * with bends and arrows, labels, connectors, selection grapples, the invalid region of a dragged
 * connector, and the line grid. Each drawing goes through a TSEGraphics that uses the shared
 * transform, and at() maps world points through that same transform, so every check is stated in
 * world units. The inked helpers test for any non-white pixel at a point, along a segment or
 * inside a rectangle, which lets tests tell drawn areas from blank ones without exact colors.
 */
package com.ralrotro.graphicaldrawing.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.grid.TSLineGrid;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrawingUITest {

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSTransform transform = new TSTransform(0, 0, 400, 300);

    DrawingUITest() {
        // World (0, 0) at the image's center, y up.
        transform.moveWorldBy(-200, 150);
    }

    /**
     * Draws either the selected look (drawSelected only) or the normal look of ui onto a new blank
     * image and returns it for pixel checks.
     */
    BufferedImage draw(TSEObjectUI ui, boolean selected) {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        TSEGraphics graphics = blank(image);

        if (selected) {
            ui.drawSelected(graphics);
        } else {
            ui.draw(graphics);
        }
        return image;
    }

    /**
     * Wraps the image's Graphics2D with the shared transform and fills white, so the white a test
     * expects at a blank spot comes from this fill.
     */
    TSEGraphics blank(BufferedImage image) {
        TSEGraphics graphics = new TSEGraphics(image.createGraphics(), transform);
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, 400, 300);
        return graphics;
    }

    /**
     * Converts a world point to a device pixel with the same transform the drawing used; Color
     * rebuilds the packed RGB value that getRGB returns.
     */
    Color at(BufferedImage image, double x, double y) {
        return new Color(image.getRGB(transform.xToDevice(x), transform.yToDevice(y)));
    }

    TSENode node(double x, double y) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        return node;
    }

    @Test
    void shapeTextAndImageNodesFillTheirShapeOnly(@TempDir Path folder) throws Exception {
        // The default node UI is a shape node UI. Red at the center and at (17, 17) but white at
        // (25, 0) puts the default rectangle's half-width between 17 and 25.
        TSENode rectangle = node(0, 0);
        ((TSEShapeNodeUI) rectangle.getUI()).setFillColor(new TSEColor(Color.red));
        BufferedImage image = draw(rectangle.getUI(), false);
        assertEquals(Color.red, at(image, 0, 0));
        assertEquals(Color.red, at(image, 17, 17));
        assertEquals(Color.white, at(image, 25, 0));

        // The point (17, 17) lies inside the rectangle but outside the oval, so it stays white
        // while the center turns blue.
        TSENode oval = node(0, 0);
        TSEShapeNodeUI ovalUI = (TSEShapeNodeUI) oval.getUI();
        ovalUI.setShape(TSOvalShape.getInstance());
        ovalUI.setFillColor(new TSEColor(Color.blue));
        image = draw(ovalUI, false);
        assertEquals(Color.blue, at(image, 0, 0));
        assertEquals(Color.white, at(image, 17, 17));
        // The shape set on the UI is what the node itself reports.
        assertSame(TSOvalShape.getInstance(), oval.getShape());

        // The text node draws its tag: some pixel within 20 by 8 of the center carries ink, while
        // (19, 19) stays blank.
        TSENode text = node(0, 0);
        text.setUI(new TSETextNodeUI());
        text.setTag("WWWW");
        image = draw(text.getUI(), false);
        assertEquals(Color.white, at(image, 19, 19));
        assertTrue(inkedIn(image, new TSConstRect(-20, -8, 20, 8)));

        // A 4 by 4 all-green PNG is written to the temp folder and loaded by its path; the node
        // must draw green at (10, 10).
        File png = folder.resolve("green.png").toFile();
        ImageIO.write(fill(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), Color.green), "png", png);
        TSENode picture = node(0, 0);
        TSEImageNodeUI pictureUI = new TSEImageNodeUI();
        pictureUI.setImage(new TSEImage(png.getPath()));
        picture.setUI(pictureUI);
        assertEquals(Color.green, at(draw(pictureUI, false), 10, 10));
    }

    @Test
    void svgNodeRendersItsDrawing(@TempDir Path folder) throws Exception {
        // A 10 by 10 SVG filled with #0000ff is loaded from disk, and the node must draw blue at
        // (10, -10).
        Path svg = folder.resolve("square.svg");
        Files.writeString(svg, "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'>"
                + "<rect width='10' height='10' fill='#0000ff'/></svg>");
        TSENode node = node(0, 0);
        TSESVGImageNodeUI ui = new TSESVGImageNodeUI();
        ui.setImage(new TSEImage(svg.toString()));
        node.setUI(ui);
        assertEquals(Color.blue, at(draw(ui, false), 10, -10));
    }

    @Test
    void expandedNodeDrawsItsFrameAroundTheNestedGraph() {
        // The child node is placed far off at (500, 500); expanding switches parent to a child
        // graph UI, and the bounds are read after the expansion.
        TSENode parent = node(0, 0);
        TSEGraph child = (TSEGraph) parent.addChildGraph();
        ((TSENode) child.addNode()).setLocalCenter(500, 500);
        TSNestingManager.expand(parent);
        assertTrue(parent.getUI() instanceof TSEChildGraphUI);

        // The expand-mark color appears 4 units inside the left edge, the center stays white, and
        // 3 units past the right edge is white, so only a frame is drawn.
        TSConstRect bounds = parent.getLocalBounds();
        BufferedImage image = draw(parent.getUI(), false);
        assertEquals(TSENodeUI.DEFAULT_CHILD_GRAPH_EXPAND_MARK_COLOR.getColor(),
                at(image, bounds.getLeft() + 4, bounds.getCenterY()));
        assertEquals(Color.white, at(image, bounds.getCenterX(), bounds.getCenterY()));
        assertEquals(Color.white, at(image, bounds.getRight() + 3, bounds.getCenterY()));

        // Collapsing gives back a shape node UI.
        TSNestingManager.collapse(parent);
        assertTrue(parent.getUI() instanceof TSEShapeNodeUI);
    }

    @Test
    void dashedPolylineEdgeWithBendAndArrowAndCurvedEdge() {
        // The ends lie on y = 0 at x = -120 and 120 and the bend is at (0, 100), so the origin, on
        // the straight line between the ends, must stay blank.
        TSENode source = node(-120, 0);
        TSENode target = node(120, 0);
        TSEEdge edge = (TSEEdge) manager.addEdge(source, target);
        edge.addPathNode(edge.getPathEdgeAtIndex(0), new TSConstPoint(0, 100));
        TSEPolylineEdgeUI ui = (TSEPolylineEdgeUI) edge.getUI();
        ui.setLineStyle(TSEPolylineEdgeUI.LINE_STYLE_LONG_DASH);

        BufferedImage image = draw(ui, false);
        assertFalse(inked(image, 0, 0), "no straight line between the ends");
        // Counts inked samples between the first path edge's source point and the bend; the same
        // count is repeated with a solid line.
        int dashed = inkedAlong(image, edge.getPathEdgeAtIndex(0).getLocalSourcePoint(), new TSConstPoint(0, 100));
        TSConstPoint tip = edge.getTargetClippingPoint();
        assertTrue(inked(image, tip.getX() - 6, tip.getY() + 3), "arrow head beside the line");

        ui.setLineStyle(TSEPolylineEdgeUI.LINE_STYLE_SOLID);
        int solid = inkedAlong(draw(ui, false), edge.getPathEdgeAtIndex(0).getLocalSourcePoint(), new TSConstPoint(0, 100));
        // The dashed line must ink some samples, but fewer than 90% of what the solid line inks;
        // if the solid line inks 80 samples, the dashed one may ink at most 71.
        assertTrue(dashed > 0 && dashed < solid * 0.9, "dashed " + dashed + " of " + solid);
        assertEquals(Color.black, at(draw(ui, false), 0, 100));
        assertEquals(TSEObjectUI.DEFAULT_SELECTED_COLOR.getColor(), at(draw(ui, true), 0, 100));

        // The curved UI replaces the polyline UI on the same edge, keeping the bend and the
        // clipping point used as tip above.
        edge.setUI(new TSECurvedEdgeUI());
        image = draw(edge.getUI(), false);
        assertTrue(inked(image, 0, 100), "the curve runs through the bend");
        assertTrue(inked(image, tip.getX() - 6, tip.getY() + 3), "with its arrow head");
        assertFalse(inked(image, -50, 50), "but not along the straight segment");
    }

    @Test
    void labelsConnectorsAndSelectionGrapples() {
        // A node, a connector at (-50, 0) and an edge between two further nodes each get a label
        // with the same text.
        TSENode node = node(0, 0);
        node.addLabel().setTag("WWW");
        TSEConnector connector = (TSEConnector) node.addConnector();
        connector.setLocalCenter(-50, 0);
        connector.addLabel().setTag("WWW");
        TSEEdge edge = (TSEEdge) manager.addEdge(node(-100, -100), node(100, -100));
        edge.addLabel().setTag("WWW");

        // Each label's UI must be wider than 10 units and ink something inside its own bounds.
        for (Object label : new Object[] {node.labels().get(0), connector.labels().get(0), edge.labels().get(0)}) {
            TSEObjectUI ui = ((com.ralrotro.graphicaldrawing.TSEObject) label).getUI();
            assertTrue(ui.getWidth() > 10, "a label is as wide as its text");
            assertTrue(inkedIn(draw(ui, false), ui.getBounds()));
        }

        // Drawn alone, the connector leaves its center white and puts black 5 units above it.
        BufferedImage image = draw(connector.getUI(), false);
        assertEquals(Color.white, at(image, -50, 0));
        assertEquals(Color.black, at(image, -50, 5));

        // Selected, the grapple color shows at (20, 20) with white at (25, 25), so the grapples
        // sit just around the node's corner.
        node.setSelected(true);
        image = draw(node.getUI(), true);
        assertEquals(TSEObjectUI.DEFAULT_SELECTED_COLOR.getColor(), at(image, 20, 20));
        assertEquals(Color.white, at(image, 25, 25));
    }

    @Test
    void aDraggedConnectorsRegionWithItsLabelsHoldsItsAttachmentPoint() {
        TSEConnector connector = (TSEConnector) node(0, 0).addConnector();
        connector.setLocalCenter(-100, 0);
        connector.addLabel().setTag("WWW");
        connector.setDragged(true);

        // The region is computed for a connector marked as dragged that has a label, and it must
        // cover both the attachment point and the label's bounds.
        TSConstRect region = connector.getUI().getInvalidRegion(transform, new TSExpTransform(), true);
        assertTrue(region.contains(connector.getAttachmentPoint()));
        assertTrue(region.contains(((TSEObject) connector.labels().get(0)).getUI().getBounds()));
    }

    @Test
    void gridSnapsToItsSpacingAndDrawsItsLines() {
        // A default grid snaps (37, -34) to (40, -30), moving 3 units in x and 4 in y.
        TSLineGrid grid = new TSLineGrid();
        assertEquals(new TSConstPoint(40, -30), grid.getNearestGridPoint(new TSConstPoint(37, -34)));

        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        TSEGraphics graphics = blank(image);
        graphics.setColor(Color.black);
        // Lines are drawn only inside the rectangle from -50 to 50: there is ink at x = 20 but
        // none at x = 25, and none at x = 60.
        grid.draw(graphics, new TSConstRect(-50, -50, 50, 50));
        assertTrue(inked(image, 20, 3));
        assertFalse(inked(image, 25, 3));
        assertFalse(inked(image, 60, 0), "nothing outside the rectangle");
    }

    boolean inked(BufferedImage image, double x, double y) {
        return !Color.white.equals(at(image, x, y));
    }

    int inkedAlong(BufferedImage image, TSConstPoint from, TSConstPoint to) {
        int count = 0;
        // Samples t from 0.1 up to below 0.9 in steps of 0.01, about 80 points, leaving out the
        // first and last tenth of the segment.
        for (double t = 0.1; t < 0.9; t += 0.01) {
            count += inked(image, from.getX() + t * (to.getX() - from.getX()), from.getY() + t * (to.getY() - from.getY())) ? 1 : 0;
        }
        return count;
    }

    boolean inkedIn(BufferedImage image, TSConstRect rect) {
        // Steps one world unit at a time from bottom to top, since y grows upward, and stops at
        // the first inked pixel.
        for (double x = rect.getLeft(); x <= rect.getRight(); x++) {
            for (double y = rect.getBottom(); y <= rect.getTop(); y++) {
                if (inked(image, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the image's plain Graphics2D with no world transform to paint every pixel one color,
     * for the test PNG.
     */
    static BufferedImage fill(BufferedImage image, Color color) {
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return image;
    }
}
