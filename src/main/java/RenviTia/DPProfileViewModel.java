/*
 * Holds the signed-in player's profile state (player info, settings, account, login info, followed
 * and blocked id lists) and keeps it in step with named notifications from DPSubscription. The
 * constructor subscribes to those names, and update dispatches each one to a handler that changes
 * the fields, may show a sliding message through MessageUtility, and may rebroadcast a view-model
 * change name for screens to react to. A login notification asks DPWSApi for the profile, and its
 * DPMyProfileNotification reply rebuilds the state, merges and uploads solo high scores, and may
 * claim a daily bonus. The follow, unfollow, game-info and profile-change handlers write into
 * mDPPlayerInfo, so they rely on a profile having arrived first.
 */
package RenviTia;

import Api.DPWSApi;

import DataModel.DPAccount;
import DataModel.DPBlock;
import DataModel.DPFollowing;
import DataModel.DPLoginInfo;
import DataModel.DPMyPlayerInfo;
import DataModel.DPPlayerGameInfo;
import DataModel.DPPlayerInfo;
import DataModel.DPSettings;
import DataModel.DPSolo64HighScore;
import DataModel.DPSoloMaxHighScore;
import DataModel.DPSoloTimeHighScore;
import DataModel.DPSoloZeroHighScore;
import DataModel.Message;

import android.content.Context;

import com.ixvivex.drawpath.R;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import observer.DPObserver;
import observer.DPSubscription;

// This class is not an intent users,
// simply just a core class to getting
// user profile data and Notify the
// Activities who are interested in data.
public class DPProfileViewModel implements DPObserver {	
	/**
	 * Ids (as Strings) of followed players. Null until the first profile load or first follow, and
	 * rebuilt from scratch on each profile load.
	 */
	public Vector mFollowings;
	/**
	 * Ids of blocked players, kept the same way as mFollowings.
	 */
	public Vector mBlockedArray;
	/**
	 * True after each profile load and false after logout. The high score and daily bonus steps
	 * return early while it is false.
	 */
	public boolean ProfileLoaded;
	/**
	 * Announcement count from the last profile. A value above zero triggers the announcements
	 * broadcast.
	 */
	public int announcementCount;
	/**
	 * Replaced on every profile load and set to null on logout.
	 */
	public DPPlayerInfo mDPPlayerInfo;	
	public DPSettings mSettings;
	public DPAccount mAccount;
	/**
	 * Kept from the last login notification; its DeltaTimeStamp feeds the daily bonus check.
	 */
	public DPLoginInfo mLoginInfo;
	/**
	 * One-shot flag for the first profile load. Logout does not reset it, so the welcome message
	 * and extra registrations happen once per instance.
	 */
	private boolean isViewModelLoaded;
	public Context context;
	
	public DPProfileViewModel(Context _context)
	{	
        this.context = _context;
        // Settings and account start as empty objects so settings notifications that arrive before
        // a profile have something to write into.
        mSettings = new DPSettings();
        mAccount = new DPAccount();		
		
		DPSubscription.getInstance().addObserver("DPMyProfileNotification", this);
		DPSubscription.getInstance().addObserver("DPLoggedInNotification", this);
    	DPSubscription.getInstance().addObserver("DPPlayerGameInfoNotification", this);	
    	DPSubscription.getInstance().addObserver("DPFollowNotification", this);
    	// Notification names are matched as exact strings, and this one carries a trailing space
    	// in both the registration and the check in update.
    	DPSubscription.getInstance().addObserver("DPUnfollowNotification ", this);
    	DPSubscription.getInstance().addObserver("DPBlockUserNotification", this);
    	DPSubscription.getInstance().addObserver("DPUnblockUserNotification", this);
    	DPSubscription.getInstance().addObserver("DPLoggedOutNotification", this);
		DPSubscription.getInstance().addObserver("DPSettingsSnoozed", this);
		DPSubscription.getInstance().addObserver("DPSettingsInvitationLimitsChanged", this);
		DPSubscription.getInstance().addObserver("DPSettingsHiddenStatusChanged", this);
		DPSubscription.getInstance().addObserver("DPSettingsChatConfigChanged", this);
		DPSubscription.getInstance().addObserver("DPSettingsPrivateStatusChanged", this);		
		DPSubscription.getInstance().addObserver("DPSettingsProfileChanged", this);
		DPSubscription.getInstance().addObserver("DPFbBindNotification", this);	
		DPSubscription.getInstance().addObserver("DPSettingsChangeError", this);
		DPSubscription.getInstance().addObserver("DPReportSuccessNotification", this);
		DPSubscription.getInstance().addObserver("DPReportErrorNotification", this);
		DPSubscription.getInstance().addObserver("DPDailyClaimBonus", this);
		
	}
	
