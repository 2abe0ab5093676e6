/*
 * Integration tests run ModelManager against real files. They write and delete a custom device
 * model in the user custom folder, add and remove RAML resources on a default or bundled model,
 * and read a generated project's device_def.json or master.json back as a model. Each test builds
 * its own model from createDefaultDeviceModel or from Light.json via light(), so edits never carry
 * between tests. sdk() runs once first, so SDK paths and an active certificate exist before any
 * ModelManager or generator call. Projects made through project() are deleted after every test.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.ixvanix.ocf.core.codegen.CodeGeneratorManager;
import org.ixvanix.ocf.core.exception.InvalidRamlException;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.Platform;
import org.ixvanix.ocf.core.model.json.ResDesc;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.Restriction;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

/**
 * Custom model files, RAML to device model, generated model loading and its conversions.
 */
class ModelManagerIT {

    /**
     * DeviceWizardPageIT.project adds each project it creates here, so cleanUp can delete them
     * after each test.
     */
    private final List<IProject> projects = new ArrayList<>();

    /**
     * Runs once before any test. ModelManager resolves its folders from the SDK paths, and with no
     * active certificate the code generator would open the Certificate Manager and wait.
     */
    @BeforeAll
    static void sdk() throws Exception {
        TestEnv.sdk();
        TestEnv.systemCertificateActive();
    }

    @AfterEach
    void cleanUp() throws CoreException {
        for (IProject project : projects) {
            // The first true also deletes the contents on disk, and the second forces deletion
            // when the workspace is out of sync with the file system. The null monitor reports no
            // progress.
            project.delete(true, true, null);
        }
    }

    /**
     * Adding the model under CustomLamp writes CustomLamp.json, and loadCustomDeviceModels keys it
     * by that file name. Adding it again under the same name, or under a blank name, must throw
     * IllegalArgumentException. Removing it a second time must throw FileNotFoundException.
     */
    @Test
    void customModelIsStoredUnderANewNameAndRemoved() throws Exception {
        DeviceModel light = light();
        File file = new File(ResourceUtil.getUserDeviceFile("custom"), "CustomLamp.json");
        ModelManager.addDeviceModelToCustom("CustomLamp", light);
        try {
            assertTrue(file.exists());
            // Both models are compared as serialized JSON, so the stored file must round-trip
            // every field of light.
            assertEquals(ResourceUtil.deviceModelToJsonString(light),
                    ResourceUtil.deviceModelToJsonString(ModelManager.loadCustomDeviceModels().get("CustomLamp.json")));
            assertThrows(IllegalArgumentException.class, () -> ModelManager.addDeviceModelToCustom("CustomLamp", light));
            assertThrows(IllegalArgumentException.class, () -> ModelManager.addDeviceModelToCustom(" ", light));
        } finally {
            // Removal sits in finally so that a failed assertion still leaves no CustomLamp.json
            // behind. Otherwise the first add of the next run would fail as a duplicate.
            ModelManager.removeDeviceModelFromCustom("CustomLamp");
        }
        assertFalse(file.exists());
        assertThrows(FileNotFoundException.class, () -> ModelManager.removeDeviceModelFromCustom("CustomLamp"));
    }

    /**
     * Three RAML sources are added in order. Singles and resDesc must keep that insertion order,
     * and resource types are read by index 0 to 2 in the same order.
     */
    @Test
    void ramlResourcesBecomeResourcesTypesAndMeta() throws Exception {
        DeviceModel model = ModelManager.createDefaultDeviceModel("Sensor");
        // a schema in a sibling .json file (allOf $ref), an enum and an array of numbers
        ModelManager.addResource(model, new File(ModelManager.getRamlFolder(), "oic.r.temperature.raml"),
                "/temperature/main/0", true);
        // a blank uri takes the RAML's own; a property of type object
        ModelManager.addPredefinedResource(model, "oic.r.sensor.geolocation", "", false);
        // get and post: read and write
        ModelManager.addPredefinedResource(model, "oic.r.light.brightness", "/switchLevel/main/0", true);

        List<Single> singles = model.getDevice().get(0).getResources().getSingle();
        // Each entry joins the uri, the interface list and the policy. The blank uri given for
        // geolocation comes back as /geolocation/main/0, taken from its RAML.
        assertEquals(List.of("/temperature/main/0 [oic.if.s, oic.if.baseline] 3",
                "/geolocation/main/0 [oic.if.s, oic.if.baseline] 4", "/switchLevel/main/0 [oic.if.a, oic.if.baseline] 3"),
                singles.stream().map(s -> s.getUri() + " " + s.getInterfaces() + " " + s.getPolicy())
                        .collect(Collectors.toList()));
        // Each entry joins key, type, rw and mandatory. The temperature schema, including its
        // sibling .json file, gives three read-only properties (rw 1), and only temperature is
        // mandatory.
        assertEquals(Set.of("temperature 2 1 true", "units 3 1 false", "range 7 1 false"), properties(model, 0));
        assertEquals(Set.of("position 4 1 true"), properties(model, 1));
        assertEquals(Set.of("brightness 1 3 true"), properties(model, 2));

        Meta meta = model.getMeta();
        // The first restriction must be the one for the units enum, with its allowed values joined
        // as C,F,K.
        Restriction units = meta.getRestrictions().get(0);
        assertEquals("/temperature/main/0 units C,F,K", units.getResourceUri() + " " + units.getProperty() + " "
                + units.getValue());
        assertEquals(List.of("/temperature/main/0", "/geolocation/main/0", "/switchLevel/main/0"),
                meta.getResDesc().stream().map(ResDesc::getResourceUri).collect(Collectors.toList()));
        // There is one property description per property: three from temperature plus one each
        // from geolocation and brightness gives 5.
        assertEquals(5, meta.getPropDesc().size());
    }

