/*
 * Checks Base's helpers against real files that TestAlbum writes into a temporary album. The tests
 * cover where folder variables come from and in what order, how folder metadata is inherited with
 * a relative path, the template text helpers, file and listing helpers, and skin text bundles with
 * language fallback.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.datadosen.util.SmartResourceBundle;

class BaseTest {
  @TempDir
  File dir;

  @Test
  void folderSettingsComeFromTheNearestFolderThenSkinThenUser() throws Exception {
    TestAlbum a = new TestAlbum(dir);
    // Covers a comment line, spaces around a key and value, and a line with an empty key; the
    // "red" read further down shows the value is trimmed.
    a.write("variables.properties", "# comment\ncolor = red \nshared=root\nflag=yes\n=bad\n");
    a.write("sub/variables.properties", "color=blue\nsize=12px\n");
    File deeper = a.image("sub/deeper/a.jpg", 4, 4).getParentFile();
    a.engine.getSkinVariables().put("skinOnly", "s");
    a.engine.getUserVariables().put("skinOnly", "u");
    a.engine.getUserVariables().put("userOnly", "u");
    Base base = new Base(a.engine);

    // The nearest folder wins: sub's blue hides the root's red, and a file path resolves through
    // its folder.
    assertEquals("blue", base.readUserVariableAsString("color", deeper, "x"));
    assertEquals("blue", base.readUserVariableAsString("color", new File(deeper, "a.jpg"), "x"));
    // Only the root sets shared, so sub and deeper inherit it.
    assertEquals("root", base.readUserVariableAsString("shared", deeper, "x"));
    assertEquals("red", base.readUserVariableAsString("color", dir, "x"));
    // The "12px" from sub is read as 12; the root has no size, so the default 7 is returned.
    assertEquals(12, base.readUserVariableAsInteger("size", deeper, 0));
    assertEquals(7, base.readUserVariableAsInteger("size", dir, 7));
    // Skin variables come before user variables of the same name.
    assertEquals("s", base.readUserVariableAsObject("skinOnly", deeper));
    assertEquals("u", base.readUserVariableAsObject("userOnly", deeper));
    // The string "yes" counts as true.
    assertTrue(base.isVariableValueEqual("flag", deeper, true));
    assertFalse(base.isVariableValueEqual("flag", deeper, false));
    // Undefined: a name starting with "include" defaults to true, others to false.
    assertTrue(base.isVariableValueEqual("includeThing", deeper, true));
    assertFalse(base.isVariableValueEqual("showThing", deeper, true));
    assertTrue(base.isVariableDefined("shared", deeper));
    assertFalse(base.isVariableDefined("nothing", deeper));
    // An empty name finds nothing.
    assertNull(base.readUserVariableAsObject("", deeper));
  }

  @Test
  void folderMetadataIsInheritedWithARelativePath() throws Exception {
    TestAlbum a = new TestAlbum(dir);
    a.write("meta.properties", "bg=images/bg.jpg\n");
    a.write("sub/meta.properties", "title=Sub\n");
    File deeper = a.image("sub/deeper/a.jpg", 4, 4).getParentFile();
    Base base = new Base(a.engine);

    // With the relative flag an inherited value gets "../" for each level up: deeper is two below
    // the root, so "images/bg.jpg" becomes "../../images/bg.jpg", and even a plain title gets the
    // prefix.
    assertEquals("../../images/bg.jpg", base.readFromFolderMetadata("bg", deeper, true));
    assertEquals("../Sub", base.readFromFolderMetadata("title", deeper, true));
    // Without the flag nothing is inherited, and deeper has no meta.properties of its own.
    assertNull(base.readFromFolderMetadata("bg", deeper));
    assertEquals("Sub", base.readFromFolderMetadata("title", new File(dir, "sub")));
    assertNull(base.readFromFolderMetadata("none", deeper, true));
  }

  @Test
  void templateTextHelpers() {
    TestAlbum a = new TestAlbum(dir);
    Base base = new Base(a.engine);

    // false joins with " <br/>\n" and true with " * "; with a separator argument, a blank side is
    // dropped.
    assertEquals("a <br/>\nb", base.appendString("a", "b", false));
    assertEquals("a * b", base.appendString("a", "b", true));
    assertEquals("b", base.appendString(" ", "b", ", "));
    assertEquals("a", base.appendString("a", " ", ", "));
    // Tags and double quotes are removed, and an unclosed "<" drops everything after it.
    assertEquals("a bc", base.clearHtmlCode("a <i>b</i>\"c\""));
    assertEquals("a", base.clearHtmlCode("a<b"));
    assertEquals("worldhello[!]", base.formatBigTemplate("{1}{0}{2}", new Object[] { "hello", "world", "[!]" }));
    // Placeholders that are empty, not numeric, out of range or unclosed are left as written.
    assertEquals("{} {x} {5} {0", base.formatBigTemplate("{} {x} {5} {0", new Object[] { "a" }));
    // Only after setUrlEncode(true) are the space and "+" encoded; "/" stays.
    assertEquals("a b/c+d", base.encodeUrlIfNecessary("a b/c+d"));
    a.engine.setUrlEncode(true);
    assertEquals("a%20b/c%2Bd", base.encodeUrlIfNecessary("a b/c+d"));
    assertEquals(12, base.convertToInteger("12px"));
    // A negative integer becomes 0, while convertToDouble keeps the sign and reads a blank as 0.0.
    assertEquals(0, base.convertToInteger("-5"));
    assertEquals(-1.5, base.convertToDouble("-1.5em"));
    assertEquals(0.0, base.convertToDouble(" "));
  }

  @Test
  void fileHelpersOnRealFiles() throws Exception {
    TestAlbum a = new TestAlbum(dir);
    File img = a.image("a.b.png", 30, 20);
    File movie = a.write("sub/clip.MOV", "movie");
    File text = a.write("notes.txt", "hello");
    // A file named only ".mov" is not a movie.
    a.write("sub/.mov", "");
    ((Map) a.fileVariables.get(movie)).put("label", "My clip");
    ((Map) a.fileVariables.get(movie)).put("fileName", "clip-renamed.mov");
    Base base = new Base(a.engine);

    // Text and missing files fall back to the given default size.
    assertEquals(new Dimension(30, 20), base.getImageDimension(img, 1, 2));
    assertEquals(new Dimension(1, 2), base.getImageDimension(text, 1, 2));
    assertEquals(new Dimension(1, 2), base.getImageDimension(new File(dir, "none.jpg"), 1, 2));
    // Only the last extension is dropped from "a.b.png".
    assertEquals("a", base.getLabel(img));
    assertEquals("a.b.png", base.getFileName(img));
    // The label and fileName in the file's variables override the values derived from the file.
    assertEquals("My clip", base.getLabel(movie));
    assertEquals("clip-renamed.mov", base.getFileName(movie));
    assertTrue(base.isMovieFile(movie));
    assertFalse(base.isMovieFile(img));
    assertFalse(base.isMovieFile(new File(dir, "sub/.mov")));
    assertEquals("hello", base.readTextFile(text));
    // A missing file reads as "".
    assertEquals("", base.readTextFile(new File(dir, "none.txt")));
    File copy = new File(dir, "copy.txt");
    base.copyFile(text, copy);
    assertEquals("hello", base.readTextFile(copy));
    // Text files and sub/.mov are not listed. Recursion adds the movie after its folder, a third
    // argument leaves that file out, and listing a plain file gives nothing.
    assertEquals(Arrays.asList(img, new File(dir, "sub")), Arrays.asList(base.listFiles(dir, false, null)));
    assertEquals(Arrays.asList(img, new File(dir, "sub"), movie), Arrays.asList(base.listFiles(dir, true, null)));
    assertEquals(Arrays.asList(new File(dir, "sub"), movie), Arrays.asList(base.listFiles(dir, true, img)));
    assertEquals(0, base.listFiles(text, false, null).length);
  }

  @Test
  void skinTextsInTheChosenLanguageFallBackToTheBaseFile() throws Exception {
    // The album sits in its own subfolder, so the skin's texts folder under dir is not part of it.
    TestAlbum a = new TestAlbum(new File(dir, "album"));
    a.set("skinDirectory", dir).set("language", "fr");
    new TestAlbum(dir).write("texts/words.properties", "yes=Yes\nno=No\n");
    new TestAlbum(dir).write("texts/words_fr.properties", "yes=Oui\n");
    Base base = new Base(a.engine);

    SmartResourceBundle words = base.getResourceBundle("words", "wordsBundle");
    assertEquals("Oui", words.getString("yes"));
    assertEquals("No", words.getString("no"));
    // A key missing from both files throws.
    assertThrows(MissingResourceException.class, () -> words.getString("maybe"));
    // A second call with the same names returns the same bundle.
    assertSame(words, base.getResourceBundle("words", "wordsBundle"));
  }
}
