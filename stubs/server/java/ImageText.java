import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.util.Iterator;

/**
 * Images for the OCR and image-understanding stand-ins (their text is read by BlockText): taken
 * from base64 (or a data: URL) or from a URL on this server (/files/NAME); nothing is fetched
 * from elsewhere.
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
}
