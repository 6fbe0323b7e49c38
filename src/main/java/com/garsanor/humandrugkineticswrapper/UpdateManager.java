package com.garsanor.humandrugkineticswrapper;

import com.garsanor.humandrugkineticswrapper.packets.Packet;
import com.garsanor.humandrugkineticswrapper.packets.Packet00Version;
import com.garsanor.humandrugkineticswrapper.packets.Packet01Download;
import com.garsanor.humandrugkineticswrapper.packets.Packet03Disconnect;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class UpdateManager extends Thread {

    private static Version currVersion = new Version(-1, -1, -1);
    private static File versionFile;
	/* Any negative number will be interpreted as an error code! */
    private static int status = -2;

    @Override
    public void run() {
		versionFile = new File(Main.getMainFolder(), "VERSION");
		currVersion = Main.getLatestVersion();

		// Start with opening a socket to the server, trying a local server first
        Socket socket = null;
        try {
            try {
                socket = new Socket("127.0.0.1", 8999);
            } catch (ConnectException e) {
            }

            if (socket == null || !socket.isConnected())
                socket = new Socket("update-server.example", 8999);

			// Reading from the server times out after five seconds
			socket.setSoTimeout(5000);
        } catch (IOException e) {
			System.err.println("Something went wrong whilst opening the socket!");
            e.printStackTrace();
			status = -1;
			showDialog("Failed to connect to server!", "Failed to connect to server!", "Failed to establish a connection to the server, please ensure you have a working internet connection or try contacting the system administrator (port 8999). Retrieving updates will not be available!", JOptionPane.WARNING_MESSAGE);

			// No connection to the server, so no updates can be retrieved
            return;
        }

        // We're connected, so set the standard status
        status = 0;

		// Try to retrieve packets from the server!
        try {
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

            // Send a Packet00Version to the server
            Packet00Version versionPacket = new Packet00Version();
            dos.write(versionPacket.getPacketSize());
            dos.write(versionPacket.parsePacket());

            boolean running = true; // Keep checking arriving packets until we're done
            while(running) {
                // Parse the arriving packet
                Packet p = this.readPacketFromStream(dis);

                switch (p.getPacketType()) {
                    case VERSION: {
                        // Check if our version is older than the one the server currently has!
                        Version serverVersion = ((Packet00Version) p).getVersion();
                        System.out.println("Server is using version " + serverVersion + "!");
						if (serverVersion.isNewerThan(currVersion)) {
							System.out.println("We are using version " + currVersion + " so let's update!");
							Packet01Download downloadPacket = new Packet01Download();
							dos.write(downloadPacket.getPacketSize());
							dos.write(downloadPacket.parsePacket());
						} else
							running = false;
						break;
					}
					case DOWNLOAD: {
						Packet01Download downloadPacket = (Packet01Download) p;
						updateVersion(downloadPacket.getVersion(), downloadPacket.getData());

						running = false; // We're done updating now
						break;
					}
					case DISCONNECT: {
						running = false;
						System.out.println("The connection with the server was closed: " + ((Packet03Disconnect) p).getCause());
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return;
					}
					default: {
						System.err.println("Received an invalid packet from server! Closing connection!");
						running = false;
					}
				}
			}

			// Disconnect from the server
			Packet03Disconnect disconnectPacket = new Packet03Disconnect();
			disconnectPacket.setCause(Packet03Disconnect.Cause.CLIENT_DISCONNECT);
			dos.write(disconnectPacket.getPacketSize());
			dos.write(disconnectPacket.parsePacket());

			System.out.println("Closing the connection");
        } catch (IOException e) {
            System.err.println("Something went wrong whilst communicating with the server!");
            e.printStackTrace();
			if (downloadFrame != null)
				disposeDownloadDialog();
        }

		// Try to close the socket
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the version of the .jar file which is internally saved.
     * @param v  The Version number of the new .jar file
     * @param data  The binary data which will be stored
     */
    private void updateVersion(Version v, byte[] data) {
        // Find the new file name
        File file = new File(Main.getMainFolder(), Main.getFileName().replace("*", "_" + v));

		// The file which keeps track of the installed version
		File versionFile = new File(Main.getMainFolder(), "VERSION");

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Place all the data into the jar file
            fos.write(data);
            fos.flush();

            System.out.println("Successfully updated the current version (" + v + ")!");

			Version oldVersion = v;

			// Save the current version to the file
			try {
				BufferedReader br = new BufferedReader(new FileReader(versionFile));
				oldVersion = Version.fromString(br.readLine());
				br.close();

				// Let's assume the new Version can be written to the output
				FileWriter fw = new FileWriter(versionFile, false);
				PrintWriter pw = new PrintWriter(fw, false);
				pw.println(v.toString());
				pw.flush();
				pw.close();
			} catch (IOException e) {
				// If reading the version number from the file failed, let's just assume the version file is corrupted, so let's fix that here
				FileWriter fw = new FileWriter(versionFile, false);
				PrintWriter pw = new PrintWriter(fw, false);
				pw.println(oldVersion.toString());
				pw.flush();
				pw.close();
			}
        } catch (IOException e) {
            System.err.println("An error occurred whilst adding new version '" + v + "' to file '" + file.getName() + "'!");

            if (file.exists() && !file.delete())
                file.deleteOnExit();
            return;
        }

		// Let the user know we have a newer version available!
		if (Main.hasStartedApplication())
			showDialog("Would you like to update?", "Newer version available!", "A new version has been downloaded and installed (" + v + "), it will be used next time you start the application!", JOptionPane.INFORMATION_MESSAGE);
		else {
			// If the application hasn't started yet, start it now!
			try {
				Main.updateLatest();
				Main.runApplication();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	/**
	 * Show a message dialog on a separate thread, on top of all other windows.
	 * @param frameTitle  The title of the invisible parent frame
	 * @param msgTitle  The title of the dialog
	 * @param msg  The message shown in the dialog
	 * @param msgType  The JOptionPane message type
	 * @throws HeadlessException  Thrown when no display is available
	 */
	private static void showDialog(String frameTitle, String msgTitle, String msg, int msgType) throws HeadlessException {
		new Thread(() -> {
			JFrame frame = new JFrame(frameTitle);
			frame.setUndecorated(true);
			frame.setVisible( true );
			frame.setLocationRelativeTo( null );
			frame.setAlwaysOnTop(true);

			JOptionPane.showMessageDialog(frame, msg, msgTitle, msgType);
			frame.dispose();
		}).start();
	}

    /**
     * Read a packet from the InputStream and return the found Packet! This includes downloading packets!
     * @param dis  The DataInputStream we're reading the packet from
     * @return  The packet which was found within this DataInputStream
     * @throws IOException  Thrown if there's a problem reading from the stream or with the stream itself
     */
    private Packet readPacketFromStream(DataInputStream dis) throws IOException {
        // Only the packet size will be sent as the first four bytes of any packet
        byte[] buffer = new byte[4];
        dis.readFully(buffer);
        int packetSize = Packet.getPacketSize(buffer);

        // Create the byte array for the entire packet
        byte[] packetBuffer = new byte[packetSize];

        // Fill it with the packet, starting at the beginning of the packet data
        dis.readFully(packetBuffer, 0, 4);

        // Check the packet type, if it's a download packet, we have some special cases
        Packet.Packets packetType = Packet.Packets.fromByteArray(packetBuffer);

        if (packetType == Packet.Packets.DOWNLOAD && !Main.hasStartedApplication()) {
			// Initialize the dialog to show the progress of the download
			initDownloadDialog(packetSize);
            // Download the file in parts so we can keep track of the progress of the download
            int stepSize = (int) Math.ceil((packetSize - 4) / 100f);
            int index = 4;

            while (index + stepSize < packetSize) {
                dis.readFully(packetBuffer, index, stepSize);
                index += stepSize;

				// Update the dialog to show the new progress!
				updateDownloadDialog(index, packetSize);
            }

            // Read the last bit of the download
            int remainingBytes = packetSize - index;
            dis.readFully(packetBuffer, index, remainingBytes);

			// Dispose of the dialog when the download is complete
			disposeDownloadDialog();
        } else
            // Just read the data from the stream
            dis.readFully(packetBuffer, 4, packetSize - 4);

        return Packet.parsePacket(packetBuffer);
    }

    private JProgressBar downloadProgressBar = null;
    private JLabel downloadProgressLabel = null;
    private JFrame downloadFrame = null;

    /**
     * Initialize a dialog for showing the download progress of the jar file!
	 * @param totalSize  The total size of the download
     */
    private void initDownloadDialog(int totalSize) {
		downloadFrame = new JFrame("Downloading...");
		downloadFrame.setUndecorated(true);
		downloadFrame.setVisible( true );
		downloadFrame.setLocationRelativeTo( null );
		downloadFrame.setAlwaysOnTop(true);

		JDialog dlg = new JDialog(downloadFrame,  "Downloading...", true);

		downloadProgressBar = new JProgressBar(0, 100);
		dlg.add(BorderLayout.CENTER, downloadProgressBar);

		downloadProgressLabel = new JLabel("Downloading 0%... (0B / " + formatByteCount(totalSize, true) + ")");
		dlg.add(BorderLayout.NORTH, downloadProgressLabel);

		dlg.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		dlg.setSize(300, 75);
		dlg.setLocationRelativeTo(downloadFrame);

		new Thread(() -> dlg.setVisible(true)).start();
    }

    /**
     * Update the progress of the dialog to show the download progress!
     * @param downloadedSize  The size in bytes of the current downloaded data
     * @param totalSize  The total size of the download
     */
    private void updateDownloadDialog(int downloadedSize, int totalSize) {
		int progress = (int) (downloadedSize * 100L / totalSize);

		// Update the label to show how much has been downloaded in both bytes and percentage!
		downloadProgressLabel.setText("Downloading " + progress + "%... (" + formatByteCount(downloadedSize, true) + "/" + formatByteCount(totalSize, true) + ")");
		downloadProgressBar.setValue(progress);
    }

	/**
	 * Disposes of the dialog frames.
	 */
	private void disposeDownloadDialog() {
		downloadFrame.dispose();
    }

    /**
     * A method which will try and present only the relevant data from a file size.
     * @param byteCount  The amount of bytes within the file
     * @param si  Should this size be presented with SI units? False indicates binary units!
     * @return  String which presents a byte size in either KB or KiB (Based on SI).
     */
    private String formatByteCount(int byteCount, boolean si) {
        int unit = si ? 1000 : 1024;
        if (byteCount < unit) return byteCount + " B";
        int exp = (int) (Math.log(byteCount) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", byteCount / Math.pow(unit, exp), pre);
    }

	/**
	 * Overwrite the version file that we're currently using
	 * @param version  The Version that will be written into the VERSION file
	 * @throws IOException  Thrown when writing to the file is impossible!
	 */
	private void updateVersionFile(Version version) throws IOException {
		FileWriter fw = new FileWriter(versionFile, false);
		PrintWriter pw = new PrintWriter(fw, false);
		pw.println(version == null ? "" : version);
		pw.flush();
		pw.close();
		fw.close();
	}


}
