/*
 * Bundles a match's starting wall, its ordered play events and its header, built from one JSON
 * object or restored from a Parcel. The header is parsed from the same top-level object, so header
 * keys sit beside "initial_wall" and "history". Parcel writing and reading both go wall, history,
 * header, and the two sides must keep that order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPMatchHistory implements Parcelable {

    public DPBrick[] 	            InitialWall;
    public DPMatchPlayEventData[] 	History;
    public DPMatchHeader            MatchHeader;


    public DPMatchHistory( JSONObject oData ) {
        try {
            JSONArray arr =    oData.has("initial_wall")?
                    oData.getJSONArray("initial_wall"):
                    null;
            if (null!=arr && arr.length()>0) {
                InitialWall = new DPBrick[arr.length()];
                for (int i=0; i<arr.length(); i++) {
                    DPBrick v = new DPBrick( arr.getJSONObject(i) );
                    // As in DPMatchData, each brick is stored at its row index rather than at its
                    // position in the JSON array.
                    InitialWall[v.index.RowIndex()] = v;
                }
            }


            arr =    oData.has("history")?
                    oData.getJSONArray("history"):
                    null;
            if (null!=arr && arr.length()>0) {
                History = new DPMatchPlayEventData[arr.length()];
                for (int i=0; i<arr.length(); i++) {
                    DPMatchPlayEventData v = new DPMatchPlayEventData( arr.getJSONObject(i) );
                    // History keeps the JSON order, so index i is the i-th recorded event.
                    History[i] = v;
                }
            }

            // Parsed last, so an error in the wall or history arrays skips it and leaves
            // MatchHeader null.
            MatchHeader = new DPMatchHeader( oData );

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
        dest.writeParcelableArray(InitialWall, 1);
        dest.writeParcelableArray(History, 1);
        dest.writeParcelable( MatchHeader, flags );
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMatchHistory createFromParcel(Parcel in) {
            return new DPMatchHistory(in);
        }

        public DPMatchHistory[] newArray(int size) {
            return new DPMatchHistory[size];
        }
    };

    public DPMatchHistory( Parcel in ) {
        // Null or empty arrays come back as null fields, which matches what the JSON constructor
        // leaves.
        Parcelable[] tmpWall = in.readParcelableArray(getClass().getClassLoader());
        int i=0;
        if (null!=tmpWall && tmpWall.length>0) {
            InitialWall = new DPBrick[tmpWall.length];
            for (i=0; i<tmpWall.length; i++) {
                InitialWall[i] = (DPBrick) tmpWall[i];
            }
        }

        Parcelable[] tmpHistory = in.readParcelableArray(getClass().getClassLoader());
        if (null!=tmpHistory && tmpHistory.length>0) {
            History = new DPMatchPlayEventData[tmpHistory.length];
            for (i=0; i<tmpHistory.length; i++) {
                History[i] = (DPMatchPlayEventData) tmpHistory[i];
            }
        }

        MatchHeader = in.readParcelable( getClass().getClassLoader() );
    }

}
