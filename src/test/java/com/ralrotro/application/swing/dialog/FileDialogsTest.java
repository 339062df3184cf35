/*
 * Exercises the file dialog helpers. The tests check that a file-name document and a file-location
 * document refuse whole inserts with forbidden characters. They check that a file filter matches
 * extensions regardless of case, accepts folders and is equal by value. They check that a chooser
 * selects the filter matching a file's extension. They also check that an escape-closing dialog
 * hides when its Escape action runs.
 */
package com.ralrotro.application.swing.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDialogsTest {

    /**
     * Appends at the end and returns the whole text. An assertion that sees the text unchanged
     * therefore shows the insert was refused.
     */
    static String insert(Document document, String text) throws Exception {
        document.insertString(document.getLength(), text, null);
        return document.getText(0, document.getLength());
    }

    @Test
    void documentsRefuseForbiddenCharacters() throws Exception {
        PlainDocument name = new TSFileDocument();
        assertEquals("graph.xml", insert(name, "graph.xml"));
        // Both inserts are refused whole, not stripped of the bad character: the text stays
        // "graph.xml" rather than becoming "graph.xmlab".
        assertEquals("graph.xml", insert(name, "a/b"));
        assertEquals("graph.xml", insert(name, "what?"));

        PlainDocument location = new TSFileLocationDocument();
        // The location document takes slashes, but each insert holding a bar, or a colon and
        // backslash, is refused entirely.
        assertEquals("/tmp/graph.xml", insert(location, "/tmp/graph.xml"));
        assertEquals("/tmp/graph.xml", insert(location, "a|b"));
        assertEquals("/tmp/graph.xml", insert(location, "c:\\x"));
    }

    @Test
    void chooserSelectsTheFilterOfTheFile(@TempDir Path folder) {
        TSFileFilter xml = new TSFileFilter("xml", "Drawings");
        TSFileFilter gif = new TSFileFilter("gif", "Images");
        // Matching ignores case, since "B.XML" passes, and the folder itself is accepted even
        // without an extension.
        assertTrue(xml.accept(new File(folder.toFile(), "B.XML")));
        assertFalse(xml.accept(new File(folder.toFile(), "b.gif")));
        assertTrue(xml.accept(folder.toFile()));
        // Two filters made with the same extension and description compare equal.
        assertEquals(xml, new TSFileFilter("xml", "Drawings"));

        TSFileChooser chooser = new TSFileChooser(folder.toFile());
        chooser.addChoosableFileFilter(xml);
        chooser.addChoosableFileFilter(gif);
        // Adding choosable filters leaves the accept-all filter selected.
        assertSame(chooser.getAcceptAllFileFilter(), chooser.getFileFilter());

        // The relative "a.xml" selects the xml filter by its extension, and the selected file
        // comes back as its absolute form.
        chooser.setSelectedFileAndFilter(new File("a.xml"));
        assertSame(xml, chooser.getFileFilter());
        assertEquals(new File("a.xml").getAbsoluteFile(), chooser.getSelectedFile());
    }

    @Test
    void escDialogHidesOnEscape() throws Exception {
        // The dialog is built and driven on the event thread. The Escape key stroke is looked up
        // in the root pane's bindings, and its action is run with a null event.
        SwingUtilities.invokeAndWait(() -> {
            TSEscDialog dialog = new TSEscDialog();
            dialog.setVisible(true);
            dialog.getRootPane()
                .getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
                .actionPerformed(null);
            assertFalse(dialog.isVisible());
            dialog.dispose();
        });
    }
}
