package puzzle.util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

public class PuzzleUtils {

    /**
     * Shared scratch state reused by every method here. Use it from one thread at a time, and read
     * the results before the next call.
     */
    public static final float[] TEMP_VALUES = new float[9];

    public static final Matrix TEMP_MATRIX = new Matrix();

    /**
     * Return how far the piece's bounds fall inside its area on each side,
     * rotated by the piece's rotation.
     * Order: left top right bottom.
     *
     * @param piece the piece to check.
     * @return Distances at the four directions (left top right bottom).
     */
    public static float[] getBoundaryOffsets(com.xiaopo.flying.puzzle.c_2 piece) {
        if (piece == null) {
            // A null piece yields eight zeros; otherwise the result has four entries.
            return new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }

        TEMP_MATRIX.reset();
        // Matrix.setRotate takes degrees. Undoing the angle from piece.s() lets both rectangles be
        // compared axis-aligned.
        TEMP_MATRIX.setRotate(-piece.s());

        float[] piecePoints = piece.n();
        // Copied so mapping in place leaves the array from piece.n() unchanged.
        float[] boundsPoints = Arrays.copyOf(piecePoints, piecePoints.length);
        float[] areaPoints = toPoints(piece.j().getBounds());

        TEMP_MATRIX.mapPoints(boundsPoints);
        TEMP_MATRIX.mapPoints(areaPoints);

        RectF boundsRect = calculateBounds(boundsPoints);
        RectF areaRect = calculateBounds(areaPoints);

        // note: the comparison direction
        float leftOffset = boundsRect.left - areaRect.left;
        float topOffset = boundsRect.top - areaRect.top;
        float rightOffset = boundsRect.right - areaRect.right;
        float bottomOffset = boundsRect.bottom - areaRect.bottom;

        float[] offsets = new float[4];
        // Left and top keep only positive gaps, right and bottom only negative ones. For example,
        // bounds left 12 against area left 10 gives 2, and bounds right 95 against area right 100
        // gives -5.
        offsets[0] = leftOffset > 0 ? leftOffset : 0;
        offsets[1] = topOffset > 0 ? topOffset : 0;
        offsets[2] = rightOffset < 0 ? rightOffset : 0;
        offsets[3] = bottomOffset < 0 ? bottomOffset : 0;

        TEMP_MATRIX.reset();
        TEMP_MATRIX.setRotate(piece.s());
        // mapPoints reads the four values as two points with no translation, so each pair is
        // rotated as a vector back into the piece's frame.
        TEMP_MATRIX.mapPoints(offsets);

        return offsets;
    }

    /**
     * Create a matrix for fit a width x height bitmap into puzzle piece.
     *
     * @param piece  puzzle piece to be fit.
     * @param width  the target bitmap's width.
     * @param height the target bitmap's height.
     * @return a matrix to make source bitmap fit the puzzle piece
     */
    public static Matrix createFitMatrix(PuzzlePiece piece, int width, int height,
                                         float degrees) {
        RectF r = piece.getBounds();

        Matrix matrix = new Matrix();
        // width / 2 is integer division, so a width of 101 shifts by 50.
        matrix.postTranslate(r.centerX() - width / 2, r.centerY() - height / 2);

        final float scale;
        // Compares aspect ratios without dividing. A 200x100 source in 100x100 bounds is wider
        // (20000 > 10000), so it scales by height: (100 + degrees) / 100, which covers the bounds.
        if (width * r.height() > r.width() * height) {
            scale = (r.height() + degrees) / height;
        } else {
            scale = (r.width() + degrees) / width;
        }
        // Scaling about the bounds' centre keeps the centred source centred.
        matrix.postScale(scale, scale, r.centerX(), r.centerY());

        return matrix;
    }

    public static Matrix createPieceMatrix(com.xiaopo.flying.puzzle.c_2 piece, float degrees) {
        return createDrawableMatrix(piece.j(), piece.o(), degrees);
    }

    /**
     * Create fit puzzle piece matrix.
     *
     * @param piece    target puzzle piece
     * @param drawable the drawable to fit the puzzle piece.
     * @return a matrix to make drawable fit the puzzle piece.
     */
    public static Matrix createDrawableMatrix(PuzzlePiece piece, Drawable drawable, float degrees) {
        return createFitMatrix(piece, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                degrees);
    }

