package com.garsanor.humandrugkineticswrapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Helpers for the tests that run the launcher: a main folder, the stub update server, and the windows. */
class TestHarness {

    /** Points user.home at a new temporary folder and installs the given versions of the stand-in app. */
    static File mainFolder(String... installed) throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        File folder = Main.getMainFolder();
        for (String version : installed)
            Files.copy(new File("target/HumanDrugKinetics_" + version + ".jar").toPath(), new File(folder, "HumanDrugKinetics_" + version + ".jar").toPath());
        return folder;
    }

    /** Starts the stub update server serving the stand-in app as the given version; its output is gathered in output. */
    static Process startServer(String version, StringBuffer output) throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "stubs/UpdateServer.java",
                "target/HumanDrugKinetics_" + version + ".jar", version).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
        output.append(reader.readLine()).append('\n');
        assertTrue(output.toString().startsWith("Serving"), output.toString());
        new Thread(() -> reader.lines().forEach(line -> output.append(line).append('\n'))).start();
        return server;
    }

    static void stopServer(Process server) throws Exception {
        server.destroy();
        server.waitFor(10, TimeUnit.SECONDS);
    }

    /** Starts the launcher as a user does, on a thread of its own, which the launched app holds until it ends. */
    static Thread launch() {
        Thread launcher = new Thread(() -> {
            try {
                Main.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        launcher.start();
        return launcher;
    }

    /** Waits up to twenty seconds for the condition to give something other than null or false. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            T t = condition.call();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(100);
        }
        return fail("Timed out");
    }

    static <T> T onFxThread(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        try {
            Platform.runLater(() -> {
                try {
                    result.complete(call.call());
                } catch (Exception e) {
                    result.completeExceptionally(e);
                }
            });
        } catch (IllegalStateException e) {
            return null; // JavaFX has not started yet
        }
        return result.get(10, TimeUnit.SECONDS);
    }

    /** Waits for the launched app's window and gives the text saying which jar it was loaded from. */
    static String appLoadedFrom() throws Exception {
        return waitFor(() -> onFxThread(() -> Window.getWindows().stream().filter(w -> w instanceof Stage && "HumanDrugKinetics".equals(((Stage) w).getTitle()))
                .map(w -> ((Label) w.getScene().lookup(".label")).getText()).findFirst().orElse(null)));
    }

    /** Presses the app's Close button, which ends the app through Main.closeApplication(). */
    static void closeApp() throws Exception {
        onFxThread(() -> {
            ((Button) Window.getWindows().get(0).getScene().lookup(".button")).fire();
            return null;
        });
        assertFalse(Main.hasStartedApplication());
    }

    /** Waits for a shown Swing window with the given title. */
    static java.awt.Window swingWindow(String title) throws Exception {
        return waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle())).findFirst().orElse(null));
    }
}
