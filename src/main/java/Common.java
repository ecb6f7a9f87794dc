import java.io.File;

import se.datadosen.jalbum.AlbumBean;

/**
 * Helpers shared by the frame and style sheet classes.
 */
public class Common extends Base {
  public Common(AlbumBean engine) {
    super(engine);
  }

  /**
   * Returns the background image that the folder's meta.properties, or a parent's, names under
   * key, resolved against the folder; null when nothing is set or the file does not exist.
   */
  public File getBackgroundImageFile(String key, File folder) {
    // An inherited value comes back relative to this folder, for example ../../images/bg.jpg, so
    // it resolves against folder.
    String path = readFromFolderMetadata(key, folder, true);
    if (isEmptyString(path)) return null;
    File f = new File(folder, path.trim());
    return f.exists() ? f : null;
  }
}
