/*
 * Holds static helpers for the game screens. The match checks compare P1Info and P2Info ids with
 * the signed-in player's id in Statics.MyProfileViewModel. The time helpers use the device clock
 * in seconds, minus DeltaTimeStamp from the login info when it is present and nonzero. Other
 * helpers format counts and balances, build month choices ending in an all-times entry, validate
 * email addresses, open the gallery picker and map a bet to a round count.
 */
package drawpath;

import DataModel.DPLoginInfo;
import DataModel.DPMatchHeader;
import DataModel.MonthItem;

import RenviTia.DPProfileViewModel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;

import com.ixvivex.drawpath.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public abstract class DPHelper {
    public static boolean IsMyTurn(DPMatchHeader DPMatchHeader) {

        // Turn 1 means P1 is to move and 2 means P2. A player whose id matches neither side always
        // gets false.
        if ((DPMatchHeader.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id) && DPMatchHeader.Turn == 1) ||
                (DPMatchHeader.P2Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id) && DPMatchHeader.Turn == 2)
                ) {
            return true;
        }

        return false;
    }

    public static boolean AmIPlayerOne(DPMatchHeader DPMatchHeader) {
        if (DPMatchHeader.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
            return true;
        }
        return false;
    }

    public static boolean AmIWinning(DPMatchHeader DPMatchHeader) {

        // A tie returns false for both players.
        if(DPMatchHeader.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) { //I am P1
            return DPMatchHeader.P1Score > DPMatchHeader.P2Score;
        }
        else { //I am P2
            return DPMatchHeader.P2Score > DPMatchHeader.P1Score;
        }

    }

    public static String formatNumberWithThousandsSeparator(int number){
        // Uses the default locale's grouping separator, so 1234567 gives "1,234,567" in English
        // locales.
        return String.format("%,d", number);
    }

    public static String formatNumberWithThousandsSeparator(long number){
        return String.format("%,d", number);
    }
    public static String formatBalance(long balance) {
        // Both limits are strict: 1000 stays "1000", 2500 gives "2.5K", 1000000 gives "1000.0K"
        // and 1500000 gives "1.5M".
        if (balance > 1000000) {
            return String.format("%.1f", (balance / 1000000f)) + "M";
        } else if (balance > 1000) {
            return String.format("%.1f", (balance / 1000f)) + "K";
        } else {
            return String.format("%d", balance);
        }
    }

    /**
     * Returns seconds elapsed since the given epoch-second timestamp, or a negative value when it
     * lies in the future.
     */
    public static long elapsedTimeSince(long timeSecToCalculateUntil) {
        long currentTimeSec = System.currentTimeMillis()/1000;
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0){
            currentTimeSec -= Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
        }

        return (currentTimeSec) - timeSecToCalculateUntil;
    }

    public static String elapsedTimeSince(Resources r, long timeSecToCalculateUntil) {
        // A timestamp of 0 is treated as absent and yields an empty string.
        if(timeSecToCalculateUntil == 0){
            return "";
        }
        long currentTimeSec = System.currentTimeMillis()/1000;
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0){
            currentTimeSec -= Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
        }

        int secs = (int) (timeSecToCalculateUntil - (currentTimeSec));
        // Taking the absolute value lets past and future timestamps format the same way. Example:
        // 90 seconds away gives minutes 1 and the singular minute string.
        secs= Math.abs(secs);

        int seconds = secs % 60;
        int minutes = secs / 60;

        if(minutes == 0){
            // A gap of 0 or 1 second shows the just-now text instead of a seconds count.
            if (seconds > 1)
                return String.format(r.getString(R.string.elapsed_seconds), seconds);
            else
                return r.getString(R.string.elapsed_justnow);
        }
        else if(minutes > 0){
            int hours = minutes / 60;
            if(hours == 0){
                return String.format(r.getString(R.string.parametric_ago), minutes, r.getString((minutes == 1) ? R.string.minute : R.string.minutes));
            }
            else{
                int days = hours / 24;
                if(days == 0){
                    return String.format(r.getString(R.string.parametric_ago), hours, r.getString( (hours == 1) ? R.string.hour : R.string.hours));
                }
            }

            // A gap of one day or more shows the target date itself, with month abbreviation, day
            // and year in the default locale and time zone.
            return new SimpleDateFormat("MMM d, y").format(new Date(timeSecToCalculateUntil*1000));
        }

        return r.getString(R.string.elapsed_justnow);
    }

    public static String timeLeftTo(long timeSecToCalculateUntil) {
        if(timeSecToCalculateUntil == 0){
            return "";
        }
        long currentTimeSec = System.currentTimeMillis()/1000;
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0){
            currentTimeSec -= Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
        }
        int secs = (int) (timeSecToCalculateUntil - (currentTimeSec));
        // A target already in the past yields an empty string, so the countdown disappears.
        if(secs < 0)
            return "";
        else
            secs = Math.abs(secs);

        int seconds = secs % 60;
        int minutes = secs / 60;

        if(minutes == 0){
            // Under a minute the result is "00:SS". With 0 or 1 second left it is empty.
            if (seconds > 1)
                return String.format("00:%02d", seconds);
            else
                return "";
        }
        else if(minutes > 0){
            int hours = minutes / 60;
            if(hours == 0){
                return String.format("%02d:%02d", minutes, seconds); // minutes and seconds zero left padded
            }
            else{
                int days = hours / 24;
                if(days == 0){
                    return String.format("%02d:%02d:%02d", hours, minutes % 60, seconds); //hours zero left padded
                }
            }

            // Example: 93784 seconds gives minutes 1563, hours 26 and days 1, so the result is
            // "01:02:03:04".
            return String.format("%02d:%02d:%02d:%02d", (int)(hours/24), hours % 24, minutes % 60, seconds); //days = hours/24, hours zero left padded
        }

        return "";
    }

    /**
     * Zero parts are left out and each part keeps a trailing space. Example: 3725 gives 1 hour, 2
     * minutes and 5 seconds, and 0 gives "".
     */
    public static String secsToDate(Resources r, long s){
        long min = s / 60;
        long hr = min / 60;
        long day = hr  / 24;

        return (day    > 0 ? day + r.getString(R.string.day_short) + " ":"") +
                (hr%24 > 0 ? hr%24 + r.getString(R.string.hour_short) + " ":"") +
                (min%60> 0 ? min%60 + r.getString(R.string.minute_short) + " ":"") +
                (s%60  > 0 ? s%60 + r.getString(R.string.second_short) + " ":"");
    }

    public static String getSnoozeDate(long timestampSnoozedUntil) {

        Calendar cal = Calendar.getInstance();
        // The timestamp is in seconds, is converted to milliseconds, and is read in the device's
        // default time zone.
        cal.setTimeInMillis(timestampSnoozedUntil*1000L);
        return ""+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
    }

    public static int GetCoinResource(long bet) {
        return R.drawable.random_game_coin3;
    }

    public static ArrayList getMonths (Resources r) {
        ArrayList items = new ArrayList();
        String[] months = r.getStringArray(R.array.month_array);

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        // Months are encoded as yyyymm. Decrementing reaches month 00, which is rewritten to
        // December of the previous year. Example: February 2016 yields 201602, 201601, then 201600
        // becomes 201512. The loop stops after three months or before 201506.
        int date = year * 100 + month;
        int monthCounter=0;
        while (date >= 201506 && monthCounter < 3) { //no months before 2015.06
            // The substring split relies on the year having exactly four digits.
            month = Integer.parseInt((""+date).substring(4));
            year = Integer.parseInt((""+date).substring(0, 4));
            if (month == 0) {
                month = 12;
                year--;
                date = year * 100 + month;
            }
            // The key is "yyyy-MM", and the label is the month name followed by an apostrophe and
            // year minus 2000.
            items.add(new MonthItem(year+"-"+((month<10)?"0":"")+month, months[month-1]+" '"+(year-2000)));

            monthCounter++;
            date--;
        }

        // The items are collected newest first, so this reverses them to oldest first before the
        // all-times entry is appended.
        ArrayList itemsReversed = new ArrayList();
        for (int i=items.size()-1; i>=0; i--) {
            itemsReversed.add((MonthItem)items.get(i));
        }
        String allTimes = r.getString(R.string.all_times);
        itemsReversed.add(new MonthItem("all", allTimes));

        return itemsReversed;
    }

    public static MonthItem getThisMonth (Resources r) {
        String[] months = r.getStringArray(R.array.month_array);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based. It indexes the name array directly and is shifted by one
        // for the key.
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        return new MonthItem(year+"-"+((month+1<10)?"0":"")+(month+1), months[month]);

    }

    /**
     * Returns only the suffix, without the number. Example: 22 gives "nd", and 112 gives "th"
     * because its tens digit is 1. A negative input has a negative ones digit and so gets "th".
     */
    public static String formatNumberWithOrdinalSuffix (int number) {
        String suffix = "th";
        int ones = number % 10;
        int tens = (int)Math.floor(number / 10) % 10;
        if (tens ==1) {
            suffix = "th";
        } else {
            switch (ones) {
                case 1 : suffix = "st"; break;
                case 2 : suffix = "nd"; break;
                case 3 : suffix = "rd"; break;
                default : suffix = "th";
            }
        }
        return suffix;
    }

    public static boolean IsEmailValid(String testEmail) {
        if (TextUtils.isEmpty(testEmail))
            return false;
        Pattern emailPatter = Patterns.EMAIL_ADDRESS;
        // The whole string must match Android's EMAIL_ADDRESS pattern, not just a part of it.
        if (!emailPatter.matcher(testEmail).matches())
            return false;
        return true;
    }

    public static void PickPhotoFromGallery(Activity context) {
                /*
                User can choose a photo from gallery
               */
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 9 is what the calling activity's result handler has to check for.
            context.startActivityForResult(intent, 9);
        }
    }

    public static int GetMaxRound (long bet) {
        // A bet of 200 or less gives 3 rounds, and anything higher gives 5.
        return (bet <= 200)?3:5;
    }
}
