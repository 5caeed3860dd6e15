/*
 * Holds player and progress state as mutable public fields with starting defaults, plus constant
 * string keys, including tour-completion keys. Nothing here has logic; other code reads and
 * updates the fields directly.
 */
package app.puzzle;

import collections.CollectionExceptionsKt;

import java.util.ArrayList;
import java.util.Date;

public final class GameState {
    public final String completedPuzzlesKey = "completedPuzzles_2";
    public final String defaultRotationKey = "defaultRotation";
    public final String defaultSizeKey = "defaultSize";
    public final String lastJigsawsPlayedKey = "lastJigsawsPlayed";
    public final String ownPuzzlesCounterKey = "ownPuzzlesCounter";
    public final String numSolvedKey = "numSolved";
    public final String installationDateKey = "installationDate";

    public final String tourHomeCompletedKey = "tourHomeCompleted";
    public final String tourPreviewCompletedKey = "tourPreviewCompleted";
    public final String tourGameBoardCompletedKey = "tourGameBoardCompleted";

    public String playerName = "";
    public boolean musicEnabled;
    public boolean rotationEnabled;
    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    public String lastMessage = "";
    public boolean premium;
    public boolean adsDisabled;
    /**
     * Set to the moment this object is constructed, not to any earlier stored date.
     */
    public Date installDate = new Date();
    public int sessionCount;
    public int solvedCount;
    /**
     * Starts filled with a fixed list of puzzle identifiers rather than empty; the reference is
     * final but the list contents can still change.
     */
    public final ArrayList<String> completedPuzzles = CollectionExceptionsKt.toArrayList(new String[]{"057_009", "070012", "1009", "025_001", "p092_002", "125_002", "057_014", "004220", "086_005", "033_026", "041006", "061023", "005_300", "029027", "023024", "005299", "004221", "064024", "086_003", "114_006", "042001", "050_010", "004135", "064010"});
    /**
     * The level range defaults to 2 through 3, and nothing here keeps minLevel at or below
     * maxLevel.
     */
    public int maxLevel = 3;
    public int minLevel = 2;
    public int rotationIndex;
    public boolean tutorialShown;
}
