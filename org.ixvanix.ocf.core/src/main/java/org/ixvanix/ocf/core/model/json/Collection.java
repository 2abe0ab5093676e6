package org.ixvanix.ocf.core.model.json;

/**
 * An entry of the "collection" list of Resources. It has the same keys as Single, so callers can
 * handle singles and collections alike.
 */
public class Collection extends Single {

}
