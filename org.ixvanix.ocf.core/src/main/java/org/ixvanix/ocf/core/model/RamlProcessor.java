/*
 * Builds and prunes an OCF device model from RAML 0.8 descriptions of single resources.
 * addResource takes the first RAML resource and records its description. For each method it
 * collects interfaces from the "if" query parameter and properties from the JSON schema of that
 * method's body, following allOf references into JSON files under ramlFolderPath. It then adds a
 * Single to the first device, a ResourceType with the merged properties, and enum restrictions and
 * property descriptions to Meta. removeResource drops entries whose URI matches, ignoring case,
 * and deletes resource types that no remaining single or collection lists.
 */
package org.ixvanix.ocf.core.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.raml.v2.api.model.v08.api.Api;
import org.raml.v2.api.model.v08.bodies.BodyLike;
import org.raml.v2.api.model.v08.bodies.Response;
import org.raml.v2.api.model.v08.methods.Method;
import org.raml.v2.api.model.v08.parameters.Parameter;
import org.raml.v2.api.model.v08.parameters.StringTypeDeclaration;
import org.raml.v2.api.model.v08.resources.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.IOcfConstants.PROPERTY_DATA_TYPE;
import org.ixvanix.ocf.core.exception.InvalidRamlException;
import org.ixvanix.ocf.core.model.json.Collection;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.PropDesc;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.ResDesc;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.Resources;
import org.ixvanix.ocf.core.model.json.Restriction;
import org.ixvanix.ocf.core.model.json.Single;

public class RamlProcessor {

	private static Logger logger = LoggerFactory.getLogger(RamlProcessor.class);

	/**
	 * Mutable holder for a property's access bit mask, so processBody can set it and
	 * processProperty can read it for the same method.
	 */
	private static class propertyRW {
		private int rw;

		public propertyRW(int rw) {
			this.rw = rw;
		}

		public int getRw() {
			return rw;
		}

		public void setRw(int rw) {
			this.rw = rw;
		}

		/**
		 * Bitwise OR, so read and write bits can be combined rather than replaced.
		 */
		public void appendRw(int rw) {
			this.rw |= rw;
		}
	}

	private RamlProcessor() {
	}

	/**
	 * 
	 * @param deviceModel
	 * @param api
	 * @param resourceTypeName
	 * @param uri
	 * @param ramlFolderPath
	 * @param visible
	 * @throws FileNotFoundException
	 */
	public static void addResource(DeviceModel deviceModel, Api api, String resourceTypeName, String uri,
			String ramlFolderPath, boolean visible) throws FileNotFoundException {
		// A missing RAML is reported as FileNotFoundException with the type name as its message.
		if (api == null)
			throw new FileNotFoundException(resourceTypeName);

		// initialize if necessary
		initializeDeviceModel(deviceModel);

		List<Resource> ramlResources = api.resources();

		if (ramlResources == null || ramlResources.isEmpty())
			throw new InvalidRamlException(resourceTypeName + " : resources empty");

		// Only the first resource is used; the rest are just logged.
		if (ramlResources.size() > 1) {
			logger.error(resourceTypeName + " : resources size over 1");
		}
		Resource resource = ramlResources.get(0);
		String dpName = resource.displayName();
		String desc = resource.description().value();
		String relativeUri = resource.relativeUri().value();

		// A null or blank uri falls back to the RAML resource's relative URI.
		if (uri == null || uri.trim().length() == 0)
			uri = relativeUri;

		// Runs before the method checks below, so the ResDesc is already in Meta if one of them
		// throws.
		processResDesc(deviceModel, uri, dpName, desc);

		List<Method> methods = resource.methods();

		if (methods == null || methods.isEmpty())
			throw new InvalidRamlException(resourceTypeName + " : methods empty");

		// These maps are keyed by property name and shared by all methods, so a property declared
		// under both GET and PUT ends up as one Property with merged access bits.
		Map<String, Property> propMap = new HashMap<>();
		Map<String, Restriction> restrictionMap = new HashMap<>();
		Map<String, PropDesc> propDescMap = new HashMap<>();
		List<String> interfaces = new ArrayList<>();
		for (Method m : methods) {
			// process interface..
			processInterfaces(interfaces, m, resourceTypeName);

			// Starts at zero for each method; processBody sets the read or write bit.
			propertyRW rw = new propertyRW(0);

			List<BodyLike> bodies = processBody(m, rw, resourceTypeName);

			// processBody returns null for methods other than get, post or put, and for a get with
			// no "200" response, so those cases throw here.
			if (bodies == null || bodies.isEmpty())
				throw new InvalidRamlException(resourceTypeName + " : body empty");

			// Only the first body's schema is parsed.
			BodyLike body = bodies.get(0);
			String schemaContent = body.schemaContent();
			Gson gson = new Gson();
			JsonObject obj = gson.fromJson(schemaContent, JsonObject.class);
			processJsonSchema(resourceTypeName, uri, ramlFolderPath, propMap, restrictionMap, propDescMap, rw, obj);
		}
		// Interfaces come only from the first method that supplied any, see processInterfaces.
		processSingleResource(deviceModel, resourceTypeName, visible, uri, interfaces);

		// No ResourceType is added when no property was found.
		processResourceTypes(deviceModel, propMap, resourceTypeName);

		processMeta(deviceModel, restrictionMap, propDescMap);
	}

