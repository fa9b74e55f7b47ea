import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * Stand-in for reading printed text off a photo: text DRAWN in the image as a block code, which
 * survives the app decoding and re-encoding its photos (JPEG). The
 * image is a grid of 8x8-pixel cells from its top left corner, read row by row; a dark cell is a 1
 * bit, a light one 0, 8 bits a byte (high bit first). The bytes are "TX", the text's length in
 * bytes (2 bytes, big-endian), then the text in UTF-8.
 */
public final class BlockText {
    static final int CELL = 8;

    private BlockText() {
    }

    /** The text drawn in the image, or null. */
    public static String read(byte[] b) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(b));
        } catch (IOException e) {
            return null;
        }
        if (image == null) return null;
        int columns = image.getWidth() / CELL, cells = columns * (image.getHeight() / CELL);
        byte[] bytes = new byte[cells / 8];
        for (int i = 0; i < bytes.length * 8; i++) {
            int rgb = image.getRGB(i % columns * CELL + CELL / 2, i / columns * CELL + CELL / 2);
            int light = ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3;
            if (light < 128) bytes[i / 8] |= (byte) (0x80 >> (i % 8));
        }
        if (bytes.length < 4 || bytes[0] != 'T' || bytes[1] != 'X') return null;
        int length = (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
        return 4 + length > bytes.length ? null : new String(bytes, 4, length, StandardCharsets.UTF_8);
    }
}
