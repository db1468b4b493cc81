/*
 * Four integer edges of a rectangle, stored as given with no checks.
 */
package unnamed;

public final class Rect {

    public final int left, top, right, bottom;

    public Rect(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