	/**
	 * 
	 * @param deviceModel
	 * @param resourceTypeName
	 * @param uri
	 * @param ramlFolderPath
	 * @param visible
	 * @throws FileNotFoundException
	 */
	public static void addResource(DeviceModel deviceModel, String resourceTypeName, String uri, String ramlFolderPath,
			boolean visible) throws FileNotFoundException {
		// A null lookup result reaches the null check of the other overload and becomes
		// FileNotFoundException.
		Api api = ModelManager.getAvailableResourceRamls().get(resourceTypeName);

		addResource(deviceModel, api, resourceTypeName, uri, ramlFolderPath, visible);
	}

	/**
	 * 
	 * @param deviceModel
	 * @param resourceUri
	 */
	public static void removeResource(DeviceModel deviceModel, String resourceUri) {
		// Null or blank arguments leave the model unchanged.
		if (deviceModel == null || resourceUri == null || resourceUri.trim().length() == 0)
			return;

		// Meta section
		Meta meta = deviceModel.getMeta();
		// Removes every ResDesc, PropDesc and Restriction whose resourceUri equals the given URI,
		// ignoring case.
		if (meta != null) {
			List<ResDesc> resDescs = meta.getResDesc();
			if (resDescs.size() > 0) {
				Iterator<ResDesc> itor = resDescs.iterator();
				while (itor.hasNext()) {
					ResDesc resDesc = itor.next();
					if (resourceUri.equalsIgnoreCase(resDesc.getResourceUri())) {
						itor.remove();
					}
				}
				meta.setResDesc(resDescs);
			}

			List<PropDesc> propDescs = meta.getPropDesc();
			if (propDescs.size() > 0) {
				Iterator<PropDesc> itor = propDescs.iterator();
				while (itor.hasNext()) {
					PropDesc propDesc = itor.next();
					if (resourceUri.equalsIgnoreCase(propDesc.getResourceUri())) {
						itor.remove();
					}
				}
				meta.setPropDesc(propDescs);
			}

			List<Restriction> restrictions = meta.getRestrictions();
			if (restrictions.size() > 0) {
				Iterator<Restriction> itor = restrictions.iterator();
				while (itor.hasNext()) {
					Restriction restriction = itor.next();
					if (resourceUri.equalsIgnoreCase(restriction.getResourceUri())) {
						itor.remove();
					}
				}
				meta.setRestrictions(restrictions);
			}
		}
		
		// types still used by the remaining resources
		Map<String,Object> resourceCounter = new HashMap<>();
		
		// Device section
		List<Device> deviceList = deviceModel.getDevice();
		// While removing matching singles and collections, the types of every survivor are
		// collected in resourceCounter, which is used as a set because its values are ignored.
		for (Device device : deviceList) {
			Resources resources = device.getResources();
			if (resources != null) {
				List<Single> singles = resources.getSingle();
				if (singles.size() > 0) {
					Iterator<Single> itor = singles.iterator();
					while(itor.hasNext()) {
						Single single = itor.next();
						if (resourceUri.equalsIgnoreCase(single.getUri()))
							itor.remove();
						else {
							List<String> types = single.getTypes();
							for (String type : types) {
								if (!resourceCounter.containsKey(type))
								resourceCounter.put(type, new Object());
							}
						}
					}
					resources.setSingle(singles);
				}
				
				List<Collection> cols = resources.getCollection();
				if (cols.size() > 0) {
					Iterator<Collection> itor = cols.iterator();
					while(itor.hasNext()) {
						Collection col = itor.next();
						if (resourceUri.equalsIgnoreCase(col.getUri()))
							itor.remove();
						else {
							List<String> types = col.getTypes();
							for (String type : types) {
								if (!resourceCounter.containsKey(type))
								resourceCounter.put(type, new Object());
							}
						}
					}
					resources.setCollection(cols);
				}
			}
		}
		
		// ResourceType Section
		List<ResourceType> resourceTypes = deviceModel.getResourceTypes();
		// A resource type is kept only if a surviving resource lists it; for example, if a removed
		// /light and a kept /switch both list type T, T stays.
		if (resourceTypes.size() > 0) {
			Iterator<ResourceType> itor = resourceTypes.iterator();
			while (itor.hasNext()) {
				ResourceType resType = itor.next();
				String type = resType.getType();
				if (!resourceCounter.containsKey(type))
					itor.remove();
			}
		}
	}

