/*
 * Checks each layout request before passing it to the base proxy's run, then runs it. A request
 * with no graph manager is ignored. For operation 1000 the checks cover the incremental flag,
 * every graph's layout style and any layout constraints, while 1001 and 1002 each get a single
 * check. A direct proxy warms up once at construction by laying out a one-node self-loop graph in
 * styles 1, 4, 3 and 2, then clears a static flag so later proxies skip this. getAvailableStyles
 * and getAvailableOperations report the same checks as comma-separated codes.
 */
package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.licensing.aa;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.ch;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.ci;
import com.ralrotro.service.layout.ck;
import com.ralrotro.util.yw;

import java.util.List;

public class TSLayoutProxy extends TSServiceProxy
{
   
   /**
    * Shared by all instances: the first warm-up sets it to false, so only the first direct proxy
    * preloads unless setPreLoadLayoutClasses turns it back on.
    */
   static boolean preLoadLayoutClasses = true;

   public TSLayoutProxy()
   {
      // This constructor is always direct with a null url, so it always tries the warm-up.
      super(TSLayoutServiceName.TYPE, "direct", null);

      warmUpLayoutStyles();
   }

   /**
   * This constructor creates a service proxy instance. Type of the
   * service proxy is defined by <code>proxyType</code> parameter.
   * For a <code>direct</code> service proxy the layout classes are
   * preloaded.
   *
   * @param proxyType Type of the proxy.
   * @param url Remote service address or URL.
   * @exception TSServiceException
   */
   public TSLayoutProxy(String proxyType,
                        String url)
   throws TSServiceException
   {
      super(TSLayoutServiceName.TYPE, proxyType, url);

      // The match is exact and case-sensitive, so any other proxy type skips the warm-up.
      if (proxyType.equals("direct"))
      {
         warmUpLayoutStyles();
      }
   }

