package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.List;

/**
 * This class defines the user interface of a polyline edge.
 */
public class TSEPolylineEdgeUI extends TSEEdgeUI
{
   /**
    * @see TSEInspectorPropertyID
    */
   public static TSEInspectorPropertyID WIDTH_ID;
   /**
    * @see TSEInspectorPropertyID
    */
   public static TSEInspectorPropertyID STYLE_ID;
   
   /**
    * Both inspector IDs are typed as Integer, and the Integer class object is loaded once into
    * integerClass.
    */
   static
   {
      // Create the inspector property identifiers.
      WIDTH_ID = new TSEInspectorPropertyID(
         TSEResourceBundleWrapper.getSystemLabelBundle().
         getStringSafely("Width"), TSEPolylineEdgeUI.integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : TSEPolylineEdgeUI.integerClass);
      
      STYLE_ID = new TSEInspectorPropertyID(
         TSEResourceBundleWrapper.getSystemLabelBundle().
         getStringSafely("Style"), TSEPolylineEdgeUI.integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : TSEPolylineEdgeUI.integerClass);
   }


   public static final String LINE_STYLE = "style";
   public static final String LINE_WIDTH = "width";

   /**
    * These are the choices offered in the inspector width list. setLineWidth itself accepts any
    * int.
    */
   public static final int[] LINE_WIDTHS = {1, 2, 3, 4, 5};

   /**
    * This table is indexed by the LINE_STYLE_ constants, and a null entry means a solid stroke.
    * Each array alternates dash and gap lengths, which are scaled to device units when drawn.
    */
   public static final float[][] LINE_STYLES =
   {
      null,                      // solid line
      {18.0f, 6.0f},             // dashed line
      {6.0f, 6.0f},              // short dash
      {3.0f, 3.0f},              // dotted line
      {9.0f, 6.0f, 3.0f, 6.0f},  // dash-dot
      {9.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f}  // dash-dot-dot
   };

   /**
    * These values must stay equal to their indices in LINE_STYLES.
    */
   public static final int LINE_STYLE_SOLID = 0;
   public static final int LINE_STYLE_LONG_DASH = 1;
   public static final int LINE_STYLE_SHORT_DASH = 2;
   public static final int LINE_STYLE_DOT = 3;
   public static final int LINE_STYLE_DASH_DOT = 4;
   public static final int LINE_STYLE_DASH_DOT_DOT = 5;

   int lineWidth;
   float dashPhase;
   int lineStyle;

   /**
    * This array is reused by convertGraphics. It is reallocated only when the chosen pattern has a
    * different length.
    */
   float[] dashArray; // cache

   // for inspector property support
   static Class integerClass;

   /**
    * @see TSEEdgeUI#reset
    */
   public void reset()
   {
      // Defaults go through the setters, so change events fire for width and style.
      super.reset();
      setLineWidth(getDefaultLineWidth());
      setLineStyle(getDefaultLineStyle());
   }

   /**
    * @see TSEEdgeUI#copy(TSEObjectUI)
    */
   public void copy(TSEObjectUI uiToBeCopied)
   {
      super.copy(uiToBeCopied);
      // This throws ClassCastException unless the source is a polyline edge UI.
      TSEPolylineEdgeUI polylineEdgeUI = (TSEPolylineEdgeUI)uiToBeCopied;
      setLineWidth(polylineEdgeUI.getLineWidth());
      setLineStyle(polylineEdgeUI.getLineStyle());
   }

   /**
    * @see TSEObjectUI#draw
    */
   public void draw(TSEGraphics g)
   {
      g.setColor(getLineColor());
      drawPath(g);
      
      // The highlight is painted after, and on top of, the normal path.
      if(getOwnerEdge().isHighlighted())
      {
         drawHighlight(g); 
      }
   }

   /**
    * @see TSEObjectUI#drawOutline
    */
   public void drawOutline(TSEGraphics g)
   {
      drawPathOutline(g);
   }

