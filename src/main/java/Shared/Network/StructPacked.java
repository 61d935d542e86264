/*
 * Base struct that fixes little-endian byte order and packed member layout without alignment
 * padding.
 */
package Shared.Network;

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
