package com.ralrotro.util;

import java.util.ArrayList;

/**
 * The list of objects the library uses where a plain list of graph objects is kept.
 */
public class ObjectList extends ArrayList {
}
