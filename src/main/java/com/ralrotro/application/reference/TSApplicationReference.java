package com.ralrotro.application.reference;

import java.util.HashMap;
import java.util.Map;

/**
 * The objects an application keeps beside others, each under a name: the layout input data of a
 * graph manager under "LAYOUT_INPUT_DATA", for example.
 */
public class TSApplicationReference {

    /**
     * The one instance.
     */
    static TSApplicationReference instance = new TSApplicationReference();

    /**
     * For each owner, its references by name.
     */
    Map references = new HashMap();

    /**
     * Returns the one instance.
     */
    public static TSApplicationReference getInstance() {
        return instance;
    }

    /**
     * Keeps a reference beside an owner.
     *
     * @param owner the owner
     * @param name the name of the reference
     * @param reference the object kept, or null to drop it
     */
    public void setReference(Object owner, String name, Object reference) {
        Map ownerReferences = (Map) references.get(owner);

        if (ownerReferences == null) {
            ownerReferences = new HashMap();
            references.put(owner, ownerReferences);
        }
        ownerReferences.put(name, reference);
    }

    /**
     * Returns the reference kept beside an owner under a name, or null.
     *
     * @param owner the owner
     * @param name the name of the reference
     */
    public Object getReference(Object owner, String name) {
        Map ownerReferences = (Map) references.get(owner);
        return (ownerReferences == null) ? null : ownerReferences.get(name);
    }
}
