/*
 * Shows the player's Facebook friends in a list split into players and non-players, lets the
 * player invite one friend for one coin, and takes in the coin store's purchase results. On each
 * resume it opens the active Facebook session. Once that session is open, getFriends asks for any
 * missing publish permissions and then any missing read permissions, calling itself again after
 * each request, and only then fetches /me/friends. The response is parsed, sorted and flattened
 * with header rows into facebookUsers, which refreshListView binds to the list and InviteUser
 * reads by row. Activity results go to the store helper first and otherwise to the Facebook
 * session.
 */
package com.zallavio.wordsinapic.sports.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.adapters.FacebookUserAdapter;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.controls.StoreControl;
import com.zallavio.wordsinapic.sports.models.FacebookUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendsStatusActivity extends SherlockActivity implements StoreControl.StoreControlEventListener, IFacebookInviteActivity {
	/**
	 * Flattened list of header rows and friends, rebuilt in place by each friends response, shown
	 * by refreshListView and read by InviteUser, so a row number counts header rows too.
	 */
	private ArrayList<FacebookUser> facebookUsers;
	/**
	 * Set only by showStore; while it is null, handlePurchaseResponse reports every activity
	 * result as unhandled.
	 */
	private StoreControl store;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_friends_status);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		
		//hide the native title, use a custom title.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		//set the background and show the custom title; as well as icon.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// A transparent icon hides the native icon, so the custom view set below supplies the back
		// button and the title area.
		getSupportActionBar().setIcon(android.R.color.transparent);
		
		// Both dimensions are MATCH_PARENT so the custom view fills the action bar; the params are
		// passed to setCustomView because the view is inflated with no parent.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams (
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		View view = getLayoutInflater().inflate(R.layout.action_bar_layout_back, null);
		getSupportActionBar().setCustomView(view, layout);
		
		//handle the back button
		Button backButton = ((Button)view.findViewById(R.id.actionBar_iconButton));
		backButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	           finish();
	        }
	    });
		
		// hide the coins button
		LinearLayout coinsButton = ((LinearLayout)view.findViewById(R.id.actionBar_coinsButton));
		// GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
		coinsButton.setVisibility(View.GONE);		
		
		//load the custom font for the level label
		Typeface typefaceLevelLabel = Typeface.createFromAsset(getAssets(), "fonts/framd.ttf"); 
		// Only the level label gets the font here; its text is filled in later by updateLevel on
		// each resume.
		TextView actionBarCurrentLevelLabel = ((TextView)view.findViewById(R.id.actionBar_currentLevel_level));
		actionBarCurrentLevelLabel.setTypeface(typefaceLevelLabel);
	}
	
	private void updateLevel()
	{
		// Casting the application context assumes the app's Application class is WordsInAPic,
		// otherwise it throws ClassCastException; the same holds at every such cast in this class.
		WordsInAPic wordInAPic = (WordsInAPic)getApplicationContext();
		// Finds the label through the custom action bar view set in onCreate, so this must run
		// after onCreate.
		TextView actionBar_currentLevel_level = ((TextView)(getSupportActionBar().getCustomView().findViewById(R.id.actionBar_currentLevel_level)));
		actionBar_currentLevel_level.setText(String.valueOf(wordInAPic.getLevel()));
	}
	
	@Override
    public void onStart()
    {
        super.onStart();
     
        // tracking the activity start
        EasyTracker.getInstance().activityStart(this); 
        // Screen name reported to Google Analytics for this view.
        EasyTracker.getTracker().sendView("Facebook Friends Status");
    }
     
    @Override
    public void onStop()
    {
        super.onStop();
        
        // tracking the activity stop
        EasyTracker.getInstance().activityStop(this); 
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Reports an app activation to Facebook, under the app id from resources, each time the
        // screen resumes.
        AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
                
        //first check if we should use existing session or not..
	    Session.openActiveSession(this, true, new Session.StatusCallback() {
	    	@Override
	    	public void call(Session session, SessionState state, Exception exception) {
	    		// Friends are fetched only once the session is open; for any other state the list
	    		// stays as it was.
	    		if (session.isOpened())
	    		{
	    			getFriends();
	    		}
	    	}
	    });
	    
	    //update the current level text
		updateLevel();	
    }
    
    /*
     * Get the current friends status, playing, non playing
     */
    private void getFriends()
    {
        WordsInAPic wordInAPic = (WordsInAPic)getApplicationContext();
        
        //check missing publish permissions
        List<String> permissions = new ArrayList<String>();
        permissions.add("publish_stream");
        permissions.add("publish_actions");
        
        //check the get permissions
        List<String> permissionsRead= new ArrayList<String>();
        permissionsRead.add("email");
        permissionsRead.add("user_games_activity");
        permissionsRead.add("friends_games_activity");
        
        // The two results decide which branch runs below, and both must be empty before friends
        // are fetched.
        List<String> missingPermissions = wordInAPic.getMissingPermissions(permissions);
        List<String> missingPermissionsRead = wordInAPic.getMissingPermissions(permissionsRead);
        
        // Publish permissions come first: when both groups are missing, this pass asks only for
        // the publish ones, and the callback re-enters getFriends, which then asks for the read
        // ones. Example: with nothing granted, the order is publish request, read request, then
        // the friends fetch.
        if (missingPermissions.size() > 0)
        {
         Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, missingPermissions);
         //re-request the publish permissions
         newPermissionsRequest.setCallback(new Session.StatusCallback() {
                              
             @Override
             //Retry the info
             public void call(Session session, SessionState state, Exception exception) {
          	 //get the facebook friends
          	 getFriends();
             }
         });
         Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);        	
        }
        else if(missingPermissionsRead.size() > 0)
        {
             Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, missingPermissionsRead);
             //re-request
             newPermissionsRequest.setCallback(new Session.StatusCallback() {
                              
             @Override
             //Retry the info
             public void call(Session session, SessionState state, Exception exception) {
              	 //get the facebook friends
              	 getFriends();
             }
             });
        	//re-request the read permissions
        	Session.getActiveSession().requestNewReadPermissions(newPermissionsRequest);
        }
        else
        {
         // Marked connected only when every listed permission is present.
         wordInAPic.setFacebookConnected();
             
         //get all the friends who have installed the app...
         Bundle params = new Bundle();
         // Asking for installed lets each friend be placed in a section; an entry without that
         // field is treated as not installed.
         params.putString("fields", "installed,name,id");
     
         //get all friends
         Request friendsRequest = new Request(Session.getActiveSession(), "/me/friends", params, 
                      null, new Request.Callback() 
         {
        	 @Override
        public void onCompleted(Response response) 
        {
                 // The callback also runs on errors. With no graph object, fbUsers stays null, so
                 // the list is emptied and shown empty.
                 GraphObject go  = response.getGraphObject();
                  
                 FacebookUser[] fbUsers = null;
                  
                 if (go != null)
                {
            	     JSONObject jso = go.getInnerJSONObject();
            	      
            	     if (jso != null)
            	 {
		                 try {
		                     JSONArray arr = jso.getJSONArray("data");
		                      
		                     if (arr != null)
		                     {
		                 	     // Sized to the full data array so that slot i holds element i.
		                 	     fbUsers = new FacebookUser[arr.length()];
		                      
		                 	     for (int i = 0; i < arr.length(); i++)
		                 	 {
		                 		 // The try around each element lets one malformed entry be skipped
		                 		 // while the rest are still read.
		                 		 try {
		                               
		                 		     JSONObject json_obj = arr.getJSONObject(i);
		                      
		                 		     FacebookUser fbUser = new FacebookUser();
		                              
		                 			 fbUser.Name =json_obj.getString("name");
		                 			 fbUser.UserId =json_obj.getString("id");
		                 			 if(json_obj.has("installed"))
		                 			 {
		                 				 fbUser.Installed =json_obj.getBoolean("installed");
		                 			 }
		                 			 else
		                 				 fbUser.Installed = false; //false for those it is not set.
		                 			 
		                 			 fbUsers[i] = fbUser;
		                         }
		                 		 catch (JSONException e) {
		                             
		                         }
		                 	 }
		                 }
		             } catch (JSONException e) 
		             {
		             }
        	 }
             }
                  
             //Sort list
             Comparator<FacebookUser> userComparator = new Comparator<FacebookUser>() 
             {
            	 public int compare(FacebookUser user1, FacebookUser user2) 
            	 {
	            	 return user1.compareTo(user2);
            	 }
             };
                  
             // The sections below come out as one playing block and one non-playing block only
             // when this ordering puts every installed friend first.
             if (fbUsers != null)
             { 
            	 //sort the data using the comparator
                 Arrays.sort(fbUsers, userComparator);
             }
                  
             // Cleared in place rather than replaced, so the field keeps a single list across
             // responses.
             if (facebookUsers == null)
             {
                 facebookUsers = new ArrayList<FacebookUser>();
             }
             else
            {
                 facebookUsers.clear();
             }
             // Starting at true means a first friend who is installed adds no non-playing header.
             // Example: sorted A (installed), B (installed), C (not) gives PLAYING, A, B,
             // NON_PLAYING, C; if no friend has the app, the list begins PLAYING, NON_PLAYING.
             boolean prevInstalled=true;
             if (fbUsers != null)
             { 
            	 for(FacebookUser fbU : fbUsers)
            	 {
            		 // The playing header goes in before the first friend, so an empty response
            		 // shows no headers at all.
            		 if(facebookUsers.size()==0)
            		 {
            			 // Header rows are FacebookUser entries built from "-1" and the section
            			 // text, so the adapter and InviteUser treat them as ordinary list items.
            			 facebookUsers.add(new FacebookUser("-1",getResources().getString(R.string.FACEBOOK_FRIENDS_PLAYING)));
            		 }
            		 if(prevInstalled!=fbU.Installed)
            		 {
            			 facebookUsers.add(new FacebookUser("-1",getResources().getString(R.string.FACEBOOK_FRIENDS_NON_PLAYING)));
            		 }
            		 facebookUsers.add(fbU);
            		 prevInstalled=fbU.Installed;
            	 }
             }
                  
             //refresh the list
             refreshListView();
         }
         });
     
         // Runs asynchronously, so the callback above is delivered after getFriends has already
         // returned.
         Request.executeBatchAsync(friendsRequest);
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		
		switch (item.getItemId())
		{
			// The home item behaves like the custom back button and finishes the activity.
			case android.R.id.home:
				// handle the back button
				finish();			
				break;	
						
			default:
					result = super.onOptionsItemSelected(item);
		}		
		

		return result;
	}
    
    private void refreshListView()
    {
    	ListView listView = (ListView)findViewById(R.id.facebookFriends_listView);
    	// A new adapter is built on each refresh over the same facebookUsers list, so the view
    	// shows the list's current contents.
    	FacebookUserAdapter facebookUserAdapter =
    	  new FacebookUserAdapter(this,R.layout.facebook_user_item, facebookUsers);
    	listView.setAdapter(facebookUserAdapter);
    	
    	facebookUserAdapter.notifyDataSetChanged();
    }
	
	   private void updateCoins()
	   {
	  	 // Any exception, such as the custom view not being set, is swallowed and leaves the coin
	  	 // text unchanged.
	  	 try
	  	 {
	    	WordsInAPic wordInAPic = (WordsInAPic)getApplicationContext();
			
			//set the current coins
			TextView tvCoins = ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.actionBar_coinsText));
			tvCoins.setText(String.valueOf(wordInAPic.getCoins()));
	  	 }
	  	 catch(Exception e)
	  	 {}
	   }
	   
	   private void showStore()
	   {
	    	// Keeping the store in the field lets onActivityResult pass billing results to its
	    	// helper.
	    	store = new StoreControl(this, (RelativeLayout)findViewById(R.id.rootLayout));
	     
	    	//declare the event handler
	    	store.setEventListener(this);
	     
	     	store.showDialog();
	   }
	
	
	@Override
	public void coinsPurchased() {
		// refresh the coins display after a short delay
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The sleep runs on its own thread, so the screen stays live for the second before
				// the coin text updates on the UI thread.
				int SLEEP_DELAY = 1000;
				
				try {
					// An interrupt only ends the wait early; the coins are still refreshed.
					Thread.sleep(SLEEP_DELAY);
				} 
				catch(InterruptedException interruptedException) 
				{
					
				}
				
				// Views may only be changed on the UI thread, so the update is posted back to it
				// after the wait.
				runOnUiThread(new Runnable() {
					public void run() {
						updateCoins();
					}
				});
			}
		}).start();
	}
	
	@Override
	public void coinPurchaseCancelled() {
		// nothing to do here
	}
	
	//on activity result
	   @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
			// payment response
			if (!handlePurchaseResponse(requestCode, resultCode, data))
			{
				// Results the store does not claim go to the superclass and then to the Facebook
				// session, which completes the login and permission requests started by
				// openActiveSession and getFriends.
				super.onActivityResult(requestCode, resultCode, data);				
				
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}
	}
	   
	   
   @Override
   public boolean handlePurchaseResponse(int requestCode, int resultCode, Intent data)
	{
		// && binds tighter than ?:, so the helper is asked only when both the store and its helper
		// exist; otherwise false sends the result on to Facebook.
		return (store != null) && (store.mHelper != null) ? store.mHelper.handleActivityResult(requestCode, resultCode, data) : false;
	}
	
	@Override
	public void InviteUser(int row) {
		// open the facebook invite request dialog..
		final FacebookUser u = facebookUsers.get(row);
		
		if(u!=null)
		{
			final WordsInAPic wordInAPic = (WordsInAPic)getApplicationContext();
			
			//show the request dialog for the selected friend.
	        Bundle params = new Bundle();
	        // The "to" parameter set next sends the request to this one friend instead of letting
	        // the user pick recipients.
	        params.putString("message", getResources().getString(R.string.FACEBOOK_INVITE_TEXT));
	        
        	 //direct invite to the user
       		params.putString("to",u.UserId);
	        
	    	WebDialog.OnCompleteListener onCompleteListener =new WebDialog.OnCompleteListener() {
	            @Override
	            public void onComplete(Bundle values, FacebookException error) {
	                // The dialog reports a user cancel as FacebookOperationCanceledException, and
	                // any other error is shown as a network error.
	                if (error != null) {
	                    if (error instanceof FacebookOperationCanceledException) {
	                        Toast.makeText(getApplicationContext(), 
            	                        "Invite cancelled", 
            	                        Toast.LENGTH_SHORT).show();
	                    } else {
	                        Toast.makeText(getApplicationContext(),
	                                "Network error", 
	                                Toast.LENGTH_SHORT           ).show();
	                    }
	                } else {
	                    // A successful send returns a request id; if it is missing, the invite is
	                    // treated as cancelled and no coin is given.
	                    final String requestId = values.getString("request");
	                    if (requestId != null) {
	                       //give 1 coin for each invite
	                       wordInAPic.setInvited(u.UserId);
	                	    	// Example: three completed invites add three coins, each one
	                	    	// recorded against that friend's id through setInvited.
	                	    	wordInAPic.increaseCoins(1);
	                		
	            	    	// Updates the coin text straight away, with none of the delay used in
	            	    	// coinsPurchased.
	            	    	updateCoins();
	            	    	// Redrawn, so the friend's row offers no invite any more.
	            	    	refreshListView();
	                    } else {
	                        Toast.makeText(getApplicationContext(), 
	                                        "Invite cancelled", 
	                                        Toast.LENGTH_SHORT).show();
	                    }
	                }   
	            }
	        };

	        // The dialog is built on the active session, so it depends on the session opened in
	        // onResume.
	        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
	                    Session.getActiveSession(),
	                    params))
	                    .setOnCompleteListener(onCompleteListener)
	                    .build();
	        requestsDialog.show();
		}
	}	
}
