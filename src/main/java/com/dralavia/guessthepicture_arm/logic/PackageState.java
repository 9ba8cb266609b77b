/*
 * Three states a package can be in: opened, closed or completed.
 */
package com.dralavia.guessthepicture_arm.logic;

public enum PackageState {
    OPENED, CLOSED, COMPLETED
}
