package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D that delegates to a wrapped Graphics2D and draws world coordinates through its
 * {@link TSTransform}. The inherited Graphics2D methods take device coordinates; the methods
 * that take {@link TSConstRect} and {@link TSConstPoint} take world coordinates, where y grows
 * upward.
 */
public class TSEGraphics extends Graphics2D {

    Graphics2D graphics;

    TSTransform transform;

    /**
     * Creates a graphics that draws on the given graphics through the given transform.
     *
     * @param graphics the graphics drawn on
     * @param transform the world-to-device transform
     */
    public TSEGraphics(Graphics2D graphics, TSTransform transform) {
        this.graphics = graphics;
        this.transform = transform;
    }

    /**
     * Returns the world-to-device transform.
     */
    public TSTransform getTSTransform() {
        return transform;
    }

    /**
     * Sets the world-to-device transform.
     */
    public void setTSTransform(TSTransform transform) {
        this.transform = transform;
    }

    /**
     * Returns a new graphics on a copy of the wrapped graphics with the given transform, for
     * example to draw a nested graph in its own coordinates. The caller disposes it.
     *
     * @param transform the world-to-device transform of the new graphics
     */
    public TSEGraphics deriveGraphics(TSTransform transform) {
        return new TSEGraphics((Graphics2D) graphics.create(), transform);
    }

    /**
     * Sets the current colour to the AWT colour of the given colour.
     */
    public void setColor(TSEColor color) {
        graphics.setColor(color.getColor());
    }

    /**
     * Fills a world rectangle with the current colour.
     */
    public void fillRect(TSConstRect rect) {
        Rectangle bounds = transform.boundsToDevice(rect);
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Draws a line between two world points with the current colour.
     */
    public void drawLine(TSConstPoint from, TSConstPoint to) {
        graphics.drawLine(transform.xToDevice(from.getX()), transform.yToDevice(from.getY()),
                transform.xToDevice(to.getX()), transform.yToDevice(to.getY()));
    }

    /**
     * Sets the clip to a world rectangle; null clears it.
     */
    public void setClip(TSConstRect rect) {
        graphics.setClip((rect != null) ? transform.boundsToDevice(rect) : null);
    }

    /**
     * Returns a new graphics on a copy of the wrapped graphics with the same transform.
     */
    @Override
    public Graphics create() {
        return deriveGraphics(transform);
    }

    /**
     * Draws the outline of a shape; delegates to the wrapped graphics.
     */
    @Override
    public void draw(Shape shape) {
        graphics.draw(shape);
    }

    /**
     * Fills a shape; delegates to the wrapped graphics.
     */
    @Override
    public void fill(Shape shape) {
        graphics.fill(shape);
    }

    /**
     * Draws an image through a transform; delegates to the wrapped graphics.
     */
    @Override
    public boolean drawImage(Image image, AffineTransform xform, ImageObserver observer) {
        return graphics.drawImage(image, xform, observer);
    }

    /**
     * Draws a filtered image; delegates to the wrapped graphics.
     */
    @Override
    public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y) {
        graphics.drawImage(image, op, x, y);
    }

    /**
     * Draws a rendered image; delegates to the wrapped graphics.
     */
    @Override
    public void drawRenderedImage(RenderedImage image, AffineTransform xform) {
        graphics.drawRenderedImage(image, xform);
    }

    /**
     * Draws a renderable image; delegates to the wrapped graphics.
     */
    @Override
    public void drawRenderableImage(RenderableImage image, AffineTransform xform) {
        graphics.drawRenderableImage(image, xform);
    }

    /**
     * Draws a string; delegates to the wrapped graphics.
     */
    @Override
    public void drawString(String text, int x, int y) {
        graphics.drawString(text, x, y);
    }

    /**
     * Draws a string; delegates to the wrapped graphics.
     */
    @Override
    public void drawString(String text, float x, float y) {
        graphics.drawString(text, x, y);
    }

