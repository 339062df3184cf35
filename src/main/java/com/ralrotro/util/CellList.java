package com.ralrotro.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list whose add returns the cell of the object, so that the object can be
 * removed in constant time through removeCell.
 */
public class CellList implements Iterable {

    ListCell first;
    ListCell last;

    /**
     * Appends the object to the end of this list.
     *
     * @param object the object to add
     * @return the cell that holds the object in this list
     */
    public ListCell add(Object object) {
        ListCell cell = new ListCell(object);

        if (last == null) {
            first = cell;
        } else {
            last.next = cell;
            cell.previous = last;
        }
        last = cell;

        return cell;
    }

    /**
     * Removes the given cell, which add of this list returned.
     *
     * @param cell the cell to remove
     */
    public void removeCell(ListCell cell) {
        if (cell.previous == null) {
            first = cell.next;
        } else {
            cell.previous.next = cell.next;
        }

        if (cell.next == null) {
            last = cell.previous;
        } else {
            cell.next.previous = cell.previous;
        }

        cell.previous = null;
        cell.next = null;
    }

    /**
     * Returns an iterator over the objects of this list, first to last.
     */
    public Iterator iterator() {
        return new Iterator() {
            ListCell cell = first;

            public boolean hasNext() {
                return cell != null;
            }

            public Object next() {
                if (cell == null) {
                    throw new NoSuchElementException();
                }
                Object object = cell.object;
                cell = cell.next;
                return object;
            }
        };
    }
}
