// Stand-in for the backend's media storage: generates the small files the catalogue's URLs name
// (a short tone as WAV audio for rings, a solid-colour PNG for covers, a small MP4 file for videos).
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "audio/wav";
    }

    /** The file's bytes, or null when no such file is served. */
    static byte[] file(String name) {
        if (name.endsWith(".png")) return png(name.hashCode());
        if (name.endsWith(".mp3") || name.endsWith(".aac") || name.endsWith(".wav")) return tone(440 + Math.abs(name.hashCode() % 400));
        if (name.endsWith(".mp4")) return video(name.hashCode());
        return null;
    }

    /** One second of a sine tone, 8 kHz 8-bit mono WAV. */
    private static byte[] tone(int hertz) {
        int rate = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + rate).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(rate);
        for (int i = 0; i < rate; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        return wav.array();
    }

    /** An MP4 file type box and a free box of filler: a small file, not a playable video. */
    private static byte[] video(int seed) {
        ByteBuffer mp4 = ByteBuffer.allocate(24 + 1024);
        mp4.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200)
                .put("isom".getBytes()).put("mp41".getBytes());
        mp4.putInt(1024).put("free".getBytes());
        while (mp4.hasRemaining()) mp4.put((byte) seed);
        return mp4.array();
    }

    private static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((seed & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
