/*
 * Callback that IObservable.notifyChangedModel passes each change to.
 */
package org.ixvanix.ocf.core.ui.event;

/**
 * Told when a model of the given type changes, with its old and new value.
 */
public interface IModelObserver {

    void change(ModelType type, Object oldObj, Object newObj);

}
