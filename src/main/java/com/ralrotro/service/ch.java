package com.ralrotro.service;

import java.util.List;

/**
 * Holds the constraints given to a service.
 */
public interface ch {

    /**
     * Returns the constraints.
     */
    List<TSConstraint> a();
}
