/*
 * Turns a server JSON object with optional "after_challenge", "after_match" and "video" sections
 * into a flat array of typed spin rewards. Lookups then scan that array for a matching type
 * string. Sections are packed in that order, so a missing section shifts the later ones down and
 * leaves trailing slots null, and every lookup skips nulls. Each getter returns a fallback (1, or
 * 1800 for the timeout) when nothing matches. The array is the only state and is what gets written
 * to and read from a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Arrays;

public class DPBannerViewSpinReward implements Parcelable {

    /**
     * Holds 15 slots when built from JSON: 3 challenge, 10 match and 2 video entries. It is empty
     * for the no-argument constructor and stays null after reading a parcel that held no array.
     */
    private DPSpinReward[] Rewards;

    public DPBannerViewSpinReward(JSONObject json) {
        try {
            // The array is allocated before any parsing, so it exists even if a later step throws
            // and the catch below swallows the error.
            Rewards = new DPSpinReward[15];

            JSONObject afterChallenge = json.optJSONObject("after_challenge");

            // Marks the next free slot and advances by 3 and then by 10 only when the matching
            // section is present. Example: without "after_challenge", the match rewards fill slots
            // 0 to 9 and the video ones fill 10 and 11.
            int current_index = 0;

            if (afterChallenge != null) {
                // optLong yields 0 for a missing key, so an absent size becomes a zero-valued
                // reward rather than a missing entry.
                Rewards[0] = new DPSpinReward("challenge_l", afterChallenge.optLong("l"));
                Rewards[1] = new DPSpinReward("challenge_m", afterChallenge.optLong("m"));
                Rewards[2] = new DPSpinReward("challenge_s", afterChallenge.optLong("s"));

                current_index = 3;
            }

            JSONObject afterMatch = json.optJSONObject("after_match");

            if (afterMatch != null) {
                // The third argument stores the tier as a number, which getAfterMatchSpinReward
                // uses as a second way to find an entry when the type string doesn't match.
                Rewards[current_index + 0] = new DPSpinReward("match_100", afterMatch.optLong("100"), 100);
                Rewards[current_index + 1] = new DPSpinReward("match_200", afterMatch.optLong("200"), 200);
                Rewards[current_index + 2] = new DPSpinReward("match_500", afterMatch.optLong("500"), 500);
                Rewards[current_index + 3] = new DPSpinReward("match_l000", afterMatch.optLong("1000"), 1000);
                Rewards[current_index + 4] = new DPSpinReward("match_5000", afterMatch.optLong("5000"), 5000);
                Rewards[current_index + 5] = new DPSpinReward("match_l0000", afterMatch.optLong("10000"), 10000);
                Rewards[current_index + 6] = new DPSpinReward("match_50000", afterMatch.optLong("50000"), 50000);
                Rewards[current_index + 7] = new DPSpinReward("match_l00000", afterMatch.optLong("100000"), 100000);
                Rewards[current_index + 8] = new DPSpinReward("match_500000", afterMatch.optLong("500000"), 500000);
                Rewards[current_index + 9] = new DPSpinReward("match_l000000", afterMatch.optLong("1000000"), 1000000);

                current_index += 10;
            }

            JSONObject afterVideo = json.optJSONObject("video");

            if (afterVideo != null) {
                Rewards[current_index + 0] = new DPSpinReward("video_reward", afterVideo.optLong("reward"));
                Rewards[current_index + 1] = new DPSpinReward("video_timeout", afterVideo.optLong("timeout"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DPBannerViewSpinReward() {
        Rewards = new DPSpinReward[0];
    }

    /**
     * Returns true for any instance built from JSON, since the 15-slot array is made first.
     * Returns false for the no-argument constructor's empty array or a parcel that held an empty
     * or no array.
     */
    public boolean IsProperlyInitialized() {
        if (Rewards != null && Rewards.length > 0)
            return true;

        return false;
    }

    /**
     * First looks for a type equal to "match_" plus the variant, then for a "match" entry whose
     * numeric variant equals it. Example: variant 100 builds "match_100" and hits on the first
     * pass. Variant 1000 builds "match_1000", which no type string equals, so the second pass
     * finds the entry stored with variant 1000.
     */
    public long getAfterMatchSpinReward(long variant) {

        long return_value = 0;

        int i = 0;
        for (; i < Rewards.length; ++i) {
            if (Rewards[i] != null && Rewards[i].Type.equals("match_" + variant)) {
                return_value = Rewards[i].Value;
                break;
            }
        }

        // If the type name did not match, look the reward up by its numeric variant
        if (return_value == 0) {
            // A first-pass hit whose stored value is 0 also leads here, since only the value is
            // tested.
            for (i = 0; i < Rewards.length; ++i) {
                if (Rewards[i] != null && Rewards[i].Type.contains("match") && Rewards[i].Variant == variant) {
                    return_value = Rewards[i].Value;
                    break;
                }
            }
        }

        // A zero here means no entry matched or the matching entry held 0, and both fall back to
        // 1.
        if (return_value == 0)
            return_value = 1;

        return return_value;
    }

    /**
     * Matches "challenge_" plus the level, so only "l", "m" and "s" can hit. Any other level, or a
     * missing challenge section, returns 1.
     */
    public long getAfterChallengeSpinReward(String level) {
        int i = 0;
        for (; i < Rewards.length; ++i) {
            if (Rewards[i] != null && Rewards[i].Type.equals("challenge_" + level)) {
                return Rewards[i].Value;
            }
        }

        return 1;
    }

    public long getVideoSpinReward() {
        int i = 0;
        for (; i < Rewards.length; ++i) {
            if (Rewards[i] != null && Rewards[i].Type.equals("video_reward")) {
                return Rewards[i].Value;
            }
        }

        return 1;
    }

    /**
     * Returns 1800 when no video section was parsed. A section without a "timeout" key yields 0,
     * because optLong stored 0 for it.
     */
    public long getVideoSpinTimeout() {
        int i = 0;
        for (; i < Rewards.length; ++i) {
            if (Rewards[i] != null && Rewards[i].Type.equals("video_timeout")) {
                return Rewards[i].Value;
            }
        }

        return 1800;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the whole array, null slots included, and passes the flag on to each element's
        // writeToParcel.
        out.writeParcelableArray(Rewards, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public DPBannerViewSpinReward(Parcel in) {
        Parcelable[] parcelables = in.readParcelableArray(DPSpinReward.class.getClassLoader());
        // A null array read back leaves Rewards null. Otherwise copyOf retypes the generic
        // Parcelable[] into a DPSpinReward[] of the same length, keeping null slots.
        if (parcelables != null)
            Rewards = Arrays.copyOf(parcelables, parcelables.length, DPSpinReward[].class);
    }

    /**
     * Android looks up this static field to rebuild instances and arrays of them from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DPBannerViewSpinReward createFromParcel(Parcel in) {
            return new DPBannerViewSpinReward(in);
        }

        @Override
        public DPBannerViewSpinReward[] newArray(int size) {
            return new DPBannerViewSpinReward[size];
        }
    };

}
