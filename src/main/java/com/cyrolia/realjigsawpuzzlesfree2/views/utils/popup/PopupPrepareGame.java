/*
 * Builds a popup where the player picks a difficulty on a swipeable pager (or sees a fixed piece
 * count for super puzzles), sets piece rotation, previews the puzzle image, and then plays,
 * continues or restarts. The constructor inflates the views and wires every listener once; show is
 * then called each time the popup appears, loads the image from one of three sources and records
 * in isImageLoaded whether it is ready. Every state change goes through updateState, which
 * reconciles the rotation switch with any saved game and with preferences.defaultRotation, then
 * calls updateButtons to pick which start buttons are visible and enabled. The selected difficulty
 * and rotation preference live on GameClass and are shared with the rest of the app.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.DownloadableCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.DificultatsAdapter;

/**
 * Popup holding difficulty, rotation and image-preview controls; listener receives the player's
 * choice and hide() is called after each terminal action.
 */
public class PopupPrepareGame extends Popup {

    /**
     * Kept as a field because the download callbacks in show and the preview listeners reach it
     * after the constructor returns.
     */
    private final Button closeButton;
    /**
     * Size in dip for unselected difficulty labels in updateState; raised from 18 to 24 on screens
     * wider than 600dp in both directions.
     */
    private float normalTextSize = 18f;
    /**
     * Size in dip for the selected difficulty label; raised from 30 to 34 on the same large
     * screens.
     */
    private float bigTextSize = 30f;
    /**
     * Gates play, continue and restart in updateButtons; set in show from the collection, and set
     * true again when a download completes.
     */
    private boolean isImageLoaded = true;
    private final Listeners.OnPreparePuzzleListener listener;


