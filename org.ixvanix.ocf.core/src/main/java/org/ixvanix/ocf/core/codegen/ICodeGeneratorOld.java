/*
 * Marker subtype that adds no methods to the generator contract.
 */
package org.ixvanix.ocf.core.codegen;

public interface ICodeGeneratorOld extends ICodeGenerator {

}
