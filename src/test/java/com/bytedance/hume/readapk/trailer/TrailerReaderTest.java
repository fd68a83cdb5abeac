/*
 * Checks that TrailerReader reads back a payload stored at the end of a file, followed by a
 * two-byte length and a magic. It also checks what comes back when the trailer is absent or the
 * file is missing.
 */
package com.bytedance.hume.readapk.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TrailerReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(int length, byte[] payload, byte[] magic) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("PK apk body".getBytes(StandardCharsets.UTF_8));
        out.write(payload);
        // The length is written low byte first, so 300 becomes 0x2C then 0x01. write keeps only
        // the low eight bits of each int.
        out.write(length & 0xff);
        out.write(length >> 8);
        out.write(magic);
        File file = folder.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void trailerIsReadBack() throws Exception {
        // The length passed is the UTF-8 byte count, which is larger than the character count
        // because of the non-ASCII characters.
        byte[] payload = "channel=渠道7".getBytes(StandardCharsets.UTF_8);
        assertEquals("channel=渠道7", TrailerReader.readTrailer(apk(payload.length, payload, TrailerReader.trailerMagic)));
    }

    @Test
    public void noMagicOrZeroLengthGivesEmptyAndAMissingFileNull() throws Exception {
        byte[] payload = "abc".getBytes(StandardCharsets.UTF_8);
        assertEquals("", TrailerReader.readTrailer(apk(3, payload, "notmagic".getBytes(StandardCharsets.UTF_8))));
        assertEquals("", TrailerReader.readTrailer(apk(0, payload, TrailerReader.trailerMagic)));
        assertNull(TrailerReader.readTrailer(new File(folder.getRoot(), "missing.apk")));
    }
}
