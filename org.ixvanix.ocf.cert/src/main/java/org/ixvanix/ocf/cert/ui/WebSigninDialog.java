/*
 * Hosts an embedded browser in a resizable JFace dialog that walks the user through a web sign-in
 * and captures the resulting access token, user ID and email. open() fills the shared host map and
 * queues the sign-in URL built by getURL(). createDialogArea() creates the browser and attaches a
 * location listener that passes each new location to parseResponse(). A success location is
 * resolved from the page's JSON body or, failing that, from the location's query parameters.
 * Either way the API/auth host pair must pass checkWhitelist() before the dialog closes with OK;
 * otherwise it cancels, and callers read the result with getAccessInfo() after open() returns.
 */
package org.ixvanix.ocf.cert.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.cert.model.AccessInfo;

public class WebSigninDialog extends Dialog {

    /**
     * Initial dialog size in pixels, also applied as the dialog area's size hints in
     * createDialogArea().
     */
    private static final int DEFAULT_WIDTH = 512;
    private static final int DEFAULT_HEIGHT = 680;

    private static final String serviceID = "YOUR_SERVICE_ID";
    private static final String OSVersion = "3.0";

    /**
     * Location prefix reached on a login error; parseResponse() restarts the sign-in flow when a
     * new location starts with it.
     */
    private static final String loginErrorUrl = "https://account.samsung.com/mobile/account/deviceInterfaceCloseOAuth2.do?";

    /**
     * Placeholder page shown until the sign-in URL queued by open() loads.
     */
    private static final String htmlLoadingText = "<html><body>" //$NON-NLS-1$
            + "<P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>Loading ...</CENTER>" //$NON-NLS-1$
            + "</body></html>"; //$NON-NLS-1$

    private static final String htmlSuccessText = "<html><body>" //$NON-NLS-1$
            + "<P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>Success!</CENTER>" //$NON-NLS-1$
            + "</body></html>"; //$NON-NLS-1$

    private static final String PARSE_RESPONSE_FAILURE = "<html><body>" //$NON-NLS-1$
            + "<P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>" //$NON-NLS-1$
            + Messages.SigninDialog_FailToParseResponse + "</CENTER>" //$NON-NLS-1$
            + "</body></html>"; //$NON-NLS-1$

    /**
     * Any location containing this text marks a completed sign-in and triggers extraction of the
     * credentials.
     */
    private static final String SIGN_IN_SUCCESS_INDICATOR = "signInSuccessOAuth2.do"; //$NON-NLS-1$

    /**
     * These key names serve both as JSON field names in the success page body and as query
     * parameter names read by parseUrl().
     */
    private static final String userIdStr = "userId"; //$NON-NLS-1$

    private static final String emailIDStr = "inputEmailID"; //$NON-NLS-1$

    private static final String accessTokenStr = "access_token"; //$NON-NLS-1$

    private static final String apiServerUrl = "api_server_url"; //$NON-NLS-1$

    private static final String authServerUrl = "auth_server_url"; //$NON-NLS-1$

    /**
     * Tags bounding the JSON text in the success page; getResponseBody() matches them
     * case-sensitively.
     */
    private static final String BODY_OPEN_TAG = "<body>"; //$NON-NLS-1$

    private static final String BODY_CLOSE_TAG = "</body>"; //$NON-NLS-1$

    private static final Logger logger = LoggerFactory.getLogger(WebSigninDialog.class);

    /**
     * Allowed pairs of API host to auth host. The map is static, so every dialog instance shares
     * it, and makeMap() fills it once.
     */
    private static Map<String, String> serverMap = new HashMap<String, String>();

    /**
     * Set before the map is filled, so later open() calls skip the puts.
     */
    private static boolean mapInitialized = false;

    private Browser browser;

    /**
     * Credentials set by parseResponse() or parseUrl() before performOK(); getAccessInfo() reads
     * them after the dialog closes.
     */
    private String accessToken;

    private String userId;

    private String email;

    /**
     * Device identifiers copied into the sign-in URL by getURL(); a null or empty value is
     * replaced by a fixed fallback.
     */
    private String deviceUniqueID;

    private String devicePhysicalAddress;

    /**
     * Create the sign-in dialog.
     *
     * @param parentShell
     */
    public WebSigninDialog(Shell parentShell, String deviceUniqueID, String devicePhysicalAddress) {
        super(parentShell);
        this.deviceUniqueID = deviceUniqueID;
        this.devicePhysicalAddress = devicePhysicalAddress;
    }