	/**
	 * Requests a fresh profile; the answer arrives later as DPMyProfileNotification and is handled
	 * in update.
	 */
	private void handleMyProfileRelatedNotification()
	{
		DPWSApi.getInstance(this.context).getMyProfile();
	}
	
	/**
	 * Adds the followed id once. A duplicate id returns early, so the count and the message are
	 * skipped. The list is created on first use if no profile has filled it yet.
	 */
	private void handleFollowNotification(DPFollowing _following)
	{
		if (mFollowings != null)
		{
			Iterator <String> iterator = mFollowings.iterator();  
			while(iterator.hasNext()){
				String oneFollowing = iterator.next();
				if (_following.Id.equals(oneFollowing))
				{
					return;
				}
			}
		}
		else
		{
			mFollowings = new Vector<String>();	
		}
		
		mFollowings.add(_following.Id);
		
		Statics.log("FOLLOWING", "This id added : " + _following.Id);
		
		// The count comes from the server payload, not from the size of mFollowings.
		mDPPlayerInfo.FollowedCount =  _following.Count;
		
		Message message = new Message();
		message.Type = 1;
		
		// The name is shown only when the last opened profile is the player just followed.
		// Otherwise an empty string goes into the message.
		String name = Statics.LastProfilePlayer != null && Statics.LastProfilePlayer.Id.equals(_following.Id) ? Statics.LastProfilePlayer.Name : "";
		
		message.Text = this.context.getString(R.string.notifications_follow_ok, name);
		// Success messages use Color 1, and error messages and the unfollow notice use Color 0.
		message.Color = 1;
		MessageUtility.getInstance().ShowSlidingMessage(message);
	}
	
	/**
	 * Removes the id if present. The count update and message run even when the id was not in the
	 * list or the list is null.
	 */
	private void handleUnfollowNotification(DPFollowing _following)
	{
		if (mFollowings != null)
		{
			Iterator <String> iterator = mFollowings.iterator();  
			while(iterator.hasNext()){
				String oneFollowing = iterator.next();
				if (_following.Id.equals(oneFollowing))
				{
					// Removing through the Vector rather than the iterator is only tolerable
					// because the loop ends at once and the iterator is never advanced again.
					mFollowings.remove(_following.Id);
					Statics.log("FOLLOWING", "This id removed : " + oneFollowing);
					break;
				}
			}
		}
		
		mDPPlayerInfo.FollowedCount =  _following.Count;
		
		Message message = new Message();
		message.Type = 1;
		
		String name = Statics.LastProfilePlayer != null && Statics.LastProfilePlayer.Id.equals(_following.Id) ? Statics.LastProfilePlayer.Name : "";				
		
		message.Text = this.context.getString(R.string.notifications_unfollow_ok, name);
		message.Color = 0;
		MessageUtility.getInstance().ShowSlidingMessage(message);
	}
	
	/**
	 * Same duplicate check and lazy creation as following, but with no count or message.
	 */
	private void handleBlockNotification(DPBlock _block)
	{
		if (mBlockedArray != null)
		{
			Iterator <String> iterator = mBlockedArray.iterator();  
			while(iterator.hasNext()){
				String oneBlock = iterator.next();
				if (_block.Id.equals(oneBlock))
				{
					return;
				}
			}
		}
		else
		{
			mBlockedArray = new Vector<String>();
		}
		
		mBlockedArray.add(_block.Id);
		
		Statics.log("BLOCK", "This id added : " + _block.Id);
	}
	
