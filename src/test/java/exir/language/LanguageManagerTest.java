/*
 * Plain JUnit tests for LanguageManager, whose table lives in static fields of a singleton. reload
 * clears _Languages and _Keys, sets the file path and loads again, so no test sees a table left
 * over from another. table() writes a binary file with DataOutputStream: a language count, then
 * each title with its right-to-left flag, then a key count and the strings of each key.
 */
package exir.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sama.framework.app.Application;

public class LanguageManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static LanguageManager reload(String path) {
        Application.isAndroid = true;
        LanguageManager._Languages = null;
        LanguageManager._Keys = null;
        LanguageManager.sdcardFilePath = path;
        LanguageManager.getInstance().loadOptionsFromFile();
        return LanguageManager.getInstance();
    }

    /** A table as the README lays it out: two languages, three keys. */
    private String table() throws Exception {
        File file = tmp.newFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(2);
            out.writeUTF("Eng^lish");
            out.writeBoolean(false);
            out.writeUTF("فارسی");
            out.writeBoolean(true);
            out.writeInt(3);
            // Each key is written as three strings: the key, then its value in language 0 and in
            // language 1. A caret in any of them is gone after loading, so "a^pple" matches
            // "APPLE" and "Z^ebra" reads back as "Zebra".
            for (String s : new String[]{"a^pple", "Apple", "سیب", "MID", "Middle", "میانه", "zebra", "Z^ebra", "گورخر"}) {
                out.writeUTF(s);
            }
        }
        return file.getPath();
    }

    @Test
    public void bundledTableTranslatesKeysIgnoringCase() {
        // An empty path uses the bundled table, where keys match after trimming and ignoring case
        // and a leading @; a missing key comes back lower-cased unless a default is given.
        LanguageManager lm = reload("");
        assertEquals("تایید", lm.getKeyValue("ok"));
        assertEquals("تایید", lm.getKeyValue("OK "));
        assertEquals("به روز رسانی", lm.getKeyValue("@Updates"));
        assertEquals("missing", lm.getKeyValue("Missing"));
        assertEquals("default", lm.getKeyValue("Missing", "default"));
    }

    @Test
    public void fileTableComesFirstAndAFailedOpenIsTriedAgain() throws Exception {
        LanguageManager lm = reload("/no/such/L.bin");
        assertNull(lm.getLanguages());
        LanguageManager.sdcardFilePath = "file://" + table();
        lm.loadOptionsFromFile();
        assertEquals("Apple", lm.getKeyValue("APPLE"));
        assertEquals("Middle", lm.getKeyValue("mid"));
        assertEquals("Zebra", lm.getKeyValue("Zebra"));
        assertEquals("ok", lm.getKeyValue("ok"));
    }

    @Test
    public void languagesListedAndTheStoredOneUsed() throws Exception {
        LanguageManager lm = reload(table());
        assertEquals(2, lm.getLanguages().size());
        // findLang(2) is null because the table has only indexes 0 and 1; adding language 1,
        // flagged right-to-left, switches values to its column.
        assertEquals("English", lm.findLang(0).title);
        assertNull(lm.findLang(2));
        assertFalse(lm.langIsRightToleft());
        lm.add(lm.findLang(1));
        assertTrue(lm.langIsRightToleft());
        assertEquals("سیب", lm.getKeyValue("apple"));
        lm.clearAll();
    }
}