	/**
	 * 
	 * @param deviceModel
	 * @param uri
	 * @param dpName
	 * @param desc
	 */
	private static void processResDesc(DeviceModel deviceModel, String uri, String dpName, String desc) {
		// Creates Meta when missing and appends without checking for an entry with the same URI,
		// so adding one URI twice leaves two ResDescs.
		ResDesc resDesc = new ResDesc(uri, dpName, desc);
		Meta meta = deviceModel.getMeta();
		if (meta == null) {
			meta = new Meta();
			deviceModel.setMeta(meta);
		}
		meta.getResDesc().add(resDesc);
	}

	/**
	 * Only reads query parameters while the list is empty, so later methods are skipped once one
	 * has filled it; each call made while it is empty throws if that method has no query
	 * parameters.
	 */
	private static void processInterfaces(List<String> interfaces, Method method, String modelName) {
		if (interfaces.size() == 0) {
			List<Parameter> qParams = method.queryParameters();
			if (qParams == null || qParams.isEmpty())
				throw new InvalidRamlException(modelName + " : queryParams empty");

			for (Parameter param : qParams) {
				if (param instanceof StringTypeDeclaration) {
					StringTypeDeclaration decl = (StringTypeDeclaration) param;
					// Only the parameter named "if" counts; its enum values become the interface
					// names.
					if (decl.name().equals("if")) {
						interfaces.addAll(decl.enumValues());
					}
				}
			}
		}
	}

