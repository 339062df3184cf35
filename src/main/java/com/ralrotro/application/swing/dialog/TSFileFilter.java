/*
 * Serves as a Swing chooser filter and as a java.io.FileFilter at once, accepting directories and
 * files whose extension matches.
 */
package com.ralrotro.application.swing.dialog;

import com.ralrotro.util.TSSystem;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TSFileFilter extends FileFilter implements java.io.FileFilter {

  String extension;
  String description;

  public TSFileFilter(String extension, String description) {
    if (extension == null || description == null) {
      throw new IllegalArgumentException();
    }

    this.extension = extension;
    this.description = description;
  }

  public boolean accept(File file) {
    if (file == null) {
      return false;
    }
    if (file.isDirectory()) {
      return true;
    }
    // getExtension lower-cases the file's extension, while the stored one is compared as given. So
    // a filter built with "TXT" matches no file.
    return extension.equals(getExtension(file));
  }

  public String getDescription() {
    return description;
  }

  public String getExtension(File file) {
    if (file != null) {
      String fileName = file.getName();
      int i = fileName.lastIndexOf('.');

      // i > 0 excludes names like ".profile", and the upper bound excludes "name.", which has
      // nothing after the dot, so both give null.
      if (i > 0 && i < fileName.length() - 1) {
        return fileName.substring(i + 1).toLowerCase();
      }
    }
    return null;
  }

  /**
   * Two filters are equal when both extension and description match, which lets findMatchingFilter
   * tell filters apart.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof TSFileFilter) {
      TSFileFilter fileFilter = (TSFileFilter)obj;
      result =
        TSSystem.equals(extension, fileFilter.extension)
        && TSSystem.equals(description, fileFilter.description);
    }
    return result;
  }

  /**
   * This sums the same two fields that equals compares, so equal filters hash alike.
   */
  public int hashCode() {
    int h = 0;
    if (extension != null) {
      h += extension.hashCode();
    }
    if (description != null) {
      h += description.hashCode();
    }
    return h;
  }

  public String getExtension() {
    return extension;
  }
}
