/*
 * Pairs a draw-path command with a spawn event for one history entry, read from the "draw_path"
 * and "spawn" objects or from a Parcel in the order path, then spawn.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPMatchPlayEventData implements Parcelable {

    public DPDrawpathCommand 	    DrawPath;
    public DPSpawnBricksEvent       Spawn;


    public DPMatchPlayEventData() {}

    public DPMatchPlayEventData( JSONObject oData ) {
        try {
            // getJSONObject throws on a missing key. Without "draw_path" both fields stay null;
            // without "spawn" only Spawn is null.
            DrawPath    = new DPDrawpathCommand( oData.getJSONObject("draw_path") );
            Spawn       = new DPSpawnBricksEvent( oData.getJSONObject("spawn") );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // >>> PARCEABLE IMPLEMENTATION >>>

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(DrawPath, 1);
        dest.writeParcelable(Spawn, 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMatchPlayEventData createFromParcel(Parcel in) {
            return new DPMatchPlayEventData(in);
        }

        public DPMatchPlayEventData[] newArray(int size) {
            return new DPMatchPlayEventData[size];
        }
    };

    /**
     * The read order matches writeToParcel: path first, then spawn.
     */
    public DPMatchPlayEventData( Parcel in ) {
        DrawPath = in.readParcelable( getClass().getClassLoader() );
        Spawn    = in.readParcelable( getClass().getClassLoader() );
    }  
    
    
}
