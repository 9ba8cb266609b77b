/*
 * Results of opening a tile: success, already open, out of range, or no moves left.
 */
package com.dralavia.guessthepicture_arm.logic;

public enum TileOpenState {

    SUCCESS, CELL_ALREADY_OPENED, OUT_OF_RANGE, NO_MORE_MOVES_AVAILABLE
}
