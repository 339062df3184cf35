package com.ralrotro.application.swing.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The print preview stands behind the licence, which the stand-in refuses: the window and its
 * pane are refused as they are made, and no window opens.
 */
class PrintPreviewRefusedTest {

    @Test
    void thePrintPreviewIsRefusedAndNothingOpens() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        manager.getMainDisplayGraph().addNode();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            TSSwingCanvas canvas = new TSSwingCanvas(manager);
            frame.add(canvas);
            frame.setSize(400, 300);
            frame.setVisible(true);

            assertThrows(TSLicenseRuntimeException.class,
                () -> new TSEPrintPreviewWindow(frame, "Print Preview", canvas));
            assertThrows(TSLicenseRuntimeException.class, () -> new TSEPrintPreviewPane(canvas));
            assertEquals(1, Arrays.stream(Window.getWindows()).filter(Window::isShowing).count());
            frame.dispose();
        });
    }
}
