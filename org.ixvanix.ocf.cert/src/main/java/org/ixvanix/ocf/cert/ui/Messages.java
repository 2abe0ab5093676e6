/*
 * Holds the localized UI strings for the certificate dialogs as public static String fields, which
 * the static initializer fills from a message bundle through Eclipse NLS. Each field name doubles
 * as the key looked up in the bundle, so renaming a field means renaming its key as well. Callers
 * read the fields directly, for example Messages.CertImportDialog_Title.
 */
package org.ixvanix.ocf.cert.ui;

import org.eclipse.osgi.util.NLS;

/** i18n utility wrapper
 */
public class Messages extends NLS
{
	/**
	 * Base name of the properties bundle in this package. NLS tries locale-specific variants of it
	 * before the base file.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.ocf.cert.ui.messages"; //$NON-NLS-1$

	/**
	 * The fields must stay public, static and non-final because NLS assigns them by reflection. A
	 * field with no matching key receives a missing-message placeholder instead of null.
	 */
	public static String CertImportDialog_Certificate;
	public static String CertImportDialog_CertificateMessage;
	public static String CertImportDialog_CertificateName;
	public static String CertImportDialog_ClickOK;
	public static String CertImportDialog_DefaultMessage;
	public static String CertImportDialog_DialogTitle;
	public static String CertImportDialog_Error_FileNotExist;
	public static String CertImportDialog_PrivateKey;
	public static String CertImportDialog_PrivateKeyMessage;
	public static String CertImportDialog_Title;
	public static String CertImportDialog_Error_Invalid_Privatekey;
	public static String CertImportDialog_Error_Invalid_Certificate;

	/**
	 * CertManageDialog reads these for its button labels, tooltips, titles and dialog prompts.
	 */
	public static String CertManageDialog_btClose;
	public static String CertManageDialog_btNew;
	public static String CertManageDialog_btRemove;
	public static String CertManageDialog_btImport;
	public static String CertManageDialog_btSetActive;
	public static String CertManageDialog_hintAddButton;
	public static String CertManageDialog_hintImportButton;
	public static String CertManageDialog_hintRemoveButton;
	public static String CertManageDialog_hintSetActiveButton;
	public static String CertManageDialog_infoDialogDesc;
	public static String CertManageDialog_infoDialogDescForTest;
	public static String CertManageDialog_infoDialogTitle;
	public static String CertManageDialog_qDialogDesc;
	public static String CertManageDialog_qDialogTitle;
	public static String CertManageDialog_titleDescSelectCert;
	public static String CertManageDialog_titleMainCertManager;
	public static String CertManageDialog_titleSelectCert;

	/**
	 * CertImportDialog reuses CRTGenDialog_btBrowse for both of its Browse buttons.
	 */
	public static String CRTGenDialog_btBrowse;
	public static String CRTGenDialog_labelCSR;
	public static String CRTGenDialog_titleMainCertManager;

	/**
	 * CertImportDialog also uses several CSRGenDialog keys: the fill-in prompt, the duplicate and
	 * character-rule errors, and the hint in the name field.
	 */
	public static String CSRGenDialog_errorCertNameDupl;
	public static String CSRGenDialog_errorCertNameRegex;
	public static String CSRGenDialog_errorCommonNameLen;
	public static String CSRGenDialog_errorCountryForm;
	public static String CSRGenDialog_errorCountryRegex;
	public static String CSRGenDialog_errorEmailForm;
	public static String CSRGenDialog_errorEmailLen;
	public static String CSRGenDialog_errorInputFillin;
	public static String CSRGenDialog_labelCertName;
	public static String CSRGenDialog_labelCommonName;
	public static String CSRGenDialog_labelCountry;
	public static String CSRGenDialog_labelDescCertName;
	public static String CSRGenDialog_labelDescCommonName;
	public static String CSRGenDialog_labelDescCountry;
	public static String CSRGenDialog_labelDescEmail;
	public static String CSRGenDialog_labelDescLocality;
	public static String CSRGenDialog_labelDescOrganization;
	public static String CSRGenDialog_labelDescOrganizationUnit;
	public static String CSRGenDialog_labelDescState;
	public static String CSRGenDialog_labelEmail;
	public static String CSRGenDialog_labelLocality;
	public static String CSRGenDialog_labelOrganization;
	public static String CSRGenDialog_labelOrganizationUnit;
	public static String CSRGenDialog_labelState;
	public static String CSRGenDialog_titleDescInputCertInfo;
	public static String CSRGenDialog_titleDescInputCertInfoOngoing;
	public static String CSRGenDialog_titleInputCertInfo;
	public static String CSRGenDialog_titleMainCertManager;

	public static String CRTGenDialog_labelDeviceName;
	public static String CRTGenDialog_labelPurpose;
	public static String CRTGenDialog_labelMNID;
	public static String CRTGenDialog_labelUUID;
	public static String CRTGenDialog_labelDevicePhysicalAddress;

	public static String CRTGenDialog_labelDescPurpose;
	public static String CRTGenDialog_labelDescDeviceName;
	public static String CRTGenDialog_labelDescUUID;
	public static String CRTGenDialog_labelDescMNID;
	public static String CRTGenDialog_labelDescDevicePhysicalAddress;

	public static String CRTGenDialog_titleDesc;
	public static String CRTGenDialog_errorDevicenamePurpose;
	public static String CRTGenDialog_CertificateError;
	public static String CRTGenDialog_signInRequest;

	public static String WebSigninDialog_browserWarning;
	public static String WebSigninDialog_browserError;

	public static String CertificateGenerator_networkErrorStr;
	public static String CertificateGenerator_networkError;
	public static String CertificateGenerator_generationFaieldError;
	public static String CertificateGenerator_sockeTimeoutError;
	public static String CertificateGenerator_InvalidRequestError;

	public static String SigninDialog_ApiAuthUrlMismatch;
	public static String SigninDialog_FailToParseResponse;

	public static String IOTSigningResponseError;
	public static String IOTSigningResponseError_title;

	/**
	 * Runs once, when the class is first loaded, so every field is filled before any dialog reads
	 * it.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because the class is only a holder for static fields.
	 */
	private Messages() {}
}
