/*
 * Declares an empty interface with no constants or methods.
 */
package org.jaldafen.utility;

public interface NetDefine {

}
