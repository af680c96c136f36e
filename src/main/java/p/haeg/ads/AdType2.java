/*
 * Ad types paired with integer codes, with UNKNOWN carrying -1; all() returns a new array of the
 * four constants.
 */
package p.haeg.ads;

public enum AdType2 {

    UNKNOWN(-1),
    NORMAL(1),
    VIDEO(2),
    HTML(3);

    public final int value;

    AdType2(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final AdType2[] all() {
        return new AdType2[] {UNKNOWN, NORMAL, VIDEO, HTML};
    }
}
