/*
 * Shows one puzzle collection as a scrolling list and sends the player from it into a game, into
 * the crop-and-create flow for own puzzles, or into purchase and rewarded-ad popups for locked
 * puzzles. onCreate reads the selected collection from the shared game object held by the
 * application, and sets which of the create, download and delete controls are visible. It then
 * wires their listeners, builds the PuzzleAdapter and, when ads are enabled, loads the banner and
 * hooks the shared interstitial and rewarded ads. startPuzzle either shows the interstitial, whose
 * callbacks then launch the game, or launches the game directly; onActivityResult handles the
 * returns from cropping and from games and rebuilds the list. The pauseMusic flag ties these paths
 * together: the paths that leave for another screen of the app clear it, and onPause hands it to
 * the game object and then sets it back to true.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.DownloadableCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.FormsCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.PuzzleAdapter;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupDeletePuzzle;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupPrepareGame;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupPrepareGameForms;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupPurchase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CollectionActivity extends Activity {
    /**
     * List adapter for the collection's view items; every refresh in this class rebuilds the items
     * from the selected collection, the purchased puzzles and the preferences, and passes them to
     * updateData.
     */
    private PuzzleAdapter adapter;
    /**
     * Shared game state taken from the application object in onCreate; selection, preferences, ads
     * and events all go through it, so the selected puzzle and collection set here are the ones
     * other screens read.
     */
    private GameClass gameClass;
    private boolean pauseMusic=true;//to stop the music only if it is in pause
    /**
     * Blocks a second popup from repeated taps: onPuzzleClick sets it before deciding anything,
     * and the popup callbacks that end the interaction clear it again.
     */
    private boolean popupDisabled=false;
    /**
     * The purchase popup shown for a locked puzzle, kept in a field because the rewarded-ad
     * callbacks and the RewardedLoaded broadcast hide it or tell it a reward is ready after it has
     * been shown.
     */
    private PopupPurchase mPopupPurchase=null;


    @Override
    public void onStart() {
        super.onStart();
        // Reports the start to the activity tracker with the shared game object; paired with
        // activityStopped in onStop.
        ActiveActivitiesTracker.activityStarted(((AppClass) getApplication()).gameClass,getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped(((AppClass) getApplication()).gameClass);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything else in this method, since every later step reads gameClass.
        this.gameClass=((AppClass) getApplication()).gameClass;

        setContentView(R.layout.screen_selectpuzzle);

        final ViewGroup mainView=findViewById(R.id.collection_main);

        // Read once here for the labels, the button visibility and the button listeners; the list
        // click handlers fetch the selected collection again at click time.
        final Collection selectedCollection=gameClass.getSelectedCollection(getApplicationContext());

        final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final Button backButton = findViewById(R.id.backButton);
        final Button createButton= mainView.findViewById(R.id.CreateButton);
        final Button downloadButton= mainView.findViewById(R.id.DownloadButton);
        final Button deleteButton= mainView.findViewById(R.id.DeleteButton);
        final ProgressBar downloadProgress= mainView.findViewById(R.id.DownloadProgress);
        final TextView progressLabel= mainView.findViewById(R.id.ProgressLabel);
        final RecyclerView puzzlesList= mainView.findViewById(R.id.PuzzlesList);
        // Only when the font manager is enabled do the name label and the buttons get the buttons
        // typeface; otherwise the layout's own fonts stay.
        if(gameClass.fontManager.enabled) {
            final TextView nameLabel= mainView.findViewById(R.id.NameLabel);
            nameLabel.setTypeface(gameClass.fontManager.typeFaceButtons);
            backButton.setTypeface(gameClass.fontManager.typeFaceButtons);
            createButton.setTypeface(gameClass.fontManager.typeFaceButtons);
            downloadButton.setTypeface(gameClass.fontManager.typeFaceButtons);
            deleteButton.setTypeface(gameClass.fontManager.typeFaceButtons);
        }

        final TextView nameLabel= mainView.findViewById(R.id.NameLabel);
        nameLabel.setText(selectedCollection.name);

        final TextView descriptionLabel= mainView.findViewById(R.id.DescriptionLabel);
        descriptionLabel.setText(selectedCollection.description);

        //onClickListeners
        backButton.setOnClickListener(v -> {
            // Cleared so that the onPause caused by finish() passes false to the game object.
            pauseMusic=false;
            gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.Collection);
            finish();
            overridePendingTransition(0,0);//disable the animation
        });


        // Own collections show only the create button. Other collections start with every control
        // hidden, then show delete if the collection is downloadable and already downloaded, or
        // download if it is downloadable but not yet downloaded.
        if(selectedCollection.isOwn()) {
            downloadProgress.setVisibility(View.INVISIBLE);
            progressLabel.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            createButton.setVisibility(View.VISIBLE);
        }
        else{
            createButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            downloadProgress.setVisibility(View.INVISIBLE);
            progressLabel.setVisibility(View.INVISIBLE);
            if(selectedCollection.isDownloadContent()) {
                if(gameClass.preferences.isDownloaded(selectedCollection.idCollection)) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                deleteButton.setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
                progressLabel.setVisibility(View.INVISIBLE);
            }
        }

        // Download and delete listeners are wired only for downloadable collections; for the
        // others those buttons stay hidden and have no listener.
        if(selectedCollection.isDownloadContent()) {
            downloadButton.setOnClickListener(v -> {
                // Swaps the button for the progress bar and label while the download runs;
                // onFailed brings the button back.
                downloadButton.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                progressLabel.setVisibility(View.VISIBLE);

                ((DownloadableCollection) selectedCollection).downloadCollection(getApplicationContext(), new Listeners.CollectionDownloadListener() {
                    @Override
                    public void onReady(String idCollection) {
                        // Records the download in preferences and passes them to updateLocks
                        // before the list is rebuilt, so the rebuilt items are computed after both
                        // updates.
                        gameClass.preferences.setDownloaded(idCollection, true);
                        gameClass.llistaPuzzles.updateLocks(gameClass.preferences);
                        final ProgressBar downloadProgress = findViewById(R.id.DownloadProgress);
                        final TextView progressLabel = findViewById(R.id.ProgressLabel);
                        // GONE rather than INVISIBLE, so the bar and label also give up their
                        // layout space.
                        downloadProgress.setVisibility(View.GONE);
                        progressLabel.setVisibility(View.GONE);
                        // adapter is set to null in onDestroy, so a download that completes after
                        // the screen has closed skips the refresh.
                        if (adapter != null)
                            adapter.updateData(gameClass.getSelectedCollection(getApplicationContext()).getViewItems(getApplicationContext(),gameClass.getPurchasedPuzzles(),gameClass.preferences));
                    }

                    @Override
                    public void onFailed(String idCollection) {
                        final ProgressBar downloadProgress = findViewById(R.id.DownloadProgress);
                        final TextView progressLabel = findViewById(R.id.ProgressLabel);
                        final Button downloadButton = findViewById(R.id.DownloadButton);
                        // On failure the progress views are removed and the download button is
                        // shown again so the player can retry.
                        Toast.makeText(getApplicationContext(), R.string.error_downloadCollection, Toast.LENGTH_SHORT).show();
                        downloadProgress.setVisibility(View.GONE);
                        progressLabel.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUpdatePercentatge(String idCollection, int percentatge) {
                        final ProgressBar downloadProgress = findViewById(R.id.DownloadProgress);
                        final TextView progressLabel = findViewById(R.id.ProgressLabel);
                        // Values under 100 other than -1 are shown, 100 is left to onReady. For
                        // example 42 sets the bar to 42 and the label to "42%", while -1 changes
                        // nothing.
                        if (percentatge < 100 && percentatge != -1) {
                            downloadProgress.setProgress(percentatge);
                            progressLabel.setText(percentatge + "%");
                        }
                    }
                });
            });

            deleteButton.setOnClickListener(v -> {
                // Deletes through the game object, then flips the buttons back to the
                // not-downloaded state.
                gameClass.deleteCollection(getApplicationContext(),selectedCollection);
                downloadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
            });
        }

        if(selectedCollection.isOwn()) {
            createButton.setOnClickListener(v -> {
                gameClass.eventsManager.sendPuzzleUGCNewClicked();
                // Cleared first because leaving for the cropper triggers onPause. The cropper
                // opens with guidelines on, a fixed 2:3 aspect ratio and flipping off, and its
                // result returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                pauseMusic=false;
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(2, 3).setAllowFlipping(false).start(this);
            });
        }

        // use a linear layout manager
        puzzlesList.setHasFixedSize(true);
        // Keeps up to 10 off-screen item views before recycling them.
        puzzlesList.setItemViewCacheSize(10);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        puzzlesList.setLayoutManager(mLayoutManager);
        // The adapter gets the HD flag and whether the collection is own; both are read once here,
        // so they stay fixed for this screen's life. Taps and long presses come back through the
        // listener with the item position.
        adapter=new PuzzleAdapter(this.gameClass.preferences.isHD, this.gameClass.getSelectedCollection(getApplicationContext()).isOwn(),new Listeners.collectionListener() {
            @Override
            public void onPuzzleClick(int posicio) {
                // Drops the tap while a popup from an earlier tap is still open; the flag is set
                // before any check, so a quick second tap is ignored too.
                if(popupDisabled) return;
                popupDisabled = true;
                Collection currentCollection=gameClass.getSelectedCollection(getApplicationContext());

                // Tapping a puzzle of a collection that is not downloaded does nothing; the flag
                // is simply cleared again in the else branch.
                if(gameClass.preferences.isDownloaded(currentCollection.idCollection)) {
                    // Selects the tapped puzzle on the game object first, because the unlock
                    // checks below read it back through getSelectedPuzzle.
                    gameClass.selectPuzzleAndCollection(getApplicationContext(),currentCollection.getPuzzles().get(posicio));
                    // Forms collections are told apart by exact class match, so a subclass of
                    // FormsCollection would take the regular branch.
                    if (currentCollection.getClass().equals(FormsCollection.class)) {
                        // A forms puzzle is playable when all content is enabled, its id is among
                        // the purchased puzzles, or its whole collection is purchased; otherwise
                        // the purchase popup opens.
                        if(gameClass.preferences.allContentEnabled || gameClass.getPurchasedPuzzles().contains(gameClass.getSelectedPuzzle(getApplicationContext()).idPuzzle) || gameClass.preferences.isPurchased(gameClass.getSelectedCollection(getApplicationContext()).idCollection)) {
                            //InGameFormsActivity
                            new PopupPrepareGameForms(inflater, mainView, gameClass, new Listeners.OnPreparePuzzleListener() {
                                @Override
                                public void onClose() {popupDisabled = false;}

                                // Start and continue both clear restart, only onRestart sets it,
                                // and all three then call startPuzzle, which reads restart from
                                // the game object's state when the game screen opens.
                                @Override
                                public void onStart() {popupDisabled = false;gameClass.restart=false;startPuzzle();}

                                @Override
                                public void onContinue() {popupDisabled = false;gameClass.restart=false;startPuzzle();}

                                @Override
                                public void onRestart() {popupDisabled = false;gameClass.restart=true;startPuzzle();}

                                @Override
                                public void onErrorDownloading() {
                                }
                            }).show(mainView,gameClass);
                        }
                        else {
                            //INFORMAR QUE ES DE PAGA
                            //InGameFormsActivity
                            final Listeners.ShowRewardedAdsListener listener = new Listeners.ShowRewardedAdsListener() {
                                @Override
                                public void onShow() {
                                    popupDisabled=false;
                                    // The reward callback is empty because the unlock happens in
                                    // the FullScreenContentCallback installed by
                                    // setRewardDelegate.
                                    gameClass.adsManager.mRewardedAd.show(CollectionActivity.this, rewardItem -> {});
                                }
                                @Override
                                public void onClose() {
                                    popupDisabled=false;
                                    mPopupPurchase.hide();
                                }
                            };
                            // A new popup replaces the field on each locked tap, so the later ad
                            // callbacks hide the most recent one.
                            mPopupPurchase = new PopupPurchase(LayoutInflater.from(getApplicationContext()), mainView, gameClass.fontManager, gameClass,null);
                            mPopupPurchase.setListener(listener);
                            mPopupPurchase.show(mainView);
                        }
                    } else {
                        // Unlike the forms branch, this check also lets own collections through,
                        // so player-made puzzles skip the purchase popup here.
                        if(gameClass.preferences.allContentEnabled || gameClass.getPurchasedPuzzles().contains(gameClass.getSelectedPuzzle(getApplicationContext()).idPuzzle) || gameClass.getSelectedCollection(getApplicationContext()).isOwn() || gameClass.preferences.isPurchased(gameClass.getSelectedCollection(getApplicationContext()).idCollection))  {
                            //InGameActivity
                            new PopupPrepareGame(inflater, mainView, gameClass, new Listeners.OnPreparePuzzleListener() {
                                @Override
                                public void onClose() {
                                    popupDisabled = false;
                                }

                                // Same choices as the forms popup: restart is true only for
                                // onRestart.
                                @Override
                                public void onStart() {
                                    popupDisabled = false;
                                    gameClass.restart=false;
                                    startPuzzle();
                                }
                                @Override
                                public void onContinue() {
                                    popupDisabled = false;
                                    gameClass.restart=false;
                                    startPuzzle();
                                }
                                @Override
                                public void onRestart() {
                                    popupDisabled = false;
                                    gameClass.restart=true;
                                    startPuzzle();
                                }
                                @Override
                                public void onErrorDownloading() {
                                }
                            }).show(mainView,gameClass);
                        } else {
                            //INFORMAR QUE ES DE PAGA
                            //InGameActivity
                            final Listeners.ShowRewardedAdsListener listener = new Listeners.ShowRewardedAdsListener() {
                                @Override
                                public void onShow() {
                                    popupDisabled=false;
                                    // Breadcrumb logs for Crashlytics around showing and closing
                                    // the rewarded ad.
                                    FirebaseCrashlytics.getInstance().log("CollectionActivity reward play show");
                                    gameClass.adsManager.mRewardedAd.show(CollectionActivity.this, item -> {});
                                }
                                @Override
                                public void onClose() {
                                    FirebaseCrashlytics.getInstance().log("CollectionActivity reward close");
                                    // Records an exception on every close of the purchase popup,
                                    // so each close shows up as a non-fatal Crashlytics report.
                                    FirebaseCrashlytics.getInstance().recordException(new Exception("REWARD EXCEPTION"));
                                    popupDisabled=false;
                                    mPopupPurchase.hide();
                                }
                            };
                            mPopupPurchase = new PopupPurchase(LayoutInflater.from(getApplicationContext()), mainView, gameClass.fontManager, gameClass, null);
                            mPopupPurchase.setListener(listener);
                            mPopupPurchase.show(mainView);

                        }
                    }
                }
                else
                    popupDisabled=false;
            }

            @Override
            public void onPuzzleLongClick(int posicio) {
                new PopupDeletePuzzle(getLayoutInflater(), mainView, gameClass.fontManager, new Listeners.deletePuzzleListener() {
                    @Override
                    public void onYes() {
                        // The position is looked up in the own collection held by llistaPuzzles;
                        // the puzzle is then removed, both deletion events are sent and the list
                        // is rebuilt.
                        PuzzleHdr currentPuzzle = gameClass.llistaPuzzles.getOwnCollection().getPuzzles().get(posicio);
                        gameClass.removePuzzle(getApplicationContext(),currentPuzzle, gameClass.llistaPuzzles);
                        // The deletion banner click event takes 0 for yes and 1 for no.
                        gameClass.eventsManager.sendPuzzleUGCDeletionBannerClicked(0);
                        gameClass.eventsManager.sendPuzzleUGCDeleted();
                        adapter.updateData(gameClass.getSelectedCollection(getApplicationContext()).getViewItems(getApplicationContext(),gameClass.getPurchasedPuzzles(),gameClass.preferences));
                    }
                    @Override
                    public void onNo() {
                        gameClass.eventsManager.sendPuzzleUGCDeletionBannerClicked(1);
                    }

                }).show(findViewById(R.id.collection_main));
                // Sent right after the popup is shown, before the player answers.
                gameClass.eventsManager.sendPuzzleUGCDeletionBannerViewed();
            }
        });
        puzzlesList.setAdapter(adapter);

        //banners ads
        if(gameClass.preferences.isAdsEnabled()) {
            final AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.Collection, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
                }

                @Override
                public void onAdImpression() {
                    gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.Collection, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
                }
            });
            // Either ad may still be null here; in that case mMessageReceiver installs the
            // callbacks when its load broadcast arrives.
            if(gameClass.adsManager.mInterstitialAd!=null)
                setAdDelegate();
            if(gameClass.adsManager.mRewardedAd!=null)
                setRewardDelegate();

            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mMessageReceiver, new IntentFilter("InterstitialLoaded"));
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mMessageReceiver, new IntentFilter("RewardedLoaded"));
        }
        else
        {
            final AdView mAdView = findViewById(R.id.adView);
            // Hidden with GONE so the banner takes no space when ads are off.
            if(mAdView!=null)
                mAdView.setVisibility(View.GONE);
        }
        // First fill of the list, done after the adapter is attached to the RecyclerView.
        adapter.updateData(gameClass.getSelectedCollection(getApplicationContext()).getViewItems(getApplicationContext(),gameClass.getPurchasedPuzzles(),gameClass.preferences));
    }

    /**
     * Installs callbacks on the shared interstitial so that the game starts only after the ad
     * closes or fails to show; startPuzzle depends on this when it shows the ad. Both paths clear
     * pauseMusic, resume music, call saveLastOne, open the forms or regular game screen under
     * request code 66, then drop the used ad and request a new one.
     */
    private void setAdDelegate()
    {
        gameClass.adsManager.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                pauseMusic=false;
                gameClass.resumeMusic();
                gameClass.saveLastOne();
                Intent intent;
                if (gameClass.getSelectedCollection(getApplicationContext()).getClass().equals(FormsCollection.class))
                    intent = new Intent(CollectionActivity.this, InGameFormsActivity.class);
                else
                    intent = new Intent(CollectionActivity.this, InGameActivity.class);
                startActivityForResult(intent, 66);
                overridePendingTransition(0, 0);//disable the animation
                // Set to null before reloading, so startPuzzle launches the game directly for as
                // long as mInterstitialAd stays null.
                gameClass.adsManager.mInterstitialAd=null;
                gameClass.adsManager.loadInsterstitialAd(getApplicationContext());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                pauseMusic=false;
                gameClass.resumeMusic();
                gameClass.saveLastOne();
                Intent intent;
                if (gameClass.getSelectedCollection(getApplicationContext()).getClass().equals(FormsCollection.class))
                    intent = new Intent(CollectionActivity.this, InGameFormsActivity.class);
                else
                    intent = new Intent(CollectionActivity.this, InGameActivity.class);
                startActivityForResult(intent, 66);
                overridePendingTransition(0, 0);//disable the animation
                gameClass.adsManager.mInterstitialAd=null;
                gameClass.adsManager.loadInsterstitialAd(getApplicationContext());
            }


            @Override
            public void onAdImpression() {
                gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.Collection, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Interstitial);
            }

            @Override
            public void onAdClicked() {
                gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.Collection, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Interstitial);
            }
        });
    }

    /**
     * Installs callbacks on the shared rewarded ad. Whether the ad was dismissed or failed to
     * show, the selected puzzle is bought with purchasePuzzleWithRewardedAd, the purchase popup is
     * hidden, the ad is dropped and reloaded, and the list is rebuilt so the items reflect the
     * purchase; only dismissal also sends the unlock event.
     */
    public void setRewardDelegate()
    {
        gameClass.adsManager.mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                FirebaseCrashlytics.getInstance().log("CollectionActivity reward dismissed");
                gameClass.purchasePuzzleWithRewardedAd();
                gameClass.eventsManager.sendPuzzleUnlocked(gameClass.getSelectedPuzzle(getApplicationContext()),gameClass.getSelectedCollection(getApplicationContext()),getApplicationContext());
                mPopupPurchase.hide();
                // Dropped before reloading; the RewardedLoaded broadcast then installs these
                // callbacks on the new ad and tells the popup a reward is ready.
                gameClass.adsManager.mRewardedAd=null;
                gameClass.adsManager.loadRewardedAd(getApplicationContext());
                adapter.updateData(gameClass.getSelectedCollection(getApplicationContext()).getViewItems(getApplicationContext(),gameClass.getPurchasedPuzzles(),gameClass.preferences));
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                FirebaseCrashlytics.getInstance().log("CollectionActivity reward failed to show");
                gameClass.purchasePuzzleWithRewardedAd();
                mPopupPurchase.hide();
                gameClass.adsManager.mRewardedAd=null;
                gameClass.adsManager.loadRewardedAd(getApplicationContext());
                adapter.updateData(gameClass.getSelectedCollection(getApplicationContext()).getViewItems(getApplicationContext(),gameClass.getPurchasedPuzzles(),gameClass.preferences));
            }

            @Override
            public void onAdImpression() {
                gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.Collection, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Rewarded);
            }

            @Override
            public void onAdClicked() {
                gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.Collection, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Rewarded);
            }
        });
    }
    /**
     * Launches the game for the selected puzzle. With ads enabled and an interstitial loaded, it
     * pauses the music and shows the ad, and the game opens from the callbacks set in
     * setAdDelegate; otherwise it calls saveLastOne and opens the forms or regular game screen
     * directly, always under request code 66 so onActivityResult handles the return.
     */
    private void startPuzzle(){
        Intent intent;

        if(gameClass.preferences.isAdsEnabled()) {
            if (gameClass.adsManager.mInterstitialAd!=null) {
                // pauseMusic stays true on this path; the dismiss or failure callback clears it
                // before the game starts.
                gameClass.pauseMusic();
                gameClass.adsManager.mInterstitialAd.show(this);
            } else {
                pauseMusic=false;
                gameClass.saveLastOne();
                if(gameClass.getSelectedCollection(getApplicationContext()).getClass().equals(FormsCollection.class))
                    intent = new Intent(this, InGameFormsActivity.class);
                else
                    intent = new Intent(this, InGameActivity.class);
                startActivityForResult(intent, 66);
                overridePendingTransition(0, 0);//disable the animation
            }
        }
        else
        {
            pauseMusic=false;
            gameClass.saveLastOne();
            if (gameClass.getSelectedCollection(getApplicationContext()).getClass().equals(FormsCollection.class))
                intent = new Intent(this, InGameFormsActivity.class);
            else
                intent = new Intent(this, InGameActivity.class);
            startActivityForResult(intent, 66);
            overridePendingTransition(0, 0);//disable the animation
        }
    }

    /**
     * Any request code other than the crop code and 66, including 77 from CreatePuzzleActivity,
     * only rebuilds the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful crop the cropped image URI is passed to CreatePuzzleActivity under
        // request code 77; on a crop error its message is shown as a toast; on cancel nothing
        // happens.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                pauseMusic=false;
                Intent intent = new Intent(this, CreatePuzzleActivity.class);
                intent.setData(result.getUri());
                startActivityForResult(intent, 77);
                overridePendingTransition(0, 0);//disable the animation
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 66) {
           // A result code of 0 is RESULT_CANCELED: the list is not rebuilt, and only a data URI
           // whose text is "777" produces the Not enough memory toast. Any other result code from
           // the game rebuilds the list.
           if(resultCode==0) {
               if (data != null && data.getData() != null) {
                   String response = data.getData().toString();
                   if (response.equals("777")) {
                       Toast.makeText(getApplicationContext(), "Not enough memory", Toast.LENGTH_LONG).show();
                   }
               }
           }
           else
               adapter.updateData(gameClass.getSelectedCollection(getApplicationContext()).getViewItems(getApplicationContext(),gameClass.getPurchasedPuzzles(),gameClass.preferences));
        } else
            adapter.updateData(gameClass.getSelectedCollection(getApplicationContext()).getViewItems(getApplicationContext(),gameClass.getPurchasedPuzzles(),gameClass.preferences));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only in HD mode is the Picasso cache cleared on low memory.
        if(gameClass.preferences.isHD)
            PicassoTools.clearCache(Picasso.get());
    }

    @Override
    public void onBackPressed() {
        // Mirrors the on-screen back button: clears pauseMusic and sends the same back event
        // before the default handling finishes the screen.
        pauseMusic=false;
        gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.Collection);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the game object and sends the collection-viewed event on every
        // resume, including returns from games, cropping and ads.
        gameClass.onResume();
        gameClass.eventsManager.sendPuzzleCollectionViewed(gameClass.getSelectedCollection(getApplicationContext()),getApplicationContext());
        // Own collections also send the all-UGC-viewed event.
        if(gameClass.getSelectedCollection(getApplicationContext()).isOwn())
            gameClass.eventsManager.sendPuzzleUGCAllViewed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is passed as it stands and then reset to true, so a clear by a navigation path
        // applies to this one pause only.
        gameClass.onPause(getApplicationContext(),pauseMusic);
        pauseMusic=true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and drops the field, so a download that completes later finds
        // adapter null.
        final RecyclerView puzzlesList= findViewById(R.id.PuzzlesList);
        puzzlesList.setAdapter(null);
        adapter = null;
        AdView mAdView = findViewById(R.id.adView);
        if (mAdView != null) {
            mAdView.setAdListener(null);
            // The banner is taken out of its parent before destroy, and destroy runs only when it
            // still had a parent.
            ViewGroup parentView = (ViewGroup) mAdView.getParent();
            if (parentView != null) {
                parentView.removeView(mAdView);
                mAdView.destroy();
            }
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Handles the two local broadcasts registered in onCreate. A newly loaded interstitial or
     * rewarded ad gets this screen's callbacks, because callbacks are set on each ad object and
     * the previous object was dropped; for a rewarded ad, an existing purchase popup is also told
     * a reward is ready.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("InterstitialLoaded")) {
                setAdDelegate();
            }
            else if(intent.getAction().equals("RewardedLoaded")){
                setRewardDelegate();
                if(mPopupPurchase!=null) {
                    FirebaseCrashlytics.getInstance().log("CollectionActivity broadcast reward");
                    mPopupPurchase.rewardReady();
                }
            }
        }
    };
}
