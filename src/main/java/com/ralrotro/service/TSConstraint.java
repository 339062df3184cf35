package com.ralrotro.service;

/**
 * A constraint a service must keep, such as a layout constraint, held by a constraint manager.
 */
public interface TSConstraint {
}
