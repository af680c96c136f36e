/*
 * Shows a leaderboard list in a fragment. The adapter comes from the "adapter" argument in
 * onCreate or from setAdapter, and onCreateView binds whichever is set to the list. Tapping a
 * DPLeaderboardItem row opens the community profile screen for that player. On destroy, native ad
 * rows are released and the adapter is emptied.
 */
package content;

import DataModel.DPLeaderboardItem;
import DataModel.DPPlayerInfo;

import ads.DPNativeAd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvivex.drawpath.R;

import content.community.CommunityProfileViewController;

import drawpath.ListBaseAdapter;

public class LeaderBoardFragment extends Fragment {

	private View view;
	private ListView listView;
	private ListBaseAdapter adapter;
	public boolean ForceDataChange;
	
	/**
	 * Holds the entry set through setMyself. This class only stores it and returns it through
	 * getMyself.
	 */
	DPLeaderboardItem me;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the adapter stays as setAdapter left it (null until it is called).
		adapter = getArguments() != null ? (ListBaseAdapter)getArguments().get("adapter") : adapter;
	}
	
	public void setAdapter(ListBaseAdapter value)
	{
		this.adapter = value;
		// Before onCreateView runs, listView is null and the value is stored until the list exists.
		if(listView != null)
			listView.setAdapter(value);
	}

	public void setMyself(DPLeaderboardItem value)
	{
		me = value;
	}
	public DPLeaderboardItem getMyself()
	{
		return me;
	}
	
	public ListBaseAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// If inflation or setup throws, the exception is only printed. The method then returns the
		// view field, which may be null.
		try {
			
			
			view = inflater.inflate(R.layout.main_list, container, false);
			
			listView = (ListView) view.findViewById(R.id.listView1);
			if (adapter != null)
				listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter is read from the field at click time, so an adapter set later
					// through setAdapter is the one queried. Rows that are not DPLeaderboardItem,
					// such as ads, do nothing when tapped.
					Object item = adapter.getItem(position);
					if(item instanceof DPLeaderboardItem)
					{
						DPLeaderboardItem _item = (DPLeaderboardItem)item;
						
						Intent intent = new Intent(getActivity(), CommunityProfileViewController.class);
						// Only Id and Name are copied into the new DPPlayerInfo, so the profile
						// screen receives just those two fields.
						DPPlayerInfo other = new DPPlayerInfo();
						other.Id = _item.Id;
						other.Name = _item.Name;
						intent.putExtra("PLAYER", other);
						startActivity(intent);
					}

				}
			});
					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adapter != null)
		{
			// Each DPNativeAd row is destroyed while it is still reachable in the adapter. This
			// must happen before removeAll drops the rows.
			for(int i = 0; i < adapter.getCount(); i++)
				if(adapter.getItem(i) != null && adapter.getItem(i) instanceof DPNativeAd)
					((DPNativeAd)adapter.getItem(i)).destroy();
			
			adapter.removeAll();
		}
	}

	
}
