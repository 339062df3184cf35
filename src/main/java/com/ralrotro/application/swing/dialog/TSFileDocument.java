/*
 * Keeps a text field to a bare file name by refusing any insertion that contains a path separator
 * or one of | ? < > " :.
 */
package com.ralrotro.application.swing.dialog;

import java.io.File;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSFileDocument extends PlainDocument {

  public void insertString(int n, String s, AttributeSet attributeset) throws BadLocationException {
    boolean okToInsert = true;
    for (int i = 0; i < s.length() && okToInsert; i++) {
      char c = s.charAt(i);
      okToInsert = (c != File.separatorChar)
                   && (c != '\\')
                   && (c != '/')
                   && (c != '|')
                   && (c != '?')
                   && (c != '<')
                   && (c != '>')
                   && (c != '"')
                   && (c != ':');
    }

    // The check is all or nothing. Pasting "a/b" inserts nothing at all, not "ab".
    if (okToInsert) {
      super.insertString(n, s, attributeset);
    }
  }
}
