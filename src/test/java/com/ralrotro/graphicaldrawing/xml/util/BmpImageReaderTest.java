/*
 * Checks that BmpImageReader turns 8-, 24- and 32-bit BMP files into the same 3x2 image, makes a
 * chosen colour transparent, and returns null for a 1-bit file. Test files come either from
 * ImageIO or from write32Bit. read then decodes each file, asserts that the stream was closed and
 * grabs the six ARGB values so they can be compared with pixels.
 */
package com.ralrotro.graphicaldrawing.xml.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class BmpImageReaderTest {

    static final int RED = 0xFFFF0000;
    static final int WHITE = 0xFFFFFFFF;
    static final int BLUE = 0xFF0000FF;

    /** A 3x2 image: red, white, blue on top, blue, red, white below. */
    static int[] pixels = {RED, WHITE, BLUE, BLUE, RED, WHITE};

    static byte[] writeWithImageIO(int type) throws Exception {
        BufferedImage image = new BufferedImage(3, 2, type);
        image.setRGB(0, 0, 3, 2, pixels, 0, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "bmp", out);
        return out.toByteArray();
    }

    /**
     * ImageIO writes 32 bits only with bit-field masks after the header; this writes the plain
     * 32-bit form: the file header, an info header of the given size and a gap, then blue, green,
     * red and a spare byte per pixel, bottom row first.
     */
    static byte[] write32Bit(int infoSize, int gap) {
        // Pixel data follows the 14-byte file header, the info header and the gap, so infoSize 40
        // and gap 12 give start 66. Three 4-byte pixels make a 12-byte row, which needs no
        // padding, so the two rows add 24 bytes.
        int start = 14 + infoSize + gap;
        ByteBuffer bmp = ByteBuffer.allocate(start + 24).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(start + 24).putInt(0).putInt(start);
        // The height of 2 is positive, which means the rows are stored bottom up.
        bmp.putInt(infoSize).putInt(3).putInt(2).putShort((short) 1).putShort((short) 32);
        bmp.putInt(0).putInt(24).putInt(0).putInt(0).putInt(0).putInt(0);
        // The bytes skipped here stay zero because ByteBuffer.allocate zero-fills the buffer.
        bmp.position(start);
        for (int row = 1; row >= 0; row--) {
            for (int x = 0; x < 3; x++) {
                // Written little-endian, the masked int gives blue, green, red and then a zero
                // byte, so RED becomes 00 00 FF 00.
                bmp.putInt(pixels[row * 3 + x] & 0xFFFFFF);
            }
        }
        return bmp.array();
    }

    /** Reads the file and checks that the reader closed the stream. */
    static int[] read(byte[] file, Color transparent) throws Exception {
        // A one-element array lets the anonymous subclass record the close call, since a captured
        // local must be effectively final.
        final boolean[] closed = new boolean[1];
        InputStream in = new ByteArrayInputStream(file) {
            public void close() {
                closed[0] = true;
            }
        };
        Image image = new BmpImageReader(transparent).readImage(in);
        assertTrue(closed[0]);
        int[] result = new int[6];
        // PixelGrabber yields default ARGB ints with a scan width of 3, in the same order as
        // pixels.
        new PixelGrabber(image, 0, 0, 3, 2, result, 0, 3).grabPixels();
        return result;
    }

    @Test
    void readsEightTwentyFourAndThirtyTwoBitFiles() throws Exception {
        assertArrayEquals(pixels, read(writeWithImageIO(BufferedImage.TYPE_BYTE_INDEXED), null));
        assertArrayEquals(pixels, read(writeWithImageIO(BufferedImage.TYPE_3BYTE_BGR), null));
        assertArrayEquals(pixels, read(write32Bit(40, 0), null));
        assertArrayEquals(pixels, read(write32Bit(108, 0), null));
        // The 12 spare bytes can only be skipped by using the pixel data offset written into the
        // file header.
        assertArrayEquals(pixels, read(write32Bit(40, 12), null));
    }

    @Test
    void transparentColourBecomesTransparentAndOtherDepthsGiveNull() throws Exception {
        // White comes back with alpha 0 and its colour bits kept, while the other pixels stay
        // opaque.
        int[] expected = {RED, 0x00FFFFFF, BLUE, BLUE, RED, 0x00FFFFFF};
        assertArrayEquals(expected,
            read(writeWithImageIO(BufferedImage.TYPE_3BYTE_BGR), Color.WHITE));
        assertArrayEquals(expected,
            read(writeWithImageIO(BufferedImage.TYPE_BYTE_INDEXED), Color.WHITE));

        // For a 1-bit file, readImage returns null rather than throwing; a plain stream is passed
        // here, so closing is not checked.
        byte[] oneBit = writeWithImageIO(BufferedImage.TYPE_BYTE_BINARY);
        assertNull(new BmpImageReader(null).readImage(new ByteArrayInputStream(oneBit)));
    }
}
