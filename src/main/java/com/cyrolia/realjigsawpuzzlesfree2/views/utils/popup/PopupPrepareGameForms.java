/*
 * Builds and drives the pre-game popup for a shape-based puzzle: choosing a difficulty, a rotation
 * toggle, and start/continue/restart buttons over a full-size preview of the selected puzzle. The
 * constructor inflates the panel and the image backdrop and wires every listener, and show()
 * resets the difficulty and loads the image. Nearly every interaction ends in updateState, which
 * resizes the difficulty labels, settles the rotation setting and then calls updateButtons. The
 * selected difficulty and the rotation preference live in GameClass and are read back on every
 * refresh, so the popup keeps only isImageLoaded and the two text sizes itself.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleFormsHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.DificultatsAdapterForms;

public class PopupPrepareGameForms extends Popup{
    private final Listeners.OnPreparePuzzleListener listener;
    private final Button closeButton;
    /**
     * Text sizes in dip for the difficulty labels; the constructor raises them to 24 and 34 on
     * large screens, and updateState applies them.
     */
    private float normalTextSize=18;
    private float bigTextSize=30;
    /**
     * Gates whether play, continue and restart are enabled; show() sets it to true and
     * updateButtons dims the buttons to 50% alpha when it is false.
     */
    private boolean isImageLoaded=true;

    public PopupPrepareGameForms(LayoutInflater inflater, ViewGroup container, GameClass gc, Listeners.OnPreparePuzzleListener listener){
        // The second argument to the Popup constructor is true here, while PopupPurchase passes
        // false.
        super(inflater.getContext(),true);
        this.listener=listener;

        // Popup principal
        popupView = inflater.inflate(R.layout.popup_preparepuzzle_forms,container,false);

        // Vista de la imatge
        blackView=inflater.inflate(R.layout.popup_preparepuzzle_image,container,false);

        closeButton=popupView.findViewById(R.id.closeButton);
        ImageView puzzleImage=blackView.findViewById(R.id.puzzleImage);
        TextView selectedLabel=popupView.findViewById(R.id.selectedLabel);
        ViewPager vp_DPuzzles = popupView.findViewById(R.id.viewPage);
        Button playButton=popupView.findViewById(R.id.playButton);
        Button continueButton=popupView.findViewById(R.id.continueButton);
        Button restartButton=popupView.findViewById(R.id.restartButton);
        Button viewImageButton=popupView.findViewById(R.id.viewImageButton);
        View panelImage=popupView.findViewById(R.id.panelImage);
        View panelBorder=popupView.findViewById(R.id.panelBorder);
        TextView choseLabel=popupView.findViewById(R.id.choseLabel);
        TextView swipeMessage=popupView.findViewById(R.id.swipeMessage);
        ToggleButton rotationSwitch=popupView.findViewById(R.id.rotationSwitch);
        View rotationMessageLabel=popupView.findViewById(R.id.rotationMessageLabel);
        View rotationLabel=popupView.findViewById(R.id.rotationLabel);
        TextView onOffLabel=popupView.findViewById(R.id.onOffLabel);
        View rectangleImage=popupView.findViewById(R.id.rectangleImage);

        Context context=closeButton.getContext();

        if(gc.fontManager.enabled){
            ((Button)playButton).setTypeface(gc.fontManager.typeFaceButtons);
            ((Button)continueButton).setTypeface(gc.fontManager.typeFaceButtons);
            ((Button)restartButton).setTypeface(gc.fontManager.typeFaceButtons);
            onOffLabel.setTypeface(gc.fontManager.typeFaceExtraBold);
        }

        // set a click listener for the closeButton
        closeButton.setOnClickListener(v -> {
            listener.onClose();
            hide();
        });

        // The cast to PuzzleFormsHdr further down requires this selected puzzle to be that
        // subtype; any other PuzzleHdr throws ClassCastException at construction.
        PuzzleHdr puzzle = gc.getSelectedPuzzle(context);


        // Tornar a mostrar el panell quan es fa click al fons
        blackView.setOnClickListener(v -> {
            if(!puzzle.isSuperPuzzle()){
                vp_DPuzzles.setVisibility(View.VISIBLE);
                swipeMessage.setVisibility(View.VISIBLE);
            }else{
                selectedLabel.setVisibility(View.VISIBLE);
            }

            panelImage.setVisibility(View.VISIBLE);
            panelBorder.setVisibility(View.VISIBLE);
            choseLabel.setVisibility(View.VISIBLE);

            rectangleImage.setVisibility(View.VISIBLE);
            rotationLabel.setVisibility(View.VISIBLE);
            rotationSwitch.setVisibility(View.VISIBLE);
            onOffLabel.setVisibility(View.VISIBLE);
            rotationMessageLabel.setVisibility(View.VISIBLE);

            playButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            viewImageButton.setVisibility(View.VISIBLE);

            closeButton.setVisibility(View.VISIBLE);

            // Refresh with checkCompleted false so that a game in progress shows its saved
            // rotation again.
            updateState(popupView, false, gc);

        });

        // Tornar a mostrar el panell quan es fa click a la imatge gran
        ImageView finalPuzzleImage = puzzleImage;
        // Same restore as the backdrop tap, for taps that land on the image itself;
        // viewImageButton makes the image clickable.
        finalPuzzleImage.setOnClickListener(v -> {
            if(!puzzle.isSuperPuzzle()){
                vp_DPuzzles.setVisibility(View.VISIBLE);
                swipeMessage.setVisibility(View.VISIBLE);
            }else{
                selectedLabel.setVisibility(View.VISIBLE);
            }

            panelImage.setVisibility(View.VISIBLE);
            panelBorder.setVisibility(View.VISIBLE);
            choseLabel.setVisibility(View.VISIBLE);

            rectangleImage.setVisibility(View.VISIBLE);
            rotationLabel.setVisibility(View.VISIBLE);
            rotationSwitch.setVisibility(View.VISIBLE);
            onOffLabel.setVisibility(View.VISIBLE);
            rotationMessageLabel.setVisibility(View.VISIBLE);

            playButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            viewImageButton.setVisibility(View.VISIBLE);

            closeButton.setVisibility(View.VISIBLE);

            updateState(popupView, false, gc);

        });

        TextView finalSelectedLabel = selectedLabel;
        ViewPager finalVp_DPuzzles = vp_DPuzzles;
        final DificultatsAdapterForms adapterDificultats = new DificultatsAdapterForms(gc.fontManager,(PuzzleFormsHdr)puzzle);
        // A limit of 4 keeps the neighbouring difficulty pages alive, so updateState can find
        // their "difficulty_N" tags with findViewWithTag.
        vp_DPuzzles.setOffscreenPageLimit(4);
        vp_DPuzzles.setAdapter(adapterDificultats);
        vp_DPuzzles.setCurrentItem(gc.getSelectedDifficulty());
        // currentPage holds one more than the difficulty here and in show(), but onPageSelected
        // stores the bare position; the right-tap limit below compares against whichever value was
        // written last.
        adapterDificultats.currentPage=gc.getSelectedDifficulty()+1;
        vp_DPuzzles.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions of 3 and above are clamped to difficulty 2. For example, position 4
                // selects difficulty 2 and shows label and colour entry 3, because those arrays
                // are indexed at difficulty + 1.
                int newPosition = position >= 3 ? 2 : position;
                adapterDificultats.currentPage=newPosition;
                gc.selectDifficulty(context,newPosition);
                finalSelectedLabel.setText(DificultatsAdapterForms.dificultatsStr[newPosition+1]);
                finalSelectedLabel.setBackgroundColor(DificultatsAdapterForms.colors[newPosition+1]);
                updateState(popupView,false, gc);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Clicks are accepted only while the pager is idle (state 0), so a tap that ends a
                // swipe does not also trigger a page step.
                adapterDificultats.acceptClick = (i == 0);
            }
        });

        // Tap navigation: an ACTION_UP in the left third pages left and one in the right third
        // pages right. With a width of 900, x < 300 goes left and x > 600 goes right. Returning
        // false leaves the touch to the ViewPager's own swipe handling.
        finalVp_DPuzzles.setOnTouchListener((view, motionEvent) -> {
            if(!adapterDificultats.acceptClick){

                return false;
            }

            if(motionEvent.getAction()==MotionEvent.ACTION_UP){

                if (motionEvent.getX()<view.getWidth()/3f){
                    finalVp_DPuzzles.arrowScroll(ViewPager.FOCUS_LEFT);
                }else if(motionEvent.getX()>2*view.getWidth()/3f){
                    // Right steps stop once currentPage reaches 5.
                    if(adapterDificultats.currentPage<5){
                        finalVp_DPuzzles.arrowScroll(ViewPager.FOCUS_RIGHT);
                    }
                }

            }

            return false;
        });


        playButton.setOnClickListener(v -> {
            // Each action first saves the current rotation preference onto the puzzle for the
            // selected difficulty, so the game and later refreshes read the same choice. Only then
            // is the listener told and the popup hidden.
            puzzle.setRotation(gc.preferences.defaultRotation,gc.getSelectedDifficulty());
            listener.onStart();
            hide();
        });

        continueButton.setOnClickListener(v -> {
            puzzle.setRotation(gc.preferences.defaultRotation,gc.getSelectedDifficulty());
            listener.onContinue();
            hide();
        });

        restartButton.setOnClickListener(v -> {
            puzzle.setRotation(gc.preferences.defaultRotation,gc.getSelectedDifficulty());
            listener.onRestart();
            hide();
        });

        // Amagar el panell per veure la imatge sencera
        viewImageButton.setOnClickListener(v -> {
            panelImage.setVisibility(View.INVISIBLE);
            panelBorder.setVisibility(View.INVISIBLE);
            choseLabel.setVisibility(View.INVISIBLE);
            swipeMessage.setVisibility(View.INVISIBLE);
            finalVp_DPuzzles.setVisibility(View.INVISIBLE);
            finalSelectedLabel.setVisibility(View.INVISIBLE);

            rectangleImage.setVisibility(View.INVISIBLE);
            rotationLabel.setVisibility(View.INVISIBLE);
            rotationSwitch.setVisibility(View.INVISIBLE);
            onOffLabel.setVisibility(View.INVISIBLE);
            rotationMessageLabel.setVisibility(View.INVISIBLE);

            playButton.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.INVISIBLE);
            viewImageButton.setVisibility(View.INVISIBLE);

            closeButton.setVisibility(View.INVISIBLE);

            finalPuzzleImage.setClickable(true);
            finalPuzzleImage.setFocusable(true);
            finalPuzzleImage.setEnabled(true);

        });

        rotationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // checkCompleted is true here, so the user's new choice overrides the rotation saved
            // with a game in progress. updateButtons then hides continue when the two differ.
            gc.preferences.defaultRotation=isChecked;
            updateState(popupView, true, gc);
        });

        ToggleButton finalRotationSwitch1 = rotationSwitch;
        onOffLabel.setOnClickListener(view -> {
            // The label flips the switch. setChecked also fires the switch's change listener above
            // when the state changes.
            finalRotationSwitch1.setChecked(!finalRotationSwitch1.isChecked());
            gc.preferences.defaultRotation = finalRotationSwitch1.isChecked();
            updateState(popupView, true, gc);
        });

        // Starts on the first difficulty's text and colour (index 1); onPageSelected replaces them
        // once a page is chosen.
        selectedLabel.setText(DificultatsAdapterForms.dificultatsStr[1]);
        selectedLabel.setBackgroundColor(DificultatsAdapterForms.colors[1]);
        vp_DPuzzles.setCurrentItem(gc.getSelectedDifficulty());

        try{
            DisplayMetrics metrics = new DisplayMetrics();

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            // density ends as 1 or 2; only 2 switches to the larger text sizes.
            int density = 1; // 1=default, 2=huge
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            float xdpi = metrics.density;
            // Dividing pixels by DisplayMetrics.density gives dp, not inches. For example, a
            // 1600x2560 screen at density 2 has a shorter side of 800 dp, which is over 600 and so
            // selects the large sizes. A 1200x1920 screen at density 2 gives exactly 600 and keeps
            // 18/30.
            float widthInInches = width / xdpi;
            float heightInInches = height / xdpi;
            float size = Math.min(widthInInches, heightInInches);

            if(size>600){
                density=2;
            }
            if(density>1){
                bigTextSize=34;
                normalTextSize=24;
            }
        }catch(Exception e){
            // A failure here leaves the default sizes of 18 and 30 in place.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void show(ViewGroup v,GameClass gc){
        super.show(v);
        ProgressBar loadingPanel =popupView.findViewById(R.id.progressBar);
        ImageView puzzleImage=blackView.findViewById(R.id.puzzleImage);
        Context context=v.getContext();
        PuzzleHdr puzzle = gc.getSelectedPuzzle(context);
        ViewPager vp_DPuzzles = popupView.findViewById(R.id.viewPage);

        gc.eventsManager.updateNewUser(context);
        isImageLoaded=true;
        // Difficulties above 2 are clamped to 2. When not all content is enabled, the popup always
        // opens on difficulty 0.
        if(gc.getSelectedDifficulty()>2){
            gc.selectDifficulty(v.getContext(),2);
        }
        if(!gc.preferences.allContentEnabled){
            gc.selectDifficulty(v.getContext(),0);
        }
        vp_DPuzzles.setCurrentItem(gc.getSelectedDifficulty());
        if(vp_DPuzzles.getAdapter()!=null){
            ((DificultatsAdapterForms)vp_DPuzzles.getAdapter()).currentPage=gc.getSelectedDifficulty()+1;
        }
        // The image is set synchronously below, so the progress bar is hidden straight away.
        loadingPanel.setVisibility(View.INVISIBLE);
        try{
            // The image is looked up as a drawable by the puzzle's imgFile name.
            puzzleImage.setImageResource(context.getResources().getIdentifier(puzzle.imgFile, "drawable", context.getPackageName()));
        }catch(OutOfMemoryError e){
            FirebaseCrashlytics.getInstance().log("PuzzleId: "+puzzle.idPuzzle);
            FirebaseCrashlytics.getInstance().recordException(e);
            try{
                BitmapFactory.Options options = new BitmapFactory.Options();
                // sampleSize es "1" per defecte, si s'incrementa es divideixen les mides del bitmap
                // Sols valors 1,2,4,8,16,32
                // sampleSize=2 -> 1/(2^2) = 1/4 de la imatge inicial
                options.inSampleSize = 4;
                puzzleImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier(puzzle.imgFile, "drawable", context.getPackageName()), options));
            }catch (OutOfMemoryError e2){
                FirebaseCrashlytics.getInstance().log("2)PuzzleId: "+puzzle.idPuzzle);
                FirebaseCrashlytics.getInstance().recordException(e2);
            }
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the refresh runs after show() returns rather than inline.
        mHandler.post(() -> updateState(popupView,false,gc));

    }

    private void updateState(View view,boolean checkCompleted,GameClass gc) {
        Context context=view.getContext();
        PuzzleHdr puzzle = gc.getSelectedPuzzle(context);

        TextView rotationMessageLabel=view.findViewById(R.id.rotationMessageLabel);
        TextView onOffLabel=view.findViewById(R.id.onOffLabel);
        ToggleButton rotationSwitch=view.findViewById(R.id.rotationSwitch);


        // Resets the text size of every label tagged difficulty_0 to difficulty_3 to normal, then
        // enlarges the one for the selection. Difficulty 1, for example, enlarges "difficulty_2".
        // Tags that are not present are skipped.
        for(int i=0;i<4;i++){
            TextView text= view.findViewWithTag("difficulty_"+i);
            if(text!=null){
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
            }
        }
        TextView big=view.findViewWithTag("difficulty_"+(gc.getSelectedDifficulty()+1));

        if(big!=null){
            big.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
        }

        boolean defaultRotationApplied = gc.preferences.defaultRotation;

        // Si hi ha una partida començada, s'utilitza la rotacio desada
        if(puzzle.getTempsActual(gc.getSelectedDifficulty())!= 0 && !checkCompleted){
            defaultRotationApplied =puzzle.getRotation(gc.getSelectedDifficulty());
        }

        if(defaultRotationApplied){
            // The resolved value is written back to the switch, the label (yes in black, no in
            // red) and the preference. As a result, updateButtons sees a preference equal to this
            // value.
            rotationSwitch.setChecked(true);
            rotationMessageLabel.setVisibility(View.VISIBLE);
            onOffLabel.setText(view.getContext().getResources().getString(R.string.yes));
            onOffLabel.setTextColor(Color.BLACK);
            gc.preferences.defaultRotation=true;
        }else{
            rotationSwitch.setChecked(false);
            rotationMessageLabel.setVisibility(View.INVISIBLE);
            onOffLabel.setText(view.getContext().getResources().getString(R.string.no));
            onOffLabel.setTextColor(Color.RED);
            gc.preferences.defaultRotation=false;
        }

        updateButtons(view,checkCompleted,gc);
    }

    /**
     * Picks which actions are visible: play alone when no game has started; otherwise restart,
     * plus continue when it applies. Each button is enabled and at full alpha only while
     * isImageLoaded is true.
     */
    private void updateButtons(View view,boolean checkCompleted,GameClass gc){
        PuzzleHdr puzzle = gc.getSelectedPuzzle(view.getContext());
        Button playButton = view.findViewById(R.id.playButton);
        Button continueButton = view.findViewById(R.id.continueButton);
        Button restartButton = view.findViewById(R.id.restartButton);

        boolean defaultRotationApplied =gc.preferences.defaultRotation;

        // Si hi ha una partida començada, s'utilitza la rotacio desada
        if(puzzle.getTempsActual(gc.getSelectedDifficulty())!= 0 && !checkCompleted){
            defaultRotationApplied =puzzle.getRotation(gc.getSelectedDifficulty());
        }

        if(puzzle.getTempsActual(gc.getSelectedDifficulty())!=0){
            playButton.setEnabled(false);
            restartButton.setEnabled(isImageLoaded);
            playButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.VISIBLE);

            if(!isImageLoaded){
                restartButton.setAlpha(.5f);
            }else{
                restartButton.setAlpha(1);
            }

            // Continue needs the saved rotation to match the rotation now applied. When
            // checkCompleted is false the two always match; after a user toggle that differs from
            // the saved game, continue is hidden and only restart remains.
            if(puzzle.getRotation(gc.getSelectedDifficulty())==defaultRotationApplied) {
                continueButton.setEnabled(isImageLoaded);
                continueButton.setVisibility(View.VISIBLE);
                if(!isImageLoaded){
                    continueButton.setAlpha(.5f);
                }else{
                    continueButton.setAlpha(1);
                }
            }else{
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
            }

            // A game at 100 percent complete cannot be continued, even when the rotation matches.
            if (puzzle.getCompletatActual(gc.getSelectedDifficulty()) == 100) {
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
            }
        }else{
            playButton.setEnabled(isImageLoaded);
            if(!isImageLoaded){
                playButton.setAlpha(.5f);
            }else{
                playButton.setAlpha(1);
            }
            continueButton.setEnabled(false);
            restartButton.setEnabled(false);
            playButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.INVISIBLE);
        }
    }


}