    @Override
    protected int getShellStyle() {
        // Adds SWT.RESIZE so the user can enlarge the browser; the other style bits come from
        // Dialog.
        return super.getShellStyle() | SWT.RESIZE;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // Returning null creates no OK/Cancel buttons. The dialog closes through performOK(),
        // through performCancel() or through the window's own close control.
        return null;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    @Override
    public int open() {
        // The host map must be filled before any location event reaches checkWhitelist().
        makeMap();
        // setURL() only posts the load, so it can run before super.open() builds the browser; the
        // runnable executes once the dialog's event loop dispatches it.
        setURL(getURL());
        return super.open();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite dialogArea = (Composite) super.createDialogArea(parent);
        // If a browser already exists from an earlier dialog area, the sign-in is cancelled and
        // the dialog is closed asynchronously.
        if (browser != null) {
            performCancel();
        }
        // Zero spacing and margins let the browser fill the dialog area edge to edge.
        Object layout = dialogArea.getLayout();
        if (layout instanceof GridLayout) {
            GridLayout gridlayout = (GridLayout) layout;
            gridlayout.horizontalSpacing = 0;
            gridlayout.marginHeight = 0;
            gridlayout.marginWidth = 0;
            gridlayout.verticalSpacing = 0;
        }
        Object layoutData = dialogArea.getLayoutData();
        if (layoutData instanceof GridData) {
            GridData data = (GridData) layoutData;
            data.heightHint = DEFAULT_HEIGHT;
            data.widthHint = DEFAULT_WIDTH;
        }

        // SWT throws SWTError when no native browser can be created. The user is then warned and
        // null is returned, so no listener is attached and no credentials can be captured.
        try {
            browser = new Browser(dialogArea, SWT.BORDER);
            browser.setLayout(dialogArea.getLayout());
            browser.setLayoutData(dialogArea.getLayoutData());
            browser.setText(htmlLoadingText);
        } catch (SWTError e) {
            MessageDialog.openWarning(getShell(), Messages.WebSigninDialog_browserWarning, Messages.WebSigninDialog_browserError);
            return null;
        }

        // The listener is attached only after the browser exists.
        setHandler();
        return dialogArea;
    }

    private void setHandler() {
        browser.addLocationListener(new LocationListener() {
            // Only completed navigations matter; changing() leaves every navigation allowed.
            @Override
            public void changing(LocationEvent event) {
            }

            @Override
            public void changed(LocationEvent event) {
                // location is the new URL; parseResponse() decides whether it ends the sign-in.
                parseResponse(event.location);
            }
        });
    }

    private void makeMap() {
        if (!mapInitialized) {
            mapInitialized = true;
            serverMap.put("us-auth2.samsungosp.com", "us-auth2.samsungosp.com");
            serverMap.put("api.samsungosp.com", "auth.samsungosp.com");
            serverMap.put("eu-auth2.samsungosp.com", "eu-auth2.samsung.com");
            serverMap.put("eu-auth2.samsungosp.com", "eu-auth2.samsungosp.com");
            serverMap.put("cn-api.samsungosp.com", "cn-auth.samsungosp.com");
            serverMap.put("api.account.samsung.com", "api.account.saamsung.com");
        }
    }

    /**
     * Passes only when apiServerUrl is a key and its mapped value equals authServerUrl. For
     * example, if host A maps to B, then (A, B) passes, while (A, C) or an unknown A fails and is
     * logged. A null key is not contained, so it fails too.
     */
    private boolean checkWhitelist(String apiServerUrl, String authServerUrl) {
        if (serverMap.containsKey(apiServerUrl)) {
            String url = serverMap.get(apiServerUrl);

            if (url == null) {
                return false;
            } else if (url.equals(authServerUrl)) {
                return true;
            } else {
                logger.error(Messages.SigninDialog_ApiAuthUrlMismatch);
                return false;
            }
        }

        logger.error(Messages.SigninDialog_ApiAuthUrlMismatch);
        return false;
    }

    private String getResponseBody(String response) {
        // Example: "<html><body>{...}</body></html>" yields "{...}". If either tag is missing, the
        // whole string is returned unchanged.
        if (response.indexOf(BODY_OPEN_TAG) != -1 && response.indexOf(BODY_CLOSE_TAG) != -1) {
            int start = response.indexOf(BODY_OPEN_TAG);
            start += BODY_OPEN_TAG.length();
            int end = response.indexOf(BODY_CLOSE_TAG, start);
            return response.substring(start, end);
        } else {
            return response;
        }
    }

    private void parseUrl(String url) {
        // The index of the key, plus the key name's length, plus one for '=', lands on the first
        // character of the value.
        int start = url.indexOf("api_server_url=") + apiServerUrl.length() + 1; //$NON-NLS-1$

        String apiUrl = url.substring(start);
        start = url.indexOf("auth_server_url=") + authServerUrl.length() + 1; //$NON-NLS-1$
        // Each value ends at the next '&'. For example, "auth_server_url=abc&x=1" yields "abc".
        int end = url.indexOf("&", start); //$NON-NLS-1$
        String authUrl = url.substring(start, end);
        if (checkWhitelist(apiUrl, authUrl)) {
            start = url.indexOf(accessTokenStr + "=") + new String(accessTokenStr + "=").length(); //$NON-NLS-1$ //$NON-NLS-2$
            end = url.indexOf("&", start); //$NON-NLS-1$
            accessToken = url.substring(start, end);

            start = url.indexOf(userIdStr + "=") + new String(userIdStr + "=").length(); //$NON-NLS-1$ //$NON-NLS-2$
            end = url.indexOf("&", start); //$NON-NLS-1$
            userId = url.substring(start, end);
            start = url.indexOf(emailIDStr + "=") + new String(emailIDStr + "=").length(); //$NON-NLS-1$ //$NON-NLS-2$
            end = url.indexOf("&", start); //$NON-NLS-1$
            // The email arrives URL-encoded; only %40 is decoded to '@', and any other escapes
            // stay as they are.
            email = url.substring(start, end).replace("%40", "@"); //$NON-NLS-1$ //$NON-NLS-2$

            performOK();
        } else {
            performCancel();
        }
    }

    private void parseResponse(String response) {
        try {
            if (response.contains(SIGN_IN_SUCCESS_INDICATOR)) {
                // The body is read before setText() below replaces the page, because afterwards
                // only the success text would remain.
                String jsonContent = getResponseBody(browser.getText());

                browser.setText(htmlSuccessText);
                // An empty body means the credentials are not in the page, so they are taken from
                // the location's query string instead.
                if (jsonContent != null && !jsonContent.isEmpty()) {
                    JSONParser parser = new JSONParser();
                    // A body that is not valid JSON throws ParseException, which the catch below
                    // handles.
                    JSONObject json = (JSONObject) parser.parse(jsonContent);

                    // Both host fields must form an allowed pair before any credential is stored.
                    // A missing field comes back as null and fails the check.
                    if (checkWhitelist((String) json.get(apiServerUrl), (String) json.get(authServerUrl))) {
                        accessToken = (String) json.get(accessTokenStr);
                        userId = (String) json.get(userIdStr);
                        email = (String) json.get(emailIDStr);

                        performOK();
                    } else {
                        MessageDialog.openInformation(getShell(), Messages.IOTSigningResponseError_title, Messages.IOTSigningResponseError);
                        performCancel();
                    }
                } else {
                    parseUrl(response);
                }
            }

            // An error location restarts the sign-in: the current load is stopped and the sign-in
            // URL is queued again. This check also runs after the success branch.
            if (response.startsWith(loginErrorUrl)) {
                browser.stop();
                setURL(getURL());
            }
        } catch (ParseException e) {
            logger.error(e.getLocalizedMessage(), e);
            browser.setText(PARSE_RESPONSE_FAILURE);
            e.printStackTrace();
        }
    }

    private void setURL(final String url) {
        // Posted to the workbench display so it runs on the UI thread. The check skips the load if
        // the browser is not yet built or is already disposed.
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
            if (browser != null && !browser.isDisposed()) {
                browser.setUrl(url);
            }
        });
    }

    private void performOK() {
        // Deferred, so the browser is not disposed inside its own location callback; okPressed()
        // then closes the dialog with OK.
        getDisplay().asyncExec(() -> {
            if (browser != null && !browser.isDisposed()) {
                browser.dispose();
            }
            okPressed();
        });
    }

    private void performCancel() {
        // Works like performOK() but closes with Cancel; any credentials already stored are left
        // as they are.
        getDisplay().asyncExec(() -> {
            if (browser != null && !browser.isDisposed()) {
                browser.dispose();
            }
            cancelPressed();
        });
    }

    private Display getDisplay() {
        // Returns the current thread's display when called on a UI thread, otherwise the default
        // display.
        Display dp = Display.getCurrent();
        if (dp != null) {
            return dp;
        }
        return Display.getDefault();
    }

    /**
     * @return AccessInfo which containing the accessToken, email, userId.
     */
    public AccessInfo getAccessInfo() {

        // An empty string in any credential yields null.
        if ((accessToken != null && accessToken.isEmpty()) || (userId != null && userId.isEmpty()) || (email != null && email.isEmpty())) {
            return null;
        }
        return new AccessInfo(accessToken, userId, email);
    }

    private String getURL() {
        StringBuilder sb = new StringBuilder();
        // Fixed sign-in entry point. Parameter values are appended without URL encoding.
        sb.append("https://account.samsung.com/accounts/IOTDC/signInGate?clientId="); //$NON-NLS-1$
        sb.append(serviceID);
        sb.append("&tokenType=TOKEN&deviceType=APP&deviceModelID=Tizen&deviceUniqueID="); //$NON-NLS-1$
        if (deviceUniqueID != null && !deviceUniqueID.isEmpty()) {
            sb.append(deviceUniqueID);
        } else {
            // Fixed fallback used when no ID is given.
            sb.append("123-123-123-123"); //$NON-NLS-1$
        }
        sb.append("&devicePhysicalAddressText="); //$NON-NLS-1$
        if (devicePhysicalAddress != null && !devicePhysicalAddress.isEmpty()) {
            sb.append(devicePhysicalAddress);
        } else {
            sb.append("123-123-123-123"); //$NON-NLS-1$
        }
        sb.append("&deviceOSVersion="); //$NON-NLS-1$
        sb.append(OSVersion);
        sb.append("&competitorDeviceYNFlag=N"); //$NON-NLS-1$
        return sb.toString();
    }
}