	/**
	 * Reads definitions[modelName] from the schema; when it has "properties" any allOf is ignored,
	 * otherwise allOf entries are followed recursively with the same uri and maps.
	 */
	private static void processJsonSchema(final String modelName, final String uri, final String ramlFolderPath,
			Map<String, Property> propMap, Map<String, Restriction> restrictionMap, Map<String, PropDesc> propDescMap,
			propertyRW rw, JsonObject jsonRootObject) {
		// Required names come from the schema root, not from the definition object.
		List<String> requiredStrs = processRequired(jsonRootObject);

		JsonObject defObj = jsonRootObject.getAsJsonObject("definitions");
		if (defObj == null)
			throw new InvalidRamlException(modelName + " : definition is null");

		JsonObject resObj = defObj.getAsJsonObject(modelName);
		if (resObj == null)
			throw new InvalidRamlException(modelName + " : resource object is null");

		JsonObject propObj = resObj.getAsJsonObject("properties");
		if (propObj != null) {

			for (Map.Entry<String, JsonElement> entry : propObj.entrySet()) {
				String key = entry.getKey();

				JsonElement e = entry.getValue();

				if (e.isJsonObject()) {
					JsonObject propStruct = e.getAsJsonObject();

					// A property without "type" is treated as a string, and an array whose items
					// lack "type" becomes a string array.
					String typeStr = "string";
					String itemTypeStr = typeStr;
					JsonPrimitive propType = propStruct.getAsJsonPrimitive("type");
					// process enum node if exist
					// ex) "enum": [""]
					processNullPropertyType(restrictionMap, key, uri, propStruct);

					if (propType != null) {
						typeStr = propType.getAsString();
					}

					// for array type
					if (typeStr.equalsIgnoreCase("array")) {
						JsonObject itemsStruct = propStruct.getAsJsonObject("items");
						// An array with no "items" object produces no Property and no PropDesc.
						if (itemsStruct == null)
							continue;

						JsonPrimitive itemType = itemsStruct.getAsJsonPrimitive("type");
						if (itemType != null) {
							itemTypeStr = itemType.getAsString();
						}
					}

					processPropertyDescription(propDescMap, key, uri, propStruct);

					processProperty(propMap, requiredStrs, key, typeStr, rw, itemTypeStr);
				}
			}

		} else {
			JsonArray allOfArray = resObj.getAsJsonArray("allOf");
			if (allOfArray != null) {
				for (JsonElement allOf : allOfArray) {
					Object[] refSchema = processReferencedSchema(allOf, ramlFolderPath);
					// Any null part means a non-object entry, no $ref, a missing file or a failed
					// load; such entries are skipped silently.
					if (refSchema != null && refSchema[0] != null && refSchema[1] != null) {
						String refModelName = (String) refSchema[0];
						JsonObject refJsonObj = (JsonObject) refSchema[1];
						// The referenced file must hold a definitions entry named after the file
						// without ".json", because that name is passed as modelName.
						processJsonSchema(refModelName, uri, ramlFolderPath, propMap, restrictionMap, propDescMap, rw,
								refJsonObj);
					}
				}
			}
		}
	}

	private static void processSingleResource(DeviceModel deviceModel, String resourceTypeName, boolean visible,
			String uri, List<String> interfaces) {
		Single single = new Single();

		List<String> types = new ArrayList<>();
		types.add(resourceTypeName);

		// The visible flag chooses between the two policy constants.
		int policy = visible ? IOcfConstants.RESOURCE_POLICY_VISIBLE : IOcfConstants.RESOURCE_POLICY_SECURE;
		single.withUri(uri).withInterfaces(interfaces).withTypes(types).withPolicy(policy);

		// TODO  : only one device..
		deviceModel.getDevice().get(0).getResources().getSingle().add(single);
	}

	private static void processResourceTypes(DeviceModel deviceModel, Map<String, Property> propMap,
			String resourceTypeName) {
		if (propMap.size() > 0) {
			List<ResourceType> resourceTypes = deviceModel.getResourceTypes();

			ResourceType resourceType = new ResourceType();
			resourceType.setType(resourceTypeName);
			List<Property> props = resourceType.getProperties();
			// Property order follows HashMap iteration, not schema order.
			props.addAll(propMap.values());
			resourceType.setProperties(props);
			resourceTypes.add(resourceType);
		}
	}

	/**
	 * Entries are keyed by property name, so for one property the last restriction or description
	 * seen across methods and allOf references wins.
	 */
	private static void processMeta(DeviceModel deviceModel, Map<String, Restriction> restrictionMap,
			Map<String, PropDesc> propDescMap) {
		// getMeta is non-null here because initializeDeviceModel created it.
		if (restrictionMap.size() > 0) {
			List<Restriction> restrictions = deviceModel.getMeta().getRestrictions();
			restrictions.addAll(restrictionMap.values());
		}

		if (propDescMap.size() > 0) {
			List<PropDesc> propDescs = deviceModel.getMeta().getPropDesc();
			propDescs.addAll(propDescMap.values());
		}
	}

