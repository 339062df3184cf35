/*
 * Builds a properties-dialog tab with two side-by-side panels of four numeric fields each: one for
 * the graph's left, top, right and bottom margins, and one for its nested view spacing. setValues
 * fills the fields from the graph tailor, or from fixed defaults when given a different input
 * object. checkNestedViewSpacing enables the nested fields only for a graph whose parent is a
 * TSENode. On apply, each field's text is parsed, falling back to the tailor's current value when
 * the text is not a number. Margin changes go through the canvas command manager, while nested
 * spacing is written straight onto the tailor, and the normalized numbers are then written back
 * into the fields.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.editing.TSESetMarginsCommand;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.GeneralLayoutHelper;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab used to set general options, such as margin and nested view spacing,
 * in the properties dialog.
 */
public class TSEGeneralTab extends TSETabComponent {
    /**
     * Text field holding "Left" value of the margin spacing.
     *
     */
    protected TSUnsignedDoubleField leftMarginSpacingField;
    /**
     * Text field holding "Top" value of the margin spacing.
     *
     */
    protected TSUnsignedDoubleField topMarginSpacingField;
    /**
     * Text field holding "Right" value of the margin spacing.
     *
     */
    protected TSUnsignedDoubleField rightMarginSpacingField;
    /**
     * Text field holding "Bottom" value of the margin spacing.
     *
     */
    protected TSUnsignedDoubleField bottomMarginSpacingField;
    /**
     * Margin spacing value.
     *
     */
    protected String leftMargin;
    /**
     * Together with leftMargin, these hold the margin text last loaded by setValues or onLayout.
     * applyMarginSpacingOptions reads the text fields directly and leaves these strings unchanged.
     */
    protected String rightMargin;
    protected String topMargin;
    protected String bottomMargin;
    /**
     * Text field holding "Left" value of the nested view spacing.
     *
     */
    protected TSUnsignedDoubleField leftNestedViewSpacingField;
    /**
     * Text field holding "Top" value of the nested view spacing.
     *
     */
    protected TSUnsignedDoubleField topNestedViewSpacingField;
    /**
     * Text field holding "Right" value of the nested view spacing.
     *
     */
    protected TSUnsignedDoubleField rightNestedViewSpacingField;
    /**
     * Text field holding "Bottom" value of the nested view spacing.
     *
     */
    protected TSUnsignedDoubleField bottomNestedViewSpacingField;
    /**
     * Nested graph view spacing value.
     *
     */
    protected String leftNestedViewSpacing;
    /**
     * Together with leftNestedViewSpacing, these are set by setValues and also overwritten by
     * applyNestedViewSpacingOptions with the raw field text before it is parsed. They can
     * therefore hold text that failed to parse.
     */
    protected String rightNestedViewSpacing;
    protected String topNestedViewSpacing;
    protected String bottomNestedViewSpacing;

    /**
     * Constructs this tab with the specified parameters.
     *
     * @param swingCanvas the Swing canvas.
     * @param graph the graph that is modified.
     * @param serviceInputData the argument used in the service.
     * @param dialog the dialog.
     */
    public TSEGeneralTab( TSSwingCanvas swingCanvas, TSEGraph graph,
            TSServiceInputData serviceInputData, JDialog dialog ) {
        // Only passes the arguments up; the fields of this tab are created in init.
        super( swingCanvas, graph, serviceInputData, dialog );
    }

