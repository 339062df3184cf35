package com.ralrotro.drawing.geometry;

/**
 * A transform that scales evenly and then translates: it maps the local coordinates of a nested
 * graph to those of the graph around it, x' = x * scale + translateX and the same for y.
 */
public class TSExpTransform {

    double scale;

    double translateX;

    double translateY;

    /**
     * Creates the identity transform.
     */
    public TSExpTransform() {
        this(1, 0, 0);
    }

    /**
     * Creates a transform.
     *
     * @param scale the scale factor, greater than zero
     * @param translateX the translation in x, applied after scaling
     * @param translateY the translation in y, applied after scaling
     */
    public TSExpTransform(double scale, double translateX, double translateY) {
        this.scale = scale;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Creates a copy of the given transform.
     */
    public TSExpTransform(TSExpTransform transform) {
        this(transform.scale, transform.translateX, transform.translateY);
    }

    /**
     * Returns the scale factor.
     */
    public double getScale() {
        return scale;
    }

    /**
     * Makes this transform apply the given one first and then itself.
     *
     * @param inner the transform applied first
     */
    public void concatenate(TSExpTransform inner) {
        translateX += scale * inner.translateX;
        translateY += scale * inner.translateY;
        scale *= inner.scale;
    }

    /**
     * Transforms a point.
     *
     * @param source the point to transform
     * @param result the point that receives the result; it may be the source
     */
    public void transformPoint(TSConstPoint source, TSPoint result) {
        result.setLocation(source.getX() * scale + translateX, source.getY() * scale + translateY);
    }

    /**
     * Transforms a point back.
     *
     * @param source the point to transform back
     * @param result the point that receives the result; it may be the source
     */
    public void inverseTransformPoint(TSConstPoint source, TSPoint result) {
        result.setLocation((source.getX() - translateX) / scale, (source.getY() - translateY) / scale);
    }

    /**
     * Transforms a rectangle.
     *
     * @param source the rectangle to transform
     * @param result the rectangle that receives the result; it may be the source
     */
    public void transformRect(TSConstRect source, TSRect result) {
        result.setBounds(source.getLeft() * scale + translateX, source.getBottom() * scale + translateY,
                source.getRight() * scale + translateX, source.getTop() * scale + translateY);
    }

    /**
     * Transforms a rectangle back.
     *
     * @param source the rectangle to transform back
     * @param result the rectangle that receives the result; it may be the source
     */
    public void inverseTransformRect(TSConstRect source, TSRect result) {
        result.setBounds((source.getLeft() - translateX) / scale, (source.getBottom() - translateY) / scale,
                (source.getRight() - translateX) / scale, (source.getTop() - translateY) / scale);
    }
}
