/*
 * Displays a bitmap stretched to fill the view, draws an optional border and, when selected, a red
 * control handle over it, and passes touch input to a CardTouchListener. Each bitmap transform
 * replaces the held bitmap with a new one, shows it and requests a new layout. onMeasure records
 * the spec sizes that fillCorners turns into the corner points dispatchDraw uses. While selected,
 * dispatchDraw also reports the handle's size to the touch listener every time it draws.
 */
package com.prineto.android.collageviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import touch.CardTouchListener;
import touch.TouchCallback;

public class CardView extends ImageView {

        /**
         * Reused buffer of four corner points stored as x,y pairs, refilled by fillCorners on each
         * draw so no array is allocated per frame.
         */
        public final float[] corners = new float[8];
        public final static float DEFAULT_BORDER_WIDTH = 0f;
        /**
         * A width of zero or less turns the border off in dispatchDraw.
         */
        public float borderWidth = DEFAULT_BORDER_WIDTH;
        public int borderColor = Color.WHITE;
        public Paint borderPaint;
        /**
         * The bitmap the transform methods work on; setBitmap only stores it, while updateBitmap
         * also displays it.
         */
        public Bitmap bitmap;
        /**
         * Set only through setLocation and read back by the getters; nothing in this class uses
         * them for drawing.
         */
        public float locationX = 0.5f;
        public float locationY = 0.5f;
        /**
         * Taken from the measure specs in onMeasure rather than from the measured size, so they
         * can differ from getWidth and getHeight.
         */
        public int viewWidth;
        public int viewHeight;
        public boolean isSelected = false;
        public CardTouchListener touchListener;
        public CardView(Context context) {
                this(context, null);
                initView();
        }

        public CardView(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
                initView();
        }

