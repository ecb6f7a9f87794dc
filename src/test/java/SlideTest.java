/*
 * Tests the slide's original view and the photographic info helpers. slide() sets a file's page
 * variables as the host does and builds a fresh OriginalSlide, which reads them when constructed.
 * The second test shows how Flash, subject distance and focal length values are rewritten and how
 * metadata keys get readable labels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.datadosen.util.SmartResourceBundle;

class SlideTest {
  @TempDir
  File dir;

  /** Sets the page variables of a slide as the host does and returns its original view. */
  private String slide(TestAlbum a, File file, String nextPage) {
    // TestAlbum has already made a fileVariables entry for each file it writes.
    Map vars = (Map) a.fileVariables.get(file);
    vars.put("originalPath", "../" + file.getName());
    vars.put("currentPage", "index.html");
    a.set("currentFile", file).set("imageDirectory", file.getParentFile()).set("nextPage", nextPage);
    // A new slide on each call picks up the variables just set.
    return new OriginalSlide(a.engine).getCurrentOriginalSlideContent();
  }

  @Test
  void originalSlideViewLinksToTheNextImageOrBackUpOrPlaysTheMovie() throws Exception {
    TestAlbum a = new TestAlbum(dir);
    // The real skin's English texts give the link titles and alt texts.
    a.set("texts", SmartResourceBundle.getBundle(new File(TestAlbum.SKIN, "texts"), "texts", new Locale("en")));
    File first = a.image("a.jpg", 4, 4);
    File last = a.image("b.jpg", 4, 4);
    File noForward = a.image("sub/c.jpg", 4, 4);
    // In sub there is no forward link, so c.jpg links back to the index even with a next page; the
    // movie width is 640 and the height keeps its default of 240.
    a.write("sub/variables.properties", "includeMoveForwardFacility=false\nmovieSlideWidth=640\n");
    File movie = a.write("sub/my clip.mov", "movie");

    // A non-empty next page gives a link to nextPage(); an empty one gives a plain image.
    assertEquals("<a href=\"javascript:nextPage()\" title=\"Next image\"><img src=\"../a.jpg\" alt=\"Next image\"/></a>",
        slide(a, first, "b.html"));
    assertEquals("<img src=\"../b.jpg\" alt=\"This is the last image\"/>", slide(a, last, ""));
    assertEquals("<a href=\"index.html\" title=\"Back to the index\"><img src=\"../c.jpg\" alt=\"Back to the index\"/></a>",
        slide(a, noForward, "d.html"));
    // With encoding on, the space in the movie name becomes %20.
    a.engine.setUrlEncode(true);
    assertEquals("<video src=\"my%20clip.mov\" width=\"640\" height=\"240\" controls><a href=\"my%20clip.mov\">my%20clip.mov</a></video>",
        slide(a, movie, "").trim());
  }

  @Test
  void photographicInfoValuesAndKeys() throws Exception {
    TestAlbum a = new TestAlbum(dir);
    Map meta = new HashMap();
    a.set("meta", meta);
    PhotographicMetaInformation info = new PhotographicMetaInformation(a.engine);

    // Numeric flash codes are mapped to text, and "25.0" also parses; the key is matched without
    // regard to case, an unknown code gets a fixed text, text passes through, and a blank value
    // gives "".
    assertEquals("Flash did not fire", info.transformMetadataValue("Flash", "0"));
    assertEquals("Flash fired, auto mode", info.transformMetadataValue("flash", "25.0"));
    assertEquals("Unknown flash mode", info.transformMetadataValue("Flash", "2"));
    assertEquals("Flash fired, return not detected", info.transformMetadataValue("Flash", "Flash fired, return not detected"));
    assertEquals("", info.transformMetadataValue("Flash", " "));
    // Subject distance 250 becomes 2.5m, and 6553 is shown as Infinity.
    assertEquals("2.5m", info.transformMetadataValue("Canon Makernote.Subject Distance", "250"));
    assertEquals("Infinity", info.transformMetadataValue("Canon Makernote.Subject Distance", "6553"));

    // From cameras.properties: 7.1 x 4.8 gives 34.
    meta.put("Make", "Canon");
    // The trailing space in the model name still finds the camera.
    meta.put("Model", "Canon PowerShot A80 ");
    meta.put("Focal Length", "7.1 mm");
    assertEquals("7.1 mm (35mm equivalent: 34mm)", info.transformMetadataValue("Focal Length", "7.1 mm"));
    // From the sensor size: 3000 pixels of 1/4000 inch are 19.05mm, so 10mm gives 18mm.
    meta.put("Make", "Maker");
    // Without a cameras.properties entry, the sensor width comes from the image width and the
    // focal plane resolution.
    meta.put("Model", "X1");
    meta.put("Focal Length", "10 mm");
    meta.put("Exif Image Width", "3000 pixels");
    meta.put("Exif Image Height", "2000 pixels");
    meta.put("Focal Plane X Resolution", "1/4000 inches");
    assertEquals("10 mm (35mm equivalent: 18mm)", info.transformMetadataValue("Focal Length", "10 mm"));
    // A resolution written as "4000 inches" gives the same result, but a bare "4000" with no unit
    // adds no equivalent.
    meta.put("Focal Plane X Resolution", "4000 inches");
    assertEquals("10 mm (35mm equivalent: 18mm)", info.transformMetadataValue("Focal Length", "10 mm"));
    meta.put("Focal Plane X Resolution", "4000");
    assertEquals("10 mm", info.transformMetadataValue("Focal Length", "10 mm"));

    // Labels come from the photo-metadata texts; the IPTC and JPEG prefixes map to labels, and an
    // unknown key comes back unchanged.
    SmartResourceBundle labels = info.getResourceBundle("photo-metadata", "photoMetadata");
    assertEquals("Camera maker", info.transformMetadataKey(labels, "Make"));
    assertEquals("Subject distance", info.transformMetadataKey(labels, "Canon Makernote.Subject Distance"));
    assertEquals("Caption", info.transformMetadataKey(labels, "IPTC.Caption/Abstract"));
    assertEquals("Image height", info.transformMetadataKey(labels, "JPEG.Image Height"));
    assertEquals("Exif SubIFD.Other", info.transformMetadataKey(labels, "Exif SubIFD.Other"));
  }
}
