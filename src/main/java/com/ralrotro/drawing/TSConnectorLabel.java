package com.ralrotro.drawing;

/**
 * A label of a connector; it moves with the connector.
 */
public class TSConnectorLabel extends TSLabel {
}
