package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

/**
 * The base of the constraints the layout service keeps when it lays out a drawing; the layout
 * proxy refuses them unless they are licensed.
 */
public abstract class TSLayoutConstraint implements TSConstraint {
}