    /**
     * Initializes this tab.
     *
     */
    @Override
    protected void init() {
        // The inherited init runs first, then this tab sets its own layout helper, builds the
        // panels and arranges them.
        super.init();
        this.layoutHelper = new GeneralLayoutHelper();
        // Both panels must be built before checkNestedViewSpacing runs, because that method calls
        // setEnabled on the nested fields these builders create; with the fields still null it
        // would throw.
        JPanel marginSpacingOptionsPanel = makeMarginSpacingPanel();
        JPanel nestedViewSpacingOptionsPanel = makeNestedViewSpacingPanel();
        // X_AXIS puts the margin panel left of the nested panel. TOP_ALIGNMENT on both keeps their
        // tops level when their heights differ.
        setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
        marginSpacingOptionsPanel.setAlignmentY( TOP_ALIGNMENT );
        nestedViewSpacingOptionsPanel.setAlignmentY( TOP_ALIGNMENT );
        this.add( marginSpacingOptionsPanel );
        this.add( createHorizontalRigidArea( 6 ) );
        this.add( nestedViewSpacingOptionsPanel );
        // createEmptyBorder takes top, left, bottom, right, so this gives 5 pixels above and left
        // and 20 below and right.
        this.setBorder( BorderFactory.createEmptyBorder( 5, 5, 20, 20 ) );
        // Sets the initial enabled state of the nested fields for the graph this tab starts with.
        checkNestedViewSpacing();
    }

    /**
     * Creates the panel allowing to set the margin spacing of the graph.
     *
     * @return the panel allowing to set the left, top, right and bottom margins.
     */
    protected JPanel makeMarginSpacingPanel() {
        // Lays out labels in one vertical column and fields in a second column, with a 40-pixel
        // gap between them, inside a bordered panel.
        JPanel marginSpacingOptionsPanel = new JPanel();
        marginSpacingOptionsPanel.setLayout( new BoxLayout(
                marginSpacingOptionsPanel, BoxLayout.X_AXIS ) );
        JLabel leftMarginSpacingLabel = createLabel( "Left:" );
        leftMarginSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        // setLabelFor links the label to its field, so pressing the mnemonic moves focus to the
        // field. The letters e, t, i and b here and f, o, g and m in the nested panel are all
        // distinct, so no shortcut collides within the tab.
        leftMarginSpacingLabel.setLabelFor( leftMarginSpacingField );
        leftMarginSpacingLabel.setDisplayedMnemonic( 'e' );
        JLabel topMarginSpacingLabel = createLabel( "Top:" );
        topMarginSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        topMarginSpacingLabel.setLabelFor( topMarginSpacingField );
        topMarginSpacingLabel.setDisplayedMnemonic( 't' );
        JLabel rightMarginSpacingLabel = createLabel( "Right:" );
        rightMarginSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        rightMarginSpacingLabel.setLabelFor( rightMarginSpacingField );
        rightMarginSpacingLabel.setDisplayedMnemonic( 'i' );
        JLabel bottomMarginSpacingLabel = createLabel( "Bottom:" );
        bottomMarginSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        bottomMarginSpacingLabel.setLabelFor( bottomMarginSpacingField );
        bottomMarginSpacingLabel.setDisplayedMnemonic( 'b' );
        // Labels are separated by 9-pixel struts and fields by 5-pixel struts. Changing one
        // column's spacing without the other moves labels out of line with their fields.
        JPanel labelPanel = new JPanel();
        JPanel valuesPanel = new JPanel();
        labelPanel.setLayout( new BoxLayout( labelPanel, BoxLayout.Y_AXIS ) );
        valuesPanel.setLayout( new BoxLayout( valuesPanel, BoxLayout.Y_AXIS ) );
        labelPanel.add( leftMarginSpacingLabel );
        labelPanel.add( createVerticalRigidArea( 9 ) );
        labelPanel.add( topMarginSpacingLabel );
        labelPanel.add( createVerticalRigidArea( 9 ) );
        labelPanel.add( rightMarginSpacingLabel );
        labelPanel.add( createVerticalRigidArea( 9 ) );
        labelPanel.add( bottomMarginSpacingLabel );
        valuesPanel.add( leftMarginSpacingField );
        valuesPanel.add( createVerticalRigidArea( 5 ) );
        valuesPanel.add( topMarginSpacingField );
        valuesPanel.add( createVerticalRigidArea( 5 ) );
        valuesPanel.add( rightMarginSpacingField );
        valuesPanel.add( createVerticalRigidArea( 5 ) );
        valuesPanel.add( bottomMarginSpacingField );
        marginSpacingOptionsPanel.add( labelPanel );
        marginSpacingOptionsPanel.add( createHorizontalRigidArea( 40 ) );
        marginSpacingOptionsPanel.add( valuesPanel );
        // Top alignment stops BoxLayout from centring the shorter column vertically against the
        // taller one.
        labelPanel.setAlignmentY( TOP_ALIGNMENT );
        valuesPanel.setAlignmentY( TOP_ALIGNMENT );
        createCompoundBorder( marginSpacingOptionsPanel, "Margin_Spacing",
                0, 6, 6, 6 );
        return marginSpacingOptionsPanel;
    }

