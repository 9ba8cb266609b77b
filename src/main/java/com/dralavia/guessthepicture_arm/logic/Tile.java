/*
 * A mutable holder. The constructor sets open and alpha, while x and y stay 0 until their setters
 * assign the cell. No setter checks ranges or keeps alpha in step with the open flag.
 */
package com.dralavia.guessthepicture_arm.logic;

/**
 * One cover tile of the picture grid: its cell, whether it is open, and the alpha it is drawn
 * with while it fades out.
 */
public class Tile {

    private int x;
    private int y;
    private boolean open;
    private int alpha;

    public Tile(boolean open, int alpha) {
        this.open = open;
        this.alpha = alpha;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
