// Stand-in for the backend's media and picture storage (the CDN URLs in its answers): plain WAV audio and PNG pictures, made on request.
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Media names carry their length, "<name>-<seconds>s.wav": the file is that many seconds of
 * silence (8 kHz, 8 bit, mono), at most ten minutes (4.8 MB), so players see the duration the
 * lists give up to that. Pictures are one solid colour taken from the name, so different names
 * look different.
 */
public class MediaHandler {

    /** The host the URLs in answers name; the port is the one the client used. */
    static final String HOST = "radio-api.service.example";
    private static final Pattern LENGTH = Pattern.compile("-(\\d+)s\\.wav$");
    private static final int RATE = 8000;
    private static final int MAX_SECONDS = 600;

    public void register(Router r) {
        r.route("api", "GET", "media/{name}", false, this::media);
        r.route("api", "GET", "images/{name}", false, this::image);
    }

    /** An absolute URL for a path on the media host ("/media/…", "/images/…"); full URLs stay as they are. */
    static String url(Exchange ex, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return ex.urlOn(HOST, path);
    }

    /** "/media/<name>-<seconds>s.wav" */
    static String audioPath(String name, int seconds) {
        return "/media/" + name + "-" + seconds + "s.wav";
    }

    /** "/images/<name>.png" */
    static String imagePath(String name) {
        return "/images/" + name + ".png";
    }

    private Object media(Exchange ex) {
        Matcher m = LENGTH.matcher(ex.pathVar("name"));
        if (!m.find()) {
            return new Router.Raw(404, "text/plain; charset=utf-8", "not found".getBytes());
        }
        int seconds = (int) Math.min(Long.parseLong(m.group(1)), MAX_SECONDS);
        int samples = seconds * RATE;
        byte[] wav = new byte[44 + samples];
        ascii(wav, 0, "RIFF");
        int32(wav, 4, 36 + samples);
        ascii(wav, 8, "WAVEfmt ");
        int32(wav, 16, 16);
        int16(wav, 20, 1);
        int16(wav, 22, 1);
        int32(wav, 24, RATE);
        int32(wav, 28, RATE);
        int16(wav, 32, 1);
        int16(wav, 34, 8);
        ascii(wav, 36, "data");
        int32(wav, 40, samples);
        // 8-bit PCM is unsigned: 0x80 is silence.
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return new Router.Raw(200, "audio/wav", wav);
    }

    private Object image(Exchange ex) throws Exception {
        String name = ex.pathVar("name");
        float hue = (name.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Router.Raw(200, "image/png", out.toByteArray());
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void int16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void int32(byte[] b, int at, int v) {
        int16(b, at, v);
        int16(b, at + 2, v >> 16);
    }
}
