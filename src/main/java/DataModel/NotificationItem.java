/*
 * Holds the string fields of one notification and passes them between components as a Parcelable.
 * After the empty constructor the caller fills the fields directly.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationItem implements Parcelable {
    public String EventType;
    public String Title;
    public String Message;
    public String MatchId;
    public String UserId;
    public String Email;
    public String AccessCode;
    public String ChallengeId;
    public String Round;
    public String Turn;

    /**
     * Leaves all ten fields null; Parcel string writes and reads carry null through unchanged.
     */
    public NotificationItem(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten strings in a fixed order, which the Parcel constructor must match one for one.
        dest.writeString(EventType);
        dest.writeString(Title);
        dest.writeString(Message);
        dest.writeString(MatchId);
        dest.writeString(UserId);
        dest.writeString(Email);
        dest.writeString(AccessCode);
        dest.writeString(ChallengeId);
        // Turn is written before Round, unlike the field order, and the Parcel constructor reads
        // Turn first as well; swapping only one side would exchange their values.
        dest.writeString(Turn);
        dest.writeString(Round);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }};


    public NotificationItem( Parcel in )
    {
        EventType = in.readString();
        Title = in.readString();
        Message = in.readString();
        MatchId = in.readString();
        UserId = in.readString();
        Email = in.readString();
        AccessCode = in.readString();
        ChallengeId = in.readString();
        Turn = in.readString();
        Round = in.readString();
    }

}
