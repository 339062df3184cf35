package com.ralrotro.example;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLReader;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows the drawing saved in the XML file named on the command line in a window, fitted to it.
 */
public class GraphViewer {

    /**
     * Reads the drawing and opens the window.
     *
     * @param args the path of the drawing's XML file
     * @throws Exception if the file cannot be read
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: GraphViewer <drawing.xml>");
            System.exit(2);
        }

        TSEGraphManager graphManager = new TSEGraphManager();
        TSEGraphManagerXMLReader reader = new TSEGraphManagerXMLReader(args[0]);
        reader.setGraphManager(graphManager);
        reader.read();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The canvas fits the drawing into its preferred size, which the frame takes.
                TSSwingCanvas canvas = new TSSwingCanvas(graphManager);
                JFrame frame = new JFrame(args[0]);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(canvas);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
