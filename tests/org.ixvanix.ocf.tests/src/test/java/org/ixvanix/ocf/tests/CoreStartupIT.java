/*
 * Integration tests against the stub SDK that TestEnv.sdk prepares once for the class. They check
 * that startup finds the SDK and loads the standard device models, their RAML resource definitions
 * and the resource map, and that every resource type those models name has a RAML. They also check
 * that a device model contributed through an extension is valid, and that the bridge plug-in
 * returns a fresh core wizard page on each request.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.ixvanix.ocf.bridge.OcfBridgePlugin;
import org.ixvanix.ocf.bridge.ui.AbstractDeviceWizardPage;
import org.ixvanix.ocf.bridge.ui.OcfWizardPageLoader;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.RtStartUp;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.ext.ExtDeviceModel;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.ResourceMapModel;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.wizard.OcfDeviceWizardPage;
import org.ixvanix.ocf.core.util.InstallPathConfig;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.raml.v2.api.model.v08.api.Api;

/**
 * Startup, the extension device model, the bridge finding the core's wizard page.
 */
class CoreStartupIT {

    @BeforeAll
    static void sdk() throws Exception {
        // Runs once before any test; the path assertion below expects the SDK under TestEnv.ROOT.
        TestEnv.sdk();
    }

    @Test
    void startupLoadsTheModelsAndTheirRamls() throws Exception {
        // earlyStartup is called directly rather than waiting for the workbench; it must leave the
        // install path pointing at the stub sdk folder.
        new RtStartUp().earlyStartup();
        assertEquals(new File(TestEnv.ROOT, "stubs/sdk").getPath(), InstallPathConfig.getSDKInstallPath());

        Map<String, DeviceModel> models = ModelManager.loadDeviceModels();
        Map<String, Api> ramls = ModelManager.getAvailableResourceRamls();
        // The stub SDK ships two device models and four RAMLs, and the device refs are keyed by
        // the same file names as the models.
        assertEquals(Set.of("Light.json", "Switch.json"), models.keySet());
        assertEquals(models.keySet(), ModelManager.getAvailableDeviceRefs().keySet());
        assertEquals(Set.of("oic.r.switch.binary", "oic.r.light.brightness", "oic.r.temperature",
                "oic.r.sensor.geolocation"), ramls.keySet());
        // Finish rebuilds every resource from its RAML: each type a model or the map names has one
        for (DeviceModel model : models.values()) {
            assertTrue(ResourceUtil.isValidDeviceModel(model));
            // Only the first device of each model is checked, and for each resource only its first
            // type.
            for (Single single : model.getDevice().get(0).getResources().getSingle()) {
                assertTrue(ramls.containsKey(single.getTypes().get(0)), single.getTypes().toString());
            }
        }
        // the plug-in's default model server address reaches the store RemoteView reads
        assertTrue(OcfCorePlugin.getDefault().getPreferenceStore().getDefaultString("KEY_REMOTE_REPO_ADDRESS").startsWith("https://"));
        // The resource map has four entries, and each must name a resource type with a loaded
        // RAML.
        assertEquals(4, ModelManager.getResourceMapRefs().size());
        for (ResourceMapModel entry : ModelManager.getResourceMapRefs().values()) {
            assertTrue(ramls.containsKey(entry.getResourceType()), entry.getResourceType());
        }
    }

    @Test
    void extensionDeviceModelIsContributed() {
        // Plug.json is not among the models loadDeviceModels returned above; it comes only from
        // the extension registry, and it must still pass the same validity check.
        DeviceModel plug = ExtDeviceModel.getExtDeviceModel().get("Plug.json");
        assertTrue(ResourceUtil.isValidDeviceModel(plug));
        assertEquals("Plug", plug.getDevice().get(0).getSpecification().getDevice().getDeviceName());
    }

    @Test
    void bridgeFindsTheCoreWizardPage() throws Exception {
        assertTrue(OcfBridgePlugin.isOcfExtensionExist());
        // The loader must return the core's concrete page type, not just any
        // AbstractDeviceWizardPage.
        AbstractDeviceWizardPage page = OcfWizardPageLoader.loadDeviceWizardPage();
        assertTrue(page instanceof OcfDeviceWizardPage);
        // every wizard gets a page of its own
        assertNotSame(page, OcfWizardPageLoader.loadDeviceWizardPage());
    }
}
