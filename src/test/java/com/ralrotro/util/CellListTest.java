/*
 * Checks that removing cells through the handles returned by add keeps the remaining values in
 * insertion order, even after the list shrinks to one cell and grows again.
 */
package com.ralrotro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CellListTest {

    /**
     * Collects the values forEach yields, in order, so a whole list can be compared with a single
     * assertEquals.
     */
    static List<Object> contents(CellList list) {
        List<Object> result = new ArrayList<>();
        list.forEach(result::add);
        return result;
    }

    @Test
    void removingCellsKeepsTheRestInOrder() {
        CellList list = new CellList();
        ListCell a = list.add("a");
        ListCell b = list.add("b");
        ListCell c = list.add("c");
        list.add("d");

        list.removeCell(b);
        assertEquals(List.of("a", "c", "d"), contents(list));
        list.removeCell(a);
        list.removeCell(c);
        assertEquals(List.of("d"), contents(list));
        list.add("e");
        assertEquals(List.of("d", "e"), contents(list));
    }
}
