/*
 * Stand-in for the HumanDrugKinetics application, which cannot be had here: one plain window that
 * names the jar it was loaded from, with a button that closes it through the launcher.
 */
package com.garsanor.humandrugkinetics;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Main extends Application {

    @Override
    public void start(Stage stage) {
        Button close = new Button("Close");
        close.setOnAction(e -> com.garsanor.humandrugkineticswrapper.Main.closeApplication());
        Label label = new Label("Loaded from " + Main.class.getProtectionDomain().getCodeSource().getLocation());
        stage.setTitle("HumanDrugKinetics");
        stage.setScene(new Scene(new VBox(10, label, close), 500, 100));
        stage.show();
    }
}
