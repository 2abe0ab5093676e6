/*
 * Keeps selection observers and model-change observers apart, so each notify method reaches only
 * observers of its own kind.
 */
package org.ixvanix.ocf.core.ui.event;

/**
 * Passes selection and model change events between the views of the device wizard page.
 */
public interface IObservable {

    void addSelectionObserver(ISelectionObserver observer);

    void addChangedModelObserver(IModelObserver observer);

    void notifySelection(ModelType type, Object obj);

    void notifyChangedModel(ModelType type, Object oldObj, Object newObj);

}
