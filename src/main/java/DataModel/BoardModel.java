/*
 * Holds fixed board layouts as JSON text constants; the class has no instance state or methods and
 * only groups static arrays. Every brick object has a row i, a column j, a color and a bonus, but
 * the arrays wrap those bricks differently. SPAWN_BRICKS entries are objects with a "bricks" list,
 * ACTIVE_BRICKS entries are bare lists, and IXVIVEX_MOVES entries pair a "spawn" object with a
 * "draw_path" object. Callers must parse each string with the matching shape, because a bare list
 * will not parse as a JSON object.
 */
package DataModel;

/**
 * Abstract with no constructor of its own, so it is never instantiated directly; the arrays are
 * read through the class name.
 */
public abstract class BoardModel {
    /**
     * Two layouts, each an object whose "bricks" list places cells by row i and column j. For
     * example, the first entry puts four bricks in row 0 at columns 3, 4, 5 and 6. The second
     * entry spreads seven bricks over rows 0 and 1.
     */
    public static final String[] SPAWN_BRICKS = {
            "{\"bricks\":[{\"color\":1,\"bonus\":0,\"i\":0,\"j\":3},{\"color\":1,\"bonus\":0,\"i\":0,\"j\":4},{\"color\":4,\"bonus\":0,\"i\":0,\"j\":5},{\"color\":5,\"bonus\":0,\"i\":0,\"j\":6}]}", "{\"bricks\":[{\"color\":1,\"bonus\":0,\"i\":0,\"j\":0},{\"color\":2,\"bonus\":0,\"i\":1,\"j\":0},{\"color\":3,\"bonus\":0,\"i\":0,\"j\":1},{\"color\":4,\"bonus\":0,\"i\":1,\"j\":1},{\"color\":5,\"bonus\":0,\"i\":0,\"j\":2},{\"color\":1,\"bonus\":0,\"i\":0,\"j\":3},{\"color\":1,\"bonus\":0,\"i\":0,\"j\":4}]}"
    };

    /**
     * Two bare JSON arrays rather than wrapped objects. Within each entry every brick has the same
     * color: 3 in the first entry and 2 in the second. The keys come in a different order than in
     * SPAWN_BRICKS, which makes no difference to a JSON parser.
     */
    public static final String[] ACTIVE_BRICKS = {
            "[{\"i\":5,\"j\":3,\"color\":3,\"bonus\":0},{\"i\":5,\"j\":4,\"color\":3,\"bonus\":0},{\"i\":4,\"j\":5,\"color\":3,\"bonus\":0},{\"i\":5,\"j\":6,\"color\":3,\"bonus\":0}]",
            "[{\"i\":2,\"j\":0,\"color\":2,\"bonus\":0},{\"i\":3,\"j\":1,\"color\":2,\"bonus\":0},{\"i\":4,\"j\":0,\"color\":2,\"bonus\":0},{\"i\":4,\"j\":1,\"color\":2,\"bonus\":0},{\"i\":5,\"j\":2,\"color\":2,\"bonus\":0},{\"i\":5,\"j\":3,\"color\":2,\"bonus\":0},{\"i\":5,\"j\":4,\"color\":2,\"bonus\":0}]"

    };

