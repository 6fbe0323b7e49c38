/*
 * Checks Version parsing, ordering and printing, including text that parses to the no-version
 * value.
 */
package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void parsesComparesAndPrints() {
        // The trailing newline is trimmed away, as when the VERSION file is read.
        Version v = Version.fromString("1.2.3\n");
        assertEquals("1.2.3", v.toString());
        assertTrue(v.isNewerThan(Version.fromString("1.1.9")));
        assertTrue(Version.fromString("2.0.0").isNewerThan(v));
        assertTrue(Version.fromString("1.2.4").isNewerThan(v));
        assertFalse(v.isNewerThan(Version.fromString("1.2.3")));
    }

    @Test
    void textThatIsNoVersionGivesNoVersion() {
        // Each input makes fromString throw inside its try, giving -1.-1.-1: "1.x.0" is not a
        // number, "1.0" has too few parts, and null fails on trim.
        assertEquals("-1.-1.-1", Version.fromString("1.x.0").toString());
        assertEquals("-1.-1.-1", Version.fromString("1.0").toString());
        assertEquals("-1.-1.-1", Version.fromString(null).toString());
    }
}
