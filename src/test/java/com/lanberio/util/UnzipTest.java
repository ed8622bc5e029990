/*
 * Runs Unzip.unzip on archives built in a temp folder. It checks that folder entries become
 * directories and that file contents arrive intact. Entries whose names climb out of the target
 * with ../ must not be written, while the other entries in the same archive still are.
 */
package com.lanberio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in pairs of entry name and text.
     */
    private File zip(String... namesAndTexts) throws Exception {
        // The archive name is fixed, so each test can build only one.
        File zip = tmp.newFile("lesson.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                // A name ending in / is written as a folder entry with no data, so its paired text
                // is ignored.
                if (!namesAndTexts[i].endsWith("/")) {
                    out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unpacksALessonZipWithItsFolders() throws Exception {
        // room1 is not created beforehand, so unzip must create the target folder itself.
        File dir = new File(tmp.getRoot(), "room1");
        Unzip.unzip(zip("ppt/", "", "ppt/1.jpg", "slide", "playback_mb_1.json", "events"), dir);
        assertTrue(new File(dir, "ppt").isDirectory());
        assertEquals("slide", new String(Files.readAllBytes(new File(dir, "ppt/1.jpg").toPath()), StandardCharsets.UTF_8));
        assertEquals("events", new String(Files.readAllBytes(new File(dir, "playback_mb_1.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAnEntryThatLeadsOutOfTheTarget() throws Exception {
        File dir = new File(tmp.getRoot(), "out");
        Unzip.unzip(zip("../evil.txt", "x", "../out2/evil.txt", "x", "ok.txt", "ok"), dir);
        // Neither escaping entry lands outside the target, at the same level or in a sibling
        // folder.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "out2/evil.txt").exists());
        // A refused entry does not stop extraction, so the later ok.txt is still written.
        assertTrue(new File(dir, "ok.txt").exists());
    }
}
