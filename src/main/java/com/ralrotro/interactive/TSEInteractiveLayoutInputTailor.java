package com.ralrotro.interactive;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Reads and writes layout aspect-ratio options for one graph. The setters use 0 for disabled, 1
 * for automatic and 2 for custom.
 */
public class TSEInteractiveLayoutInputTailor
{
   private TSServiceInputData inputData = null;
   private TSEGraph graph = null;
    
   /**
    * Constructor.
    * 
    * @param inputData the input data.
    * @param graph the graph associated with the given input data.
    */
   public TSEInteractiveLayoutInputTailor(TSServiceInputData inputData, TSEGraph graph) 
   {
      this.inputData = inputData;
      this.graph = graph;
   }
   
   /**
    * Returns <code>true</code> if a specific disconnected aspect ratio has been set, <code>false</code>
    * otherwise.
    * 
    * @return <code>true</code> if a specific disconnected aspect ratio has been set, <code>false</code>
    * otherwise.
    */
   public boolean isDisconnectedAspectRatioSet() 
   {
      // Any non-null value counts as set, even one that is not an Integer, for which the getter
      // still returns its default.
      return inputData.getValue(graph, "interactive:layout:graph:disconnectedAspectRatio") != null; 
   }
   
   /**
    * Returns the value of the disconnected aspect ratio.
    * <p>
    * If no value has been set, then default is the custom value.
    * 
    * @return the value of the disconnected aspect ratio.
    */
   public int getDisconnectedAspectRatio()
   {
      Object object = inputData.getValue(graph, "interactive:layout:graph:disconnectedAspectRatio");

      // Returns 2 (custom) when the option is unset or not an Integer.
      return object != null && object instanceof Integer ? ((Integer) object).intValue() : 2;
   }
   
   /**
    * Sets the disconnected aspect ratio to be automatic.
    */
   public void setDisconnectedAspectRatioAsAutomatic()
   {
      // The key must match the one read by the getter exactly, or the setting is ignored.
      inputData.setOption(graph, "interactive:layout:graph:disconnectedAspectRatio", 1);
   }
   
   /**
    * Sets the disconnected aspect ratio to be a custom value.
    */
   public void setDisconnectedAspectRatioAsCustom()
   {
      inputData.setOption(graph, "interactive:layout:graph:disconnectedAspectRatio", 2);
   }
   
   /**
    * Returns <code>true</code> if a specific orthogonal aspect ratio has been set, <code>false</code>
    * otherwise.
    * 
    * @return <code>true</code> if a specific orthogonal aspect ratio has been set, <code>false</code>
    * otherwise.
    */
   public boolean isOrthogonalAspectRatioSet() 
   {
      return inputData.getValue(graph, "interactive:layout:graph:orthogonalAspectRatio") != null; 
   }
   
   /**
    * Returns the value of the orthogonal aspect ratio.
    * <p>
    * If no value has been set, then default is disabled.
    * 
    * @return the value of the orthogonal aspect ratio.
    */
   public int getOrthogonalAspectRatio()
   {
      Object object = inputData.getValue(graph, "interactive:layout:graph:orthogonalAspectRatio");

      // Returns 0 (disabled) when the option is unset or not an Integer.
      return object != null && object instanceof Integer ? ((Integer) object).intValue() : 0;
   }
   
   /**
    * Sets the orthogonal aspect ratio to be disabled.
    */
   public void setOrthogonalAspectRatioAsDisabled()
   {
      inputData.setOption(graph, "interactive:layout:graph:orthogonalAspectRatio", 0);
   }
   
   /**
    * Sets the orthogonal aspect ratio to be automatic
    */
   public void setOrthogonalAspectRatioAsAutomatic()
   {
      inputData.setOption(graph, "interactive:layout:graph:orthogonalAspectRatio", 1);
   }
   
   /**
    * Sets the orthogonal aspect ratio to be a custom value.
    */
   public void setOrthogonalAspectRatioAsCustom()
   {
      inputData.setOption(graph, "interactive:layout:graph:orthogonalAspectRatio", 2);
   }
}
