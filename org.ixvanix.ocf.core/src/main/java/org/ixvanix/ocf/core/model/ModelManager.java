package org.ixvanix.ocf.core.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.raml.v2.api.model.v08.api.Api;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.codegen.CodeGeneratorManager;
import org.ixvanix.ocf.core.exception.CodeGeneratorNotFoundException;
import org.ixvanix.ocf.core.model.deviceref.DeviceRef;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Device_;
import org.ixvanix.ocf.core.model.json.MasterModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.ResourceMapModel;
import org.ixvanix.ocf.core.model.json.ResourceModel;
import org.ixvanix.ocf.core.model.json.Resources;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.model.json.Specification;
import org.ixvanix.ocf.core.ui.dialog.util.IOUtil;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.ixvanix.ocf.core.util.TizenProjectInfo;

/**
 * Static-only registry. Device reference models, RAML resource APIs and the resource map are
 * loaded once when the class initializes. Device model files are read from disk on each call.
 */
public class ModelManager {
	private static final Logger logger = LoggerFactory
			.getLogger(ModelManager.class);
	/**
	 * Keyed by file name including ".json". Insertion order follows the directory listing.
	 */
	private static Map<String, DeviceRef> deviceRefs = new LinkedHashMap<String, DeviceRef>();
	/**
	 * Keyed by file name without ".raml".
	 */
	private static Map<String, Api> resourceRefs = new LinkedHashMap<String, Api>();
	/**
	 * Keyed by the URL of each resource map entry.
	 */
	private static Map<String, ResourceMapModel> resourceMapRefs = new LinkedHashMap<String, ResourceMapModel>();
	private static String version = null;
	static {

		// The three loads run in this order inside one try, so if one throws, the later ones are
		// skipped and their maps keep the empty initial values. The error is only logged, and
		// class loading still succeeds.
		try {
			deviceRefs = loadDeviceRef();
			resourceRefs = loadRaml();
			resourceMapRefs = loadResourceMap();

		} catch (Exception e) {
			logger.error("ModelManager initialize error", e);
		}
	}

	/**
	 * There are no instances. Every member is static.
	 */
	private ModelManager() {

	}

	/**
	 * Add a custom device model to Custom device model list.
	 * 
	 * @param uniqueDeviceModelName
	 *            A unique Custom device model name.
	 * @param deviceModel
	 *            A Custom device model.
	 * @return the updated map of custom device models
	 * @throws IllegalArgumentException
	 *             An invalid custom device model name.
	 * @throws IOException
	 *             Unable to write custom model file.
	 * @see #removeDeviceModelFromCustom(String)
	 */
	public static Map<String, DeviceModel> addDeviceModelToCustom(
			String uniqueDeviceModelName, DeviceModel deviceModel)
			throws IllegalArgumentException, IOException {
		if (uniqueDeviceModelName == null
				|| uniqueDeviceModelName.trim().length() == 0) {
			throw new IllegalArgumentException("Device model name is empty");
		}

		// Keys from internalLoadDeviceModels are full file names, so ".json" is appended to match
		// them. For example, "myLamp" becomes the key "myLamp.json", which is also the file name
		// written below.
		uniqueDeviceModelName = uniqueDeviceModelName + ".json";

		// This throws FileNotFoundException when the custom folder does not exist yet, so the
		// folder must exist before the first add.
		Map<String, DeviceModel> customDeviceModels = loadCustomDeviceModels();

		if (customDeviceModels.containsKey(uniqueDeviceModelName)) {
			// Name is duplicated
			throw new IllegalArgumentException(
					"Device model name is already exist : "
							+ uniqueDeviceModelName);
		}

		// The returned map is freshly read from disk plus the new entry. It is not cached anywhere
		// in this class.
		customDeviceModels.put(uniqueDeviceModelName, deviceModel);

		File deviceModelFolder = ResourceUtil
				.getUserDeviceFile("custom");
		if (deviceModelFolder == null) {
			throw new FileNotFoundException(
					"Custom device model folder does not exist.");
		}
		if (!deviceModelFolder.exists()) {
			boolean fCreated = deviceModelFolder.mkdirs();
			if (!fCreated && !deviceModelFolder.exists()) {
				// A failed mkdirs is only logged, and the write below is still attempted.
				logger.error("Unable to create path");
			}
		}
		File file = new File(deviceModelFolder + File.separator
				+ uniqueDeviceModelName);
		ResourceUtil.deviceModelToJsonFile(deviceModel, file);

		return customDeviceModels;
	}