   /**
    * @see TSEObjectUI#drawSelected
    */
   public void drawSelected(TSEGraphics g)
   {
      g.setColor(getSelectedColor());
      drawPath(g);
      
      if(getOwnerEdge().isHighlighted())
      {
         drawHighlight(g);
      }
   }

   /**
    * @see TSEObjectUI#drawSelectedOutline
    */
   public void drawSelectedOutline(TSEGraphics g)
   {
      g.setColor(getSelectedColor());
      drawOutline(g);
   }

   /**
    * @see #drawSelected
    */
   public void drawHighlight(TSEGraphics g)
   {
      // The fields are changed directly, bypassing the setters, so no change events fire, and the
      // saved values are put back at the end. Example: a width 3 dashed edge is highlighted with a
      // width 5 solid stroke.
      int originalWidth = lineWidth;
      int originalStyle = lineStyle;

      lineWidth += 2;
      lineStyle = LINE_STYLE_SOLID;

      Stroke originalStroke = g.getStroke();

      TSEGraphics ng = convertGraphics(g);
      ng.setColor(getHighlightedColor());
      drawPath(ng);

      // convertGraphics returns the same graphics it was given, so the stroke on g was replaced
      // and must be restored.
      g.setStroke(originalStroke);
      lineWidth = originalWidth;
      lineStyle = originalStyle;
   }
   
   /**
    * Draws the edge path after modifying the graphics to represent
    * the line width and line style.
    *
    * @param g the graphics on which to draw
    */
   public void drawPath(TSEGraphics g)
   {
      // The stroke is saved before conversion and restored afterwards, so later drawing on g is
      // unaffected.
      Stroke originalStroke = g.getStroke();

      // convert the graphics
      g = convertGraphics(g);

      super.drawPath(g);

      // restore graphics
      g.setStroke(originalStroke);
   }

   /* Draws a line with optional arrows at either end.
    */
   public void drawLineWithArrow(TSEGraphics g, double p1x, double p1y,
                                 double p2x, double p2y, boolean drawHead,
                                 boolean drawTail, boolean drawFill,
                                 boolean drawOutline)
   {
      TSBaseTransform transform = g.getTSTransform();
      // The length is measured at device scale. A zero length returns early, because the unit
      // vector below would divide by it.
      float deltaX = (float)((p2x - p1x) * Math.abs(transform.getScaleX()));
      float deltaY = (float)((p2y - p1y) * Math.abs(transform.getScaleY()));

      float length = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);

      if(length == 0)
      {
         return;
      }

      // Get device coordinates
      int x1 = transform.xToDevice(p1x);
      int y1 = transform.yToDevice(p1y);
      int x2 = transform.xToDevice(p2x);
      int y2 = transform.yToDevice(p2y);
      // This is half of (arrow width + line width) in device pixels. Below half a pixel no arrows
      // are built, and a plain line is drawn.
      float arrowWidth = transform.widthToDevice(getArrowWidth() +
         getLineWidth()) / 2;

      if(arrowWidth < 0.5f)
      {
         g.drawLine(x1, y1, x2, y2);
         return;
      }

      // Note that if the arrow height and width are -ve, then the arrow
      // direction and width start becomes reversed.
      float arrowHeight = transform.heightToDevice(getArrowHeight() +
         getLineWidth());

      // This is the unit direction of the segment. The y offsets below are applied with the
      // opposite sign to the x offsets when mapped to device rows.
      float unitX = deltaX / length;
      float unitY = deltaY / length;

      float offsetAlongLineX = arrowHeight * unitX;
      float offsetAlongLineY = arrowHeight * unitY;

      // note: x and y is interchanged because the perpendicular direction
      // is obtained by rotating the line direction by 90 degrees
      float offsetPerpendicularX = arrowWidth * unitY;
      float offsetPerpendicularY = arrowWidth * unitX;

      Polygon tail = null;
      Polygon head = null;

