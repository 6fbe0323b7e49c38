/*
 * Carries a byte array plus a version, using the same layout as the download packet: data first,
 * then the 12-byte version. Because the version has a fixed length at the end, decoding needs no
 * length prefix for the data. The reported size is therefore the data length plus 12.
 */
package com.garsanor.humandrugkineticswrapper.packets;

import com.garsanor.humandrugkineticswrapper.Version;

import java.util.Arrays;

public class Packet02Upload extends Packet {

	private byte[] data = new byte[] {};
	private Version version = new Version(-1, -1, -1);

	public Packet02Upload() {
		super(Packets.UPLOAD);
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

		// Example: empty data gives a 12-byte buffer that holds only the version.
		final byte[] buffer = new byte[this.data.length + 12];

		System.arraycopy(this.data, 0, buffer, 0, this.data.length);
		System.arraycopy(major, 0, buffer, this.data.length, 4);
		System.arraycopy(minor, 0, buffer, this.data.length + 4, 4);
		System.arraycopy(patch, 0, buffer, this.data.length + 8, 4);

		return (buffer);
	}

	@Override
	protected void parse(byte[] data) {
		// Offsets below come from the new data length, so the version is read from the last 12
		// bytes. A payload shorter than 12 bytes makes copyOfRange throw.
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
		return (this.data.length + 12);
	}

}