    public void run(TSServiceInputData inputData, TSServiceOutputData outputData) 
    throws TSServiceException 
    {
        // With no graph manager, none of the branches below run, not even super.run, so outputData
        // is left untouched.
        TSGraphManager gm = (TSGraphManager)inputData.getValue(null, "all:all:none:graphManager");

        ch cm = null;
        
        if (gm != null)
        {
            int operation = (new ck()).c(inputData, null, "all:all:none:operation");
            
            if (operation == 1000)
            {
            	// Operation 1000 checks yw.t when incrementalLayout is true and yw.q when it is
            	// false, never both.
            	if (inputData.getValueAsBoolean(gm, "layout:all:graphManager:incrementalLayout"))
            	{
	                if (!aa.a(yw.t))
	                {
	                    throw new TSServiceException(4);
	                }
            	}
            	else
            	{
	                if (!aa.a(yw.q))
	                {
	                    throw new TSServiceException(4);
	                }
            	}
                
                List<TSDGraph> graphs = gm.graphs();
                
                // Every graph is checked before any layout runs, so one graph with a rejected
                // style stops the whole request. Style 1 checks yw.l, 2 checks yw.m, 3 checks yw.n
                // and 4 checks yw.k, while any other style passes unchecked.
                for (TSDGraph g : graphs)
                {
                    TSGeneralLayoutInputTailor tailor = new TSGeneralLayoutInputTailor(inputData, g);
                    int style = tailor.getLayoutStyle();
                    boolean notFound = false;
                    
                    switch (style)
                    {
                        case 1:
                            if (!aa.a(yw.l))
                            {
                                notFound = true;
                            }
                            break;
                            
                        case 2:
                            if (!aa.a(yw.m))
                            {
                                notFound = true;
                            }
                            break;
                            
                        case 3:
                            if (!aa.a(yw.n))
                            {
                                notFound = true;
                            }
                            break;
                            
                        case 4:
                            if (!aa.a(yw.k))
                            {
                                notFound = true;
                            }
                            break;
                            
                        default:
                            break;
                    }
                    
                    if (notFound)
                    {
                    	throw new TSServiceException(4);
                    }
                }
                
	            // The constraint list is scanned only when aa.a(yw.w) is false. Then any
	            // TSLayoutConstraint rejects the request, and other constraint types pass.
	            if (!aa.a(yw.w))
	            {
	                Object cmObject = inputData.getValue(gm, "all:all:graphManager:constraintManager");
	                
	                // The instanceof test already rejects null, and cm is set only in this branch.
	                if (cmObject != null && cmObject instanceof ci)
	                {
	                    cm = (ci)cmObject;
	                    List<TSConstraint> cList = cm.a();
	                    for (TSConstraint c : cList)
	                    {
	                        if (c instanceof TSLayoutConstraint)
	                        {
                    			throw new TSServiceException(4);
	                        }
	                    }
	                }
	            }
            }
            else if (operation == 1002)
            {
                if (!aa.a(yw.r))
                {
                    throw new TSServiceException(4);
                }
            }
            else if (operation == 1001)
            {
                if (!aa.a(yw.p))
                {
                    throw new TSServiceException(4);
                }
            }
        
            // Operation codes other than 1000, 1001 and 1002 reach this call without any check.
            super.run(inputData, outputData);
        
            // Writes the constraint manager read above back under the same key once the run is
            // done. This happens only when it was picked up in the 1000 branch.
            if (cm != null)
            {
                inputData.setOption(gm, "all:all:graphManager:constraintManager", cm);
            }
        }
    }

   
   /**
    * Pre-Loads all of the classes that may be used by the various TSLayout class
    * when performing layout in any available style. 
    */
   private void warmUpLayoutStyles() 
   {
      if (preLoadLayoutClasses) 
      {
         // create a non-trivial graph set
         TSDGraphManager gm = new TSDGraphManager();

         TSGraph cg = gm.getMainDisplayGraph();
          // A single node with a self-loop edge gives each style both a node and an edge to lay
          // out.
          TSDNode n1 = (TSDNode) cg.addNode();
         gm.addEdge(n1, n1);

        // create input & output data objects
        TSServiceInputData inputData = new TSServiceInputData();
        TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);
        tailor.setGraphManager(gm);
        // Marks the tailor's operation as current in inputData, so the run calls below take their
        // operation code from it.
        tailor.setAsCurrentOperation();
                  
        TSServiceOutputData outputData = new TSServiceOutputData();
          inputData.setOption(cg, 
                            "layout:all:graph:layoutStyle",
                            1);
         
         // Each style runs with its exception swallowed, so a rejected style neither stops the
         // remaining styles nor fails the constructor. The same input and output objects are
         // reused, with only the style option changed between runs.
         try {this.run(inputData, outputData);} catch (TSServiceException ex){}
         
          inputData.setOption(cg, 
                            "layout:all:graph:layoutStyle",
                            4);
         
         try {this.run(inputData, outputData);} catch (TSServiceException ex){}
       
         inputData.setOption(cg, 
                             "layout:all:graph:layoutStyle",
                             3);
          
          try {this.run(inputData, outputData);} catch (TSServiceException ex){}
        
         inputData.setOption(cg, 
                            "layout:all:graph:layoutStyle",
                            2);
          
          try {this.run(inputData, outputData);} catch (TSServiceException ex){}

         // Cleared only after all four runs, and even when every run threw.
         preLoadLayoutClasses = false;
      }
   }

   
   /**
    * Specifies whether classes used in layout should be preloaded when
    * running the layout locally. 
    * <p>
    * This setting is only valid for a locally running layout proxy
    * </p>
    * @param status if <code>true</code> then the classes are preloaded when the
    * local layout service is run.
    */
   public static void setPreLoadLayoutClasses(boolean status) 
   {
      TSLayoutProxy.preLoadLayoutClasses = status;
   }

   
   public String getAvailableStyles()
    {
        String styles = "";
        
        // Codes are appended in the order 4, 1, 2, 3, each with a trailing comma. For example, if
        // only yw.k and yw.m pass, the result is "4,2,", and an empty string means no style
        // passed.
        if (aa.a(yw.k))
        {
            styles += "4,";
        }
        if (aa.a(yw.l))
        {
            styles += "1,";
        }
        if (aa.a(yw.m))
        {
            styles += "2,";
        }
        if (aa.a(yw.n))
        {
            styles += "3,";
        }
        
        return styles;
    }
    
    public String getAvailableOperations()
    {
        String ops = "";
        
        // 1000 is listed if either yw.q or yw.t passes, since run needs only the one chosen by
        // incrementalLayout.
        if (aa.a(yw.q) ||
        	aa.a(yw.t))
        {
            ops += "1000,";
        }
        
        if (aa.a(yw.p))
        {
            ops += "1001,";
        }
        
        if (aa.a(yw.r))
        {
            ops += "1002,";
        }
        
        return ops;
    }
}
