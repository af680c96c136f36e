/*
 * Models one grid brick: its row and column, color, replacement color and bonus. Helpers check
 * adjacency, color matching against a path and whether it is a joker. It can be built from
 * coordinates, from JSON or from a Parcel, and written back as JSON text or to a Parcel.
 * hasCurtain, inPath and index are not serialized; index is rebuilt from i and j in every
 * constructor.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import game.DPBrickIndex;

import org.json.JSONObject;
import java.util.Locale;

public class DPBrick implements Parcelable {
    public int i;
    public int j;
    public int color;
    public int new_color;
    public int bonus;
    public boolean hasCurtain;
    public boolean inPath;
    public DPBrickIndex index;

    public boolean IsAdjacentTo(DPBrick b) {
        // Uses Chebyshev distance: true when both row and column differ by at most 1, so diagonals
        // count and a brick is adjacent to itself. Example: (2,3) and (3,4) give true; (2,3) and
        // (4,3) give false.
        return 1 >= Math.abs(i - b.i) && 1 >= Math.abs(j - b.j);
    }

    public boolean IsSameColorAsPathColor(int cur_path_color) {
        // A new_color of 0 means no replacement is set, so the original color is compared instead.
        if (new_color == 0) {
            return cur_path_color == color;
        } else {
            return cur_path_color == new_color;
        }
    }

    // Color 6 marks a joker brick
    public boolean IsJoker() {
        return 6 == color;
    }

    /**
     * Compares position only, ignoring color and bonus. As an overload taking DPBrick, it is
     * chosen only when the argument's static type is DPBrick.
     */
    public boolean equals(DPBrick b) {
        return ((b.i == i) && (b.j == j));
    }

    public DPBrick(int ii, int jj) {
        i = ii;
        j = jj;

        index = new DPBrickIndex(i, j);
    }

    public DPBrick(JSONObject h) {
        try {
            // The has() checks make every missing key default to 0. new_color is never read here
            // and stays 0.
            i = (h.has("i") ? h.getInt("i") : 0);
            j = (h.has("j") ? h.getInt("j") : 0);
            color = (h.has("color") ? h.getInt("color") : 0);
            bonus = (h.has("bonus") ? h.getInt("bonus") : 0);
            index = new DPBrickIndex(i, j);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public String toJSONString() {
        // Locale.US keeps the %d digits ASCII on any device locale. Example: i=1, j=2, color=3,
        // bonus=0, new_color=0 gives {"i":1,"j":2,"color":3,"bonus":0,"new_color":0}.
        return String.format(Locale.US, "{\"i\":%d," +
                             "\"j\":%d," +
                             "\"color\":%d," +
                             "\"bonus\":%d," +
                             "\"new_color\":%d}", i, j, color, bonus, new_color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(i);
        out.writeInt(j);
        out.writeInt(color);
        out.writeInt(new_color);
        out.writeInt(bonus);

    }

    /**
     * Mirrors writeToParcel's order; hasCurtain and inPath come back false.
     */
    public DPBrick(Parcel in) {
        i = in.readInt();
        j = in.readInt();
        color = in.readInt();
        new_color = in.readInt();
        bonus = in.readInt();

        index = new DPBrickIndex(i, j);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DPBrick createFromParcel(Parcel in) {
            return new DPBrick(in);
        }

        @Override
        public DPBrick[] newArray(int size) {
            return new DPBrick[size];
        }
    };
}