    /**
     * Five entries, each an object with a "spawn" part and a "draw_path" part. Both parts carry
     * turn, round and move counters, and draw_path also carries a score. In the first four entries
     * the spawn move is one higher than the draw_path move (for example 2 and 1), while the last
     * entry gives both as 5. In every entry all draw_path bricks share one color, and spawn and
     * draw_path hold the same number of bricks: 5, 4, 8, 4 and 22.
     */
    public static final String[] IXVIVEX_MOVES = {
            "{\"spawn\":{\"bricks\":[{\"j\":2,\"bonus\":1,\"color\":3,\"i\":0},{\"j\":2,\"bonus\":0,\"color\":2,\"i\":1},{\"j\":3,\"bonus\":0,\"color\":2,\"i\":0},{\"j\":4,\"bonus\":0,\"color\":2,\"i\":0},{\"j\":5,\"bonus\":0,\"color\":2,\"i\":0}],\"turn\":2,\"round\":1,\"move\":2},\"draw_path\":{\"score\":500,\"bricks\":[{\"j\":2,\"bonus\":0,\"color\":3,\"i\":7},{\"j\":2,\"bonus\":0,\"color\":3,\"i\":6},{\"j\":3,\"bonus\":1,\"color\":3,\"i\":6},{\"j\":4,\"bonus\":0,\"color\":3,\"i\":6},{\"j\":5,\"bonus\":0,\"color\":3,\"i\":5}],\"turn\":2,\"round\":1,\"move\":1}}",
            "{\"spawn\":{\"bricks\":[{\"j\":2,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":3,\"bonus\":0,\"color\":2,\"i\":0},{\"j\":4,\"bonus\":0,\"color\":2,\"i\":0},{\"j\":5,\"bonus\":0,\"color\":2,\"i\":0}],\"turn\":2,\"round\":1,\"move\":3},\"draw_path\":{\"score\":64,\"bricks\":[{\"j\":2,\"bonus\":0,\"color\":3,\"i\":2},{\"j\":3,\"bonus\":0,\"color\":3,\"i\":2},{\"j\":4,\"bonus\":0,\"color\":3,\"i\":2},{\"j\":5,\"bonus\":0,\"color\":3,\"i\":2}],\"turn\":2,\"round\":1,\"move\":2}}",
            "{\"spawn\":{\"bricks\":[{\"j\":1,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":2,\"bonus\":0,\"color\":4,\"i\":0},{\"j\":3,\"bonus\":0,\"color\":5,\"i\":0},{\"j\":3,\"bonus\":0,\"color\":5,\"i\":1},{\"j\":4,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":4,\"bonus\":0,\"color\":1,\"i\":1},{\"j\":5,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":5,\"bonus\":0,\"color\":4,\"i\":1}],\"turn\":2,\"round\":1,\"move\":4},\"draw_path\":{\"score\":512,\"bricks\":[{\"j\":1,\"bonus\":0,\"color\":1,\"i\":2},{\"j\":2,\"bonus\":0,\"color\":1,\"i\":3},{\"j\":3,\"bonus\":0,\"color\":1,\"i\":3},{\"j\":4,\"bonus\":0,\"color\":1,\"i\":3},{\"j\":5,\"bonus\":0,\"color\":1,\"i\":3},{\"j\":5,\"bonus\":0,\"color\":1,\"i\":2},{\"j\":4,\"bonus\":0,\"color\":1,\"i\":2},{\"j\":3,\"bonus\":0,\"color\":1,\"i\":2}],\"turn\":2,\"round\":1,\"move\":3}}",
            "{\"spawn\":{\"bricks\":[{\"j\":0,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":1,\"bonus\":0,\"color\":5,\"i\":0},{\"j\":1,\"bonus\":1,\"color\":4,\"i\":1},{\"j\":1,\"bonus\":0,\"color\":5,\"i\":2}],\"turn\":2,\"round\":1,\"move\":5},\"draw_path\":{\"score\":512,\"bricks\":[{\"j\":0,\"bonus\":0,\"color\":4,\"i\":5},{\"j\":1,\"bonus\":0,\"color\":4,\"i\":5},{\"j\":1,\"bonus\":1,\"color\":4,\"i\":6},{\"j\":1,\"bonus\":0,\"color\":4,\"i\":7}],\"turn\":2,\"round\":1,\"move\":4}}",
            "{\"spawn\":{\"bricks\":[{\"j\":0,\"bonus\":0,\"color\":1,\"i\":0},{\"j\":0,\"bonus\":0,\"color\":2,\"i\":1},{\"j\":1,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":1,\"bonus\":0,\"color\":4,\"i\":1},{\"j\":1,\"bonus\":0,\"color\":2,\"i\":2},{\"j\":2,\"bonus\":0,\"color\":5,\"i\":0},{\"j\":2,\"bonus\":0,\"color\":4,\"i\":1},{\"j\":2,\"bonus\":0,\"color\":1,\"i\":2},{\"j\":2,\"bonus\":0,\"color\":1,\"i\":3},{\"j\":2,\"bonus\":0,\"color\":2,\"i\":4},{\"j\":3,\"bonus\":0,\"color\":4,\"i\":0},{\"j\":3,\"bonus\":0,\"color\":3,\"i\":1},{\"j\":3,\"bonus\":0,\"color\":5,\"i\":2},{\"j\":3,\"bonus\":0,\"color\":1,\"i\":3},{\"j\":4,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":4,\"bonus\":0,\"color\":4,\"i\":1},{\"j\":4,\"bonus\":0,\"color\":3,\"i\":2},{\"j\":4,\"bonus\":0,\"color\":4,\"i\":3},{\"j\":5,\"bonus\":0,\"color\":5,\"i\":0},{\"j\":5,\"bonus\":0,\"color\":3,\"i\":1},{\"j\":6,\"bonus\":0,\"color\":3,\"i\":0},{\"j\":7,\"bonus\":0,\"color\":2,\"i\":0}],\"turn\":2,\"round\":1,\"move\":5},\"draw_path\":{\"score\":63888,\"bricks\":[{\"j\":0,\"bonus\":0,\"color\":2,\"i\":3},{\"j\":1,\"bonus\":0,\"color\":2,\"i\":4},{\"j\":1,\"bonus\":0,\"color\":2,\"i\":5},{\"j\":0,\"bonus\":0,\"color\":2,\"i\":6},{\"j\":1,\"bonus\":0,\"color\":2,\"i\":7},{\"j\":2,\"bonus\":0,\"color\":2,\"i\":7},{\"j\":2,\"bonus\":0,\"color\":2,\"i\":6},{\"j\":3,\"bonus\":0,\"color\":2,\"i\":5},{\"j\":4,\"bonus\":0,\"color\":2,\"i\":5},{\"j\":4,\"bonus\":0,\"color\":2,\"i\":4},{\"j\":3,\"bonus\":0,\"color\":2,\"i\":3},{\"j\":3,\"bonus\":0,\"color\":2,\"i\":2},{\"j\":2,\"bonus\":0,\"color\":2,\"i\":3},{\"j\":2,\"bonus\":0,\"color\":2,\"i\":4},{\"j\":2,\"bonus\":0,\"color\":2,\"i\":5},{\"j\":3,\"bonus\":0,\"color\":2,\"i\":4},{\"j\":4,\"bonus\":0,\"color\":2,\"i\":3},{\"j\":5,\"bonus\":0,\"color\":2,\"i\":3},{\"j\":4,\"bonus\":0,\"color\":2,\"i\":2},{\"j\":5,\"bonus\":0,\"color\":2,\"i\":2},{\"j\":6,\"bonus\":0,\"color\":2,\"i\":2},{\"j\":7,\"bonus\":0,\"color\":2,\"i\":2}],\"turn\":2,\"round\":1,\"move\":5}}"
    };
}
