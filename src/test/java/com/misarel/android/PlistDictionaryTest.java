/*
 * Writes a small plist file and checks that PlistDictionary.mapFromFile turns each element into a
 * Java value of the matching type, then checks the defaults of the typed getters.
 */
package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlistDictionaryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void plistValuesKeepTheirTypes() throws Exception {
        File file = tmp.newFile("types.plist");
        // Spaces inside integer are trimmed, and 5000000000 exceeds int range, so it becomes a
        // Long while 42 stays an Integer; the key after the nested dict tests that parsing returns
        // to the outer dict.
        Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                + "<key>s</key><string>ShowAll</string>"
                + "<key>i</key><integer> 42 </integer>"
                + "<key>big</key><integer>5000000000</integer>"
                + "<key>r</key><real>1.5</real>"
                + "<key>t</key><true/><key>f</key><false/>"
                + "<key>arr</key><array><string>a</string><integer>2</integer><true/></array>"
                + "<key>inner</key><dict><key>k</key><string>x</string></dict>"
                + "<key>after</key><string>top</string>"
                + "</dict></plist>");
        PlistDictionary dic = PlistDictionary.mapFromFile(file);

        assertEquals("ShowAll", dic.get("s"));
        assertEquals(Integer.valueOf(42), dic.get("i"));
        assertEquals(Long.valueOf(5000000000L), dic.get("big"));
        assertEquals(Double.valueOf(1.5), dic.get("r"));
        assertEquals(Boolean.TRUE, dic.get("t"));
        assertEquals(Boolean.FALSE, dic.get("f"));
        // Arrays become lists whose items keep their own types.
        assertEquals(Arrays.asList("a", 2, true), dic.get("arr"));
        assertEquals("x", ((PlistDictionary) dic.get("inner")).getString("k"));
        assertEquals("top", dic.get("after"));
        // Nine top-level keys; the inner dict's key k is not counted.
        assertEquals(9, dic.size());

        assertTrue(dic.getBool("t"));
        // getBool gives false for a missing key and for a string value; getString gives null when
        // the key is missing and turns an integer into its text.
        assertFalse(dic.getBool("missing"));
        assertFalse(dic.getBool("s"));
        assertNull(dic.getString("missing"));
        assertEquals("42", dic.getString("i"));
    }
}
