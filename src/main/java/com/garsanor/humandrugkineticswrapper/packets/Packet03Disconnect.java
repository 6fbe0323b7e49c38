/*
 * Signals the end of a connection, with the reason encoded as a single 4-byte big-endian cause id.
 * A freshly constructed packet reports UNKNOWN until a cause is set or decoded.
 */
package com.garsanor.humandrugkineticswrapper.packets;

import java.util.Arrays;

public class Packet03Disconnect extends Packet {
	
	public static enum Cause {

		CLIENT_DISCONNECT(0),
		SERVER_STOPPING(1),
		TIMEOUT(2),
		CONNECTION_LOST(3),
		
		UNKNOWN(-1);
		
		private final int id;
		
		private Cause(int id) {
			this.id = id;
		}
		
		public int getID() {
			return (this.id);
		}
		
		/**
		 * Only the first four bytes are read. Ids with no matching cause map to UNKNOWN, as -1
		 * does.
		 */
		public static Cause fromByteArray(byte[] array) {
			final int id = Packet.fromByteArray(Arrays.copyOfRange(array, 0, 4));
			for (Cause c : Cause.values()) {
				if (id == c.getID()) {
					return (c);
				}
			}
			return (Cause.UNKNOWN);
		}
		
	}
	
	private Cause cause = Cause.UNKNOWN;

	public Packet03Disconnect() {
		super(Packets.DISCONNECT);
	}

	@Override
	protected byte[] parse() {
		return (Packet.toByteArray(this.cause.getID()));
	}

	@Override
	protected void parse(byte[] data) {
		this.cause = Cause.fromByteArray(data);
	}

	@Override
	protected int getSize() {
		return (4);
	}
	
	public Cause getCause() {
		return (this.cause);
	}
	
	public void setCause(Cause cause) {
		this.cause = cause;
	}

}
