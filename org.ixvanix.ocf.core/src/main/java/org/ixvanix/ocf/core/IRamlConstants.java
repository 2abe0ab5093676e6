/*
 * String constants for RAML property types, JSON Schema keywords and HTTP method names. They must
 * match the literal keywords of those formats.
 */
package org.ixvanix.ocf.core;

/**
 * RAML constants
 */
@SuppressWarnings("javadoc")
public interface IRamlConstants {

    String RAML_PROPERTY_TYPE_OBJECT = "object";
    String RAML_PROPERTY_TYPE_STRING = "string";
    String RAML_PROPERTY_TYPE_NUMBER = "number";
    String RAML_PROPERTY_TYPE_INTEGER = "integer";
    String RAML_PROPERTY_TYPE_BOOLEAN = "boolean";
    String RAML_PROPERTY_TYPE_ARRAY = "array";
    String JSON_SCHEMA_DESCRIPTION = "description";
    String JSON_SCHEMA_TYPE = "type";
    String JSON_SCHEMA_ITEMS = "items";
    String JSON_SCHEMA_PROPERTIES = "properties";
    String JSON_SCHEMA_DEFINITIONS = "definitions";
    String JSON_SCHEMA_REQUIRED = "required";
    String JSON_SCHEMA_ENUM = "enum";
    String JSON_SCHEMA_$REF = "$ref";
    /**
     * Prefix of a local $ref such as "#/definitions/Foo"; stripping it leaves the path inside the
     * same document.
     */
    String JSON_SCHEMA_REF_SEPARATOR = "#/";

    String METHOD_NAME_POST = "post";
    String METHOD_NAME_GET = "get";
    String METHOD_NAME_PUT = "put";
    String METHOD_NAME_DELETE = "delete";
}
