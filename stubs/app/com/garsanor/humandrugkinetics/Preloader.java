/*
 * Stand-in for the preloader of the HumanDrugKinetics application: it shows nothing.
 */
package com.garsanor.humandrugkinetics;

import javafx.stage.Stage;

public class Preloader extends javafx.application.Preloader {

    @Override
    public void start(Stage stage) {
    }
}