      // drawHead builds the polygon at p1, stored as tail, and drawTail builds the one at p2,
      // stored as head.
      if(drawHead)
      {
         tail = new Polygon();

         tail.addPoint(x1, y1);
         tail.addPoint(x1 + (int)(offsetAlongLineX - offsetPerpendicularX),
                       y1 - (int)(offsetAlongLineY + offsetPerpendicularY));
         tail.addPoint(x1 + (int)(offsetAlongLineX + offsetPerpendicularX),
                       y1 - (int)(offsetAlongLineY - offsetPerpendicularY));

         // The line is shortened by the arrow height so it ends at the arrow base instead of
         // running through to the tip.
         x1 += (int)offsetAlongLineX;
         y1 -= (int)offsetAlongLineY;
      }

      if(drawTail)
      {
         head = new Polygon();

         head.addPoint(x2, y2);
         head.addPoint(x2 - (int)(offsetAlongLineX - offsetPerpendicularX),
                       y2 + (int)(offsetAlongLineY + offsetPerpendicularY));
         head.addPoint(x2 - (int)(offsetAlongLineX + offsetPerpendicularX),
                       y2 + (int)(offsetAlongLineY - offsetPerpendicularY));

         x2 -= (int)offsetAlongLineX;
         y2 += (int)offsetAlongLineY;
      }

      // Arrows are filled only when the half-width exceeds 1.5 device pixels. Smaller ones appear
      // only if drawOutline is set.
      if(drawFill && arrowWidth > 1.5f)
      {
         if(tail != null)
         {
            g.fillPolygon(tail);
         }

         if(head != null)
         {
            g.fillPolygon(head);
         }
      }

      if(drawOutline)
      {
         Stroke originalStroke = g.getStroke();
         // Outlines use a 1-pixel solid stroke whatever the line width or style, and the previous
         // stroke is restored afterwards.
         g.setStroke(new BasicStroke(1.0f));

         if(tail != null)
         {
            g.drawPolygon(tail);
         }

         if(head != null)
         {
            g.drawPolygon(head);
         }

         g.setStroke(originalStroke);
      }

