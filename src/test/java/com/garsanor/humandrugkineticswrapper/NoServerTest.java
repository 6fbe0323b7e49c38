package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NoServerTest {

    @Test
    void warnsAndStillLaunchesTheInstalledApp() throws Exception {
        Jobs.mainFolder("1.0.0");
        Jobs.launch();

        Jobs.swingWindow("Failed to connect to server!");
        assertTrue(Jobs.appLoadedFrom().endsWith("HumanDrugKinetics_1.0.0.jar"));
        Jobs.closeApp();
    }
}
