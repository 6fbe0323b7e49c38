/*
 * Checks the binary form of each packet type. parsePacket on a packet gives its bytes, starting
 * with a four-byte big-endian type id, and the static Packet.parsePacket turns such bytes back
 * into the matching packet class.
 */
package com.garsanor.humandrugkineticswrapper.packets;

import static org.junit.jupiter.api.Assertions.*;

import com.garsanor.humandrugkineticswrapper.Version;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PacketTest {

    // Encode as UpdateManager sends it, check the size in front, and decode the packet again
    private static Packet roundTrip(Packet p) {
        byte[] data = p.parsePacket();
        // The size header from getPacketSize must decode to exactly the body length. Otherwise a
        // reader using readFully would stall or misread the next frame.
        assertEquals(data.length, Packet.getPacketSize(p.getPacketSize()));
        return Packet.parsePacket(data);
    }

    @Test
    void versionPacket() {
        Packet00Version p = new Packet00Version();
        p.setVersion(new Version(1, 2, 3));
        // Id 0, then major, minor and patch as four-byte ints, so 1.2.3 gives 0,0,0,1 then 0,0,0,2
        // then 0,0,0,3.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3}, p.parsePacket());
        assertEquals("1.2.3", ((Packet00Version) roundTrip(p)).getVersion().toString());
    }

    @Test
    void downloadAndUploadPackets() {
        Packet01Download download = new Packet01Download();
        download.setData(new byte[] {5, 6, 7});
        download.setVersion(new Version(1, 1, 0));
        Packet01Download d = (Packet01Download) roundTrip(download);
        assertArrayEquals(new byte[] {5, 6, 7}, d.getData());
        assertEquals("1.1.0", d.getVersion().toString());

        Packet02Upload upload = new Packet02Upload();
        upload.setVersion(new Version(0, 0, 1));
        Packet02Upload u = (Packet02Upload) roundTrip(upload);
        // An upload with no data set still round-trips, and comes back with an empty array rather
        // than null.
        assertEquals(0, u.getData().length);
        assertEquals("0.0.1", u.getVersion().toString());
    }

    @Test
    void disconnectPacket() {
        Packet03Disconnect p = new Packet03Disconnect();
        p.setCause(Packet03Disconnect.Cause.TIMEOUT);
        // Id 3, then TIMEOUT encoded as 2.
        assertArrayEquals(new byte[] {0, 0, 0, 3, 0, 0, 0, 2}, p.parsePacket());
        assertEquals(Packet03Disconnect.Cause.TIMEOUT, ((Packet03Disconnect) roundTrip(p)).getCause());
        p.setCause(Packet03Disconnect.Cause.UNKNOWN);
        assertEquals(Packet03Disconnect.Cause.UNKNOWN, ((Packet03Disconnect) roundTrip(p)).getCause());
    }

    @Test
    void unknownIdGivesInvalidPacket() {
        // Id 9 matches no packet type. The remaining bytes are kept and written back after the id,
        // at indexes 4 and 5.
        Packet p = Packet.parsePacket(new byte[] {0, 0, 0, 9, 1, 2});
        assertEquals(Packet.Packets.INVALID, p.getPacketType());
        assertArrayEquals(new byte[] {1, 2}, Arrays.copyOfRange(p.parsePacket(), 4, 6));
    }
}
