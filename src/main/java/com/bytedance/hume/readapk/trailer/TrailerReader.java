/*
 * Reads a UTF-8 string appended to the end of a file, laid out as payload, then a 2-byte
 * little-endian length, then the 8-byte trailerMagic as the very last bytes. readTrailer checks
 * the tail against the magic with matchesMagic, decodes the length with readLittleEndianShort,
 * then seeks back over that many bytes and reads the payload. It returns "" when the magic is
 * absent or the length is not positive, and null when any exception is thrown.
 */
package com.bytedance.hume.readapk.trailer;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TrailerReader {

    /**
     * 尾部标识的magic
     */
    public static final byte[] trailerMagic = {0x6c, 0x74, 0x6c, 0x6f, 0x76, 0x65, 0x7a, 0x68};

    /**
     * 从apk文件中提取读取TrailerSection，返回结果为空字符串，说明没有对应的数据
     */
    public static String readTrailer(File file) {
        // Declared outside the try so that finally can close the file on every path, including the
        // early returns.
        RandomAccessFile ra = null;
        try {
            ra = new RandomAccessFile(file, "r");
            // 文件长度
            long fileLen = ra.length();
            byte[] magicBuf = new byte[trailerMagic.length];
            // 从末尾开始取数据
            long position = fileLen - trailerMagic.length;
            ra.seek(position);
            ra.readFully(magicBuf);
            if (matchesMagic(magicBuf)) {
                // 找到magic，再往前2个字节读取出长度
                long lengthPosition = position - 2;
                ra.seek(lengthPosition);
                // 读取数据长度
                short trailerLen = readLittleEndianShort(ra);
                // The length is a signed short, so stored values above 32767 read as negative and
                // end here with ""; a length of 20 reads the payload from offsets 970 to 989, and
                // a length larger than the bytes before it makes seek or readFully throw.
                if (trailerLen > 0) {
                    // 读取trailerLen个字节
                    ra.seek(lengthPosition - trailerLen);
                    byte[] trailerBuf = new byte[trailerLen];
                    ra.readFully(trailerBuf);
                    return new String(trailerBuf, "UTF-8");
                }
                return "";
            }
            return "";
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ra != null) {
                try {
                    ra.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception has been printed, so null tells a read failure apart
        // from the "" of a file without a trailer.
        return null;
    }

    /**
     * 读取小端的short数据
     */
    public static short readLittleEndianShort(DataInput in) throws IOException {
        byte[] buffer = new byte[2];
        in.readFully(buffer);
        // Bytes 0x14 0x00 decode to 20, and a set high bit in the second byte makes the result
        // negative.
        return ByteBuffer.wrap(buffer)
                .order(ByteOrder.LITTLE_ENDIAN)
                .getShort(0);
    }

    public static boolean matchesMagic(byte[] buffer) {
        // Any buffer whose length differs from the magic's is rejected instead of being compared
        // as a prefix.
        if (buffer.length != trailerMagic.length) {
            return false;
        }
        for (int i = 0; i < trailerMagic.length; i++) {
            if (buffer[i] != trailerMagic[i]) {
                return false;
            }
        }
        return true;
    }
}
