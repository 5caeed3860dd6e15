/*
 * Drives the collections library screen, with three horizontal lists: unfinished recent puzzles,
 * unlocked collections and locked collections. A tap on a collection selects it in the shared
 * GameClass and opens CollectionActivity. A tap on a recent puzzle selects it and launches the
 * game, either straight away or after an interstitial ad. When an ad is shown, its full-screen
 * callback (set by setAdDelegate) launches the game once the ad closes or fails to show. Every
 * child screen is started with request code 66, and onActivityResult rebuilds all three lists when
 * any of them returns.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.FormsCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.CollectionAdapter;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.RecentPuzzleAdapter;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupDeletePuzzle;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

public class LibraryActivity extends Activity {
	
	/**
	 * Shared game state taken from the application object; every list, selection and ad call on
	 * this screen goes through it.
	 */
	private GameClass gameClass;
    private RecentPuzzleAdapter adapterRecent;
    private CollectionAdapter adapterUnlocked;
    private CollectionAdapter adapterLocked;
    /**
     * Passed to gameClass.onPause on each pause and then reset to true. It is set to false just
     * before in-app navigation (back, opening a collection, starting a puzzle), so only the pause
     * that follows such navigation sees false.
     */
    private boolean pauseMusic = true;

    // Listener for Interstitials events
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-attaches the game-launching callback to whatever mInterstitialAd holds after an
            // ad finishes loading, so a later startPuzzle can rely on it.
            setAdDelegate();
        }
    };	
        
	@Override
	public void onStart() {
		super.onStart();
		// Reports the start and stop of this screen to ActiveActivitiesTracker, using the same
		// GameClass instance that every other screen uses.
		GameClass g = ((AppClass) this.getApplication()).gameClass;
		ActiveActivitiesTracker.activityStarted(g, getApplicationContext());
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
                        
        setContentView(R.layout.screen_selectcollection);
                
        final Context context = this.getApplicationContext();
        final ViewGroup mainLayout = findViewById(R.id.selectCollection_main);
        final Button btBack = findViewById(R.id.backButton);
        
		final RecyclerView unfinishedList = findViewById(R.id.UnfinishedList);
		final RecyclerView playList = findViewById(R.id.PlayList);
		final RecyclerView availableList = findViewById(R.id.AvailableList);
		final TextView unfinishedLabel = findViewById(R.id.UnfinishedLabel);
		final TextView playLabel = findViewById(R.id.PlayLabel);
		final TextView availableLabel = findViewById(R.id.AvailableLabel);
		
		// The custom button typeface is applied to the three section labels only when the font
		// manager is enabled; otherwise the layout's default font stays.
		if(gameClass.fontManager.enabled == true) {
			unfinishedLabel.setTypeface(gameClass.fontManager.typeFaceButtons);						
			playLabel.setTypeface(gameClass.fontManager.typeFaceButtons);				
			availableLabel.setTypeface(gameClass.fontManager.typeFaceButtons);				
		}
		
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Cleared so the following onPause passes false, then the back event is logged
				// before the screen closes with no transition animation.
				pauseMusic = false;            	
            	gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.AllCollections);
            	finish();
            	overridePendingTransition(0, 0);
            }
        });
        
        // Each list scrolls horizontally and keeps up to five off-screen item views cached; fixed
        // size tells RecyclerView that item changes do not resize the list itself.
        unfinishedList.setHasFixedSize(true);
        unfinishedList.setItemViewCacheSize(5);        
        unfinishedList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adapterRecent = new RecentPuzzleAdapter(gameClass.preferences.isHD,
        		new Listeners.libraryListener() {
            @Override
            public void onCollectionClick(int position) {
            }
            
            @Override
            public void onRecentPuzzleClick(String idPuzzle) {
                // The recent id packs the puzzle id and an integer separated by "_", e.g. "p12_2"
                // looks up header "p12" and passes 2 to the selection call. An id with no "_"
                // would make parts[1] throw.
                String[] parts = idPuzzle.split("_");
                
                PuzzleHdr ph = gameClass.llistaPuzzles.getHdrById(parts[0]);
                FirebaseCrashlytics.getInstance().log("Recent:" + ph.idPuzzle);
                gameClass.selectPuzzleAndCollectionAndDif(context, ph, Integer.parseInt(parts[1])); 
                // The restart flag is cleared and saveLastOne is called after the selection, so
                // both act on the newly selected puzzle before startPuzzle launches it.
                gameClass.restart = false;
                gameClass.saveLastOne();
                
                startPuzzle();
            }
            
            @Override
            public void onRecentPuzzleLongClick(String idPuzzle) {
                final String recentPuzzle = idPuzzle;
                final PopupDeletePuzzle p = new PopupDeletePuzzle(getLayoutInflater(), mainLayout, gameClass.fontManager,  new Listeners.deletePuzzleListener() {
                    @Override
                    public void onYes() {
                        // After deleting, the list is rebuilt from gameClass rather than removing
                        // one row, so the adapter always mirrors the stored recent list.
                        gameClass.deleteRecentPuzzle(recentPuzzle);
            			adapterRecent.updateData(gameClass.getRecentPuzzleViewItems(getApplicationContext()));                    
                    }

                    @Override
                    public void onNo() {
                    }
                });
                p.show(mainLayout);
            }                               
        });        
        unfinishedList.setAdapter(adapterRecent);

		playList.setHasFixedSize(true);
		playList.setItemViewCacheSize(5);        
		playList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        
        adapterUnlocked = new CollectionAdapter(gameClass.fontManager, new Listeners.libraryListener() {
            @Override
            public void onCollectionClick(int position) {
				pauseMusic = false;
            	
            	// The click position indexes getUnlockedCollections(), so that list must stay in
            	// the same order as getUnlockedViewItems, which fills this adapter.
            	Collection c = gameClass.llistaPuzzles.getUnlockedCollections().get(position);
            	gameClass.selectCollection(context, c); 
            	
            	// Own collections log an extra event; the collection-clicked event is sent for
            	// every unlocked collection.
            	if(c.isOwn())
            		gameClass.eventsManager.sendPuzzleUGCClicked();
            	
            	gameClass.eventsManager.sendPuzzleCollectionPlusClicked(c, getApplicationContext());
                
                Intent i = new Intent(LibraryActivity.this, CollectionActivity.class);
                // Request code 66 makes onActivityResult refresh all lists when the collection
                // screen returns, since unlocking or playing may move items between lists.
                startActivityForResult(i, 66);
                overridePendingTransition(0, 0);
            }
            
            @Override
            public void onRecentPuzzleClick(String idPuzzle) {
            }
            
            @Override
            public void onRecentPuzzleLongClick(String idPuzzle) {
            }                               
        });
		playList.setAdapter(adapterUnlocked);

		availableList.setHasFixedSize(true);
		availableList.setItemViewCacheSize(5);        
		availableList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		
        // Locked collections open the same collection screen but send no click events; position
        // indexes getLockedCollections() under the same ordering rule.
        adapterLocked = new CollectionAdapter(gameClass.fontManager, new Listeners.libraryListener() {
            @Override
            public void onCollectionClick(int position) {
				pauseMusic = false;

            	Collection c = gameClass.llistaPuzzles.getLockedCollections().get(position);
            	gameClass.selectCollection(context, c); 
                
                Intent i = new Intent(LibraryActivity.this, CollectionActivity.class);
                startActivityForResult(i, 66);
                overridePendingTransition(0, 0);
            }
            @Override
            public void onRecentPuzzleClick(String idPuzzle) {
            }
            @Override
            public void onRecentPuzzleLongClick(String idPuzzle) {
            }                               
        });
        availableList.setAdapter(adapterLocked);

        // When no locked collections exist, that list gets the same background as the unfinished
        // list so the empty area matches.
        if(gameClass.llistaPuzzles.getLockedCollections().size() == 0)
        	availableList.setBackgroundColor(Color.rgb(156,229,252));
        
        unfinishedList.setBackgroundColor(Color.rgb(156,229,252));
        
        // The receiver is registered only when ads are enabled; if an ad is already loaded, its
        // callback is attached at once instead of waiting for the next broadcast.
        if(gameClass.preferences.isAdsEnabled() == true) {
            if(gameClass.adsManager.mInterstitialAd != null)
            	setAdDelegate();

            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("InterstitialLoaded"));        	
        }
        
		// Data is filled after the adapters and listeners are in place, so the first clicks
		// already map to loaded items.
		adapterUnlocked.updateData(gameClass.llistaPuzzles.getUnlockedViewItems(getApplicationContext(), gameClass.preferences));
		adapterLocked.updateData(gameClass.llistaPuzzles.getLockedViewItems(getApplicationContext(), gameClass.preferences));
		adapterRecent.updateData(gameClass.getRecentPuzzleViewItems(getApplicationContext()));        
    }
	    
	/**
	 * Expects gameClass.adsManager.mInterstitialAd to be non-null. The callback set here is what
	 * actually starts the game when startPuzzle chose to show an ad.
	 */
	private void setAdDelegate() {
		gameClass.adsManager.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
			  @Override
			  public void onAdDismissedFullScreenContent() {
				// On dismissal, music resumes and the game screen opens; pauseMusic is cleared
				// first so the pause caused by that launch passes false.
				pauseMusic = false;
				gameClass.resumeMusic();
				gameClass.saveLastOne();
				
				Intent i;
				// Exact class comparison: only a FormsCollection itself opens InGameFormsActivity,
				// and any other collection class, subclasses included, opens InGameActivity.
				if(gameClass.getSelectedCollection(getApplicationContext()).getClass().equals(FormsCollection.class)) {
					i = new Intent(LibraryActivity.this, InGameFormsActivity.class);
				}
				else {
					i = new Intent(LibraryActivity.this, InGameActivity.class);
				}

				startActivityForResult(i, 66);
				overridePendingTransition(0, 0);
				
				// The shown ad is dropped and a new load is requested, which in turn broadcasts
				// InterstitialLoaded and re-runs setAdDelegate on this screen.
				gameClass.adsManager.mInterstitialAd = null;
				gameClass.adsManager.loadInsterstitialAd(getApplicationContext());
			  }

			  @Override
			  public void onAdFailedToShowFullScreenContent(AdError adError) {
					// A failed show takes the same path as a dismissal, so the game still starts
					// when the ad cannot be displayed.
					pauseMusic = false;
					gameClass.resumeMusic();
					gameClass.saveLastOne();
					
					Intent i;
					if(gameClass.getSelectedCollection(getApplicationContext()).getClass().equals(FormsCollection.class)) {
						i = new Intent(LibraryActivity.this, InGameFormsActivity.class);
					}
					else {
						i = new Intent(LibraryActivity.this, InGameActivity.class);
					}
					
					startActivityForResult(i, 66);
					overridePendingTransition(0, 0);		
					
					gameClass.adsManager.mInterstitialAd = null;
					gameClass.adsManager.loadInsterstitialAd(getApplicationContext());
			  }
			  
			@Override
			public void onAdImpression() {
	            // Impression and click events are tagged with this screen's section and the
	            // interstitial ad type.
	            gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.AllCollections, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Interstitial);
			}

			@Override
			public void onAdClicked() {
	            gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.AllCollections, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Interstitial);
			}
			  
		});		
	}

	/**
	 * Three outcomes: with ads on and an ad loaded, the ad is shown and the game launch is left to
	 * its callback; with ads on but no ad loaded, or with ads off, the game starts at once.
	 */
	private void startPuzzle() {
        if(gameClass.preferences.isAdsEnabled() == true) {
        	if(gameClass.adsManager.mInterstitialAd != null) {
                // Music is paused here because the ad takes over the screen; the callback resumes
                // it afterwards.
                gameClass.pauseMusic();
        		gameClass.adsManager.mInterstitialAd.show(this);
        	}
        	else {
        		pauseMusic = false;
        		gameClass.saveLastOne();
        						
        		Intent i;
        		if(gameClass.getSelectedCollection(this.getApplicationContext()).getClass().equals(FormsCollection.class)) {
        			i = new Intent(LibraryActivity.this, InGameFormsActivity.class);
        		}
        		else {
        			i = new Intent(LibraryActivity.this, InGameActivity.class);
        		}

        		startActivityForResult(i, 66);
        		overridePendingTransition(0, 0);
        	}
        }
        else {
    		pauseMusic = false;
    		gameClass.saveLastOne();

    		Intent i;
    		if(gameClass.getSelectedCollection(this.getApplicationContext()).getClass().equals(FormsCollection.class)) {
    			i = new Intent(LibraryActivity.this, InGameFormsActivity.class);
    		}
        	else {
        		i = new Intent(LibraryActivity.this, InGameActivity.class);
        	}
    		
    		startActivityForResult(i, 66);
			overridePendingTransition(0, 0);
        }
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 66: {
    			// Any return with code 66, whether from a collection or a game, rebuilds all three
    			// lists, whatever the result code.
    			adapterUnlocked.updateData(gameClass.llistaPuzzles.getUnlockedViewItems(getApplicationContext(), gameClass.preferences));
    			adapterLocked.updateData(gameClass.llistaPuzzles.getLockedViewItems(getApplicationContext(), gameClass.preferences));
    			adapterRecent.updateData(gameClass.getRecentPuzzleViewItems(getApplicationContext()));      

    			break;
            }                
        }
    }	
		
	@Override
    public void onLowMemory() {
        super.onLowMemory();

        // The image cache is cleared on low memory only in HD mode.
        if(gameClass.preferences.isHD == true) {
        	PicassoTools.clearCache(Picasso.get());
        }
    }
    
	@Override
	public void onBackPressed() {
		// Same steps as the back button, but leaves the closing animation to the framework.
		pauseMusic = false;
    	gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.AllCollections);
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    gameClass.onResume();
	    gameClass.eventsManager.sendPuzzleCollectionHomePageViewed();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // Reset after use so that a pause not preceded by in-app navigation, such as leaving the
	    // app, passes true.
	    gameClass.onPause(this.getApplicationContext(), pauseMusic);	    
		pauseMusic = true;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    // Detaching the adapters releases them and their listeners from the views; the receiver is
	    // then unregistered.
	    final RecyclerView unfinishedList = findViewById(R.id.UnfinishedList);
		final RecyclerView playList = findViewById(R.id.PlayList);
		final RecyclerView availableList = findViewById(R.id.AvailableList);

		unfinishedList.setAdapter(null);
		playList.setAdapter(null);
		availableList.setAdapter(null);
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
}
