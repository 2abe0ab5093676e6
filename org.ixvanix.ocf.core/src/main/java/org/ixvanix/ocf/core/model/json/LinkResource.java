/*
 * Declares an empty class; Gson would write it as an empty object.
 */
package org.ixvanix.ocf.core.model.json;

public class LinkResource {

}
