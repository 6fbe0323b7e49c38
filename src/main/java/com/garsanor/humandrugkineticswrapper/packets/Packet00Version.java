/*
 * Carries a three-part version as a fixed 12-byte payload of major, minor and patch, each a
 * big-endian int. Until the version is set or decoded it is -1.-1.-1.
 */
package com.garsanor.humandrugkineticswrapper.packets;

import com.garsanor.humandrugkineticswrapper.Version;

import java.util.Arrays;

public class Packet00Version extends Packet {

	private Version version = new Version(-1, -1, -1);

	public Packet00Version() {
		super(Packets.VERSION);
	}

	public Version getVersion() {
		return (this.version);
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	@Override
	protected byte[] parse() {
		final byte[] major = Packet.toByteArray(this.version.getMajor());
		final byte[] minor = Packet.toByteArray(this.version.getMinor());
		final byte[] patch = Packet.toByteArray(this.version.getPatch());

		// Example: version 1.2.3 encodes as {0,0,0,1, 0,0,0,2, 0,0,0,3}.
		final byte[] buffer = new byte[12];

		System.arraycopy(major, 0, buffer, 0, 4);
		System.arraycopy(minor, 0, buffer, 4, 4);
		System.arraycopy(patch, 0, buffer, 8, 4);

		return (buffer);
	}

	/**
	 * Reads bytes 0 to 11 as three ints, so any bytes after the twelfth are ignored.
	 */
	@Override
	protected void parse(byte[] data) {
		final int major = Packet.fromByteArray(Arrays.copyOfRange(data, 0, 4));
		final int minor = Packet.fromByteArray(Arrays.copyOfRange(data, 4, 8));
		final int patch = Packet.fromByteArray(Arrays.copyOfRange(data, 8, 12));

		this.version = new Version(major, minor, patch);

	}

	@Override
	protected int getSize() {
		return (12);
	}

}
