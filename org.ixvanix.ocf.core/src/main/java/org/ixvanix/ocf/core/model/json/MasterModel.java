/*
 * Pairs a list of DeviceMaster entries with one ConfigurationMaster as the root of a master
 * document.
 */
package org.ixvanix.ocf.core.model.json;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class MasterModel {
    private List<DeviceMaster> devices;
    private ConfigurationMaster configuration;

    public MasterModel() {
    }
    
    public MasterModel(List<DeviceMaster> devices, ConfigurationMaster configuration) {
        this.devices = devices;
        this.configuration = configuration;
    }

    /**
     * Returns the stored list or null; unlike DeviceModel, there is no empty-list fallback.
     */
    public List<DeviceMaster> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceMaster> devices) {
    	this.devices = devices;
    }

    public MasterModel withDevices(List<DeviceMaster> devices) {
    	this.devices = devices;
    	return this;
    }

    public ConfigurationMaster getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConfigurationMaster configuration) {
        this.configuration = configuration;
    }

    public MasterModel withConfiguration(ConfigurationMaster configuration) {
        this.configuration = configuration;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
