package com.ralrotro.util.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps ids to objects and back: a writer gives each object it writes an id, and a reader finds
 * the object it made for an id.
 */
public class TSObjectTable {

    Map objects = new HashMap();

    Map ids = new HashMap();

    int lastID;

    /**
     * Returns the id of an object, giving it a new one if it has none.
     */
    public String addObject(Object object) {
        String id = getID(object);

        if (id == null) {
            do {
                id = String.valueOf(++lastID);
            } while (objects.containsKey(id));
            addObject(id, object);
        }

        return id;
    }

    /**
     * Records an object under the given id.
     */
    public void addObject(String id, Object object) {
        objects.put(id, object);
        ids.put(object, id);
    }

    /**
     * Returns the id of an object, or null if it has none.
     */
    public String getID(Object object) {
        return (String) ids.get(object);
    }

    /**
     * Returns the object of an id, or null if there is none.
     */
    public Object getObject(String id) {
        return objects.get(id);
    }
}
