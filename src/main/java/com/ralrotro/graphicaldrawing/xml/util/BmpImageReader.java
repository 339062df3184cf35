package com.ralrotro.graphicaldrawing.xml.util;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  <p>An image utility that converts a Windows bitmap file into a AWT image 
 *  object.</p>
 */
public class BmpImageReader
{
    //##################################################################
    // Constructors
    //##################################################################

    /**
     *  Creates a new reader with the given transparent color.
     */
    public BmpImageReader(Color c)
    {
        // The initial 0xFF ends up as the top (alpha) byte after three shifts, so a given colour
        // becomes 0xFFRRGGBB, which is the form readPixel produces. With a null colour the value
        // stays 0x000000FF, which readPixel never returns, so no pixel becomes transparent.
        if (c != null)
        {
            transparentColor = transparentColor << 8 | (c.getRed() & 0xFF);
            transparentColor = transparentColor << 8 | (c.getGreen() & 0xFF);
            transparentColor = transparentColor << 8 | (c.getBlue() & 0xFF);
        }
    }

    //##################################################################
    // Public methods
    //##################################################################

    /**
     *  Reads a 32 bit value from the input data.
     */
    public int readInt(byte[] data, int offset)
    {
        // Little-endian: the byte at offset is the lowest. For example, bytes 0x10 0x00 0x00 0x00
        // give 16.
        return (((data[offset + 3] & 0xFF) << 8 |
                (data[offset + 2] & 0xFF)) << 8 |
                (data[offset + 1] & 0xFF)) << 8 |
                (data[offset + 0] & 0xFF);
    }

    /**
     *  Reads a 32 bit pixel value from the input data.
     */
    public int readPixel(byte[] data, int offset)
    {
        // Bytes are stored blue, green, red. The 0xFF start becomes the opaque alpha byte, so a
        // red pixel (00 00 FF) gives 0xFFFF0000.
        int result = 0xFF;
        result = result << 8 | (data[offset + 2] & 0xFF);
        result = result << 8 | (data[offset + 1] & 0xFF);
        result = result << 8 | (data[offset + 0] & 0xFF);
        // A pixel equal to the transparent colour has its alpha cleared to 0, so it is fully
        // transparent.
        if (result == transparentColor)
        {
            result = result & 0x00FFFFFF;
        }
        return result;
    }

    /**
     *  Reads a 64 bit value from the input data.
     */
    public long readLong(byte[] data, int offset)
    {
        long result;
        result = data[offset + 7] & 0xFF;
        result = result << 8 | (data[offset + 6] & 0xFF);
        result = result << 8 | (data[offset + 5] & 0xFF);
        result = result << 8 | (data[offset + 4] & 0xFF);
        result = result << 8 | (data[offset + 3] & 0xFF);
        result = result << 8 | (data[offset + 2] & 0xFF);
        result = result << 8 | (data[offset + 1] & 0xFF);
        result = result << 8 | (data[offset + 0] & 0xFF);
        return result;
    }

    /**
     *  Reads a double precision floating point value from the input data.
     */
    public double readDouble(byte[] data, int offset)
    {
        long val = readLong(data, offset);
        return Double.longBitsToDouble(val);
    }

    /**
     *  Reads a 16 bit value from the input data.
     */
    public short readShort(byte[] data, int offset)
    {
        // Little-endian 16-bit value. The cast makes values of 0x8000 and above negative.
        return (short) (((short) data[offset + 1] & 0xFF) << 8 |
                ((short) data[offset + 0] & 0xFF));
    }

    /**
     *  Reads an image from the input stream.
     */
    public Image readImage(InputStream in)
    {
        try
        {
            BmpHeader header = new BmpHeader();
            header.readHeader(in);
            if (header.bitsPerPixel == 24)
            {
                return read24BitImage(in, header);
            }
            else if (header.bitsPerPixel == 32)
            {
                return read32BitImage(in, header);
            }
            else if (header.bitsPerPixel == 8 && header.compression == 0)
            {
                return read8BitImage(in, header);
            }
            // Only 8 (uncompressed), 24 and 32 bits per pixel are handled. Any other depth or a
            // compressed 8-bit image closes the stream and returns null.
            in.close();
        }
        catch (IOException exception)
        {
        }
        return null;
    }