    /**
     * Creates the panel allowing to set the nested view spacing of the graph.
     *
     * @return the panel allowing to set the left, top, right and bottom
     *         nested view spacing.
     */
    protected JPanel makeNestedViewSpacingPanel() {
        // Mirrors makeMarginSpacingPanel with its own fields and mnemonics. The layout is set
        // before any child is added, so setting it after creating the fields is harmless.
        JPanel nestedViewSpacingOptionsPanel = new JPanel();
        JLabel leftNestedViewSpacingLabel = createLabel( "Left:" );
        leftNestedViewSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        leftNestedViewSpacingLabel.setLabelFor( leftNestedViewSpacingField );
        leftNestedViewSpacingLabel.setDisplayedMnemonic( 'f' );
        JLabel topNestedViewSpacingLabel = createLabel( "Top:" );
        topNestedViewSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        topNestedViewSpacingLabel.setLabelFor( topNestedViewSpacingField );
        topNestedViewSpacingLabel.setDisplayedMnemonic( 'o' );
        JLabel rightNestedViewSpacingLabel = createLabel( "Right:" );
        rightNestedViewSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        rightNestedViewSpacingLabel.setLabelFor( rightNestedViewSpacingField );
        rightNestedViewSpacingLabel.setDisplayedMnemonic( 'g' );
        JLabel bottomNestedViewSpacingLabel = createLabel( "Bottom:" );
        bottomNestedViewSpacingField = createDoubleField( 4, 0.0, 9999.0 );
        bottomNestedViewSpacingLabel.setLabelFor( bottomNestedViewSpacingField );
        bottomNestedViewSpacingLabel.setDisplayedMnemonic( 'm' );
        nestedViewSpacingOptionsPanel.setLayout( new BoxLayout(
                nestedViewSpacingOptionsPanel, BoxLayout.X_AXIS ) );
        JPanel labelPanel = new JPanel();
        JPanel valuesPanel = new JPanel();
        labelPanel.setLayout( new BoxLayout( labelPanel, BoxLayout.Y_AXIS ) );
        valuesPanel.setLayout( new BoxLayout( valuesPanel, BoxLayout.Y_AXIS ) );
        labelPanel.add( leftNestedViewSpacingLabel );
        labelPanel.add( createVerticalRigidArea( 9 ) );
        labelPanel.add( topNestedViewSpacingLabel );
        labelPanel.add( createVerticalRigidArea( 9 ) );
        labelPanel.add( rightNestedViewSpacingLabel );
        labelPanel.add( createVerticalRigidArea( 9 ) );
        labelPanel.add( bottomNestedViewSpacingLabel );
        valuesPanel.add( leftNestedViewSpacingField );
        valuesPanel.add( createVerticalRigidArea( 5 ) );
        valuesPanel.add( topNestedViewSpacingField );
        valuesPanel.add( createVerticalRigidArea( 5 ) );
        valuesPanel.add( rightNestedViewSpacingField );
        valuesPanel.add( createVerticalRigidArea( 5 ) );
        valuesPanel.add( bottomNestedViewSpacingField );
        nestedViewSpacingOptionsPanel.add( labelPanel );
        nestedViewSpacingOptionsPanel.add( createHorizontalRigidArea( 40 ) );
        nestedViewSpacingOptionsPanel.add( valuesPanel );
        labelPanel.setAlignmentY( TOP_ALIGNMENT );
        valuesPanel.setAlignmentY( TOP_ALIGNMENT );
        createCompoundBorder( nestedViewSpacingOptionsPanel,
                "Nested_View_Spacing", 0, 6, 6, 6 );
        return nestedViewSpacingOptionsPanel;
    }

