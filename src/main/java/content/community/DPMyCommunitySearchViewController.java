/*
 * Searches community players as the user types and lists them in pages. Each text change resets
 * page to zero and calls request(). Binding the trailing loading row calls loadMoreData(), which
 * advances page. The callbacks compare the captured page and query against the current ones to
 * drop stale responses, and isLoading stops duplicate page requests.
 */
package content.community;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPPlayerInfo;

import RenviTia.DPProfileViewModel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;

public class DPMyCommunitySearchViewController extends Layout
{
	private ListView listView;
	private ListBaseAdapter adapter;
	private int page = 0;
	private boolean isLoading = false;
	private EditText searchBar;
	String searchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_community_search);
		this.setTop();
		showTab();
		
		TitleText.setText(getString(R.string.community_search));
		listView = (ListView) findViewById(R.id.listView1);

		// Row type 0 is a player bound through CommunityHolder.Search, and type 1 is the loading
		// row.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() 
		{
			@Override
			public View onListGetView(int position, View view, ViewGroup parent) 
			{
				Object item = adapter.getItem(position);
				int type = adapter.getItemViewType(position);
				if (view == null) 
				{
					if (type == 0) 
					{
						view = getLayoutInflater().inflate(R.layout.row_community_search_people, null);
						view.setTag(new CommunityHolder.Search(view));
					} 
					else if (type == 1)
						view = getLayoutInflater().inflate(R.layout.row_loading_more, null);
				}
				if (type == 0 && item instanceof DPPlayerInfo) 
				{
					if (view.getTag() != null) 
					{
						CommunityHolder.Search holder = (CommunityHolder.Search) view.getTag();
						final DPPlayerInfo t = (DPPlayerInfo) item;
						holder.setData(t, getResources());
					}
				} 
				else if (type == 1) {
					// getView can run several times for the same loading row, so this guard keeps
					// one request per page in flight.
					if (!isLoading)
						loadMoreData();
				}
				return view;
			}
		});

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Object item = adapter.getItem(position);
				if (item instanceof DPPlayerInfo) 
				{
					final Intent i = new Intent(DPMyCommunitySearchViewController.this, CommunityProfileViewController.class);
					i.putExtra("PLAYER", (DPPlayerInfo) item);
					startActivity(i);
				}
			}
		});
	}

	private void loadMoreData() 
	{
		page++;
		isLoading = true;
		request();
	}

	private boolean isMoreDataAvailable() 
	{
		boolean result = false;

		if (adapter != null && adapter.getCount() != 0) 
		{
			// Pages hold 50 results, so more exist only if the list is full up to the current
			// page. For example, page 1 needs at least 100 rows.
			int itemCount = (page + 1) * 50;

			if (adapter.getCount() >= itemCount)
				result = true;
		}

		return result;
	}

	private void request() 
	{
		// The player id is sent empty while the profile is still loading.
		if (Statics.MyProfileViewModel == null)
			return;

		String playerId = "";
		DPProfileViewModel myProfile = Statics.MyProfileViewModel;
		if (myProfile.ProfileLoaded && myProfile.mDPPlayerInfo != null)
			playerId = myProfile.mDPPlayerInfo.Id;

		// Captured so that a slow reply for an older query or page is ignored.
		final String requestText = searchText;
		final int requestPage = page;
		DPHTTPApi.getInstance().searchCommunity(searchText, playerId, page,new HTTPApiListener() 
		{
			@SuppressWarnings("unchecked")
			@Override
			public void success(final Object arg) 
			{
				if (requestPage != page || !requestText.equals(searchText))
					return;

				// The loading row is dropped first, so setList can re-add it at the new end.
				if (adapter.getItemViewType(adapter.getCount() - 1) == 1)
					adapter.removeItem(adapter.getCount() - 1);

				isLoading = false;

				final ArrayList<DPPlayerInfo> gList = (ArrayList<DPPlayerInfo>) arg;
				// An empty first page clears the list, while an empty later page leaves the
				// existing rows.
				if (gList.size() > 0)
					setList(gList);
				else if (page == 0)
					setEmptyList();

			}
			@Override
			public void failure(String arg) 
			{
				if (requestPage != page || !requestText.equals(searchText))
					return;
				// Stepping page back makes the next loading row retry the same page.
				if (page > 0)
					page--;
				isLoading = false;
			}
		});
	}

	private void setTop() 
	{
		searchBar = (EditText) findViewById(R.id.editText1);
		searchBar.addTextChangedListener(new TextWatcher() 
		{
			public void afterTextChanged(Editable s) 
			{
				searchText = searchBar.getText().toString();
				// Resetting to the first page makes setList replace rows rather than append them.
				// An empty box clears the list without a request.
				page = 0;
				Statics.log("EDIT", "afterTextChanged " + searchText);
				if (searchText.length() > 0)
					request();
				else
					setEmptyList();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				Statics.log("EDIT", "onTextChanged");
			}
		});
	}

	private void setEmptyList() 
	{
		if (adapter == null)
			return;

		adapter.removeAll();
	}

	private void setList(ArrayList<DPPlayerInfo> gList) 
	{
		// The loading row is added only after a non-empty page that fills the list.
		if (page == 0) 
			adapter.removeAll();
		
		if (gList != null && gList.size() > 0) 
		{
			for (DPPlayerInfo t : gList) 
			{
				adapter.addItem(t, 0);
			}
			
			if (isMoreDataAvailable()) 
				adapter.addItem(null, 1);
		}
	}
}