      g.drawLine(x1, y1, x2, y2);
   }

   /**
    * Applys the properties to the given graphics object and returns
    * the graphics object.
    *
    * @param g the graphics object to transform
    * @return the <code>TSEGraphics</code> object with properties applied.
    * @see #drawPath
    */
   public TSEGraphics convertGraphics(TSEGraphics g)
   {
      TSBaseTransform transform = g.getTSTransform();

      // The device width is at least 1, so a zoomed-out edge never vanishes.
      int lineWidth = Math.max(1, transform.widthToDevice(getLineWidth()));
      int style = getLineStyle();

      BasicStroke newStroke = null;
      // A style outside the table, or one with a null pattern, draws solid with round caps.
      if(style < 0 ||
         style >= LINE_STYLES.length ||
         LINE_STYLES[style] == null)
      {
         newStroke =
            new BasicStroke(lineWidth, BasicStroke.CAP_ROUND , BasicStroke.JOIN_ROUND);
      }
      else
      {
         if(dashArray == null ||
            dashArray.length != LINE_STYLES[style].length)
         {
            dashArray = new float[LINE_STYLES[style].length];
         }

         float length = 0;

         for(int i = 0; i < LINE_STYLES[style].length; i++)
         {
            // Each dash and gap is at least 0.1 device units, since BasicStroke rejects a dash
            // array whose lengths are all zero.
            dashArray[i] = (float)Math.max(0.1, transform.widthToDevice(LINE_STYLES[style][i]));
            length += dashArray[i];
         }

         // The phase is a fraction of one pattern period. Example: dash-dot at scale 1 has a
         // period of 9+6+3+6 = 24, so phase 0.5 starts 12 units in.
         newStroke =
            new BasicStroke(lineWidth,
                            BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_ROUND,
                            0.0f,
                            dashArray,
                            length * getDashPhase());
      }

      g.setStroke(newStroke);

      return g;
   }

   /**
    * Sets the line width. The line width controls how wide the line is
    * drawn in the default units.
    *
    * @param lineWidth the line width
    * @see #getLineWidth
    */
   public void setLineWidth(int lineWidth)
   {
      // fire change event
      Integer oldLineWidth = new Integer(this.lineWidth);
      // Any int is stored, and the event fires even when the width is unchanged.
      this.lineWidth = lineWidth;
      firePropertyChangedEvent(LINE_WIDTH, oldLineWidth, new Integer(lineWidth));
   }

   /**
    * Gets the line width. The line width controls how wide the line is
    * drawn in the default units.
    *
    * @see #setLineWidth
    * @return the line width
    */
   public int getLineWidth()
   {
      return lineWidth;
   }

   /**
    * Sets the dash phase. The dash phase values should range from
    * 0.0 to 1.0, and specifies the location in the style specified
    * by <code>getLineStyle()</code> to start the line.
    *
    * @param dashPhase The new dash phase.
    * @see #getDashPhase
    */
   public void setDashPhase(float dashPhase)
   {
      // Values are clamped to the range 0 to 1. No change event fires for the phase.
      if(dashPhase < 0.0f)
      {
	  dashPhase = 0.0f;
      }
      if(dashPhase > 1.0f)
      {
         dashPhase = 1.0f;
      }
      this.dashPhase = dashPhase;
   }

   /**
    * Gets the dash phase. The dash phase values should range from
    * 0.0 to 1.0, and specifies the location in the style specified
    * by <code>getLineStyle()</code> to start the line.
    *
    * @return The dash phase.
    * @see #setDashPhase
    */
   public float getDashPhase()
   {
      return dashPhase;
   }

   /**
    * Sets the line style. The line style controls the repeating pattern
    * for the stroke. The line style can be one of the
    * <code>LINE_STYLE_</code> constants of this class; other values
    * are replaced by the solid style.
    *
    * @param lineStyle the line style
    * @see #getLineStyle
    */
   public void setLineStyle(int lineStyle)
   {
      // Out-of-range styles are stored as solid, so any value set here is a valid LINE_STYLES
      // index.
      if(lineStyle < 0 ||
         lineStyle >= LINE_STYLES.length)
      {
         lineStyle = LINE_STYLE_SOLID;
      }

      // fire change event
      Integer oldLineStyle = new Integer(this.lineStyle);
      this.lineStyle = lineStyle;
      firePropertyChangedEvent(LINE_STYLE, oldLineStyle, new Integer(lineStyle));
   }

   /**
    * Gets the line style. The line style controls the repeating pattern
    * for the stroke. The line style can be one of the
    * <code>LINE_STYLE_</code> constants of this class.
    *
    * @see #setLineStyle
    * @return the line style
    */
   public int getLineStyle()
   {
      return lineStyle;
   }

   /**
    * Returns the properties associated with this object, adding the
    * line width and line style to those of the superclass.
    *
    * @return a list containing the TSProperty objects
    *         that represent the properties associated with this object
    * @see #setProperty
    */
   public List getProperties()
   {
      List properties = super.getProperties();

      // Width and style are appended after the superclass properties.
      properties.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));
      properties.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));

      return properties;
   }
   /**
    * Returns the properties that differ from their factory settings.
    *
    * @return A list containing the TSProperty objects that represent
    * the properties that differ from their factory settings.
    * @see #getProperties
    */
   public List getChangedProperties()
   {
      List properties = super.getChangedProperties();

      // add the LINE_WIDTH property
      if(getDefaultLineWidth() != getLineWidth())
      {
         properties.add(new TSProperty(LINE_WIDTH,
            new Integer(getLineWidth())));
      }
      // add the LINE_STYLE property
      if(getDefaultLineStyle() != getLineStyle())
      {
         properties.add(new TSProperty(LINE_STYLE,
            new Integer(getLineStyle())));
      }

      return properties;
   }
   /**
    * Sets a property. If the given property has a non-null value
    * that is not an <code>Integer</code>, the value is parsed
    * from its string form.
    *
    * @see #getProperties
    * @see TSProperty
    */
   public void setProperty(TSProperty property)
   {
      String stringValue = null;

      // Non-Integer values are converted through toString and parseInteger. A null value passes
      // null to parseInteger.
      if(property.getValue() != null)
      {
         stringValue = property.getValue().toString();
      }

      if(LINE_WIDTH.equals(property.getName()))
      {
         if(property.getValue() instanceof Integer)
         {
            setLineWidth(((Integer)property.getValue()).intValue());
         }
         else
         {
            setLineWidth(parseInteger(stringValue));
         }
      }

      else if(LINE_STYLE.equals(property.getName()))
      {
         if(property.getValue() instanceof Integer)
         {
            setLineStyle(((Integer)property.getValue()).intValue());
         }
         else
         {
            setLineStyle(parseInteger(stringValue));
         }
      }

      else
      {
         super.setProperty(property);
      }
   }

   // Inspector Property Methods & Constants

   /**
    * @see TSEEdgeUI#getInspectorPropertyIDs
    */
   public void getInspectorPropertyIDs(List list)
   {
      // Style and width are listed before the superclass IDs.
      list.add(STYLE_ID);
      list.add(WIDTH_ID);
      super.getInspectorPropertyIDs(list);
   }

   /**
    * @see TSEEdgeUI#getInspectorProperty
    */
   public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
   {
      TSEInspectorProperty property = null;
      if(id.equals(WIDTH_ID))
      {
         // The current width is the selected value, and it need not be one of LINE_WIDTHS.
         TSEKeyValueInspectorProperty kvproperty =
            new TSEKeyValueInspectorProperty(new Integer(getLineWidth()),true);

         for(int i = 0; i < LINE_WIDTHS.length; i++)
         {
            kvproperty.put(new Integer(LINE_WIDTHS[i]),new Integer(LINE_WIDTHS[i]));
         }

         property = kvproperty;
      }
      else if(id.equals(STYLE_ID))
      {
         TSEKeyValueInspectorProperty kvproperty =
            new TSEKeyValueInspectorProperty(new Integer(getLineStyle()),true);

         // The style choices are the indices 0 to 5 of LINE_STYLES.
         for(int i = 0; i < LINE_STYLES.length; i++)
         {
            kvproperty.put(new Integer(i),new Integer(i));
         }

         property = kvproperty;
      }
      else
      {
         property = super.getInspectorProperty(id);
      }

      return property;
   }

   /**
    * @see TSEEdgeUI#setInspectorProperty
    */
   public int setInspectorProperty(TSEInspectorPropertyID id,
                                   TSEInspectorProperty property)
   {
      int code;

      // The value must be an Integer, or ClassCastException is thrown. The IDs handled here return
      // 1.
      if(id.equals(WIDTH_ID))
      {
         setLineWidth(((Integer)property.getValue()).intValue());
         code = 1;
      }
      else if(id.equals(STYLE_ID))
      {
         setLineStyle(((Integer)property.getValue()).intValue());
         code = 1;
      }
      else
      {
         code = super.setInspectorProperty(id,property);
      }

      return code;
   }

   /**
    * Returns the default line width.
    */
   public int getDefaultLineWidth()
   {
      return 1;
   }
   /**
    * Returns the default line style.
    */
   public int getDefaultLineStyle()
   {
      return LINE_STYLE_SOLID;
   }
   /**
    * Loads the class object with the given class name.
    *
    * @param classname the name of the class to be loaded.
    * @return <code>Class</code> object for the given class name.
    */
   static Class loadClass(String classname)
   {
	   // A missing class is rethrown as an Error, so the static initializer fails instead of
	   // leaving integerClass null.
	   try
	   {
		   return Class.forName(classname);
	   }
	   catch(ClassNotFoundException e)
	   {
		   throw new NoClassDefFoundError(e.getMessage());
	   }
   }


}
