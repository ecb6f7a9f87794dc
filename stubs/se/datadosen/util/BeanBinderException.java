package se.datadosen.util;

/**
 * Stand-in for the jAlbum host's error of binding a text property to a bean.
 */
public class BeanBinderException extends Exception {
  public BeanBinderException(String message, Throwable cause) {
    super(message, cause);
  }
}
