/*
 * Defines the framing that all packet types share. Each subclass encodes and decodes only its own
 * payload, and this base adds or strips the 4-byte id in front of it. Decoding goes through
 * parsePacket(byte[]): it looks up the type by id, creates a fresh instance by reflection and
 * passes it the remaining bytes. Encoding runs the other way through parsePacket().
 */
package com.garsanor.humandrugkineticswrapper.packets;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class Packet {
	
	private final Packets packetType;

	/**
	 * Maps wire ids to packet classes; getNew only works if each class has an accessible
	 * no-argument constructor.
	 */
	public static enum Packets {
		
		VERSION(0, Packet00Version.class),
		DOWNLOAD(1, Packet01Download.class),
		UPLOAD(2, Packet02Upload.class),
		DISCONNECT(3, Packet03Disconnect.class),
		INVALID(-1, InvalidPacket.class);
		
		private final int id;
		private final Class<? extends Packet> packetClass;
		
		private Packets(int id, Class<? extends Packet> packetClass) {
			this.id = id;
			this.packetClass = packetClass;
		}
		
		public Packet getNew() {
			try {
				return this.packetClass.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Invalid packet: " + this.id + ", " + this.packetClass.getSimpleName());
			}
		}
		
		public int getID() {
			return this.id;
		}
		
		/**
		 * Reads the first four bytes as a big-endian int. An id that matches no entry yields
		 * INVALID, so unknown packets still decode instead of failing.
		 */
		public static Packets fromByteArray(byte[] buffer) {
			int id = Packet.fromByteArray(Arrays.copyOfRange(buffer, 0, 4));
			for (Packets packet : Packets.values()) {
				if (packet.getID() == id) {
					return packet;
				}
			}
			return Packets.INVALID;
		}
		
	}

	public Packet(Packets packetType) {
		this.packetType = packetType;
	}

	// Wire format: 4-byte big-endian packet id followed by the packet payload.
	public static Packet parsePacket(byte[] data) {
		Packet p = Packets.fromByteArray(data).getNew();
		p.parse(Arrays.copyOfRange(data, 4, data.length));
		return (p);
	}

	/**
	 * Example: a disconnect packet with cause TIMEOUT has payload {0,0,0,2}, so it encodes as
	 * {0,0,0,3,0,0,0,2}.
	 */
	public byte[] parsePacket() {
		byte[] dataBuffer = this.parse();
		byte[] bufferArray = new byte[4 + dataBuffer.length];
		System.arraycopy(Packet.toByteArray(this.getPacketType().getID()), 0, bufferArray, 0, 4);
		System.arraycopy(dataBuffer, 0, bufferArray, 4, dataBuffer.length);
		return (bufferArray);
	}

	protected abstract byte[] parse();

	protected abstract void parse(byte[] data);

	public Packets getPacketType() {
		return this.packetType;
	}

	public static final int getPacketSize(byte[] data) {
		return Packet.fromByteArray(data);
	}

	protected abstract int getSize();

	/**
	 * Counts the 4-byte id plus the payload and returns that total as four big-endian bytes; the
	 * static overload reads such a value back.
	 */
	public byte[] getPacketSize() {
		return Packet.toByteArray(4 + this.getSize());
	}

	protected final static byte[] toByteArray(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	protected final static int fromByteArray(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getInt();
	}

}
