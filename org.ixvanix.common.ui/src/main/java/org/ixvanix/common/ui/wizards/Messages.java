/*
 * Holds the user-visible texts for the wizard and sample screens as public static strings that
 * Eclipse's NLS fills in once, when the class is first loaded. The static initializer reads the
 * properties bundle named by BUNDLE_NAME and gives each field the value whose key equals the
 * field's name, so callers simply read fields such as Messages.Tizen_Sample_Download_Failed. There
 * is no lookup by key at run time, so adding a message takes both a field here and a matching key
 * in the bundle.
 */
package org.ixvanix.common.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name in dotted form; NLS resolves it to messages.properties in this package, plus
     * locale-specific variants of that file when they are present.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.common.ui.wizards.messages"; //$NON-NLS-1$

    /**
     * Field names double as bundle keys, so renaming a field without renaming its key leaves the
     * field without its text.
     */
    public static String TizenCommonPWComposite_WizardToolTipText;
    public static String Tizen_Sample_Create_Monitor_Progress;

    public static String Tizen_Sample_Download_Server_Progress_Start;
    public static String Tizen_Sample_Download_Server_Progress_Connection;
    public static String Tizen_Sample_Download_Server_Progress_Create_Model;
    public static String Tizen_Sample_Download_Server_Progress_Create_Sample_Model;

    public static String Tizen_Local_Sample_Progress_Start;
    public static String Tizen_Local_Sample_Progress_Find;
    public static String Tizen_Local_Sample_Progress_Create_Model;
    public static String Tizen_Local_Sample_Progress_Create_Sample_Model;

    public static String Tizen_Sample_Connection_Error;
    public static String Tizen_Sample_Server_Preference;
    
    public static String Tizen_ProjectCheckViewer_projectNameEmpty;
    public static String Tizen_ProjectCheckViewer_projectExistsMessage;
    public static String Tizen_ProjectCheckViewer_projectLocationEmpty;
    public static String Tizen_ProjectCheckViewer_locationError;
    public static String Tizen_ProjectCheckViewer_locationIsSelf;
    public static String Tizen_ProjectCheckViewer_browseButtonLabel;
    public static String Tizen_ProjectCheckViewer_fileBrowseMessage;
    public static String Tizen_ProjectCheckViewer_projectNameLabel;
    public static String Tizen_ProjectCheckViewer_projectLocationLabel;
    public static String Tizen_ProjectCheckViewer_defaultButtonLabel;
    public static String Tizen_ProjectCheckViewer_PKG_LABEL;
    public static String Tizen_ProjectCheckViewer_projectNoSelection;
    public static String Tizen_ProjectCheckViewer_profileNotInstalled;
    public static String Tizen_ProjectCheckViewer_Not_App_Development;
    public static String Tizen_Sample_Download_Server_HTTP_Connection_Fail;
    public static String Tizen_Sample_Download_Server_Connection_Fail;
    public static String Tizen_Sample_Download_Server_Json_Parse_Fail;
    public static String Tizen_Sample_Download_Server_File_Not_Found;
    public static String Tizen_Local_Sample_File_Not_Found;
    
    public static String Tizen_Sample_Download_Failed;

    public static String Tizen_SampleServer_Connection_Fail_Incorrect_Meta_File;
    public static String Tizen_SampleServer_Connection_Fail_HTTP_Forbidden;
    public static String Tizen_SampleServer_Connection_Fail_HTTP_Not_Found;
    public static String Tizen_SampleServer_Connection_Fail_HTTP;
    public static String Tizen_SampleServer_Connection_Fail_Socket_Time_Out;
    public static String Tizen_SampleServer_Connection_Fail_HTTP_HOST_Exception;
    public static String Tizen_SampleServer_Connection_Fail_JSON_Parse_Exception;
    public static String Tizen_SampleServer_Connection_Fail_Socket_Exception;
    public static String Tizen_SampleServer_Connection_Fail_Unknown_Issue;
    public static String Tizen_SampleServer_Connection_Fail_Local_IOException;
    public static String Tizen_SampleServer_Connection_Fail_Local_File_Not_Found;
    public static String Tizen_SampleServer_Connection_Fail_Invalid_Server;

    /**
     * These upper-case names follow the same rule: the key in the bundle must be spelled in the
     * same case.
     */
    public static String TIZEN_PINWHEEL_THREAD_INTERRUPTED;
    public static String TIZEN_PINWHEEL_THREAD_STOPPED;
    public static String TIZEN_SCREENSHOT_GETTER_INTERRUPTED;
    public static String TIZEN_NAME_SCROLL_INTERRUPTED;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; every value lives in the static fields.
     */
    private Messages() {
    }
}
