package com.ralrotro.util.preference;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.OptionSet;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Typed reads of preferences for the tailors. A value set in the preference data wins; otherwise
 * the default from the tailor's description file is read. A description file is a classpath
 * resource of the form
 * <pre>
 * &lt;preferences&gt;
 *   &lt;option name="rendering:drawGrid" type="boolean" value="true"/&gt;
 * &lt;/preferences&gt;
 * </pre>
 * where the type is boolean, int or double. A tailor that extends another includes the
 * description of its base with <code>&lt;include path="..."/&gt;</code>.
 */
public class TSPreferenceHelper {

    /**
     * The helpers made so far, by the path of their description file.
     */
    static Map helpers = new HashMap();

    OptionSet description = new OptionSet();

    /**
     * Returns the helper of the given description file, reading the file on the first call.
     *
     * @param descriptionFilePath the absolute classpath path of the description file
     */
    public static synchronized TSPreferenceHelper getHelper(String descriptionFilePath) {
        TSPreferenceHelper helper = (TSPreferenceHelper) helpers.get(descriptionFilePath);

        if (helper == null) {
            helper = new TSPreferenceHelper(descriptionFilePath);
            helpers.put(descriptionFilePath, helper);
        }

        return helper;
    }

    TSPreferenceHelper(String descriptionFilePath) {
        read(descriptionFilePath);
    }

    /**
     * Reads a description file and the files it includes. A missing or unreadable file is
     * reported, and gives no defaults.
     */
    void read(String descriptionFilePath) {
        try (InputStream in = TSPreferenceHelper.class.getResourceAsStream(descriptionFilePath)) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList includes = document.getElementsByTagName("include");
            NodeList options = document.getElementsByTagName("option");

            for (int i = 0; i < includes.getLength(); i++) {
                read(((Element) includes.item(i)).getAttribute("path"));
            }

            for (int i = 0; i < options.getLength(); i++) {
                Element option = (Element) options.item(i);
                String type = option.getAttribute("type");
                String value = option.getAttribute("value");
                Object defaultValue;

                if (type.equals("boolean")) {
                    defaultValue = Boolean.valueOf(value);
                } else if (type.equals("int")) {
                    defaultValue = Integer.valueOf(value);
                } else {
                    defaultValue = Double.valueOf(value);
                }
                description.addOption(option.getAttribute("name"), defaultValue);
            }
        } catch (Exception e) {
            TSSystem.println("Cannot read the preference description " + descriptionFilePath
                + ": " + e, 1);
        }
    }

    /**
     * Returns the value of a preference: the one set in the data, or else its default.
     */
    Object getValue(TSPreferenceData data, Object owner, String key) {
        Object value = (data == null) ? null : data.getValue(owner, key);
        return (value != null) ? value : description.getDefaultValue(key);
    }

    /**
     * Returns a boolean preference; false if it is neither set nor described.
     *
     * @param data the preference data, which may be null
     * @param owner the owner of the preference, or null for a global preference
     * @param key the key of the preference
     */
    public boolean getBooleanOption(TSPreferenceData data, Object owner, String key) {
        return Boolean.TRUE.equals(getValue(data, owner, key));
    }

    /**
     * Returns an int preference; 0 if it is neither set nor described.
     */
    public int getIntValue(TSPreferenceData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        return (value instanceof Number) ? ((Number) value).intValue() : 0;
    }

    /**
     * Returns a double preference; 0 if it is neither set nor described.
     */
    public double getDoubleValue(TSPreferenceData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        return (value instanceof Number) ? ((Number) value).doubleValue() : 0.0;
    }
}