	/**
	 * Remove a custom device model from Custom device model list. When Custom
	 * device model is remove, Custom device model file in user directory is
	 * also removed.
	 * 
	 * @param uniqueDeviceModelName
	 *            A unique Custom device model name.
	 * @return the updated map of custom device models
	 * @throws IllegalArgumentException
	 *             An invalid custom device model name.
	 * @throws IOException
	 *             Custom device model folder or model not found.
	 * @see #addDeviceModelToCustom(String, DeviceModel)
	 */
	public static Map<String, DeviceModel> removeDeviceModelFromCustom(
			String uniqueDeviceModelName) throws IOException {
		if (uniqueDeviceModelName == null
				|| uniqueDeviceModelName.trim().length() == 0) {
			throw new IllegalArgumentException("Device model name is empty");
		}

		uniqueDeviceModelName = uniqueDeviceModelName + ".json";

		Map<String, DeviceModel> customDeviceModels = loadCustomDeviceModels();

		// remove returns null for an unknown key, which is reported as a missing file.
		DeviceModel model = customDeviceModels.remove(uniqueDeviceModelName);

		if (model == null) {
			throw new FileNotFoundException(
					"There is no device model to remove : "
							+ uniqueDeviceModelName);
		}

		File deviceModelFolder = ResourceUtil
				.getUserDeviceFile("custom");
		// If the folder is missing, the entry is still dropped from the returned map and no file
		// is touched. A failed delete is only logged.
		if (deviceModelFolder != null && deviceModelFolder.exists()) {

			File file = new File(deviceModelFolder + File.separator
					+ uniqueDeviceModelName);

			if (file != null && file.exists()) {
				boolean fDeleted = file.delete();
				if (!fDeleted && file.exists()) {
					logger.error("Unable to delete file");
				}
			}
		}

		return customDeviceModels;
	}

	public static void updateResourceRamls() {
		try {
			// If the folder is missing, the previous map is kept.
			resourceRefs = loadRaml();
		} catch (FileNotFoundException e) {
			logger.error(e.getLocalizedMessage());
		}
	}

	/**
	 * Get available Resource Ramls (RAML model).
	 * 
	 * @return map of file name without extension and Api
	 */
	public static Map<String, Api> getAvailableResourceRamls() {
		// This returns the live static map. Changes made by callers are visible to everyone, and
		// updateResourceRamls swaps in a new instance.
		return resourceRefs;
	}

	/**
	 * Get available Device Refs (Device Reference model).
	 * 
	 * @return map of File name and DeviceRef
	 */
	public static Map<String, DeviceRef> getAvailableDeviceRefs() {
		// This returns the live static map, not a copy.
		return deviceRefs;
	}

