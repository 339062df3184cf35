/*
 * Filters the chooser's location field by refusing the whole insertion if any character is | ? <
 * >. On systems other than Windows it also refuses \ and :, while / and " always pass.
 */
package com.ralrotro.application.swing.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSFileLocationDocument extends PlainDocument {

  public void insertString(int n, String s, AttributeSet attributeset) throws BadLocationException {
    boolean okToInsert = true;
    for (int i = 0; i < s.length() && okToInsert; i++) {
      char c = s.charAt(i);
      okToInsert = (c != '|')
                   && (c != '?')
                   && (c != '<')
                   && (c != '>');
      // When os.name is null, only the four base characters are refused.
      String osName = System.getProperty("os.name");
      if (osName != null && !osName.startsWith("Windows")) {
        okToInsert = okToInsert && (c != '\\') && (c != ':');
      }
    }

    if (okToInsert) {
      super.insertString(n, s, attributeset);
    }
  }
}
