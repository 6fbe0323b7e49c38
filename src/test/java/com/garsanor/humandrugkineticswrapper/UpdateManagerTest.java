/*
 * Drives UpdateManager, the thread Main starts, with only 1.0.0 installed. The other end is either
 * the update server process or a one-shot socket server inside the test. Each test calls update(),
 * which starts the thread and requires it to finish within twenty seconds without throwing. The
 * test then checks what crossed the wire: an up-to-date client disconnects, a server disconnect
 * ends the session with no reply, an unexpected packet is answered with CLIENT_DISCONNECT, and a
 * stalled download leaves no progress dialog up.
 */
package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import com.garsanor.humandrugkineticswrapper.packets.Packet;
import com.garsanor.humandrugkineticswrapper.packets.Packet01Download;
import com.garsanor.humandrugkineticswrapper.packets.Packet02Upload;
import com.garsanor.humandrugkineticswrapper.packets.Packet03Disconnect;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The update thread with 1.0.0 installed, started as Main starts it, where no app is launched. */
class UpdateManagerTest {

    /**
     * Set once for the whole class; upToDateDownloadsNothingAndDisconnects expects it to still
     * hold only the 1.0.0 jar.
     */
    private static File folder;

    @BeforeAll
    static void install() throws Exception {
        folder = TestHarness.mainFolder("1.0.0");
    }

    // Starts the update thread as Main does and waits for it, failing on anything it throws
    private static void update() throws Exception {
        // Called first, as Main does before it starts the thread.
        Main.updateLatest();
        UpdateManager updateManager = new UpdateManager();
        Throwable[] thrown = new Throwable[1];
        // The handler runs on the update thread and records anything it throws, which would
        // otherwise go unnoticed. The one-element array lets the lambda write the result back.
        updateManager.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        updateManager.start();
        // join only gives up after twenty seconds and does not fail on its own, so the isAlive
        // check below turns a hang into a failure.
        updateManager.join(20000);
        assertFalse(updateManager.isAlive());
        assertNull(thrown[0]);
    }

    /**
     * Reads one frame as the client sends it: a four-byte size header, then exactly that many
     * bytes. readFully throws EOFException if the stream ends before the frame is complete.
     */
    private static Packet read(DataInputStream dis) throws Exception {
        byte[] size = new byte[4];
        dis.readFully(size);
        byte[] packet = new byte[Packet.getPacketSize(size)];
        dis.readFully(packet);
        return Packet.parsePacket(packet);
    }

    // Answers the client's version packet with the given packet and gives what the client sends back, null for nothing
    private static Packet serveOnce(Packet answer) throws Exception {
        // The client connects on port 8999. try-with-resources closes the listener even when
        // update() fails, so the next test can bind the port again.
        try (ServerSocket server = new ServerSocket(8999)) {
            // The server side runs on another thread because update() blocks this one until the
            // client is done.
            CompletableFuture<Packet> reply = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = server.accept()) {
                    DataInputStream dis = new DataInputStream(socket.getInputStream());
                    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                    assertEquals(Packet.Packets.VERSION, read(dis).getPacketType());
                    // Writes the header first and then the body, the same framing that read()
                    // expects.
                    dos.write(answer.getPacketSize());
                    dos.write(answer.parsePacket());
                    try {
                        return read(dis);
                    } catch (EOFException e) {
                        return null;
                    }
                } catch (Exception e) {
                    // Wrapped in an unchecked exception because the supplier cannot throw checked
                    // ones; reply.get then rethrows it inside an ExecutionException.
                    throw new CompletionException(e);
                }
            });
            update();
            // The ten-second limit bounds how long a lost reply can hang the test.
            return reply.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void upToDateDownloadsNothingAndDisconnects() throws Exception {
        StringBuffer output = new StringBuffer();
        Process server = TestHarness.startServer("1.0.0", output);
        try {
            update();
            // The server prints the cause it receives, so this line proves that the client sent
            // CLIENT_DISCONNECT after seeing the same version.
            TestHarness.waitFor(() -> output.toString().contains("Client disconnected: CLIENT_DISCONNECT"));
            // Only the installed jar is present, so nothing was downloaded and no VERSION file was
            // written.
            assertArrayEquals(new String[] {"HumanDrugKinetics_1.0.0.jar"}, folder.list());
        } finally {
            TestHarness.stopServer(server);
        }
    }

    @Test
    void serverDisconnectEndsTheConnection() throws Exception {
        Packet03Disconnect disconnect = new Packet03Disconnect();
        disconnect.setCause(Packet03Disconnect.Cause.SERVER_STOPPING);
        // null means the client closed the socket after SERVER_STOPPING without sending anything
        // back.
        assertNull(serveOnce(disconnect));
    }

    @Test
    void unexpectedPacketIsAnsweredWithDisconnect() throws Exception {
        Packet02Upload upload = new Packet02Upload();
        upload.setData(new byte[] {1});
        upload.setVersion(new Version(2, 0, 0));
        Packet p = serveOnce(upload);
        // The cast also fails the test if the reply is some packet other than a disconnect.
        assertEquals(Packet03Disconnect.Cause.CLIENT_DISCONNECT, ((Packet03Disconnect) p).getCause());
    }

    @Test
    void stalledDownloadClosesTheConnectionAndTheProgressDialog() throws Exception {
        // The header promises more than is sent, so the client's read times out
        assertNull(serveOnce(new Packet01Download() {
            @Override
            protected int getSize() {
                return 100000;
            }
        }));
        // Frame.getFrames lists every frame, so this looks for any progress dialog that is still
        // showing.
        assertTrue(Arrays.stream(Frame.getFrames()).noneMatch(f -> f.isShowing() && f.getTitle().equals("Downloading...")));
    }
}
