package com.ralrotro.interactive.swing.tool;

/**
 * The base of the helper classes whose static methods register a family of tools with a tool
 * manager under their usual names, look them up and unregister them.
 */
public class ToolHelperBase {
}
