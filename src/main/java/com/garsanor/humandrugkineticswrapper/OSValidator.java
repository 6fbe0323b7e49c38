package com.garsanor.humandrugkineticswrapper;

/**
 * Tells which kind of operating system is running.
 */
public class OSValidator {

    /**
     * @return  "win", "osx" or "uni" for Windows, OS X and Unix-like systems, else the OS name itself
     */
    public static String getOS() {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.contains("win"))
            return "win";
        if (os.contains("mac"))
            return "osx";
        if (os.contains("nix") || os.contains("nux") || os.contains("aix"))
            return "uni";
        return os;
    }
}