    /**
     * Fills the fields of this tab from the graph's tailor, or with default
     * values if the given argument is not this tab's service input data.
     *
     * @param options the argument that contains the options for this tab.
     */
    @Override
    public void setValues( TSServiceInputData options ) {
        // Margins and nested spacing are loaded in two separate blocks, but both use the same
        // identity test on options.
        TSDGraph graph = getGraph();
        // This is an identity comparison, not equals. Only the exact input object this tab was
        // built with loads tailor values; any other object, including null, gets the defaults.
        if ( options == getServiceInputData() ) {
            leftMargin = String.valueOf( graph.getTailor().getLeftMargin() );
            rightMargin = String.valueOf( graph.getTailor().getRightMargin() );
            topMargin = String.valueOf( graph.getTailor().getTopMargin() );
            bottomMargin = String.valueOf( graph.getTailor().getBottomMargin() );
        } else {
            // Defaults are 20.0 for every margin. String.valueOf(20.0d) gives the text "20.0".
            topMargin = String.valueOf( 20.0d );
            bottomMargin = String.valueOf( 20.0d );
            leftMargin = String.valueOf( 20.0d );
            rightMargin = String.valueOf( 20.0d );
        }
        leftMarginSpacingField.setText( leftMargin );
        rightMarginSpacingField.setText( rightMargin );
        topMarginSpacingField.setText( topMargin );
        bottomMarginSpacingField.setText( bottomMargin );
        // Puts the caret at the start so the leading digits of a long value are the part shown.
        leftMarginSpacingField.setCaretPosition( 0 );
        rightMarginSpacingField.setCaretPosition( 0 );
        topMarginSpacingField.setCaretPosition( 0 );
        bottomMarginSpacingField.setCaretPosition( 0 );
        // Nested spacing is loaded from the tailor even when checkNestedViewSpacing has disabled
        // these fields.
        if ( options == getServiceInputData() ) {
            leftNestedViewSpacing = String.valueOf( graph.getTailor().getLeftNestedViewSpacing() );
            rightNestedViewSpacing = String.valueOf( graph.getTailor().getRightNestedViewSpacing() );
            topNestedViewSpacing = String.valueOf( graph.getTailor().getTopNestedViewSpacing() );
            bottomNestedViewSpacing = String.valueOf( graph.getTailor().getBottomNestedViewSpacing() );
        } else {
            // Nested defaults are 10.0 on every side.
            topNestedViewSpacing = String.valueOf( 10.0d );
            bottomNestedViewSpacing = String.valueOf( 10.0d );
            leftNestedViewSpacing = String.valueOf( 10.0d );
            rightNestedViewSpacing = String.valueOf( 10.0d );
        }
        leftNestedViewSpacingField.setText( leftNestedViewSpacing );
        rightNestedViewSpacingField.setText( rightNestedViewSpacing );
        topNestedViewSpacingField.setText( topNestedViewSpacing );
        bottomNestedViewSpacingField.setText( bottomNestedViewSpacing );
        leftNestedViewSpacingField.setCaretPosition( 0 );
        rightNestedViewSpacingField.setCaretPosition( 0 );
        topNestedViewSpacingField.setCaretPosition( 0 );
        bottomNestedViewSpacingField.setCaretPosition( 0 );

    }

    /**
     * Called when margins are changed.
     *
     */
    public void onMarginsChanged() {
        // Passing this tab's own input data makes setValues take the tailor branch, so the fields
        // reload the graph's current margins and nested spacing. setChanged(false) follows so the
        // freshly loaded values do not count as an edit.
        setValues( getServiceInputData() );
        setChanged( false );
    }

    /**
     * Sets the graph to be laid out.
     *
     * @param graph the graph to be laid out.
     */
    @Override
    public void setGraph( TSEGraph graph ) {
        // A different graph can have a different parent, so the nested fields' enabled state is
        // re-evaluated after the swap.
        super.setGraph( graph );
        checkNestedViewSpacing();
    }

