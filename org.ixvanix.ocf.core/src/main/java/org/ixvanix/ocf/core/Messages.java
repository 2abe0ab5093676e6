/*
 * Holds the OCF core plug-in's localized UI strings as public static fields that Eclipse NLS fills
 * when the class loads. Each field is bound to the key of the same name in the messages properties
 * bundle, so renaming a field means renaming its key as well.
 */
package org.ixvanix.ocf.core;

import org.eclipse.osgi.util.NLS;

/**
 * OCF Core resources related strings
 */
@SuppressWarnings("javadoc")
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle. NLS resolves it to messages.properties in this package,
	 * and locale variants such as messages_de.properties override entries for their locale.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.ocf.core.messages";

	/**
	 * Strings for the device wizard page; each Noti pair supplies a dialog title and its message.
	 */
	public static String OcfDeviceWizardPage_Title;
	public static String OcfDeviceWizardPage_Description;
	public static String OcfDeviceWizardPage_NotiCreationMessage;
	public static String OcfDeviceWizardPage_NotiCreationTitle;
	public static String OcfDeviceWizardPage_NotiReGenerationMessage;
	public static String OcfDeviceWizardPage_NotiReGenerationTitle;
	public static String OcfDeviceWizardPage_NotiUpdateDefJsonMessage;
	public static String OcfDeviceWizardPage_NotiUpdateDefJsonTitle;

	public static String DeviceView_ErrorImportDialogTitle;
	public static String DeviceView_ErrorImportDialogMessage;
	public static String DeviceView_ConfirmDeleteDeviceTitle;
	public static String DeviceView_ConfirmDeleteDeviceMessage;

	public static String PlatformView_InvalidManufacturerNameMessage;
	public static String PlatformView_InvalidSetupIdMessage;
	public static String PlatformView_InvalidVendorIdMessage;

	public static String ResourceView_ConfirmResetDialogTitle;
	public static String ResourceView_ConfirmResetDialogMessage;
	public static String ResourceView_UriDuplicationMessage;

	public static String DeviceImportDialog_DialogTitle;
	public static String DeviceImportDialog_DialogMessage;
	public static String DeviceImportDialog_DeviceName;
	public static String DeviceImportDialog_DeviceLocation;
	public static String DeviceImportDialog_ValidationDuplicationError;
	public static String DeviceImportDialog_ValidationFileError;

	public static String RemoteView_UpdateProgressTitle;
	public static String RemoteView_UpdateProgressMessage;
	public static String RemoteView_UpdateErrorTitle;
	
	/**
	 * Failure messages for remote repository and model download connections, one per error kind.
	 */
	public static String Remote_Repo_Connection_Fail_Incorrect_Meta_File;
	public static String Remote_Repo_Connection_Fail_HTTP_Forbidden;
	public static String Remote_Repo_Connection_Fail_HTTPS_Forbidden;
	public static String Remote_Repo_Connection_Fail_HTTP_Not_Found;
	public static String Remote_Repo_Connection_Fail_HTTP;
	public static String Remote_Repo_Connection_Fail_Socket_Time_Out;
	public static String Remote_Repo_Connection_Fail_HTTP_HOST_Exception;
	public static String Remote_Repo_Connection_Fail_JSON_Parse_Exception;
	public static String Remote_Repo_Connection_Fail_Socket_Exception;
	public static String Remote_Repo_Connection_Fail_Unknown_Issue;
	public static String Model_Download_Server_HTTP_Connection_Fail;
	public static String Model_Download_Server_Connection_Fail;
	public static String Model_Download_Server_Json_Parse_Fail;
	public static String Model_Download_Server_File_Not_Found;

	static {
		// Runs once, when the class is first used, and assigns every public static String field
		// from the bundle. Java guarantees this happens before any field is read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, because the class only holds static fields.
	 */
	private Messages() {
	}
}
