/*
 * Groups view holders for the community filter panel, each bound to one section of a filter
 * layout. Sort, Online, Amounts and Gender write the user's choice straight into the shared
 * Statics.CommunityCriteria, as string entries in its Parameters map under fixed keys. Friends
 * sets the criteria's Type field instead, while Header and Country only display. Constructors look
 * up the views and attach listeners, and setData then fills spinners or restores the highlight
 * from the criteria already stored, so a holder must be constructed before setData is called. In
 * every section the ad_button background marks the chosen option and button_blue_filter marks the
 * others.
 */
package content.community;

import DataModel.DPCountryItem;
import DataModel.Message;
import DataModel.SimpleItem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivex.drawpath.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import content.login.JoinTheCommunityViewController;

import drawpath.DPUser;
import drawpath.MessageUtility;
import drawpath.Statics;

/**
 * Container only; the nested static classes are independent and share state solely through
 * Statics.CommunityCriteria.
 */
public class CommunityFilterHolder {
	/**
	 * Shows a section title in textView1; setData replaces the text each time the row is bound.
	 */
	public static class Header {
		private TextView header;

		public Header(View view) {
			header = (TextView) view.findViewById(R.id.textView1);

		}

		public void setData(String item) {
			header.setText(item);
		}

	}

	/**
	 * Binds the sort spinner to the sort and order parameters; sortVal mirrors the stored sort id
	 * so that repeated selection events for the same item do not rewrite the criteria.
	 */
	public static class Sort {
		String sortVal;
		public Spinner spinner1;
		private final String sortKey = "sort";
		private final String orderKey = "order";

		/**
		 * Seeds sortVal from the stored criteria before the listener exists, using an empty string
		 * when no sort has been chosen yet.
		 */
		public Sort(View view) {
			sortVal = Statics.CommunityCriteria.Parameters
					.containsKey(sortKey) ? Statics.CommunityCriteria.Parameters
					.get(sortKey) : "";
			spinner1 = (Spinner) view.findViewById(R.id.spinner_sort);
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					SimpleItem item = (SimpleItem) parent
							.getItemAtPosition(position);
					Statics.log("SPINNER", "sort " + item.Name);

					// Android also fires this callback for the selection made when an adapter is
					// attached, so comparing with sortVal keeps that event from storing anything
					// when it matches the saved sort. Items with a null IdString are ignored. Sort
					// and order are always written together, which keeps the two keys paired.
					if (item.IdString != null && !item.IdString.equals(sortVal)) {
						sortVal = item.IdString;
						Statics.log("SPINNER", "Sort selection " + sortVal);
						Statics.CommunityCriteria.Parameters.put(sortKey, sortVal);
						Statics.CommunityCriteria.Parameters.put(orderKey, item.Order);
						spinner1.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);

					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		/**
		 * Precondition: every element of data has a non-null IdString, since the search below
		 * calls equals on it.
		 */
		public void setData(Context context, SimpleItem[] data) {
			ArrayAdapter<SimpleItem> dataAdapterGroup = new ArrayAdapter<SimpleItem>(
					context, R.layout.filter_spinner_item, data);
			dataAdapterGroup
					.setDropDownViewResource(R.layout.row_spinner_simple_item);
			// Re-read here because the stored sort may have changed since the constructor ran.
			sortVal = Statics.CommunityCriteria.Parameters
					.containsKey(sortKey) ? Statics.CommunityCriteria.Parameters
					.get(sortKey) : "";
			spinner1.setAdapter(dataAdapterGroup);

			int i;
			int selectionPosition = 0;
			// Finds the saved sort in the list: with items A, B, C and a stored sort equal to C's
			// IdString, the loop stops at i = 2 and the spinner is set to index 2.
			for (i = 0; i < data.length; i++) {
				if (data[i].IdString.equals(sortVal)) {
					selectionPosition = i;
					break;
				}
			}
			// Index 0 is the spinner's default after setAdapter, so no call is needed when the
			// match is first or nothing matches.
			if (selectionPosition > 0)
				spinner1.setSelection(selectionPosition);
			// The highlight follows whether a sort key is stored at all, not whether it was found
			// in data.
			if (Statics.CommunityCriteria.Parameters.containsKey(sortKey))
				spinner1.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);

		}
	}