	/**
	 * Called first by addResource so later steps can use get(0), getResources() and getMeta()
	 * without null checks.
	 */
	private static void initializeDeviceModel(DeviceModel deviceModel) {
		List<Device> deviceList = deviceModel.getDevice();
		if (deviceList.isEmpty()) {
			deviceList.add(new Device());
			deviceModel.setDevice(deviceList);
		}

		// TODO : only needs one device..?
		Device device = deviceList.get(0);

		Resources resources = device.getResources();
		if (resources == null) {
			resources = new Resources();
			device.setResources(resources);
		}

		Meta meta = deviceModel.getMeta();
		if (meta == null) {
			meta = new Meta();
			deviceModel.setMeta(meta);
		}
	}

	/**
	 * GET sets read and takes the body of the response whose code string is "200"; POST and PUT
	 * set write and take the request body; any other method returns null and leaves rw at zero.
	 */
	private static List<BodyLike> processBody(Method m, propertyRW rw, String modelName) {
		List<BodyLike> bodies = null;

		String method = m.method();
		if ("get".equalsIgnoreCase(method)) {
			rw.setRw(IOcfConstants.PROPERTY_RW_READ);

			List<Response> responses = m.responses();
			if (responses == null || responses.isEmpty())
				throw new InvalidRamlException(modelName + " : responses empty");

			for (Response res : responses) {
				String status = res.code().value(); // TODO : numeric value
				// Compared as text, so a code written in any other form is not matched.
				if ("200".equals(status)) {
					bodies = res.body();
					break;
				}
			}
		} else if ("post".equalsIgnoreCase(method) || "put".equalsIgnoreCase(method)) {
			rw.setRw(IOcfConstants.PROPERTY_RW_WRITE);
			bodies = m.body();
		}
		return bodies;
	}

	/**
	 * For a property already in the map only the access bits are updated, for example read from
	 * GET plus write from PUT gives both bits; type and mandatory keep the values from the first
	 * occurrence.
	 */
	private static void processProperty(Map<String, Property> propMap, List<String> requiredStrs, String key,
			String typeStr, propertyRW propRw, String itemTypeStr) {
		Property prop = propMap.get(key);
		if (prop != null) {
			int rw = prop.getRw();
			// A copy, so the method's own bits stay as they are for its later properties.
			propertyRW merged = new propertyRW(propRw.getRw());
			merged.appendRw(rw);
			prop.withRw(merged.getRw());
		} else {
			prop = new Property();
			prop.withKey(key).withType(getPropertyType(typeStr, itemTypeStr)).withRw(propRw.getRw());
			// Mandatory is decided from the required list of the schema where the property is
			// first met.
			if (requiredStrs.contains(key)) {
				prop.setMandatory(true);
			}
			propMap.put(key, prop);
		}
	}

	/**
	 * Stored only when "description" is a primitive; a later description for the same key replaces
	 * an earlier one.
	 */
	private static void processPropertyDescription(Map<String, PropDesc> propDescMap, String key, String uri,
			JsonObject propObj) {
		JsonPrimitive propDescJson = propObj.getAsJsonPrimitive("description");
		if (propDescJson != null) {
			String descStr = propDescJson.getAsString();
			PropDesc propDesc = new PropDesc();
			propDesc.withResourceUri(uri).withProperty(key).withDesc(descStr);
			propDescMap.put(key, propDesc);
		}
	}

	/**
	 * Support only enum type
	 * 
	 * @param restrictionMap
	 * @param key
	 * @param uri
	 * @param propObj
	 */
	private static void processNullPropertyType(Map<String, Restriction> restrictionMap, String key, String uri,
			JsonObject propObj) {
		// Joins enum values with commas, skipping empty strings but keeping their separators:
		// ["a","","b"] gives "a,,b", while [""] gives an empty buffer and no restriction.
		StringBuffer buf = new StringBuffer();
		JsonArray enumArray = propObj.getAsJsonArray("enum");
		if (enumArray != null) {
			int size = enumArray.size();
			for (int i = 0; i < size; i++) {
				String enumStr = enumArray.get(i).getAsString();
				if (enumStr.length() > 0) {
					buf.append(enumStr);
				}
				if (i < size - 1) {
					buf.append(",");
				}
			}
		}

		if (buf.length() > 0) {
			Restriction restriction = new Restriction();
			restriction.withResourceUri(uri).withProperty(key).withType(IOcfConstants.RESTRICTION_TYPE_ENUM).withValue(buf.toString());
			restrictionMap.put(key, restriction);
		}
	}

