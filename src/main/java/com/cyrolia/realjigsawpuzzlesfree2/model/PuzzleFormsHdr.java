/*
 * Extends the puzzle header with three piece counts parsed by FormsCollection.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

public class PuzzleFormsHdr extends PuzzleHdr {

    public final int[] numPieces = new int[]{0, 0, 0};
}
