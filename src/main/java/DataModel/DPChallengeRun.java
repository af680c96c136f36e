/*
 * Holds one player's run in a challenge, filled either from a server JSON object or from a Parcel,
 * and turns it into a DPMatchData so the run can be shown like a match. GetMatchStatus and
 * getMatchData both read the DPChallenge passed in. In "zero" games the shown score counts down as
 * ZeroTargetScore minus Score. writeToParcel and the Parcel constructor must keep the same field
 * order. Prize, Rank, ChallengeBestScore and ZeroScore are not written to the Parcel, so a copy
 * read back from one holds their default values.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import drawpath.Statics;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPChallengeRun implements Parcelable {


    public String ChallengeId;
    public int MovesPlayed;
    public long Score;
    public long ChallengeBestScore;
    public long CreatedAt;
    public DPBrick[] Wall;
    public DPBrick[] InitialWall;
    public long UpdatedAt;
    public long StartedAt;
    public long PlayTime;
    public long Prize;
    public int AverageXp;
    public int Rank;
    public long ZeroScore;
    public DPMatchPlayEventData[] History;
    public DPPlayerInfo ChPlayerInfo;
    public long DeltaXP;

    /**
     * Returns "ended" if the challenge itself has ended, if a zero game has no count left, or if
     * MovesPlayed has reached MaxMoves; in every other case it returns "inplay". Example:
     * ZeroTargetScore 100 and Score 100 give a counter of 0, so the result is "ended".
     */
    public String GetMatchStatus(DPChallenge challenge)
    {
        long BrickCounter =  Score;

        // In zero games the counter is what is still left to reach the target, not the points
        // already scored.
        if (challenge.GameType.equals("zero"))
            BrickCounter =  (challenge.ZeroTargetScore - Score);
        String status = "inplay";
        if ( challenge.GameStatus.equals("ended")  || (challenge.GameType.equals("zero") && BrickCounter<=0) || (MovesPlayed ) >= challenge.MaxMoves){
            status = "ended";
        }

        return status;
    }

    /**
     * Move is the next move to play, so 7 moves played gives Move 8. Round follows the room type:
     * "l" gives 5, "m" gives 4, and any other value gives 3.
     */
    public DPMatchData getMatchData(DPChallenge challenge) {
        DPMatchData matchData = new DPMatchData();
        matchData.Id = challenge.Id;
        matchData.Move = MovesPlayed+1;
        matchData.Turn = 1;
        if (challenge.RoomType.equals("l"))
            matchData.Round = 5;
        else if (challenge.RoomType.equals("m"))
            matchData.Round = 4;
        else
            matchData.Round = 3;
        matchData.Variant = challenge.Variant;
        matchData.P1Info = ChPlayerInfo;
        // When the run belongs to the signed-in profile, the cached profile object is used in its
        // place. Each link in the chain is checked for null before Id is compared.
        if(Statics.MyProfileViewModel!=null && matchData.P1Info!=null && Statics.MyProfileViewModel.mDPPlayerInfo!=null && matchData.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
            matchData.P1Info=Statics.MyProfileViewModel.mDPPlayerInfo;
        matchData.P1Score = Score;
        // Zero games report the remaining count, the same value GetMatchStatus tests.
        if (challenge.GameType.equals("zero"))
            matchData.P1Score = (challenge.ZeroTargetScore-Score);
        matchData.Status = GetMatchStatus(challenge);
        // The array reference is shared with this run, so changes to either one show up in both.
        matchData.Wall = Wall;

        // P2Info is always a new DPPlayerInfo with Id "0", a null avatar and an empty name.
        matchData.P2Info = new DPPlayerInfo();
        matchData.P2Info.Id = "0";
        matchData.P2Info.AvatarUrl = null;
        matchData.P2Info.Name = "";

        return matchData;

    }
    /**
     * Any exception stops parsing at that point and is only printed, so fields read later keep
     * their defaults.
     */
    public DPChallengeRun(JSONObject json) {
        try {

            MovesPlayed = json.optInt("moves_played", 0);
            Score = json.optLong("score", 0);

            JSONArray arr = null;
            if ( json.has("wall") )
                arr = json.getJSONArray("wall");

            if ( arr != null && arr.length() > 0 ) {
                Wall = new DPBrick[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    DPBrick brick = new DPBrick(obj);
                    // Each brick goes to the slot given by its own RowIndex, not its list
                    // position. A RowIndex outside 0..length-1 throws, and that stops parsing of
                    // the rest of the object.
                    Wall[brick.index.RowIndex()] = brick;
                }
            }

            arr = null;
            if ( json.has("initial_wall") )
                arr = json.getJSONArray("initial_wall");

            if ( arr != null && arr.length() > 0 ) {
                InitialWall = new DPBrick[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    DPBrick brick = new DPBrick(obj);
                    InitialWall[brick.index.RowIndex()] = brick;
                }
            }

            arr = null;
            if ( json.has("history") )
                arr = json.getJSONArray("history");

            if ( arr != null && arr.length() > 0 ) {
                History = new DPMatchPlayEventData[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    DPMatchPlayEventData entry = new DPMatchPlayEventData(obj);
                    History[i] = entry;
                }
            }

            Rank = json.optInt("rank",0);
            Prize = json.optLong("prize",0);
            UpdatedAt = json.optLong("updated_at",0);
            // Without a nested "player_info" object, the player fields are read from the run
            // object itself through the two-argument constructor.
            if( json.has("player_info") )
                ChPlayerInfo = new DPPlayerInfo(json.getJSONObject("player_info"));
            else
                ChPlayerInfo = new DPPlayerInfo(json,true);
            ChallengeId = json.optString("challenge_id");
            ChallengeBestScore = json.optLong("best_score");
            // A missing key or the literal "undefined" gives 0. Otherwise optLong parses the
            // value, and it falls back to 0 if the value is not numeric.
            DeltaXP = json.optString("delta_xps","undefined").equals("undefined") ? 0 : json.optLong("delta_xps",0);
            StartedAt = json.optLong("started_at");
            // Derived from the two timestamps, e.g. started_at 1000 and updated_at 4000 give 3000,
            // in whatever unit the server sends.
            PlayTime = UpdatedAt - StartedAt;
            AverageXp = json.optInt("avg_xps");


        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the contract with the Parcel constructor; adding or moving a
     * field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ChallengeId);
        dest.writeInt(MovesPlayed);
        dest.writeLong(Score);
        dest.writeLong(CreatedAt);
        dest.writeParcelableArray(Wall, flags);
        dest.writeParcelableArray(InitialWall, flags);
        dest.writeParcelableArray(History, flags);
        dest.writeLong(UpdatedAt);
        dest.writeLong(StartedAt);
        dest.writeLong(PlayTime);
        dest.writeLong(DeltaXP);
        dest.writeParcelable(ChPlayerInfo,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(AverageXp);
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public DPChallengeRun createFromParcel(Parcel in) {
                    return new DPChallengeRun(in);
                }

                public DPChallengeRun[] newArray(int size) {
                    return new DPChallengeRun[size];
                }
            };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A null or empty array leaves its
     * field null.
     */
    public DPChallengeRun(Parcel in) {
        ChallengeId = in.readString();
        MovesPlayed = in.readInt();
        Score = in.readLong();
        CreatedAt = in.readLong();
        Parcelable[] wall = in.readParcelableArray(getClass().getClassLoader());
        if ( wall != null && wall.length > 0 ) {
            Wall = new DPBrick[wall.length];
            for (int i = 0; i < wall.length; i++) {
                Wall[i] = (DPBrick) wall[i];
            }
        }
        Parcelable[] iwall = in.readParcelableArray(getClass().getClassLoader());
        if ( iwall != null && iwall.length > 0 ) {
            InitialWall = new DPBrick[iwall.length];
            for (int i = 0; i < iwall.length; i++) {
                InitialWall[i] = (DPBrick) iwall[i];
            }
        }

        Parcelable[] hist = in.readParcelableArray(getClass().getClassLoader());
        if ( hist != null && hist.length > 0 ) {
            History = new DPMatchPlayEventData[hist.length];
            for (int i = 0; i < hist.length; i++) {
                History[i] = (DPMatchPlayEventData) hist[i];
            }
        }
        UpdatedAt = in.readLong();
        StartedAt = in.readLong();
        PlayTime = in.readLong();
        DeltaXP = in.readLong();
        // This class's loader is used, so the nested DPPlayerInfo is created through its own
        // CREATOR.
        ChPlayerInfo = in.readParcelable(getClass().getClassLoader());
        AverageXp = in.readInt();
    }
}