	/**
	 * Removes the first matching id. A missing id or a null list is ignored.
	 */
	private void handleUnblockNotification(DPBlock _block)
	{
		if (mBlockedArray != null)
		{
			Iterator <String> iterator = mBlockedArray.iterator();  
			while(iterator.hasNext()){
				String oneBlock = iterator.next();
				if (_block.Id.equals(oneBlock))
				{
					mBlockedArray.remove(_block.Id);
					
					Statics.log("BLOCK", "This id removed : " + oneBlock);
					
					return;
				}
			}
		}
	}
	
	/**
	 * Report results use Type 2, while follow and welcome messages use Type 1.
	 */
	private void handleReportNotification(String _message, boolean _isError)
	{
		Message message = new Message();
		message.Type = 2;
		message.Text = _message;
		message.Color = _isError ? 0 : 1;
		MessageUtility.getInstance().ShowSlidingMessage(message);
	}
	
	private void handleMyProfileNotification(DPMyPlayerInfo _myPlayerInfo)
	{
		// The payload's own PlayerInfo object is kept by reference, so the two fields set next are
		// written onto that same object.
		mDPPlayerInfo = _myPlayerInfo.PlayerInfo;
		mDPPlayerInfo.AdTimeStamp = _myPlayerInfo.AdTimeStamp;
		mDPPlayerInfo.PendingBatchId = _myPlayerInfo.PendingBatchId;
		announcementCount = _myPlayerInfo.Announcements;
		
		// Refil the following array
		mFollowings = new Vector<String>();
		if (_myPlayerInfo.Followings != null)
		{
			for (String id : _myPlayerInfo.Followings)
			{
				mFollowings.add(id);
			}
		}		
		
		mBlockedArray = new Vector<String>();
		if (_myPlayerInfo.BlockedArray != null)
		{
			for (String id : _myPlayerInfo.BlockedArray)
			{
				mBlockedArray.add(id);
			}
		}
		
		mSettings = _myPlayerInfo.Settings;
		mAccount = _myPlayerInfo.Account;		
			
		broadcastMessage("DPMyProfileViewModelChangedNotification");
		
		// Runs only on the first profile load: it adds the purchase subscription and shows the
		// welcome message.
		if (!isViewModelLoaded) 
		{
			isViewModelLoaded = true;
			DPSubscription.getInstance().addObserver("DPPurchaseApproved",this);
			
			// Follow count 
			DPSubscription.getInstance().addObserver("DPFollowNotification", this);
	    	DPSubscription.getInstance().addObserver("DPUnfollowNotification ", this);	    	
	    	
			Message message = new Message();
			message.Color = 1;
			message.Type = 1;
			// The name is read through the shared Statics.MyProfileViewModel instance, not through
			// this one.
			message.Text = String.format(this.context.getResources().getString(R.string.notifications_welcome), Statics.MyProfileViewModel.mDPPlayerInfo.Name); 						
			MessageUtility.getInstance().ShowSlidingMessage(message);						
		}
		
		ProfileLoaded = true;
			
		if (announcementCount > 0)
		{
			broadcastMessage("DPMyAnnouncementsViewModelChangedNotification");
		}
		
		 /* Save the total game count */ 
		DPPreferences.getInstance(context).set("KEY_DP_TOTAL_GAME",  mDPPlayerInfo.TotalWon + mDPPlayerInfo.TotalLost);
	}
	
	private void broadcastMessage(String _notificationMessage)
	{
		DPSubscription.getInstance().notifyObservers(_notificationMessage);
	}	
	
