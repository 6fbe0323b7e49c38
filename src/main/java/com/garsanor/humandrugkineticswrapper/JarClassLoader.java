package com.garsanor.humandrugkineticswrapper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of a downloaded jar file. JavaFX and the launcher's own classes come from the
 * launcher's class loader, so the application shares them.
 */
public class JarClassLoader extends URLClassLoader {

    public JarClassLoader(File jarFile) throws MalformedURLException {
        super(new URL[] { jarFile.toURI().toURL() }, JarClassLoader.class.getClassLoader());
    }
}