    /**
     *  Reads a 32 bit image.
     */
    protected Image read32BitImage(InputStream in, BmpHeader header)
            throws IOException
    {
        checkDimensions(header);
        // Multiplied as a long so an oversized header is rejected before int arithmetic can
        // overflow.
        checkBufferSize((long) header.width * 4 * header.height);
        int[] rgbBuffer = new int[header.height * header.width];
        byte[] byteBuffer = new byte[header.width * 4 * header.height];
        // Pixel data starts at the offset the file header gives. Only the first three bytes of each
        // 4-byte pixel are used.
        in.skipNBytes(header.dataOffset - 14 - header.headerSize);
        in.read(byteBuffer, 0, header.width * 4 * header.height);
        int offset = 0;
        for (int y = 0; y < header.height; y++)
        {
            for (int x = 0; x < header.width; x++)
            {
                int pixel = readPixel(byteBuffer, offset);
                // Rows are stored bottom-up, so the first row read fills the last image row. With
                // a height of 3, file row 0 goes to image row 2.
                rgbBuffer[header.width * (header.height - y - 1) + x] = pixel;
                offset = offset + 4;
            }
        }
        Image bmpImage = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(header.width, header.height,
                    rgbBuffer, 0, header.width));
        in.close();
        return bmpImage;
    }

    /**
     *  Reads a 24 bit image.
     */
    protected Image read24BitImage(InputStream in, BmpHeader header)
            throws IOException
    {
        checkDimensions(header);
        // Checked first so that width * 3 on the next line cannot overflow an int.
        checkBufferSize((long) header.width * 3);
        // Extra bytes per stored row beyond the pixel data. For example, a width of 5 gives 15
        // data bytes in a 16-byte row, so padding is 1. A zero imageSize leaves it to the rows'
        // rounding up to 4 bytes. Height is already known to be positive, so the division is
        // defined.
        int padding = header.imageSize == 0 ? (-header.width * 3) & 3 :
                (header.imageSize / header.height) - (header.width * 3);
        if (padding < 0)
        {
            throw new IOException("Invalid bitmap image size");
        }
        checkBufferSize(((long) header.width + padding) * 3 * header.height);
        int[] rgbBuffer = new int[header.height * header.width];
        byte[] byteBuffer = new byte[(header.width + padding) * 3 *
                header.height];
        in.skipNBytes(header.dataOffset - 14 - header.headerSize);
        in.read(byteBuffer, 0, (header.width + padding) * 3 * header.height);
        int offset = 0;
        for (int y = 0; y < header.height; y++)
        {
            for (int x = 0; x < header.width; x++)
            {
                int pixel = readPixel(byteBuffer, offset);
                rgbBuffer[header.width * (header.height - y - 1) + x] = pixel;
                offset = offset + 3;
            }
            // Skips the row padding so that each row starts on its stored boundary.
            offset = offset + padding;
        }
        Image bmpImage = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(header.width, header.height,
                    rgbBuffer, 0, header.width));
        in.close();
        return bmpImage;
    }

    /**
     *  Reads an 8 bit image.
     */
    protected Image read8BitImage(InputStream in, BmpHeader header)
            throws IOException
    {
        checkDimensions(header);
        int colors;
        if (header.colorsUsed > 0)
        {
            colors = header.colorsUsed;
        }
        else
        {
            // With no colorsUsed value, the full palette is assumed: 256 entries for 8 bits.
            colors = 1 << header.bitsPerPixel;
        }

        if (header.imageSize == 0)
        {
            // A zero imageSize is allowed here, so the size is derived instead. Rows are rounded
            // up to 32 bits: a width of 5 gives 40 + 31 = 71, masked to 64 bits, which is 8 bytes
            // per row.
            long rowSize =
                ((long) header.width * header.bitsPerPixel + 31) & ~31L;
            rowSize >>= 3;
            long imageSize = rowSize * header.height;
            checkBufferSize(imageSize);
            header.imageSize = (int) imageSize;
        }

        int[] colorMap = new int[1 << header.bitsPerPixel];
        // A palette larger than 256 entries is rejected before anything is read into the map.
        if (colors > colorMap.length)
        {
            throw new IOException("Invalid bitmap color count");
        }
        // Each palette entry is 4 bytes (blue, green, red, unused). Entries pass through
        // readPixel, so the transparent colour applies to the palette.
        byte[] byteBuffer = new byte[colors * 4];
        in.read(byteBuffer, 0, colors * 4);
        int offset = 0;
        for (int index = 0; index < colors; index++)
        {
            int pixel = readPixel(byteBuffer, offset);
            colorMap[index] = pixel;
            offset = offset + 4;
        }

        int padding = (header.imageSize / header.height) - header.width;
        if (padding < 0)
        {
            throw new IOException("Invalid bitmap image size");
        }
        checkBufferSize(((long) header.width + padding) * header.height);
        int[] rgbBuffer = new int[header.width * header.height];
        byte[] imageBuffer = new byte[(header.width + padding) *
                header.height];
        in.skipNBytes(header.dataOffset - 14 - header.headerSize - colors * 4);
        in.read(imageBuffer, 0, (header.width + padding) * header.height);
        offset = 0;
        for (int y = 0; y < header.height; y++)
        {
            for (int x = 0; x < header.width; x++)
            {
                rgbBuffer[header.width * (header.height - y - 1) + x] =
                    colorMap[imageBuffer[offset] & 0xFF];
                offset++;
            }
            offset += padding;
        }

        Image bmpImage = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(header.width, header.height,
                    rgbBuffer, 0, header.width));
        in.close();
        return bmpImage;
    }

    /**
     *  Checks that the header describes a non-empty image whose pixel
     *  count fits into an array.
     */
    private static void checkDimensions(BmpHeader header) throws IOException
    {
        // A negative height is rejected as well, so only bottom-up bitmaps are read.
        if (header.width <= 0 || header.height <= 0)
        {
            throw new IOException("Invalid bitmap dimensions");
        }
        checkBufferSize((long) header.width * header.height);
    }

    /**
     *  Checks that a buffer of the given size can be allocated.
     */
    private static void checkBufferSize(long size) throws IOException
    {
        // Rejects negative and larger-than-int sizes, so later int casts and array allocations
        // cannot overflow.
        if (size < 0 || size > Integer.MAX_VALUE)
        {
            throw new IOException("Invalid bitmap dimensions");
        }
    }

    /**
     *  Loads an image file given its directory and filename.
     */
    public Image loadImage(String imageDirectory, String imageFile)
    {
        // The names are joined as they are, so imageDirectory must already end with a separator.
        return loadImageFile(imageDirectory + imageFile);
    }

    /**
     *  Loads an image file given its filename.
     */
    public Image loadImageFile(String file)
    {
        try (FileInputStream bmpFile = new FileInputStream(file))
        {
            return readImage(bmpFile);
        }
        catch (IOException exception)
        {
            // A missing or unreadable file returns null, just as an unsupported image does.
            return null;
        }
    }

    //##################################################################
    // Inner class
    //##################################################################

    /**
     *  An inner class that represents the Windows bitmap file header.
     */
    class BmpHeader
    {
        /**
         *  Creates a new header.
         */
        BmpHeader()
        {
        }

        /**
         *  Reads the header from the input stream.
         */
        public void readHeader(InputStream in) throws IOException
        {
            // The 14-byte file header is followed by an info header of at least 40 bytes. The
            // stream is left positioned straight after the whole info header.
            byte[] header = new byte[14];
            in.read(header, 0, 14);
            byte[] info = new byte[40];
            in.read(info, 0, 40);
            this.fileSize = readInt(header, 2);
            this.dataOffset = readInt(header, 10);
            this.headerSize = readInt(info, 0);
            this.width = readInt(info, 4);
            this.height = readInt(info, 8);
            this.planes = readShort(info, 12);
            this.bitsPerPixel = readShort(info, 14);
            this.compression = readInt(info, 16);
            this.imageSize = readInt(info, 20);
            this.xPixelsPerMeter = readInt(info, 24);
            this.yPixelsPerMeter = readInt(info, 28);
            this.colorsUsed = readInt(info, 32);
            this.colorsImportant = readInt(info, 36);
            in.skipNBytes(this.headerSize - 40);
        }

        public int fileSize;
        public int dataOffset;
        public int headerSize;
        public int width;
        public int height;
        public int planes;
        public int bitsPerPixel;
        public int compression;
        public int imageSize;
        public int xPixelsPerMeter;
        public int yPixelsPerMeter;
        public int colorsUsed;
        public int colorsImportant;
    }

    //##################################################################
    // Data
    //##################################################################

    /**
     *  The transparent color.
     */
    int transparentColor = 0x000000FF;
}
