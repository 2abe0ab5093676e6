/*
 * Keeps two plain lists of observers and loops over them on each notify. There is no removal and
 * no duplicate check, so an observer added twice is called twice.
 */
package org.ixvanix.ocf.core.ui.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers are called on the calling thread, in the order they were added.
 */
public class ModelObservables implements IObservable {

    private List<ISelectionObserver> selectionObservers = new ArrayList<ISelectionObserver>();
    private List<IModelObserver> modelObservers = new ArrayList<IModelObserver>();

    @Override
    public void addSelectionObserver(ISelectionObserver observer) {
        selectionObservers.add(observer);
    }

    @Override
    public void addChangedModelObserver(IModelObserver observer) {
        modelObservers.add(observer);
    }

    @Override
    public void notifySelection(ModelType type, Object obj) {
        // An observer that notifies again runs the nested round before the outer loop continues,
        // and adding an observer during a loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (ISelectionObserver observer : selectionObservers) {
            observer.select(type, obj);
        }
    }

    @Override
    public void notifyChangedModel(ModelType type, Object oldObj, Object newObj) {
        for (IModelObserver observer : modelObservers) {
            observer.change(type, oldObj, newObj);
        }
    }

}
