/*
 * Builds an album from the command line with the skin in src/main/skin. main fills the engine's
 * skin and script variables first. Skin objects read those variables when they are constructed, so
 * this must happen before the MakeAlbum constructor builds the frame handlers and the
 * OriginalSlide. makeFolder then walks the album folder depth first. For each file it puts that
 * file's variables into the shared script variable map and calls slide.updateVars() before
 * anything that reads them. write frames an image through a BPPFrameHandler and saves it as PNG.
 * readMetadata builds the metadata map that a slide's photographic info draws on.
 */
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.jalbum.AlbumImage;
import se.datadosen.jalbum.JAlbumFrame;
import se.datadosen.util.SmartResourceBundle;

/**
 * Does the host's part: makes the framed slide, thumbnail and folder images of an album folder
 * with the skin in src/main/skin, and prints each slide's original view and photographic info.
 * With --settings it opens the skin's settings window instead.
 */
public class MakeAlbum {
  public static void main(String[] args) throws Exception {
    File skin = new File("src/main/skin").getAbsoluteFile();
    AlbumBean engine = new AlbumBean();
    Map skinVariables = engine.getSkinVariables();
    skinVariables.put("style", "default.css");
    skinVariables.put("language", "en");
    // Names are separated by newlines here; makeFolder splits this value on both newlines and
    // commas.
    skinVariables.put("customMetadataFields", "Make\nModel\nFocal Length\nFlash");
    Map vars = engine.getScriptVariables();
    vars.put("skinDirectory", skin);
    vars.put("skinResDirectory", skin);
    // Copied from the skin variables because BPPCompiledScript reads style and language only from
    // the script variables.
    vars.put("style", skinVariables.get("style"));
    vars.put("language", skinVariables.get("language"));
    if (args.length == 1 && args[0].equals("--settings")) {
      JAlbumFrame window = new JAlbumFrame("Skin settings");
      // SkinPanel reads skinDirectory from the script variables in its constructor, so the puts
      // above must come first.
      SkinPanel panel = new SkinPanel(window, engine);
      window.getContentPane().add(panel);
      // The host shows the saved choice of slide frame.
      panel.slideFrameType.setSelectedItem("shadow");
      // main returns right after showing the window, which keeps the process alive; closing the
      // window ends it.
      window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      window.pack();
      window.setVisible(true);
      return;
    }
    // Any argument count other than two, including a lone argument other than --settings, exits
    // with status 2.
    if (args.length != 2) {
      System.err.println("Usage: MakeAlbum <album folder> <output folder> | MakeAlbum --settings");
      System.exit(2);
    }
    File root = new File(args[0]).getAbsoluteFile();
    // Left relative, so a relative output folder resolves against the working directory.
    File output = new File(args[1]);
    // Maps each File to its own map of per-file page variables; skin code looks a file up by the
    // same File object.
    Map fileVariables = new HashMap();
    vars.put("album", new HashMap());
    vars.put("fileVariables", fileVariables);
    vars.put("rootImageDirectory", root);
    vars.put("texts", SmartResourceBundle.getBundle(new File(skin, "texts"), "texts", new Locale((String) vars.get("language"))));
    engine.setUrlEncode(true);
    // The recursive listing covers files in subfolders too, so every file makeFolder visits gets
    // an entry below.
    File[] all = engine.listFiles(root, true, null);
    for (int i = 0; i < all.length; i++) {
      Map fileVars = new HashMap();
      // Only the bare file name is used, so a file in a subfolder also gets "../" plus its name.
      fileVars.put("originalPath", "../" + all[i].getName());
      fileVars.put("currentPage", "../index.html");
      fileVariables.put(all[i], fileVars);
    }
    new MakeAlbum(engine, root, output).makeFolder(root);
  }

  private AlbumBean engine;
  private File root;
  private File output;
  private BPPFrameHandler slides;
  private BPPFrameHandler thumbnails;
  private BPPFrameHandler folders;
  private OriginalSlide slide;

  private MakeAlbum(AlbumBean engine, File root, File output) {
    this.engine = engine;
    this.root = root;
    this.output = output;
    // One handler per apply level, each built once and reused for every file; no movie slide
    // handler is built, because movies get no framed images.
    slides = new BPPFrameHandler(engine, BPPFrameHandler.APPLY_LEVEL_SLIDE);
    thumbnails = new BPPFrameHandler(engine, BPPFrameHandler.APPLY_LEVEL_THUMBNAIL);
    folders = new BPPFrameHandler(engine, BPPFrameHandler.APPLY_LEVEL_FOLDER);
    slide = new OriginalSlide(engine);
  }

