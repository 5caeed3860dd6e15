/*
 * Screen where the user confirms an image and turns it into a custom puzzle. The image comes from
 * the launching intent's data URI, and a crop result can replace it later. Done opens a name
 * popup; on OK the image is saved as a full-size and a small JPEG, a PuzzleHdr is added to the own
 * collection, the preference counters advance and the screen closes. The pauseMusic flag tells the
 * shared GameClass, at the next onPause, whether leaving this screen should pause music; each
 * pause resets it to true. A banner ad is loaded or hidden depending on preferences, and is torn
 * down in onDestroy.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.OwnCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ImageUtilities;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupCreateName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;

public class CreatePuzzleActivity extends Activity
{
    /**
     * Reports this activity as visible to ActiveActivitiesTracker, using the application's shared
     * GameClass; onStop reports the matching stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        GameClass gameClass = ((AppClass)getApplication()).gameClass;
        ActiveActivitiesTracker.activityStarted(gameClass, this.getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        GameClass gameClass = ((AppClass)getApplication()).gameClass;
        ActiveActivitiesTracker.activityStopped(gameClass);
    }

    /**
     * Set in onCreate and read by onBackPressed, onLowMemory, onResume and onPause, so those
     * callbacks rely on onCreate having run first.
     */
    private GameClass gameClass;

    // Crop image..
    private Uri imageUri;

    // Send pause to music/sounds..
    private boolean pauseMusic = true;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GameClass gameClass = ((AppClass)getApplication()).gameClass;

        this.gameClass = gameClass;

        setContentView(R.layout.screen_createpuzzle);

        // Get main screen infrastructure..
        final ViewGroup MyMainObject = findViewById(R.id.createPuzzleMain);
        final ImageView im = findViewById(R.id.PuzzleImage);
        Button backButton = findViewById(R.id.backButton);
        Button DoneButton = findViewById(R.id.DoneButton);

        // Show the image passed in the intent.
        imageUri = this.getIntent().getData();
        // imageUri is later read by the Done handler as a file path, and onActivityResult can
        // replace it with a cropped image's URI.
        im.setImageURI(imageUri);

        // Back key.
        backButton.setOnClickListener(v -> {
            // Clearing pauseMusic before finish() means the onPause that follows passes false to
            // gameClass.onPause, so music keeps playing on the next screen.
            pauseMusic = false;
            gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.CropNewPuzzle);
            finish();
            overridePendingTransition(0, 0);
        });

        // Font manager..
        if (gameClass.fontManager.enabled)
        {
            backButton.setTypeface(gameClass.fontManager.typeFaceButtons);
            DoneButton.setTypeface(gameClass.fontManager.typeFaceButtons);
        }

        // Touch outside.
        MyMainObject.setOnClickListener(view -> {
            // Tapping the background hides the soft keyboard; getSystemService can return null, so
            // the call is guarded.
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });

        // Show name box, ask for a puzzle name.
        // Then, accept button -> puzzle is saved; and we return to
        // app with OK.
        DoneButton.setOnClickListener(view -> {
            // The popup is attached to MyMainObject and reports back through CreateNameListener:
            // onOk with the chosen name, or onCancel.
            new PopupCreateName(getApplicationContext(),
                    MyMainObject,
                    LayoutInflater.from(getApplicationContext()),
                    gameClass.fontManager,
                    new Listeners.CreateNameListener()
                    {
                        @Override
                        public void onOk(String name)
                        {
                            // User chose a name, go on..

                            OwnCollection ownCollection = gameClass.llistaPuzzles.getOwnCollection();

                            // Add custom puzzle header.
                            PuzzleHdr puzzleHdr = new PuzzleHdr();
                            // The id comes from a running counter, e.g. ownJigsawCounter 7 gives
                            // id "ownpuzzle7" and files "ownpuzzle7.jpg" and
                            // "ownpuzzle7_little.jpg". The counter is only increased after both
                            // files are written, so a failed save reuses the same id next time.
                            puzzleHdr.idPuzzle = "ownpuzzle"+gameClass.preferences.ownJigsawCounter;
                            puzzleHdr.imgFile = puzzleHdr.idPuzzle;
                            puzzleHdr.name=name;
                            puzzleHdr.author="user";

                            // Scale down images.
                            // Add raw image.
                            Bitmap bMapResized = null;
                            Bitmap bMapResized1024 = null;
                            Bitmap bMapResized200 = null;

                            // Free up memory and resize to the proper size.
                            try
                            {
                                // First a sampled decode from the file at imageUri's path, sized
                                // with these target dimensions, to limit memory.
                                final int outputW = 1024;
                                final int outputH = 1536;
                                bMapResized = ImageUtilities.decodeSampledBitmapFromPath(imageUri.getPath(), outputW, outputH);

                                // With filter set to false, createScaledBitmap forces the result
                                // to exactly 1024x1536 whatever the source aspect ratio, with no
                                // smoothing.
                                bMapResized1024 = Bitmap.createScaledBitmap(bMapResized, outputW, outputH, false);

                                // Save jpeg.
                                FileOutputStream out = new FileOutputStream(view.getContext().getFilesDir()+ File.separator+ "000" + File.separator +puzzleHdr.imgFile+".jpg");
                                // JPEG quality 60 of 100. The small copy below is made from this
                                // 1024x1536 bitmap, not from the decoded original.
                                bMapResized1024.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                try { out.close(); } catch (Exception e) { FirebaseCrashlytics.getInstance().recordException(e); }

                                // Scale down size.
                                bMapResized200 = ImageUtilities.resizeBitmap(bMapResized1024, 200f, 300f);

                                // Save jpeg.
                                out = new FileOutputStream(view.getContext().getFilesDir()+ File.separator+ "000" + File.separator +puzzleHdr.imgFile+"_little.jpg");
                                bMapResized200.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                try { out.close(); } catch (Exception e) { FirebaseCrashlytics.getInstance().recordException(e); }
                            }
                            catch (Exception e)
                            {
                                // Any failure while decoding or saving is recorded; the
                                // puzzle is not added and the counters do not change.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                return;
                            }
                            finally
                            {
                                // The finally block runs on success and also after the return in
                                // catch, so all three bitmaps are recycled on every path. Null
                                // checks cover a failure that happens before a bitmap was created.
                                if (bMapResized != null)
                                {
                                    bMapResized.recycle();
                                    bMapResized = null;
                                }
                                if (bMapResized1024 != null)
                                {
                                    bMapResized1024.recycle();
                                    bMapResized1024 = null;
                                }
                                if (bMapResized200 != null)
                                {
                                    bMapResized200.recycle();
                                    bMapResized200 = null;
                                }
                            }

                            // Insert on UGC collection..
                            ownCollection.addNewPuzzle(puzzleHdr);

                            // Increase user counter.
                            gameClass.preferences.collection0Tried = true;
                            // Marks the own collection as used, advances the id counter and uses
                            // up one free own-puzzle credit. All of this runs only after a
                            // successful save.
                            gameClass.preferences.ownJigsawCounter++;
                            gameClass.preferences.freeOwnPuzzles--;

                            // Keep music playing when leaving this screen.
                            pauseMusic = false;

                            // Analytics - User profile.
                            gameClass.eventsManager.sendPuzzleUGCNameBannerClicked(0);

                            // Analytics - User profile.
                            gameClass.eventsManager.sendPuzzleUGCCreated(puzzleHdr.name);

                            // Closing returns to the previous screen. The zero transition override
                            // turns off the default animation, as the back button does.
                            finish();
                            overridePendingTransition(0, 0);
                        }

                        // Cancel only logs the choice. The screen stays open, so the user can tap
                        // Done again.
                        @Override
                        public void onCancel()
                        {
                            // Analytics - User profile.
                            gameClass.eventsManager.sendPuzzleUGCNameBannerClicked(1);
                        }
                    }).show(MyMainObject);
            // Sent when the popup is shown, before the user picks OK or Cancel; the onOk and
            // onCancel events record the choice with 0 and 1.
            gameClass.eventsManager.sendPuzzleUGCNameBannerViewed();
        });


        // With ads enabled, the ad request is started before the listener is set. The listener
        // only forwards click and impression events to analytics for this section.
        if (gameClass.preferences.isAdsEnabled())
        {
            // Ad banner.
            final AdView adView = findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Analytics.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Analytics - User profile.
                    gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.CropNewPuzzle, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
                }

                @Override
                public void onAdImpression() {
                    // Analytics.
                    gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.CropNewPuzzle, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
                }
            });
        }
        else
        {
            // Ads are disabled. Hide the ad object.
            final AdView adView = findViewById(R.id.adView);
            // Null-checked in case the layout has no adView; hiding it with GONE also frees its
            // space in the layout.
            if (adView!=null)
                adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 203 are treated as crop results. On success the cropped
        // URI replaces imageUri, so a later Done saves the cropped image; on a crop error the
        // exception's message is shown in a toast.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK)
            {
                final ImageView im = findViewById(R.id.PuzzleImage);
                imageUri = result.getUri();
                im.setImageURI(result.getUri());
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                // Crop error.
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Keep music playing when onPause() runs.
        pauseMusic = false;

        // Analytics - User profile.
        gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.CropNewPuzzle);

        // Execute usual code.
        super.onBackPressed();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        // Clears Picasso's memory cache only when the isHD preference is set; otherwise only the
        // default low-memory handling runs.
        if (gameClass.preferences.isHD)
        {
            // Clear Picasso mem cache.
            PicassoTools.clearCache(Picasso.get());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Lets the shared GameClass resume its state, including music, whenever this screen comes
        // back to the front.
        gameClass.onResume();
    }

    @Override
    protected void onPause()
    {
        // Each pause passes the current flag to gameClass.onPause and then resets it to true. Only
        // a pause that directly follows an in-app exit keeps music playing; leaving the app any
        // other way pauses it.
        super.onPause();

        // Pause music logic.
        gameClass.onPause(getApplicationContext(), pauseMusic);
        pauseMusic = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared first so no analytics callback fires during teardown. The view
        // is removed from its parent and destroyed only when it has a parent.
        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            adView.setAdListener(null);
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null){
                parent.removeView(adView);
                adView.destroy();
            }
        }
    }

}
