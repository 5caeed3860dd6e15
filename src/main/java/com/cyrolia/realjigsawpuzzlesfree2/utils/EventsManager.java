/*
 * Sends Mixpanel analytics events for screens, buttons, puzzles, ads and settings. Each send
 * method with a body builds a JSONObject of properties and passes it to MixpanelAPI.track under
 * the name() of a Modes constant. The constructor must run first. It gets the Mixpanel instance
 * and loads the new-user flag, which the homepage events read and which sendHomePageCTAClicked and
 * updateNewUser clear. Puzzle and collection events combine a PuzzleHdr, its Collection, the
 * difficulty currently selected in GameClass and a collection name looked up by getEnglishString.
 * Exceptions thrown inside each try block are caught and that event is simply not sent.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;

import org.json.JSONObject;

public class EventsManager {
    /**
     * Mixpanel client obtained in the constructor; every tracking call goes through it inside a
     * try block, so a failure in track is swallowed.
     */
    private MixpanelAPI mp = null;
    /**
     * Reported as the new_user property of homepage events. Starts true, is replaced by the stored
     * preference in the constructor, and is cleared in memory by sendHomePageCTAClicked and
     * updateNewUser.
     */
    private boolean new_user = true;
    /**
     * Supplies the currently selected difficulty, which the puzzle events pass to getPuzzleSizeInt
     * to report the piece count.
     */
    private GameClass gameClass;

    /**
     * Each constant's name() is sent verbatim as the Mixpanel event name, so renaming a constant
     * renames the event in the collected data.
     */
    public enum Modes {
        homepage_viewed,
        homepage_cta_clicked,
        pieces_number_choice_cta_clicked,
        pieces_number_choice_viewed,
        puzzle_collection_homepage_viewed,
        puzzle_collection_homepage_clicked,
        puzzle_collection_plus_clicked,
        puzzle_collection_viewed,
        puzzle_viewed,
        puzzle_started,
        puzzle_first_piece_completed,
        puzzle_solved,
        puzzle_playboard_options_clicked,
        puzzle_solved_banner_viewed,
        puzzle_solved_banner_clicked,
        puzzle_unlocked,
        puzzle_ugc_clicked,
        puzzle_ugc_all_viewed,
        puzzle_ugc_new_clicked,
        puzzle_ugc_name_banner_viewed,
        puzzle_ugc_name_banner_clicked,
        puzzle_ugc_created,
        puzzle_ugc_deletion_banner_viewed,
        puzzle_ugc_deletion_banner_clicked,
        puzzle_ugc_deleted,
        solved_puzzle_list_clicked,
        solved_puzzle_list_viewed,
        solved_puzzle_item_clicked,
        solved_puzzle_item_detail_clicked,
        paywall_viewed,
        paywall_cta_clicked,
        subcription_trial_started,
        subscription_trial_canceled,
        subscription_charged,
        subscription_refunded,
        att_previous_banner_viewed,
        att_previous_banner_clicked,
        att_accepted,
        settings_viewed,
        settings_change_completed,
        instructions_viewed,
        instructions_options_click,
        back_button_clicked,
        new_colection_banner_viewed,
        new_colection_banner_clicked,
        ad_viewed,
        ad_clicked,
    }

    /**
     * Sent by name() as the touchpoint of ad events and the section of back-button events.
     */
    public enum MixPanelSections {
        Unknown,
        Main,
        Settings,
        Instructions,
        Playboard,
        AllCollections,
        Collection,
        FinishedPuzzles,
        OwnCollection,
        CropNewPuzzle
    }

    /**
     * Reported by name() as the section property of settings_viewed.
     */
    public enum MixPanelSettingsSection {
        Playboard,
        General,
    }

    /**
     * sendSettingsChangeCompleted reports the name() of one of these under the section key.
     */
    public enum MixPanelSettings {
        Sound,
        Music,
        Pieces3D,
        PiecesBar,
        IrregularPieces,
        LockPieces,
        FastRotation,
        PreviewOpacity,
        Shadows,
        BackgroundImage,
        BackgroundColor,
        FlashJoin,
    }

    /**
     * Sent by name() as the format property of ad events.
     */
    public enum MixPanelAdsType {
        Banner,
        Interstitial,
        Rewarded,
        OpenAds
    }

    /**
     * Chosen in the puzzle events: Normal by default, Gigantic for super puzzles, Shaped for
     * collection "092". Passed to JSONObject as the enum value itself, not through name().
     */
    enum MixPanelPuzzleType{
            Normal,
            Gigantic,
            Shaped
    }

    /**
     * Reported as puzzle_tier with puzzle events, passed as the enum value like the puzzle type.
     */
    enum MixPanelPuzzleTier{
        Free,
        Pro
    }

    /**
     * Reads EventsNewUser from the private PREFERENCES file. When the key is absent, as on a first
     * install, the default true makes the user report as new. The file and key names must match
     * the ones written by updateNewUser.
     */
    public EventsManager(Context ctx, GameClass gameClass){
        mp = MixpanelAPI.getInstance(ctx, "YOUR_MIXPANEL_TOKEN", true);
        this.gameClass = gameClass;

        SharedPreferences prefs = ctx.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);

        new_user = prefs.getBoolean("EventsNewUser", true);
    }

    /**
     * The only property is new_user, which stays true until a homepage CTA click or updateNewUser
     * clears it.
     */
    public void sendHomePageViewed(){
        try{
            JSONObject props = new JSONObject();
            props.put("new_user", new_user);
            mp.track(Modes.homepage_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Maps a button index to a cta id and label: 0, 1 and 2 get both, 3 and 4 get an id with an
     * empty label, and any other index sends an empty id and label. The colour is Orange in every
     * case.
     */
    public void sendHomePageCTAClicked(int buttonID){
        String id = "";
        String text = "";
        String color = "Orange";
        if (buttonID == 0){
            id = "pod_collection";
            text = "PUZZLE OF TODAY";
        }
        else if (buttonID == 1){
            id = "library";
            text = "PLAY";
        }
        else if (buttonID == 2){
            id = "remove_ads";
            text = "REMOVE ADS";
        }
        else if (buttonID == 3){
            id = "options";
        }
        else if (buttonID == 4){
            id = "instructions";
        }
        try{
            JSONObject props = new JSONObject();
            // Read here, before it is cleared below, so a new user's first click still reports
            // new_user true.
            props.put("new_user", new_user);
            props.put("cta_button_id", id);
            props.put("cta_button_text", text);
            props.put("cta_colour", color);
            mp.track(Modes.homepage_cta_clicked.name(), props);
        }
        catch (Exception exc){}
        // Clears the flag only in memory; the preference is not written, so after a restart the
        // stored value decides again unless updateNewUser has run.
        new_user = false;
    }

    /**
     * Writes the "EventsNewUser" preference, so later launches report a returning user. It is
     * written whether or not a homepage CTA click has already cleared new_user in memory.
     */
    public void updateNewUser(Context ctx){
        // Cleared in memory too, so homepage events for the rest of this run report a returning
        // user.
        new_user = false;
        SharedPreferences prefs = ctx.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("EventsNewUser", false);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * The single property tells whether the screen was opened for today's puzzle.
     */
    public void sendPiecesNumberChoiceViewed(boolean today_puzzle){
        try{
            JSONObject props = new JSONObject();
            props.put("today_puzzle", today_puzzle);
            mp.track(Modes.pieces_number_choice_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Button 0 is play, 1 restart, 2 show image and 3 close; 2 and 3 send an empty label, and any
     * other index sends an empty id and label.
     */
    public void sendPiecesNumberChoiceCTAClicked(int buttonID, boolean todayPuzzle){
        String id = "";
        String text = "";
        String color = "Orange";
        if (buttonID == 0){
            id = "pieces_number_choice_start";
            text = "PLAY";
        }
        else if (buttonID == 1){
            id = "pieces_number_choice_restart";
            text = "RESTART";
        }
        else if (buttonID == 2){
            id = "pieces_number_choice_image_show";
        }
        else if (buttonID == 3){
            id = "pieces_number_choice_close";
        }
        try{
            JSONObject props = new JSONObject();
            props.put("cta_button_id", id);
            props.put("cta_button_text", text);
            props.put("cta_colour", color);
            // The todayPuzzle argument travels under the turn_pieces key, which is where queries
            // on this event find it.
            props.put("turn_pieces", todayPuzzle);
            mp.track(Modes.pieces_number_choice_cta_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleCollectionHomePageViewed(){
        try{
            JSONObject props = new JSONObject();
            // The property object is empty, so the event carries no properties of its own.
            mp.track(Modes.puzzle_collection_homepage_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleCollectionPlusClicked(Collection coll, Context ctx){
        // The name lookup runs before the try block, so a missing event_name_name_ string resource
        // for this collection throws out of this method instead of being swallowed.
        String collName = getEnglishString(ctx,"name_" + coll.idCollection);
        try{
            JSONObject props = new JSONObject();
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            // Category id and name are sent as empty strings on each call.
            props.put("puzzle_category_id", "");
            props.put("puzzle_category_name", "");
            mp.track(Modes.puzzle_collection_plus_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleCollectionViewed(Collection coll, Context ctx){
        // Same properties and the same lookup rule as sendPuzzleCollectionPlusClicked, under the
        // puzzle_collection_viewed event.
        String collName = getEnglishString(ctx,"name_" + coll.idCollection);
        try{
            JSONObject props = new JSONObject();
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            props.put("puzzle_category_id", "");
            props.put("puzzle_category_name", "");
            mp.track(Modes.puzzle_collection_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleViewed(PuzzleHdr puzzle, Collection coll, boolean first_time, Context ctx){
        // Collection name, piece count and type are all computed before the try block, so
        // exceptions from them reach the caller.
        String collName = getEnglishString(ctx,"name_" + coll.idCollection);

        // The count uses the difficulty selected in GameClass at call time, so one puzzle reports
        // different counts at different difficulties.
        int pieces = puzzle.getPuzzleSizeInt(gameClass.getSelectedDifficulty());
        MixPanelPuzzleTier tier = MixPanelPuzzleTier.Free;
        MixPanelPuzzleType type = MixPanelPuzzleType.Normal;
        if (puzzle.isSuperPuzzle()) type = MixPanelPuzzleType.Gigantic;
        // Tested after the super-puzzle check, so a super puzzle in collection "092" reports
        // Shaped, not Gigantic.
        if (coll.idCollection.equals("092")) type = MixPanelPuzzleType.Shaped;

        try{
            JSONObject props = new JSONObject();
            props.put("puzzle_id", puzzle.idPuzzle);
            props.put("puzzle_name", puzzle.name);
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            props.put("puzzle_pieces_number", pieces);
            props.put("puzzle_tier", tier);
            props.put("puzzle_type", type);
            props.put("puzzle_first_time", first_time);

            mp.track(Modes.puzzle_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Same properties as sendPuzzleViewed under puzzle_started; first_time is a boxed Boolean here
     * instead of a primitive.
     */
    public void sendPuzzleStarted(PuzzleHdr puzzle, Collection coll, Boolean first_time, Context ctx){
        String collName = getEnglishString(ctx,"name_" + coll.idCollection);

        int pieces = puzzle.getPuzzleSizeInt(gameClass.getSelectedDifficulty());
        MixPanelPuzzleTier tier = MixPanelPuzzleTier.Free;
        MixPanelPuzzleType type = MixPanelPuzzleType.Normal;
        if (puzzle.isSuperPuzzle()) type = MixPanelPuzzleType.Gigantic;
        if (coll.idCollection.equals("092")) type = MixPanelPuzzleType.Shaped;

        try{
            JSONObject props = new JSONObject();
            props.put("puzzle_id", puzzle.idPuzzle);
            props.put("puzzle_name", puzzle.name);
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            props.put("puzzle_pieces_number", pieces);
            props.put("puzzle_tier", tier);
            props.put("puzzle_type", type);
            props.put("puzzle_first_time", first_time);

            mp.track(Modes.puzzle_started.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Like sendPuzzleStarted but without puzzle_first_time.
     */
    public void sendPuzzleSolved(PuzzleHdr puzzle, Collection coll, Context ctx){
        String collName = getEnglishString(ctx,"name_" + coll.idCollection);

        int pieces = puzzle.getPuzzleSizeInt(gameClass.getSelectedDifficulty());
        MixPanelPuzzleTier tier = MixPanelPuzzleTier.Free;
        MixPanelPuzzleType type = MixPanelPuzzleType.Normal;
        if (puzzle.isSuperPuzzle()) type = MixPanelPuzzleType.Gigantic;
        if (coll.idCollection.equals("092")) type = MixPanelPuzzleType.Shaped;

        try{
            JSONObject props = new JSONObject();
            props.put("puzzle_id", puzzle.idPuzzle);
            props.put("puzzle_name", puzzle.name);
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            props.put("puzzle_pieces_number", pieces);
            props.put("puzzle_tier", tier);
            props.put("puzzle_type", type);

            mp.track(Modes.puzzle_solved.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleSolvedBannerViewed(PuzzleHdr puzzle, Collection coll, Context ctx){
        String collName = getEnglishString(ctx,"name_" + coll.idCollection);

        int pieces = puzzle.getPuzzleSizeInt(gameClass.getSelectedDifficulty());
        MixPanelPuzzleTier tier = MixPanelPuzzleTier.Free;
        MixPanelPuzzleType type = MixPanelPuzzleType.Normal;
        if (puzzle.isSuperPuzzle()) type = MixPanelPuzzleType.Gigantic;
        if (coll.idCollection.equals("092")) type = MixPanelPuzzleType.Shaped;

        try{
            JSONObject props = new JSONObject();
            // A fixed banner_id of "1" is added to the usual puzzle properties.
            props.put("banner_id", "1");
            props.put("puzzle_id", puzzle.idPuzzle);
            props.put("puzzle_name", puzzle.name);
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            props.put("puzzle_pieces_number", pieces);
            props.put("puzzle_tier", tier);
            props.put("puzzle_type", type);

            mp.track(Modes.puzzle_solved_banner_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Sends the same property set as the solved banner, banner_id "1" included, under
     * puzzle_unlocked.
     */
    public void sendPuzzleUnlocked(PuzzleHdr puzzle, Collection coll, Context ctx){
        String collName = getEnglishString(ctx,"name_" + coll.idCollection);

        int pieces = puzzle.getPuzzleSizeInt(gameClass.getSelectedDifficulty());
        MixPanelPuzzleTier tier = MixPanelPuzzleTier.Free;
        MixPanelPuzzleType type = MixPanelPuzzleType.Normal;
        if (puzzle.isSuperPuzzle()) type = MixPanelPuzzleType.Gigantic;
        if (coll.idCollection.equals("092")) type = MixPanelPuzzleType.Shaped;

        try{
            JSONObject props = new JSONObject();
            props.put("banner_id", "1");
            props.put("puzzle_id", puzzle.idPuzzle);
            props.put("puzzle_name", puzzle.name);
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            props.put("puzzle_pieces_number", pieces);
            props.put("puzzle_tier", tier);
            props.put("puzzle_type", type);

            mp.track(Modes.puzzle_unlocked.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Button 0 is close, 1 share and 2 show image with an empty label; any other index sends an
     * empty id and label. The puzzle properties are built as in sendPuzzleSolved, with the same
     * lookups outside the try block.
     */
    public void sendPuzzleSolvedBannerClicked(PuzzleHdr puzzle, Collection coll, int buttonID, Context ctx){
        String id = "";
        String text = "";
        String color = "Orange";
        if (buttonID == 0){
            id = "game_finish";
            text = "CLOSE";
        }
        else if (buttonID == 1){
            id = "game_share";
            text = "SHARE";
        }
        else if (buttonID == 2){
            id = "pieces_number_choice_image_show";
            text = "";
        }

        String collName = getEnglishString(ctx,"name_" + coll.idCollection);

        int pieces = puzzle.getPuzzleSizeInt(gameClass.getSelectedDifficulty());
        MixPanelPuzzleTier tier = MixPanelPuzzleTier.Free;
        MixPanelPuzzleType type = MixPanelPuzzleType.Normal;
        if (puzzle.isSuperPuzzle()) type = MixPanelPuzzleType.Gigantic;
        if (coll.idCollection.equals("092")) type = MixPanelPuzzleType.Shaped;

        try{
            JSONObject props = new JSONObject();
            props.put("banner_id", "1");
            props.put("puzzle_id", puzzle.idPuzzle);
            props.put("puzzle_name", puzzle.name);
            props.put("puzzle_collection_id", coll.idCollection);
            props.put("puzzle_collection_name", collName);
            props.put("puzzle_pieces_number", pieces);
            props.put("puzzle_tier", tier);
            props.put("puzzle_type", type);
            props.put("cta_button_id", id);
            props.put("cta_button_text", text);
            props.put("cta_colour", color);

            mp.track(Modes.puzzle_solved_banner_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzlePlayboardOptionsClicked(int buttonID){
        String id, text, color;

        // Each button has its own colour: 0 Orange edges, 1 Blue preview, 2 Red exit. The final
        // else takes every other index, negative ones included, so all three strings are always
        // assigned.
        if (buttonID == 0){
            color ="Orange";
            id = "game_edges";
            text = "EDGES";
        }
        else if (buttonID == 1){
            color ="Blue";
            id = "game_preview";
            text = "PREVIEW";
        }
        else if (buttonID == 2){
            color ="Red";
            id = "game_exit";
            text = "EXIT";
        }
        else{
            color ="Purple";
            id = "game_background";
            text = "BACKGROUND";
        }
        try{
            JSONObject props = new JSONObject();
            props.put("cta_button_id", id);
            props.put("cta_button_text", text);
            props.put("cta_colour", color);
            mp.track(Modes.puzzle_playboard_options_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Fixed properties for the Your Images button.
     */
    public void sendPuzzleUGCClicked(){
        try{
            JSONObject props = new JSONObject();
            props.put("cta_button_id", "own_puzzles");
            props.put("cta_button_text", "Your Images");
            props.put("cta_colour", "Orange");
            mp.track(Modes.puzzle_ugc_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleUGCAllViewed(){
        try{
            // The fixed text "999" is sent as a JSON string, not a number.
            String free_puzzles_left = "999";

            JSONObject props = new JSONObject();
            props.put("free_puzzles_left", free_puzzles_left);
            mp.track(Modes.puzzle_ugc_all_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Tracks the same puzzle_ugc_clicked event as sendPuzzleUGCClicked; only cta_button_id and
     * cta_button_text tell the two apart.
     */
    public void sendPuzzleUGCNewClicked(){
        try{
            JSONObject props = new JSONObject();
            props.put("cta_button_id", "puzzle_create");
            props.put("cta_button_text", "CREATE");
            props.put("cta_colour", "Orange");
            mp.track(Modes.puzzle_ugc_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleUGCNameBannerViewed(){
        try{
            JSONObject props = new JSONObject();
            // The fixed banner_id "1" is the only property.
            props.put("banner_id", "1");
            mp.track(Modes.puzzle_ugc_name_banner_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Index 0 is done and 1 cancel; any other index sends an empty id and label.
     */
    public void sendPuzzleUGCNameBannerClicked(int buttonIndex){
        String id = "";
        String text = "";

        if (buttonIndex == 0){
            id = "puzzle_create_name_done";
            text = "DONE";
        }
        else if (buttonIndex == 1) {
            id = "puzzle_create_name_cancel";
            text = "CANCEL";
        }

        try{
            JSONObject props = new JSONObject();
            props.put("cta_button_id", id);
            props.put("cta_button_text", text);
            props.put("cta_colour", "Orange");
            mp.track(Modes.puzzle_ugc_name_banner_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleUGCCreated(String puzzleName){
        try{
            String free_puzzles_left = "999";

            JSONObject props = new JSONObject();
            // The user-given name is sent unchanged beside the fixed free_puzzles_left text.
            props.put("puzzle_name", puzzleName);
            props.put("free_puzzles_left", free_puzzles_left);
            mp.track(Modes.puzzle_ugc_created.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleUGCDeletionBannerViewed(){
        try{
            JSONObject props = new JSONObject();
            props.put("banner_id", "1");
            mp.track(Modes.puzzle_ugc_deletion_banner_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Index 0 is yes and 1 no; any other index sends an empty id and label.
     */
    public void sendPuzzleUGCDeletionBannerClicked(int buttonIndex){
        String id = "";
        String text = "";

        if (buttonIndex == 0){
            id = "yes";
            text = "YES";
        }
        else if (buttonIndex == 1) {
            id = "no";
            text = "NO";
        }

        try{
            JSONObject props = new JSONObject();
            props.put("cta_button_id", id);
            props.put("cta_button_text", text);
            props.put("cta_colour", "Orange");
            mp.track(Modes.puzzle_ugc_deletion_banner_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendPuzzleUGCDeleted(){
        try{
            // Same fixed "999" string as the other UGC events.
            String free_puzzles_left = "999";

            JSONObject props = new JSONObject();
            props.put("free_puzzles_left", free_puzzles_left);
            mp.track(Modes.puzzle_ugc_deleted.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendSolvedPuzzleListClicked(String cta_button_text){
    }

    public void sendSolvedPuzzleListViewed(){
    }

    public void sendSolvedPuzzleItemClicked(String puzzle_id){
    }

    public void sendSolvedPuzzleItemDetailClicked(int buttonID){
    }

    /**
     * touchpoint and format are enum names; a null section or adsType throws on name() inside the
     * try, so the event is dropped.
     */
    public void sendAdViewed(MixPanelSections section, String adUnit, MixPanelAdsType adsType){
        try{
            JSONObject props = new JSONObject();
            props.put("touchpoint", section.name());
            props.put("admob_adunit", adUnit);
            props.put("format", adsType.name());
            mp.track(Modes.ad_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * Same properties as sendAdViewed under ad_clicked.
     */
    public void sendAdClicked(MixPanelSections section, String adUnit, MixPanelAdsType adsType){
        try{
            JSONObject props = new JSONObject();
            props.put("touchpoint", section.name());
            props.put("admob_adunit", adUnit);
            props.put("format", adsType.name());
            mp.track(Modes.ad_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendATTPreviowsBannerViewed(){
    }

    public void sendATTPreviowsBannerClicked(){
    }

    public void sendATTAccepted(){
    }

    public void sendSettingsViewed(MixPanelSettingsSection section){
        try{
            JSONObject props = new JSONObject();
            // A null section throws on name() and drops the event in the same way.
            props.put("section", section.name());
            mp.track(Modes.settings_viewed.name(), props);
        }
        catch (Exception exc){}
    }

    /**
     * The setting's name goes under the section key. Color values are reported as their r, g and b
     * fields joined by underscores in that order; any other value is handed to JSONObject as it
     * is.
     */
    public void sendSettingsChangeCompleted(MixPanelSettings setting, Object previousValue, Object newValue){
        try{
            JSONObject props = new JSONObject();
            props.put("section", setting.name());
            // An exact class match, so a subclass of Color takes the else branch. A null
            // previousValue throws here and newValue is cast without a check; either failure is
            // caught and no event is sent.
            if (previousValue.getClass().equals(Color.class)){
                Color previousColor = (Color)previousValue;
                Color newColor = (Color)newValue;

                props.put("previous_value", previousColor.r + "_" + previousColor.g + "_" + previousColor.b);
                props.put("new_value", newColor.r + "_" + newColor.g + "_" + newColor.b);
            }
            else{
                props.put("previous_value", previousValue);
                props.put("new_value", newValue);
            }
            mp.track(Modes.settings_change_completed.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendInstructionsViewed(){
        try{
            // Tracked without any properties object.
            mp.track(Modes.instructions_viewed.name());
        }
        catch (Exception exc){}
    }

    /**
     * section names the screen where back was pressed, taken from its enum name; the button text
     * is empty.
     */
    public void sendBackButtonClicked(MixPanelSections c_section){
        try{
            JSONObject props = new JSONObject();
            props.put("cta_button_id", "back");
            props.put("cta_button_text", "");
            props.put("cta_colour", "Orange");
            props.put("section", c_section.name());
            mp.track(Modes.back_button_clicked.name(), props);
        }
        catch (Exception exc){}
    }

    public void sendNewCollectionBannerViewed(){
    }

    public void sendNewCollectionBannerClicked(int buttonIndex){
    }

    /**
     * Looks up the string resource named event_ plus text in the app package; for example text
     * "name_005" finds event_name_005. getIdentifier returns 0 when no such resource exists, and
     * getString(0) then throws Resources.NotFoundException, which reaches the caller because each
     * caller looks the name up outside its try block.
     */
    private String getEnglishString(Context ctx, final String text) {
        int resId = ctx.getResources().getIdentifier(
                "event_" + text,
                "string",
                ctx.getPackageName());

        return ctx.getResources().getString(resId);
    }
}
