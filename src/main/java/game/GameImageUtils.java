/*
 * Caches game images under integer cell-type keys and maps brick types to theme-specific drawable
 * resource ids. getInstance reads the current theme from Statics, then builds a new instance
 * whenever the stored context, the instance or either cache is null or empty. The constructor
 * decodes bonus and star bitmaps into one static map and loads path-node drawables into another.
 * refreshStars re-decodes only the star bitmaps for the current theme, and brick lookups read the
 * same static theme.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ixvivex.drawpath.R;

import drawpath.Statics;

import java.util.HashMap;

public class GameImageUtils {
    private static GameImageUtils instance;
    private static Context context;

    /**
     * Keys 15 and 16 hold bonus icons, keys 18 to 22 hold star images.
     */
    private static HashMap ImageBitmaps;       //bonuses and stars
    /**
     * Keys 23 and 7 to 14 hold path node drawables.
     */
    private static HashMap ImageDrawables;    //path nodes
    private static int theme;

    /**
     * Slot 0 is 0 so that brick types 1 to 6 index the array directly; type 0 yields resource id
     * 0.
     */
    private static int[] theme_1_bricks = new int[] { 0,
            R.drawable.brick_1, R.drawable.brick_2, R.drawable.brick_3, R.drawable.brick_4, R.drawable.brick_5, R.drawable.brick_6
    };
    private static int[] theme_2_bricks = new int[] { 0,
            R.drawable.brick_1_2, R.drawable.brick_2_2, R.drawable.brick_3_2, R.drawable.brick_4_2, R.drawable.brick_5_2, R.drawable.brick_6_2
    };


    public static GameImageUtils getInstance(Context context) {

        // The theme is re-read on every call, even when the cached instance is reused, so
        // GetBrickResourceId follows the latest theme while the star bitmaps keep the theme they
        // were decoded with.
        theme = Statics.getTheme();

        if (GameImageUtils.context == null|| instance == null || ImageBitmaps == null || ImageBitmaps.size() <= 0 || ImageDrawables == null || ImageDrawables.size() <= 0)
            instance = new GameImageUtils(context);

        return instance;
    }

    /**
     * All state is static, so each construction replaces the context and both maps for every
     * holder of an earlier instance.
     */
    public GameImageUtils(Context context) {
        GameImageUtils.context = context;

        ImageBitmaps = new HashMap();
        ImageBitmaps.put(15, BitmapFactory.decodeResource(GameImageUtils.context.getResources(), R.drawable.games_bonus_ico));
        ImageBitmaps.put(16, BitmapFactory.decodeResource(GameImageUtils.context.getResources(), R.drawable.games_bonus_icon_pas));

        //stars
        ImageBitmaps.put(18,  BitmapFactory.decodeResource(GameImageUtils.context.getResources(), theme == 1?R.drawable.brick_star_1:R.drawable.brick_star));
        // For keys 18 to 22, theme 1 gives five distinct star images, while any other theme maps
        // all five keys to the same brick_star image.
        ImageBitmaps.put(19,  BitmapFactory.decodeResource(GameImageUtils.context.getResources(), theme == 1?R.drawable.brick_star_2:R.drawable.brick_star));
        ImageBitmaps.put(20,  BitmapFactory.decodeResource(GameImageUtils.context.getResources(), theme == 1?R.drawable.brick_star_3:R.drawable.brick_star));
        ImageBitmaps.put(21,  BitmapFactory.decodeResource(GameImageUtils.context.getResources(), theme == 1?R.drawable.brick_star_4:R.drawable.brick_star));
        ImageBitmaps.put(22,  BitmapFactory.decodeResource(GameImageUtils.context.getResources(), theme == 1?R.drawable.brick_star_5:R.drawable.brick_star));

        ImageDrawables = new HashMap();
        ImageDrawables.put(23, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node0));
        ImageDrawables.put(7, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node01));
        ImageDrawables.put(8, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node0_1));
        ImageDrawables.put(9, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node_10));
        ImageDrawables.put(10, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node10));
        ImageDrawables.put(11, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node11));
        ImageDrawables.put(12, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node1_1));
        ImageDrawables.put(13, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node_11));
        ImageDrawables.put(14, GameImageUtils.context.getResources().getDrawable(R.drawable.path_node_1_1));
    }

    /**
     * This writes into the existing map, so getInstance must have built it first, or put throws a
     * NullPointerException.
     */
    public static void refreshStars(Context context){
        theme = Statics.getTheme();
        //stars
        ImageBitmaps.put(18,  BitmapFactory.decodeResource(context.getResources(), theme == 1?R.drawable.brick_star_1:R.drawable.brick_star));
        ImageBitmaps.put(19,  BitmapFactory.decodeResource(context.getResources(), theme == 1?R.drawable.brick_star_2:R.drawable.brick_star));
        ImageBitmaps.put(20,  BitmapFactory.decodeResource(context.getResources(), theme == 1?R.drawable.brick_star_3:R.drawable.brick_star));
        ImageBitmaps.put(21,  BitmapFactory.decodeResource(context.getResources(), theme == 1?R.drawable.brick_star_4:R.drawable.brick_star));
        ImageBitmaps.put(22,  BitmapFactory.decodeResource(context.getResources(), theme == 1?R.drawable.brick_star_5:R.drawable.brick_star));
    }

    /***
     *
     * @param type cell type key of a bonus or star image
     * @return the cached Bitmap, or null if none
     */
    public Bitmap GetBitmap(int type) {

        // Returns null for any key not loaded, such as 17, which is a brick type.
        return (Bitmap) ImageBitmaps.get(type);
    }

    public Drawable GetBrickDrawable(int brickType) {

        // Uses the stored static context, not the caller's.
        return context.getResources().getDrawable(GetBrickResourceId(brickType));
    }

    public static int GetBrickResourceId(int brickType) {

        // Example: brickType 3 gives brick_3 under theme 1 and brick_3_2 otherwise; 17 gives the
        // grey brick; 7 to 16 give 0; a negative type throws ArrayIndexOutOfBoundsException.
        if (brickType < theme_1_bricks.length)
            return theme == 1? theme_1_bricks[brickType] : theme_2_bricks[brickType];
        else if (brickType == 17)   //grey cell
            return theme == 1?R.drawable.brick_grey:R.drawable.brick_grey_2;
        else
            return 0;
    }


    /**
     * Every call returns the same cached Drawable object, or null for keys other than 7 to 14 and
     * 23.
     */
    public Drawable GetDrawable(int type) { return (Drawable) ImageDrawables.get(type); }
}
