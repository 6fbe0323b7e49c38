/*
 * Checks that Main.updateLatest picks the newest installed jar by comparing versions as numbers,
 * so 1.10.0 beats 1.9.3. It also checks that files without a readable version or without the jar
 * prefix are skipped.
 */
package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void updateLatestChoosesTheNewestJar() throws Exception {
        File folder = TestHarness.mainFolder();
        for (String name : new String[] {"HumanDrugKinetics_1.0.0.jar", "HumanDrugKinetics_1.10.0.jar", "HumanDrugKinetics_1.9.3.jar", "HumanDrugKinetics_x.jar", "notes_2.0.0.txt"})
            new File(folder, name).createNewFile();

        Main.updateLatest();
        assertEquals("HumanDrugKinetics_1.10.0.jar", Main.getLatestFile().getName());
        assertEquals("1.10.0", Main.getLatestVersion().toString());
    }
}