	/**
	 * Linear scan; a null list means not following.
	 */
	public boolean amIFollowingPlayer(DPPlayerInfo _another)
	{
		if (mFollowings != null)
		{
			Iterator <String> iterator = mFollowings.iterator();  
			while(iterator.hasNext()){
				String oneFollowing = iterator.next();
				if (_another.Id.equals(oneFollowing))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Linear scan that logs each id it checks. A null list means not blocked.
	 */
	public boolean amIBlockedPlayer(String _id)
	{
		if (mBlockedArray != null)
		{
			Iterator <String> iterator = mBlockedArray.iterator();  
			while(iterator.hasNext()){
				String oneBlock = iterator.next();
				Statics.log("BLOCKED", oneBlock); 
				if (_id.equals(oneBlock))
				{
					return true;
				}
			}
		}
		
		return false;
	}
			
	/**
	 * The outer try catches bad casts, short args and null fields, so a malformed notification
	 * only prints a stack trace.
	 */
	@Override
	public void update(String aNotificationName, Object... args) 
	{
		try
		{		
		if (aNotificationName.equals("DPLoggedInNotification"))
		{
			// The cast has its own try, so a bad login payload still leads to the profile request
			// below.
			try
			{
				mLoginInfo = (DPLoginInfo) args[0];				
			}
			catch(Exception error)
			{
				error.printStackTrace();
			}						
			
			DPWSApi.getInstance(this.context).getMyProfile();

		}
		else if (aNotificationName.equals("DPMyProfileNotification"))
		{						
			// The profile handler runs first because it sets mDPPlayerInfo and ProfileLoaded. The
			// high score and bonus steps return early without those.
			DPMyPlayerInfo myPlayerInfo = (DPMyPlayerInfo) args[0];
			handleMyProfileNotification(myPlayerInfo);					
			
			EnrichSoloHighScores();
			SaveSoloHighScores();						
			
			DailyBonusCheck();
			
			Statics.UnlockAchievement(this.context);
		}
		else if (aNotificationName.equals("DPPlayerGameInfoNotification"))
		{				
			DPPlayerGameInfo playerGameInfo = (DPPlayerGameInfo) args[0];
			mDPPlayerInfo.Balance = playerGameInfo.Balance;
			mDPPlayerInfo.TotalWon = playerGameInfo.TotalWon;
			// The payload's TotalLoss field maps onto TotalLost here.
			mDPPlayerInfo.TotalLost = playerGameInfo.TotalLoss;
			mDPPlayerInfo.MaxVariant = playerGameInfo.MaxVariant;
			mDPPlayerInfo.Experience = playerGameInfo.Experience;
			
			Statics.UnlockAchievement(this.context);
			broadcastMessage("DPPlayerGameInfoChangedNotification");						
		}
		else if (aNotificationName.equals("DPFollowNotification"))
		{
			DPFollowing following = (DPFollowing)args[0];			
			handleFollowNotification(following);
		}
		else if (aNotificationName.equals("DPUnfollowNotification "))
		{
			DPFollowing following = (DPFollowing)args[0];			
			handleUnfollowNotification(following);
		}
		else if (aNotificationName.equals("DPBlockUserNotification"))
		{
			DPBlock block = (DPBlock)args[0];
			handleBlockNotification(block);
		}
		else if (aNotificationName.equals("DPUnblockUserNotification"))
		{
			DPBlock block = (DPBlock)args[0];
			handleUnblockNotification(block);
		}
		else if (aNotificationName.equals("DPReportSuccessNotification"))
		{
			String message = (String)args[0];
			handleReportNotification(message, false);
		}
		else if (aNotificationName.equals("DPReportErrorNotification"))
		{
			String message = (String)args[0];
			handleReportNotification(message, true);
		}
		else if (aNotificationName.equals("DPPurchaseApproved"))
		{					
			handleMyProfileRelatedNotification();			
		}
		else if (aNotificationName.equals("DPLoggedOutNotification"))
		{
			// Logout clears only the loaded flag, player info and announcement count. The lists,
			// settings, account and login info keep their values.
			ProfileLoaded = false;				
			mDPPlayerInfo = null;
			announcementCount = 0;
			DPSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");
			DPSubscription.getInstance().notifyObservers("DPMyAnnouncementsViewModelChangedNotification");
		}
		else if (aNotificationName.equals("DPSettingsSnoozed"))
		{
			// Settings may be null if a profile carried none, so a fresh object is made before
			// writing.
			if (mSettings == null)
				mSettings = new DPSettings();	
			
			mSettings.SnoozeUntil = (Long) args[0];
			DPSubscription.getInstance().notifyObservers("DPProfileViewModelMySettingsChanged");
		}
		else if (aNotificationName.equals("DPSettingsInvitationLimitsChanged"))
		{
			if (mSettings == null)
				mSettings = new DPSettings();
			
			// args[0] is the minimum and args[1] the maximum invitation amount.
			mSettings.MinInvitationAmount = (Integer) args[0];
			mSettings.MaxInvitationAmount = (Integer) args[1];
			DPSubscription.getInstance().notifyObservers("DPProfileViewModelMySettingsChanged");
		}
		else if (aNotificationName.equals("DPSettingsChangeError"))
		{
			String errorMessage = (String) args[0];
			
			Message message = new Message();
			message.Text = errorMessage;
			message.Color = 0;
			message.Type = 2;
			MessageUtility.getInstance().ShowSlidingMessage(message);
		}
		else if (aNotificationName.equals("DPSettingsHiddenStatusChanged"))		
		{
			// Written through Statics.MyProfileViewModel and, unlike snooze, with no null check on
			// mSettings.
			Statics.MyProfileViewModel.mSettings.IsHidden = (Boolean) args[0];
			DPSubscription.getInstance().notifyObservers("DPProfileViewModelPrivacySettingChanged");
		}
		else if (aNotificationName.equals("DPSettingsChatConfigChanged"))
		{
			Statics.MyProfileViewModel.mSettings.ChatConfig = (Integer) args[0];						
			DPSubscription.getInstance().notifyObservers("DPProfileViewModelPrivacySettingChanged");
		}
		else if (aNotificationName.equals("DPSettingsPrivateStatusChanged"))
		{
			Statics.MyProfileViewModel.mSettings.IsPrivate = (Boolean) args[0];			
			DPSubscription.getInstance().notifyObservers("DPProfileViewModelPrivacySettingChanged");
		}
		else if (aNotificationName.equals("DPSettingsProfileChanged"))
		{
			DPAccount account = (DPAccount) args[0];
			mAccount = account;
			// Country and user name are copied into the player info so screens that read
			// mDPPlayerInfo show the new values.
			mDPPlayerInfo.Country = mAccount.Country;
			mDPPlayerInfo.Name = mAccount.UserName;			
			DPSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");
			
			Message message = new Message();
			message.Text = this.context.getString(R.string.settings_profil_updated);
			message.Color = 1;
			message.Type = 2;
			MessageUtility.getInstance().ShowSlidingMessage(message);
		}
		else if (aNotificationName.equals("DPDailyClaimBonus"))
		{
			int bonusColor = (Integer) args[0];
			// The bonus value is stored before the rebroadcast, so listeners can read
			// Statics.ShowClaimBonus when they react.
			Statics.ShowClaimBonus = bonusColor;
			DPSubscription.getInstance().notifyObservers("DPDailyClaimBonusHandledByProfileViewModel");
		}		
		}
		catch(Exception error)
		{
			error.printStackTrace();
		}
			
	}

	// Enrich current player high scores from phone
	// to current user DB high scores record
	public void SaveSoloHighScores()
	{
		if (!DPUser.getInstance().IsRegistered()){
			return;
		}
		
		if (!ProfileLoaded)
		{
			return;
		}
		
		DPSoloMaxHighScore   maxScores    = DPPreferences.getInstance(context).GetSoloMaxHighScores();
		DPSoloTimeHighScore  timeScores   = DPPreferences.getInstance(context).GetSoloTimeHighScores();
		DPSoloZeroHighScore  zeroScores   = DPPreferences.getInstance(context).GetSoloZeroHighScores();
		DPSolo64HighScore    score64      = DPPreferences.getInstance(context).GetSolo64HighScores();

		String statsstring = "";

		// Locale.US keeps the numbers formatted with ASCII digits.
		if (maxScores.LongestPathChanged || maxScores.BestPathScoreChanged || maxScores.BestMatchScoreChanged)
			statsstring += String.format(Locale.US, "{\"type\":\"max\",\"match_score\": %d,\"path_score\": %d,\"path_length\": %d}",
										  maxScores.BestMatchScore, maxScores.BestPathScore, maxScores.LongestPath);

		if (timeScores.LongestPathChanged || timeScores.BestPathScoreChanged || timeScores.BestMatchScoreChanged)
		  statsstring += String.format(Locale.US, "%s{\"type\":\"time\",\"match_score\": %d,\"path_score\": %d,\"path_length\": %d}",
		  							   statsstring.length()>0?",":"",
		  							   timeScores.BestMatchScore, timeScores.BestPathScore, timeScores.LongestPath);

		if (zeroScores.MinimumMatchScoreChanged)
		  statsstring += String.format(Locale.US, "%s{\"type\":\"zero\",\"match_score\": %d}",
		  							   statsstring.length()>0?",":"",
		  							   zeroScores.MinimumMatchScore);

		if (score64.MinimumMoveChanged || score64.LongestPathChanged)
		  statsstring += String.format(Locale.US, "%s{\"type\":\"64\",\"path_length\": %d,\"move_count\": %d}",
		  							   statsstring.length()>0?",":"",
		  							   score64.LongestPath, score64.MinimumMove);

		// No locale is needed here because only a string is inserted.
		statsstring = String.format("\"stats\":[%s]", statsstring);

	
		// Repeats the same flag tests. When nothing changed, "stats":[] is built but not sent.
		if ((maxScores.LongestPathChanged || maxScores.BestPathScoreChanged || maxScores.BestMatchScoreChanged) ||
			(timeScores.LongestPathChanged || timeScores.BestPathScoreChanged || timeScores.BestMatchScoreChanged) ||
			zeroScores.MinimumMatchScoreChanged ||
			(score64.MinimumMoveChanged || score64.LongestPathChanged))
		{
			DPWSApi.getInstance(this.context).sendSoloHighScores(statsstring);
		}		
		
	}

	// Enrich current user DB high scores record from phone high scores
	public void EnrichSoloHighScores()
	{
		if (!DPUser.getInstance().IsRegistered()){
			return;
		}
		
		if (!ProfileLoaded)
		{
			return;
		}
		
		mDPPlayerInfo.SoloMaxHighScores.SelectBestOne(DPPreferences.getInstance(context).GetSoloMaxHighScores());		
		mDPPlayerInfo.SoloZeroHighScores.SelectBestOne(DPPreferences.getInstance(context).GetSoloZeroHighScores());		
		mDPPlayerInfo.SoloTimeHighScores.SelectBestOne(DPPreferences.getInstance(context).GetSoloTimeHighScores());				
		mDPPlayerInfo.Solo64HighScores.SelectBestOne(DPPreferences.getInstance(context).GetSolo64HighScores());
		
		DPPreferences.getInstance(context).SaveSolo64HighScores(mDPPlayerInfo.Solo64HighScores, false);		
		DPPreferences.getInstance(context).SaveSoloMaxHighScores(mDPPlayerInfo.SoloMaxHighScores, false);
		DPPreferences.getInstance(context).SaveSoloTimeHighScores(mDPPlayerInfo.SoloTimeHighScores, false);
		DPPreferences.getInstance(context).SaveSoloZeroHighScores(mDPPlayerInfo.SoloZeroHighScores, false);		
	}
	
	private void DailyBonusCheck()
	{	
		if (!DPUser.getInstance().IsRegistered()){
			return;
		}
		
		if (!ProfileLoaded){
			return;
		}
		
		// The time is in seconds, to match the DailyBonusClaimedAt and DeltaTimeStamp values.
		long timeStamp = System.currentTimeMillis()/1000;
		
		if (mLoginInfo != null)
		{
			// A claim is made only when more than 86400 seconds have passed and a previous claim
			// time exists. For example, now 1,000,000, delta 100 and claimed at 900,000 give
			// 99,900, which is over 86400, so the bonus is claimed. A claim time of 0 is skipped.
			if ((mDPPlayerInfo != null) && (timeStamp - mLoginInfo.DeltaTimeStamp - mDPPlayerInfo.DailyBonusClaimedAt > 86400) && (mDPPlayerInfo.DailyBonusClaimedAt != 0))
			{
				DPWSApi.getInstance(this.context).claimDailyBonus();
			}
		}
	}
}