    /**
     * Draws attributed text; delegates to the wrapped graphics.
     */
    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        graphics.drawString(iterator, x, y);
    }

    /**
     * Draws attributed text; delegates to the wrapped graphics.
     */
    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        graphics.drawString(iterator, x, y);
    }

    /**
     * Draws a glyph vector; delegates to the wrapped graphics.
     */
    @Override
    public void drawGlyphVector(GlyphVector glyphs, float x, float y) {
        graphics.drawGlyphVector(glyphs, x, y);
    }

    /**
     * Returns true if a shape hits a device rectangle; delegates to the wrapped graphics.
     */
    @Override
    public boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
        return graphics.hit(rect, shape, onStroke);
    }

    /**
     * Returns the device configuration; delegates to the wrapped graphics.
     */
    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        return graphics.getDeviceConfiguration();
    }

    /**
     * Sets the composite; delegates to the wrapped graphics.
     */
    @Override
    public void setComposite(Composite composite) {
        graphics.setComposite(composite);
    }

    /**
     * Returns the composite; delegates to the wrapped graphics.
     */
    @Override
    public Composite getComposite() {
        return graphics.getComposite();
    }

    /**
     * Sets the paint; delegates to the wrapped graphics.
     */
    @Override
    public void setPaint(Paint paint) {
        graphics.setPaint(paint);
    }

    /**
     * Returns the paint; delegates to the wrapped graphics.
     */
    @Override
    public Paint getPaint() {
        return graphics.getPaint();
    }

    /**
     * Sets the stroke; delegates to the wrapped graphics.
     */
    @Override
    public void setStroke(Stroke stroke) {
        graphics.setStroke(stroke);
    }

    /**
     * Returns the stroke; delegates to the wrapped graphics.
     */
    @Override
    public Stroke getStroke() {
        return graphics.getStroke();
    }

    /**
     * Sets a rendering hint; delegates to the wrapped graphics.
     */
    @Override
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        graphics.setRenderingHint(key, value);
    }

    /**
     * Returns a rendering hint; delegates to the wrapped graphics.
     */
    @Override
    public Object getRenderingHint(RenderingHints.Key key) {
        return graphics.getRenderingHint(key);
    }

    /**
     * Replaces the rendering hints; delegates to the wrapped graphics.
     */
    @Override
    public void setRenderingHints(Map<?, ?> hints) {
        graphics.setRenderingHints(hints);
    }

    /**
     * Adds rendering hints; delegates to the wrapped graphics.
     */
    @Override
    public void addRenderingHints(Map<?, ?> hints) {
        graphics.addRenderingHints(hints);
    }

    /**
     * Returns the rendering hints; delegates to the wrapped graphics.
     */
    @Override
    public RenderingHints getRenderingHints() {
        return graphics.getRenderingHints();
    }

    /**
     * Translates the device origin; delegates to the wrapped graphics.
     */
    @Override
    public void translate(int x, int y) {
        graphics.translate(x, y);
    }

    /**
     * Translates the device origin; delegates to the wrapped graphics.
     */
    @Override
    public void translate(double tx, double ty) {
        graphics.translate(tx, ty);
    }

    /**
     * Rotates the device coordinates; delegates to the wrapped graphics.
     */
    @Override
    public void rotate(double theta) {
        graphics.rotate(theta);
    }

    /**
     * Rotates the device coordinates about a point; delegates to the wrapped graphics.
     */
    @Override
    public void rotate(double theta, double x, double y) {
        graphics.rotate(theta, x, y);
    }

    /**
     * Scales the device coordinates; delegates to the wrapped graphics.
     */
    @Override
    public void scale(double sx, double sy) {
        graphics.scale(sx, sy);
    }

    /**
     * Shears the device coordinates; delegates to the wrapped graphics.
     */
    @Override
    public void shear(double shx, double shy) {
        graphics.shear(shx, shy);
    }

    /**
     * Concatenates an affine transform; delegates to the wrapped graphics.
     */
    @Override
    public void transform(AffineTransform xform) {
        graphics.transform(xform);
    }

    /**
     * Sets the affine transform; delegates to the wrapped graphics.
     */
    @Override
    public void setTransform(AffineTransform xform) {
        graphics.setTransform(xform);
    }

    /**
     * Returns the affine transform; delegates to the wrapped graphics.
     */
    @Override
    public AffineTransform getTransform() {
        return graphics.getTransform();
    }

    /**
     * Sets the background colour; delegates to the wrapped graphics.
     */
    @Override
    public void setBackground(Color color) {
        graphics.setBackground(color);
    }

    /**
     * Returns the background colour; delegates to the wrapped graphics.
     */
    @Override
    public Color getBackground() {
        return graphics.getBackground();
    }

    /**
     * Intersects the clip with a shape; delegates to the wrapped graphics.
     */
    @Override
    public void clip(Shape shape) {
        graphics.clip(shape);
    }

    /**
     * Returns the font render context; delegates to the wrapped graphics.
     */
    @Override
    public FontRenderContext getFontRenderContext() {
        return graphics.getFontRenderContext();
    }

    /**
     * Returns the current colour; delegates to the wrapped graphics.
     */
    @Override
    public Color getColor() {
        return graphics.getColor();
    }

    /**
     * Sets the current colour; delegates to the wrapped graphics.
     */
    @Override
    public void setColor(Color color) {
        graphics.setColor(color);
    }

    /**
     * Sets paint mode; delegates to the wrapped graphics.
     */
    @Override
    public void setPaintMode() {
        graphics.setPaintMode();
    }

    /**
     * Sets XOR mode; delegates to the wrapped graphics.
     */
    @Override
    public void setXORMode(Color color) {
        graphics.setXORMode(color);
    }

    /**
     * Returns the current font; delegates to the wrapped graphics.
     */
    @Override
    public Font getFont() {
        return graphics.getFont();
    }

    /**
     * Sets the current font; delegates to the wrapped graphics.
     */
    @Override
    public void setFont(Font font) {
        graphics.setFont(font);
    }

    /**
     * Returns the metrics of a font; delegates to the wrapped graphics.
     */
    @Override
    public FontMetrics getFontMetrics(Font font) {
        return graphics.getFontMetrics(font);
    }

    /**
     * Returns the bounds of the clip; delegates to the wrapped graphics.
     */
    @Override
    public Rectangle getClipBounds() {
        return graphics.getClipBounds();
    }

    /**
     * Intersects the clip with a device rectangle; delegates to the wrapped graphics.
     */
    @Override
    public void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    /**
     * Sets the clip to a device rectangle; delegates to the wrapped graphics.
     */
    @Override
    public void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    /**
     * Returns the clip; delegates to the wrapped graphics.
     */
    @Override
    public Shape getClip() {
        return graphics.getClip();
    }

    /**
     * Sets the clip to a shape; delegates to the wrapped graphics.
     */
    @Override
    public void setClip(Shape clip) {
        graphics.setClip(clip);
    }

    /**
     * Copies a device area; delegates to the wrapped graphics.
     */
    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        graphics.copyArea(x, y, width, height, dx, dy);
    }

    /**
     * Draws a line between device points; delegates to the wrapped graphics.
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Fills a device rectangle; delegates to the wrapped graphics.
     */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Clears a device rectangle; delegates to the wrapped graphics.
     */
    @Override
    public void clearRect(int x, int y, int width, int height) {
        graphics.clearRect(x, y, width, height);
    }

    /**
     * Draws a rounded rectangle; delegates to the wrapped graphics.
     */
    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Fills a rounded rectangle; delegates to the wrapped graphics.
     */
    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Draws an oval; delegates to the wrapped graphics.
     */
    @Override
    public void drawOval(int x, int y, int width, int height) {
        graphics.drawOval(x, y, width, height);
    }

    /**
     * Fills an oval; delegates to the wrapped graphics.
     */
    @Override
    public void fillOval(int x, int y, int width, int height) {
        graphics.fillOval(x, y, width, height);
    }

    /**
     * Draws an arc; delegates to the wrapped graphics.
     */
    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Fills an arc; delegates to the wrapped graphics.
     */
    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Draws a polyline; delegates to the wrapped graphics.
     */
    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.drawPolyline(xPoints, yPoints, nPoints);
    }

    /**
     * Draws a polygon; delegates to the wrapped graphics.
     */
    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.drawPolygon(xPoints, yPoints, nPoints);
    }

    /**
     * Fills a polygon; delegates to the wrapped graphics.
     */
    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.fillPolygon(xPoints, yPoints, nPoints);
    }

    /**
     * Draws an image; delegates to the wrapped graphics.
     */
    @Override
    public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
        return graphics.drawImage(image, x, y, observer);
    }

    /**
     * Draws a scaled image; delegates to the wrapped graphics.
     */
    @Override
    public boolean drawImage(Image image, int x, int y, int width, int height,
            ImageObserver observer) {
        return graphics.drawImage(image, x, y, width, height, observer);
    }

    /**
     * Draws an image over a background colour; delegates to the wrapped graphics.
     */
    @Override
    public boolean drawImage(Image image, int x, int y, Color background, ImageObserver observer) {
        return graphics.drawImage(image, x, y, background, observer);
    }

    /**
     * Draws a scaled image over a background colour; delegates to the wrapped graphics.
     */
    @Override
    public boolean drawImage(Image image, int x, int y, int width, int height, Color background,
            ImageObserver observer) {
        return graphics.drawImage(image, x, y, width, height, background, observer);
    }

    /**
     * Draws part of an image into a device area; delegates to the wrapped graphics.
     */
    @Override
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, ImageObserver observer) {
        return graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    /**
     * Draws part of an image into a device area over a background colour; delegates to the
     * wrapped graphics.
     */
    @Override
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, Color background, ImageObserver observer) {
        return graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, background,
                observer);
    }

    /**
     * Releases the wrapped graphics.
     */
    @Override
    public void dispose() {
        graphics.dispose();
    }
}
