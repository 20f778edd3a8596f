/*
 * Loads the game's binary resources from the classpath into the static arrays of Info, and also
 * offers image, random-number and text-drawing helpers. The binary loaders read a resource into a
 * byte array, wrap it in a DataInputStream and read big-endian shorts, bytes, ints and UTF strings
 * in a fixed section order, so reading code and file layout must change together. The stream
 * fields are shared by every loader and overwritten by each call, so loads must not interleave;
 * toolLoadMap itself ends by calling readXLSbyte, which replaces dis. The text helpers understand
 * '|' as a line break, '#' plus a digit as a color switch and '^' before a character drawn as is.
 */
package com.galvelor.GameTool;

import com.galvelor.GameLib.Info;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
Resource.java
*/
public class Resource {

    /**
     * Shared source for all three nextRandom overloads.
     */
    public Random random = new Random();
    /**
     * Resource stream of the current load; reassigned by every loader and set to null when it
     * finishes or fails.
     */
    public InputStream in = null;
    public ByteArrayInputStream bis = null;
    /**
     * Read cursor shared by all loaders; toolStartInputStream sets it, toolCloseInputStream clears
     * it together with bis.
     */
    public DataInputStream dis = null;
    /**
     * Buffer for getTextByUTF, created by toolStartOutputStream and cleared in that method's
     * finally block.
     */
    public ByteArrayOutputStream bos = null;
    public DataOutputStream dos = null;
    /**
     * Holds the raw person file only while toolReadPersonXml runs; toolCloseInputStream drops it.
     */
    private byte[] xmlBuffer;

