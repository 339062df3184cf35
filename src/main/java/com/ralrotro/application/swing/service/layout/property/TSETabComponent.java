package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOptionHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The base of the tabs of a layout properties dialog. A tab shows the options of one graph from
 * the service input data, is marked changed when the user edits a field, and applies its fields
 * on Apply. By default a tab belongs to the layout operation (1000) and has no layout style of
 * its own (0).
 */
public abstract class TSETabComponent extends JPanel implements ActionListener {

    /**
     * The canvas whose graph the tab shows.
     */
    protected TSSwingCanvas swingCanvas;

    /**
     * The helper that reads the tab's options.
     */
    protected TSServiceOptionHelper layoutHelper;

    /**
     * The graph whose options the tab shows, or null.
     */
    TSEGraph graph;

    /**
     * The service input data that holds the options.
     */
    TSServiceInputData serviceInputData;

    /**
     * The dialog that shows the tab.
     */
    JDialog dialog;

    /**
     * Whether the user changed a field since the tab was last filled or applied.
     */
    boolean changed;

    /**
     * The label bundle.
     */
    TSEResourceBundleWrapper labels;

    /**
     * Constructs a tab, builds its components and fills them for the graph.
     *
     * @param swingCanvas the canvas whose graph the tab shows
     * @param graph the graph whose options the tab shows, or null
     * @param serviceInputData the service input data that holds the options
     * @param dialog the dialog that shows the tab
     */
    public TSETabComponent(TSSwingCanvas swingCanvas, TSEGraph graph,
                           TSServiceInputData serviceInputData, JDialog dialog) {
        this.swingCanvas = swingCanvas;
        this.graph = graph;
        this.serviceInputData = serviceInputData;
        this.dialog = dialog;
        init();

        if (graph != null) {
            onReset();
        }
    }

    /**
     * Initializes the tab; subclasses build their components after calling it.
     */
    protected void init() {
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();
    }

    /**
     * Fills the fields from the given service input data.
     *
     * @param options the service input data whose options the fields show
     */
    public abstract void setValues(TSServiceInputData options);

    /**
     * Called when the margins of the graph changed.
     */
    public abstract void onMarginsChanged();

    /**
     * Fills the fields again from the tab's service input data and clears the changed mark.
     */
    public void onReset() {
        setValues(getServiceInputData());
        setChanged(false);
    }

    /**
     * Fills the fields with the defaults: those of a service input data that holds no option.
     */
    public void onDefaults() {
        setValues(new TSServiceInputData());
    }

    /**
     * Called when Apply is clicked; subclasses apply their fields after calling it.
     */
    public void onApply() {
        setChanged(false);
    }

    /**
     * Called after a layout: the tab is filled again.
     */
    public void onLayout() {
        onReset();
    }

    /**
     * Called when an option for all graphs changed elsewhere: the tab's service input data takes
     * the new value.
     *
     * @param optionName the name of the option
     * @param value the new value
     */
    public void onGlobalOptionChanged(String optionName, Object value) {
        if (serviceInputData != null) {
            serviceInputData.setOption(null, optionName, value);
        }
    }

    /**
     * Marks the tab changed and enables the Apply and Reset buttons of the dialog.
     */
    public void activateButtons() {
        setChanged(true);

        if (dialog instanceof TSEBaseLayoutPropertiesDialog) {
            ((TSEBaseLayoutPropertiesDialog) dialog).activateButtons();
        }
    }

    /**
     * Returns the operation of the tab: 1000 for a layout, 1001 for a routing.
     */
    public int getOperation() {
        return 1000;
    }

    /**
     * Returns the layout style of the tab, or 0 if it has none of its own.
     */
    public int getLayoutStyle() {
        return 0;
    }

    /**
     * Returns the graph whose options the tab shows, or null.
     */
    public TSEGraph getGraph() {
        return graph;
    }

    /**
     * Sets the graph whose options the tab shows.
     */
    public void setGraph(TSEGraph graph) {
        this.graph = graph;
    }

    /**
     * Sets the canvas whose graph the tab shows.
     */
    public void setCanvas(TSSwingCanvas swingCanvas) {
        this.swingCanvas = swingCanvas;
    }

    /**
     * Returns the service input data that holds the options.
     */
    public TSServiceInputData getServiceInputData() {
        return serviceInputData;
    }

    /**
     * Sets the service input data that holds the options.
     */
    public void setServiceInputData(TSServiceInputData serviceInputData) {
        this.serviceInputData = serviceInputData;
    }

    /**
     * Returns true if the user changed a field since the tab was last filled or applied.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Sets whether the tab counts as changed; a changed tab applies on Apply.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Creates a label with the text of a label bundle key.
     */
    protected JLabel createLabel(String key) {
        return new JLabel(labels.getStringSafely(key));
    }

    /**
     * Creates a number field whose Enter key marks the tab changed.
     *
     * @param columns the width in columns
     * @param minimum the least value
     * @param maximum the greatest value
     */
    protected TSUnsignedDoubleField createDoubleField(int columns, double minimum, double maximum) {
        TSUnsignedDoubleField field = new TSUnsignedDoubleField(columns, minimum, maximum);
        field.addActionListener(this);
        return field;
    }

    /**
     * Creates a fixed space of the given width.
     */
    protected Component createHorizontalRigidArea(int width) {
        return Box.createRigidArea(new Dimension(width, 0));
    }

    /**
     * Creates a fixed space of the given height.
     */
    protected Component createVerticalRigidArea(int height) {
        return Box.createRigidArea(new Dimension(0, height));
    }

    /**
     * Gives a panel a border titled with the text of a label bundle key, with empty space inside.
     *
     * @param panel the panel
     * @param titleKey the label bundle key of the title
     * @param top the space inside at the top
     * @param left the space inside at the left
     * @param bottom the space inside at the bottom
     * @param right the space inside at the right
     */
    protected void createCompoundBorder(JPanel panel, String titleKey, int top, int left,
                                        int bottom, int right) {
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(labels.getStringSafely(titleKey)),
            BorderFactory.createEmptyBorder(top, left, bottom, right)));
    }
}
