/*
 * Tags each IObservable event so observers can pick out the ones they handle.
 */
package org.ixvanix.ocf.core.ui.event;

/**
 * What a selection or change event is about. INITIAL carries the project's generated device model,
 * REMOTE tells that the models were downloaded again.
 */
public enum ModelType {
    INITIAL, DEVICE, RESOURCE, PROPERTY, REMOTE
}