    /**
     * Checks if the graph has a parent as a nesting node, if not disables the
     * nested view spacing text fields.
     *
     */
    protected void checkNestedViewSpacing() {

        // With no graph, the fields keep whatever enabled state they already had.
        if ( getGraph() != null ) {
            // A graph whose parent is a TSENode is nested inside that node and gets editable
            // nested spacing. A root graph, or any other kind of parent, disables all four fields.
            if ( getGraph().getParent() != null
                    && getGraph().getParent() instanceof TSENode ) {
                topNestedViewSpacingField.setEnabled( true );
                leftNestedViewSpacingField.setEnabled( true );
                bottomNestedViewSpacingField.setEnabled( true );
                rightNestedViewSpacingField.setEnabled( true );
            } else {
                topNestedViewSpacingField.setEnabled( false );
                leftNestedViewSpacingField.setEnabled( false );
                bottomNestedViewSpacingField.setEnabled( false );
                rightNestedViewSpacingField.setEnabled( false );
            }
        }
    }

    /**
     * Called when this tab's state changes.
     *
     * @param e the action event object.
     */
    public void actionPerformed( ActionEvent e ) {
        // The event is not inspected; any action just refreshes the dialog buttons through
        // activateButtons.
        activateButtons();
    }

    /**
     * Called when the "Apply" button is clicked.
     *
     */
    @Override
    public void onApply() {
        // The inherited apply step runs first, then margins, then nested spacing.
        super.onApply();
        applyMarginSpacingOptions();
        applyNestedViewSpacingOptions();
    }

    /**
     * Applies all margin spacing options in this tab to the drawing.
     *
     */
    protected void applyMarginSpacingOptions() {
        TSEGraph graph = getGraph();
        if ( graph == null ) {
            return;
        }
        TSGraphTailor tailor = graph.getTailor();
        // The fallback is the tailor's current value. Text "abc" with a left margin of 20.0
        // therefore yields 20.0, which counts as no change for that side.
        double leftMarginValue = parseOrDefault( leftMarginSpacingField.getText(), tailor.getLeftMargin() );
        double rightMarginValue = parseOrDefault( rightMarginSpacingField.getText(), tailor.getRightMargin() );
        double topMarginValue = parseOrDefault( topMarginSpacingField.getText(), tailor.getTopMargin() );
        double bottomMarginValue = parseOrDefault( bottomMarginSpacingField.getText(), tailor.getBottomMargin() );
        // Uses exact double comparison on all four sides. With fields "20", "20", "20", "20" and
        // every tailor margin at 20.0, no command is sent. Changing only the top to "25" sends one
        // command that carries all four values.
        if ( tailor.getLeftMargin() != leftMarginValue || tailor.getRightMargin() != rightMarginValue || tailor.getTopMargin() != topMarginValue || tailor.getBottomMargin() != bottomMarginValue ) {
            // The constructor takes left, top, right, bottom, which is not the order the values
            // are parsed in; keep this argument order when editing.
            TSESetMarginsCommand command = new TSESetMarginsCommand( graph, leftMarginValue, topMarginValue, rightMarginValue, bottomMarginValue );
            // Margins change only through the command manager, unlike nested spacing below, which
            // is set directly on the tailor.
            swingCanvas.getCommandManager().transmit( command );
        }
        // Writes the parsed numbers back, so "20" becomes "20.0" and unparseable text reverts to
        // the number that was used. This runs even when no command was sent.
        leftMarginSpacingField.setText( String.valueOf( leftMarginValue ) );
        rightMarginSpacingField.setText( String.valueOf( rightMarginValue ) );
        topMarginSpacingField.setText( String.valueOf( topMarginValue ) );
        bottomMarginSpacingField.setText( String.valueOf( bottomMarginValue ) );
    }

