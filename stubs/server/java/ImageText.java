import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.util.Iterator;

/**
 * Stand-in for OCR and image understanding: real text recognition is out of reach, so this reads
 * only text the image file carries: EMBEDDED in it, a PNG tEXt/iTXt chunk with keyword "Text", or a JPEG COM
 * comment segment, else text drawn in it as a block code (see BlockText). An image with neither
 * has no text. Images are taken from base64 (or a
 * data: URL) or from a URL on this server (/files/NAME); nothing is fetched from elsewhere.
 */
public final class ImageText {
    private ImageText() {
    }

    /** The image bytes of base64 text, a data: URL or a /files/ URL of this server; null if none. */
    public static byte[] load(String image) throws IOException {
        if (image == null || image.isBlank()) return null;
        if (image.startsWith("data:")) image = image.substring(image.indexOf(',') + 1);
        else if (image.startsWith("http://") || image.startsWith("https://")) {
            String path = URI.create(image.trim()).getPath();
            Path f = path != null && path.startsWith("/files/") ? StubServer.file(path.substring(7)) : null;
            return f == null ? null : Files.readAllBytes(f);
        }
        try {
            return Base64.getMimeDecoder().decode(image.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The embedded text, or null. */
    public static String text(byte[] b) {
        if (b == null) return null;
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            for (int i = 8; i + 8 <= b.length; ) {
                int len = int32(b, i);
                String type = new String(b, i + 4, 4, StandardCharsets.ISO_8859_1);
                int start = i + 8, end = Math.min(b.length, start + len);
                if (type.equals("tEXt") || type.equals("iTXt")) {
                    int zero = indexOf(b, start, end);
                    if (zero > 0 && "Text".equals(new String(b, start, zero - start, StandardCharsets.ISO_8859_1))) {
                        if (type.equals("tEXt")) return new String(b, zero + 1, end - zero - 1, StandardCharsets.ISO_8859_1);
                        if (b[zero + 1] == 0) { // iTXt, uncompressed: flag, method, language\0, keyword\0, text
                            int lang = indexOf(b, zero + 3, end);
                            int key = indexOf(b, lang + 1, end);
                            return new String(b, key + 1, end - key - 1, StandardCharsets.UTF_8);
                        }
                    }
                }
                if (type.equals("IEND")) break;
                i = end + 4;
            }
        } else if (b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            for (int i = 2; i + 4 <= b.length && (b[i] & 0xff) == 0xFF; ) {
                int marker = b[i + 1] & 0xff;
                int len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (marker == 0xFE) return new String(b, i + 4, Math.min(len - 2, b.length - i - 4), StandardCharsets.UTF_8);
                if (marker == 0xDA) break; // image data starts
                i += 2 + len;
            }
        }
        return BlockText.read(b);
    }

    /** "PNG 640x480, 12345 bytes", or null when the bytes are no image the JDK can read. */
    public static String describe(byte[] b) {
        if (b == null) return null;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(b))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return null;
            ImageReader r = readers.next();
            r.setInput(in);
            return r.getFormatName().toUpperCase() + " " + r.getWidth(0) + "x" + r.getHeight(0) + ", " + b.length + " bytes";
        } catch (IOException e) {
            return null;
        }
    }

    private static int int32(byte[] b, int i) {
        return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }

    private static int indexOf(byte[] b, int from, int to) {
        for (int i = from; i < to; i++) if (b[i] == 0) return i;
        return to;
    }
}
