/*
 * Stub update server: a small stand-in for the HumanDrugKinetics update server, which cannot be had
 * here. It serves one jar as one version on port 8999, with the launcher's own packets, to one
 * client after another until it is stopped, and prints what it receives and sends.
 * Start it after the build: java -cp target/classes stubs/UpdateServer.java JAR VERSION
 */
import com.garsanor.humandrugkineticswrapper.Version;
import com.garsanor.humandrugkineticswrapper.packets.Packet;
import com.garsanor.humandrugkineticswrapper.packets.Packet00Version;
import com.garsanor.humandrugkineticswrapper.packets.Packet01Download;
import com.garsanor.humandrugkineticswrapper.packets.Packet03Disconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        byte[] jar = Files.readAllBytes(Paths.get(args[0]));
        Version version = Version.fromString(args[1]);
        try (ServerSocket server = new ServerSocket(8999)) {
            System.out.println("Serving " + args[0] + " as version " + version + " on port 8999");
            while (true) {
                try (Socket socket = server.accept()) {
                    System.out.println("Client connected from " + socket.getRemoteSocketAddress());
                    serve(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()), jar, version);
                } catch (IOException e) {
                    System.out.println("Connection ended: " + e);
                }
            }
        }
    }

    private static void serve(DataInputStream dis, DataOutputStream dos, byte[] jar, Version version) throws IOException {
        while (true) {
            // Every packet comes as its size in four bytes, then the packet itself
            byte[] size = new byte[4];
            dis.readFully(size);
            byte[] buffer = new byte[Packet.getPacketSize(size)];
            dis.readFully(buffer);
            Packet p = Packet.parsePacket(buffer);
            System.out.println("Received " + p.getPacketType());

            Packet answer;
            switch (p.getPacketType()) {
                case VERSION: {
                    Packet00Version versionPacket = new Packet00Version();
                    versionPacket.setVersion(version);
                    answer = versionPacket;
                    break;
                }
                case DOWNLOAD: {
                    Packet01Download downloadPacket = new Packet01Download();
                    downloadPacket.setData(jar);
                    downloadPacket.setVersion(version);
                    answer = downloadPacket;
                    break;
                }
                case DISCONNECT: {
                    System.out.println("Client disconnected: " + ((Packet03Disconnect) p).getCause());
                    return;
                }
                default:
                    continue;
            }
            dos.write(answer.getPacketSize());
            dos.write(answer.parsePacket());
            System.out.println("Sent " + answer.getPacketType() + " of version " + version);
        }
    }
}
