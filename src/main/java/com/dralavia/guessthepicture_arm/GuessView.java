/*
 * Draws a square question picture covered by a grid of tile bitmaps and turns touches into tile
 * openings on a GuessLogic game. setGame and setActivity have to be called before the first size
 * change, because onSizeChanged reads the game's question and loads its picture through the
 * activity's assets. onSizeChanged then picks the largest square that fits, and updateDimensions
 * scales the tile and video icons to one cell. onDraw and onTouch both lock on the game object
 * while they read or change cells. When no moves remain, every second such touch places a video
 * icon on a cell, and touching it again while a rewarded ad is ready plays that ad.
 */
package com.dralavia.guessthepicture_arm;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dralavia.guessthepicture_arm.logic.Constants;
import com.dralavia.guessthepicture_arm.logic.GuessLogic;
import com.dralavia.guessthepicture_arm.logic.TileOpenState;

import java.io.IOException;
import java.io.InputStream;

public class GuessView extends View implements View.OnTouchListener {

    private GamePlayActivity activity;

    private Bitmap image;

    private Bitmap tileImage;

    private Bitmap watchVideoImage;

    private Context context;

    private Paint paint;

    /**
     * Horizontal offset that centres the square picture in the view. It is recomputed on every
     * size change, and heightMargin does the same vertically.
     */
    private int widthMargin;

    private int heightMargin;

    /**
     * Cells per side of the grid, taken from the question's grid size. onDraw visits cellsOnTheRow
     * × cellsOnTheRow tiles.
     */
    private int cellsOnTheRow;

    private GuessLogic game;

    /**
     * Pixel side of one cell, from integer division. For example, 1000 / 7 = 142, so 6 pixels
     * along the right and bottom edges are never covered by a tile.
     */
    private int cellSize;

    private int imageSize;

    private boolean needToShowAdIcon=false;

    /**
     * Grid column of the video icon, not a pixel position; videoIconY is its grid row. Both are
     * multiplied by cellSize when the icon is drawn.
     */
    private int videoIconX;

    private int videoIconY;

    /**
     * Makes sure the layout params are forced to the square size only on the first size change.
     */
    private boolean mNewSize = false;

    /**
     * Starts at 1 and is increased on each touch that finds no moves left. Even values switch the
     * video icon on, so the 1st, 3rd and 5th such touches turn it on, that is, every other one.
     */
    private int counter = 1;

