package unnamed;

/**
 * This class is used to help decode images from files which arrive as RGB int arrays. It does not
 * support cropping or rotation.
 */

public final class IntArrayLuminanceSource extends LuminanceSource {

    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;
    public final byte[] luminances;

    // Does not read the alpha channel
    public IntArrayLuminanceSource(int width, int height, int[] luminancePixels) {
        super(width, height);
        this.dataWidth = width;
        this.dataHeight = height;
        this.left = 0;
        this.top = 0;
        // width * height must fit in an int, and luminancePixels must hold at least that many
        // pixels in row-major order.
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Example: pixel 0xFF8040 gives r 255, g 128, b 64 and a luminance of
                // (255+128+128+64)/4 = 143. It is stored as a signed byte, so readers mask it with
                // 0xFF.
                int pixel = luminancePixels[offset + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    luminances[offset + x] = (byte) r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    luminances[offset + x] = (byte) ((r + g + g + b) / 4);
                }
            }
        }
    }

    /**
     * Returns the luminance data, copying it when the requested area differs from the full data.
     */
    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        // Here width and height always match the data size, so the internal array itself is
        // returned. Writing to it changes this source.
        if (width == dataWidth && height == dataHeight) {
            return luminances;
        }

        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = top * dataWidth + left;

        // If the width matches the full width of the underlying data, perform a single copy.
        if (width == dataWidth) {
            System.arraycopy(luminances, inputOffset, matrix, 0, area);
            return matrix;
        }

        // Otherwise copy one row at a time.
        byte[] yuv = luminances;
        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Valid rows run from 0 up to, but not including, the height.
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // With top and left at 0, row 2 of a 640-wide image starts at 1280. A null or too-short
        // buffer is replaced, so callers must use the returned array.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(luminances, offset, row, 0, width);
        return row;
    }

}
