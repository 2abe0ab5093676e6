/*
 * Callback that IObservable.notifySelection passes each selection to; obj may be null.
 */
package org.ixvanix.ocf.core.ui.event;

/**
 * Told when something of the given type is selected.
 */
public interface ISelectionObserver {

    void select(ModelType type, Object obj);

}
