/*
 * Describes the geometry a puzzle piece exposes: its outline path, bounds, hit-test region,
 * center, size, rotation, padding and corner rounding, plus point-containment tests. It also
 * relates the piece to a_2 objects through a neighbor check, intersection points and a neighbor
 * list.
 */
package puzzle.util;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.List;

public interface PuzzlePiece {
    void setPadding(float padding);

    Path getPath();

    float getAspectRatio();

    float getCenterX();

    float getCenterY();

    float getOffsetX();

    PointF getCenter();

    RectF getBounds();

    Region getRegion();

    float getWidth();

    float getHeight();

    float getRotation();

    void setDegree(float degree);

    void setLocation(float left, float top, float right, float bottom);

    boolean isNeighbor(com.xiaopo.flying.puzzle.a_2 other);

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();

    float getRadius();

    float getCornerRadius();

    PointF[] getIntersectionPoints(com.xiaopo.flying.puzzle.a_2 other);

    boolean contains(PointF point);

    boolean isInside(float x, float y);

    void fillPath(Path path);

    List<com.xiaopo.flying.puzzle.a_2> getNeighbors();
}
