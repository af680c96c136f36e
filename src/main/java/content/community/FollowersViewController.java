/*
 * Lists the followers of the player passed as the "PLAYER" extra, in pages with follow or unfollow
 * buttons and ad rows between them. request() fetches a page, followersList accumulates it and
 * addItemsToListview appends its rows. Reaching the loading row or scrolling to the end calls
 * loadMoreData. Follow and unfollow go out through DPWSApi, and the confirmation returns as a
 * DPSubscription notification to update(). That switches the row stored in position between the
 * follow and following types.
 */
package content.community;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPFollowing;
import DataModel.DPPlayerInfo;

import RenviTia.DPProfileViewModel;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;

import observer.DPSubscription;

public class FollowersViewController extends Layout 
{
	private ListView listView;
	private ListBaseAdapter adapter;
	private ArrayList followersList;
	private int page = 0;
	private boolean isLoading = false;
	/**
	 * Read from the launching intent; without it request() does nothing.
	 */
	public DPPlayerInfo PLAYER;
	/**
	 * Adapter index of the last tapped follow or unfollow button, checked when the confirmation
	 * arrives.
	 */
	private int position = 0;
	/**
	 * Counts players appended across all pages, used to space the ad rows.
	 */
	int addedCount = 0;
	/**
	 * Page size used to judge whether another page may exist.
	 */
	int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_follows);
		
		PLAYER = (DPPlayerInfo)getIntent().getParcelableExtra("PLAYER");
		
		request();

		TitleText.setText(getString(R.string.title_activity_followers));
		listView = (ListView) findViewById(R.id.listView1);
		subscribeToFollowingsSocket();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Object item = adapter.getItem(position);
				if (item instanceof DPPlayerInfo) 
				{
					Intent i = new Intent(FollowersViewController.this, CommunityProfileViewController.class);
					i.putExtra("PLAYER", (DPPlayerInfo) item);
					FollowersViewController.this.startActivity(i);

				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			boolean loadMore = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				if (loadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					loadMoreData();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// More is wanted only if the list has footer views and the last visible item
				// reaches the end. For example, 10 visible rows from index 38 in 49 total qualify,
				// since 48 >= 48. The fetch waits until scrolling stops.
				if (listView.getFooterViewsCount() > 0 && visibleItemCount > 0 &&
						firstVisibleItem + visibleItemCount >= totalItemCount - 1)
					loadMore = true;
				else
					loadMore = false;
			}
		});

		// Row types are 0 for a player not followed, 1 for one already followed, 2 for the loading
		// row and 3 for an ad.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() 
		{
			@Override
			public View onListGetView(final int pos, View view, ViewGroup parent)
			{
				int type = adapter.getItemViewType(pos);
				if (view == null) 
				{
					switch (type) 
					{
					case 0:
						view = getLayoutInflater().inflate(R.layout.row_follow_item, null);
						view.setTag(new FollowHolder.Follow(view));
						break;
					case 1:
						view = getLayoutInflater().inflate(R.layout.row_following_item, null);
						view.setTag(new FollowHolder.Following(view));
						break;
					case 2:
						view = getLayoutInflater().inflate(R.layout.row_loading_more, null);
						break;
					}
				}

				final Object item = adapter.getItem(pos);

				switch (type) 
				{
				case 0:
					if (view.getTag() instanceof FollowHolder.Follow) 
					{
						final FollowHolder.Follow holder = (FollowHolder.Follow) view.getTag();
						final DPPlayerInfo t = (DPPlayerInfo) item;
						holder.setData(t);
						// The listener is replaced on every bind so the stored index and player
						// match this row. The loading indicator stays up until the follow
						// confirmation hides it.
						holder.followBtn.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								showLoading(true);
								position = pos;
								setStaticProfile(t);
								DPWSApi.getInstance(getApplicationContext()).follow(t.Id);
							}
						});
					}
					break;

				case 1:
					if (view.getTag() instanceof FollowHolder.Following) 
					{
						final FollowHolder.Following holder = (FollowHolder.Following) view.getTag();
						final DPPlayerInfo t = (DPPlayerInfo) item;
						holder.setData(t);
						holder.followingBtn.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								position = pos;
								setStaticProfile(t);
								DPWSApi.getInstance(getApplicationContext()).unfollow(t.Id);
							}
						});
					}
					break;
				case 2:
					if (!isLoading)
						loadMoreData();
					break;
				case 3:
					view = Statics.addAdItemToListView((DPNativeAd) item, view, parent, getLayoutInflater());
					break;
				}

				return view;
			}
		});
	}
	
	/**
	 * Copies the target's id and name into the shared LastProfilePlayer before each follow or
	 * unfollow call.
	 */
	private void setStaticProfile(DPPlayerInfo t)
	{
		Statics.LastProfilePlayer.Id = t.Id;
		Statics.LastProfilePlayer.Name = t.Name;
	}

	private void request() 
	{
		if (PLAYER == null)
			return;
		DPHTTPApi.getInstance().getPlayers(PLAYER.Id, 7, page, new HTTPApiListener() 
		{
			@Override
			public void success(final Object arg) 
			{
				// Dropping the old loading row keeps it only after the last page.
				if (adapter.getItemViewType(adapter.getCount() - 1) == 2)
					adapter.removeItem(adapter.getCount() - 1);

				isLoading = false;
				
				// The first response becomes followersList, and initList attaches the adapter.
				// Later responses are appended to both the list and the adapter.
				if (followersList == null) 
				{
					followersList = (ArrayList) arg;
					initList();
				}
				else 
				{
					ArrayList l = (ArrayList) arg;
					for (Object object : l) {
						followersList.add(object);
					}
					addItemsToListview((ArrayList)arg);
				}
			}
			
			@Override
			public void failure(String arg)
			{
				// The page steps back only for a load-more request, which set isLoading; the first
				// request leaves page at zero.
				getHandler().post(new Runnable() 
				{
					@Override
					public void run() {
						// A failed page is requested again when the loading row is next shown.
						if (isLoading)
						{
							page--;
							isLoading = false;
						}
					}
				});
			}
		});
	}

	private void addItemsToListview(ArrayList array) 
	{
		for (Object tempPlayer : array) 
		{
			final DPPlayerInfo t = (DPPlayerInfo) tempPlayer;
			DPProfileViewModel profile = Statics.MyProfileViewModel;
			// Players the signed-in user already follows get the following layout, and the rest
			// get the follow layout.
			if (profile.amIFollowingPlayer(t))
				adapter.addItem(t, 1);
			else
				adapter.addItem(t, 0);
			addedCount++;
			
			if (Statics.showAds()) 
			{
				// With ads on, an ad row follows players 3, 10, 20, 30 and so on. addedCount
				// carries over between pages, so the spacing continues.
				if (addedCount == 3 || addedCount % 10 == 0) 
				{
					adapter.addItem(MPUManager.getInstance().getMPU(FollowersViewController.this, "YOUR_PRINEREL_ZONE_ID", 2, new PrineRelViewListener() 
					{
						@Override
						public void onReady(String zoneid, int type, View view)
						{
							// Redraws the list once the ad view is ready.
							adapter.notifyDataSetChanged();
						}
						@Override
						public void onFail(int reason) 
						{}
						@Override
						public void onClick(String zoneid) {}
					}), 3);
				}
			}
		}
		if (isMoreDataAvailable())
			adapter.addItem(null, 2);
	}

	private boolean isMoreDataAvailable() 
	{
		boolean result = false;
		if (this.followersList == null || this.followersList.size() == 0)
		{
			result = false;
		} 
		else 
		{
			// More may exist only when every page so far came back full. For example, page 1 needs
			// at least 40 followers.
			int totalItemCanDisplay = PAGE_SIZE * (page + 1);
			if (this.followersList.size() >= totalItemCanDisplay) 
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * The adapter is attached only after the first page's rows are in it.
	 */
	private void initList() 
	{
		addItemsToListview(followersList);
		listView.setAdapter(adapter);
	}

	private void loadMoreData() 
	{
		page++;
		isLoading = true;
		request();
	}

	void subscribeToFollowingsSocket() 
	{
		DPSubscription.getInstance().addObserver("DPFollowNotification", this);
		// This key ends with a space, and update() compares against the same string, so the two
		// must change together.
		DPSubscription.getInstance().addObserver("DPUnfollowNotification ", this);
	}

	/**
	 * Handling is posted to the handler so the list changes run there. An unexpected payload's
	 * exception is printed and ignored.
	 */
	@Override
	public void update(final String action, final Object... data) 
	{
		super.update(action, data);
		getHandler().post(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					if (action.equals("DPFollowNotification")) 
						showFollowOkNotification((DPFollowing) data[0]);
					else if (action.equals("DPUnfollowNotification ")) 
						showUnfollowOkNotification((DPFollowing) data[0]);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	private void  showFollowOkNotification(DPFollowing following)
	{
		if (adapter != null) 
		{
			Object o = adapter.getItem(position);
			if (o instanceof DPPlayerInfo) 
			{
				DPPlayerInfo tempPlayer = (DPPlayerInfo) o;
				// The row is switched only if it still holds the confirmed player. The loading
				// indicator is hidden either way.
				if (tempPlayer.Id.equals(((DPFollowing) following).Id)) 
				{
					adapter.setItem(position, tempPlayer, 1);
				}
			}
		}
		showLoading(false);
	}
	
	
	private void   showUnfollowOkNotification(DPFollowing following)
	{
		if (adapter != null) 
		{
			Object o = adapter.getItem(position);
			if (o instanceof DPPlayerInfo) 
			{
				DPPlayerInfo tempPlayer = (DPPlayerInfo) o;
				if (tempPlayer.Id.equals(((DPFollowing) following).Id)) 
				{
					// The matching row goes back to the follow type.
					adapter.setItem(position, tempPlayer, 0);
				}
			}
		}
		showLoading(false);
	}
}