    public GuessView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        this.setOnTouchListener(this);
    }

    public GuessView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        paint = new Paint();
        this.setOnTouchListener(this);
    }

    public GuessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        this.setOnTouchListener(this);
    }

    public void setNeedToShowAdIcon(boolean needToShowAdIcon) {
        this.needToShowAdIcon = needToShowAdIcon;
    }

    public boolean getNeedToShowAdIcon() {
        return needToShowAdIcon;
    }

    /**
     * Invalidates so the grid is redrawn for the new game.
     */
    public void setGame(GuessLogic game) {
        this.game = game;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("size_changed ", "");
        // The square side is the smaller dimension. For example, in a 1080×1500 view imageSize is
        // 1080, widthMargin is 0 and heightMargin is (1500 − 1080) / 2 = 210.
        imageSize = (w > h ? h : w);
        Log.i("image ", "" + imageSize);
        if (!mNewSize) {
            getLayoutParams().width = imageSize;
            getLayoutParams().height = imageSize;
            mNewSize = true;
        }
        widthMargin = (w - imageSize) / 2;
        heightMargin = (h - imageSize) / 2;
        // game and activity must already be set here; the picture is loaded from assets and
        // stretched to the square side.
        String path = game.getQuestion().getResID();
        image = getBitmapFromAsset(activity, path);
        image = Bitmap.createScaledBitmap(image, imageSize, imageSize, true);
        // Must run after imageSize is set, because cellSize is derived from it.
        updateDimensions();
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setAlpha(Constants.DEFAULT_ALPHA_CHANNEL_VALUE);
        canvas.drawBitmap(image, widthMargin, heightMargin, paint);

        // Without a game only the background picture is drawn.
        if (game == null) {
            return;
        }

        synchronized (game) {

            for (int x = 0; x < cellsOnTheRow; x++) {
                for (int y = 0; y < cellsOnTheRow; y++) {
                    // Closed cells are drawn fully covered; open cells use the game's per-cell
                    // alpha, which lets a tile fade out as it opens.
                    if (!game.isCellOpen(x, y)) {
                        paint.setAlpha(Constants.DEFAULT_ALPHA_CHANNEL_VALUE);
                    } else {
                        paint.setAlpha(game.getCellAlpha(x, y));
                    }
                    canvas.drawBitmap(tileImage, cellSize * x + widthMargin,
                            cellSize * y + heightMargin, paint);
                }
            }

            if (needToShowAdIcon) {
                System.out.println("VideoHint_ needToShowAdIcon");
                // The icon covers one cell at its grid position and uses whatever alpha the last
                // tile left on the paint.
                canvas.drawBitmap(watchVideoImage, videoIconX * cellSize
                        + widthMargin, videoIconY * cellSize + heightMargin, paint);

            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Once the picture is guessed, any touch action starts the transition and is consumed.
        if (game.isGuessed()) {
            activity.startGuessViewTransition();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Converts pixels to a cell index. For example, with cellSize 142 and widthMargin 0, a
            // touch at x = 300 gives column 2. The cast truncates toward zero, so a point up to
            // one cell left of the grid also maps to column 0.
            int x = (int) ((event.getX() - widthMargin) / cellSize);
            int y = (int) ((event.getY() - heightMargin) / cellSize);

            Log.i("Touched : ", "x = " + x + " y = " + y);

            synchronized (game) {
                TileOpenState state = game.openTile(x, y);
                // No move is possible. What happens next depends on whether the video icon is
                // showing and whether a rewarded ad is ready.
                if (state == TileOpenState.NO_MORE_MOVES_AVAILABLE) {
                    if (needToShowAdIcon) {
                        if (activity.isRewardedHandMadeMediationAdReady()) {
                            // A second touch on the cell under the icon plays the ad; touching
                            // another cell only moves the icon there.
                            if (videoIconX == x && videoIconY == y) {
                                activity.playRewardedHandMadeMediationAd(
                                        RewardType.TILE);
                            } else {
                                videoIconX = x;
                                videoIconY = y;
                            }
                        } else {
                            // With no ad ready the tile image is disturbed and, if sound is on, a
                            // "no tiles" sound plays.
                            activity.disturbTileImage();
                            if (game.isSoundOn()){
                                SoundManager.getSoundManager(getContext()).playNoTilesRemainingSound();
                            }
                        }
                    } else {
                        activity.disturbTileImage();
                        if (game.isSoundOn()) {
                            SoundManager.getSoundManager(getContext()).
                                    playNoTilesRemainingSound();
                        }
                    }
                    // This runs for every touch that finds no moves left, so on even counts the
                    // icon jumps to the touched cell even if it was just used for the ad.
                    counter++;
                    if ((counter % 2) == 0) {
                        needToShowAdIcon = true;
                        videoIconX = x;
                        videoIconY = y;
                        System.out.println("VideoHint_ videoIconX = "
                                + videoIconX);
                        System.out.println("VideoHint_ videoIconY = "
                                + videoIconY);
                    }
                    invalidate();
                }
                // An opened tile gets its fade animation, and the activity's info pane is
                // refreshed.
                if (state == TileOpenState.SUCCESS) {
                    TileAnimation tileAnimation = new TileAnimation(
                            x, y, game, this);
                    tileAnimation.start();
                    activity.updateInfoPane();
                    invalidate();
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Reads the grid size from the current question, then decodes both drawables and scales each
     * to one cell. It needs imageSize, so it is called after onSizeChanged has set it.
     */
    public void updateDimensions() {
        cellsOnTheRow = game.getQuestion().getGridSize();
        cellSize = imageSize / cellsOnTheRow;
        tileImage = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.question);
        tileImage = Bitmap.createScaledBitmap(tileImage,
                cellSize, cellSize, true);

            watchVideoImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.video_icon);
            watchVideoImage = Bitmap.createScaledBitmap(watchVideoImage,
                    cellSize, cellSize, true);

    }

    /**
     * Reloads the question's picture at the last known imageSize. Cell size and tile bitmaps are
     * not recomputed here.
     */
    public void updateQuestionImage() {
        String path = game.getQuestion().getResID();
        image = getBitmapFromAsset(activity, path);
        image = Bitmap.createScaledBitmap(image, imageSize, imageSize, true);
        invalidate();
    }

    /**
     * Prefixes the name with the assets images folder. On an IOException it logs, reports a
     * tracking event and returns null. The stream is closed in its own try so a close failure is
     * only printed.
     */
    private static Bitmap getBitmapFromAsset(GamePlayActivity activity, String strName) {
        strName = "images/" + strName;
        Bitmap bitmap = null;
        InputStream istr = null;
        AssetManager assetManager = activity.getApplicationContext().getAssets();

        System.out.println("__curr  path = " + strName);

        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            Log.i("getbitmap :", e.toString());
            trackAnything(activity, "Exception", strName, e.toString(),1);
        }
        try {
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    /**
     * Forwards the event only when an activity is given.
     */
    public static void trackAnything(GamePlayActivity activity, String category,String action, String label,int value){
        if (activity!=null){
            activity.trackAnything(category,action,label,value);

        }
    }

    public void setActivity(GamePlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the cell under the video icon, ignores the returned state, then animates and redraws
     * that cell.
     */
    public void callOnTouchForLastTile() {
            game.openTile(videoIconX, videoIconY);
            new TileAnimation(videoIconX, videoIconY, game, this).start();
            invalidate();
    }
}
