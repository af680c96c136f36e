/*
 * Turns two JSON arrays of player entries, Facebook friends and followings, into DPPlayerInfo
 * arrays and carries them through a Parcel. The JSON constructor fills both fields, writeToParcel
 * writes them as two parcelable arrays, and the Parcel constructor reads them back in that order
 * and retypes them.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * This is a helper class that holds the player's facebook friends and followings.
 */
public class DPFriends implements Parcelable {
    public DPPlayerInfo[] FacebookFriends;
    public DPPlayerInfo[] Followings;

    public DPFriends(JSONObject jsonObject)
    {
        // Both arrays are fetched before either is filled, so if either key is missing
        // getJSONArray throws and both fields stay null.
        try {
            JSONArray jsonArray1 = jsonObject.getJSONArray("facebook_friends");
            JSONArray jsonArray2 = jsonObject.getJSONArray("following");
            // An empty JSON array leaves the field null rather than zero length, so callers must
            // null-check both fields.
            if (jsonArray1.length() > 0) {
                FacebookFriends = new DPPlayerInfo[jsonArray1.length()];
                for (int i = 0; i < jsonArray1.length(); i++) {
                    FacebookFriends[i] = new DPPlayerInfo(jsonArray1.getJSONObject(i));
                }
            }
            if (jsonArray2.length() > 0) {
                Followings = new DPPlayerInfo[jsonArray2.length()];
                for (int i = 0; i < jsonArray2.length(); i++) {
                    Followings[i] = new DPPlayerInfo(jsonArray2.getJSONObject(i));
                }
            }

        } catch (Exception e ) {
            e.printStackTrace();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as a null marker, which readParcelableArray returns as null and
        // the Parcel constructor passes through as null.
        dest.writeParcelableArray(FacebookFriends, 1);
        dest.writeParcelableArray(Followings, 1);
    }

    public DPFriends(Parcel in) {
        ClassLoader cl = getClass().getClassLoader();
        // readParcelableArray returns a Parcelable[], so copy it into a typed array
        Parcelable[] friends = in.readParcelableArray(cl);
        FacebookFriends = friends == null ? null : Arrays.copyOf(friends, friends.length, DPPlayerInfo[].class);
        Parcelable[] followings = in.readParcelableArray(cl);
        Followings = followings == null ? null : Arrays.copyOf(followings, followings.length, DPPlayerInfo[].class);
    }

    public static final Creator CREATOR = new Creator() {
        public DPFriends createFromParcel(Parcel in) {
            return new DPFriends(in);
        }

        public DPFriends[] newArray(int size) {
            return new DPFriends[size];
        }
    };
}