    /**
     * Inflates the main popup and a separate image view, wires all click, page and rotation
     * listeners, fills the difficulty label, and picks text sizes from the screen's smallest
     * width.
     */
    public PopupPrepareGame(final LayoutInflater inflater, final ViewGroup root, final GameClass gameClass, final Listeners.OnPreparePuzzleListener listener) {
        super(inflater.getContext(), true);
        this.listener = listener;
        popupView = inflater.inflate(R.layout.popup_preparepuzzle, root, false);
        // blackView holds the full puzzle image used by the preview mode that viewImageButton
        // opens.
        blackView = inflater.inflate(R.layout.popup_preparepuzzle_image, root, false);
        final ImageView gamePuzzle = blackView.findViewById(R.id.puzzleImage);

        final TextView labelnivell = popupView.findViewById(R.id.selectedLabel);
        final ViewPager viewPage = popupView.findViewById(R.id.viewPage);

        final Button playButton = popupView.findViewById(R.id.playButton);
        final Button continueButton = popupView.findViewById(R.id.continueButton);
        final Button readyButton = popupView.findViewById(R.id.restartButton);
        final Button viewImageButton = popupView.findViewById(R.id.viewImageButton);



        final View panelImage = popupView.findViewById(R.id.panelImage);
        final View panelBorder = popupView.findViewById(R.id.panelBorder);
        final TextView choseLabel = popupView.findViewById(R.id.choseLabel);
        final TextView missatgeGlissa = popupView.findViewById(R.id.swipeMessage);

        final ToggleButton rotationSwitch = popupView.findViewById(R.id.rotationSwitch);
        final View rotationLabel = popupView.findViewById(R.id.rotationMessageLabel);
        final View rotationTitle = popupView.findViewById(R.id.rotationLabel);
        final TextView onOffLabel = popupView.findViewById(R.id.onOffLabel);

        final View rectangleImage = popupView.findViewById(R.id.rectangleImage);

        this.closeButton = popupView.findViewById(R.id.closeButton);
        Context context = closeButton.getContext();

        if (gameClass.fontManager.enabled) {
            playButton.setTypeface(gameClass.fontManager.typeFaceButtons);
            continueButton.setTypeface(gameClass.fontManager.typeFaceButtons);
            readyButton.setTypeface(gameClass.fontManager.typeFaceButtons);
            onOffLabel.setTypeface(gameClass.fontManager.typeFaceExtraBold);
        }
        // Closing reports the event with the current switch state before hiding, so the rotation
        // value is read while the views still exist.
        closeButton.setOnClickListener(v -> {
            listener.onClose();
            gameClass.eventsManager.sendPiecesNumberChoiceCTAClicked(3, rotationSwitch.isChecked());
            hide();
        });

        // The selected puzzle is read once here; the listeners below branch on this same header
        // for the popup's whole life.
        final PuzzleHdr pz = gameClass.getSelectedPuzzle(context);
        // Tapping the image area leaves preview mode: it re-shows every control hidden by
        // viewImageButton, showing the pager and swipe hint for normal puzzles or the fixed label
        // for super puzzles, then refreshes rotation and buttons without discarding the saved
        // rotation.
        this.blackView.setOnClickListener(v -> {
            if (!pz.isSuperPuzzle()) {
                viewPage.setVisibility(View.VISIBLE);
                missatgeGlissa.setVisibility(View.VISIBLE);
            }else{
                labelnivell.setVisibility(View.VISIBLE);
            }
            panelImage.setVisibility(View.VISIBLE);
            panelBorder.setVisibility(View.VISIBLE);
            choseLabel.setVisibility(View.VISIBLE);
            rectangleImage.setVisibility(View.VISIBLE);
            rotationTitle.setVisibility(View.VISIBLE);
            rotationSwitch.setVisibility(View.VISIBLE);
            onOffLabel.setVisibility(View.VISIBLE);
            rotationLabel.setVisibility(View.VISIBLE);

            playButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            readyButton.setVisibility(View.VISIBLE);
            viewImageButton.setVisibility(View.VISIBLE);

            this.closeButton.setVisibility(View.VISIBLE);

            updateState(this.popupView, false, gameClass);
        });

        // Same restore as the blackView listener, attached to the image itself so a tap on either
        // surface returns to the controls.
        View.OnClickListener listenerGameImage = view -> {
            if (!pz.isSuperPuzzle()) {
                viewPage.setVisibility(View.VISIBLE);
                missatgeGlissa.setVisibility(View.VISIBLE);
            }else{
                labelnivell.setVisibility(View.VISIBLE);
            }
            panelImage.setVisibility(View.VISIBLE);
            panelBorder.setVisibility(View.VISIBLE);
            choseLabel.setVisibility(View.VISIBLE);
            rectangleImage.setVisibility(View.VISIBLE);
            rotationTitle.setVisibility(View.VISIBLE);
            rotationSwitch.setVisibility(View.VISIBLE);
            onOffLabel.setVisibility(View.VISIBLE);
            rotationLabel.setVisibility(View.VISIBLE);

            playButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            readyButton.setVisibility(View.VISIBLE);
            viewImageButton.setVisibility(View.VISIBLE);

            this.closeButton.setVisibility(View.VISIBLE);

            updateState(this.popupView, false, gameClass);
        };

        gamePuzzle.setOnClickListener(listenerGameImage);

        // Only normal puzzles get the difficulty pager; super puzzles have a fixed size and just
        // restyle the label.
        if (!pz.isSuperPuzzle()) {
            final DificultatsAdapter adapter = new DificultatsAdapter(gameClass.fontManager);
            // Keeping up to 7 pages off screen keeps their tagged difficulty labels alive so
            // updateState can find and resize them by tag.
            viewPage.setOffscreenPageLimit(7);
            viewPage.setAdapter(adapter);
            viewPage.setCurrentItem((gameClass.getSelectedDifficulty()));
            // currentPage is one-based: selected difficulty 2 gives currentPage 3, which matches
            // the tag index updateState enlarges.
            adapter.currentPage = gameClass.getSelectedDifficulty() + 1;
            viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(final int state) {
                    // Taps are accepted only when the pager is idle, so the touch listener ignores
                    // releases that end a drag or settle animation.
                    adapter.acceptClick = state == ViewPager.SCROLL_STATE_IDLE;
                }

                @Override
                public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Positions 6 and above are clamped to 5: selecting page 7 still stores
                    // difficulty 5, sets currentPage to 6 and shows the label and colour at index
                    // 6.
                    if (position >= 6) {
                        position = 5;
                    }
                    adapter.currentPage = position + 1; //Per saber en quina pagina estem
                    gameClass.selectDifficulty(context, position);

                    labelnivell.setText(DificultatsAdapter.dificultatsStr[position + 1]);
                    labelnivell.setBackgroundColor(DificultatsAdapter.colors[position + 1]);


                    // Passing false keeps the rotation of a saved game at the new difficulty, if
                    // any, instead of overwriting it with the preference.
                    updateState(popupView, false, gameClass);
                }
            });

            // Tapping the left or right third of the pager scrolls to the neighbouring difficulty
            viewPage.setOnTouchListener((v, event) -> {
                // Returning false here and below never consumes the event, so the pager still
                // handles swipes itself.
                if (!adapter.acceptClick) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With a 900px wide pager, a release at x below 300 scrolls left, above 600
                    // scrolls right, and anything between does nothing.
                    if (event.getX() < v.getWidth() / 3f) {
                        viewPage.arrowScroll(View.FOCUS_LEFT);
                    } else if (event.getX() > v.getWidth() * 2 / 3f) {
                        // A right tap scrolls only while adapter.currentPage is below 6.
                        if (adapter.currentPage < 6) {
                            viewPage.arrowScroll(View.FOCUS_RIGHT);
                        }
                    }
                }
                return false;
            });
        } else {
            if (gameClass.fontManager.enabled) {
                Typeface esStandard = gameClass.fontManager.typeFaceExtraBold;
                labelnivell.setTypeface(esStandard);
            }
        }

        // Play stores the chosen rotation on the puzzle for the selected difficulty before
        // notifying the listener, so the new game starts with it.
        playButton.setOnClickListener(view -> {
            pz.setRotation(gameClass.preferences.defaultRotation, gameClass.getSelectedDifficulty());
            listener.onStart();
            gameClass.eventsManager.sendPiecesNumberChoiceCTAClicked(0, rotationSwitch.isChecked());

            hide();
        });

        // Continue also writes the rotation first; updateButtons shows continue only when that
        // rotation equals the saved one, so the stored value does not change.
        continueButton.setOnClickListener(view -> {
            gameClass.eventsManager.sendPiecesNumberChoiceCTAClicked(0, rotationSwitch.isChecked());
            pz.setRotation(gameClass.preferences.defaultRotation, gameClass.getSelectedDifficulty());
            listener.onContinue();

            hide();
        });
        // Restart writes the current rotation onto the puzzle, which may differ from the saved
        // game's, before the listener restarts it.
        readyButton.setOnClickListener(view -> {
            gameClass.eventsManager.sendPiecesNumberChoiceCTAClicked(1, rotationSwitch.isChecked());
            pz.setRotation(gameClass.preferences.defaultRotation, gameClass.getSelectedDifficulty());
            listener.onRestart();
            hide();
        });
        // Enters preview mode: every control in popupView is hidden so the image shows alone, and
        // the image is made clickable so a tap runs listenerGameImage to restore them.
        viewImageButton.setOnClickListener(view -> {
            gameClass.eventsManager.sendPiecesNumberChoiceCTAClicked(2, rotationSwitch.isChecked());
            panelImage.setVisibility(View.INVISIBLE);
            panelBorder.setVisibility(View.INVISIBLE);
            choseLabel.setVisibility(View.INVISIBLE);
            missatgeGlissa.setVisibility(View.INVISIBLE);

            viewPage.setVisibility(View.INVISIBLE);
            labelnivell.setVisibility(View.INVISIBLE);
            rectangleImage.setVisibility(View.INVISIBLE);
            rotationTitle.setVisibility(View.INVISIBLE);
            rotationSwitch.setVisibility(View.INVISIBLE);
            onOffLabel.setVisibility(View.INVISIBLE);
            rotationLabel.setVisibility(View.INVISIBLE);

            playButton.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
            readyButton.setVisibility(View.INVISIBLE);
            viewImageButton.setVisibility(View.INVISIBLE);
            this.closeButton.setVisibility(View.INVISIBLE);

            gamePuzzle.setClickable(true);
            gamePuzzle.setFocusable(true);
            gamePuzzle.setEnabled(true);
        });


        // Toggling the switch makes the choice the new default and calls updateState with true, so
        // the preference wins over any saved game's rotation and continue hides when they differ.
        final CompoundButton.OnCheckedChangeListener rotationChangeListener = (buttonView, isChecked) -> {
            gameClass.preferences.defaultRotation = isChecked;
            updateState(this.popupView, true, gameClass);
        };

        rotationSwitch.setOnCheckedChangeListener(rotationChangeListener);

        // setChecked on the toggle also fires rotationChangeListener when the state changes, so
        // the preference and refresh happen there as well as in the lines after it.
        onOffLabel.setOnClickListener(view -> {
            rotationSwitch.setChecked(!rotationSwitch.isChecked());
            gameClass.preferences.defaultRotation = rotationSwitch.isChecked();
            updateState(this.popupView, true, gameClass);
        });

        // Normal puzzles start with the label text and colour at index 1 and move the pager to the
        // stored difficulty.
        if (!pz.isSuperPuzzle()) {
            labelnivell.setText(DificultatsAdapter.dificultatsStr[1]);
            labelnivell.setBackgroundColor(DificultatsAdapter.colors[1]);
            viewPage.setCurrentItem(gameClass.getSelectedDifficulty());
        } else {
            missatgeGlissa.setVisibility(View.INVISIBLE);
            labelnivell.setVisibility(View.VISIBLE);
            viewPage.setVisibility(View.INVISIBLE);
            // Super puzzles always use the colour at index 5 and show a piece count chosen by
            // superPuzzleSize 1 to 5; any other value leaves the label text unchanged.
            labelnivell.setBackgroundColor(DificultatsAdapter.colors[5]);
            if (pz.superPuzzleSize == 1) {
                labelnivell.setText("500");
            } else if (pz.superPuzzleSize == 2) {
                labelnivell.setText("750");
            } else if (pz.superPuzzleSize == 3) {
                labelnivell.setText("1000");
            } else if (pz.superPuzzleSize == 4) {
                labelnivell.setText("1500");
            } else if (pz.superPuzzleSize == 5) {
                labelnivell.setText("2000");
            }

        }
        try {
            // Converts the display size to dp: a 1200x1920 screen at density 2 is 600x960dp,
            // smallest 600, which is not above 600, so the default 18/30 sizes stay.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                manager.getDefaultDisplay().getMetrics(metrics);
            }

            float wDP = metrics.widthPixels / metrics.density;
            float hDP = metrics.heightPixels / metrics.density;

            float smallestWidth = Math.min(wDP, hDP);
            if (smallestWidth > 600) {
                bigTextSize = 34f;
                normalTextSize = 24f;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the popup, decides whether the image is ready, syncs the pager with the stored
     * difficulty, loads the image and schedules a state refresh; call after the constructor each
     * time the popup is displayed.
     */
    public void show(final ViewGroup root, final GameClass gameClass) {
        super.show(root);

        ProgressBar imgLoadProgress = popupView.findViewById(R.id.progressBar);
        final Button viewImageButton = popupView.findViewById(R.id.viewImageButton);
        final ImageView gamePuzzle = blackView.findViewById(R.id.puzzleImage);
        final ViewPager viewPage = popupView.findViewById(R.id.viewPage);

        Context context = root.getContext();

        gameClass.eventsManager.updateNewUser(context);

        final Collection collection = gameClass.getSelectedCollection(context);
        final PuzzleHdr selectedPuzzle = gameClass.getSelectedPuzzle(context);

        // Reports the view event with a flag telling whether the collection id equals one fixed
        // literal id.
        gameClass.eventsManager.sendPiecesNumberChoiceViewed("1234567".equals(collection.idCollection));

        // Non-downloadable collections are treated as ready; downloadable ones ask the collection
        // whether this puzzle's image is already present.
        if (collection.isDownloadContent()) {
            isImageLoaded = ((DownloadableCollection) collection).isImageLoaded(selectedPuzzle, context);
        } else {
            isImageLoaded = true;
        }

        // Re-syncs the pager and the adapter's one-based currentPage with the stored difficulty,
        // since it may have changed since the popup was built; super puzzles have no adapter and
        // skip the second step.
        viewPage.setCurrentItem((gameClass.getSelectedDifficulty()));
        if (viewPage.getAdapter() != null) {
            ((DificultatsAdapter) viewPage.getAdapter()).currentPage = gameClass.getSelectedDifficulty() + 1;
        }
        if (collection.isDownloadContent()) {
            final DownloadableCollection downladebleCol = (DownloadableCollection) collection;
            if (downladebleCol.isImageLoaded(selectedPuzzle, context)) {
                imgLoadProgress.setVisibility(View.INVISIBLE);
                // Downloaded and own images share one layout: filesDir, then the collection id as
                // a folder, then imgFile with a .jpg suffix.
                Uri uriImg = Uri.parse(context.getFilesDir() + "/" + collection.idCollection + "/" + selectedPuzzle.imgFile + ".jpg");
                gamePuzzle.setImageURI(uriImg);
            } else {
                // While downloading, a spinner shows and the preview button is dimmed and
                // disabled; isImageLoaded stays false, so updateButtons also dims the start
                // buttons.
                imgLoadProgress.setVisibility(View.VISIBLE);
                viewImageButton.setAlpha(.5f);
                viewImageButton.setEnabled(false);
                downladebleCol.loadImage(context, selectedPuzzle, new Listeners.LoadingImageListener() {

                    @Override
                    public void onImageDownloaded() {
                        // On success the flag is set before updateState so the refresh re-enables
                        // play, continue or restart, then the preview is re-enabled and the image
                        // loaded from the saved file.
                        imgLoadProgress.setVisibility(View.INVISIBLE);
                        closeButton.setAlpha(1f);
                        closeButton.setEnabled(true);
                        isImageLoaded = true;
                        updateState(popupView, false, gameClass);
                        viewImageButton.setAlpha(1f);
                        viewImageButton.setEnabled(true);
                        Uri uriImg = Uri.parse(context.getFilesDir() + "/" + downladebleCol.idCollection + "/" + selectedPuzzle.imgFile + ".jpg");
                        gamePuzzle.setImageURI(uriImg);
                    }

                    @Override
                    public void onImageDownloadFailed() {
                        // On failure isImageLoaded stays false, so the refresh keeps start buttons
                        // disabled and preview stays off; the listener is told of the error.
                        imgLoadProgress.setVisibility(View.INVISIBLE);
                        closeButton.setAlpha(1f);
                        closeButton.setEnabled(true);
                        viewImageButton.setAlpha(.5f);
                        viewImageButton.setEnabled(false);
                        updateState(popupView, false, gameClass);
                        listener.onErrorDownloading();
                    }
                });
            }
        } else {
            if (collection.isOwn()) {
                imgLoadProgress.setVisibility(View.INVISIBLE);
                Uri uriImg = Uri.parse(context.getFilesDir() + "/" + collection.idCollection + "/" + selectedPuzzle.imgFile + ".jpg");
                try {
                    // Out-of-memory while decoding the player's own image is only reported,
                    // leaving the image view as it was.
                    gamePuzzle.setImageURI(uriImg);
                } catch (final OutOfMemoryError error) {
                    FirebaseCrashlytics.getInstance().recordException(error);

                }
            } else {

                imgLoadProgress.setVisibility(View.INVISIBLE);
                try { //Sometimes we get a OutOfMemory Error

                    // Bundled images are looked up by name as drawable resources of this package.
                    int resource = context.getResources().getIdentifier(selectedPuzzle.imgFile, "drawable", context.getPackageName());
                    gamePuzzle.setImageResource(resource);
                } catch (final OutOfMemoryError e) {

                    FirebaseCrashlytics.getInstance().log("PuzzleId: " + selectedPuzzle.idPuzzle);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    try {
                        //Try with a lower resolution
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 4 decodes a quarter of the width and height: a 4000x3000
                        // image becomes 1000x750, about a sixteenth of the memory.
                        options.inSampleSize = 4;

                        int resource = context.getResources().getIdentifier(selectedPuzzle.imgFile, "drawable", context.getPackageName());
                        Bitmap partidorpgrande = BitmapFactory.decodeResource(context.getResources(), resource, options);
                        gamePuzzle.setImageBitmap(partidorpgrande);

                    } catch (final OutOfMemoryError e2) {
                        // If even the reduced decode fails, the error is logged with a prefixed
                        // puzzle id and the image view is left unchanged.
                        FirebaseCrashlytics.getInstance().log("2)PuzzleId: " + selectedPuzzle.idPuzzle);
                        FirebaseCrashlytics.getInstance().recordException(e2);
                    }

                }
            }
        }

        // Posting defers the refresh to a later main-thread message, after show returns and after
        // messages already queued.
        new Handler(Looper.getMainLooper()).post(() -> updateState(popupView, false, gameClass));
    }

    /**
     * Refreshes difficulty label sizes and the rotation controls, then the buttons; borrarAnterior
     * true means the current preference overrides the rotation of a saved game at the selected
     * difficulty.
     */
    private void updateState(final View popupView, boolean borrarAnterior, final GameClass gameClass) {
        PuzzleHdr selectedPuzzle = gameClass.getSelectedPuzzle(popupView.getContext());

        final TextView missatgeRotacio = popupView.findViewById(R.id.rotationMessageLabel);
        final TextView onOffLabel = popupView.findViewById(R.id.onOffLabel);
        final ToggleButton rotationSwitch = popupView.findViewById(R.id.rotationSwitch);


        //Primer posem tota la lletra petitona
        if (!selectedPuzzle.isSuperPuzzle()) {
            // Tags difficulty_0 to difficulty_6 are all reset to the normal size; missing ones are
            // skipped because the pager may not have created every page.
            for (int i = 0; i < 7; i++) {
                final TextView nivellText = popupView.findViewWithTag("difficulty_" + i);
                if (nivellText != null) {
                    nivellText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
                }
            }

            // The selected label is then enlarged: difficulty 2 enlarges the view tagged
            // difficulty_3, matching the adapter's one-based pages.
            final TextView nivellText = popupView.findViewWithTag("difficulty_" + (gameClass.getSelectedDifficulty() + 1));
            if (nivellText != null) {
                nivellText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
            }
        }

        boolean rotacio = gameClass.preferences.defaultRotation;
        // A non-zero current time means a game is saved at this difficulty; unless the caller
        // asked to discard it, its stored rotation is shown instead of the preference.
        if (selectedPuzzle.getTempsActual(gameClass.getSelectedDifficulty()) != 0 && !borrarAnterior) {
            rotacio = selectedPuzzle.getRotation(gameClass.getSelectedDifficulty()); //Puzzle en marxa
        }

        if (rotacio) {
            // If the state changes, setChecked re-enters rotationChangeListener, which sets the
            // preference and calls updateState with true; that pass reads the same value, leaves
            // the switch unchanged, and the nesting stops.
            rotationSwitch.setChecked(true);
            missatgeRotacio.setVisibility(View.VISIBLE);
            onOffLabel.setText(popupView.getContext().getResources().getString(R.string.yes));
            onOffLabel.setTextColor(Color.BLACK);
            // Writing rotacio back makes the shown rotation the default, so play and restart store
            // it on the puzzle.
            gameClass.preferences.defaultRotation = true;
        } else {
            rotationSwitch.setChecked(false);
            missatgeRotacio.setVisibility(View.INVISIBLE);
            onOffLabel.setText(popupView.getContext().getResources().getString(R.string.no));
            onOffLabel.setTextColor(Color.RED);
            gameClass.preferences.defaultRotation = false;
        }
        updateButtons(popupView, borrarAnterior, gameClass);
    }

    /**
     * Chooses the visible start actions: with no saved game only play shows; with a saved game
     * restart shows, and continue shows only if its rotation matches and it is not finished; all
     * are disabled and dimmed while the image is not loaded.
     */
    private void updateButtons(final View popupView, boolean borrarAnterior, final GameClass gameClass) {

        PuzzleHdr selectedPuzzle = gameClass.getSelectedPuzzle(popupView.getContext());

        final Button playButton = popupView.findViewById(R.id.playButton);
        final Button continueButton = popupView.findViewById(R.id.continueButton);
        final Button restartButton = popupView.findViewById(R.id.restartButton);


        // Same rotation rule as updateState: with a saved game and borrarAnterior false, rotacio
        // equals the stored rotation, so continue is offered.
        boolean rotacio = gameClass.preferences.defaultRotation;
        if (selectedPuzzle.getTempsActual(gameClass.getSelectedDifficulty()) != 0 && !borrarAnterior) {
            rotacio = selectedPuzzle.getRotation(gameClass.getSelectedDifficulty()); //Puzzle en marxa
        }
        //Casos:
        //1) No hi ha puzzle en marxa, s'habilita Play
        //2) Hi ha un puzzle en marxa, s'habilita Restart, i Continue si la rotacio coincideix
        if (selectedPuzzle.getTempsActual(gameClass.getSelectedDifficulty()) != 0) { //Puzzle en marxa

            playButton.setEnabled(false);
            restartButton.setEnabled(isImageLoaded);
            playButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            if (!isImageLoaded) {
                restartButton.setAlpha(.5f);
            } else {
                restartButton.setAlpha(1f);
            }

            // After the player flips rotation (borrarAnterior true), rotacio is the new
            // preference; if the saved game used the other setting, continue hides and only
            // restart remains.
            if (selectedPuzzle.getRotation(gameClass.getSelectedDifficulty()) == rotacio) {
                continueButton.setEnabled(isImageLoaded);
                continueButton.setVisibility(View.VISIBLE);
                if (!isImageLoaded) {
                    continueButton.setAlpha(.5f);
                } else {
                    continueButton.setAlpha(1f);
                }
            } else {
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
            }
            // A saved game at 100 completion hides continue even when the rotation matches.
            if (selectedPuzzle.getCompletatActual(gameClass.getSelectedDifficulty()) == 100) {
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no saved game the play button's state follows only isImageLoaded; continue and
            // restart are hidden.
            playButton.setEnabled(isImageLoaded);
            if (!isImageLoaded) {
                playButton.setAlpha(.5f);
            } else {
                playButton.setAlpha(1f);
            }
            continueButton.setEnabled(false);
            restartButton.setEnabled(false);
            playButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.INVISIBLE);
        }
    }


}
