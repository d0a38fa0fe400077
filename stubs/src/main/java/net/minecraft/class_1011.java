// Stand-in for Minecraft's NativeImage: a decoded PNG (javax.imageio), pixels read as ABGR.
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
    public static class_1011 method_4309(InputStream stream) throws IOException {
        // ImageIO also decodes JPEG and BMP, while Minecraft's read accepts only PNG.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not a PNG image");
        return new class_1011(image);
    }

    /** getWidth */
    public int method_4307() { return image.getWidth(); }

    /** getHeight */
    public int method_4323() { return image.getHeight(); }

    /** getColor: ABGR */
    public int method_4315(int x, int y) {
        int argb = image.getRGB(x, y);
        return (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >> 16 & 0xFF);
    }

    @Override
    public void close() {
    }
}
