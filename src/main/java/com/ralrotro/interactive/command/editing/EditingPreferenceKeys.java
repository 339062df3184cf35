package com.ralrotro.interactive.command.editing;

/**
 * Preference keys of the editing commands.
 */
public class EditingPreferenceKeys {

    /**
     * Whether geometric adjustment follows certain editing operations (Boolean).
     */
    public static final String APPLY_GEOMETRIC_ADJUSTMENT = "editing:applyGeometricAdjustment";

    /**
     * Whether nested meta-edges are compressed after certain editing operations (Boolean).
     */
    public static final String COMPRESS_META_EDGES = "editing:compressMetaEdges";
}
