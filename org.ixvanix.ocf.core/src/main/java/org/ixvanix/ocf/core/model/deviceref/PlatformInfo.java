/*
 * Binds the short JSON keys of a platform description ("pi", the "mn…" keys, "st" and "vid") to
 * descriptively named String fields, so code calls getManufacturerName() while the JSON keeps
 * "mnmn". Every value, including those named for dates, versions, links and times, is kept as
 * unparsed text, so no format is checked on read or write. It is filled by Gson through the
 * no-args constructor, by the twelve-argument constructor, or by chained with-methods that change
 * this object and return it.
 */
package org.ixvanix.ocf.core.model.deviceref;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PlatformInfo {

	/**
	 * Gson reads and writes the key string, not the field name: renaming a Java field leaves the
	 * JSON unchanged, while editing a SerializedName value changes which key is read and written.
	 */
	@SerializedName("pi")
	@Expose
	private String platformId;
	@SerializedName("mnmn")
	@Expose
	private String manufacturerName;
	@SerializedName("mnml")
	@Expose
	private String menufacturerDetailsLink;
	@SerializedName("mnmo")
	@Expose
	private String modelNumber;
	/**
	 * Kept as whatever text the JSON supplies, with no date parsing, so any comparison or sort on
	 * this value is a string comparison.
	 */
	@SerializedName("mndt")
	@Expose
	private String dateOfManufacture;
	@SerializedName("mnpv")
	@Expose
	private String platformVersion;
	@SerializedName("mnos")
	@Expose
	private String osVersion;
	@SerializedName("mnhw")
	@Expose
	private String hardwareVersion;
	@SerializedName("mnfv")
	@Expose
	private String firmwareVersion;
	@SerializedName("mnsl")
	@Expose
	private String supportLink;
	/**
	 * Like dateOfManufacture, the "st" value is stored as raw text and is never converted to a
	 * time type.
	 */
	@SerializedName("st")
	@Expose
	private String systemTime;
	@SerializedName("vid")
	@Expose
	private String vendorId;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public PlatformInfo() {
	}

	/**
	 * All twelve parameters are Strings, so the compiler cannot catch swapped arguments; their
	 * order follows the field declarations from platformId to vendorId.
	 */
	public PlatformInfo(final String platformId, final String manufacturerName, final String menufacturerDetailsLink,
			final String modelNumber, final String dateOfManufacture, final String platformVersion,
			final String osVersion, final String hardwareVersion, final String firmwareVersion,
			final String supportLink, final String systemTime, final String vendorId) {
		super();
		this.platformId = platformId;
		this.manufacturerName = manufacturerName;
		this.menufacturerDetailsLink = menufacturerDetailsLink;
		this.modelNumber = modelNumber;
		this.dateOfManufacture = dateOfManufacture;
		this.platformVersion = platformVersion;
		this.osVersion = osVersion;
		this.hardwareVersion = hardwareVersion;
		this.firmwareVersion = firmwareVersion;
		this.supportLink = supportLink;
		this.systemTime = systemTime;
		this.vendorId = vendorId;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(final String platformId) {
		this.platformId = platformId;
	}

	/**
	 * Changes this instance rather than returning a copy, so a chain of with-calls alters the
	 * object it started from.
	 */
	public PlatformInfo withPlatformId(final String platformId) {
		this.platformId = platformId;
		return this;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(final String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public PlatformInfo withManufacturerName(final String manufacturerName) {
		this.manufacturerName = manufacturerName;
		return this;
	}

	public String getMenufacturerDetailsLink() {
		return menufacturerDetailsLink;
	}

	public void setMenufacturerDetailsLink(final String menufacturerDetailsLink) {
		this.menufacturerDetailsLink = menufacturerDetailsLink;
	}

	public PlatformInfo withMenufacturerDetailsLink(final String menufacturerDetailsLink) {
		this.menufacturerDetailsLink = menufacturerDetailsLink;
		return this;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(final String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public PlatformInfo withModelNumber(final String modelNumber) {
		this.modelNumber = modelNumber;
		return this;
	}

	public String getDateOfManufacture() {
		return dateOfManufacture;
	}

	public void setDateOfManufacture(final String dateOfManufacture) {
		this.dateOfManufacture = dateOfManufacture;
	}

	public PlatformInfo withDateOfManufacture(final String dateOfManufacture) {
		this.dateOfManufacture = dateOfManufacture;
		return this;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public void setPlatformVersion(final String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public PlatformInfo withPlatformVersion(final String platformVersion) {
		this.platformVersion = platformVersion;
		return this;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(final String osVersion) {
		this.osVersion = osVersion;
	}

	public PlatformInfo withOsVersion(final String osVersion) {
		this.osVersion = osVersion;
		return this;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(final String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public PlatformInfo withHardwareVersion(final String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
		return this;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(final String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public PlatformInfo withFirmwareVersion(final String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
		return this;
	}

	public String getSupportLink() {
		return supportLink;
	}

	public void setSupportLink(final String supportLink) {
		this.supportLink = supportLink;
	}

	public PlatformInfo withSupportLink(final String supportLink) {
		this.supportLink = supportLink;
		return this;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(final String systemTime) {
		this.systemTime = systemTime;
	}

	public PlatformInfo withSystemTime(final String systemTime) {
		this.systemTime = systemTime;
		return this;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(final String vendorId) {
		this.vendorId = vendorId;
	}

	public PlatformInfo withVendorId(final String vendorId) {
		this.vendorId = vendorId;
		return this;
	}

	@Override
	public String toString() {
		// Prints all twelve fields by reflection, with null ones shown as null, which helps spot
		// keys missing from parsed JSON.
		return ToStringBuilder.reflectionToString(this);
	}

}
