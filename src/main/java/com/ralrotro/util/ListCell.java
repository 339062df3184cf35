package com.ralrotro.util;

/**
 * A cell of a CellList. Whoever adds an object keeps its cell, so it can later remove the object
 * without a search.
 */
public class ListCell {

    Object object;
    ListCell previous;
    ListCell next;

    ListCell(Object object) {
        this.object = object;
    }
}
