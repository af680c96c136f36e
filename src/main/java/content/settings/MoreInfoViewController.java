/*
 * Collects gender and country during sign-up, then sends them with updateProfile and opens avatar
 * selection; a Facebook button offers account binding instead. Country starts from the device
 * locale and can be replaced through CountrySelectorViewController's result. The Facebook path is
 * a chain of DPSubscription notifications handled in update: a bind notification triggers a
 * profile request, and the profile-changed notification leads to the matches screen. All Facebook
 * activity results reach the SDK through callbackManager in onActivityResult.
 */
package content.settings;

import Api.DPWSApi;

import DataModel.DPCountryItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;

import content.login.LoginUtility;

import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import observer.DPSubscription;

public class MoreInfoViewController extends Layout {
	
	
	private final int COUNTRY_SELECTED = 1;
	private TextView txtCountry;
	private int selectedGenderIndex;
	private DPCountryItem selectedCountry;
	private Spinner spinnerGender;
	/**
	 * Spinner positions index this list, so its order must match the entries of the R.array.gender
	 * resource.
	 */
	private ArrayList genders = new ArrayList(Arrays.asList("male" , "female" , "not_known"));
	private Button nextBtn , facebookBtn;
	CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DPSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification", this);

		setContentView(R.layout.activity_login_more_info);
		TitleText.setText(R.string.loginflow_info);

		txtCountry = (TextView) findViewById(R.id.textCountry);
		txtCountry.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Select country
				Intent i = new Intent(MoreInfoViewController.this , CountrySelectorViewController.class);
				startActivityForResult(i , COUNTRY_SELECTED);
			}
		});


		// The default country comes from the locale's country code. Its Name is read without a
		// null check, so GetCountry must return an item here.
		selectedCountry = Statics.GetCountry(this, Locale.getDefault().getCountry()) ;

		txtCountry.setText( selectedCountry.Name);
		
		spinnerGender = (Spinner)findViewById(R.id.spinner_gender);    
		ArrayAdapter<CharSequence> adapterGender = ArrayAdapter.createFromResource(this, R.array.gender, R.layout.login_spinner_item);
		adapterGender.setDropDownViewResource(R.layout.row_spinner_simple_item);
		spinnerGender.setAdapter(adapterGender);
       

		// Both the stored index and the spinner start at the last entry, "not_known".
		selectedGenderIndex = genders.size()-1;
        
		spinnerGender.setSelection(genders.size()-1);
		
		spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Android calls onItemSelected for the initial selection as well. This comparison
            	// keeps that callback, which reports the default index, from sending a
            	// gender-changed event.
            	if(position!=selectedGenderIndex)
           	{
					sendEvent(R.string.event_login_gender_changed);
           		selectedGenderIndex = position;
           	}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	
		GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "country-gender", "start");

		nextBtn = (Button) findViewById(R.id.nextBtn);
		// The click handler checks ProfileLoaded again, so a press before the profile has loaded
		// does nothing.
		if(Statics.MyProfileViewModel.ProfileLoaded)
			nextBtn.setEnabled(true);
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if(Statics.MyProfileViewModel.ProfileLoaded)
             	{
					sendEvent(R.string.event_login_profile_info_next_button_clicked);
					// Sends the current profile name unchanged, plus the gender code and the
					// country code; the last argument is an empty string. This screen stays open
					// beneath the avatar screen.
					DPWSApi.getInstance(MoreInfoViewController.this.getApplicationContext()).updateProfile(Statics.MyProfileViewModel.mDPPlayerInfo.Name, (String)genders.get(selectedGenderIndex), selectedCountry.Code, "");
					Intent i = new Intent(MoreInfoViewController.this , SelectAvatarViewController.class);
					i.putExtra("FROM", "email");
					startActivity(i);
				}
            }
        });

		facebookBtn = (Button) findViewById(R.id.facebookBtn);
		callbackManager = CallbackManager.Factory.create();
		// Facebook login results are delivered through this callbackManager, which
		// onActivityResult feeds.
		LoginUtility.getInstance(MoreInfoViewController.this).FacebookCustomLoginManager(this, callbackManager, 1, false);

		facebookBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// The observer is added only after the button is pressed, so bind notifications
				// are handled only once the user starts Facebook login.
				DPSubscription.getInstance().addObserver("DPFbBindNotification", MoreInfoViewController.this);
				LoginManager.getInstance().logInWithReadPermissions(MoreInfoViewController.this, LoginUtility.getInstance(MoreInfoViewController.this).PermissionList);
			}
		});

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		sendEvent(R.string.event_login_gender_and_country_screen_opened);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook callback manager first. The country branch replaces
		// the selection only when the code differs, so picking the same country sends no event.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if(requestCode == this.COUNTRY_SELECTED && resultCode == RESULT_OK)
		{
			DPCountryItem countrySelected = new DPCountryItem(data.getStringExtra("CODE") , data.getStringExtra("NAME")) ;
			if(this.selectedCountry == null || !this.selectedCountry.Code.equals(countrySelected.Code))
			{
				sendEvent(R.string.event_login_country_changed);
				this.selectedCountry = countrySelected;
				txtCountry.setText(countrySelected.Name);
			}
		}
	}

	@Override
	public void update(final String notification , Object...param) {
		// Work is posted to the handler from getHandler(). Each branch unregisters its
		// notification before acting, so a repeat of the same notification does not rerun that
		// step.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (notification.equals("DPFbBindNotification")) {
						DPSubscription.getInstance().removeObserver("DPFbBindNotification", MoreInfoViewController.this);
						DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", MoreInfoViewController.this);
						// The profile request's completion is awaited through the
						// DPMyProfileViewModelChangedNotification branch below.
						DPWSApi.getInstance(MoreInfoViewController.this).getMyProfile();
					} else if (notification.equals("DPMyProfileViewModelChangedNotification")) {
						DPSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification", MoreInfoViewController.this);
						goToMatchesScreen();
						finish();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

}