    /**
     * Applies all nested view spacing options in this tab to the drawing.
     *
     */
    protected void applyNestedViewSpacingOptions() {
        TSDGraph graph = getGraph();
        if ( graph == null ) {
            return;
        }
        TSGraphTailor tailor = graph.getTailor();
        // The raw text is stored into the nested spacing strings before parsing, so they keep
        // invalid input such as "abc" even though the tailor receives the fallback value.
        topNestedViewSpacing = topNestedViewSpacingField.getText();
        bottomNestedViewSpacing = bottomNestedViewSpacingField.getText();
        leftNestedViewSpacing = leftNestedViewSpacingField.getText();
        rightNestedViewSpacing = rightNestedViewSpacingField.getText();
        double topNestedViewSpacingValue = parseOrDefault( topNestedViewSpacing, tailor.getTopNestedViewSpacing() );
        double bottomNestedViewSpacingValue = parseOrDefault( bottomNestedViewSpacing, tailor.getBottomNestedViewSpacing() );
        double leftNestedViewSpacingValue = parseOrDefault( leftNestedViewSpacing, tailor.getLeftNestedViewSpacing() );
        double rightNestedViewSpacingValue = parseOrDefault( rightNestedViewSpacing, tailor.getRightNestedViewSpacing() );
        // All four setters run unconditionally, with no change check. They also run when the
        // fields are disabled, in which case they write back whatever the fields were loaded with.
        tailor.setTopNestedViewSpacing( topNestedViewSpacingValue );
        tailor.setBottomNestedViewSpacing( bottomNestedViewSpacingValue );
        tailor.setLeftNestedViewSpacing( leftNestedViewSpacingValue );
        tailor.setRightNestedViewSpacing( rightNestedViewSpacingValue );
        topNestedViewSpacingField.setText( String.valueOf( topNestedViewSpacingValue ) );
        bottomNestedViewSpacingField.setText( String.valueOf( bottomNestedViewSpacingValue ) );
        leftNestedViewSpacingField.setText( String.valueOf( leftNestedViewSpacingValue ) );
        rightNestedViewSpacingField.setText( String.valueOf( rightNestedViewSpacingValue ) );
        // Only an expanded parent node is refitted and redrawn. updateTransform receives the
        // result of fitToNestedGraph for that node, then the canvas redraws and repaints. A
        // collapsed parent or a root graph just keeps the new values on the tailor. The instanceof
        // test is false for a null parent.
        if ( graph.getParent() instanceof TSENode && ( (TSENode) graph.getParent() ).isExpanded() ) {
             graph.updateTransform( TSNestingManager.fitToNestedGraph((TSENode)graph.getParent()));
            swingCanvas.drawGraph();
            swingCanvas.repaint();
        }
    }

    /**
     * Called when the "Layout" button is clicked.
     *
     */
    @Override
    public void onLayout() {
        // Assumes getGraph() returns a graph. After the inherited layout step, margin text is
        // reloaded from the tailor so the fields show the margins it holds afterwards. Nested
        // spacing fields are not refreshed here, and unlike setValues the caret is not reset.
        super.onLayout();
        TSGraphTailor tailor = getGraph().getTailor();
        leftMargin = String.valueOf( tailor.getLeftMargin() );
        rightMargin = String.valueOf( tailor.getRightMargin() );
        topMargin = String.valueOf( tailor.getTopMargin() );
        bottomMargin = String.valueOf( tailor.getBottomMargin() );
        leftMarginSpacingField.setText( leftMargin );
        rightMarginSpacingField.setText( rightMargin );
        topMarginSpacingField.setText( topMargin );
        bottomMarginSpacingField.setText( bottomMargin );
    }
    
   /**
    * Parses the given text as a double, falling back to the default value
    * if it cannot be parsed.
    */
   private double parseOrDefault( String stringValue, double defaultValue ) {
        // Catching Exception covers a NumberFormatException for non-numeric text and a
        // NullPointerException for null text. parseDouble trims surrounding whitespace and accepts
        // exponent forms, so " 15 " gives 15.0 and "1e3" gives 1000.0.
        double parsedValue;
        try {
            parsedValue = Double.parseDouble( stringValue );
        } catch ( Exception ex ) {
            parsedValue = defaultValue;
        }
        return parsedValue;
    }
}
