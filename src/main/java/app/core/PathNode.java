/*
 * Turns parsed SVG path commands into an android.graphics.Path. nodesToPath feeds each node to
 * addCommand along with the previous command letter. A six-float state array carries the current
 * point, the last control point and the subpath start from one command to the next, and drawArc
 * turns each arc into cubic segments.
 */
package app.core;

import android.graphics.Path;

/**
 * One command of SVG path data (M, L, H, V, C, S, Q, T, A, Z; lower case for relative) with its
 * numbers. A command may carry several sets of numbers; extra pairs after a move draw lines.
 */
public final class PathNode {
    public final char type;
    public final float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    /** Adds the commands to path, in order. */
    public static void nodesToPath(PathNode[] nodes, Path path) {
        // current point, last control point, start of the current subpath
        float[] state = new float[6];
        // Starts as a move, so a leading S or T has no curve to reflect and uses the current point
        // as its first control point.
        char previous = 'm';
        for (PathNode node : nodes) {
            addCommand(path, state, previous, node.type, node.params);
            previous = node.type;
        }
    }

    private static void addCommand(Path path, float[] s, char previous, char cmd, float[] val) {
        // The locals are copied from the state and written back at the end, so each command starts
        // from the point the one before left.
        float x = s[0], y = s[1], cx = s[2], cy = s[3], sx = s[4], sy = s[5];
        int step;
        switch (cmd) {
            case 'z':
            case 'Z':
                path.close();
                // Closing sends the current point and control point back to the subpath start, and
                // the moveTo there lets following commands continue from it.
                x = cx = sx;
                y = cy = sy;
                path.moveTo(x, y);
                s[0] = x; s[1] = y; s[2] = cx; s[3] = cy;
                return;
            case 'h': case 'H': case 'v': case 'V':
                step = 1;
                break;
            case 'c': case 'C':
                step = 6;
                break;
            case 's': case 'S': case 'q': case 'Q':
                step = 4;
                break;
            case 'a': case 'A':
                step = 7;
                break;
            default:
                step = 2;
        }
        // Each pass consumes one group of step numbers, and leftover numbers that do not fill a
        // group are ignored. For example, L with five numbers draws two lines.
        for (int k = 0; k + step <= val.length; k += step) {
            boolean relative = Character.isLowerCase(cmd);
            // Relative offsets use the point reached by the previous group, so l 5 0 5 0 starting
            // from (0,0) ends at (10,0).
            float ox = relative ? x : 0, oy = relative ? y : 0;
            switch (cmd) {
                case 'm':
                case 'M':
                    x = ox + val[k];
                    y = oy + val[k + 1];
                    // Only the first pair of a move moves the pen and sets the subpath start;
                    // later pairs draw lines. M 10 20 30 40 gives moveTo(10,20) then
                    // lineTo(30,40).
                    if (k > 0) {
                        path.lineTo(x, y);
                    } else {
                        path.moveTo(x, y);
                        sx = x;
                        sy = y;
                    }
                    // Moves and lines put the control point on the current point.
                    cx = x;
                    cy = y;
                    break;
                case 'l':
                case 'L':
                    x = ox + val[k];
                    y = oy + val[k + 1];
                    path.lineTo(x, y);
                    cx = x;
                    cy = y;
                    break;
                case 'h':
                case 'H':
                    x = ox + val[k];
                    path.lineTo(x, y);
                    cx = x;
                    cy = y;
                    break;
                case 'v':
                case 'V':
                    y = oy + val[k];
                    path.lineTo(x, y);
                    cx = x;
                    cy = y;
                    break;
                case 'c':
                case 'C':
                    path.cubicTo(ox + val[k], oy + val[k + 1], ox + val[k + 2], oy + val[k + 3],
                            ox + val[k + 4], oy + val[k + 5]);
                    // The second control point is kept so a following S can mirror it.
                    cx = ox + val[k + 2];
                    cy = oy + val[k + 3];
                    x = ox + val[k + 4];
                    y = oy + val[k + 5];
                    break;
                case 's':
                case 'S': {
                    // the first control point mirrors the last one of a preceding curve
                    boolean curve = "cCsS".indexOf(k > 0 ? cmd : previous) >= 0;
                    // The last control point is reflected about the current point: x = 10 and cx =
                    // 6 give rx = 14. Later groups of the same S check cmd itself, so each one
                    // mirrors the group before it.
                    float rx = curve ? 2 * x - cx : x, ry = curve ? 2 * y - cy : y;
                    path.cubicTo(rx, ry, ox + val[k], oy + val[k + 1], ox + val[k + 2], oy + val[k + 3]);
                    cx = ox + val[k];
                    cy = oy + val[k + 1];
                    x = ox + val[k + 2];
                    y = oy + val[k + 3];
                    break;
                }
                case 'q':
                case 'Q':
                    path.quadTo(ox + val[k], oy + val[k + 1], ox + val[k + 2], oy + val[k + 3]);
                    cx = ox + val[k];
                    cy = oy + val[k + 1];
                    x = ox + val[k + 2];
                    y = oy + val[k + 3];
                    break;
                case 't':
                case 'T': {
                    // Same reflection rule as S, for quadratic curves, keyed on Q or T.
                    boolean quad = "qQtT".indexOf(k > 0 ? cmd : previous) >= 0;
                    float rx = quad ? 2 * x - cx : x, ry = quad ? 2 * y - cy : y;
                    path.quadTo(rx, ry, ox + val[k], oy + val[k + 1]);
                    // The reflected point becomes the control point, so a chain of T commands
                    // keeps mirroring.
                    cx = rx;
                    cy = ry;
                    x = ox + val[k];
                    y = oy + val[k + 1];
                    break;
                }
                case 'a':
                case 'A': {
                    // Arc groups are rx, ry, x-axis rotation, large-arc flag, sweep flag, then the
                    // end point. Only the end point is made relative.
                    float ex = ox + val[k + 5], ey = oy + val[k + 6];
                    drawArc(path, x, y, ex, ey, val[k], val[k + 1], val[k + 2], val[k + 3] != 0, val[k + 4] != 0);
                    // After an arc, the control point is set to its end, as after a line.
                    x = cx = ex;
                    y = cy = ey;
                    break;
                }
                default:
                    // Letters not handled above get a step of 2 and end up here once a full group
                    // is read.
                    throw new IllegalArgumentException("Unknown path command " + cmd);
            }
        }
        // All six values are written back, including the subpath start, which only a move changes.
        s[0] = x; s[1] = y; s[2] = cx; s[3] = cy; s[4] = sx; s[5] = sy;
    }

