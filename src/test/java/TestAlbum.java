import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import se.datadosen.jalbum.AlbumBean;

/**
 * An album folder made by a test, with the engine's page variables set as the host sets them: every
 * file and folder written below the root gets a fileVariables map, the root gets none.
 */
class TestAlbum {
  /**
   * Resolved against the working directory, so the tests must run from the project folder.
   */
  static final File SKIN = new File("src/main/skin").getAbsoluteFile();

  final File root;
  final AlbumBean engine = new AlbumBean();
  final Map fileVariables = new HashMap();

  TestAlbum(File root) {
    this.root = root;
    Map vars = engine.getScriptVariables();
    vars.put("album", new HashMap());
    vars.put("fileVariables", fileVariables);
    vars.put("rootImageDirectory", root);
    vars.put("imageDirectory", root);
    vars.put("skinDirectory", SKIN);
    vars.put("skinResDirectory", SKIN);
    vars.put("style", "default.css");
    vars.put("language", "en");
  }

  File write(String path, String text) throws IOException {
    File f = listed(path);
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  File image(String path, int width, int height) throws IOException {
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.GRAY);
    g.fillRect(0, 0, width, height);
    g.dispose();
    File f = listed(path);
    // The format is the text after the last dot, e.g. "pics/a.png" gives "png".
    ImageIO.write(img, path.substring(path.lastIndexOf('.') + 1), f);
    return f;
  }

  /** Makes the folders of path and gives it and them a fileVariables map. */
  private File listed(String path) {
    File f = new File(root, path);
    // Walks up from the file and stops before root, so "a/b.jpg" gives entries for root/a/b.jpg
    // and root/a, and root never gets one.
    for (File d = f; !d.equals(root); d = d.getParentFile()) {
      // An existing map is kept, so variables already set on a folder survive a second file being
      // added to it.
      if (!fileVariables.containsKey(d)) fileVariables.put(d, new HashMap());
    }
    f.getParentFile().mkdirs();
    return f;
  }

  /** Sets a page variable, as the host does before a page is made. */
  TestAlbum set(String name, Object value) {
    // This is the map the constructor filled, so it can also replace those defaults.
    engine.getScriptVariables().put(name, value);
    return this;
  }
}
