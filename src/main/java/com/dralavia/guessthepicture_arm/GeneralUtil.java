/*
 * Keeps the screen size in static fields set by initScreenSize and scales design values to it.
 * relativeW scales against a width of 480, relativeH against a height of 800, and relativeValue
 * against a diagonal of 933, which is about the diagonal of 480x800, so the three agree at that
 * size. Each scaler throws NotInitializedException while a size it checks is still negative.
 * getTextSize needs no init because it reads physical inches from the display. The level helpers
 * map a main-level number to a grid side and a tile allowance.
 */
package com.dralavia.guessthepicture_arm;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class GeneralUtil {

    private GeneralUtil() {
    }

    private static class NotInitializedException extends RuntimeException {
        private static String MESSAGE = "Screen size was not initialized. Call GeneralUtil.initScreenSize() to initialize";

        private NotInitializedException() {
            super(MESSAGE);
        }
    }

    /**
     * -1 marks the size as not yet initialised.
     */
    private static int SCREEN_WIDTH = -1;
    private static int SCREEN_HEIGHT = -1;

    public static int screenW(){
        // Both sizes must be set before either getter answers.
        if(SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0){
            throw new NotInitializedException();
        }
        return SCREEN_WIDTH;
    }

    public static int screenH(){
        if(SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0){
            throw new NotInitializedException();
        }
        return SCREEN_HEIGHT;
    }

    /**
     * Values are stored unchecked, so a negative one keeps the scalers throwing.
     */
    public static void initScreenSize(int width, int height){
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
    }

    public static int relativeValue(float val){
        if(SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0){
            throw new NotInitializedException();
        }
        // Scales by screen diagonal. A 1080x1920 screen has a diagonal of about 2203, so
        // relativeValue(85) gives 200.
        float diag = (float) Math.sqrt(SCREEN_WIDTH * SCREEN_WIDTH + SCREEN_HEIGHT * SCREEN_HEIGHT);
        // The cast truncates: at 480x800 the factor is just under 1, so relativeValue(2.9) gives
        // 2, not 3.
        return (int) (val * (diag / 933.0f));
    }

    public static int relativeW(float val){
        if(SCREEN_WIDTH < 0){
            throw new NotInitializedException();
        }
        // A width of 960 doubles the value.
        return (int) (val * (SCREEN_WIDTH / 480.0f));
    }

    public static int relativeH(float val){
        if(SCREEN_HEIGHT < 0){
            throw new NotInitializedException();
        }
        // A height of 1600 makes relativeH(110) give 220.
        return (int) (val * (SCREEN_HEIGHT / 800.0f));
    }

    public static float getTextSize(WindowManager wm, int text){

        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the pixel sizes and per-axis dpi of the default display.
        wm.getDefaultDisplay().getMetrics(dm);

        // Physical size in inches. A 3x4 inch screen has a diagonal of 5, so a size of 18 becomes
        // about 16.4.
        float y = dm.heightPixels/dm.ydpi;
        float x = dm.widthPixels/dm.xdpi;
        double d = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
        // 5.5 inches is the neutral diagonal: on a 5.5 inch screen the size comes back unchanged.
        return text * ((float) d / 5.5f);
    }

    /**
     * Grid side for a main level. The groups match the level shuffle (1-30, 31-40, 41-50, 51+);
     * the open-tile bitmap is a long, so the side stays at most 8.
     */
    public static int getGridSize(int levelNumber) {
        // Zero and negative numbers also fall in the first group.
        if (levelNumber <= 30) return 5;
        if (levelNumber <= 40) return 6;
        if (levelNumber <= 50) return 7;
        return 8;
    }

    /**
     * How many tiles a main level lets the player open: fewer as the grid grows.
     */
    public static int getTilesCount(int levelNumber) {
        if (levelNumber <= 30) return 10;
        if (levelNumber <= 40) return 9;
        if (levelNumber <= 50) return 8;
        return 7;
    }
}