        /**
         * The other constructors delegate here, which creates the paint and installs a touch
         * listener; they then call initView again, and touchListener holds the listener from the
         * last call.
         */
        public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                initView();
                initPaint();
        }

        /**
         * The paint is shared by the border and the selection handle, so dispatchDraw resets its
         * style, color and width before each use.
         */
        public final void initPaint() {
                borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
        }

        @SuppressLint({"ClickableViewAccessibility"})
        public final void initView() {
                // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect
                // ratio.
                setScaleType(ImageView.ScaleType.FIT_XY);
                touchListener = new CardTouchListener();
                setOnTouchListener(touchListener);
        }
        /**
         * Returns a new bitmap with filtering on, sized to the rotated bounds, so a 90 degree turn
         * of a 200x100 bitmap gives 100x200.
         */
        public static Bitmap rotateBitmap(Bitmap src, float degree) {
                // create new matrix object
                Matrix matrix = new Matrix();
                // setup rotation degree
                matrix.postRotate(degree);
                // return new bitmap rotated using matrix
                return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }


        /**
         * Mirrors left to right with a scale of -1 on x and returns the result as a new bitmap.
         */
        public static Bitmap flipHorizontal(Bitmap source) throws OutOfMemoryError {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

            }

            /**
             * Mirrors top to bottom with a scale of -1 on y and returns a new bitmap.
             */
            public static Bitmap flipVertical(Bitmap source) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(1.0f, -1.0f);
                    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }


        public void setLocation(float centerX, float centerY) {
                locationX = centerX;
                locationY = centerY;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

        }

        /**
         * Stores and shows the bitmap, then requests layout so the view is measured again for it.
         */
        public void updateBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
                setImageBitmap(bitmap);
                requestLayout();
                }

        /**
         * Needs a bitmap set first, since a null one fails at getWidth; if the copy runs out of
         * memory the error is printed and the old bitmap stays in place.
         */
        public void flipBitmapHorizontal() {
                try{
                        bitmap = CardView.flipHorizontal(bitmap);
                        setImageBitmap(bitmap);
                        requestLayout();
                }catch(OutOfMemoryError error){
                        error.printStackTrace();
                }

        }
        /**
         * Each call turns the held bitmap a further 90 degrees clockwise on screen and swaps its
         * width and height; an OutOfMemoryError here is not caught, unlike in
         * flipBitmapHorizontal.
         */
        public void rotateBitmap90() {
                bitmap = CardView.rotateBitmap(bitmap,90);
                setImageBitmap(bitmap);
                requestLayout();
                }

                public void flipBitmapVertical() {
                      bitmap = CardView.flipVertical(bitmap);
                      setImageBitmap(bitmap);
                      requestLayout();
                }



                  @Override
        @SuppressLint({"RestrictedApi"})
        public void dispatchDraw(Canvas canvas) {
            // super draws the image first, so the border and the handle are painted on top of it.
            super.dispatchDraw(canvas);
            float[] points = this.corners;
            fillCorners(points);
            float point0 = points[0];
            float point1 = points[1];
            float point2 = points[2];
            float point3 = points[3];
            float point4 = points[4];
            float point5 = points[5];
            float point6 = points[6];
            float point7 = points[7];
            // Only scaleX is read; both axes of the border and the handle are divided by it so
            // they keep about the same on-screen size when the view is scaled.
            float scaleX = getScaleX();

            if (this.borderWidth > 0) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                float stroke = this.borderWidth / scaleX;
                borderPaint.setStrokeWidth(stroke);
                // A stroke is centred on its edge, so insetting by half the stroke keeps the whole
                // line inside the view; with borderWidth 8 and scaleX 2 the stroke is 4 and the
                // rectangle runs from (2,2) to (width-2, height-2).
                float adjustedPosition = stroke / 2.0f;
                float x1 = point0 + adjustedPosition;
                float y1 = point1 + adjustedPosition;
                float x2 = getWidth() - adjustedPosition;
                float y2 = getHeight() - adjustedPosition;
                canvas.drawRect(x1, y1, x2, y2, borderPaint);
            }if(isSelected){
                float strokeWidth =  1f;
                // Angle of the bottom edge, taken from the bottom-left to the bottom-right corner;
                // with viewWidth 300 this is atan2(0, 300), which is 0 degrees.
                float rotateDegree = angleBetween(point6,point7,point4,point5);
                float anchorSize = 24f;
                float anchorRadius = anchorSize;
                // Before the scale is divided out, the handle is centred 48 units from the
                // top-left corner and has a radius of 24.
                float anchorCenter = anchorSize*2;


                // The rotation turns the canvas about its origin, which is the view's top-left
                // corner.
                canvas.rotate(rotateDegree);
                // With scaleX 2 the circle is centred at (24,24) with radius 12.
                float dX =   anchorCenter/scaleX ;
                float dY =  anchorCenter/scaleX ;
                borderPaint.setStyle(Paint.Style.FILL);
                borderPaint.setColor(Color.parseColor("#E21B1B"));
                canvas.drawCircle(dX,dY , anchorRadius / scaleX, borderPaint);
                borderPaint.setColor(Color.parseColor("#FFFFFF"));
                borderPaint.setStrokeWidth(strokeWidth);
                // white bar drawn over the red circle
                canvas.drawRect(new RectF((anchorCenter - 16f) / scaleX, (anchorCenter - 4f) / scaleX, (anchorCenter + 16f) / scaleX, (anchorCenter + 4f) / scaleX), borderPaint);
                // The listener gets a square twice the centre offset on a side, 96/scaleX (48 at
                // scaleX 2), which covers the drawn circle; it is sent again on every draw while
                // selected, so it keeps up with scale changes.
                touchListener.setControlArea((int) (2 * anchorCenter / scaleX),(int) (2 * anchorCenter / scaleX));
            }
        }
        /**
         * Gives the angle in degrees, between -180 and 180, of the vector from (x2,y2) to (x1,y1);
         * (100,50) against (0,50) gives 0, and (0,50) against (0,0) gives 90.
         */
        public final float angleBetween(float x1, float y1, float x2, float y2){
                return (float) Math.toDegrees(Math.atan2(y1-y2,x1-x2));
        }
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // MeasureSpec.getSize ignores the mode, so this is the parent's size or limit, not
                // the size super chose.
                int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
                int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
                this.viewWidth = viewWidth;
                this.viewHeight = viewHeight;
        }

        /**
         * Clears only the listener's gesture flags; isSelected and the drawn handle stay as they
         * are.
         */
        public void resetSelection(){
                touchListener.isMoving = false;
                touchListener.isScaling = false;
                touchListener.isRotating = false;
        }

        /**
         * The order is top-left, top-right, bottom-left, bottom-right, each as an x,y pair built
         * from the sizes saved in onMeasure; before the first measure pass every value is 0.
         */
        public final void fillCorners(float[] points) {
                points[0] = 0f;
                points[1] = 0f;
                points[2] = viewWidth;
                points[3] = 0f;
                points[4] = 0f;
                points[5] = viewHeight;
                points[6] = viewWidth;
                points[7] = viewHeight;
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse;
         * dispatchDraw applies the new color to the paint.
         */
        public void setBorderColor(String color) {
                borderColor = Color.parseColor(color);
                invalidate();
        }

        /**
         * Zero hides the border; the value is stored as given and divided by scaleX when it is
         * drawn.
         */
        public void setBorderStrokeWidth(int borderStrokeWidth) {
            borderWidth = borderStrokeWidth;
            borderPaint.setStrokeWidth(borderWidth);
            invalidate();
        }

        /**
         * Hands the listener both the callback and this view.
         */
        public void setCallback(TouchCallback callback) {
                touchListener.setCallback(callback);
                touchListener.setView(this);
                invalidate();
            }

        public Bitmap getBitmap() {
                return bitmap;
        }
        public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
        }

        public float getLocationX() {
                return locationX;
        }

        public float getLocationY() {
                return locationY;
        }

        public int getViewHeight() {
                return viewHeight;
        }

        public int getViewWidth() {
                return viewWidth;
        }
    /**
     * Setting true makes the next draw show the handle and update the listener's control area;
     * setting false stops the handle being drawn, but the listener keeps the last area it was
     * given.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        invalidate();
    }
}
