package se.datadosen.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the jAlbum host's file helpers.
 */
public class IO {
  public static String readTextFile(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()));
  }

  public static void copyFile(File source, File target, boolean overwrite) throws IOException {
    Files.copy(source.toPath(), target.toPath(),
        overwrite ? new CopyOption[] { StandardCopyOption.REPLACE_EXISTING } : new CopyOption[0]);
  }
}
