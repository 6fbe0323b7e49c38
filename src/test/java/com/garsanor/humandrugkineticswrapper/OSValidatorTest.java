/*
 * Feeds OSValidator.getOS sample os.name values and checks how each one maps. The real property is
 * restored in finally because system properties are shared by the whole JVM.
 */
package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OSValidatorTest {

    @Test
    void namesTheRunningSystem() {
        String os = System.getProperty("os.name");
        try {
            // SunOS contains none of the keys, so getOS returns its lowercased name.
            String[][] cases = {{"Windows 10", "win"}, {"Mac OS X", "osx"}, {"Linux", "uni"}, {"AIX", "uni"}, {"SunOS", "sunos"}};
            for (String[] c : cases) {
                System.setProperty("os.name", c[0]);
                assertEquals(c[1], OSValidator.getOS());
            }
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
