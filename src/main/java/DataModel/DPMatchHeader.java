/*
 * Holds the summary of one match, including ids, status, both players, scores, round and turn
 * counters, timing values and per-round scores, and fills it from a server JSON object or from an
 * Android Parcel. The JSON constructor treats every key as optional, defaulting strings to "" and
 * numbers to 0. It stops at the first present value of the wrong type, which leaves the later
 * fields at their Java defaults. writeToParcel and the Parcel constructor share one fixed field
 * order, and DPMatchData appends its wall after it.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPMatchHeader implements Parcelable {

    public String 			Id;
    public long             Variant;
    public boolean          IsQuick;
    public String 			Status;
    public long 			UpdatedAt;
    public String 			Result;
    public DPPlayerInfo     P1Info;
    public DPPlayerInfo     P2Info;

    public long 			P1Score;
    public long 			P2Score;

    public long             P1DeltaXP;
    public long             P2DeltaXP;

    public long 			Round;
    public long 			Turn;
    public long 			Move;
    public long 			ZeroCap;
    public int              TimeLeft;
    public long             TimesOutAt;
    public int              LongestPath;
    public long             BestPath;
    public boolean          OpponentPlaying;
    public int              OpponentPlayingStart;
    public int              VideoWatchCount;


    /**
     * Null when the JSON has no "round_scores" array or an empty one; otherwise the scores keep
     * the JSON array's order.
     */
    public DPRoundScore[]   RoundScores;


    public DPMatchHeader() {}

    /**
     * The has/get pairs supply defaults for missing keys, but a present value of the wrong type
     * throws and ends parsing at that field.
     */
    public DPMatchHeader( JSONObject oData ) {
        try {
            Id          =   oData.has("id")?
                            oData.getString("id"):
                            "";

            P1Info      =   oData.has("p1_info")?
                            new DPPlayerInfo( oData.getJSONObject("p1_info") ):
                            null;
            P2Info      =   oData.has("p2_info")?
                            new DPPlayerInfo( oData.getJSONObject("p2_info") ):
                            null;

            Variant         =   oData.has("variant")?
                                    oData.getLong("variant"):
                                    0;


            Status         =   oData.has("status")?
                                oData.getString("status"):
                                "";

            UpdatedAt      =  oData.has("updated_at")?
                                oData.getLong("updated_at"):
                                0;

            Result          =   oData.has("result")?
                                    oData.getString("result"):
                                    "";


            P1Score         =   oData.has("p1_score")?
                                    oData.getLong("p1_score"):
                                    0;

            P2Score         =   oData.has("p2_score")?
                                    oData.getLong("p2_score"):
                                    0;


            // A missing key and the literal string "undefined" both give 0. Any other value goes
            // through optLong, so a non-numeric string also gives 0.
            P1DeltaXP       =  oData.optString("p1_delta_xp", "undefined").equals("undefined")? 0l: oData.optLong("p1_delta_xp", 0);
            P2DeltaXP       =  oData.optString("p2_delta_xp", "undefined").equals("undefined")? 0l: oData.optLong("p2_delta_xp", 0);

            Round           =   oData.has("round")?
                                    oData.getLong("round"):
                                    0;
            Turn            =   oData.has("turn")?
                                    oData.getLong("turn"):
                                    0;
            Move            =   oData.has("move")?
                                    oData.getLong("move"):
                                    0;
            // The opt getters never throw, so these fields cannot end parsing early; a missing or
            // non-numeric value gets the fallback.
            ZeroCap         =   oData.optLong("zerocap", 0);
            TimeLeft        =   oData.optInt("time", 0);
            LongestPath     =   oData.optInt("longest_path", 0);
            VideoWatchCount =   oData.optInt("video_watch_count", 0);
            BestPath        =   oData.optLong("best_path", 0);
            IsQuick         =   oData.optBoolean("is_quick", false);
            TimesOutAt      =   oData.optLong("times_out_at", 0);

            // "round_scores" is read last, so an error inside it leaves every scalar field already
            // set.
            JSONArray arr   =   oData.has("round_scores")?
                                oData.getJSONArray("round_scores"):
                                null;
            if (null!=arr && arr.length()>0) {
                RoundScores = new DPRoundScore[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    RoundScores[i] = new DPRoundScore(arr.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so a caller always gets an object back and must cope with
            // defaults or nulls.
            e.printStackTrace();
        }
    }


    // >>> PARCEABLE IMPLEMENTATION >>>

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor read for read. A new field has to go at the
     * same position in both methods, and DPMatchData writes its wall after everything written
     * here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( Id );
        dest.writeParcelable( P1Info, 1 );
        dest.writeParcelable( P2Info, 1 );
        dest.writeLong(Variant);
        dest.writeString( Status );
        dest.writeLong(UpdatedAt);
        dest.writeString( Result );
        dest.writeLong(P1Score);
        dest.writeLong(P2Score);
        dest.writeLong(Round);
        dest.writeLong(Turn);
        dest.writeLong(Move);
        dest.writeLong(ZeroCap);
        dest.writeInt(TimeLeft);
        dest.writeInt(LongestPath);
        dest.writeLong(BestPath);
        dest.writeInt(VideoWatchCount);
        dest.writeLong(P1DeltaXP);
        dest.writeLong(P2DeltaXP);
        // IsQuick travels as an int, 1 for true and 0 for false, which matches the 1==value test
        // on read.
        dest.writeInt(IsQuick? 1:0);
        dest.writeLong(TimesOutAt);

        dest.writeParcelableArray(RoundScores, flags);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMatchHeader createFromParcel(Parcel in) {
            return new DPMatchHeader(in);
        }

        public DPMatchHeader[] newArray(int size) {
            return new DPMatchHeader[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a single mismatch would shift
     * every later value.
     */
    public DPMatchHeader( Parcel in ) {
        Id          = in.readString();
        // Nested player info is read with this class's loader so that its type can be found.
        P1Info      = in.readParcelable( getClass().getClassLoader() );
        P2Info      = in.readParcelable( getClass().getClassLoader() );
        Variant     = in.readLong();
        Status      = in.readString();
        UpdatedAt   = in.readLong();
        Result      = in.readString();
        P1Score     = in.readLong();
        P2Score     = in.readLong();
        Round       = in.readLong();
        Turn        = in.readLong();
        Move        = in.readLong();
        ZeroCap     = in.readLong();

        TimeLeft    = in.readInt();
        LongestPath = in.readInt();
        BestPath    = in.readLong();
        VideoWatchCount = in.readInt();
        P1DeltaXP   = in.readLong();
        P2DeltaXP   = in.readLong();

        IsQuick     = 1== in.readInt();
        TimesOutAt     = in.readLong();

        // Casts each element into a typed array. A null or empty array leaves RoundScores null,
        // the same as the JSON path.
        Parcelable[] tmpScores = in.readParcelableArray(getClass().getClassLoader());
        int i=0;
        if (null!=tmpScores && tmpScores.length>0) {
            RoundScores = new DPRoundScore[tmpScores.length];
            for (i=0; i<tmpScores.length; i++) {
                RoundScores[i] = (DPRoundScore) tmpScores[i];
            }
        }

    }

}
