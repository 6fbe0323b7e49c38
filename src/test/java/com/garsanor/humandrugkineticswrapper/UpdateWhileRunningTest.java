/*
 * Starts the launcher with 1.0.0 installed and recorded in VERSION while the server offers 1.1.0.
 * The test checks that the running 1.0.0 app is kept, that the 1.1.0 jar and VERSION are written
 * for the next start, and that a notice about the newer version is shown.
 */
package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class UpdateWhileRunningTest {

    @Test
    void runningAppIsKeptAndTheNewVersionInstalledForNextTime() throws Exception {
        File folder = TestHarness.mainFolder("1.0.0");
        Files.writeString(new File(folder, "VERSION").toPath(), "1.0.0\n");
        Process server = TestHarness.startServer("1.1.0", new StringBuffer());
        try {
            Thread launcher = TestHarness.launch();

            assertTrue(TestHarness.appLoadedFrom().endsWith("HumanDrugKinetics_1.0.0.jar"));
            TestHarness.swingWindow("Newer version available!");
            assertTrue(new File(folder, "HumanDrugKinetics_1.1.0.jar").exists());
            assertEquals("1.1.0", Files.readString(new File(folder, "VERSION").toPath()).trim());

            // The Close button ends the app, and with it the launch
            TestHarness.closeApp();
            // The isAlive check after this join proves that closing the app also let Main.main
            // return.
            launcher.join(10000);
            assertFalse(launcher.isAlive());
        } finally {
            TestHarness.stopServer(server);
        }
    }
}
