/*
 * Holds the payload of a packet whose id matched no known type, keeping its bytes unchanged so
 * they re-encode.
 */
package com.garsanor.humandrugkineticswrapper.packets;

public class InvalidPacket extends Packet {
	
	private byte[] data;

	public InvalidPacket() {
		super(Packets.INVALID);
	}

	@Override
	protected void parse(byte[] data) {
		this.data = data;
	}

	@Override
	protected int getSize() {
		return (this.data.length);
	}

	@Override
	protected byte[] parse() {
		return (this.data);
	}

}
