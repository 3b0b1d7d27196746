/*
 * Defines an abstract greyscale image of fixed width and height, which subclasses supply as a
 * whole matrix or one row at a time. toString renders it as text with one character per pixel and
 * a newline after each row. Rotation is unsupported by default.
 */
package unnamed;

public abstract class LuminanceSource {

    public final int width;
    public final int height;

    public LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract byte[] getMatrix();

    public abstract byte[] getRow(int y, byte[] row);

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final String toString() {
        int width = getWidth();
        byte[] row = new byte[width];
        StringBuilder result = new StringBuilder(getHeight() * (width + 1));
        // The same row buffer is passed back to getRow, which may reuse it. Each byte is masked to
        // 0–255 and mapped in bands of 64: below 64 gives '#', below 128 '+', below 192 '.', and
        // anything higher a space. Example: byte -1 becomes 255 and prints a space.
        for (int y = 0, height = getHeight(); y < height; y++) {
            row = getRow(y, row);
            for (int x = 0; x < width; x++) {
                int luminance = row[x] & 0xFF;
                char c;
                if (luminance < 0x40) {
                    c = '#';
                } else if (luminance < 0x80) {
                    c = '+';
                } else if (luminance < 0xC0) {
                    c = '.';
                } else {
                    c = ' ';
                }
                result.append(c);
            }
            result.append('\n');
        }
        return result.toString();
    }

    public boolean e() { return false; }

    public LuminanceSource rotateCounterClockwise() {
        throw new UnsupportedOperationException("This luminance source does not support rotation by 90 degrees.");
    }

}
