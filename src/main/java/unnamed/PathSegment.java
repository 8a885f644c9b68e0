/*
 * Holds one path command as a type character with its float parameters, and turns an elliptical
 * arc between two points into cubic curves appended to an Android Path. The copy constructor
 * duplicates the parameter array, so editing the copy leaves the source untouched. The other
 * constructor keeps the array it is given.
 */
package unnamed;

import java.util.Arrays;
import android.graphics.Path;
import android.util.Log;

public final class PathSegment {
    public char type;
    public final float[] params;

    public PathSegment(PathSegment pathSegment) {
        this.type = pathSegment.type;
        float[] source = pathSegment.params;
        this.params = Arrays.copyOf(source, source.length);
    }

    /**
     * Each cubicTo starts at the path's current point, and the first control point is computed
     * from (x0, y0), so the current point should already be at (x0, y0).
     */
    public static void arcToCubics(Path path, float x0, float y0, float x1, float y1, float radiusX, float radiusY,
            float rotation, boolean largeArc, boolean sweep) {
        double rotationRadians = Math.toRadians(rotation);
        double cosRotation = Math.cos(rotationRadians);
        double sinRotation = Math.sin(rotationRadians);
        double startX = x0;
        double startY = y0;
        double rx = radiusX;
        // Rotating the endpoints by minus the rotation and dividing by the radii maps the ellipse
        // onto a unit circle, where the center can be found with plain circle geometry.
        double x0p = (startY * sinRotation + startX * cosRotation) / rx;
        double ry = radiusY;
        double y0p = (startY * cosRotation + -x0 * sinRotation) / ry;
        double targetY = y1;
        double x1p = (targetY * sinRotation + x1 * cosRotation) / rx;
        double y1p = (targetY * cosRotation + -x1 * sinRotation) / ry;
        double dx = x0p - x1p;
        double dy = y0p - y1p;
        double midX = (x0p + x1p) / 2.0;
        double midY = (y0p + y1p) / 2.0;
        double distanceSquared = dy * dy + dx * dx;
        if (distanceSquared == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }
        // On a unit circle the center lies on the chord's perpendicular bisector at a distance of
        // sqrt(1 - d²/4) from the midpoint, and scaling the chord vector by sqrt(1/d² - 1/4) gives
        // exactly that length. The value is negative when the chord is longer than the diameter,
        // 2.
        double discriminant = 1.0 / distanceSquared - 0.25;
        if (discriminant < 0.0) {
            Log.w("PathParser", "Points are too far apart " + distanceSquared);
            // Scaling both radii by d/1.99999 brings the scaled chord to just under 2, so the
            // retry finds a center. For d = 3 the radii grow by about 1.500008.
            float scale = (float) (Math.sqrt(distanceSquared) / 1.99999);
            arcToCubics(path, x0, y0, x1, y1, radiusX * scale, scale * radiusY, rotation, largeArc, sweep);
            return;
        }
        double root = Math.sqrt(discriminant);
        double offsetX = root * dx;
        double offsetY = root * dy;
        double centerXp;
        double centerYp;
        // The two flags choose between the two possible centers, which lie on opposite sides of
        // the chord.
        if (largeArc == sweep) {
            centerXp = midX - offsetY;
            centerYp = midY + offsetX;
        } else {
            centerXp = midX + offsetY;
            centerYp = midY - offsetX;
        }
        double angle = Math.atan2(y0p - centerYp, x0p - centerXp);
        double sweepAngle = Math.atan2(y1p - centerYp, x1p - centerXp) - angle;
        // When the sign of the sweep does not match the sweep flag, a full turn is added or
        // removed. For example, a raw -π/2 with the flag set becomes 3π/2.
        if (sweep != sweepAngle >= 0.0) {
            if (sweepAngle > 0.0) {
                sweepAngle -= 6.283185307179586;
            } else {
                sweepAngle += 6.283185307179586;
            }
        }
        double scaledCenterX = centerXp * rx;
        double scaledCenterY = centerYp * ry;
        double centerX = scaledCenterX * cosRotation - scaledCenterY * sinRotation;
        double centerY = scaledCenterY * cosRotation + scaledCenterX * sinRotation;
        // Splits the arc into cubic segments of at most 45 degrees each.
        int segmentCount = (int) Math.ceil(Math.abs(sweepAngle * 4.0 / 3.141592653589793));
        double cosTheta = Math.cos(rotationRadians);
        double sinTheta = Math.sin(rotationRadians);
        double cosStart = Math.cos(angle);
        double sinStart = Math.sin(angle);
        double negRx = -rx;
        double negRxCos = negRx * cosTheta;
        double rySin = ry * sinTheta;
        // This is the derivative of the ellipse point with respect to the parameter angle at the
        // segment start, used as the tangent for the first control point.
        double derivativeX = negRxCos * sinStart - rySin * cosStart;
        double negRxSin = negRx * sinTheta;
        double ryCos = ry * cosTheta;
        // A sweep of π gives 4 segments of π/4 each. A zero sweep gives no segments, and nothing
        // is drawn.
        double segmentAngle = sweepAngle / segmentCount;
        double derivativeY = cosStart * ryCos + sinStart * negRxSin;
        int segment = 0;
        while (segment < segmentCount) {
            double nextAngle = angle + segmentAngle;
            double sinNext = Math.sin(nextAngle);
            double cosNext = Math.cos(nextAngle);
            double endX = rx * cosTheta * cosNext + centerX - rySin * sinNext;
            double endY = ryCos * sinNext + (rx * sinTheta * cosNext + centerY);
            double nextDerivativeX = negRxCos * sinNext - rySin * cosNext;
            double nextDerivativeY = cosNext * ryCos + sinNext * negRxSin;
            double delta = nextAngle - angle;
            double tan = Math.tan(delta / 2.0);
            double sinDelta = Math.sin(delta);
            // This is the control-point distance factor for a segment spanning delta. For delta =
            // π/4 it comes to about 0.265.
            double alpha = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sinDelta / 3.0;
            path.rLineTo(0.0f, 0.0f);
            // The first control point steps forward from the start along the start tangent, and
            // the second steps back from the end along the end tangent, both scaled by alpha.
            path.cubicTo((float) (derivativeX * alpha + startX), (float) (derivativeY * alpha + startY),
                    (float) (endX - alpha * nextDerivativeX), (float) (endY - alpha * nextDerivativeY),
                    (float) endX, (float) endY);
            segment++;
            // The end point, angle and tangent carry over as the next segment's start.
            startY = endY;
            angle = nextAngle;
            derivativeY = nextDerivativeY;
            startX = endX;
            derivativeX = nextDerivativeX;
        }
    }

    public PathSegment(char type, float[] params) {
        this.type = type;
        this.params = params;
    }
}
