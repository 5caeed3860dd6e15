/*
 * Holds one puzzle's metadata and its play statistics for each of six size levels, indexed 0 to 5.
 * A nonzero superPuzzleSize marks a super puzzle: every statistic getter and setter then redirects
 * the size to slot 0, and the grid and label come from fixed tables instead of the size formula.
 * saveStatistics writes one comma-separated line per stored slot, and loadStatistics takes one
 * such line after the caller has split it on commas.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;

public class PuzzleHdr {
    public String idPuzzle;
    public String imgFile;
    public String imgFile2;
    public String name;
    public String author;
    /**
     * Six slots, one per size index. Each slot is created in the constructor, so the entries are
     * never null.
     */
    private final PuzzleStatistic[] statistic;
    /**
     * 0 means an ordinary puzzle; values 1 to 5 select one of the fixed large grids below.
     */
    public int superPuzzleSize;

    public PuzzleHdr() {
        statistic = new PuzzleStatistic[6];
        for(int i=0; i<statistic.length; i++) {
            statistic[i] = new PuzzleStatistic();
            statistic[i].completatActual = 0;
            statistic[i].tempsActual = 0;
            // -1 means no best time yet; isDefaultValues uses this value to detect a slot that has
            // never been played.
            statistic[i].millorTemps = -1;
            statistic[i].millorCompletat = 0;
            statistic[i].rotationEnabled = false;
        }
        superPuzzleSize = 0;
    }

    /**
     * A slot counts as untouched when it has no current time and no best time; the completion
     * values are not checked.
     */
    private boolean isDefaultValues(int size) {
        if(isSuperPuzzle()) {
            size = 0; //superpuzzle
        }
        if(statistic[size].tempsActual == 0
           && statistic[size].millorTemps == -1) {
            return true;
        }
        return false;
    }

    public int getTempsActual(int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        return statistic[size].tempsActual;
    }

    public int getCompletatActual(int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        return statistic[size].completatActual;
    }

    public int getMillorTemps(int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        return statistic[size].millorTemps;
    }

    public int getMillorCompletat(int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        return statistic[size].millorCompletat;
    }

    public void setTempsActual(int temps, int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        statistic[size].tempsActual = temps;
    }

    public void setCompletatActual(int completat, int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        statistic[size].completatActual = completat;
    }

    public void setMillorTemps(int temps, int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        statistic[size].millorTemps = temps;
    }

    public void setMillorCompletat(int completat, int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        statistic[size].millorCompletat = completat;
    }

    public void setRotation(boolean rotation, int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        statistic[size].rotationEnabled = rotation;
    }

    public boolean getRotation(int size) {
        if(isSuperPuzzle()) {
            size = 0; // superPuzzle
        }
        return statistic[size].rotationEnabled;
    }

    /**
     * An ordinary puzzle returns its piece count, which equals getPuzzleSizeInt. For example, size
     * 2 becomes 3, and 2*3*3*3 = 54, matching the 6x9 grid. The super puzzle values return fixed
     * labels instead; for example, 1 gives "500" while its grid is 18x27 = 486.
     */
    public String getDifficultyString(int size) {
        if(superPuzzleSize == 1)
            return "500";
        if(superPuzzleSize == 2)
            return "750";
        if(superPuzzleSize == 3)
            return "1000";
        if(superPuzzleSize == 4)
            return "1500";
        if(superPuzzleSize == 5)
            return "2000";

        size++;
        return String.valueOf(2*size*size*3);
    }

    public boolean isSuperPuzzle() {
        return (superPuzzleSize != 0);
    }

    /**
     * An ordinary puzzle grows in steps of 2 by 3: size 0 gives 2x3, and size 5 gives 12x18. A
     * nonzero superPuzzleSize outside 1 to 5 falls through to that formula.
     */
    public Point getPuzzleSize(int size) {
        if(isSuperPuzzle()) {
            if(superPuzzleSize == 1) {
                return new Point(18, 27);
            }
            if(superPuzzleSize == 2) {
                return new Point(22, 33);
            }
            if(superPuzzleSize == 3) {
                return new Point(26, 39);
            }
            if(superPuzzleSize == 4) {
                return new Point(32, 48);
            }
            if(superPuzzleSize == 5) {
                return new Point(36, 54);
            }
        }

        return new Point(2*(size+1), 3*(size+1));
    }

    public int getPuzzleSizeInt(int size) {
        Point p = getPuzzleSize(size);
        return (int) (p.x * p.y);
    }

    /**
     * Each line reads id,size,completatActual,tempsActual,millorTemps,millorCompletat,rotation and
     * ends in CRLF, with rotation written as 1 or 0. A super puzzle always writes its single
     * slot-0 line, even when that slot is untouched, while an ordinary puzzle skips untouched
     * slots.
     */
    public void saveStatistics(StringBuffer fileRec) {
        if(isSuperPuzzle()) {
            if(getRotation(0)) {
                fileRec.append(idPuzzle).append(",").append(0).append(",").append(getCompletatActual(0)).append(",")
                        .append(getTempsActual(0)).append(",").append(getMillorTemps(0)).append(",")
                        .append(getMillorCompletat(0)).append(",1").append("\r\n");
            } else {
                fileRec.append(idPuzzle).append(",").append(0).append(",").append(getCompletatActual(0)).append(",")
                        .append(getTempsActual(0)).append(",").append(getMillorTemps(0)).append(",")
                        .append(getMillorCompletat(0)).append(",0").append("\r\n");
            }
        } else {
            for(int i=0; i<6; i++) {
                if(isDefaultValues(i)) {
                    continue;
                }
                if(getRotation(i)) {
                    fileRec.append(idPuzzle).append(",").append(i).append(",").append(getCompletatActual(i)).append(",")
                            .append(getTempsActual(i)).append(",").append(getMillorTemps(i)).append(",")
                            .append(getMillorCompletat(i)).append(",1").append("\r\n");
                } else {
                    fileRec.append(idPuzzle).append(",").append(i).append(",").append(getCompletatActual(i)).append(",")
                            .append(getTempsActual(i)).append(",").append(getMillorTemps(i)).append(",")
                            .append(getMillorCompletat(i)).append(",0").append("\r\n");
                }
            }
        }
    }

    /**
     * Input of any other length is ignored without notice. Field 1 picks the slot, and a super
     * puzzle maps any value to 0. For example, "p1,2,40,120,95,100,1" sets slot 2 with rotation
     * on. A size outside 0 to 5, or a non-numeric field, throws and is caught here; the setters
     * that ran before the failure keep their values.
     */
    public void loadStatistics(String[] recordSplit) {
        // idPuzzle,size,completatActual,tempsActual,millorTemps,millorCompletat,rotation
        if(recordSplit.length != 7) {
            return;
        }
        try {
            setCompletatActual(Integer.parseInt(recordSplit[2]), Integer.parseInt(recordSplit[1]));
            setTempsActual(Integer.parseInt(recordSplit[3]), Integer.parseInt(recordSplit[1]));
            setMillorTemps(Integer.parseInt(recordSplit[4]), Integer.parseInt(recordSplit[1]));
            setMillorCompletat(Integer.parseInt(recordSplit[5]), Integer.parseInt(recordSplit[1]));
            setRotation(Integer.parseInt(recordSplit[6]) != 0, Integer.parseInt(recordSplit[1]));
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

}
