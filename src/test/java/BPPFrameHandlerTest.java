import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.datadosen.jalbum.AlbumImage;

class BPPFrameHandlerTest {
  @TempDir
  File dir;

  /** Frames the image as the host does, checking the reported size against the framed one. */
  private BufferedImage frame(TestAlbum a, int level, File image) throws Exception {
    // The same props the host passes: the folder listing and the 1-based position in it.
    File[] files = a.engine.listFiles(image.getParentFile(), false, null);
    Map props = new HashMap();
    props.put("files", files);
    props.put("imageNum", Integer.valueOf(java.util.Arrays.asList(files).indexOf(image) + 1));
    BPPFrameHandler handler = new BPPFrameHandler(a.engine, level);
    BufferedImage framed = new AlbumImage(image, a.engine).applyFilter(handler, props).getImage();
    // Assumes every framed image is 40 x 30.
    assertEquals(new Dimension(framed.getWidth(), framed.getHeight()), handler.getModifiedSize(new Dimension(40, 30), props));
    return framed;
  }

  @Test
  void framesImagesWithTheFrameThatEachLevelAndFolderChooses() throws Exception {
    TestAlbum a = new TestAlbum(dir);
    File root = a.image("a.png", 40, 30);
    File sub = a.image("sub/b.png", 40, 30);
    a.write("sub/variables.properties", "slideFrameType=shadow_full\n");
    File none = a.image("none/c.png", 40, 30);
    a.write("none/variables.properties", "slideFrameType=missing\n");
    File tiled = a.image("tiled/d.png", 40, 30);
    a.image("tiled/bg.png", 2, 2);
    a.write("tiled/meta.properties", "slideBackgroundImage=bg.png\n");

    // Default slide frame "shadow": a 2 pixel line in the negative of the slide page colour
    // (#303030 in the style sheet), then a 12 pixel band in that colour.
    BufferedImage img = frame(a, BPPFrameHandler.APPLY_LEVEL_SLIDE, root);
    // 40 + 2 × (2 + 12) = 68. Outermost first: the band at 0, the line at 12, the image from 14.
    assertEquals(68, img.getWidth());
    assertEquals(0x303030, img.getRGB(0, 0) & 0xffffff);
    assertEquals(0xcfcfcf, img.getRGB(12, 12) & 0xffffff);
    assertEquals(0x808080, img.getRGB(14, 14) & 0xffffff);
    // The folder's own variables.properties chooses shadow_full, one 16 pixel band.
    assertEquals(72, frame(a, BPPFrameHandler.APPLY_LEVEL_SLIDE, sub).getWidth());
    // A frame with no file gives the image back as it is.
    assertEquals(40, frame(a, BPPFrameHandler.APPLY_LEVEL_SLIDE, none).getWidth());
    // The folder's background image paints the band.
    assertEquals(0x808080, frame(a, BPPFrameHandler.APPLY_LEVEL_SLIDE, tiled).getRGB(0, 0) & 0xffffff);
    // Thumbnails: a line in the text colour (#202020), then a white mat.
    img = frame(a, BPPFrameHandler.APPLY_LEVEL_THUMBNAIL, root);
    // 40 + 2 × (1 + 6) = 54, the mat outermost.
    assertEquals(54, img.getWidth());
    assertEquals(0xffffff, img.getRGB(0, 0) & 0xffffff);
    assertEquals(0x202020, img.getRGB(6, 6) & 0xffffff);
    // Sub's variables.properties sets only slideFrameType, so its folder image keeps the default
    // 54.
    assertEquals(54, frame(a, BPPFrameHandler.APPLY_LEVEL_FOLDER, sub).getWidth());
    // Movie slides read the index page colour (#f0eee4) and take its negative.
    img = frame(a, BPPFrameHandler.APPLY_LEVEL_MOVIE_SLIDE, root);
    // 0xffffff − 0xf0eee4 = 0x0f111b.
    assertEquals(0x0f111b, img.getRGB(0, 0) & 0xffffff);

    // Settings are cached in the album map, so a changed setting takes effect in a new album run.
    a.set("album", new HashMap());
    a.engine.getSkinVariables().put("slideFrameRatio", "50");
    a.engine.getSkinVariables().put("thumbnailFrameRatio", "50");
    // Halved bands: 40 + 2 × (1 + 6) = 54.
    assertEquals(54, frame(a, BPPFrameHandler.APPLY_LEVEL_SLIDE, root).getWidth());
    // A band of 1 is not scaled down to nothing.
    assertEquals(48, frame(a, BPPFrameHandler.APPLY_LEVEL_THUMBNAIL, root).getWidth());
  }

  @Test
  void keepsSizeTokensItDoesNotScaleAndReadsTheBlocksLastQuotedImage() throws Exception {
    TestAlbum a = new TestAlbum(dir);
    File root = a.image("a.png", 40, 30);
    // A skin whose band is tiled with the style sheet's slide background image, given last in its
    // block with no ';', and quoted.
    File skin = a.write("skin/frames/band.xbp", "filter1.class=BorderFilter\nfilter1.width=-2\n"
        + "filter2.class=BorderFilter\nfilter2.width=6\nfilter2.bgFile=$styleBackgroundFile\n").getParentFile().getParentFile();
    // The url is quoted and last in the block with no ';', a form the reader must still take.
    a.write("skin/styles/bg.css", ".slide-pagebody { background-color: #303030; background-image: url(\"bg/tile.png\") }\n");
    a.image("skin/styles/bg/tile.png", 2, 2);
    a.set("skinDirectory", skin).set("skinResDirectory", skin).set("style", "bg.css");
    a.engine.getSkinVariables().put("slideFrameType", "band");
    a.engine.getSkinVariables().put("slideFrameRatio", "50");

    // At ratio 50 the band of 6 gives 3, and the width of -2, not a number to scale, stays.
    BufferedImage img = frame(a, BPPFrameHandler.APPLY_LEVEL_SLIDE, root);
    // 40 − 2 × 2 + 2 × 3 = 42: the negative width shrinks each side and is not scaled.
    assertEquals(42, img.getWidth());
    // The tile's grey, not #303030, shows at the corner.
    assertEquals(0x808080, img.getRGB(0, 0) & 0xffffff);
  }
}
