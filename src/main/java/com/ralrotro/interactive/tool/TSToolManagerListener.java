package com.ralrotro.interactive.tool;

/**
 * Hears the changes of the active and the default tool of a {@link TSToolManager}.
 */
public interface TSToolManagerListener
{

  /**
   * Called when a tool has become the active tool, before it is activated.
   * @param tool The tool that was active before, or <code>null</code>.
   */
  void activeToolChanged (TSTool tool);

  /**
   * Called when a tool has become the default tool, before it is made active.
   * @param tool The tool that was the default before, or <code>null</code>.
   */
  void defaultToolChanged (TSTool tool);

}
