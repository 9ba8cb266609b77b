/*
 * Results of a typing step, from TYPE_OK through an error, no space left, to WORD_GUESSED.
 */
package com.dralavia.guessthepicture_arm.logic;

public enum TypeState {

    TYPE_OK, WRONG_WORD, TYPE_ERROR, NO_SPACE, WORD_GUESSED
};
