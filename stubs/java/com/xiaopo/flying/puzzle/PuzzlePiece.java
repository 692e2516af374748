// Stand-in for the puzzle library (not served): a picture placed in an area, with its own turns
// and flips.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PuzzlePiece {
    Bitmap bitmap;
    /** The turns and flips, in the order they were made, about the picture's centre. */
    final Matrix transform = new Matrix();

    PuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
