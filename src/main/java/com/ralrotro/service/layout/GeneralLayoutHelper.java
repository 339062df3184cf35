package com.ralrotro.service.layout;

/**
 * The option helper of the general tab of the layout properties: the layout options every layout
 * style shares.
 */
public class GeneralLayoutHelper extends TSLayoutOptionHelper {
}
