package se.datadosen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Stand-in for the jAlbum host's resource bundle that is read from a folder:
 * dir/baseName.properties, with baseName_language.properties laid over it.
 */
public class SmartResourceBundle extends ResourceBundle {
  private Properties texts = new Properties();

  public static SmartResourceBundle getBundle(File dir, String baseName) {
    return getBundle(dir, baseName, Locale.getDefault());
  }

  public static SmartResourceBundle getBundle(File dir, String baseName, Locale locale) {
    SmartResourceBundle bundle = new SmartResourceBundle();
    bundle.load(new File(dir, baseName + ".properties"));
    bundle.load(new File(dir, baseName + "_" + locale.getLanguage() + ".properties"));
    return bundle;
  }

  private void load(File file) {
    if (!file.isFile()) return;
    try (InputStream in = new FileInputStream(file)) {
      texts.load(in);
    } catch (IOException e) {
      throw new IllegalStateException("Can not read " + file, e);
    }
  }

  protected Object handleGetObject(String key) {
    return texts.getProperty(key);
  }

  public Enumeration getKeys() {
    return Collections.enumeration(texts.stringPropertyNames());
  }
}