    /**
     * An elliptic arc from (x0, y0) to (x1, y1), drawn as cubic curves of at most a quarter turn
     * each (SVG endpoint parameters turned into centre parameters).
     */
    private static void drawArc(Path path, float x0, float y0, float x1, float y1, float rx, float ry,
                                float angle, boolean largeArc, boolean sweep) {
        // An arc that ends where it starts draws nothing.
        if (x0 == x1 && y0 == y1) {
            return;
        }
        // A zero radius turns the arc into a straight line to the end point.
        if (rx == 0 || ry == 0) {
            path.lineTo(x1, y1);
            return;
        }
        double a = Math.abs(rx), b = Math.abs(ry);
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x1) / 2.0, dy = (y0 - y1) / 2.0;
        // Rotates the half-chord into the ellipse's own axes.
        double xp = cos * dx + sin * dy, yp = -sin * dx + cos * dy;
        double lambda = xp * xp / (a * a) + yp * yp / (b * b);
        // Radii too small to reach both end points are scaled up until they just do; a lambda of 4
        // doubles both.
        if (lambda > 1) {
            a *= Math.sqrt(lambda);
            b *= Math.sqrt(lambda);
        }
        double num = a * a * b * b - a * a * yp * yp - b * b * xp * xp;
        double den = a * a * yp * yp + b * b * xp * xp;
        // The sign chooses between the two possible centres: equal large-arc and sweep flags take
        // the negative root. max(0, ...) keeps a slightly negative ratio from rounding, after
        // scaling, out of the square root.
        double coef = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cxp = coef * a * yp / b, cyp = -coef * b * xp / a;
        double cx = cos * cxp - sin * cyp + (x0 + x1) / 2.0;
        double cy = sin * cxp + cos * cyp + (y0 + y1) / 2.0;
        double start = Math.atan2((yp - cyp) / b, (xp - cxp) / a);
        double sweepAngle = Math.atan2((-yp - cyp) / b, (-xp - cxp) / a) - start;
        // Brings the angle in line with the sweep flag. With sweep true, a raw -π/2 becomes 3π/2,
        // going the long way in the positive direction.
        if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        }
        // Each segment covers at most a quarter turn. The small epsilon keeps an exact π from
        // rounding up to three segments instead of two.
        int segments = (int) Math.ceil(Math.abs(sweepAngle) / (Math.PI / 2) - 1e-9);
        double delta = sweepAngle / segments;
        // Tangent length factor for a cubic that follows an arc of delta; a quarter turn gives
        // about 0.5523.
        double t = 4.0 / 3.0 * Math.tan(delta / 4);
        double t0 = start;
        for (int i = 0; i < segments; i++) {
            double t1 = t0 + delta;
            double c0 = Math.cos(t0), s0 = Math.sin(t0), c1 = Math.cos(t1), s1 = Math.sin(t1);
            double p0x = cx + a * c0 * cos - b * s0 * sin, p0y = cy + a * c0 * sin + b * s0 * cos;
            double d0x = -a * s0 * cos - b * c0 * sin, d0y = -a * s0 * sin + b * c0 * cos;
            double p1x = cx + a * c1 * cos - b * s1 * sin, p1y = cy + a * c1 * sin + b * s1 * cos;
            double d1x = -a * s1 * cos - b * c1 * sin, d1y = -a * s1 * sin + b * c1 * cos;
            // Each segment's control points lie along the tangents at its two ends, at t times the
            // derivative.
            path.cubicTo((float) (p0x + t * d0x), (float) (p0y + t * d0y), (float) (p1x - t * d1x),
                    (float) (p1y - t * d1y), (float) p1x, (float) p1y);
            t0 = t1;
        }
    }
}
