package org.ixvanix.ocf.core.model.json;

/**
 * The "collection" object of ResourcesResource. It has the same keys as SingleResource, as
 * Collection has those of Single.
 */
public class CollectionResource extends SingleResource {

}
