package com.ralrotro.application.swing.export;

import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.printer.page.TSPagePreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The modal print setup dialog of the print preview: it chooses the page orientation, portrait or
 * landscape. OK writes the choice into the preference data of the canvas; Cancel and Escape
 * leave it unchanged.
 */
public class TSEPrintSetupDialog
        extends TSEscDialog
        implements ActionListener {

    TSBaseSwingCanvas canvas;
    JRadioButton portraitButton;
    JRadioButton landscapeButton;
    boolean returnValue;

    /**
     * Creates the dialog, showing the orientation set in the canvas's preference data.
     *
     * @param owner the dialog that owns this one
     * @param title the title of the dialog
     * @param canvas the canvas whose page orientation is set
     */
    public TSEPrintSetupDialog(Dialog owner, String title, TSBaseSwingCanvas canvas) {
        super(owner, title, true);
        this.canvas = canvas;
        TSEResourceBundleWrapper labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        this.portraitButton = new JRadioButton(labels.getStringSafely("Portrait"));
        this.landscapeButton = new JRadioButton(labels.getStringSafely("Landscape"));
        ButtonGroup orientationGroup = new ButtonGroup();
        orientationGroup.add(this.portraitButton);
        orientationGroup.add(this.landscapeButton);
        boolean portrait = new TSPagePreferenceTailor(canvas.getPreferenceData()).isOrientationPortrait();
        this.portraitButton.setSelected(portrait);
        this.landscapeButton.setSelected(!portrait);

        JPanel orientationPanel = new JPanel(new GridLayout(2, 1));
        orientationPanel.setBorder(BorderFactory.createTitledBorder(labels.getStringSafely("Orientation")));
        orientationPanel.add(this.portraitButton);
        orientationPanel.add(this.landscapeButton);

        JButton okButton = new JButton(labels.getStringSafely("OK"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(labels.getStringSafely("Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        contentPanel.add(orientationPanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(contentPanel);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * OK writes the chosen orientation into the canvas's preference data and closes the dialog;
     * Cancel closes it.
     *
     * @param event the action of the OK or Cancel button
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("ok")) {
            new TSPagePreferenceTailor(this.canvas.getPreferenceData())
                .setOrientationPortrait(this.portraitButton.isSelected());
            this.returnValue = true;
        }
        setVisible(false);
    }

    /**
     * Returns whether the dialog was closed with OK.
     *
     * @return <code>true</code> after OK, <code>false</code> after Cancel or Escape
     */
    public boolean getReturnValue() {
        return this.returnValue;
    }
}