    public static float[] toPoints(RectF rect) {
        final float[] v = new float[8];
        v[0] = rect.left;
        v[1] = rect.top;

        v[2] = rect.right;
        v[3] = rect.top;

        v[4] = rect.right;
        v[5] = rect.bottom;

        v[6] = rect.left;
        v[7] = rect.bottom;

        return v;
    }

    /**
     * Calculate rotation angle of a matrix.
     *
     * @param matrix a matrix
     * @return the rotation angle in degrees.
     */
    public static float getRotationAngle(Matrix matrix) {
        final float x = getMatrixValue(matrix, Matrix.MSCALE_X);
        final float y = getMatrixValue(matrix, Matrix.MSKEW_X);

        // For a pure rotation by t, MSCALE_X is cos t and MSKEW_X is -sin t. At 90 degrees,
        // atan2(-1, 0) is -90, so the method returns 90.
        final double angle = Math.atan2(y, x);
        return -(float) (angle * (180 / Math.PI));
    }

    /**
     * @param matrix a matrix
     * @return the scale factor
     */
    public static float getMatrixScale(Matrix matrix) {
        // Gives the uniform scale even when rotated: scale 2 turned 90 degrees has MSCALE_X 0 and
        // MSKEW_Y 2, so the result is 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(
                getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    public static float getMatrixValue(Matrix matrix, int valIndex) {
        matrix.getValues(TEMP_VALUES);
        return TEMP_VALUES[valIndex];
    }

    /**
     * Return the larger ratio of the rotated area's size to the piece's size.
     *
     * @param piece the piece, may be null.
     * @return the scale ratio, or 1 when there is no piece.
     */
    public static float getScaleFactor(com.xiaopo.flying.puzzle.c_2 piece) {
        if (piece != null) {
            TEMP_MATRIX.reset();
            TEMP_MATRIX.setRotate(-piece.s());

            float[] boundsPoints = toPoints(piece.j().getBounds());
            TEMP_MATRIX.mapPoints(boundsPoints);

            final RectF bounds = calculateBounds(boundsPoints);

            // A zero piece.v() or piece.q() makes the factor infinite under float division.
            final float widthFactor = bounds.width() / piece.v();
            final float heightFactor = bounds.height() / piece.q();

            return Math.max(widthFactor, heightFactor);
        }

        return 1.0f;
    }

    /**
     * Check whether the piece, rotated back by the given angle, contains its area.
     *
     * @param piece    puzzle piece.
     * @param rotation the rotation to undo.
     * @return whether the piece's bounds contain its area.
     */
    public static boolean isContained(com.xiaopo.flying.puzzle.c_2 piece, float rotation) {
        TEMP_MATRIX.reset();
        TEMP_MATRIX.setRotate(-rotation);

        float[] boundsPoints = new float[8];
        float[] areaPoints = new float[8];

        // The two-array form leaves both sources unchanged. piece.n() must hold no more than eight
        // values to fit the destination.
        TEMP_MATRIX.mapPoints(boundsPoints, piece.n());
        TEMP_MATRIX.mapPoints(areaPoints, toPoints(piece.j().getBounds()));

        // Edges that are equal still count as contained.
        return calculateBounds(boundsPoints).contains(calculateBounds(areaPoints));
    }

    public static RectF calculateBounds(float[] points) {
        // Starts inverted so the first point sets every edge. With no points, sort() turns this
        // into an infinite rectangle.
        RectF result =
                new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY,
                        Float.NEGATIVE_INFINITY);
        // Reads x,y pairs; a trailing odd value is ignored.
        for (int i = 1; i < points.length; i += 2) {
            float x = points[i - 1];
            // Rounds to one decimal so rotation noise does not break containment: 99.99997 becomes
            // 100.0.
            x = (float) Math.round(x * 10) / 10;
            float y = points[i];
            y = (float) Math.round(y * 10) / 10;
            result.left = Math.min(x, result.left);
            result.top = Math.min(y, result.top);
            result.right = Math.max(x, result.right);
            result.bottom = Math.max(y, result.bottom);
        }

        result.sort();
        return result;
    }
}
