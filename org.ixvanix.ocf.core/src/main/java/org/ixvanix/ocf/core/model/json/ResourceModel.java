/*
 * Pairs one ResourcesResource with a list of ResourceTypeResource entries, using plain getters,
 * setters and chaining with methods.
 */
package org.ixvanix.ocf.core.model.json;

import java.util.List;

public class ResourceModel {
    private ResourcesResource resources;
    private List<ResourceTypeResource> resourceTypes;

    public ResourceModel() {}
    
    public ResourceModel(ResourcesResource resources, List<ResourceTypeResource> resourceTypes) {
        this.resources = resources;
        this.resourceTypes = resourceTypes;
    }

    public ResourcesResource getResources() {
        return resources;
    }

    public void setResources(ResourcesResource resources) {
        this.resources = resources;
    }

    public ResourceModel withResources(ResourcesResource resources) {
        this.resources = resources;
        return this;
    }

    /**
     * Returns null when unset; there is no empty-list fallback here.
     */
    public List<ResourceTypeResource> getResourceTypes() {
        return resourceTypes;
    }

    public void setResourceTypes(List<ResourceTypeResource> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

    public ResourceModel withResourceTypes(List<ResourceTypeResource> resourceTypes) {
        this.resourceTypes = resourceTypes;
        return this;
    }
}
