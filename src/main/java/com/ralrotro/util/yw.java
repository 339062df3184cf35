/*
 * Declares nine public static final int constants, named by single letters, that take the
 * consecutive values 16 through 24.
 */
package com.ralrotro.util;

/**
 * Licensed features of the layout service.
 */
public class yw {

    public static final int k = 16;
    public static final int l = 17;
    public static final int m = 18;
    public static final int n = 19;
    public static final int p = 20;
    public static final int q = 21;
    public static final int r = 22;
    public static final int t = 23;
    public static final int w = 24;
}
