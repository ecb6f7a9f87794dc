package se.datadosen.jalbum;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the jAlbum host's engine, which is not available here. It holds the skin and user
 * variables, the page's script variables that the host sets before a page is made, and lists the
 * files of an album folder.
 */
public class AlbumBean {
  private static final List MOVIE_SUFFIXES = Arrays.asList(new String[] { "avi", "mov", "mpg", "mpeg", "wmv", "mp4" });

  private Map skinVariables = new HashMap();
  private Map userVariables = new HashMap();
  private Map scriptVariables = new HashMap();
  private boolean urlEncode = false;
  private Dimension thumbnailBounds = new Dimension(150, 150);

  public Map getSkinVariables() {
    return skinVariables;
  }

  public Map getUserVariables() {
    return userVariables;
  }

  /**
   * The page's script variables (currentFile, imageDirectory, fileVariables, meta, ...), by name.
   */
  public Map getScriptVariables() {
    return scriptVariables;
  }

  public boolean isUrlEncode() {
    return urlEncode;
  }

  public void setUrlEncode(boolean urlEncode) {
    this.urlEncode = urlEncode;
  }

  public Dimension getThumbnailBounds() {
    return thumbnailBounds;
  }

  /**
   * The images, movies and subfolders of dir sorted by name, with those of the subfolders too when
   * recursive, leaving out leftOut.
   */
  public File[] listFiles(File dir, boolean recursive, File leftOut) throws IOException {
    File[] files = dir.listFiles();
    if (files == null) throw new IOException("Not a readable folder: " + dir);
    Arrays.sort(files);
    List result = new ArrayList();
    List imageSuffixes = Arrays.asList(ImageIO.getReaderFileSuffixes());
    for (int i = 0; i < files.length; i++) {
      File f = files[i];
      String name = f.getName().toLowerCase();
      String suffix = name.substring(name.lastIndexOf('.') + 1);
      if (f.equals(leftOut) || name.startsWith(".")) continue;
      if (f.isDirectory()) {
        result.add(f);
        if (recursive) result.addAll(Arrays.asList(listFiles(f, true, leftOut)));
      } else if (name.indexOf('.') > 0 && (imageSuffixes.contains(suffix) || MOVIE_SUFFIXES.contains(suffix))) {
        result.add(f);
      }
    }
    return (File[]) result.toArray(new File[result.size()]);
  }
}
