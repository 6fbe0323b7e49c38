package com.garsanor.humandrugkineticswrapper;

/**
 * A version of HumanDrugKinetics as major.minor.patch, the form used in the jar names and the
 * VERSION file. -1.-1.-1 stands for no version.
 */
public class Version {
    private final int major;
    private final int minor;
    private final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Read a version from its text form.
     * @param version  Text such as "1.2.3"
     * @return  The version, or -1.-1.-1 when the text is not a version
     */
    public static Version fromString(String version) {
        try {
            String[] parts = version.trim().split("\\.", 3);
            return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return new Version(-1, -1, -1);
        }
    }

    public boolean isNewerThan(Version version) {
        if (major != version.major)
            return major > version.major;
        if (minor != version.minor)
            return minor > version.minor;
        return patch > version.patch;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
