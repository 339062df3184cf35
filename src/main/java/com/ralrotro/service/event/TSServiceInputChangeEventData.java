package com.ralrotro.service.event;

/**
 * The data of a TSServiceInputChangeEvent: the type of change and the option that changed, named
 * by its context, the owner it is set for, and its name.
 */
public class TSServiceInputChangeEventData {

    long type;

    Object optionContext;

    String optionName;

    /**
     * Creates the data of a change.
     *
     * @param type the type of change: 1 for an option set to a new value
     * @param optionContext the owner of the option, such as a graph, or null for a global option
     * @param optionName the key of the option
     */
    public TSServiceInputChangeEventData(long type, Object optionContext, String optionName) {
        this.type = type;
        this.optionContext = optionContext;
        this.optionName = optionName;
    }

    /**
     * Returns the type of change: 1 for an option set to a new value.
     */
    public long getType() {
        return type;
    }

    /**
     * Returns the owner of the option, such as a graph, or null for a global option.
     */
    public Object getOptionContext() {
        return optionContext;
    }

    /**
     * Returns the key of the option, such as "layout:all:graph:layoutStyle".
     */
    public String getOptionName() {
        return optionName;
    }
}