	/**
	 * Two-button toggle for the online filter; the presence of the online key turns the filter on,
	 * and the value written is always the string true.
	 */
	public static class Online {

		private Button yes;
		private Button any;
		private View.OnClickListener listener;
		private final String communityKey = "online";

		public Online(View view) {
			yes = (Button) view.findViewById(R.id.button1);
			any = (Button) view.findViewById(R.id.purchaseBtn);

			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Choosing any only acts when the filter is set, so repeated taps on it leave
					// the styling alone.
					if (v == any) {
						if (Statics.CommunityCriteria.Parameters
								.containsKey(communityKey)) {
							Statics.CommunityCriteria.Parameters.remove(communityKey);
							any.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
							yes.setBackgroundResource(R.drawable.button_blue_filter);
						}

					} else {
						// Any click that is not on any comes from yes, which stores the flag and
						// moves the highlight to yes.
						Statics.CommunityCriteria.Parameters.put(communityKey, "true");
						any.setBackgroundResource(R.drawable.button_blue_filter);
						yes.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
					}

				}
			};
			yes.setOnClickListener(listener);
			any.setOnClickListener(listener);
		}

		/**
		 * Resets to the any state first, then highlights yes only when the given criteria carry
		 * the online key; item.Parameters is checked for null before use.
		 */
		public void setData(CommunityListCriteria item) {
			any.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
			yes.setBackgroundResource(R.drawable.button_blue_filter);
			if (item.Parameters != null
					&& item.Parameters.containsKey(communityKey)) {

				yes.setEnabled(true);
				any.setBackgroundResource(R.drawable.button_blue_filter);
				yes.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
			}
		}
	}

	/**
	 * Displays the selected country; it attaches no listeners, and countryLayout and global are
	 * public so the owner can handle their clicks.
	 */
	public static class Country {
		public LinearLayout countryLayout;
		public Button global;
		public TextView countryText;
		private ImageView countryFlag;

		public Country(View view) {
			countryLayout = (LinearLayout) view.findViewById(R.id.lyt_country);
			global = (Button) view.findViewById(R.id.button1);
			countryText = (TextView) view.findViewById(R.id.textView15);
			countryFlag = (ImageView) view.findViewById(R.id.imageView2);

		}

		public void setData(DPCountryItem selectedCountry) {

			// A null country clears the code text and skips the flag download, leaving whatever
			// image countryFlag already holds.
			countryText.setText(selectedCountry != null ? selectedCountry.Code : "");

			if (selectedCountry != null) {

				// The flag URL is built by inserting the country code into a fixed path and loaded
				// asynchronously by Universal Image Loader.
				ImageLoader.getInstance().displayImage(
						String.format("http://flags.example/flags2/shiny/32/%s.png", selectedCountry.Code),
						countryFlag);
			}
			// The highlight depends on the stored country key, not on the argument, so a country
			// can be shown while global is still highlighted.
			if (Statics.CommunityCriteria.Parameters
					.containsKey("country")) {
				countryLayout.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
				global.setBackgroundResource(R.drawable.button_blue_filter);
			} else {
				global.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
				countryLayout.setBackgroundResource(R.drawable.button_blue_filter);
			}

		}

	}

	/**
	 * Three minimum-value spinners for wins, coins and xp, each mirrored by a selected field so
	 * that repeated events for the same value are ignored.
	 */
	public static class Amounts {
		int selectedWin;
		int selectedCoin;
		public Spinner spinner1;
		private Spinner coinsSpinner;
		private Spinner xpSpinner;
		int selectedXp;

		private final String winsKey = "wins";
		private final String coinsKey = "coins";
		private final String xpKey = "xp";
		/**
		 * Spinner index of the stored wins value, kept between setData calls.
		 */
		int selectedWinPos;

		/**
		 * Stored values must parse as integers, otherwise Integer.parseInt throws; a missing key
		 * counts as 0.
		 */
		public Amounts(View view) {
			selectedWin = Integer.parseInt(Statics.CommunityCriteria.Parameters
					.containsKey(winsKey) ? Statics.CommunityCriteria.Parameters
					.get(winsKey) : "0");
			selectedCoin = Integer.parseInt(Statics.CommunityCriteria.Parameters
					.containsKey(coinsKey) ? Statics.CommunityCriteria.Parameters
					.get(coinsKey) : "0");
			selectedXp = Integer.parseInt(Statics.CommunityCriteria.Parameters
					.containsKey(xpKey) ? Statics.CommunityCriteria.Parameters
					.get(xpKey) : "0");
			spinner1 = (Spinner) view.findViewById(R.id.spinner_wins);
			coinsSpinner = (Spinner) view.findViewById(R.id.spinner_coins);
			xpSpinner = (Spinner) view.findViewById(R.id.spinner_xp);
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					SimpleItem item = (SimpleItem) parent
							.getItemAtPosition(position);
					Statics.log("SPINNER", "wins " + item.Name);
					// An Id above 0 sets a minimum, stored as its decimal string. Id 0 means no
					// minimum and removes the key, but only when it is present, so the initial
					// event for the 0 item changes nothing. Negative Ids change nothing.
					if (item.Id > 0 && !(item.Id == selectedWin)) {

						selectedWin = item.Id;
						Statics.log("SPINNER", "Selected wins " + selectedWin);
						Statics.CommunityCriteria.Parameters.put(winsKey, "" + selectedWin);
						spinner1.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
					} else if (item.Id == 0
							&& Statics.CommunityCriteria.Parameters
									.containsKey(winsKey)) {
						Statics.log("SPINNER", "REmoved wins " + selectedWin);

						Statics.CommunityCriteria.Parameters
								.remove(winsKey);
						spinner1
								.setBackgroundResource(R.drawable.button_blue_filter);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Same rules as wins, applied to the coins key and selectedCoin.
			coinsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					SimpleItem item = (SimpleItem) parent
							.getItemAtPosition(position);
					Statics.log("SPINNER", "coins " + item.Name);
					if (item.Id > 0 && !(item.Id == selectedCoin)) {

						selectedCoin = item.Id;
						Statics.log("SPINNER", "Selected coins " + selectedCoin);
						Statics.CommunityCriteria.Parameters.put(coinsKey,
								"" + selectedCoin);
						coinsSpinner.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
					} else if (item.Id == 0
							&& Statics.CommunityCriteria.Parameters
									.containsKey(coinsKey)) {
						Statics.log("SPINNER", "REmoved coins " + selectedCoin);

						Statics.CommunityCriteria.Parameters
								.remove(coinsKey);
						coinsSpinner
								.setBackgroundResource(R.drawable.button_blue_filter);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Same rules again for xp, without logging.
			xpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					SimpleItem item = (SimpleItem) parent
							.getItemAtPosition(position);
					if (item.Id > 0 && !(item.Id == selectedXp)) {

						selectedXp = item.Id;
						Statics.CommunityCriteria.Parameters.put(xpKey, "" + selectedXp);
						xpSpinner.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
					} else if (item.Id == 0
							&& Statics.CommunityCriteria.Parameters
									.containsKey(xpKey)) {

						Statics.CommunityCriteria.Parameters
								.remove(xpKey);
						xpSpinner
								.setBackgroundResource(R.drawable.button_blue_filter);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		/**
		 * data, data2 and data3 feed the wins, coins and xp spinners in that order.
		 */
		public void setData(Context context, SimpleItem[] data, SimpleItem[] data2, SimpleItem[] data3) {

			ArrayAdapter<SimpleItem> dataAdapterGroup = new ArrayAdapter<SimpleItem>(
					context, R.layout.filter_spinner_item, data);
			dataAdapterGroup
					.setDropDownViewResource(R.layout.row_spinner_simple_item);
			selectedWin = Integer.parseInt(Statics.CommunityCriteria.Parameters
					.containsKey(winsKey) ? Statics.CommunityCriteria.Parameters
					.get(winsKey) : "0");

			int selectionPosition = 0;
			// Wins are matched by Id: with Ids 0, 5, 10 and a stored 10, selectedWinPos becomes 2.
			// If no Id matches, selectedWinPos keeps its previous value, which is 0 on first use.
			for (int i = 0; i < data.length; i++) {
				if (data[i].Id == selectedWin) {
					selectedWinPos = i;
					break;
				}
			}
			spinner1.setAdapter(dataAdapterGroup);
			spinner1.setSelection(selectedWinPos);

			ArrayAdapter<SimpleItem> dataAdapterGroup2 = new ArrayAdapter<SimpleItem>(
					context, R.layout.filter_spinner_item, data2);
			dataAdapterGroup2
					.setDropDownViewResource(R.layout.row_spinner_simple_item);
			selectedCoin = Integer.parseInt(Statics.CommunityCriteria.Parameters
					.containsKey(coinsKey) ? Statics.CommunityCriteria.Parameters
					.get(coinsKey) : "0");

			// For coins the stored number is passed directly as the spinner position, so a stored
			// 3 selects index 3 of data2.
			selectionPosition = selectedCoin;

			coinsSpinner.setAdapter(dataAdapterGroup2);
			coinsSpinner.setSelection(selectionPosition);

			ArrayAdapter<SimpleItem> dataAdapterGroup3 = new ArrayAdapter<SimpleItem>(
					context, R.layout.filter_spinner_item, data3);
			dataAdapterGroup3
					.setDropDownViewResource(R.layout.row_spinner_simple_item);
			selectedXp = Integer.parseInt(Statics.CommunityCriteria.Parameters
					.containsKey(xpKey) ? Statics.CommunityCriteria.Parameters
					.get(xpKey) : "0");

			// xp uses the same direct mapping from stored number to position in data3.
			selectionPosition = selectedXp;

			xpSpinner.setAdapter(dataAdapterGroup3);
			xpSpinner.setSelection(selectionPosition);

			// Each spinner is highlighted only when its own key is stored.
			if (Statics.CommunityCriteria.Parameters.containsKey(winsKey))
				spinner1.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
			if (Statics.CommunityCriteria.Parameters
					.containsKey(coinsKey))
				coinsSpinner.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
			if (Statics.CommunityCriteria.Parameters.containsKey(xpKey))
				xpSpinner.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);

		}

	}

	/**
	 * Three-way gender filter that stores male or female under the gender key; any removes the
	 * key.
	 */
	public static class Gender {
		private Button female;
		private Button male;
		private Button any;
		private View.OnClickListener listener;
		private final String communityKey = "gender";

		public Gender(View view) {
			female = (Button) view.findViewById(R.id.button1);
			male = (Button) view.findViewById(R.id.purchaseBtn);
			any = (Button) view.findViewById(R.id.logoutBtn);
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any removes the key when present and resets the styling even when no key was
					// stored.
					if (v == any) {
						if (Statics.CommunityCriteria.Parameters
								.containsKey(communityKey))
							Statics.CommunityCriteria.Parameters
									.remove(communityKey);
						any.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
						male.setBackgroundResource(R.drawable.button_blue_filter);
						female.setBackgroundResource(R.drawable.button_blue_filter);

					} else if (v == female) {
						any.setBackgroundResource(R.drawable.button_blue_filter);
						male.setBackgroundResource(R.drawable.button_blue_filter);
						female.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
						Statics.CommunityCriteria.Parameters.put(communityKey, "female");
					} else if (v == male) {
						any.setBackgroundResource(R.drawable.button_blue_filter);
						male.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
						female.setBackgroundResource(R.drawable.button_blue_filter);
						Statics.CommunityCriteria.Parameters.put(communityKey, "male");
					}

				}
			};
			male.setOnClickListener(listener);
			female.setOnClickListener(listener);
			any.setOnClickListener(listener);
		}

		/**
		 * Starts from the any highlight; a stored value other than male or female leaves that
		 * highlight in place.
		 */
		public void setData(CommunityListCriteria item) {
			any.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
			male.setBackgroundResource(R.drawable.button_blue_filter);
			female.setBackgroundResource(R.drawable.button_blue_filter);
			if (item.Parameters != null
					&& item.Parameters.containsKey(communityKey)) {
				if (item.Parameters.get(communityKey).equals("male")) {
					male.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
					any.setBackgroundResource(R.drawable.button_blue_filter);
					female.setBackgroundResource(R.drawable.button_blue_filter);
				} else if (item.Parameters.get(communityKey).equals("female")) {
					female.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
					any.setBackgroundResource(R.drawable.button_blue_filter);
					male.setBackgroundResource(R.drawable.button_blue_filter);
				}
			}
		}
	}

	/**
	 * Friends-only filter that works on CommunityCriteria.Type, where 2 means the restriction is
	 * on, instead of the Parameters map.
	 */
	public static class Friends {
		private Button facebook;
		private Button any;
		private View.OnClickListener listener;

		public Friends(View view) {
			facebook = (Button) view.findViewById(R.id.button1);
			any = (Button) view.findViewById(R.id.button2);
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == any) {
						// Only a Type of 2 is cleared to 0; any other Type value is left as it is.
						if (Statics.CommunityCriteria.Type == 2)
							Statics.CommunityCriteria.Type = 0;

						any.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
						facebook.setBackgroundResource(R.drawable.button_blue_filter);

					} else {
						// Turning the filter on is gated. A guest login opens
						// JoinTheCommunityViewController with FROM set to INVITE. An empty access
						// token shows a type 4 popup whose OK button just closes it. Only
						// otherwise is Type set to 2. In the first two cases the criteria and the
						// highlight stay unchanged.
						if (DPUser.getInstance().LoginType.equals("guest")) {
							Intent intent = new Intent(
									facebook.getContext(),
									JoinTheCommunityViewController.class);
							intent.putExtra("FROM", "INVITE");
							facebook.getContext().startActivity(intent);
						} else if (DPUser.getInstance().AccessToken
								.equals("")) {
							Message msg = new Message();
							msg.Type = 4;
							msg.Header = v.getContext().getString(R.string.alert_header_bind_facebook);
							msg.Text = v.getContext().getString(R.string.alert_desc_bind_facebook_community_filter);
							msg.Button1Text = v.getContext().getString(R.string.alert_button_ok);
							MessageUtility.getInstance().ShowPopupMessage(msg,
									new View.OnClickListener() {

										@Override
										public void onClick(
												View button) {
											MessageUtility
													.getInstance()
													.ClosePopupMessagePane();

										}
									});
						} else {
							Statics.CommunityCriteria.Type = 2;
							any.setBackgroundResource(R.drawable.button_blue_filter);
							facebook.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
						}

					}

				}
			};
			facebook.setOnClickListener(listener);
			any.setOnClickListener(listener);
		}

		/**
		 * Reads the global Type rather than the item argument, and highlights the non-any button
		 * only when Type is 2.
		 */
		public void setData(CommunityListCriteria item) {
			any.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
			facebook.setBackgroundResource(R.drawable.button_blue_filter);
			if (Statics.CommunityCriteria.Type == 2) {
				facebook.setEnabled(true);
				any.setBackgroundResource(R.drawable.button_blue_filter);
				facebook.setBackgroundResource(prinerel.sdk.R.drawable.ad_button);
			}
		}
	}
}
