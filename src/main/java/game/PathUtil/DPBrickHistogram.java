package game.PathUtil;

import java.util.HashMap;

public class DPBrickHistogram
{
    /**
     * MinX and MaxX bound the keys of Data inclusively; keys in between may be absent.
     */
    public int MinX;
    public int MaxX;
    //Bricks are referenced using a DPBrickIndex in vectors for each X value:
    public HashMap Data;
}