	/**
	 * Returns a two-element array of model name and parsed JSON; for a $ref of
	 * "a.json#/definitions/a" the file is ramlFolderPath + "/a.json" and the name is "a".
	 */
	private static Object[] processReferencedSchema(JsonElement allOf, String ramlFolderPath) {
		JsonObject refJsonObj = null;
		String refModelName = null;

		if (allOf.isJsonObject()) {
			JsonObject allOfObj = (JsonObject) allOf;
			JsonPrimitive ref = allOfObj.getAsJsonPrimitive("$ref");
			if (ref != null) {
				String refStr = ref.getAsString();
				refStr = refStr.split("#/")[0];
				// Removes every ".json" in the string, not only a trailing one.
				refModelName = refStr.replace(".json", "");

				final File refJsonFile = new File(ramlFolderPath + "/" + refStr);
				// For a missing file the name is still set but the object stays null, which the
				// caller skips.
				if (refJsonFile.exists()) {
					Reader reader = null;
					try {
						reader = new FileReader(refJsonFile);
						Gson refGson = new Gson();
						refJsonObj = refGson.fromJson(reader, JsonObject.class);
					} catch (FileNotFoundException e) {
						// Only FileNotFoundException is caught; errors Gson raises while parsing
						// propagate.
						logger.error("refJson load failed : " + refStr);
					} finally {
						if (reader != null)
							try {
								reader.close();
							} catch (IOException e) {
								// ignored
							}
					}
				}
			}
		}
		return new Object[] { refModelName, refJsonObj };
	}

	/**
	 * Reads the root "required" array and drops empty names; an absent array gives an empty list.
	 */
	private static List<String> processRequired(JsonObject jsonRootObject) {
		List<String> requiredStrs = new ArrayList<>();
		JsonArray requiredArray = jsonRootObject.getAsJsonArray("required");
		if (requiredArray != null) {
			Iterator<JsonElement> itor = requiredArray.iterator();
			while (itor.hasNext()) {
				String required = itor.next().getAsString();
				if (required.length() > 0) {
					requiredStrs.add(required);
				}
			}
		}
		return requiredStrs;
	}

	/**
	 * Returns the ordinal of PROPERTY_DATA_TYPE, so the number depends on the enum's declaration
	 * order; type names are matched ignoring case.
	 */
	public static int getPropertyType(String typeStr, String itemTypeStr) {
		// Type names not listed, like a plain "object", stay OBJECT.
		PROPERTY_DATA_TYPE type = PROPERTY_DATA_TYPE.OBJECT;
		switch (typeStr.toLowerCase()) {
		case "string":
			type = PROPERTY_DATA_TYPE.STRING;
			break;
		case "integer":
			type = PROPERTY_DATA_TYPE.INTEGER;
			break;
		case "number":
			type = PROPERTY_DATA_TYPE.DOUBLE;
			break;
		case "boolean":
			type = PROPERTY_DATA_TYPE.BOOLEAN;
			break;
		case "object":
			type = PROPERTY_DATA_TYPE.OBJECT;
			break;
		case "array":
			// The result is the array type for the item type, since default only breaks.
			type = getItemType(itemTypeStr);
		default:
			break;
		}
		return type.ordinal();
	}

	/**
	 * Item types not listed, "boolean" included, give OBJECT_ARRAY.
	 */
	private static PROPERTY_DATA_TYPE getItemType(String typeStr) {
		PROPERTY_DATA_TYPE type = PROPERTY_DATA_TYPE.OBJECT_ARRAY;
		switch (typeStr.toLowerCase()) {
		case "string":
			type = PROPERTY_DATA_TYPE.STRING_ARRAY;
			break;
		case "integer":
			type = PROPERTY_DATA_TYPE.INTEGER_ARRAY;
			break;
		case "number":
			type = PROPERTY_DATA_TYPE.DOUBLE_ARRAY;
			break;
		case "object":
			type = PROPERTY_DATA_TYPE.OBJECT_ARRAY;
			break;
		default:
			break;
		}
		return type;
	}

}
