/*
 * Base for the network structs: Javolution lays out members little-endian and packed, with no
 * alignment padding.
 */
package org.jaldafen.utility;

import java.nio.ByteOrder;

import javolution.io.Struct;

public class StructPacked extends Struct {

	@Override
	public ByteOrder byteOrder() {
		return ByteOrder.LITTLE_ENDIAN;
	}

	@Override
	public boolean isPacked() {
		return true;
	}

}
