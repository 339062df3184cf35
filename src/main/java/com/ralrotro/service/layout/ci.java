package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.ch;

import java.util.ArrayList;
import java.util.List;

/**
 * The constraint manager of a layout: holds the constraints the layout keeps, in the order they
 * were added. It is given to the layout in the option "all:all:graphManager:constraintManager".
 */
public class ci implements ch {

    List<TSConstraint> constraints = new ArrayList<>();

    /**
     * Returns the constraints; constraints are added to this list.
     */
    public List<TSConstraint> a() {
        return constraints;
    }
}
