/*
 * Results of a removal step: done, not possible, or taken from a wrong answer.
 */
package com.dralavia.guessthepicture_arm.logic;

public enum RemoveState {

    OK, UNAVAILABLE, REMOVED_FROM_WRONG_ANSWER
}