    /**
     * A missing RAML throws FileNotFoundException, whether it is named as predefined or given as a
     * file. A RAML whose get declares no if query parameter throws InvalidRamlException. None of
     * these failures may leave a partly added resource in the model.
     */
    @Test
    void unknownOrInvalidRamlIsRefused() throws Exception {
        DeviceModel model = ModelManager.createDefaultDeviceModel("Sensor");
        assertThrows(FileNotFoundException.class,
                () -> ModelManager.addPredefinedResource(model, "oic.r.none", "/none", true));
        assertThrows(FileNotFoundException.class,
                () -> ModelManager.addResource(model, new File("/nonexistent/oic.r.none.raml"), "/none", true));
        // A new temp directory keeps the bad RAML apart from the bundled ones.
        File folder = Files.createTempDirectory("raml").toFile();
        File noInterfaces = new File(folder, "oic.r.bad.raml");
        Files.writeString(noInterfaces.toPath(), "#%RAML 0.8\ntitle: Bad\n/bad:\n  displayName: Bad\n  description: No if.\n  get:\n    responses:\n"
                + "      200:\n        body:\n          application/json:\n            schema: |\n"
                + "              {\"definitions\": {\"oic.r.bad\": {\"properties\": {\"x\": {\"type\": \"string\"}}}}}\n");
        assertThrows(InvalidRamlException.class, () -> ModelManager.addResource(model, noInterfaces, "/bad", true));
        assertTrue(model.getDevice().get(0).getResources().getSingle().isEmpty());
    }

    /**
     * The get schema lists an array property without items before x. The expected set leaves list
     * out, and x still combines get and post into rw 3. So the array must not disturb how the
     * properties after it collect their methods.
     */
    @Test
    void ramlPropertiesAfterAnArrayWithoutItemsKeepTheirOwnMethodsAccess() throws Exception {
        DeviceModel model = ModelManager.createDefaultDeviceModel("Sensor");
        File raml = new File(Files.createTempDirectory("raml").toFile(), "oic.r.mix.raml");
        // Both get and post carry this if parameter, so neither method lacks the interface whose
        // absence made the previous test's RAML invalid.
        String ifParam = "    queryParameters:\n      if:\n        type: string\n        enum: [ oic.if.a ]\n";
        // %s takes the comma-joined property entries. The indentation places the schema as a
        // literal block under the body's media type.
        String schema = "schema: |\n              {\"definitions\": {\"oic.r.mix\": {\"properties\": {%s}}}}\n";
        Files.writeString(raml.toPath(), "#%RAML 0.8\ntitle: Mix\n/mix:\n  displayName: Mix\n  description: Mix.\n  get:\n"
                + ifParam + "    responses:\n      200:\n        body:\n          application/json:\n            "
                + String.format(schema, "\"list\": {\"type\": \"array\"}, \"x\": {\"type\": \"string\"}")
                + "  post:\n" + ifParam + "    body:\n      application/json:\n        "
                + String.format(schema, "\"x\": {\"type\": \"string\"}, \"y\": {\"type\": \"integer\"}"));
        ModelManager.addResource(model, raml, "/mix", true);
        // x is read by get and written by post; y only written
        assertEquals(Set.of("x 3 3 false", "y 1 2 false"), properties(model, 0));
    }

    /**
     * Light.json brings /switchLevel/main/0 and /switch/main/0, and a second binary switch makes
     * that type shared. Removing /switch/main/0 must drop its resDesc and propDesc but keep
     * oic.r.switch.binary. Removing /switch/sub/1 then leaves only the brightness type.
     */
    @Test
    void removeResourceDropsItsMetaAndItsTypeOnceUnused() throws Exception {
        DeviceModel light = light();
        ModelManager.addPredefinedResource(light, "oic.r.switch.binary", "/switch/sub/1", true);

        ModelManager.removeResource(light, "/switch/main/0");
        assertEquals(List.of("/switchLevel/main/0", "/switch/sub/1"), uris(light));
        assertTrue(types(light).contains("oic.r.switch.binary"), "still used by /switch/sub/1");
        assertFalse(light.getMeta().getResDesc().stream().anyMatch(d -> d.getResourceUri().equals("/switch/main/0")));
        assertFalse(light.getMeta().getPropDesc().stream().anyMatch(d -> d.getResourceUri().equals("/switch/main/0")));

        ModelManager.removeResource(light, "/switch/sub/1");
        assertEquals(List.of("/switchLevel/main/0"), uris(light));
        assertEquals(Set.of("oic.r.light.brightness"), types(light));
    }

