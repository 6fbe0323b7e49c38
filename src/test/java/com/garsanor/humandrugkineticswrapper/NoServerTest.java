/*
 * With 1.0.0 installed and no update server started, the launcher must show a connection warning
 * and still start the installed jar.
 */
package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NoServerTest {

    @Test
    void warnsAndStillLaunchesTheInstalledApp() throws Exception {
        TestHarness.mainFolder("1.0.0");
        TestHarness.launch();

        TestHarness.swingWindow("Failed to connect to server!");
        assertTrue(TestHarness.appLoadedFrom().endsWith("HumanDrugKinetics_1.0.0.jar"));
        TestHarness.closeApp();
    }
}
