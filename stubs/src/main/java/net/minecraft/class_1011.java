// Stand-in for Minecraft's NativeImage: a PNG decoded with javax.imageio; colors read as ABGR.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    /** read */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Could not load image: not a PNG");
        return new class_1011(image);
    }

    /** getWidth */
    public int method_4307() { return image.getWidth(); }

    /** getHeight */
    public int method_4323() { return image.getHeight(); }

    /** getColor: ABGR */
    public int method_4315(int x, int y) {
        int argb = image.getRGB(x, y);
        return argb & 0xFF00FF00 | argb >> 16 & 0xFF | (argb & 0xFF) << 16;
    }

    @Override
    public void close() {
    }
}
