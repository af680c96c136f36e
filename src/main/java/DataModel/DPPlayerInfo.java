/*
 * Carries one player's profile and statistics. It is built from a server JSON object by one of two
 * parsing constructors, rebuilt field by field from a Parcel, or created bare with an id and name.
 * The JSON constructors map each key to a field, with a default when the key is absent, derive
 * TotalGame, and fill four solo high-score holders using -1 for "no score", which hasSoloStats
 * later reads. writeToParcel and the Parcel constructor share one fixed field order so the object
 * can be passed between Android components, and equality and hashing rest on Id alone.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPPlayerInfo implements Parcelable
{
    public String Id;
    public String Name;
    /**
     * Starts as "undefined", and neither JSON constructor sets it. It changes only by direct
     * assignment or by being restored from a Parcel.
     */
    public String PendingBatchId = "undefined";
    public String AvatarUrl;
    public String Platform;
    public String Country;

	public String              Age;
	public String              Form;

	public long Balance;
	public long Experience;
	public long TotalWon;
	public long TotalLost;
	public long TotalGame;
	public long BestMatchScore;
	public long BestPathLength;
	public long BestPathScore;
	public long MaxVariant;
    public long BlockedCount;
    public long BlockedByCount;
    public long FollowedCount;
    public long FollowedByCount;
    public long LastLoginAt;
    public long LastLogoutAt;
    public long GameCount;
    public long OpponentsCount;
    public long DuelXp;
    public long ChallengeXp;
    public long ChallengeCount;
    public long ChallengeWonCount;
    
    /**
     * Not read from JSON by either constructor. Like Theme, DailyBonusClaimedAt and
     * LastBannerViewAt, it is set only by direct assignment or restored from a Parcel.
     */
    public long AdTimeStamp;
    
    public boolean IsOnline;
    public String BestMatchScoreId;
	public String BestPathLengthId;
    public String BestPathScoreId;
    
    /**
     * Both JSON constructors create all four holders. The id/name and no-argument constructors
     * leave them null, which hasSoloStats cannot handle.
     */
    public DPSoloMaxHighScore SoloMaxHighScores;
    public DPSoloTimeHighScore SoloTimeHighScores;
    public DPSoloZeroHighScore SoloZeroHighScores;
    public DPSolo64HighScore Solo64HighScores;
    
    public int ChatConfig;
	public boolean IsHidden;
	public boolean IsPrivate;
	public int MinInvitationAmount;
	public int MaxInvitationAmount;
	public boolean  IsFacebookBinded;
	public boolean IsBeginner;
	public int Spin;
	public int Theme;
	public long DailyBonusClaimedAt;
	
	public long LastBannerViewAt;


    /**
     * Sets only the identity and display name. Every other field keeps its Java default (null, 0
     * or false), apart from PendingBatchId.
     */
    public DPPlayerInfo(String id, String name)
    {
        this.Id = id;
        this.Name = name;
    }

	/**
	 * Parses a profile whose identifier is under "id". Everything runs inside one try: the first
	 * value of the wrong type throws, the exception is printed, and every field assigned after
	 * that point keeps its Java default. The order of these steps therefore decides what survives
	 * a bad payload.
	 */
	public DPPlayerInfo(JSONObject result)
	{
		try
		{
			if (result.has("id")) this.Id = result.getString("id");
			else this.Id ="";
			// username wins over name. With neither key present Name stays null, unlike the string
			// fields around it, which default to an empty string.
			if ( result.has("username"))
				this.Name = result.getString("username");
			else  if ( result.has("name"))
				this.Name = result.getString("name");
			if (result.has("avatar_url")) this.AvatarUrl = result.getString("avatar_url");
			else this.AvatarUrl = "";
            // Missing counters default to 0 throughout. A present value must be numeric, or
            // getLong throws and ends the parsing.
            if(result.has("total_won")) this.TotalWon =  result.getLong("total_won");
			else this.TotalWon = 0;
            if(result.has("total_lost")) this.TotalLost =  result.getLong("total_lost");
			else this.TotalLost = 0;
			if(result.has("max_variant")) this.MaxVariant =  result.getLong("max_variant");
			else this.MaxVariant = 0;
			if (result.has("coins")) this.Balance = result.getLong("coins");
			else this.Balance = 0;
            if (result.has("xp")) this.Experience = result.getLong("xp");
            else this.Experience = 0;
			if (result.has("country")) this.Country = result.getString("country");
			else this.Country = "";

            // A non-boolean online value throws here and leaves every later field at its default,
            // including TotalGame and the solo holders.
            if(result.has("online")) this.IsOnline = result.getBoolean("online");
			else this.IsOnline = false;

            if(result.has("platform")) this.Platform = result.getString("platform");
            else this.Platform="";

			
			if(result.has("challenge_xp")) this.ChallengeXp = result.getLong("challenge_xp");
            else this.ChallengeXp = 0;
            if(result.has("duel_xp")) this.DuelXp = result.getLong("duel_xp");
            else this.DuelXp = 0;
			
			// Derived rather than read, so it must come after TotalWon and TotalLost are set. For
			// total_won 12 and total_lost 5 it becomes 17.
			this.TotalGame = this.TotalWon + this.TotalLost;

			if (result.has("best_match_score")) this.BestMatchScore = result.getLong("best_match_score");
            else this.BestMatchScore = 0;
			if (result.has("best_path_length")) this.BestPathLength = result.getLong("best_path_length");
			else this.BestPathLength = 0;
			if (result.has("best_path_score")) this.BestPathScore = result.getLong("best_path_score");
			else this.BestPathScore = 0;

            if(result.has("blocked_by_count")) this.BlockedByCount =  result.getLong("blocked_by_count");
            else this.BlockedByCount = 0;
            if(result.has("blocked_count")) this.BlockedCount =  result.getLong("blocked_count");
			else this.BlockedCount = 0;
            if(result.has("followed_by_count")) this.FollowedByCount =  result.getLong("followed_by_count");
            else this.FollowedByCount = 0;
            if(result.has("followed_count")) this.FollowedCount =  result.getLong("followed_count");
            else this.FollowedCount = 0;

			if(result.has("match_count")) this.GameCount =  result.getInt("match_count");
			else this.GameCount = 0;
            if(result.has("opponent_count")) this.OpponentsCount =  result.getInt("opponent_count");
			else this.OpponentsCount = 0;
			// An absent match id becomes the text "undefined" rather than null or empty.
			if(result.has("best_match_score_match_id")) this.BestMatchScoreId =  result.getString("best_match_score_match_id");
			else this.BestMatchScoreId = "undefined";
			if(result.has("best_path_length_match_id")) this.BestPathLengthId =  result.getString("best_path_length_match_id");
			else this.BestPathLengthId = "undefined";
			if(result.has("best_path_score_match_id")) this.BestPathScoreId =  result.getString("best_path_score_match_id");
			else this.BestPathScoreId = "undefined";
			
			if(result.has("chat_config")) this.ChatConfig =  result.getInt("chat_config");
			else this.ChatConfig = 0;
			
			if(result.has("is_hidden")) this.IsHidden =  result.getBoolean("is_hidden");
			else this.IsHidden = false;
			
			if(result.has("is_private")) this.IsPrivate =  result.getBoolean("is_private");
			else this.IsPrivate = false;
			
			if(result.has("max_invitation_amount")) this.MaxInvitationAmount =  result.getInt("max_invitation_amount");
			else this.MaxInvitationAmount = 0;
			
			if(result.has("min_invitation_amount")) this.MinInvitationAmount =  result.getInt("min_invitation_amount");
			else this.MinInvitationAmount = 0;
			if(result.has("binded_account")) this.IsFacebookBinded =  result.getBoolean("binded_account");
			else this.IsFacebookBinded = false;


            if(result.has("challenge_count")) this.ChallengeCount =  result.getInt("challenge_count");
            else this.ChallengeCount = 0;
            if(result.has("challenge_total_won")) this.ChallengeWonCount =  result.getInt("challenge_total_won");
            else this.ChallengeWonCount = 0;
			
			// A solo score is -1 when its key is absent (optString then falls back to "undefined")
			// or when it holds the string "undefined". Otherwise optLong or optInt parses it,
			// again giving -1 if it is not a number. For example, a value of 4200 gives optString
			// "4200", which is not "undefined", so the field becomes 4200.
			this.SoloMaxHighScores = new DPSoloMaxHighScore();
			this.SoloMaxHighScores.BestMatchScore = result.optString("solo_max_best_match_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_max_best_match_score",-1l);
            this.SoloMaxHighScores.LongestPath = result.optString("solo_max_best_path_length","undefined").equals("undefined")==true? -1:  result.optInt("solo_max_best_path_length",-1);
            this.SoloMaxHighScores.BestPathScore = result.optString("solo_max_best_path_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_max_best_path_score",-1l);
            
            this.SoloTimeHighScores = new DPSoloTimeHighScore();
            this.SoloTimeHighScores.BestMatchScore = result.optString("solo_time_best_match_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_time_best_match_score",-1l);
            this.SoloTimeHighScores.LongestPath = result.optString("solo_time_best_path_length","undefined").equals("undefined")==true? -1:  result.optInt("solo_time_best_path_length",-1);
            this.SoloTimeHighScores.BestPathScore = result.optString("solo_time_best_path_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_time_best_path_score",-1l);

            this.SoloZeroHighScores = new DPSoloZeroHighScore();
			// The test is written the other way round here, but the outcome matches the lines
			// above: -1 unless a real value is present.
			this.SoloZeroHighScores.MinimumMatchScore =  result.optString("solo_zero_best_match_score","undefined").equals("undefined")==false? result.optLong("solo_zero_best_match_score",-1l):-1l;

            this.Solo64HighScores = new DPSolo64HighScore();
            this.Solo64HighScores.LongestPath =  result.optString("solo_64_best_path_length","undefined").equals("undefined")==true? -1:  result.optInt("solo_64_best_path_length",-1);
            this.Solo64HighScores.MinimumMove = result.optString("solo_64_best_move_count","undefined").equals("undefined")==false? result.optInt("solo_64_best_move_count",-1):-1;

             // A missing key gives false. The two-argument constructor never reads this key, so it
             // leaves IsBeginner false.
             this.IsBeginner = result.optBoolean("is_challenge_beginner");
             this.Spin = result.optInt("spins",0);


			// Concatenates the array's integers into one string with no separator, so [1, 0, 1]
			// becomes "101". Without the key Form stays null, and a non-integer element throws and
			// stops the remaining parsing.
			if (result.has("form"))
			{
				this.Form = "";
				JSONArray formArray = result.getJSONArray("form");
				for (int i = 0; i < formArray.length(); i++)
				{
					this.Form += formArray.getInt(i);
				}
			}

            if (result.has("age"))
            {
                // The literal "undefined" becomes an empty string, and a missing key leaves Age
                // null.
                this.Age = !result.getString("age").equals("undefined") ?result.getString("age") :"";
            }

			if(result.has("last_seen_at"))
			{
				// The value is taken as any type and parsed from its text, so both a number and a
				// numeric string work. Text that is not a whole number, such as "12.5", yields 0
				// instead of aborting the constructor.
				Object ls = result.get("last_seen_at");
				long    last_seen = 0;
				try
				{
					last_seen = Long.parseLong(ls.toString());
				}catch (NumberFormatException e)
				{
					last_seen = 0;
				}

				this.LastLoginAt = last_seen;
			}

			 // 0 when the key is absent or holds "undefined"; otherwise optLong parses it.
			 this.LastLogoutAt = result.optString("last_logout_at","undefined").equals("undefined")==true? 0:  result.optLong("last_logout_at");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Same mapping and same abort-on-first-error behaviour as the other JSON constructor, except
     * that the identifier comes from "user_id" and is_challenge_beginner is not read.
     */
    public DPPlayerInfo(JSONObject result,boolean all)
	{
		try
		{
			if (result.has("user_id")) this.Id = result.getString("user_id");
			else this.Id ="";
			if ( result.has("username"))
				this.Name = result.getString("username");
			else  if ( result.has("name"))
				this.Name = result.getString("name");
			if (result.has("avatar_url")) this.AvatarUrl = result.getString("avatar_url");
			else this.AvatarUrl = "";
            if(result.has("total_won")) this.TotalWon =  result.getLong("total_won");
			else this.TotalWon = 0;
            if(result.has("total_lost")) this.TotalLost =  result.getLong("total_lost");
			else this.TotalLost = 0;
			if(result.has("max_variant")) this.MaxVariant =  result.getLong("max_variant");
			else this.MaxVariant = 0;
			if (result.has("coins")) this.Balance = result.getLong("coins");
			else this.Balance = 0;
            if (result.has("xp")) this.Experience = result.getLong("xp");
            else this.Experience = 0;

			if(result.has("challenge_xp")) this.ChallengeXp = result.getLong("challenge_xp");
			else this.ChallengeXp = 0;
			if(result.has("duel_xp")) this.DuelXp = result.getLong("duel_xp");
			else this.DuelXp = 0;

			if (result.has("country")) this.Country = result.getString("country");
			else this.Country = "";
            if(result.has("online")) this.IsOnline = result.getBoolean("online");
			else this.IsOnline = false;
            if(result.has("platform")) this.Platform = result.getString("platform");
			else this.Platform="";

			// Derived after the win and loss counts, as in the other constructor; for example 3
			// wins and 4 losses give 7.
			this.TotalGame = this.TotalWon + this.TotalLost;

			if (result.has("best_match_score")) this.BestMatchScore = result.getLong("best_match_score");
			else this.BestMatchScore = 0;
			if (result.has("best_path_length")) this.BestPathLength = result.getLong("best_path_length");
			else this.BestPathLength = 0;
			if (result.has("best_path_score")) this.BestPathScore = result.getLong("best_path_score");
			else this.BestPathScore = 0;

            if(result.has("blocked_by_count")) this.BlockedByCount =  result.getLong("blocked_by_count");
            else this.BlockedByCount = 0;
            if(result.has("blocked_count")) this.BlockedCount =  result.getLong("blocked_count");
			else this.BlockedCount = 0;
            if(result.has("followed_by_count")) this.FollowedByCount =  result.getLong("followed_by_count");
            else this.FollowedByCount = 0;
            if(result.has("followed_count")) this.FollowedCount =  result.getLong("followed_count");
            else this.FollowedCount = 0;

			if(result.has("match_count")) this.GameCount =  result.getInt("match_count");
			else this.GameCount = 0;
            if(result.has("opponent_count")) this.OpponentsCount =  result.getInt("opponent_count");
            else this.OpponentsCount = 0;

			if(result.has("best_match_score_match_id")) this.BestMatchScoreId =  result.getString("best_match_score_match_id");
			else this.BestMatchScoreId = "undefined";
			if(result.has("best_path_length_match_id")) this.BestPathLengthId =  result.getString("best_path_length_match_id");
			else this.BestPathLengthId = "undefined";
			if(result.has("best_path_score_match_id")) this.BestPathScoreId =  result.getString("best_path_score_match_id");
			else this.BestPathScoreId = "undefined";
			
			if(result.has("chat_config")) this.ChatConfig =  result.getInt("chat_config");
			else this.ChatConfig = 0;
			
			if(result.has("is_hidden")) this.IsHidden =  result.getBoolean("is_hidden");
			else this.IsHidden = false;
			
			if(result.has("is_private")) this.IsPrivate =  result.getBoolean("is_private");
			else this.IsPrivate = false;
			
			if(result.has("max_invitation_amount")) this.MaxInvitationAmount =  result.getInt("max_invitation_amount");
			else this.MaxInvitationAmount = 0;
			
			if(result.has("min_invitation_amount")) this.MinInvitationAmount =  result.getInt("min_invitation_amount");
			else this.MinInvitationAmount = 0;
			if(result.has("binded_account")) this.IsFacebookBinded =  result.getBoolean("binded_account");
			else this.IsFacebookBinded = false;


            if(result.has("challenge_count")) this.ChallengeCount =  result.getInt("challenge_count");
            else this.ChallengeCount = 0;
            if(result.has("challenge_total_won")) this.ChallengeWonCount =  result.getInt("challenge_total_won");
            else this.ChallengeWonCount = 0;
			
			// Same -1 sentinel rules as the other JSON constructor: absent, "undefined" or
			// non-numeric values all give -1.
			this.SoloMaxHighScores = new DPSoloMaxHighScore();
			this.SoloMaxHighScores.BestMatchScore = result.optString("solo_max_best_match_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_max_best_match_score",-1l);
            this.SoloMaxHighScores.LongestPath = result.optString("solo_max_best_path_length","undefined").equals("undefined")==true? -1:  result.optInt("solo_max_best_path_length",-1);
            this.SoloMaxHighScores.BestPathScore = result.optString("solo_max_best_path_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_max_best_path_score",-1l);
            
            this.SoloTimeHighScores = new DPSoloTimeHighScore();
            this.SoloTimeHighScores.BestMatchScore = result.optString("solo_time_best_match_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_time_best_match_score",-1l);
            this.SoloTimeHighScores.LongestPath = result.optString("solo_time_best_path_length","undefined").equals("undefined")==true? -1:  result.optInt("solo_time_best_path_length",-1);
            this.SoloTimeHighScores.BestPathScore = result.optString("solo_time_best_path_score","undefined").equals("undefined")==true? -1:  result.optLong("solo_time_best_path_score",-1l);

            this.SoloZeroHighScores = new DPSoloZeroHighScore();
			this.SoloZeroHighScores.MinimumMatchScore =  result.optString("solo_zero_best_match_score","undefined").equals("undefined")==false? result.optLong("solo_zero_best_match_score",-1l):-1l;

            this.Solo64HighScores = new DPSolo64HighScore();
            this.Solo64HighScores.LongestPath =  result.optString("solo_64_best_path_length","undefined").equals("undefined")==true? -1:  result.optInt("solo_64_best_path_length",-1);
            this.Solo64HighScores.MinimumMove = result.optString("solo_64_best_move_count","undefined").equals("undefined")==false? result.optInt("solo_64_best_move_count",-1):-1;

			this.Spin = result.optInt("spins",0);

			if (result.has("form"))
			{
				this.Form = "";
				JSONArray formArray = result.getJSONArray("form");
				for (int i = 0; i < formArray.length(); i++)
				{
					this.Form += formArray.getInt(i);
				}
			}

            if (result.has("age"))
            {
                this.Age = !result.getString("age").equals("undefined") ?result.getString("age") :"";
            }

			// Same tolerant parse as above: a value whose text is not a whole number gives 0.
			if(result.has("last_seen_at"))
			{
				Object ls = result.get("last_seen_at");
				long    last_seen = 0;
				try
				{
					last_seen = Long.parseLong(ls.toString());
				}catch (NumberFormatException e)
				{
					last_seen = 0;
				}

				this.LastLoginAt = last_seen;
			}

			 this.LastLogoutAt = result.optString("last_logout_at","undefined").equals("undefined")==true? 0:  result.optLong("last_logout_at");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every field at its Java default, including null high-score holders, apart from
	 * PendingBatchId.
	 */
	public DPPlayerInfo()
	{
	}



	/**
	 * Returns false only when all eight solo values across the four holders are -1, the "no score"
	 * sentinel set by the JSON constructors. Any single real value makes it true. All four holders
	 * must be non-null, or this throws a NullPointerException.
	 */
	public boolean hasSoloStats()
	{
		if(this.SoloMaxHighScores.BestMatchScore == -1 && this.SoloMaxHighScores.BestPathScore== -1 && this.SoloMaxHighScores.LongestPath== -1) {
          if( this.SoloTimeHighScores.BestMatchScore == -1 && this.SoloTimeHighScores.BestPathScore== -1 && this.SoloTimeHighScores.LongestPath== -1 ) {
             if(this.Solo64HighScores.MinimumMove ==-1 && this.Solo64HighScores.LongestPath ==-1 && this.SoloZeroHighScores.MinimumMatchScore ==-1) return false;
          }
        }
		return true;
	}

    /**
     * Identity is the Id alone. An argument that is not a DPPlayerInfo gives false, and this.Id
     * must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DPPlayerInfo)) return false;
        return this.Id.equals(((DPPlayerInfo)o).Id);
    }

    @Override
    public int hashCode() {
        // Hashes Id alone to match equals, and a null Id hashes to 0 rather than throwing.
        return this.Id == null ? 0 : this.Id.hashCode();
    }

    @Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The Parcel constructor reads fields in exactly this order and with the same types, so any
	 * addition, removal or reordering must be mirrored there. Booleans travel as 1 or 0, and
	 * GameCount and OpponentsCount as longs.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.Id);
		dest.writeString(this.Name);
		dest.writeString(this.AvatarUrl);
		dest.writeString(this.Platform);
		dest.writeString(this.Country);

		dest.writeString(this.Age);

		dest.writeLong(this.TotalWon);
		dest.writeLong(this.TotalLost);
		dest.writeLong(this.TotalGame);
		dest.writeLong(this.MaxVariant);

		dest.writeLong(this.Balance);
        dest.writeLong(this.Experience);
        dest.writeLong(this.DuelXp);
        dest.writeLong(this.ChallengeXp);

        dest.writeLong(this.BestMatchScore);
        dest.writeLong(this.BestPathLength);
        dest.writeLong(this.BestPathScore);
        dest.writeString(this.BestMatchScoreId);
        dest.writeString(this.BestPathLengthId);
        dest.writeString(this.BestPathScoreId);

        dest.writeLong(this.BlockedByCount);
        dest.writeLong(this.BlockedCount);
        dest.writeLong(this.FollowedByCount);
        dest.writeLong(this.FollowedCount);

        dest.writeLong(this.LastLoginAt);

		dest.writeLong(this.GameCount);
		dest.writeLong(this.OpponentsCount);
        dest.writeInt(this.IsOnline ? 1 : 0);
        dest.writeInt(this.ChatConfig);
        dest.writeInt(this.IsHidden ? 1 : 0);
        dest.writeInt(this.IsPrivate ? 1 : 0);
        dest.writeInt(this.MaxInvitationAmount);
        dest.writeInt(this.MinInvitationAmount);
		dest.writeString(this.Form);
        dest.writeInt(this.IsFacebookBinded ? 1 : 0);
        // The four holders are written in the order max, zero, time, 64, which the reader repeats,
        // and they are read back with this class's class loader.
        dest.writeParcelable(this.SoloMaxHighScores, 1);
        dest.writeParcelable(this.SoloZeroHighScores, 1);
        dest.writeParcelable(this.SoloTimeHighScores, 1);
        dest.writeParcelable(this.Solo64HighScores, 1);
        dest.writeInt(this.IsBeginner ? 1 : 0);
        dest.writeLong(this.AdTimeStamp);
        // ChallengeXp and DuelXp occupy a second pair of slots here as well as earlier. The reader
        // consumes both pairs, so dropping a pair on one side only would shift every later field.
        dest.writeLong(this.ChallengeXp);
        dest.writeLong(this.DuelXp);
        dest.writeString(this.PendingBatchId);

		dest.writeLong(this.LastLogoutAt);
		dest.writeInt(this.Theme);
		dest.writeInt(this.Spin);
		dest.writeLong(this.DailyBonusClaimedAt);
		dest.writeLong(this.LastBannerViewAt);
        dest.writeLong(this.ChallengeCount);
        dest.writeLong(this.ChallengeWonCount);
	}

	/**
	 * Rebuilds an instance from writeToParcel's output. Each read must line up with the matching
	 * write in both type and position.
	 */
	public DPPlayerInfo(Parcel in)
	{
		this.Id = in.readString();
		this.Name = in.readString();
		this.AvatarUrl = in.readString();
		this.Platform = in.readString();

		this.Country = in.readString();

		this.Age = in.readString();


		this.TotalWon = in.readLong();
		this.TotalLost = in.readLong();
		this.TotalGame = in.readLong();
		this.MaxVariant = in.readLong();

		this.Balance = in.readLong();
        this.Experience = in.readLong();
        this.DuelXp = in.readLong();
        this.ChallengeXp = in.readLong();

        this.BestMatchScore = in.readLong();
        this.BestPathLength = in.readLong();
		this.BestPathScore = in.readLong();
        this.BestMatchScoreId = in.readString();
		this.BestPathLengthId = in.readString();
        this.BestPathScoreId = in.readString();

        this.BlockedByCount = in.readLong();
        this.BlockedCount = in.readLong();
        this.FollowedByCount = in.readLong();
        this.FollowedCount = in.readLong();


        this.LastLoginAt = in.readLong();

		this.GameCount = in.readLong();
        this.OpponentsCount = in.readLong();
        this.IsOnline = in.readInt() == 1;

        this.ChatConfig = in.readInt();

        this.IsHidden = in.readInt() == 1;

        this.IsPrivate = in.readInt() == 1;

        this.MaxInvitationAmount = in.readInt();

        this.MinInvitationAmount = in.readInt();
		this.Form = in.readString();

        this.IsFacebookBinded = in.readInt() == 1;
		this.SoloMaxHighScores = in.readParcelable(getClass().getClassLoader());
		this.SoloZeroHighScores = in.readParcelable(getClass().getClassLoader());
		this.SoloTimeHighScores = in.readParcelable(getClass().getClassLoader());
		this.Solo64HighScores = in.readParcelable(getClass().getClassLoader());
        this.IsBeginner = in.readInt() == 1;

        this.AdTimeStamp = in.readLong();
        // These second reads overwrite the values read earlier from the first pair of slots.
        this.ChallengeXp = in.readLong();
        this.DuelXp = in.readLong();
        this.PendingBatchId = in.readString();

		
		this.LastLogoutAt = in.readLong();
		this.Theme = in.readInt();
		this.Spin = in.readInt();

		this.DailyBonusClaimedAt = in.readLong();
		this.LastBannerViewAt = in.readLong();

        this.ChallengeCount = in.readLong();
        this.ChallengeWonCount = in.readLong();
	}

	/**
	 * Lets Android recreate single instances through the Parcel constructor and allocate typed
	 * arrays of them.
	 */
	public static final Creator	CREATOR	= new Creator() {
											public DPPlayerInfo createFromParcel(Parcel source)
											{
												return new DPPlayerInfo(source);
											}

											public DPPlayerInfo[] newArray(int size)
											{
												return new DPPlayerInfo[size];
											}
										};
}
