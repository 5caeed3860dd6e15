/*
 * Mutable holder for one size slot's statistics, kept in PuzzleHdr's six-slot array.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

class PuzzleStatistic {
    int completatActual;
    int tempsActual;
    int millorTemps;
    int millorCompletat;
    boolean rotationEnabled;

}