  /**
   * Recursive step. The output folder mirrors the folder's place under root: root /a and folder
   * /a/b/c relativize to "b/c/", so images go under output/b/c.
   */
  private void makeFolder(File folder) throws Exception {
    Map vars = engine.getScriptVariables();
    File[] files = engine.listFiles(folder, false, null);
    File out = new File(output, root.toURI().relativize(folder.toURI()).getPath());
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      Map props = new HashMap();
      props.put("files", files);
      // 1-based position among all listed entries, folders included.
      props.put("imageNum", Integer.valueOf(i + 1));
      if (file.isDirectory()) {
        // The folder image is a thumbnail of the first entry that is neither a directory nor a
        // movie; a folder without one gets no folder image.
        File[] inside = engine.listFiles(file, false, null);
        for (int j = 0; j < inside.length; j++) {
          if (!inside[j].isDirectory() && !slide.isMovieFile(inside[j])) {
            write(new AlbumImage(inside[j], engine).scaleToThumbnail(), folders, props, new File(out, "folders/" + file.getName() + ".png"));
            break;
          }
        }
        // Depth first: the subfolder overwrites the shared script variables, and the next file of
        // this folder sets them again before use.
        makeFolder(file);
        continue;
      }
      // Name of the next entry that is not a directory, plus ".html", or "" for the last file.
      // With [x.jpg, sub, y.jpg] and i = 0, the result is "y.jpg.html".
      String nextPage = "";
      for (int j = i + 1; j < files.length && nextPage.equals(""); j++) {
        if (!files[j].isDirectory()) nextPage = files[j].getName() + ".html";
      }
      Map meta = readMetadata(file);
      vars.put("currentFile", file);
      vars.put("imageDirectory", folder);
      vars.put("nextPage", nextPage);
      vars.put("meta", meta);
      // Must follow the puts above; otherwise the slide would still hold the previous file's
      // values.
      slide.updateVars();
      // Movies get no slide or thumbnail image, but their original view and info are still
      // printed.
      if (!slide.isMovieFile(file)) {
        AlbumImage image = new AlbumImage(file, engine);
        write(image, slides, props, new File(out, "slides/" + file.getName() + ".png"));
        write(image.scaleToThumbnail(), thumbnails, props, new File(out, "thumbs/" + file.getName() + ".png"));
      }
      System.out.println(file.getName() + " original view: " + slide.getCurrentOriginalSlideContent().trim());
      SmartResourceBundle labels = slide.getResourceBundle("photo-metadata", "photoMetadata");
      // Read through the folder's variable lookup, so a folder's variables.properties can override
      // the list set in main. Keys are trimmed, and names that are not in meta are skipped.
      String[] keys = slide.readUserVariableAsString("customMetadataFields", folder, "").split("[\n,]");
      for (int k = 0; k < keys.length; k++) {
        String key = keys[k].trim();
        if (meta.containsKey(key)) {
          System.out.println("  " + slide.transformMetadataKey(labels, key) + ": " + slide.transformMetadataValue(key, meta.get(key)));
        }
      }
    }
  }

  /** Frames the image as the host does, writes it and prints its reported and written sizes. */
  private static void write(AlbumImage image, BPPFrameHandler handler, Map props, File file) throws Exception {
    BufferedImage original = image.getImage();
    // The size the handler reports for the unframed image is printed beside the framed image's
    // real size, so any mismatch shows in the output.
    Dimension reported = handler.getModifiedSize(new Dimension(original.getWidth(), original.getHeight()), props);
    BufferedImage framed = image.applyFilter(handler, props).getImage();
    // Creates the slides, thumbs or folders subfolder on first use.
    file.getParentFile().mkdirs();
    ImageIO.write(framed, "png", file);
    System.out.println(file.getPath() + ": reported " + reported.width + "x" + reported.height
        + ", written " + framed.getWidth() + "x" + framed.getHeight());
  }

  /** The image's EXIF as tag name to text; other directories as "directory name.tag name". */
  private static Map readMetadata(File file) {
    Map meta = new HashMap();
    try {
      // Any failure leaves the map empty, or holding the entries read before the failure.
      Iterator directories = ImageMetadataReader.readMetadata(file).getDirectories().iterator();
      while (directories.hasNext()) {
        Directory directory = (Directory) directories.next();
        // EXIF tags keep their bare name so they match keys such as "Make" and "Focal Length"; a
        // name found in both EXIF directories keeps the later value.
        boolean exif = directory instanceof ExifIFD0Directory || directory instanceof ExifSubIFDDirectory;
        Iterator tags = directory.getTags().iterator();
        while (tags.hasNext()) {
          Tag tag = (Tag) tags.next();
          // Other keys look like "Canon Makernote.Subject Distance".
          meta.put(exif ? tag.getTagName() : directory.getName() + "." + tag.getTagName(), tag.getDescription());
        }
      }
    } catch (Exception e) {
      // A movie or a file without metadata has none.
    }
    // The map is empty for a file that has no readable metadata.
    return meta;
  }
}
