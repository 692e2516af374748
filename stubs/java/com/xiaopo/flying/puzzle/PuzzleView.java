// Stand-in for the puzzle library (not served), written from its callers: pieces fitted to the
// areas of a layout (extra pieces are dropped, and a new layout clears them), each centre-cropped
// into its area and clipped to it. A tap selects a piece and tells the listener; with swapping on,
// dragging from one piece onto another swaps them. The selected piece can be replaced, turned and
// flipped. Rectangle areas take the piece padding and corner radius; shape areas get a border ring
// of the shape padding in the shape border colour. Changes show at once, without animation.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleView extends View {
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    private static final int EMPTY_AREA_COLOR = 0xFFDDDDDD;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PuzzleLayout layout;
    private OnPieceSelectedListener listener;
    private int handling = -1;
    private int downPiece = -1;
    private boolean touchEnable = true;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private boolean canSwap = true;
    private float piecePadding;
    private float pieceRadian;
    private float shapePadding;
    private int lineColor = Color.WHITE;
    private int selectedLineColor = Color.BLACK;
    private int handleBarColor = Color.BLACK;
    private int shapeBorderColor = Color.WHITE;
    private Drawable shapeBorderDrawable;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        handling = -1;
        shapePadding = layout == null ? 0 : layout.getPadding();
        invalidate();
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setCanSwap(boolean canSwap) {
        this.canSwap = canSwap;
    }

    public void setPiecePadding(float padding) {
        this.piecePadding = padding;
        invalidate();
    }

    public void setPieceRadian(float radian) {
        this.pieceRadian = radian;
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        this.selectedLineColor = color;
        invalidate();
    }

    public void setHandleBarColor(int color) {
        this.handleBarColor = color;
        invalidate();
    }

    /** Changes show at once here. */
    public void setAnimateDuration(int duration) {
    }

    public void setShapePadding(float padding) {
        this.shapePadding = padding;
        invalidate();
    }

    public void setShapeBorderColor(int color) {
        this.shapeBorderColor = color;
        this.shapeBorderDrawable = null;
        invalidate();
    }

    /** The border ring is painted with the picture instead of a colour. */
    public void setShapeBorderBitmap(Drawable drawable) {
        this.shapeBorderDrawable = drawable;
        invalidate();
    }

    public int getHandlingPiecePosition() {
        return handling;
    }

    /** A piece beyond the layout's areas is dropped. */
    public void addPiece(Bitmap bitmap) {
        if (layout != null && pieces.size() < layout.getAreaCount()) {
            pieces.add(new PuzzlePiece(bitmap));
            invalidate();
        }
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    /** Replaces the selected piece's picture. */
    public void replace(Bitmap bitmap, String path) {
        replacePiece(bitmap, handling);
    }

    public void replacePiece(Bitmap bitmap, int position) {
        if (position >= 0 && position < pieces.size()) {
            pieces.get(position).bitmap = bitmap;
            invalidate();
        }
    }

    /** Fits every piece to its area again, as after the layout's areas changed. */
    public void refitPieces() {
        invalidate();
    }

    public void rotate(float degrees) {
        if (handling >= 0 && handling < pieces.size()) {
            pieces.get(handling).transform.postRotate(degrees);
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (handling >= 0 && handling < pieces.size()) {
            pieces.get(handling).transform.postScale(-1, 1);
            invalidate();
        }
    }

    public void flipVertically() {
        if (handling >= 0 && handling < pieces.size()) {
            pieces.get(handling).transform.postScale(1, -1);
            invalidate();
        }
    }

    /** Every piece is mirrored left to right. */
    public void mirrorPieces() {
        for (PuzzlePiece piece : pieces) {
            piece.transform.postScale(-1, 1);
        }
        invalidate();
    }

    /** Every piece loses its turns and flips. */
    public void resetPieces() {
        for (PuzzlePiece piece : pieces) {
            piece.transform.reset();
        }
        invalidate();
    }

    public void clearHandlingPieces() {
        handling = -1;
        invalidate();
    }

    /** Area index in this view's size; a rectangle area is inset by the padding and rounded. */
    private Path areaPath(int index) {
        Path path = new Path();
        Matrix scale = new Matrix();
        scale.setScale(getWidth(), getHeight());
        layout.getArea(index).transform(scale, path);
        if (layout.isShape(index)) {
            return path;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        bounds.inset(piecePadding / 2, piecePadding / 2);
        Path rounded = new Path();
        rounded.addRoundRect(bounds, pieceRadian, pieceRadian, Path.Direction.CW);
        return rounded;
    }

    private int pieceAt(float x, float y) {
        if (layout == null) {
            return -1;
        }
        Region clip = new Region(0, 0, getWidth(), getHeight());
        for (int i = layout.getAreaCount() - 1; i >= 0; i--) {
            Region region = new Region();
            region.setPath(areaPath(i), clip);
            if (region.contains((int) x, (int) y) && i < pieces.size()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        // Only tapping to select and dragging to swap are handled here. The library's view also
        // lets a touch move and zoom a piece within its area and drag the lines between areas to
        // resize them.
        int piece = pieceAt(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPiece = piece;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downPiece >= 0) {
            if (canSwap && piece >= 0 && piece != downPiece) {
                Collections.swap(pieces, downPiece, piece);
                handling = -1;
            } else {
                handling = downPiece;
                if (listener != null) {
                    listener.onPieceSelected(pieces.get(handling), handling);
                }
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getAreaCount(); i++) {
            Path path = areaPath(i);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            if (layout.isShape(i) && shapePadding > 0) {
                ringPaint.setStrokeWidth(shapePadding * 2);
                ringPaint.setColor(shapeBorderColor);
                ringPaint.setShader(shapeBorderDrawable instanceof BitmapDrawable
                        ? new BitmapShader(((BitmapDrawable) shapeBorderDrawable).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
                canvas.drawPath(path, ringPaint);
            }
            canvas.save();
            canvas.clipPath(path);
            if (i < pieces.size() && pieces.get(i).bitmap != null) {
                drawPiece(canvas, pieces.get(i), bounds);
            } else {
                canvas.drawColor(EMPTY_AREA_COLOR);
            }
            canvas.restore();
            if (needDrawLine) {
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(2);
                canvas.drawPath(path, linePaint);
            }
            if (i == handling) {
                linePaint.setColor(selectedLineColor);
                linePaint.setStrokeWidth(4);
                canvas.drawPath(path, linePaint);
                drawHandleBars(canvas, bounds);
            }
        }
        if (needDrawOuterLine) {
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(2);
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, linePaint);
        }
    }

    /** Centre-cropped into the area, after its turns and flips. */
    private void drawPiece(Canvas canvas, PuzzlePiece piece, RectF bounds) {
        Bitmap bitmap = piece.bitmap;
        Matrix matrix = new Matrix();
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postConcat(piece.transform);
        RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(turned);
        float scale = Math.max(bounds.width() / turned.width(), bounds.height() / turned.height());
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap, matrix, piecePaint);
    }

    /** Short bars in the middle of the selected piece's sides. */
    private void drawHandleBars(Canvas canvas, RectF bounds) {
        float bar = Math.min(bounds.width(), bounds.height()) / 8;
        linePaint.setColor(handleBarColor);
        linePaint.setStrokeWidth(8);
        canvas.drawLine(bounds.centerX() - bar, bounds.top, bounds.centerX() + bar, bounds.top, linePaint);
        canvas.drawLine(bounds.centerX() - bar, bounds.bottom, bounds.centerX() + bar, bounds.bottom, linePaint);
        canvas.drawLine(bounds.left, bounds.centerY() - bar, bounds.left, bounds.centerY() + bar, linePaint);
        canvas.drawLine(bounds.right, bounds.centerY() - bar, bounds.right, bounds.centerY() + bar, linePaint);
    }
}