    /**
     * The same model is generated into a 4.0 project and a 5.0 project. Then master.json is
     * deleted from the 4.0 one and device_def.json from the 5.0 one, so each load succeeds only by
     * reading the file its api-version selects.
     */
    @Test
    void generatedModelIsReadFromTheDeviceDefFor40AndFromMasterAndResourceOtherwise() throws Exception {
        DeviceModel light = light();
        // A failed write must be reported as false rather than thrown.
        assertFalse(ResourceUtil.deviceModelToJsonFile(light, new File("/dev/full")), "a full device takes nothing");
        // an array property (double array) too
        ModelManager.addPredefinedResource(light, "oic.r.temperature", "/temperature/main/0", true);
        IProject old = project("api4", "4.0");
        IProject current = project("api5", "5.0");
        assertNull(ModelManager.loadGeneratedDeviceModel(old), "nothing generated yet");
        assertNull(ModelManager.loadGeneratedDeviceModel(project("noApiVersion", null)), "no api-version");

        CodeGeneratorManager.generateDeviceDefJsonFile(old, light, new NullProgressMonitor());
        CodeGeneratorManager.generateDeviceDefJsonFile(current, light, new NullProgressMonitor());
        old.getFile("res/master.json").delete(true, null);
        current.getFile("res/device_def.json").delete(true, null);

        // The 4.0 model is read back whole, so its JSON must equal the source exactly.
        assertEquals(ResourceUtil.deviceModelToJsonString(light),
                ResourceUtil.deviceModelToJsonString(ModelManager.loadGeneratedDeviceModel(old)));
        // written as master and resource JSON and converted back
        DeviceModel generated = ModelManager.loadGeneratedDeviceModel(current);
        assertTrue(ResourceUtil.isValidDeviceModel(generated));
        Gson gson = new Gson();
        assertEquals(gson.toJson(platform(light)), gson.toJson(platform(generated)));
        assertEquals("Light", generated.getDevice().get(0).getSpecification().getDevice().getDeviceName());
        assertEquals(resources(light), resources(generated));
        assertEquals(gson.toJson(light.getResourceTypes()), gson.toJson(generated.getResourceTypes()));
        // Setup id, connectivity type and ownership transfer method are joined by spaces and must
        // match what Light.json yields after generation.
        assertEquals("001 1 2", generated.getConfiguration().getEasySetup().getConnectivity().getSoftAP().getSetupId()
                + " " + generated.getConfiguration().getEasySetup().getConnectivity().getType() + " "
                + generated.getConfiguration().getEasySetup().getOwnershipTransferMethod());
    }

    /**
     * Takes Light.json from the bundled models and sets a vendor id and manufacturer name. The
     * generation test then checks that these survive through the platform.
     */
    private static DeviceModel light() throws FileNotFoundException {
        DeviceModel light = ModelManager.loadDeviceModels().get("Light.json");
        platform(light).setVendorId("VID1");
        platform(light).setManufacturerName("AB12");
        return light;
    }

    /**
     * These helpers read device index 0 only.
     */
    private static Platform platform(DeviceModel model) {
        return model.getDevice().get(0).getSpecification().getPlatform();
    }

    private static List<String> uris(DeviceModel model) {
        return model.getDevice().get(0).getResources().getSingle().stream().map(Single::getUri)
                .collect(Collectors.toList());
    }

    /**
     * Builds one uri, types and interfaces string per single, in list order, so the comparison
     * checks order as well.
     */
    private static List<String> resources(DeviceModel model) {
        return model.getDevice().get(0).getResources().getSingle().stream()
                .map(s -> s.getUri() + " " + s.getTypes() + " " + s.getInterfaces()).collect(Collectors.toList());
    }

    /**
     * Collects types into a set, so duplicate or reordered resource types compare equal.
     */
    private static Set<String> types(DeviceModel model) {
        return model.getResourceTypes().stream().map(ResourceType::getType).collect(Collectors.toSet());
    }

    /** "key type rw mandatory" of each property of the model's n-th resource type. */
    private static Set<String> properties(DeviceModel model, int n) {
        // Collects the entries into a set, so the order in which the schema lists properties is
        // not compared.
        return model.getResourceTypes().get(n).getProperties().stream()
                .map(p -> p.getKey() + " " + p.getType() + " " + p.getRw() + " " + p.isMandatory())
                .collect(Collectors.toSet());
    }

    /**
     * Passing projects makes the new project deleted after the test. A null apiVersion makes a
     * project without one.
     */
    private IProject project(String name, String apiVersion) throws CoreException {
        return DeviceWizardPageIT.project(name, apiVersion, projects);
    }
}
