/*
 * Holds one spin reward as a type string and a numeric value, plus a variant that only the
 * three-argument constructor sets. It can be built from plain values, from a JSON object or from a
 * Parcel, and writes itself back to a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPSpinReward implements Parcelable{

    public long Value;
    public String Type;
    public long Variant;
    public DPSpinReward(String pType, long pValue)
    {
        Type = pType;
        Value = pValue;
    }
    public DPSpinReward(String pType, long pValue, long pVar)
    {
        Type = pType;
        Value = pValue;
        Variant = pVar;
    }
    public DPSpinReward(JSONObject pJO)
    {
        try {
            // Missing keys fall back to defaults: {"value": 50} gives Value 50 and Type "spin",
            // and Variant stays 0 here.
            Value = pJO.optLong("value", 0);
            Type = pJO.optString(("type"), "spin");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Value then Type; the Parcel constructor reads them in this same order.
        dest.writeLong(Value);
        dest.writeString(Type);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public DPSpinReward createFromParcel(Parcel source) {
            return new DPSpinReward(source);
        }

        @Override
        public DPSpinReward[] newArray(int size) {
            return new DPSpinReward[size];
        }};

    public DPSpinReward( Parcel in )
    {
        Value = in.readLong();
        Type = in.readString();
    }
}
