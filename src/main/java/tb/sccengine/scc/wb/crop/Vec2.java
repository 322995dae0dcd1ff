/*
 * Mutable 2D float vector with public fields. Most arithmetic methods change this instance and
 * return it for chaining, so callers copy it first when the original value must be kept.
 */
package tb.sccengine.scc.wb.crop;

import android.graphics.PointF;

public final class Vec2 {
    public float x;
    public float y;

    public Vec2() {
        super();
        this.x = 0f;
        this.y = 0f;
    }

    public Vec2(float x, float y) {
        super();
        // Fields are zeroed and then assigned, so the end result equals the arguments.
        this.x = 0f;
        this.y = 0f;
        this.x = x;
        this.y = y;
    }

    private Vec2(PointF pointF) {
        super();
        this.x = 0f;
        this.y = 0f;
        this.x = pointF.x;
        this.y = pointF.y;
    }

    public Vec2(Vec2 vec2) {
        super();
        this.x = 0f;
        this.y = 0f;
        this.x = vec2.x;
        this.y = vec2.y;
    }

    /**
     * Returns an independent instance, so later in-place changes to one do not affect the other.
     */
    private Vec2 copy() {
        return new Vec2(this);
    }

    private float getX() {
        return this.x;
    }

    private float getY() {
        return this.y;
    }

    public final void reset() {
        this.x = 0f;
        this.y = 0f;
    }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void copyFrom(Vec2 vec2) {
        this.x = vec2.x;
        this.y = vec2.y;
    }

    /**
     * Exact float comparison: values that differ only by rounding count as unequal, and null gives
     * false.
     */
    public final boolean isEqualTo(Vec2 vec2) {
        return vec2 != null && this.x == vec2.x && this.y == vec2.y;
    }

    private float length() {
        return (float) Math.sqrt((double) (this.x * this.x + this.y * this.y));
    }

    /**
     * Skips the square root, which is enough when lengths are only compared.
     */
    private float lengthSquared() {
        return this.x * this.x + this.y * this.y;
    }

    /**
     * Scales the vector to unit length in place, e.g. (3, 4) becomes (0.6, 0.8); a zero vector
     * stays unchanged instead of producing NaN.
     */
    private Vec2 normalize() {
        float length = (float) Math.sqrt((double) (this.x * this.x + this.y * this.y));
        if (length != 0.0F) {
            this.x /= length;
            this.y /= length;
        }

        return this;
    }

    private Vec2 negate() {
        this.x *= -1.0F;
        this.y *= -1.0F;
        return this;
    }

    private Vec2 add(float dx, float dy) {
        this.x += dx;
        this.y += dy;
        return this;
    }

    public final Vec2 add(Vec2 vec2) {
        this.x += vec2.x;
        this.y += vec2.y;
        return this;
    }

    private Vec2 subtract(float dx, float dy) {
        this.x -= dx;
        this.y -= dy;
        return this;
    }

    public final Vec2 subtract(Vec2 vec2) {
        this.x -= vec2.x;
        this.y -= vec2.y;
        return this;
    }

    public final Vec2 scale(float factor) {
        this.x *= factor;
        this.y *= factor;
        return this;
    }

    private float distance(Vec2 vec2) {
        float dx = this.x - vec2.x;
        float dy = this.y - vec2.y;
        return (float) Math.sqrt((double) (dx * dx + dy * dy));
    }

    private float distanceSquared(Vec2 vec2) {
        float dx = this.x - vec2.x;
        float dy = this.y - vec2.y;
        return dx * dx + dy * dy;
    }

    private float dot(Vec2 vec2) {
        return this.x * vec2.x + this.y * vec2.y;
    }

    private float angle() {
        return (float) Math.atan2((double) this.y, (double) this.x);
    }

    /**
     * Angle in radians of the vector from the other point to this one, e.g. this (1, 1) and other
     * (0, 0) give π/4.
     */
    private float angleTo(Vec2 vec2) {
        return (float) Math.atan2((double) (this.y - vec2.y), (double) (this.x - vec2.x));
    }

    private boolean isZero() {
        return this.x == 0.0F && this.y == 0.0F;
    }

    /**
     * If either divisor is zero it returns null and leaves the fields unchanged, so callers must
     * check for null before chaining.
     */
    private Vec2 divide(float sx, float sy) {
        if (sx != 0.0F && sy != 0.0F) {
            this.x /= sx;
            this.y /= sy;
            return this;
        } else {
            return null;
        }
    }

    /**
     * Moves the pivot to the origin, rotates by the angle in radians using doubles, then moves
     * back, e.g. (2, 0) around (1, 0) by π/2 gives (1, 1).
     */
    private Vec2 rotateAround(Vec2 pose, float angle) {
        this.subtract(pose);
        double sin = Math.sin((double) angle);
        double cos = Math.cos((double) angle);
        double rotatedX = (double) this.x * cos - (double) this.y * sin;
        double rotatedY = (double) this.x * sin + (double) this.y * cos;
        this.set((float) rotatedX + pose.x, (float) rotatedY + pose.y);
        return this;
    }

    /**
     * Rotates about the origin in place, with float precision.
     */
    private Vec2 rotate(float angle) {
        float cos = (float) Math.cos((double) angle);
        float sin = (float) Math.sin((double) angle);
        float rotatedX = this.x * cos - this.y * sin;
        float rotatedY = this.x * sin + this.y * cos;
        this.x = rotatedX;
        this.y = rotatedY;
        return this;
    }

    @Override
    public final String toString() {
        String xText = Float.toString(this.x);
        String yText = Float.toString(this.y);
        StringBuilder builder = new StringBuilder();
        builder.append(xText);
        builder.append(" ");
        builder.append(yText);
        return builder.toString();
    }

    private PointF toPointF() {
        return new PointF(this.x, this.y);
    }
}
