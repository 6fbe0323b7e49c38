package com.garsanor.humandrugkineticswrapper;

import com.sun.javafx.application.LauncherImpl;

import java.io.File;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.application.Preloader;

public class Main {
    // Keep a folder for all the files in
    private static File mainFolder;
    // Name pattern of the downloaded jar files, '*' is replaced with the version
    private static final String fileName = "HumanDrugKinetics*.jar";
    // Keep a file which contains the latest version of HumanDrugKinetics which was installed
    private static File latestFile;
	// The latest version currently downloaded
	private static Version latestVersion;

    // Has the application been launched yet?
    private static volatile boolean startedApplication = false;

    public static void main(String[] args) throws Exception {
        // Find the last file which was downloaded
        updateLatest();

        // Initialize the UpdateManager
		UpdateManager updateManager = new UpdateManager();
		updateManager.start();
		// Try to run the application!
        runApplication();
    }

    /**
     * Method which actually runs the application.
	 * @throws Exception  Thrown when loading or launching the application fails!
     */
    public static void runApplication() throws Exception {
        if (latestFile != null) {
            startedApplication = true;

            // Load the application from the latest jar file
            JarClassLoader jcl = new JarClassLoader(latestFile);
            LauncherImpl.launchApplication(jcl.loadClass("com.garsanor.humandrugkinetics.Main").asSubclass(Application.class), jcl.loadClass("com.garsanor.humandrugkinetics.Preloader").asSubclass(Preloader.class), null);
        }
    }
	
	/**
	 * Update the version of HumanDrugKinetics that will be ran next time.
	 */
	public static void updateLatest() {
    	File mainFolder = getMainFolder();

        latestVersion = new Version(-1, -1, -1);
        latestFile = null;

		// Check to see if there are any downloads available
        for (File file : mainFolder.listFiles())
            if (file.getName().endsWith(".jar") && file.getName().contains("_")) {
                String[] array = file.getName().split("_");
                String versionString = array[array.length - 1].replace(".jar", "");

                Version version = Version.fromString(versionString);
                if (version.isNewerThan(latestVersion)) {
                    // Delete the old file upon exit
                    if (latestFile != null)
                        latestFile.deleteOnExit();

                    latestVersion = version;
                    latestFile = file;
                }
            }
	}


    /**
     * Find the main folder for the application!
     * @return  A File object that will be used as the main folder for the application
     */
    public static synchronized File getMainFolder() {
        if (mainFolder == null) {
            switch (OSValidator.getOS()) {
                case "win": {
                    System.out.println("Using Windows");
                    mainFolder = new File(System.getProperty("user.home") + "/.HumanDrugKinetics");
                    break;
                }
                case "osx": {
                    System.out.println("Using OS X :'(");
                    mainFolder = new File(System.getProperty("user.home") + "/Library/Application Support/HumanDrugKinetics/");
                    break;
                }
                case "uni": {
                    System.out.println("Using Unix");
                    mainFolder = new File(System.getProperty("user.home") + "/.HumanDrugKinetics/");
                    break;
                }
                default: {
                    System.out.println("OS wasn't recognized!");
                    mainFolder = new File("HumanDrugKinetics/");
                    break;
                }
            }

            if (!mainFolder.exists())
                mainFolder.mkdir();
        }

        return mainFolder;
    }


	/**
	 * Get the name of the jar files which are stored in the main folder.
	 * @return  Returns the name of the file including '*' which will be replaced with the version of the file.
	 */
    public static String getFileName() {
        return fileName;
    }

    public static void closeApplication() {
        Platform.exit();
        startedApplication = false;
    }

    public static boolean hasStartedApplication() {
        return startedApplication;
    }

    public static File getLatestFile() {
        return latestFile;
    }

	public static Version getLatestVersion() {
		return latestVersion;
	}



}
