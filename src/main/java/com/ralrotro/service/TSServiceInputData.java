package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionData;

/**
 * The input of a service: its options, each for an owner object such as a graph, or for all.
 */
public class TSServiceInputData extends TSOptionData {
}
