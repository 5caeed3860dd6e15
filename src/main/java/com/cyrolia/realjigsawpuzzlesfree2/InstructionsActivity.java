/*
 * Shows the scrollable instructions text with a back button and, when ads are enabled, a banner
 * whose clicks and impressions are logged as events. Like the game screen it reports start and
 * stop to ActiveActivitiesTracker and uses the application's GameClass. The back button and system
 * back both clear pauseMusic, and onPause calls gameClass.onPause only while the flag is still
 * true, so leaving this way skips that call. The AdView is detached and destroyed in onDestroy.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;

public class InstructionsActivity extends Activity
{	
	private GameClass gameClass;
	private boolean pauseMusic = true;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		ActiveActivitiesTracker.activityStarted(((AppClass) getApplication()).gameClass, getApplicationContext());
	}
	@Override
	public void onStop() {
		super.onStop();
		ActiveActivitiesTracker.activityStopped(((AppClass) getApplication()).gameClass);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        gameClass = ((AppClass)getApplication()).gameClass;

        setContentView(R.layout.screen_instructions);
        
        final Button button = findViewById(R.id.backButton);
        final TextView instructionsLabel = findViewById(R.id.InstructionsLabel);
        // Falls back to "\n" when the property is missing; each "SPACE" in the resource text is
        // then replaced by that separator, and as a regex "SPACE" matches only itself.
        String separator = System.getProperty("line.separator");
    	if (separator == null) separator = "\n";
		instructionsLabel.setText((getApplicationContext().getText(R.string.instructions_text)+"").replaceAll("SPACE", separator));
        instructionsLabel.setMovementMethod(new ScrollingMovementMethod());
    	// The custom typeface is applied only when the font manager is enabled.
    	if (gameClass.fontManager.enabled)
			button.setTypeface(gameClass.fontManager.typeFaceButtons);
        button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
            	pauseMusic = false;
		        gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.Instructions);
                finish();
                overridePendingTransition(0, 0);
            }
		});
        if (gameClass.preferences.isAdsEnabled())
        {
		AdView adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		 
		adView.setAdListener(new AdListener() 
		{
			@Override
			public void onAdClicked() 
			{
		        gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.Instructions, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);     
			}
			     
			@Override
			public void onAdImpression() 
			{
				gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.Instructions, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
			}  
		} );
        }
        else
        {
        	// GONE hides the banner and frees its space when ads are off.
        	AdView mAdView = findViewById(R.id.adView);
        	if (mAdView!=null)mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        pauseMusic = false;
        gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.Instructions);         
        super.onBackPressed();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        gameClass.onResume();
        
        // The viewed event is sent on every resume, not once per creation.
        gameClass.eventsManager.sendInstructionsViewed();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	
    	if (pauseMusic)
    	{
        	gameClass.onPause(getApplicationContext(), pauseMusic);
        	pauseMusic = true;
    	}
	}
	
    @Override
    protected void onDestroy() {
      super.onDestroy();

      // Destroy the AdView before its parent Activity is destroyed
      AdView adView = findViewById(R.id.adView);
      if (adView != null) {
        // The listener is cleared first so no ad callbacks reach this finishing screen; destroy is
        // called only when the view still has a parent.
        adView.setAdListener(null);
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
          parent.removeView(adView);
          adView.destroy();
        }
      }
    }
}
