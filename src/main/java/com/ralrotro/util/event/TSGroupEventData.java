package com.ralrotro.util.event;

import java.util.List;

/**
 * The data of an event that stands for several events of one kind, such as the events collected
 * while an event manager coalesces.
 */
public class TSGroupEventData {

    List dataList;

    /**
     * Creates the data of a group event.
     *
     * @param dataList the data of each event in the group, in the order they happened
     */
    public TSGroupEventData(List dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns the data of each event in the group.
     */
    public List getDataList() {
        return dataList;
    }
}
