/*
 * Tracks a 2D position and a direction vector, changing both in place through rotation, scaling,
 * translation and sideways moves. The Matrix is only scratch space for rotate, and the arrays hold
 * all state. Without arguments, the position is the origin and the direction is (1, 0), which
 * reset restores.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.Arrays;

public final class Transform2D {
    public final float[] position = new float[2];
    public final float[] direction = new float[2];
    public final Matrix matrix;

    public Transform2D(float[] initialPosition, float[] initialDirection) {
        // Only the first two elements of each argument are copied, and shorter arrays throw.
        System.arraycopy(initialPosition, 0, position, 0, 2);
        System.arraycopy(initialDirection, 0, direction, 0, 2);
        matrix = new Matrix();
    }

    public Transform2D() {
        direction[0] = 1.0f;
        matrix = new Matrix();
    }

    // Moves the position perpendicular to the current direction.
    public void move(float distance) {
        // Only the direction's angle matters, not its length. Direction (1, 0) gives π/2, so
        // move(2) from the origin lands at about (0, 2).
        float angle = (float) (Math.atan2(direction[1], direction[0]) + Math.PI / 2.0);
        position[0] = (float) (Math.cos(angle) * distance + position[0]);
        position[1] = (float) (Math.sin(angle) * distance + position[1]);
    }

    public void reset() {
        Arrays.fill(position, 0.0f);
        Arrays.fill(direction, 0.0f);
        direction[0] = 1.0f;
        matrix.reset();
    }

    public void rotate(float degrees) {
        matrix.reset();
        matrix.setRotate(degrees);
        // Both vectors rotate about the origin, so rotate(90) turns (1, 0) into (0, 1).
        matrix.mapPoints(position);
        matrix.mapPoints(direction);
    }

    public void scale(float factor) {
        position[0] *= factor;
        position[1] *= factor;
        float[] dir = direction;
        // Scaling the direction changes only its length, so later moves keep their heading unless
        // factor is zero or negative.
        dir[0] *= factor;
        dir[1] *= factor;
    }

    public void translate(float distance) {
        float[] pos = position;
        // The shift is along the x axis only, regardless of direction.
        pos[0] += distance;
        pos[1] += 0.0f;
    }
}
