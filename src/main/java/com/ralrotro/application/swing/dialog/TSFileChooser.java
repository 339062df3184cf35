/*
 * Wraps JFileChooser so that, on construction, its component tree is walked to strip the list's
 * single-click listener and, except on Mac, to give text fields a TSFileLocationDocument. Several
 * overrides keep the pre-1.4 behaviour only when TSSystem reports an older JVM. approveSelection
 * and cancelSelection record 0 or 1 in selectionResult, and showDialog returns and then resets
 * that value instead of the superclass result.
 */
package com.ralrotro.application.swing.dialog;

import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.EventListener;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class TSFileChooser extends JFileChooser {

  /**
   * -1 means no button was recorded. It becomes 0 on approve and 1 on cancel, and showDialog puts
   * it back to -1 after each call.
   */
  private int selectionResult = -1;
  /**
   * The initializer runs before any constructor body. checkShellFolderIcons can only return false,
   * so the field ends up false after the probe.
   */
  private boolean retryIcons = checkShellFolderIcons();

  public TSFileChooser() {
    initFileChooser();
  }

  public TSFileChooser(File file) {
    super(file);
    initFileChooser();
  }

  public TSFileChooser(File file, FileSystemView system) {
    super(file, system);
    initFileChooser();
  }

  public TSFileChooser(FileSystemView system) {
    super(system);
    initFileChooser();
  }

  public TSFileChooser(String str) {
    super(str);
    initFileChooser();
  }

  public TSFileChooser(String str, FileSystemView system) {
    super(str, system);
    initFileChooser();
  }

  /**
   * This runs after the superclass constructor, so the child components to walk already exist.
   */
  private void initFileChooser() {
    TSFileChooser.disableRenameAndAddFilter(this);
  }

  /**
   * Selects the given file and, if a choosable filter other than the
   * accept-all filter accepts it, makes that filter the current one.
   * @param file the selected file
   */
  public void setSelectedFileAndFilter(File file) {
    if (file != null) {
      FileFilter newFilter = findMatchingFilter(file);
      if (newFilter != null) {
        setFileFilter(newFilter);
      }
      setSelectedFile(file.getAbsoluteFile());
    }
  }

  /**
   * Finds the first choosable filter, other than the accept-all filter,
   * that accepts the given file.
   *
   * @param file the file to match
   * @return  the matching filter, or null if there is none
   */
  FileFilter findMatchingFilter(File file) {
    FileFilter[] filters = getChoosableFileFilters();
    FileFilter newFilter = null;
    FileFilter allFilesFilter = getAcceptAllFileFilter();
    for (int i = 0; i < filters.length; i++) {
      FileFilter filter = filters[i]; 
      // A TSFileFilter accepts any directory, so for a directory the first such filter in the list
      // matches.
      if ((!filter.equals(allFilesFilter)) &&
          filter.accept(file)) {
        newFilter = filter;
        break;
      }
    }
    return newFilter;
  }

  public void setSelectedFiles(File[] selectedFiles) {
    // On 1.4 and later a null array is ignored and the current selection stays.
    if (TSSystem.isJVM14orAbove() && selectedFiles == null) {
      return;
    }
    super.setSelectedFiles(selectedFiles);
    return;
  }

  public void setSelectedFile(File file) {
    // before Java 1.4, a cleared selection keeps the previous name with the
    // current filter's extension

    if (TSSystem.isJVM14orAbove()) {
      super.setSelectedFile(file);
      return;
    }

    // On older JVMs a directory argument returns without selecting anything. Null reaches super
    // only when the current filter is a TSFileFilter.
    if (file == null || file.isDirectory()) {
      if (file == null &&
          getFileFilter() instanceof TSFileFilter) {
        TSFileFilter fileFilter = (TSFileFilter)getFileFilter();
        String selectedFileName = null;
        File selectedFile = getSelectedFile();
        if (selectedFile != null) {
          String fileName = selectedFile.getName();
          // Example: with a previous selection "report.txt" and a filter whose extension is "csv",
          // the name becomes "report.csv". A name without a dot is kept as it is.
          int pos = fileName.lastIndexOf('.');
          if (pos != -1) {
            fileName = fileName.substring(0, pos);
            fileName = fileName + "." + fileFilter.getExtension();
          }
          selectedFileName = fileName;
        }
        if (selectedFileName != null) {
          file = new File(selectedFileName);
        }
        super.setSelectedFile(file);
      }
      return;
    }

    super.setSelectedFile(file);
  }

  public Dimension getPreferredSize() {
    if (TSSystem.isJVM14orAbove()) {
      return super.getPreferredSize();
    }
    return getLayout().preferredLayoutSize(this);
  }

  public void approveSelection() {
    super.approveSelection();
    // The wait cursor goes on the parent container that holds the chooser.
    getParent().setCursor(Cursor.getPredefinedCursor(
        Cursor.WAIT_CURSOR));
    selectionResult = 0;
  }

  public void cancelSelection() {
    super.cancelSelection();
    selectionResult = 1;
  }

  public int showDialog(Component component, String approveButtonText) {
    // The superclass return value is ignored. If the dialog closes without approve or cancel, -1
    // is returned, and resetting the field keeps a stale result out of the next call.
    super.showDialog(component, approveButtonText);
    int result = selectionResult;
    selectionResult = -1;
    return result;
  }

  public static void disableRenameAndAddFilter(Component component) {
    if (component instanceof JList) {
      // Listeners are matched by toString text. A default toString starts with the class name.
      // mouseListenerClass is looked up once and then cached.
      EventListener listeners[] = component.getListeners(
          (mouseListenerClass == null ?
              (mouseListenerClass =
                classForName("java.awt.event.MouseListener")) :
              mouseListenerClass));
      for (int i = 0;
           listeners != null && i < listeners.length; i++) {
        if (listeners[i].toString().indexOf("SingleClickListener") != -1) {
          component.removeMouseListener((MouseListener)listeners[i]);
        }
      }
      // The children of a list are not visited.
      return;
    }
    if (component instanceof JTextField) {
      // The TSFileLocationDocument refuses characters such as '|' and '?' in the chooser's name
      // field. A JTextField is also a Container, so it still falls through to the loop below.
      if (!System.getProperty("os.name").startsWith("Mac")) {
        ((JTextField)component).setDocument(new TSFileLocationDocument());
      }
    }
    if (component instanceof Container) {
      Component components[] = ((Container)component).getComponents();
      if (components != null) {
        for (int i = 0; i < components.length; i++) {
          disableRenameAndAddFilter(components[i]);
        }
      }
    }
  }

  private boolean checkShellFolderIcons() {
    retryIcons = false;
    if (TSSystem.isJVM14()) {
      // Each pass loads ShellFolder by reflection and takes the shortcut-panel folders from its
      // static get. It then asks each ShellFolder entry for its large icon, and a null icon sets
      // retryIcons, which the loop tests.
      do {
        try {
          Class clazz = Class.forName("sun.awt.shell.ShellFolder");
          Method getFoldersMethod = clazz.getMethod("get", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
          Method getIconMethod = clazz.getMethod("getIcon", new Class[] {
              Boolean.TYPE
          });
          File[] folders = (File[])getFoldersMethod.invoke(null, new Object[] {
              "fileChooserShortcutPanelFolders"
          });
          for (int i = 0; i < folders.length; i++) {
            // getIcon was looked up on ShellFolder, so entries of any other type are skipped.
            if (!clazz.isInstance(folders[i])) {
              continue;
            }
            Object icon = getIconMethod.invoke(folders[i], new Object[] {
                Boolean.TRUE
            });
            if (icon != null) {
              continue;
            }
            retryIcons = true;
            break;
          }
        } catch (Exception exception) {
          TSSystem.printException(exception, 2);
        }
      } while (retryIcons);
    }
    return false;
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so the lazy lookups can sit inside
   * expressions without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

  static Class mouseListenerClass;
  static Class stringClass;
}