	/**
	 * Generate a Default class model from 'default_device_model.json' file.
	 * 
	 * @param modelName
	 *            The model name.
	 * @return A default DeviceModel instance that has resources.
	 * @throws FileNotFoundException
	 *             Default device model file not found.
	 */
	public static DeviceModel createDefaultDeviceModel(String modelName)
			throws FileNotFoundException {
		File file = ResourceUtil.getBundleResource("resources" + File.separator
				+ "default_device_model.json");
		if (file == null) {
			throw new FileNotFoundException("Model file does not exist.");
		}

		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath()
					+ " does not exist.");
		}

		DeviceModel model = ResourceUtil.deviceModelFromJson(file);

		if (model != null) {
			List<Device> devices = model.getDevice();
			Device device = null;
			// Only the first device is named. An empty device list gets one new Device, so the
			// name always has a place.
			if (devices.size() == 0) {
				device = new Device();
				devices.add(device);
				model.setDevice(devices);
			} else {
				device = devices.get(0);
			}

			Specification spec = device.getSpecification();
			if (spec == null) {
				spec = new Specification();
				device.setSpecification(spec);
			}

			Device_ deviceInfo = spec.getDevice();
			if (deviceInfo == null) {
				deviceInfo = new Device_();
				spec.setDevice(deviceInfo);
			}

			// This overwrites whatever device name the default file contained.
			deviceInfo.setDeviceName(modelName);
		}

		return model;
	}

	/**
	 * Get the directory where a model json files are located (for full Model)
	 * 
	 * @return device model folder (bundle_root/resources/devicemodel)
	 * @throws FileNotFoundException
	 *             Device model folder not found.
	 */
	public static File getDeviceModelFolder() throws FileNotFoundException {

		File deviceModelFolder = ResourceUtil
				.getBundleResource("resources/devicemodel");

		if (deviceModelFolder == null) {
			throw new FileNotFoundException("Device model folder does not exist.");
		}

		if (!deviceModelFolder.exists()) {
			throw new FileNotFoundException(deviceModelFolder.getAbsolutePath()
					+ " not exist.");
		}

		return deviceModelFolder;
	}

	public static Map<String, File> getDeviceModelFiles(File folder)
			throws FileNotFoundException {
		// folder must be a readable directory, because listFiles returns null otherwise and the
		// loop below would fail.
		File[] files = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".json");
			}
		});

		// A HashMap gives no ordering, unlike the LinkedHashMap used by the loaders.
		Map<String, File> map = new HashMap<String, File>();

		for (File file : files) {
			map.put(file.getName(), file);
		}

		return map;
	}

	/**
	 * Load Model.json files (full Model files from the bundle)
	 * 
	 * @return Map of model json files. map key file name and DeviceModel as json
	 * @throws FileNotFoundException
	 *             Device model folder not found.
	 */
	public static Map<String, DeviceModel> loadDeviceModels()
			throws FileNotFoundException {
		File deviceModelFolder = getDeviceModelFolder();
		return internalLoadDeviceModels(deviceModelFolder);
	}

	public static Map<String, DeviceModel> internalLoadDeviceModels(
			File deviceModelFolder) {

		// deviceModelFolder must be an existing directory, because listFiles returns null
		// otherwise.
		File[] files = deviceModelFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".json");
			}
		});

		Map<String, DeviceModel> map = new LinkedHashMap<String, DeviceModel>();

		for (File file : files) {
			DeviceModel model = ResourceUtil.deviceModelFromJson(file);
			// Files that do not parse into a model are left out silently, so the map can be
			// smaller than the listing.
			if (model != null) {
				map.put(file.getName(), model);
			}
		}

		return map;
	}

	/**
	 * Like 'loadDeviceModels' but return custom model read for a folder placed
	 * on user directory.
	 * 
	 * @see #loadDeviceModels()
	 * @return Map of custom model JSON files. key is file name and DeviceModel
	 *         is JSON
	 * @throws FileNotFoundException
	 *             Custom device model folder not found.
	 */
	public static Map<String, DeviceModel> loadCustomDeviceModels()
			throws FileNotFoundException {

		File deviceModelFolder = ResourceUtil
				.getUserDeviceFile("custom");
		if (deviceModelFolder == null) {
			throw new FileNotFoundException(
					"Custom device model folder does not exist.");
		}

		if (!deviceModelFolder.exists()) {
			throw new FileNotFoundException(
					deviceModelFolder.getAbsolutePath() + " does not exist.");
		}

		return internalLoadDeviceModels(deviceModelFolder);

	}

	/**
	 * Get Map of device reference
	 * 
	 * @return Map file name and DeviceRef
	 * @throws FileNotFoundException
	 *             Device reference folder not found.
	 */
	private static Map<String, DeviceRef> loadDeviceRef()
			throws FileNotFoundException {

		File jsonFolder = ResourceUtil
				.getBundleResource("resources/ref/device");

		if (jsonFolder == null) {
			throw new FileNotFoundException(
					"Device reference model folder does not exist.");
		}

		if (!jsonFolder.exists()) {
			throw new FileNotFoundException(jsonFolder.getAbsolutePath()
					+ " does not exist.");
		}
		return internalLoadDeviceRef(jsonFolder);
	}

	public static Map<String, DeviceRef> internalLoadDeviceRef(File jsonFolder) {
		File[] files = jsonFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".json");
			}
		});

		Map<String, DeviceRef> map = new LinkedHashMap<String, DeviceRef>();

		for (File file : files) {
			DeviceRef model = ResourceUtil.deviceRefFromJson(file);
			if (model != null) {
				map.put(file.getName(), model);
			}
		}
		return map;
	}

	/**
	 * Get resources root folder placed bundle directory.
	 * 
	 * @return resources root folder (bundle_root/resources)
	 * @throws FileNotFoundException
	 *             Resources root folder does not exist.
	 */
	public static File getResourcesRoot() throws FileNotFoundException {
		File rootFolder = ResourceUtil.getBundleResource("resources");

		if (rootFolder == null) {
			throw new FileNotFoundException(
					"Resources root folder does not exist.");
		}

		if (!rootFolder.exists()) {
			throw new FileNotFoundException(rootFolder.getAbsolutePath()
					+ " does not exist.");
		}

		return rootFolder;
	}

	/**
	 * Get Raml folder placed bundle directory.
	 * 
	 * @return Raml folder (bundle_root/resources/ref/resource)
	 * @throws FileNotFoundException
	 *             raml folder does not exist.
	 */
	public static File getRamlFolder() throws FileNotFoundException {

		File ramlFolder = ResourceUtil
				.getBundleResource("resources/ref/resource");

		if (ramlFolder == null) {
			throw new FileNotFoundException("Raml folder does not exist.");
		}

		if (!ramlFolder.exists()) {
			throw new FileNotFoundException(ramlFolder.getAbsolutePath()
					+ " does not exist.");
		}

		return ramlFolder;
	}

	/**
	 * Get Resources Map placed bundle directory.
	 * 
	 * @return Resources Map (bundle_root/resources/resource_map/resourceMap.json)
	 * @throws FileNotFoundException
	 *             Resources map file does not exist.
	 */

	public static File getResourceMapFile() throws FileNotFoundException {

		File rsrcFile = ResourceUtil
				.getBundleResource("resources/resource_map/resourceMap.json");

		if (rsrcFile == null) {
			throw new FileNotFoundException("Resource Map file does not exist.");
		}

		if (!rsrcFile.exists()) {
			throw new FileNotFoundException(rsrcFile.getAbsolutePath()
					+ " does not exist.");
		}

		return rsrcFile;
	}

	/**
	 * Get map of Resource (RAML or JSON) files placed bundle.
	 * 
	 * @param fileExtensionFilter
	 *            A filter to limit file type.<br>
	 *            See {@linkplain FilenameFilter#accept(File, String)}
	 * @return Get file name and file itself
	 * @throws FileNotFoundException
	 *             Error while getting resource files.
	 */
	private static Map<String, File> getResourceFiles(File folder,
			final String fileExtensionFilter) throws FileNotFoundException {
		// This matches by suffix only. For example, ".json" accepts "x.json" but not "x.JSON".
		File[] files = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(fileExtensionFilter);
			}
		});

		Map<String, File> map = new HashMap<String, File>();

		for (File file : files) {
			map.put(file.getName(), file);
		}

		return map;
	}

	/**
	 * Get map of Raml files.<br>
	 * See {@linkplain ModelManager#getResourceFiles(File, String)}
	 *
	 * @return map of file name and file
	 * @throws FileNotFoundException
	 *             Error while getting resource files.
	 */
	public static Map<String, File> getRamlFiles(File folder)
			throws FileNotFoundException {
		return getResourceFiles(folder, ".raml");
	}

	/**
	 * Get map of Raml (JSON) files.<br>
	 * See {@linkplain ModelManager#getResourceFiles(File, String)}
	 * 
	 * @return map of file name and file
	 * @throws FileNotFoundException
	 *             Error while getting JSON files.
	 */
	public static Map<String, File> getRamlJsonFiles(File folder)
			throws FileNotFoundException {
		return getResourceFiles(folder, ".json");
	}

	/**
	 * Get Resources RAML file model
	 *
	 * @return Map of RAML file name and raml model
	 * @throws FileNotFoundException
	 *             Error while getting RAML files.
	 */
	private static Map<String, Api> loadRaml() throws FileNotFoundException {

		File ramlFolder = getRamlFolder();
		return internalLoadRaml(ramlFolder);
	}

	/**
	 * Load the resource map models from the resource map file.
	 *
	 * @return Map of resource URL and resource map model
	 * @throws FileNotFoundException
	 *             Resource map file does not exist.
	 */
	@SuppressWarnings("resource")
	private static Map<String, ResourceMapModel> loadResourceMap()
			throws FileNotFoundException {

		File rsrcFile = getResourceMapFile();
		Map<String, ResourceMapModel> map = new LinkedHashMap<String, ResourceMapModel>();
		// A TypeToken subclass keeps the generic element type, which List.class cannot carry
		// because of erasure. Without it, Gson would not produce ResourceMapModel instances.
		Type listType = new TypeToken<List<ResourceMapModel>>() {
		}.getType();

		Gson gson = new Gson();

		JsonReader reader = null;
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(rsrcFile.getAbsolutePath());
			reader = new JsonReader(fileReader);
			List<ResourceMapModel> data = gson.fromJson(reader, listType);
			// A null result, from an empty file, yields an empty map rather than an error.
			if (data != null) {
				for (ResourceMapModel entry : data) {
					// When two entries share a URL, the later value wins but keeps the first
					// entry's position in iteration order.
					map.put(entry.getUrl(), entry);
				}
				return map;
			}
		} finally {
			// Both readers are closed even when parsing throws. A Gson parse error is unchecked
			// and propagates past the declared FileNotFoundException, and the static initializer
			// catches it.
			IOUtil.tryClose(fileReader, reader);
		}

		return map;
	}

	public static Map<String, Api> internalLoadRaml(File ramlFolder) {
		File[] files = ramlFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".raml");
			}
		});

		Map<String, Api> map = new LinkedHashMap<String, Api>();

		for (File file : files) {
			Api api = ResourceUtil.resourceModelFromRaml(file);
			if (api != null) {
				String name = file.getName();
				// String.replace strips every ".raml" in the name, not only the suffix. For
				// example, "light.raml" gives the key "light", and "a.raml.raml" gives "a". Keys
				// therefore match the resourceTypeName form used by addPredefinedResource.
				name = name.replace(".raml", "");
				map.put(name, api);
			}
		}

		return map;
	}

	/**
	 * Process Raml of resource files and insert resource model (RAML). <br>
	 * The resource type is 'String'.
	 * 
	 * @see RamlProcessor#addResource(DeviceModel, String, String, String, boolean)
	 * 
	 * @param resourceTypeName
	 *            The resource type name (without extension '.raml').
	 * @param uri
	 *            The resource uri.
	 * @param visible
	 *            Visibility of resource.
	 * @throws FileNotFoundException
	 *             When resource file does not exist.
	 */
	public static void addPredefinedResource(DeviceModel deviceModel,
			String resourceTypeName, String uri, boolean visible)
					throws FileNotFoundException {
		File ramlFolder = ResourceUtil
				.getBundleResource("resources/ref/resource");

		if (ramlFolder == null) {
			throw new FileNotFoundException("Raml folder does not exist.");
		}
		// A failed mkdirs is only logged. The path is still passed on, and RamlProcessor reads
		// RAML files from it.
		if (!ramlFolder.exists()) {
			boolean fCreated = ramlFolder.mkdirs();
			if (!fCreated && !ramlFolder.exists()) {
				logger.error("Unable to create path");
			}
		}
		String ramlFolderPath = ramlFolder.getAbsolutePath();
		RamlProcessor.addResource(deviceModel, resourceTypeName, uri,
				ramlFolderPath, visible);
	}

	/**
	 * Process RAML file to create resource model and insert resource to model.
	 * 
	 * @see RamlProcessor#addResource(DeviceModel, Api, String, String, String, boolean)
	 * @param ramlFile
	 *            The raml file that is extracted resource model.
	 * @param uri
	 *            The resource uri
	 * @param visible
	 *            Visibility of resource.
	 * @throws FileNotFoundException
	 *             When raml file does not exists.
	 */
	public static void addResource(DeviceModel deviceModel, File ramlFile,
			String uri, boolean visible) throws FileNotFoundException {
		if (ramlFile == null || !ramlFile.exists()) {
			// With a null ramlFile, the message reads "null not exist.".
			throw new FileNotFoundException(ramlFile + " not exist.");
		}
		String fileName = ramlFile.getName();
		fileName = fileName.replace(".raml", "");
		// RAML includes are resolved against the parent folder, so the path is passed along with
		// the file.
		String ramlFolderPath = ramlFile.getParent();
		Api api = ResourceUtil.resourceModelFromRaml(ramlFile);
		RamlProcessor.addResource(deviceModel, api, fileName, uri, ramlFolderPath, visible);
	}

	/**
	 * Remove resource from device model.
	 * 
	 * @param resourceUri
	 *            Use resource uri to remove it.
	 */
	public static void removeResource(DeviceModel deviceModel, String resourceUri) {
		RamlProcessor.removeResource(deviceModel, resourceUri);
	}

	/**
	 * Get the device model generated on the selected project. For version
	 * "4.0" it is read from the device definition json file, otherwise it is
	 * built from the master and resource json files.
	 * 
	 * @return the generated device model, or null if it is not available
	 */
	public static DeviceModel loadGeneratedDeviceModel(IProject project) {
		// version is a static field overwritten on every call, so it always reflects the project
		// passed most recently.
		version = TizenProjectInfo.getVersion(project);
		if (version == null)
			return null;

		try {
			// Only the exact string "4.0" uses the single device definition file. Every other
			// non-null version needs both the master and the resource files to exist.
			if (version.equals(IOcfConstants.VERSION_4)) {
				IFile iFile = CodeGeneratorManager
						.getGeneratedDeviceDefJsonFile(project);
				File file = ResourceUtil.iFileToFile(iFile);

				if (file != null && file.exists()) {
					return ResourceUtil.deviceModelFromJson(file);
				}
			} else {
				IFile iMasterFile = CodeGeneratorManager
						.getGeneratedMasterJsonFile(project);
				File masterFile = ResourceUtil.iFileToFile(iMasterFile);

				IFile iResourceFile = CodeGeneratorManager
						.getGeneratedResourceJsonFile(project);
				File resourceFile = ResourceUtil.iFileToFile(iResourceFile);

				if (masterFile != null && masterFile.exists()
						&& resourceFile != null && resourceFile.exists()) {

					MasterModel masterModel = ResourceUtil
							.masterModelFromJson(masterFile);
					ResourceModel resourceModel = ResourceUtil
							.resourceModelFromJson(resourceFile);

					return ResourceUtil
							.genrateDeviceModelFromMasterAndResource(
									masterModel, resourceModel);
				}
			}

		} catch (CodeGeneratorNotFoundException e) {
			logger.error(e.getLocalizedMessage());
		} catch (CoreException e) {
			logger.error(e.getLocalizedMessage());
		}

		// This is reached when the needed files are missing or when the generator lookup fails.
		// Callers must handle null.
		return null;

	}

	/**
	 * Add meta information of RAML to defined model
	 * 
	 * @return the given model with the meta information set
	 * @throws FileNotFoundException
	 *             Default device model file does not exist.
	 */
	public static DeviceModel addMetaToDeviceModelUsingRaml(DeviceModel model)
			throws FileNotFoundException {
		// defaultModel is a scratch model. Predefined resources are added to it only so that its
		// Meta gets filled. The resources of the given model are left as they are.
		DeviceModel defaultModel = createDefaultDeviceModel("defaultModel");
		Map<String, String> resUriMap = new HashMap<String, String>();
		List<Device> deviceList = model.getDevice();
		for (Device device : deviceList) {
			Resources resources = device.getResources();
			List<Single> buf = new ArrayList<>();
			// Singles and collections are handled the same way. Each of their types is looked up
			// as a predefined RAML.
			buf.addAll(resources.getSingle());
			buf.addAll(resources.getCollection());

			for (Single single : buf) {
				String uri = single.getUri();
				List<String> types = single.getTypes();
				for (String type : types) {
					try {
						addPredefinedResource(defaultModel, type, uri, true);
						resUriMap.put(type, uri);
					} catch (FileNotFoundException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
				}
			}

		}
		Meta meta = defaultModel.getMeta();
		// This replaces any Meta the model already had. The same instance is returned, not a copy.
		model.setMeta(meta);
		return model;
	}

	public static Map<String, ResourceMapModel> getResourceMapRefs() {
		return resourceMapRefs;
	}

}