    /**
     * Builds a new mutable image of the given size, which MIDP fills white, copies its pixels with
     * the alpha byte cleared and returns them as an immutable image; because processAlpha is false
     * every pixel is treated as opaque.
     */
    public Image ImageCreate(int width, int height)
    {
        Image sm = Image.createImage(width, height);
        int rgb[] = new int[width * height];

        sm.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = rgb[i] & 0xffffff;
        }
        return Image.createRGBImage(rgb, width, height, false);
    }

    /**
     * Recolors by exact ARGB match: each color1[i] becomes color2[i], so color2 needs at least as
     * many entries as color1. Pairs are applied in order over the whole array, so a later pair can
     * recolor an earlier result: with color1 {A, B} and color2 {B, C}, pixels of A end up as C.
     */
    public Image ChangeImageColor(Image image, int color1[], int color2[]) {
        int w = image.getWidth(),
                h = image.getHeight(),
                rgb[] = new int[w * h];

        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < color1.length; i++) {
            for (int r = 0; r < rgb.length; r++) {
                if (rgb[r] == color1[i]) {
                    rgb[r] = color2[i];
                }
            }

        }
        // processAlpha true keeps the alpha byte of both untouched and replaced pixels.
        return Image.createRGBImage(rgb, w, h, true);
    }

    /**
     * The % operator keeps the sign of nextInt, so the result lies between -(a-1) and a-1; an a of
     * zero throws ArithmeticException.
     */
    public int nextRandom(int a) {
        return random.nextInt() % a;
    }

    public int nextRandom() {
        // Non-negative except for Integer.MIN_VALUE, whose negation overflows back to itself.
        return math_abs(random.nextInt());
    }

    /**
     * The non-negative value modulo a is 0 to a-1, so the result runs from min to min + a - 1; min
     * 5 and a 3 give 5, 6 or 7.
     */
    public int nextRandom(int min, int a) {
        return min + nextRandom() % a;
    }

    public int math_abs(int a) {
        return (a < 0) ? -a : a;
    }

    /**
     * Reads the small-map file for index i: width, height, then three counts, then that many
     * shorts for mapToll, mapRoom and mapDoor in that order. For example counts 2, 0, 1 mean five
     * header shorts followed by three data shorts.
     */
    public void toolLoadSmallMap(int i) {
        dis = null;
        in = null;
        try {
            in = getClass().getResourceAsStream("/map/sm" + i + ".data");
            // The buffer is sized from available() and filled by a single read, so the whole
            // resource is expected to be delivered at once.
            byte[] buff = new byte[in.available()];
            in.read(buff);
            in.close();
            dis = new DataInputStream(new ByteArrayInputStream(buff));
            Info.mapWidth = dis.readShort();
            Info.mapHeight = dis.readShort();
            // All three counts come before any data, so the arrays are sized first and filled
            // afterwards.
            Info.mapToll = new short[dis.readShort()];
            Info.mapRoom = new short[dis.readShort()];
            Info.mapDoor = new short[dis.readShort()];

            for (int m = 0; m < Info.mapToll.length; m++) {
                Info.mapToll[m] = dis.readShort();
            }
            for (int m = 0; m < Info.mapRoom.length; m++) {
                Info.mapRoom[m] = dis.readShort();
            }
            for (int m = 0; m < Info.mapDoor.length; m++) {
                Info.mapDoor[m] = dis.readShort();
            }
        } catch (Exception e) {
            // A missing resource gives a null stream and lands here as NullPointerException; Info
            // fields assigned before the failure keep their new values.
            e.printStackTrace();
            dis = null;
            in = null;
        }
    }

    /**
     * Reads the full map file for index i into Info section by section in the fixed order below,
     * then loads the pointer table from a separate file. Reading any section out of order shifts
     * every later value.
     */
    public void toolLoadMap(int i) {
        dis = null;
        in = null;
        try {
            in = getClass().getResourceAsStream("/map/" + i + ".data");
            byte[] buff = new byte[in.available()];
            in.read(buff);
            in.close();
            dis = new DataInputStream(new ByteArrayInputStream(buff));
            System.out.println("/map/" + i + ".data");
            // The stored count is of pairs, so it is doubled: a count of 3 reads 6 shorts.
            Info.RoomRes = new short[dis.readShort() << 1];
            for (int m = 0; m < Info.RoomRes.length; m++) {
                Info.RoomRes[m] = dis.readShort();
            }
            // The room count read here also sizes the door, layer and NPC tables that follow,
            // which carry no count of their own.
            Info.RoomInfo = new short[dis.readShort()][];
            for (int m = 0; m < Info.RoomInfo.length; m++) {
                Info.RoomInfo[m] = new short[dis.readShort()];
                for (int n = 0; n < Info.RoomInfo[m].length; n++) {
                    Info.RoomInfo[m][n] = dis.readShort();
                }
            }
            Info.RoomDoor = new short[Info.RoomInfo.length][];
            for (int m = 0; m < Info.RoomDoor.length; m++) {
                // Each room's door list has its own length prefix, one short per door.
                Info.RoomDoor[m] = new short[dis.readShort()];
                for (int n = 0; n < Info.RoomDoor[m].length; n++) {
                    Info.RoomDoor[m][n] = dis.readShort();
                }
            }
            Info.RoomLayer0 = new short[Info.RoomInfo.length][];
            for (int m = 0; m < Info.RoomLayer0.length; m++) {
                // Layer entries are records of 7 shorts, so a stored count of 4 reads 28 shorts.
                // The same layout repeats for layers 1 to 4 and the NPC list.
                Info.RoomLayer0[m] = new short[dis.readShort() * 7];
                for (int n = 0; n < Info.RoomLayer0[m].length; n++) {
                    Info.RoomLayer0[m][n] = dis.readShort();
                }
            }
            Info.RoomLayer1 = new short[Info.RoomInfo.length][];
            for (int m = 0; m < Info.RoomLayer1.length; m++) {
                Info.RoomLayer1[m] = new short[dis.readShort() * 7];
                for (int n = 0; n < Info.RoomLayer1[m].length; n++) {
                    Info.RoomLayer1[m][n] = dis.readShort();
                }
            }
            Info.RoomLayer2 = new short[Info.RoomInfo.length][];
            for (int m = 0; m < Info.RoomLayer2.length; m++) {
                Info.RoomLayer2[m] = new short[dis.readShort() * 7];
                for (int n = 0; n < Info.RoomLayer2[m].length; n++) {
                    Info.RoomLayer2[m][n] = dis.readShort();
                }
            }
            Info.RoomLayer3 = new short[Info.RoomInfo.length][];
            for (int m = 0; m < Info.RoomLayer3.length; m++) {
                Info.RoomLayer3[m] = new short[dis.readShort() * 7];
                for (int n = 0; n < Info.RoomLayer3[m].length; n++) {
                    Info.RoomLayer3[m][n] = dis.readShort();
                }
            }
            Info.RoomLayer4 = new short[Info.RoomInfo.length][];
            for (int m = 0; m < Info.RoomLayer4.length; m++) {
                Info.RoomLayer4[m] = new short[dis.readShort() * 7];
                for (int n = 0; n < Info.RoomLayer4[m].length; n++) {
                    Info.RoomLayer4[m][n] = dis.readShort();
                }
            }

            Info.RoomNpcList = new short[Info.RoomInfo.length][];
            for (int m = 0; m < Info.RoomNpcList.length; m++) {
                Info.RoomNpcList[m] = new short[dis.readShort() * 7];
                for (int n = 0; n < Info.RoomNpcList[m].length; n++) {
                    Info.RoomNpcList[m][n] = dis.readShort();
                }
            }

            // Dialogs: a count, then per dialog a line count, and per line a byte count, those
            // bytes and a UTF string.
            Info.DlgInfo = new byte[dis.readShort()][];
            Info.DlgStr = new String[Info.DlgInfo.length][][];
            for (int m = 0; m < Info.DlgInfo.length; m++) {
                int line = dis.readShort();
                // Each line owns a fixed slot of DlgInfoLen bytes, so the stored size must not
                // exceed DlgInfoLen; bytes beyond size stay zero.
                Info.DlgInfo[m] = new byte[line * Info.DlgInfoLen];
                Info.DlgStr[m] = new String[line][];
                for (int n = 0; n < line; n++) {
                    int size = dis.readShort();
                    for (int r = 0; r < size; r++) {
                        Info.DlgInfo[m][n * Info.DlgInfoLen + r] = dis.readByte();
                    }
                    String st = dis.readUTF();
                    // The text is split up front into display lines no wider than 145 pixels.
                    Info.DlgStr[m][n] = getStringLineToLine(st, 145);
                }

            }
            // Events are nested twice: per event a list of steps, each step holding records of 6
            // shorts.
            Info.event = new short[dis.readShort()][][];
            for (int m = 0; m < Info.event.length; m++) {
                Info.event[m] = new short[dis.readShort()][];
                for (int n = 0; n < Info.event[m].length; n++) {
                    Info.event[m][n] = new short[dis.readShort() * 6];
                    for (int r = 0; r < Info.event[m][n].length; r++) {
                        Info.event[m][n][r] = dis.readShort();
                    }
                }
            }
            // Records of 6 shorts per entry, with a length prefix per entry.
            Info.curtoonData = new short[dis.readShort()][];
            for (int m = 0; m < Info.curtoonData.length; m++) {
                Info.curtoonData[m] = new short[dis.readShort() * 6];
                for (int n = 0; n < Info.curtoonData[m].length; n++) {
                    Info.curtoonData[m][n] = dis.readShort();
                }
            }
            // Two string tables, each a count followed by that many UTF strings.
            Info.GameName = new String[dis.readShort()];
            for (int m = 0; m < Info.GameName.length; m++) {
                Info.GameName[m] = dis.readUTF();
            }
            Info.WqName = new String[dis.readShort()];
            for (int m = 0; m < Info.WqName.length; m++) {
                Info.WqName[m] = dis.readUTF();
            }
            // readXLSbyte reuses in and dis, so it has to stay the last read of this method; the
            // fields are cleared right after.
            Info.Pointer = readXLSbyte("/data/pointer" + i + ".data");

            dis = null;
            in = null;
        } catch (Exception e) {
            // Failures are printed and swallowed; Info keeps whatever sections were read before
            // the error.
            e.printStackTrace();
            dis = null;
            in = null;
        }
    }

    /**
     * Loads the animation data of person a into slot a of the Info tables, so those tables must be
     * longer than a. Every count in this file is stored negated and is negated back before sizing:
     * a stored -3 shifted by 2 gives 12 entries.
     */
    public void toolReadPersonXml(int a) {
       
            // Negative ids load nothing.
            if (a < 0) {
                return;
            }
            in = getClass().getResourceAsStream("/xml/" + a + ".data");
            try {
                // The stream is opened outside the try and only IOException is caught, so a
                // missing resource throws NullPointerException to the caller.
                xmlBuffer = new byte[in.available()];
                in.read(xmlBuffer);
                in.close();
                toolStartInputStream(xmlBuffer);
                // Records are 4 bytes for _att and _bea, 5 shorts for _frm and 4 shorts for _act;
                // frm and act are plain short lists.
                Info._att[a] = new byte[-dis.readShort() << 2];
                for (int i = 0; i < Info._att[a].length; i++) {
                    Info._att[a][i] = dis.readByte();
                }
                Info._bea[a] = new byte[-dis.readShort() << 2];
                for (int i = 0; i < Info._bea[a].length; i++) {
                    Info._bea[a][i] = dis.readByte();
                }
                Info._frm[a] = new short[-dis.readShort() * 5];
                for (int i = 0; i < Info._frm[a].length; i++) {
                    Info._frm[a][i] = dis.readShort();
                }
                Info.frm[a] = new short[-dis.readShort()];
                for (int i = 0; i < Info.frm[a].length; i++) {
                    Info.frm[a][i] = dis.readShort();
                }
                Info._act[a] = new short[-dis.readShort() << 2];
                for (int i = 0; i < Info._act[a].length; i++) {
                    Info._act[a][i] = dis.readShort();
                }
                Info.act[a] = new short[-dis.readShort()];
                for (int i = 0; i < Info.act[a].length; i++) {
                    Info.act[a][i] = dis.readShort();
                }
             
                // Closes and clears bis, dis and xmlBuffer so the raw file is released before
                // returning.
                toolCloseInputStream();

                in = null;
            } catch (IOException e) {
                // Prints a fixed message and the stack trace; slot a may be left partly filled.
                System.out.println("Xml\u8bfb\u53d6\u51fa\u9519!!");
                in = null;
                e.printStackTrace();
            }

    }

    /**
     * Points bis and dis at the given buffer; every reader that calls this then reads through dis.
     */
    public void toolStartInputStream(byte[] buff) {
        try {
            bis = new ByteArrayInputStream(buff);
            dis = new DataInputStream(bis);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh in-memory output buffer in bos and dos.
     */
    public void toolStartOutputStream() {
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and nulls the input pair and xmlBuffer, then asks for garbage collection. If bis is
     * already null, the NullPointerException is caught and printed and dis keeps its value.
     */
    public void toolCloseInputStream() {
        try {
            bis.close();
            dis.close();
            bis = null;
            dis = null;
            xmlBuffer = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Closes bos and dos but leaves the fields set; getTextByUTF clears them itself.
     */
    public void toolCloseOutputStream() {
        try {
            bos.close();
            dos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads movie frames: a frame count, then per frame a record count, and per record two shorts,
     * a count b and b more shorts. Each record takes 6 slots, so b must be at most 4; for b of 2,
     * slots 2 and 3 are filled and 4 and 5 stay 0.
     */
    public short[][] readMovie(String path) {
        short[][] data = null;
        try {
            in = getClass().getResourceAsStream(path);

            byte[] buff = new byte[in.available()];
            in.read(buff);
            in.close();
            toolStartInputStream(buff);
            data = new short[dis.readShort()][];
            for (int i = 0; i < data.length; i++) {
                int a = dis.readShort();
                data[i] = new short[a * 6];
                for (int j = 0; j < a; j++) {
                    data[i][j * 6] = dis.readShort();
                    data[i][j * 6 + 1] = dis.readShort();
                    data[i][j * 6 + 2] = 0;
                    data[i][j * 6 + 3] = 0;
                    data[i][j * 6 + 4] = 0;
                    data[i][j * 6 + 5] = 0;
                    int b = dis.readShort();
                    for (int k = 0; k < b; k++) {
                        data[i][j * 6 + 2 + k] = dis.readShort();
                    }
                }
            }
            // Clears dis and bis once data is fully built.
            toolCloseInputStream();

            in = null;

        } catch (Exception e) {
            e.printStackTrace();
            in = null;
            // Any failure, a missing resource included, yields null.
            return null;
        }

        return data;
    }

    /**
     * Reads a table file: a big-endian int giving the total file length including itself, a row
     * count int, and per row a length byte followed by that many shorts. A length of 13 covers one
     * row of two shorts: 4 + 4 + 1 + 2*2.
     */
    public short[][] readXLSshort2(String path) {
        short[][] data = null;

        int len = 0;
        byte[] lenB = new byte[4];
        try {
            in = getClass().getResourceAsStream(path);
            in.read(lenB);
            toolStartInputStream(lenB);
            // The first 4 bytes are decoded through a temporary stream, closed before the rest is
            // read.
            len = dis.readInt();

            toolCloseInputStream();

            // len counts the prefix too, so 4 is subtracted to get the bytes still to read.
            byte[] buff = new byte[len - 4];
            in.read(buff);
            in.close();
            in = null;
            dis = new DataInputStream(new ByteArrayInputStream(buff));
            data = new short[dis.readInt()][];
            for (int i = 0; i < data.length; i++) {
                // readByte is signed, so a row holds at most 127 entries; a negative length throws
                // and the method returns null.
                data[i] = new short[dis.readByte()];
                for (int j = 0; j < data[i].length; j++) {
                    data[i][j] = dis.readShort();
                }
            }

            in = null;

        } catch (Exception e) {

            e.printStackTrace();
            in = null;
            return null;
        }
        return data;

    }

    /**
     * Same layout as readXLSshort2, but each row entry is one byte.
     */
    public byte[][] readXLSbyte2(String path) {
        byte[][] data = null;
        int len = 0;
        byte[] lenB = new byte[4];
        try {
            in = getClass().getResourceAsStream(path);
            in.read(lenB);
            toolStartInputStream(lenB);
            len = dis.readInt();

            toolCloseInputStream();

            byte[] buff = new byte[len - 4];
            in.read(buff);
            in.close();
            in = null;
            dis = new DataInputStream(new ByteArrayInputStream(buff));
            data = new byte[dis.readInt()][];
            for (int i = 0; i < data.length; i++) {
                // A negative row length throws NegativeArraySizeException, which is not an
                // IOException and so reaches the caller.
                data[i] = new byte[dis.readByte()];
                for (int j = 0; j < data[i].length; j++) {
                    data[i][j] = dis.readByte();
                }
            }

            in = null;
        } catch (IOException e) {

            e.printStackTrace();
            in = null;
            return null;
        }
        return data;

    }

    /**
     * Reads a flat list: the 4-byte total length, an int count, then that many shorts.
     */
    public short[] readXLSshort(String path) {
        short[] data = null;
        int len = 0;
        byte[] lenB = new byte[4];
        try {
            in = getClass().getResourceAsStream(path);
            in.read(lenB);
            toolStartInputStream(lenB);
            len = dis.readInt();

            toolCloseInputStream();

            byte[] buff = new byte[len - 4];
            in.read(buff);
            in.close();
            in = null;
            dis = new DataInputStream(new ByteArrayInputStream(buff));
            data = new short[dis.readInt()];

            for (int j = 0; j < data.length; j++) {
                data[j] = dis.readShort();

            }

            // The array is returned inside the try; the trailing return null is reached only after
            // a caught failure.
            return data;

        } catch (Exception e) {

            e.printStackTrace();
            in = null;

        }
        return null;
    }

    /**
     * Flat byte list with the same header as readXLSshort. Only IOException is caught, so a
     * missing resource throws NullPointerException to the caller.
     */
    public byte[] readXLSbyte(String path) {
        byte[] data = null;
        int len = 0;
        byte[] lenB = new byte[4];
        try {
            in = getClass().getResourceAsStream(path);
            in.read(lenB);
            toolStartInputStream(lenB);
            len = dis.readInt();

            toolCloseInputStream();

            byte[] buff = new byte[len - 4];
            in.read(buff);
            in.close();
            in = null;
            dis = new DataInputStream(new ByteArrayInputStream(buff));
            data = new byte[dis.readInt()];

            for (int j = 0; j < data.length; j++) {
                data[j] = dis.readByte();

            }
            return data;

        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    public Image GetSilhouette(Image img1, int num) {
        // Will be used to get our image outline
        Image silhouetteImg = null;

        // Make sure that our image is the exact width/height of the original
        silhouetteImg = Image.createImage(img1.getWidth(), img1.getHeight());

        // Used to store our RGB values (used for our old image and for our new image)
        int imageRGB[] = new int[silhouetteImg.getWidth() * silhouetteImg.getHeight()];

        int origImageRGB[] = new int[img1.getWidth() * img1.getHeight()];

        // Grab RGB array from the original image
        img1.getRGB(origImageRGB, 0, img1.getWidth(), 0, 0, img1.getWidth(), img1.getHeight());

        // Grab empty RGB array from our new image
        silhouetteImg.getRGB(imageRGB, 0, silhouetteImg.getWidth(), 0, 0,
                silhouetteImg.getWidth(), silhouetteImg.getHeight());

        // Go through our 1-D array of pixels: every pixel that is not fully
        // transparent in the original gets the given color, the rest stay transparent
        for (int i = 0; i < imageRGB.length; i++) {
            imageRGB[i] = 0x00ffffff;

            // OR-ing in all color bits leaves only the alpha byte able to differ, so the test
            // holds when alpha is non-zero: 0x80123456 becomes 0x80ffffff and is colored.
            if ((origImageRGB[i] | 0x00ffffff) != 0x00ffffff) {
                // num is written as ARGB, so its alpha byte must be non-zero for the silhouette to
                // show.
                imageRGB[i] = num;
            }
        }

        // Create our new image from the modified RGB array
        silhouetteImg = Image.createRGBImage(imageRGB, silhouetteImg.getWidth(),
                silhouetteImg.getHeight(), true);

        // Return our modified image
        return silhouetteImg;
    }

    /**
     * Reads a UTF-8 text resource and splits it into lines. A missing resource or a read error
     * leaves text empty, which yields a single empty string.
     */
    public String[] getTextByUTF(String filename) {
        byte[] buffer = new byte[10240];
        String text = "";
        toolStartOutputStream();
        try {
            in = getClass().getResourceAsStream(filename);
            if (in != null) {
                int len = 0;
                // Reads in 10240-byte chunks until read returns -1 or 0.
                while ((len = in.read(buffer)) > 0) {
                    dos.write(buffer, 0, len);
                }

                byte[] toOut = bos.toByteArray();
                text = new String(toOut, "UTF-8");
                in.close();
            }
            toolCloseOutputStream();
        } catch (Exception e) {
            System.out.println("getTextByUTF Error:" + e.toString());
        } finally {
            in = null;
            dos = null;
            bos = null;
        }

        int idx1 = 0;
        int idx2 = 0;
        Vector parsedStrings = new Vector();
        // The search starts at index 1, so a newline at index 0 does not end an empty first line.
        idx2 = text.indexOf("\n", 1);
        while (idx2 != -1) {
            // Cutting at idx2 - 1 drops the character before each newline, which fits CRLF text
            // where that character is '\r'; for "ab\r\ncd" the first line is "ab".
            parsedStrings.addElement(text.substring(idx1, idx2 - 1));
            // The next line starts at the newline itself; that leading '\n' is removed below.
            idx1 = idx2;
            idx2 = text.indexOf("\n", idx1 + 1);
        }
        // The text after the last newline is kept whole, so "ab\r\ncd" ends with "\ncd", trimmed
        // to "cd" below.
        parsedStrings.addElement(text.substring(idx1, text.length()));

        String[] retStrings = new String[parsedStrings.size()];
        for (int i = 0; i < parsedStrings.size(); i++) {
            retStrings[i] = (String) parsedStrings.elementAt(i);
            if (retStrings[i].length() != 0 && retStrings[i].charAt(0) == '\n') {
                retStrings[i] = retStrings[i].substring(1);
            }
        }
        return retStrings;
    }

    /**
     * Bit-mask remainder, equal to a % mod only when mod is a power of two; a negative a still
     * gives a non-negative result, for example _mod(-3, 8) is 5.
     */
    public int _mod(int a, int mod) {
        return a & (mod - 1);
    }

    /**
     * Typewriter drawing: draws the first time + 1 characters while time is below the length, or
     * all of them when all is set. time is a copy, so the caller must advance its own counter
     * between frames.
     */
    public void drawWrapString_time(Graphics g, String str, int x, int y,
            int width, int height, int color, boolean all, int time) {
        int lineW = width;
        char[] chars = str.toCharArray();
        int idx = 0;
        // Cells are 18 pixels wide; half the width left over after whole cells indents each line,
        // so width 100 leaves 10 and indents 5.
        int x1 = x + (lineW % 18) / 2;
        int y1 = y;
        g.setColor(color);
        if (all) {
            time = chars.length;
        } else if (time < chars.length) {
            time++;
        } else {
            time = chars.length;
        }
        for (int i = 0; i < time; i++) {
            char c = chars[i];
            if (c == '|') {
                y1 += 20;
                x1 = x + (lineW % 18) / 2;
            } else {
                g.drawChar(c, x1, y1, Graphics.TOP | Graphics.LEFT);
                x1 = x1 + 18;
                // Wraps once the next cell would pass the right edge.
                if (x1 > x + lineW - 18) {
                    y1 += 20;
                    x1 = x + (lineW % 18) / 2;
                }
            }

        }
    }

    /**
     * Draws str one character per cell on a grid whose cell width is that of '—' and whose row
     * step is the font height minus 2. have_add shifts all later slots so that a '|' moves the
     * next character to the start of the next row.
     */
    public void drawWrapString(Graphics g, String str, int x, int y,
            int width, int color) {
        int lineH = (g.getFont()).getHeight() - 3;
        int lineW = (g.getFont()).charWidth('—');
        // A width narrower than one cell makes max_count zero, and the % below then throws
        // ArithmeticException.
        int max_count = width / lineW;
        int offset = (width % lineW) / 2;
        g.setColor(color);
        int have_add = 0;
        String s_temp;
        for (int i = 0; i < str.length(); i++) {
            s_temp = str.substring(i, i + 1);
            if (s_temp.equals("|") || s_temp == null) {
                if ((i + have_add) % max_count != 0) {
                    // Jumps to the next row start: with max_count 5 and '|' in slot 2, adding 2
                    // puts the next character in slot 5, row 1 column 0.
                    have_add += max_count - (i + have_add) % max_count - 1;

                } else {
                    // A '|' already at a row start gives up its slot, so no empty row appears.
                    have_add -= 1;
                }
            } else {
                // Slot i + have_add gives the column by remainder and the row by quotient.
                g.drawString(s_temp,
                        (x + offset + (i + have_add) % max_count * lineW),
                        (y + (lineH + 1) * ((i + have_add) / max_count)),
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Fills a rectangle with an ARGB color; an empty size or zero alpha draws nothing.
     */
    public void fillRectARGB(Graphics g, int x, int y, int w, int h,
            int argb) {
        if ((w <= 0) || (h <= 0)) {
            return;
        }

        if ((argb & 0xFF000000) == 0xFF000000) {
            // Optimize opaque color usage
            g.setColor(argb);
            g.fillRect(x, y, w, h);
            return;
        }

        // Partly transparent colors are drawn as a pixel array that drawRGB blends.
        if ((argb & 0xFF000000) != 0) {
            int[] rgb = new int[w * h];
            int step = 1;
            int count;

            rgb[0] = argb;
            // Fill the array by doubling the already filled part each pass
            while (step < rgb.length) {
                // For 10 pixels the filled length goes 1, 2, 4, 8, 10.
                count = step;
                if (step + count > rgb.length) {
                    // The last pass only copies what is still missing
                    count = rgb.length - step;
                }
                System.arraycopy(rgb, 0, rgb, step, count);
                step += count;
            }

            g.drawRGB(rgb, 0, w, x, y, w, h, true);
        }
    }

    /**
     * Splits s into display lines no wider than fixedWidth pixels, returning null for an empty
     * string. '|' ends a line and is dropped, '#' and the character after it take no width, and
     * every other character, '^' included, adds Info.FontWidth. With a font width of 16 and
     * fixedWidth 145, nine characters fit (144) and the tenth (160) starts a new line.
     */
    public String[] getStringLineToLine(String s, int fixedWidth) {
        String[] str = null;
        int startnum = 0;
        // runnum is the scan position, advanced at the top of each pass; startnum is where the
        // current line begins.
        int runnum = -1;
        int value = 0;
        while (startnum < s.length()) {
            runnum++;
            // Past the end, the rest becomes the last line.
            if (runnum > s.length() - 1) {
                str = appendString(str, s.substring(startnum));
                break;
            }
            if (s.charAt(runnum) == '|') {
                str = appendString(str, s.substring(startnum, runnum));
                // Moves the line start past the '|'; the decrement cancels the increment at the
                // top so scanning resumes right after it.
                runnum++;
                startnum = runnum;
                value = 0;
                runnum--;
            } else if (s.charAt(runnum) == '^') {
                value += Info.FontWidth;
                if (value > fixedWidth) {
                    str = appendString(str, s.substring(startnum, runnum));
                    startnum = runnum;
                    value = 0;
                    // The overflowing character is not consumed: stepping back makes it the first
                    // one of the new line.
                    runnum--;
                }
            } else if (s.charAt(runnum) == '#') {
                // Skips the color digit so neither it nor '#' counts toward the width.
                runnum++;
            } else {
                value += Info.FontWidth;
                if (value > fixedWidth) {
                    str = appendString(str, s.substring(startnum, runnum));
                    startnum = runnum;
                    value = 0;
                    runnum--;
                }
            }
        }
        return str;
    }

    /**
     * Returns a new array one longer than s1 with value at the end, or a one-element array when s1
     * is null; each call copies the whole array.
     */
    private static String[] appendString(String[] s1, String value) {
        String[] s2 = null;
        if (s1 == null) {
            s2 = new String[1];
            s2[0] = value;
        } else {
            s2 = new String[s1.length + 1];
            System.arraycopy(s1, 0, s2, 0, s1.length);
            s2[s2.length - 1] = value;
        }
        return s2;
    }

    /**
     * Draws up to maxCount lines of str from index count, one row of Info.FontHeight each; indexes
     * outside the array leave an empty row, so a negative count pushes text down. '^' draws the
     * next character as is, and '#' with a digit from 0 to 7 sets the color without taking a
     * column, 0 restoring c1; the color carries over to later lines.
     */
    public void drawStringArry(Graphics g, String[] str, int x, int y,
            int count, int maxCount, int c1) {
        int colorAll[] = {0x000000,//黑色
            0x7ec1e5,
            0xfdffea,
            0x65d86d,
            0x3db4eb,
            0xb25ff9,
            0xf9a12f,
            0xea314b,

        };
        int color = c1;
        int hang = 0;
        int lie = 0;
        int num = 0;
        g.setColor(color);
        for (int i = 0; i < maxCount; i++) {
            // 循环取每个字符串
            if (i + count > -1 && i + count < str.length) {
                String st = str[i + count];
                lie = 0;
                for (int j = 0; j < st.length(); j++) {
                    char c = st.charAt(j);
                    if (c == '^') {
                        j++;
                        c = st.charAt(j);
                    } else if (c == '#') {
                        j++;
                        char digit = st.charAt(j);
                        // A '#' followed by anything other than 0 to 7 is drawn itself, and the
                        // character after it is skipped.
                        if ((digit >= '0') && (digit <= '7')) {
                            int n = Integer.parseInt(digit + "");
                            if (n == 0) {
                                color = c1;
                            } else {
                                // Index 0 of colorAll is never read, since 0 maps to c1.
                                color = colorAll[n];
                            }
                            continue;
                        }
                    }

                    g.setColor(color);
                    // Each character takes one fixed cell of Info.FontWidth, whatever its glyph
                    // width.
                    g.drawChar(c, x + lie * Info.FontWidth, y + hang * Info.FontHeight, Graphics.TOP | Graphics.LEFT);

                    lie++;
                }
            }
            hang++;
        }
    }
}
