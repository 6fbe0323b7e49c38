/*
 * Carries an arbitrary byte array together with a version. The version is written after the data,
 * so its 12 bytes always end the payload. Decoding therefore takes everything except the last 12
 * bytes as data, and the payload size is the data length plus 12.
 */
package com.garsanor.humandrugkineticswrapper.packets;

import com.garsanor.humandrugkineticswrapper.Version;

import java.util.Arrays;

public class Packet01Download extends Packet {

	private byte[] data = new byte[] {};
	private Version version = new Version(-1, -1, -1);

	public Packet01Download() {
		super(Packets.DOWNLOAD);
	}

	public byte[] getData() {
		return (this.data);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Version getVersion() {
		return (this.version);
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	// Payload layout: raw data followed by the 12-byte version (major, minor, patch).
	@Override
	protected byte[] parse() {
		final byte[] major = Packet.toByteArray(this.version.getMajor());
		final byte[] minor = Packet.toByteArray(this.version.getMinor());
		final byte[] patch = Packet.toByteArray(this.version.getPatch());

		// Example: 5 data bytes give a 17-byte buffer, with major at offset 5, minor at 9 and
		// patch at 13.
		final byte[] buffer = new byte[this.data.length + 12];

		System.arraycopy(this.data, 0, buffer, 0, this.data.length);
		System.arraycopy(major, 0, buffer, this.data.length, 4);
		System.arraycopy(minor, 0, buffer, this.data.length + 4, 4);
		System.arraycopy(patch, 0, buffer, this.data.length + 8, 4);
		return (buffer);
	}

	@Override
	protected void parse(byte[] data) {
		// The payload must have at least 12 bytes, or the negative end index makes copyOfRange
		// throw. Everything before the final 12 bytes becomes the data, which may be empty.
		this.data = Arrays.copyOfRange(data, 0, data.length - 12);
		final int major = Packet
				.fromByteArray(Arrays.copyOfRange(data, this.data.length, this.data.length + 4));
		final int minor = Packet.fromByteArray(
				Arrays.copyOfRange(data, this.data.length + 4, this.data.length + 8));
		final int patch = Packet.fromByteArray(
				Arrays.copyOfRange(data, this.data.length + 8, this.data.length + 12));

		this.version = new Version(major, minor, patch);

	}

	@Override
	protected int getSize() {
		return (12 + this.data.length);
	}

}
