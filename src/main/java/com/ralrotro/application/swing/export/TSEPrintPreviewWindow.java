/*
 * A dialog that hosts a TSEPrintPreviewPane below a toolbar for printing, print setup, zooming in
 * and out, fitting and closing. Button presses and combo edits all reach actionPerformed, which
 * dispatches on the action command string. Zoom In, Zoom Out and Fit In never scale the pane
 * directly. Instead they change the combo's selection, whose action event runs onUpdateScales, the
 * single place that parses a percentage and calls previewPane.setScale. The window keeps its own
 * scale field in step with the pane. The scales array supplies both the combo items and the zoom
 * limits, and the zoom logic expects it ordered from largest to smallest, as SCALES is.
 */
package com.ralrotro.application.swing.export;

import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.LicenseCheck;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.TSFeatures;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * @exclude
 */

public class TSEPrintPreviewWindow
        extends TSEscDialog
        implements ActionListener {
    /**
     * Default preset percentages in descending order; they become the combo labels "100%", "50%"
     * and "25%".
     */
    public static int[] SCALES = {100, 50, 25};

    Frame owner;

    protected JToolBar toolBar; //tool bar
    protected JButton printButton;
    protected JButton printSetupButton;
    protected JButton zoomInButton;
    protected JButton zoomOutButton;
    protected JButton fitInButton;
    protected JButton closeButton;
    /**
     * Editable, so a typed percentage also reaches onUpdateScales.
     */
    protected JComboBox scalesBox; //combo for the scale

    protected TSEPrintPreviewPane previewPane;
    /**
     * Current scale as a factor, for example 0.5 for 50%.
     */
    protected double scale;

    TSEResourceBundleWrapper resourceBundle;
    /**
     * Preset percentages; the items at the same indexes in scalesBox are their labels, which the
     * zoom methods read back.
     */
    int[] scales;
    protected TSEPrintPreviewZoomTool zoomTool;


    public TSEPrintPreviewWindow(Frame owner, String title, TSBaseSwingCanvas canvas, int gap,
                                 int[] scales) {
        // The first preset becomes the starting scale, so 100 gives 1.0.
        this(owner, title, new TSEPrintPreviewPane(canvas, gap, scales[0] / 100.0), scales);
    }

    public TSEPrintPreviewWindow(Frame owner, String title, TSEPrintPreviewPane previewPane, int[] scales) {
        super(owner, title, true);
        LicenseCheck.checkFeature(TSFeatures.PRINT_PREVIEW_FEATURE);
        this.previewPane = previewPane;
        this.owner = owner;
        this.scales = scales;
        this.scale = this.previewPane.getScale();
        this.resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        init();
    }

    public TSEPrintPreviewWindow(Frame owner, String title, TSBaseSwingCanvas canvas) {
        this(owner, title, canvas, TSEPrintPreviewPane.GAP, SCALES);
    }

    protected void init() {


        addKeyListener(new TSEButtonKeyListener(this, this));
        // The dialog takes the owner's size and is centered over it.
        setSize(owner.getSize().width, owner.getSize().height);
        setLocationRelativeTo(owner);


        //toolbar creation
        makeToolBar();
        getContentPane().add(toolBar, BorderLayout.NORTH);

        zoomTool = new TSEPrintPreviewZoomTool(this);

        getContentPane().add(previewPane, BorderLayout.CENTER);
        // The window's own close control only hides the dialog, while the Close button and Escape
        // dispose of it through disposeComponents.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowOpenedAdapter());

        int pageColumns = previewPane.printData.getActualPageColumns();
        int pageRows =  previewPane.printData.getActualPageRows();
        // Printing is enabled only when the data has at least one page column and one page row,
        // even though the preview always shows at least one page.
        if (pageColumns != 0 && pageRows != 0) {
            this.printButton.setEnabled(true);
        } else {
            this.printButton.setEnabled(false);
        }


    }

    protected void makeToolBar() {
        this.toolBar = new JToolBar();
        this.toolBar.setFloatable(false);
        this.toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));

        //Create the print button.
        this.printButton = createToolButton("Print...",
                                      KeyEvent.VK_P,
                                      "images/print.gif",
                                      "print");

        this.printSetupButton = createToolButton(
                "Print_Setup...", KeyEvent.VK_S,
            null,
            "print setup");

        this.zoomInButton = createToolButton("Zoom_In",
                                       KeyEvent.VK_I,
                                       "images/zoomIn.gif",
                                       "zoom in");

        this.zoomOutButton = createToolButton("Zoom_Out",
                                        KeyEvent.VK_O,
                                        "images/zoomOut.gif",
                                        "zoom out");

        this.fitInButton = createToolButton("Fit_In_Canvas",
                                      KeyEvent.VK_F,
                                      "images/fitInCanvas.gif",
                                      "fit in");

        //create zoom box
        String scaleLabels[] = new String[scales.length];
        for (int i = 0; i < scales.length; i++) {
            // Each label is the preset followed by "%", and the zoom methods and onUpdateScales
            // strip that sign again.
            scaleLabels[i] = Integer.toString(this.scales[i]).concat("%");
        }

        this.scalesBox = new JComboBox(scaleLabels);
        this.scalesBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.scalesBox.setMinimumSize(new Dimension(90, 24));
        this.scalesBox.setMaximumSize(new Dimension(90, 24));
        this.scalesBox.setEditable(true);
        this.scalesBox.setActionCommand("scales");
        this.scalesBox.addActionListener(this);

        //close button
        this.closeButton = createToolButton("Close",
                                      KeyEvent.VK_C,
                                      null,
                                      "close");

        //Add the tool button.
        this.toolBar.add(this.printButton);
        this.printButton.setMargin(new Insets(2, 4, 1, 4));
        this.toolBar.add(Box.createRigidArea(new Dimension(1, 0)));
        this.toolBar.add(this.printSetupButton);
        this.printSetupButton.setMargin(new Insets(2, 4, 1, 4));
        this.toolBar.add(Box.createRigidArea(new Dimension(1, 0)));
        this.toolBar.add(this.zoomInButton);
        this.zoomInButton.setMargin(new Insets(2, 4, 1, 4));
        this.toolBar.add(Box.createRigidArea(new Dimension(1, 0)));
        this.toolBar.add(this.zoomOutButton);
        this.zoomOutButton.setMargin(new Insets(2, 4, 1, 4));
        this.toolBar.add(Box.createRigidArea(new Dimension(1, 0)));
        this.toolBar.add(this.fitInButton);
        this.fitInButton.setMargin(new Insets(2, 4, 1, 4));
        this.toolBar.add(Box.createRigidArea(new Dimension(1, 0)));
        this.toolBar.add(this.scalesBox);
        this.toolBar.add(Box.createRigidArea(new Dimension(1, 0)));
        this.toolBar.add(this.closeButton);
        this.closeButton.setMargin(new Insets(2, 4, 1, 4));

        toolBar.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }


    /**
     * The label is looked up in the resource bundle. An icon is added only when the image loads,
     * and the action command routes the click to actionPerformed.
     */
    private JButton createToolButton(String label, int mnemonic, String icon, String actionCommand) {
        JButton button = new JButton(this.resourceBundle.getStringSafely(label));
        button.setMnemonic(mnemonic);
        button.setFont(new Font("Dialog", Font.PLAIN, 11));
        Image image = TSEImage.loadImage(icon);
        ImageIcon imageIcon = null;

        if(image != null) {
            imageIcon = new ImageIcon(image);
        }

        if (imageIcon != null) {
            button.setIcon(imageIcon);
            // The grayed disabled icon is set only when TSSystem.isJVM13() is true.
            if(TSSystem.isJVM13()) {
                button.setDisabledIcon(new ImageIcon(GrayFilter.createDisabledImage(imageIcon.getImage())));
            }
        }
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        return button;
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("print")) {
            onPrint();
        }
        else if (evt.getActionCommand().equals("print setup")) {
            onPrintSetup();
        }
        else if (evt.getActionCommand().equals("close")) {
            disposeComponents(this);
        }
        else if (evt.getActionCommand().equals("scales")) {
            // The combo fires this both when the user edits it and when the zoom and fit methods
            // select an item.
            onUpdateScales();
        }
        else if (evt.getActionCommand().equals("zoom in")) {
            onZoomIn();
        }
        else if (evt.getActionCommand().equals("zoom out")) {
            onZoomOut();
        }
        else if (evt.getActionCommand().equals("fit in")) {
            onFitIn();
        }
    }

    protected void onEscape() {
        disposeComponents(this);
    }


    protected void onPrint() {
        // Prints through a new TSPrinterCanvas built on the same graph manager and preferences,
        // not through the preview's export data.
        TSPrinterCanvas printerCanvas = new TSPrinterCanvas(this.previewPane.getCanvas().getGraphManager());
        printerCanvas.setPreferenceData(this.previewPane.getPreferenceData());

        printerCanvas.print();
    }

    protected void onPrintSetup() {
        TSEPrintSetupDialog printSetupDialog = new TSEPrintSetupDialog(this, this.resourceBundle.getStringSafely("Print_Setup"),
            this.previewPane.getCanvas());
        printSetupDialog.setVisible(true);
        if(!printSetupDialog.getReturnValue()) {
            // the dialog was canceled
            return;
        }
        // No fitting happens here, because onFitIn follows directly and also updates the combo and
        // the window's scale.
        previewPane.rebuildPreviewContainer(false);
        onFitIn();
        // Called again once the rebuild has replaced the preview container.
        zoomTool.registerListeners();


        // The page counts come from the rebuilt data, so the print button is enabled or disabled
        // anew.
        int pageColumns = previewPane.printData.getActualPageColumns();
        int pageRows =  previewPane.printData.getActualPageRows();
        if (pageColumns != 0 && pageRows != 0) {
            this.printButton.setEnabled(true);
        } else {
            this.printButton.setEnabled(false);
        }

    }

    protected boolean onZoomIn() {
        double presetScale = 0;
        boolean success = false;

        // Scanning from the smallest preset upward finds the smallest preset above the current
        // scale. At 0.4, for example, it checks 0.25 and then 0.5, and selects 50%. A label that
        // fails to parse keeps the previous preset value for the comparison.
        for (int j = this.scales.length - 1; j >= 0; j--) {
            String presetText = this.scalesBox.getItemAt(j).toString();
            if (presetText.endsWith("%")) {
                presetText = presetText.substring(0, presetText.length() - 1);
            }
            presetText = presetText.trim();
            try {
                presetScale = (Double.valueOf(presetText)).doubleValue() / 100;
            }
            catch (NumberFormatException ex) {
            }
            //found scale
            if (presetScale > this.scale) {
                this.scalesBox.setSelectedIndex(j);
                success = true;
                break;
            }
        }
        if (!success) {
            this.scalesBox.setSelectedIndex(this.scales.length - 1);
        }
        return success;
    }

    protected boolean onZoomOut() {
        double presetScale = 1;
        boolean success = false;
        // Scanning from the largest preset downward finds the largest preset below the current
        // scale. At 0.4 it checks 1.0, then 0.5, then 0.25, and selects 25%. When no preset is
        // smaller, nothing is selected and false is returned.
        for (int j = 0; j < this.scales.length; j++) {
            String presetText = this.scalesBox.getItemAt(j).toString();
            if (presetText.endsWith("%")) {
                presetText = presetText.substring(0, presetText.length() - 1);
            }
            presetText = presetText.trim();
            try {
                presetScale = (Double.valueOf(presetText)).doubleValue() / 100;
            }
            catch (NumberFormatException ex) {
            }
            //found scale
            if (presetScale < this.scale) {
                this.scalesBox.setSelectedIndex(j);
                success = true;
                break;
            }
        }
        return success;
    }


    /**
     * Converts percent text to a factor, e.g. "75 %" gives 0.75. On unparseable text, or a
     * percentage of zero or less, the scale of the preview stays. With presets 100, 50, 25, Zoom Out
     * is disabled at 0.25 or below and Zoom In at 1.0 or above.
     */
    protected void onUpdateScales() {
        String newscale = this.scalesBox.getSelectedItem().toString();
        if (newscale.endsWith("%")) {
            newscale = newscale.substring(0, newscale.length() - 1);
        }
        newscale = newscale.trim();
        try {
            this.scale = ((Double.valueOf(newscale)).doubleValue()) / 100;
        }
        catch (NumberFormatException ex) {
        }

        //invalid input
        if (this.scale <= 0) {
            this.scale = this.previewPane.getScale();
            return;
        }
        // The zoom limits come from the first and last presets.
        this.previewPane.setScale(this.scale);
        this.zoomOutButton.setEnabled(scale > this.scales[scales.length - 1] / 100.00);
        this.zoomInButton.setEnabled(scale < scales[0] / 100.00);
    }

    protected void onFitIn() {
        this.scale = this.previewPane.getFitInScale();
        if (this.scale >= 0) {
            // Rounds to two decimals of a percent, so 0.73456 becomes "73.46%". Selecting that
            // item fires the combo's action, and onUpdateScales then applies 0.7346 to the pane. A
            // fit scale of 0 gives "0.0%", which onUpdateScales rejects, so the pane keeps its
            // scale.
            String newscale = Double.toString(Math.round(this.scale * 10000) / 100.00).concat("%");
            this.scalesBox.setSelectedItem(newscale);
        }
    }



    //closes and hides dialog

    void disposeComponents(Container aContainer) {
        // Walks the component tree depth first. Each child's contents are removed before the child
        // itself gets removeNotify and is removed from its parent, and the window at the top is
        // disposed last.
        Component[] components = aContainer.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component aComponent = components[i];
            if (aComponent == null) {
                continue;
            }
            if (aComponent instanceof Container) {
                disposeComponents((Container) aComponent);
            }
            aComponent.removeNotify();
            aContainer.remove(aComponent);
        }
        if (aContainer instanceof Window) {
            ((Window) aContainer).dispose();
        }
    }

    public TSEPrintPreviewPane getPreviewPane() {
        return previewPane;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public TSPreferenceData getPreferenceData() {
        return this.previewPane.getPreferenceData();
    }

    public void setPreferenceData(TSPreferenceData preferenceData,
            boolean rebuildPreviewContainer,
            boolean fitInViewport) {
        this.previewPane.setPreferenceData(preferenceData, rebuildPreviewContainer, fitInViewport);
        // Called again because setPreferenceData may have replaced the preview container.
        zoomTool.registerListeners();
    }

    /**
     * A window adapter to fit the page into the viewport when the Dialog is opened
     */
    class WindowOpenedAdapter extends WindowAdapter {
         public void windowOpened(WindowEvent e) {
             // Fitting waits until the window is open and the viewport has its real size; before
             // that, getFitInScale would work from a size of zero.
             onFitIn();
         }
     }
}
