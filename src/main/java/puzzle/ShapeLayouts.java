package puzzle;

import android.graphics.Matrix;
import android.graphics.Path;

import basic.BasicLayout;

/**
 * The layouts for one picture: the whole square (area 0, for the blurred copy) with the picture in
 * a shape over it (area 1).
 */
public class ShapeLayouts {
    public static final int CIRCLE = 101;
    public static final int HEART = 102;
    public static final int DIAMOND = 103;

    public static class ShapeLayout extends BasicLayout {
        private float ratio = 1;

        public ShapeLayout(int type) {
            super(type, 1, 1);
            updateLayout();
        }

        /** The shape's size as a fraction of the square, 0 to 1. */
        public void setRatio(float ratio) {
            this.ratio = ratio;
            updateLayout();
        }

        /** Builds the shape area again at the current ratio, centred. */
        public void updateLayout() {
            Path shape = shape(getBasicType());
            Matrix scale = new Matrix();
            scale.setScale(ratio, ratio, 0.5f, 0.5f);
            shape.transform(scale);
            setShapeArea(1, shape);
        }
    }

    private static Path shape(int type) {
        Path path = new Path();
        if (type == HEART) {
            path.moveTo(0.5f, 0.95f);
            path.cubicTo(-0.15f, 0.45f, 0.2f, -0.1f, 0.5f, 0.25f);
            path.cubicTo(0.8f, -0.1f, 1.15f, 0.45f, 0.5f, 0.95f);
        } else if (type == DIAMOND) {
            path.moveTo(0.5f, 0);
            path.lineTo(1, 0.5f);
            path.lineTo(0.5f, 1);
            path.lineTo(0, 0.5f);
        } else {
            path.addOval(0, 0, 1, 1, Path.Direction.CW);
        }
        path.close();
        return path;
    }
}
