/*
 * Shows the entry screen of the game, whose tap opens MenuActivity, and manages Google sign-in
 * alongside. Each start requests an interstitial and a rewarded ad load. Each resume attempts a
 * silent sign-in. An explicit sign-in, started by startSignInIntent, returns through
 * onActivityResult with request code 7. Both routes end in onConnected or onDisconnected, and the
 * last signed-in account is kept in mSignedInAccount.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;

public class MainActivity extends Activity {

	private GameClass gameClass;
	private boolean pauseMusic = true;
	
    /**
     * Built in onCreate with the default games sign-in options; used by both the silent and the
     * interactive sign-in.
     */
    private GoogleSignInClient mGoogleSignInClient;
	
	@Override
	public void onStart() {
		super.onStart();
		GameClass g = ((AppClass) this.getApplication()).gameClass;

		// Besides reporting to the tracker, every start asks the ads manager to load an
		// interstitial and a rewarded ad, so they are ready for later screens.
		ActiveActivitiesTracker.activityStarted(g, getApplicationContext());

		((AppClass) this.getApplication()).gameClass.adsManager.loadInsterstitialAd(this);
		((AppClass) this.getApplication()).gameClass.adsManager.loadRewardedAd(this);
    }
	
	@Override
	public void onStop() {
		super.onStop();
		GameClass g = ((AppClass) this.getApplication()).gameClass;
		ActiveActivitiesTracker.activityStopped(g);
    }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        gameClass = ((AppClass) this.getApplication()).gameClass;
        
        // The title bar is removed before any content is set, night mode is forced off, and the
        // screen runs full screen with the action bar hidden when one exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		// If inflating the layout throws, inflation is tried exactly once more; an exception from
		// the second attempt is not caught.
		try {
			setContentView(R.layout.main_layout);
		}
		catch(Exception e) {
			setContentView(R.layout.main_layout);
		}

		ViewGroup mainButton = findViewById(R.id.init_main);
		
		mainButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				// Cleared so the following onPause skips the gameClass.onPause call while moving
				// to the menu.
				pauseMusic = false;
				startActivity(new Intent(MainActivity.this, MenuActivity.class));
	    		overridePendingTransition(0, 0);			 
			 }
		});        
                
        checkPlayServices();

	    mGoogleSignInClient = GoogleSignIn.getClient(this,
	            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
	}
	
	/**
	 * Only errors the user can resolve show the Play services dialog, with request code 5, and
	 * increment the stored retry counter; other errors are ignored.
	 */
	private void checkPlayServices() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
	    int result = googleAPI.isGooglePlayServicesAvailable(this);
	    if (result != ConnectionResult.SUCCESS) {
	        if(googleAPI.isUserResolvableError(result)) {
	        	Dialog errorDialog = googleAPI.getErrorDialog(this, result, 5);
	            if (errorDialog != null) {
	                errorDialog.setTitle("title");	                
	                errorDialog.show();
	            }
	        	
	        	gameClass.preferences.googlePlayServicesTries++;
	        }
	    }
	}    
	
    public void startSignInIntent() {
        // Request code 7 is matched in onActivityResult to read the sign-in result.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), 7);
    }
    
    public void signInSilently() {

        // Runs on every resume; the listener is tied to this activity, so success calls
        // onConnected with the account and failure calls onDisconnected.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("DEBUG", "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d("DEBUG", "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }	
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

		// Are we returning from logging in via the sign-in intent button?
		if (requestCode == 7) {
			  // The account is read from the returned intent; an ApiException means sign-in did
			  // not complete.
			  Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

			  try {
				  GoogleSignInAccount acct = task.getResult(ApiException.class);
	
			      onConnected(acct);
			    } catch (ApiException e) {
			        String message = e.getMessage();
			        // A null or empty exception message falls back to a fixed text so the dialog
			        // never appears blank.
			        if (message == null || message.isEmpty()) {
			            message = "Sign in failed";
			        }
			
			        onDisconnected();
			        
			        new AlertDialog.Builder(this)
			                .setMessage(message)
			                .setNeutralButton(android.R.string.ok, null)
			                .show();
			    }
		}
		
		// The superclass receives every result, including the sign-in one.
		super.onActivityResult(requestCode, responseCode, intent);
    }	
	
	@Override
  	protected void onResume() {
	    super.onResume();	    
	    
	    gameClass.onResume();
   		signInSilently();
	}	
	
	@Override
  	protected void onPause() {
	    super.onPause();
	    
		// Unlike LibraryActivity, gameClass.onPause is called only when the flag is true, so after
		// the tap that opens the menu it is skipped entirely.
		if(pauseMusic == true) {
		    gameClass.onPause(this.getApplicationContext(), pauseMusic);
		}
		pauseMusic = true;
	}
	
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d("DEBUG", "*** + onConnected(): connected to Google APIs");
        // Reference comparison: onAccountChanged runs only when the account object differs from
        // the stored one, so repeated callbacks with the same object do nothing.
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            onAccountChanged(googleSignInAccount);
        }
    }    
    
    // tracking the currently signed-in account
    GoogleSignInAccount mSignedInAccount = null;    
    
    private void onAccountChanged(GoogleSignInAccount account) {
        Log.d("DEBUG", "Sign-in successful! Loading game state from cloud.");

        showSignOutBar();
    }
    
    private void onDisconnected() {
        Log.d("DEBUG", "onDisconnected()");

        showSignInBar();
    }
    
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }
    }
    
    private void showSignOutBar() {
    }

    private void showSignInBar() {
    }        
}
