package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.reference.TSApplicationReference;
import com.ralrotro.application.swing.dialog.TSDialogCallBackListener;
import com.ralrotro.application.swing.dialog.TSDialogWithCallBack;
import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.command.editing.TSELayoutCommand;
import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.interactive.command.editing.TSERoutingCommand;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.service.TSServiceOptionHelper;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.service.layout.TSLayoutOptionHelper;
import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSGroupEventData;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * <code>TSEBaseLayoutPropertiesDialog</code> is the base class for layout
 * properties dialog.
 */
public abstract class TSEBaseLayoutPropertiesDialog extends TSEscDialog
        implements ActionListener, TSSwingCanvasPoolListener,
                   TSDrawingChangeListener, TSServiceInputChangeListener,
                   TSESelectionChangeListener, TSDialogWithCallBack, KeyListener {

    /**
     * Constructs a new layout properties dialog.
     *
     * @param owner the <code>Frame</code> that owns the dialog
     * @param title the title of the dialog
     * @param canvasPool The canvas pool for which layout settings can be modified.
     * @param layoutProxy the proxy to the layout service
     * @param inputData the object that holds layout options.
     */
    public TSEBaseLayoutPropertiesDialog(Frame owner,
                                         String title,
                                         TSSwingCanvasPool canvasPool,
                                         TSServiceProxy layoutProxy,
                                         TSEAllOptionsServiceInputData inputData) {
        // canvasPool must be non-null. The other constructor runs fully with the pool's active
        // canvas, and then setCanvasPool installs the pool and calls setCanvas again.
        this(owner, title, canvasPool.getActiveCanvas(), layoutProxy, inputData);
        setCanvasPool(canvasPool);
    }

    /**
     * Constructs a new layout properties dialog.
     *
     * @param owner the <code>Frame</code> that owns the dialog
     * @param title the title of the dialog
     * @param canvas the window to lay out
     * @param layoutProxy the proxy to the layout service
     * @param inputData the object that holds layout options.
     */
    public TSEBaseLayoutPropertiesDialog(Frame owner,
                                         String title,
                                         TSSwingCanvas canvas,
                                         TSServiceProxy layoutProxy,
                                         TSEAllOptionsServiceInputData inputData) {
        super(owner, title);
        this.owner = owner;
        this.canvas = canvas;
        this.layoutProxy = layoutProxy;
        this.inputData = inputData;
        // getTabNames and, through init, createAppropriateTab run while this constructor is still
        // running. Subclass overrides must not rely on the subclass's own instance fields, which
        // are not yet initialized.
        setNumberOfTabs(getTabNames().length);
        // The array is sized for every name; createTabbedPane may lower numberOfTabs and leave the
        // trailing slots null.
        tabs = new TSETabComponent[numberOfTabs];

        // registerListeners dereferences the canvas, so it is skipped without one.
        if (this.canvas != null) {
            registerListeners();
        }

        // The helper must exist before init, because init calls selectCorrectTab, which reads
        // options through it.
        layoutHelper = new TSLayoutOptionHelper();

        init();

        pack();

        setLocationRelativeTo(owner);
    }

    /**
     * Initializes our dialog.
     *
     * @see com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper
     */
    protected void init() {
        // Show the mnemonics of the buttons
        // on the look-and-feel components
        UIManager.put("Button.showMnemonics", Boolean.TRUE);

        // Initialize our label bundle wrapper.
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        // Initialize our button panel.
        buttonPanel = makeButtonPanel();

        // Initialize our tabbed pane.
        tabbedPane = createTabbedPane();
        // This needs tabbedPane and the tabs array already filled by createTabbedPane.
        selectCorrectTab();
        tabbedPane.addKeyListener(this);

        // Given no constraints, we layout the tabbed pane and the
        // button panel. The tabbed pane is on top with the buttons
        // beneath it. All components underneath the title bar are
        // inside the content pane.
        Container contentPane = getContentPane();

        // Determine the needed size of each component, and compute
        // the spreads.
        Dimension tabsSize = tabbedPane.getPreferredSize();
        Dimension buttonsSize = buttonPanel.getPreferredSize();
        // Worked example: with a tabbed pane of 400x300 and buttons of 380x30, both get width 400.
        // The pane sits at (12,12), the buttons at y = 24 + 300 = 324, and the content pane
        // prefers 424 x 366.
        int spread = 12;
        int width = (int) Math.max(tabsSize.getWidth(), buttonsSize.getWidth());

        // Place each component the right size, with one spread from all
        // edges and components.
        tabbedPane.setBounds(spread, spread, width, (int)tabsSize.getHeight());
        buttonPanel.setBounds(spread, 2 * spread + (int)tabsSize.getHeight(), width, (int)buttonsSize.getHeight());

        // Set the preferred size of the panel (plus spreads)
        ((JPanel) contentPane).setPreferredSize(
            new Dimension(
                          2 * spread + width,
                          3 * spread + (int)tabsSize.getHeight() + (int)buttonsSize.getHeight()));

        // Add the content pane's components.
        contentPane.setLayout(null);
        // The content pane has no layout manager, so the bounds set above are the final positions.
        contentPane.add(tabbedPane);
        contentPane.add(buttonPanel);
        addKeyListener( new TSEButtonKeyListener(this, this));
        // The dialog is hidden, not destroyed, when closed, so it can be shown again. Closing from
        // the title bar discards unapplied edits the same way Cancel does.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onReset();
            }
        });

    }

    /**
     * Gets the <code>TSSwingCanvasPool</code> for this dialog.
     *
     * @return The <code>TSSwingCanvasPool</code> for this dialog.
     */
    public TSSwingCanvasPool getCanvasPool() {
        return canvasPool;
    }

    /**
     * Sets the <code>TSSwingCanvasPool</code> for this dialog.
     *
     * @param pool The <code>TSSwingCanvasPool</code> to set.
     */
    public void setCanvasPool(TSSwingCanvasPool pool) {
        // The old pool stops notifying this dialog before the new one is attached.
        if (canvasPool != null) {
            canvasPool.removeListener(this);
        }
        canvasPool = pool;

        if (canvasPool != null) {
            canvasPool.addListener(this);

            // Update the canvas to the active canvas in the pool.
            if (pool.getActiveCanvas() instanceof TSBaseSwingCanvas) {
                // A null or non-TSBaseSwingCanvas active canvas leaves the current canvas and
                // input data as they are.
                setCanvas(pool.getActiveCanvas(), getLayoutInputData(pool.getActiveCanvas()));
            }
        }
    }

   /*
    * Called when the active canvas of a canvas pool changes.
    * @param pool
    * @param oldCanvas
    * @param newCanvas
    */
   public void activeCanvasChanged(TSSwingCanvasPool pool,
                                   TSSwingCanvas oldCanvas,
                                   TSSwingCanvas newCanvas) {
      // Should be same pool as this dialog uses, but...
      if (pool == this.getCanvasPool()) {
         // Update the canvas in this dialog.
         setCanvas(newCanvas,
                   getLayoutInputData(newCanvas));
      }
      
      // Update the active canvas in the component tabs.
      for(int i = 0; i < numberOfTabs; i++) {
          // The tabs follow the new canvas even when the event comes from a pool other than this
          // dialog's.
          tabs[i].setCanvas(newCanvas);
      }
    }

    /**
     * This method returns the layout input data, which is
     * set on the canvas.
     * @param newCanvas <code>TSBaseSwingCanvas</code> object.
     * @return <code>TSEAllOptionsServiceInputData</code> object as the
     * layout input data.
     */
    private TSEAllOptionsServiceInputData getLayoutInputData(TSBaseSwingCanvas newCanvas) {
        TSEAllOptionsServiceInputData layoutInputData = null;
        if (newCanvas != null) {
            // The input data is the reference stored on the canvas's graph manager under
            // "LAYOUT_INPUT_DATA". With a null canvas the result is null.
            layoutInputData = (TSEAllOptionsServiceInputData) TSApplicationReference.
            getInstance().getReference(
                    newCanvas.getGraphManager(), "LAYOUT_INPUT_DATA");
        }
        return layoutInputData;
    }

    /**
     * Creates the <code>JTabbedPane</code> for this dialog.
     *
     * @return The <code>JTabbedPane</code> for this dialog.
     */
    public JTabbedPane createTabbedPane() {
        JTabbedPane tabbedPane =new JTabbedPane();
        // A fresh panel's background is used so the tabs match the panel color.
        Color tabBackgroundColor = (new JPanel()).getBackground();
        // Names for which createAppropriateTab returns null are skipped, and the created tabs are
        // packed to the front. For names A, B, C with B skipped, tabs[0] is A, tabs[1] is C,
        // numberOfTabs ends at 2 and tabs[2] stays null.
        int skippedTabs = 0;
        double tabsWidth = 0;
        // The value -1 means no tab was created; in that case the preferred size of the pane is
        // left untouched.
        double tabsAndContentsWidth = -1.0;
        // The bound is copied into a local because setNumberOfTabs below shrinks the field while
        // the loop still has to visit every name.
        int numberOfTabs = getNumberOfTabs();
        for (int i = 0; i < numberOfTabs; i++) {
            String externalizableName =
                getTabNames()[i];
            TSETabComponent curPanel = createAppropriateTab(externalizableName);
            if (curPanel != null) {
                Image iconImage =
                    TSEImage.loadImage(getClass(),"images/" + externalizableName.toLowerCase() + ".gif");
                if (iconImage != null) {
                    tabbedPane.addTab(externalizableName, new ImageIcon(iconImage), curPanel);
                } else {
                    tabbedPane.addTab(externalizableName, curPanel);
                }
                tabs[i - skippedTabs] = curPanel;
                tabbedPane.setBackgroundAt(i - skippedTabs, tabBackgroundColor);
                tabsAndContentsWidth =
                    Math.max(tabsAndContentsWidth,
                             curPanel.getPreferredSize().getWidth());
                // getTabBounds is only valid once the tab has been added, which is why this
                // follows addTab. The sum is the total width of the tab headers.
                tabsWidth += tabbedPane.getUI().getTabBounds(tabbedPane, i - skippedTabs).getWidth();
            } else {
                skippedTabs++;
            }
            // After each name, numberOfTabs equals the number of tabs created so far. Every loop
            // over tabs[0..numberOfTabs) therefore sees only non-null entries.
            setNumberOfTabs(i - skippedTabs + 1);
        }

        // The font is set before the preferred size is read below, so the measured width uses this
        // font.
        tabbedPane.setFont(new Font("Dialog", Font.PLAIN, 11));
        if (tabsAndContentsWidth > 0.0) {
            // The final width is the larger of the widest tab content and the tab header widths,
            // with the header widths themselves at least the pane's own preferred width.
            tabsWidth = Math.max(tabbedPane.getPreferredSize().getWidth(),
                                 tabsWidth);
            tabsAndContentsWidth = Math.max(tabsAndContentsWidth, tabsWidth);
            tabbedPane.setPreferredSize(
                new Dimension((int)tabsAndContentsWidth, (int)tabbedPane.getPreferredSize().getHeight()));
        }

        return tabbedPane;
    }

    /**
     * Selects the correct tab depending on the current layout algorithm and
     * operation.
     */
    protected void selectCorrectTab() {
        // The guard comes first because reading layoutStyle needs a graph. If no tab matches, the
        // first tab is selected.
        if (numberOfTabs > 0 && getGraph() != null) {
            int operation = layoutHelper.getIntegerOption(inputData,
                                                          null, "all:all:none:operation");
            int layoutStyle = layoutHelper.getIntegerOption(inputData,
                                                              getGraph(), "layout:all:graph:layoutStyle");
            int index = 0;
            for (int i = 0; i < getNumberOfTabs(); i++) {
                // Null slots can remain past the created tabs, so they are skipped.
                if (tabs[i] != null && tabs[i].getOperation() == operation) {
                    // For operation 1000 the tab must also match the graph's layout style. For
                    // 1001 the first tab with that operation is taken, and other operations leave
                    // index 0.
                    if (operation == 1000) {
                        if (tabs[i].getLayoutStyle() == layoutStyle) {
                            index = i;
                            break;
                        }
                    } else if (operation == 1001) {
                        index = i;
                        break;
                    }
                }
            }
            tabbedPane.setSelectedIndex(index);
      }
    }

    /**
     * Creates the <code>TSETabComponent</code> for this dialog based on the tab name.
     * The created tab has the specified externalizable name as a tab name.
     * Returns <code>null</code> if such a tab should not be created in a given toolkit.
     * @param externalizableName a name of the tab to create.
     * @return The <code>TSETabComponent</code> for this dialog.
     */
    protected abstract TSETabComponent createAppropriateTab(
        String externalizableName);

    /**
     * Create and layout our button panel.
     *
     * @return The <code>JPanel</code> of buttons for this dialog.
     */
    public JPanel makeButtonPanel() {
        // Make our panel of buttons.
        JPanel buttonPanel = new JPanel();

        // Set up our OK button.
        okButton = new JButton(labels.getStringSafely("OK"));
        // These action commands are the strings actionPerformed dispatches on. OK and Cancel get
        // no mnemonic.
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);

        // Set up our Cancel button.
        cancelButton = new JButton(labels.getStringSafely("Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        // Set up our Apply button.
        applyButton = new JButton(labels.getStringSafely("Apply"));
        applyButton.setActionCommand("apply");
        applyButton.addActionListener(this);
        applyButton.setMnemonic('a');

        // Set up our Layout button.
        layoutButton = new JButton(labels.getStringSafely("Layout"));
        layoutButton.setActionCommand("layout");
        layoutButton.addActionListener(this);
        layoutButton.setMnemonic('l');

        // Set up our Reset button.
        resetButton = new JButton(labels.getStringSafely("Reset"));
        resetButton.setActionCommand("reset");
        resetButton.addActionListener(this);
        resetButton.setMnemonic('r');

        // Set up our Defaults button.
        defaultsButton = new JButton(labels.getStringSafely("Defaults"));
        defaultsButton.setActionCommand("defaults");
        defaultsButton.addActionListener(this);
        defaultsButton.setMnemonic('d');

        // Disable the apply, layout, and reset buttons temporarily.
        deactivateButtons();

        // Add these components to the button panel.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(applyButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(layoutButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(resetButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(defaultsButton);

        // Find the maximum width
        // This width is used to decide the width of the component
        int maxWidth = 0;

        List componentsList = new Vector();
        componentsList.add(okButton);
        componentsList.add(cancelButton);
        componentsList.add(applyButton);
        componentsList.add(layoutButton);
        componentsList.add(resetButton);
        componentsList.add(defaultsButton);
        Iterator componentIterator = componentsList.iterator();

        while (componentIterator.hasNext()) {
            JButton currentComponent = (JButton) componentIterator.next();
            maxWidth = Math.max(maxWidth,
                                (int) currentComponent.getPreferredSize().
                                getWidth());
        }

        // Make all the components the same size
        // This is done only for the components that we want equal size to
        componentIterator = componentsList.iterator();
        while (componentIterator.hasNext()) {
            JButton currentComponent = (JButton) componentIterator.next();
            Dimension currentSize = new Dimension(maxWidth,
                                                  (int) currentComponent.
                                                  getPreferredSize().getHeight());
            currentComponent.setSize(currentSize);
            currentComponent.setPreferredSize(currentSize);
            // BoxLayout grows a component up to its maximum size, so the maximum is pinned to the
            // preferred size to keep all six buttons the same width.
            currentComponent.setMaximumSize(currentSize);
        }

        // Without a proxy, Layout stays disabled; activateButtons checks the proxy as well.
        if (layoutProxy == null) {
            layoutButton.setEnabled(false);
        }

        return buttonPanel;
    }

    /**
     * Cleans up any listeners so this dialog can be garbage collected.
     */
    public void dispose() {
        // Listeners are removed so the event manager and the canvas pool drop their references
        // to this dialog.
        unregisterListeners();
        if (canvasPool != null) {
            canvasPool.removeListener(this);
        }
        super.dispose();
    }

    /**
     * Handle the user clicking a button. Execute the button's handler method.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("ok")) {
            // OK hides the dialog before applying, so the apply runs with the dialog no longer
            // visible.
            setVisible(false);
            onApply();
        } else if (command.equals("cancel")) {
            onCancel();
        } else if (command.equals("apply")) {
            onApply();
        } else if (command.equals("layout")) {
            // Pending edits are applied first so the layout command sees them in inputData.
            onApply();
            onLayout();
        } else if (command.equals("reset")) {
            onReset();
        } else {
            // Any action command other than the five above is handled as Defaults.
            onDefaults();
        }
    }

    /**
     * Handle the Cancel button. The dialog closes, though any changes made to
     * it before closing leave a graph's layout properties as they were before
     * changes took place.
     */
    public void onCancel() {
        setVisible(false);
        // Reset reloads the tabs, discarding edits that were not applied.
        onReset();
    }

    /**
     * Handle the Escape key.
     */
    protected void onEscape() {
        onCancel();
    }

    /**
     * Handle the apply button. Apply the changes of all changed tabs
     * and update the canvas.
     */
    public void onApply() {
        if (getCanvas() != null) {
            TSBaseEventManager em = (TSEEventManager) (getCanvas().
                getGraphManager().getEventManager());

            // Switch the event context while the tabs apply their changes.
            int context = em.getContext();
            // The previous context and coalesce flag are saved and put back after the tabs apply,
            // so the caller's event settings are restored.
            em.setContext(17);

            // Coalesce the events fired while applying.
            boolean coalesce = em.isCoalesce();
            em.setCoalesce(true);

            for (int i = 0; i < numberOfTabs; i++) {
                TSETabComponent tab = tabs[i];
                // Only tabs marked as changed apply. onDefaults and onNewGraph mark every tab
                // changed so that all of them take part.
                if (tab.isChanged()) {
                    tab.onApply();
                }
            }

            // Restore the previous event settings.
            em.setCoalesce(coalesce);
            em.setContext(context);

            getCanvas().updateScrollBarValues();
            // Nothing is pending after an apply, so Apply and Reset are disabled again.
            deactivateButtons();
        }
    }

    /**
     * Handle the layout button.
     */
    public void onLayout() {
        Object oldLayoutStyle = null;
        try {
            if (layoutProxy != null) {
                // The selected component is expected to be a TSETabComponent; every tab added in
                // createTabbedPane is one.
                int operation = ((TSETabComponent)tabbedPane.getSelectedComponent()).
                    getOperation();
                TSELayoutOperationCommand command = null;
                if (operation == 1000) {
                    inputData.setOption(null, "all:all:none:operation",
                                        1000);
                    int layoutStyle =
                        ((TSETabComponent)tabbedPane.getSelectedComponent()).
                        getLayoutStyle();
                    // A layout style of 0 from the tab means the tab carries no style of its own.
                    // The graph's current layoutStyle option is used instead.
                    if (layoutStyle == 0) {
                        layoutStyle =
                            layoutHelper.getIntegerOption(inputData,
                                                        getGraph(), "layout:all:graph:layoutStyle");
                    }
                    command = new TSELayoutCommand(canvas, layoutProxy, inputData,
                                                   layoutStyle);
                } else if (operation == 1001) {
                    inputData.setOption(null, "all:all:none:operation",
                                        1001);
                    command = new TSERoutingCommand(canvas, layoutProxy, inputData);
                } else {
                    // Operations other than 1000 and 1001 do nothing. The finally block still
                    // restores the cursor and user actions.
                    return;
                }
                // The wait cursor and the disabled user actions are undone in the finally block
                // whether the command succeeds or throws.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                getCanvas().setUserActionEnabled(false);
                canvas.getCommandManager().transmit(command);
            }
        } catch (Exception e) {
            // Exceptions go to the callback handler. With no handler registered, callBack returns
            // null and the exception goes no further.
            callBack(e);
            if (oldLayoutStyle != null) {
                inputData.setOption(getGraph(),
                                    "layout:all:graph:layoutStyle",
                                    oldLayoutStyle);
            }
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            getCanvas().setUserActionEnabled(true);
        }
    }

    /**
     * Handle the Reset button.
     */
    public void onReset() {
        for (int i = 0; i < numberOfTabs; i++) {
            // Tabs that have no graph are skipped.
            if (tabs[i].getGraph() != null) {
                tabs[i].onReset();
            }
        }
        deactivateButtons();
    }

    /**
     * Handle the Defaults button. Marks all tabs as changed and
     * restores their default values.
     */
    public void onDefaults() {
        for (int i = 0; i < numberOfTabs; i++) {
            // Marking each tab changed makes the next onApply write the defaults.
            tabs[i].setChanged(true);
            tabs[i].onDefaults();
        }
        activateButtons();
    }

    /**
     * Enable the Apply, Layout, Reset, and Defaults buttons.
     */
    public void activateButtons() {
        applyButton.setEnabled(true);
        resetButton.setEnabled(true);
        // Layout needs both a canvas and a proxy, and Defaults needs a canvas. This mirrors the
        // checks in deactivateButtons.
        if (canvas != null) {
            if (layoutProxy != null) {
                layoutButton.setEnabled(true);
            }
            defaultsButton.setEnabled(true);
        }
    }

    /**
     * Disable the Apply, Layout, Reset, and Defaults buttons.
     */
    public void deactivateButtons() {
        applyButton.setEnabled(false);
        resetButton.setEnabled(false);
        // Layout and Defaults are only disabled when their prerequisite is missing. After an apply
        // with a canvas and a proxy they stay enabled, and only Apply and Reset go grey.
        if (canvas == null || layoutProxy == null) {
            layoutButton.setEnabled(false);
        }
        if (canvas == null) {
            defaultsButton.setEnabled(false);
        }
    }

    /**
     * Register all the appropriate listeners so we react to certain events.
     */
    public void registerListeners() {
        TSGraphManager manager = canvas.getGraphManager();
        TSEEventManager em =
            (TSEEventManager) manager.getEventManager();
        
        // The masks limit which drawing and selection change kinds are delivered to drawingChanged
        // and selectionChanged.
        em.addDrawingChangeListener(manager, this,
                                           20971520L);
        em.addSelectionChangeListener(manager, this,
                                             16L);
        em.addServiceInputChangeListener(manager, this);
    }

    /**
     * Unregister all the appropriate listeners so we no longer react to certain
     * events, and the property dialog can be garbage collected.
     */
    public void unregisterListeners() {
        if (canvas != null) {
            TSEEventManager em =
                (TSEEventManager) (canvas.getGraphManager().getEventManager());
            // This uses the current canvas field, so it has to run before the field is replaced,
            // as setCanvas does.
            em.removeListener(this);
        }
    }

    /**
     * Depending on the event, set the dialog's initial values.
     */
    public void drawingChanged(TSDrawingChangeEvent event) {
        // Only drawing changes that pass the mask given in registerListeners arrive here. Type
        // 16777216 makes every tab re-initialize, and any other type only refreshes margins.
        if (event.getType() == 16777216L) {
            // All tabs need to re-initialize, because the layout diagram
            // might have changed.
            for (int i = 0; i < getNumberOfTabs(); i++) {
                tabs[i].onLayout();
            }
        } else {
            updateMargins();
        }
    }

    /**
     * Notifies the tabs that have a graph that the margins changed.
     */
    private void updateMargins() {
        for (int i = 0; i < numberOfTabs; i++) {
            if (tabs[i].getGraph() != null) {
                tabs[i].onMarginsChanged();
            }
        }
        deactivateButtons();
    }

    /**
     * Handle selection change events so the tabs reflect the graph
     * currently selected.
     */
    public void selectionChanged(TSESelectionChangeEvent e) {
        onNewGraph();
    }

    /**
     * Something in the layout input data changed. The Layout Style tab should
     * update.
     */
    public void serviceInputChanged(TSServiceInputChangeEvent event) {
        // A group event carries a list of single events.
        if (event.isGroupEvent()) {
            // A group event carries a list of single events, and each one is handled as if it had
            // arrived alone.
            Iterator itr = ((TSGroupEventData) event.getData()).getDataList().
                iterator();
            while (itr.hasNext()) {
                TSServiceInputChangeEventData data =
                    (TSServiceInputChangeEventData) itr.next();
                serviceInputChanged(data);
            }
        } else {
            serviceInputChanged((TSServiceInputChangeEventData) event.getData());
        }
    }

    /**
     * Selects the tab of the current layout style when the layout style of the
     * current graph changed, and resets the tabs when another option changed.
     *
     * @param data an object containing reference to the option.
     */
    public void serviceInputChanged(TSServiceInputChangeEventData data) {
        // Only changes of type 1 whose option context is the current graph are acted on. A
        // layoutStyle change selects the matching tab, and any other option resets the tabs,
        // discarding unapplied edits.
        if (data.getType() == 1L &&
            data.getOptionContext() == getGraph()) {
            if (data.getOptionName().equals("layout:all:graph:layoutStyle")) {
                selectCorrectTab();
            } else {
                onReset();
            }
        }
    }

    /**
     * Reset the options for the layout and routing tabs when we get a new graph.
     */
    public void onNewGraph() {
        TSEGraph curGraph = getGraph();
        for (int i = 0; i < getNumberOfTabs(); i++) {
            // Tabs are marked changed and given the graph first, so the onReset below reloads
            // values for the new graph.
            tabs[i].setChanged(true);
            tabs[i].setGraph(curGraph);
        }

        // Load up the correct layout style based on the new graph and
        // disable the apply, layout, and reset buttons.
        onReset();
        selectCorrectTab();
        deactivateButtons();
    }

    /**
     * Passes a changed global option to all tabs.
     *
     * @param optionName an option name.
     * @param value a value for the option.
     */
    public void onGlobalOptionChanged(String optionName, Object value) {
        final TSETabComponent[] theTabs = getTabs();
        for (int i = 0; i < getNumberOfTabs(); i++) {
            theTabs[i].onGlobalOptionChanged(optionName, value);
        }
    }

    /**
     * Retrieves the window to lay out.
     *
     * @return the window to lay out.
     */
    public TSSwingCanvas getGraphWindow() {
        return getCanvas();
    }

    /**
     * Returns the window to lay out.
     *
     * @return the window to lay out.
     */
    public TSSwingCanvas getCanvas() {
        return canvas;
    }

    /**
     * Sets the window to lay out.
     *
     * @param window the window to lay out.
     * @param inputData the layout input data.
     */
    public void setGraphWindow(TSSwingCanvas window,
                               TSEAllOptionsServiceInputData inputData) {
        setCanvas(window, inputData);
    }

    /**
     * Sets the window to lay out.
     *
     * @param canvas the window to lay out.
     * @param inputData the layout input data.
     */
    public void setCanvas(TSSwingCanvas canvas,
                          TSEAllOptionsServiceInputData inputData) {
        // Listeners are removed from the old canvas before the field changes.
        if (getCanvas() != null) {
            unregisterListeners();
        }
        this.canvas = canvas;
        this.inputData = inputData;
        final TSETabComponent[] theTabs = getTabs();
        for (int i = 0; i < numberOfTabs; i++) {
            // Tabs get the new input data before onNewGraph reloads their values from it.
            theTabs[i].setServiceInputData(inputData);
        }
        final JPanel contentPane = (JPanel) getContentPane();

        // Add the tab panel and register the listeners.
        if (getCanvas() != null) {
            // Adding a component that is already in the container moves it rather than duplicating
            // it, so repeated calls are harmless.
            contentPane.add(tabbedPane);
            contentPane.revalidate();
            contentPane.repaint();

            registerListeners();
            onNewGraph();

        } else {

            // Remove the tab panel since there's no canvas to lay out.
            onNewGraph();
            deactivateButtons();
            contentPane.remove(tabbedPane);
            contentPane.revalidate();
            contentPane.repaint();
        }

    }

    /**
     * Returns the graph for which layout properties are adjusted.
     *
     * @return the graph for which layout properties are adjusted.
     */
    public TSEGraph getGraph() {
        TSEGraph graph = null;
        if (canvas != null) {
            // The selected graph wins; the main display graph is the fallback. The result is null
            // only when there is no canvas or neither graph exists.
            graph = (TSEGraph) canvas.getGraphManager().selectedGraph();
            if (graph == null) {
                graph = (TSEGraph) canvas.getGraphManager().getMainDisplayGraph();
            }
        }
        return graph;
    }

    /**
     * Returns the number of tabs found in this notebook.
     *
     * @return the number of tabs in this dialog.
     */
    public int getNumberOfTabs() {
        return numberOfTabs;
    }

    /**
     * Sets the number of tabs in this notebook.
     *
     * @param numberOfTabs the number of tabs in this dialog.
     */
    public void setNumberOfTabs(int numberOfTabs) {
        this.numberOfTabs = numberOfTabs;
    }

    /**
     * Returns the array of tab components.
     *
     * @return the array of tabs.
     */
    public TSETabComponent[] getTabs() {
        return tabs;
    }

    /**
     * Sets the array of tabs for this dialog.
     *
     * @param tabs the array of tab components of the dialog.
     */
    public void setTabs(TSETabComponent[] tabs) {
        this.tabs = tabs;
    }

    /**
     * Returns an OK button associated with the dialog.
     *
     * @return the dialog's OK button.
     */
    public JButton getOKButton() {
        return okButton;
    }

    /**
     * Returns a Cancel button associated with the dialog.
     *
     * @return the dialog's Cancel button.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Sets whether or not the dialog is visible.
     *
     * @param visible <code>true</code> to make it visible, <code>false</code>
     * otherwise.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // The tab is re-synced with the graph's options each time the dialog is shown.
            selectCorrectTab();
        }
        super.setVisible(visible);
    }

    /**
     * Sets the reference to an object that can process any run-time exceptions
     * if they occur.
     *
     * @param listener the object that will process the exception thrown
     * because of a problem while operation of this dialog.
     */
    public void registerCallBackListener(TSDialogCallBackListener listener) {
        setCallBackHandler(listener);
    }

    /**
     * Sets the reference to an object that can process any run-time exceptions
     * if they occur.
     *
     * @param handler the object that will process the exception thrown
     * because of a problem while operation of this dialog.
     */
    public void setCallBackHandler(TSDialogCallBackListener handler) {
        callBackHandler = handler;
    }

    /**
     * Returns the reference to an object that can process any run-time
     * exceptions if they occur.
     *
     * @return the object that can process any run-time exceptions if
     * they occur.
     */
    public TSDialogCallBackListener getCallBackHandler() {
        return callBackHandler;
    }

    /**
     * Handles exceptions thrown during operation of this dialog.
     *
     * @param data the object that represents the exception, or a lack of thereof.
     */
    public Object callBack(Object data) {
        // Returns null when no handler is registered.
        Object result = null;
        if (callBackHandler != null) {
            result = callBackHandler.uponCallBack(data);
        }
        return result;
    }

    /**
     * Returns the array of tab names for this dialog.
     *
     * @return the array of tab names for this dialog.
     */
    protected String[] getTabNames() {
        // The default yields zero tabs. Subclasses supply the names, and this runs during
        // construction.
        return new String[]{};
    }

    /**
     * The layout property dialog goes through tabs on Ctrl-Tab
     */
    public void keyPressed( KeyEvent event ) {
        if ((event.getKeyCode() == KeyEvent.VK_TAB) && ((event.getModifiers() & KeyEvent.CTRL_MASK) != 0) ) {
            // The selection wraps around: with 3 tabs, index 2 moves to 0.
            tabbedPane.setSelectedIndex( ( tabbedPane.getSelectedIndex()+1) % getNumberOfTabs() );
        }
    }

    public void keyReleased( KeyEvent event ) {}
    public void keyTyped( KeyEvent event ) {}


    /**
     * The canvas pool for which this dialog is modifying layout settings.
     */
    TSSwingCanvasPool canvasPool = null;

    /**
     * Our array of tab components.
     */
    TSETabComponent[] tabs;

    /**
     * The number of tab components in the tabbed pane.
     */
    int numberOfTabs;

    /**
     * The tabbed pane which holds the tabs.
     */
    protected JTabbedPane tabbedPane;

    /**
     * The buttons at the bottom used for the dialog's functionality.
     */
    protected JPanel buttonPanel;
    protected JButton okButton, cancelButton, applyButton, layoutButton,
        resetButton, defaultsButton;

    /**
     * The frame that owns this dialog.
     */
    Window owner;

    /**
     * Our proxy to the layout service.
     */
    protected TSServiceProxy layoutProxy;

    /**
     * Our data for input to the layout service.
     */
    protected TSEAllOptionsServiceInputData inputData;

    /**
     * Our canvas on which layout is done.
     */
    TSSwingCanvas canvas;

    /**
     * The bounds of the dialog.
     */
    protected Rectangle bounds;

    /**
     * Our label resource bundle.
     */
    protected TSEResourceBundleWrapper labels;

    Class dialogClass;

    /**
     * The object which we will call back if an exception arises during
     * the processing of this dialog.
     */
    TSDialogCallBackListener callBackHandler;
    
    protected TSServiceOptionHelper layoutHelper = null;
}
