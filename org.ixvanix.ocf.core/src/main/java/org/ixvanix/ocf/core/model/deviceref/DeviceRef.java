/*
 * Root of the device reference JSON. Gson maps "deviceName" and "deviceType" to strings,
 * "collectionInfo" to a CollectionInfo, "resourceTypes" to a list of ResourceType and
 * "platformInfo" to a PlatformInfo, so one parse builds the whole tree. The class enforces no
 * invariants: any field may be null, and the setters and with-methods replace references without
 * checks or copies. The with-methods return this, so a tree can be built in one chain such as new
 * DeviceRef().withDeviceName(name).withPlatformInfo(info).
 */
package org.ixvanix.ocf.core.model.deviceref;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DeviceRef {

	@SerializedName("deviceName")
	@Expose
	private String deviceName;
	@SerializedName("deviceType")
	@Expose
	private String deviceType;
	@SerializedName("collectionInfo")
	@Expose
	private CollectionInfo collectionInfo;
	@SerializedName("resourceTypes")
	@Expose
	private List<ResourceType> resourceTypes = null;
	@SerializedName("platformInfo")
	@Expose
	private PlatformInfo platformInfo;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public DeviceRef() {
	}

	/**
	 * Stores the given references as they are, so later changes to the passed list or nested
	 * objects show through this DeviceRef.
	 */
	public DeviceRef(final String deviceName, final String deviceType, final CollectionInfo collectionInfo,
			final List<ResourceType> resourceTypes, final PlatformInfo platformInfo) {
		super();
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.collectionInfo = collectionInfo;
		this.resourceTypes = resourceTypes;
		this.platformInfo = platformInfo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(final String deviceName) {
		this.deviceName = deviceName;
	}

	public DeviceRef withDeviceName(final String deviceName) {
		this.deviceName = deviceName;
		return this;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(final String deviceType) {
		this.deviceType = deviceType;
	}

	public DeviceRef withDeviceType(final String deviceType) {
		this.deviceType = deviceType;
		return this;
	}

	public CollectionInfo getCollectionInfo() {
		return collectionInfo;
	}

	public void setCollectionInfo(final CollectionInfo collectionInfo) {
		this.collectionInfo = collectionInfo;
	}

	public DeviceRef withCollectionInfo(final CollectionInfo collectionInfo) {
		this.collectionInfo = collectionInfo;
		return this;
	}

	public List<ResourceType> getResourceTypes() {
		return resourceTypes;
	}

	public void setResourceTypes(final List<ResourceType> resourceTypes) {
		this.resourceTypes = resourceTypes;
	}

	public DeviceRef withResourceTypes(final List<ResourceType> resourceTypes) {
		this.resourceTypes = resourceTypes;
		return this;
	}

	public PlatformInfo getPlatformInfo() {
		return platformInfo;
	}

	public void setPlatformInfo(final PlatformInfo platformInfo) {
		this.platformInfo = platformInfo;
	}

	public DeviceRef withPlatformInfo(final PlatformInfo platformInfo) {
		this.platformInfo = platformInfo;
		return this;
	}

	@Override
	public String toString() {
		// Nested objects appear through their own toString, which uses the same reflective format.
		return ToStringBuilder.reflectionToString(this);
	}

}
