/*
 * Runs the launcher end to end with nothing installed while the update server started by
 * TestHarness offers 1.1.0. The test checks that Main.main downloads that jar byte for byte,
 * writes 1.1.0 to VERSION, launches the downloaded jar, and leaves no window showing.
 */
package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class InstallTest {

    @Test
    void firstInstallDownloadsRecordsAndLaunchesTheApp() throws Exception {
        File folder = TestHarness.mainFolder();
        Process server = TestHarness.startServer("1.1.0", new StringBuffer());
        try {
            Main.main(new String[0]);

            assertTrue(TestHarness.appLoadedFrom().endsWith("HumanDrugKinetics_1.1.0.jar"));
            // Compares the whole downloaded file with the jar the server was given, so a shortened
            // or padded download fails here.
            assertArrayEquals(Files.readAllBytes(new File("target/HumanDrugKinetics_1.1.0.jar").toPath()), Files.readAllBytes(new File(folder, "HumanDrugKinetics_1.1.0.jar").toPath()));
            assertEquals("1.1.0", Files.readString(new File(folder, "VERSION").toPath()).trim());
            // The progress dialog was shown and is gone
            assertTrue(Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof java.awt.Dialog && "Downloading...".equals(((java.awt.Dialog) w).getTitle())));
            // This runs after appLoadedFrom has waited for the app, so the download dialog must
            // have closed by then.
            assertTrue(Arrays.stream(java.awt.Window.getWindows()).noneMatch(java.awt.Window::isShowing));
            TestHarness.closeApp();
        } finally {
            // Destroyed in finally so that port 8999 is free again even when an assertion fails.
            TestHarness.stopServer(server);
        }
    }
}
