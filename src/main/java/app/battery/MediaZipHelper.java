/*
 * Static helpers that build MediaCodec encryption patterns and ZIP readers with an explicit
 * charset; each passes its arguments straight to the platform constructor, and noOp does nothing.
 */
package app.battery;

import android.media.MediaCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public abstract class MediaZipHelper {
    public static MediaCodec.CryptoInfo.Pattern createEmptyPattern() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }
    public static MediaCodec.CryptoInfo.Pattern createPattern(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static void noOp() {
    }

    /**
     * The charset sets how entry names and comments in the archive are decoded.
     */
    public static ZipFile openZipFile(String path, Charset charset) throws IOException {
        return new ZipFile(path, charset);
    }
    public static ZipInputStream openZipStream(InputStream in, Charset charset) {
        return new ZipInputStream(in, charset);
    }
}
