import java.util.MissingResourceException;
import java.util.StringTokenizer;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.util.SmartResourceBundle;

/**
 * Transformation of photographic meta information.
 */
public class PhotographicMetaInformation extends Base {
  /**
   * Class constructor.
   */
  public PhotographicMetaInformation(AlbumBean bean) {
    super(bean);
  }

  /**
   * Transforms meta-data value strings (if needed).
   *
   * @param key The key.
   * @param value The value.
   * @return The transformed string.
   */

  protected String transformMetadataValue(String key, Object value) {
    // Check for an empty value.
    if (isEmptyString(value))
      return "";
    // Different transformations for different keys.
    if (key.equalsIgnoreCase("Flash")) {
      // Only numeric flash values go through the table below. Any other text is returned as it
      // stands rather than reported as unknown.
      try {
        Double.parseDouble(value.toString());
      } catch (NumberFormatException e) {
        return value.toString();
      }
      // The value is compared as a double, so "1" and "1.0" both match 1. Any code missing from
      // the list gives "Unknown flash mode".
      double d = convertToDouble(value);
      if (d==0)
        return "Flash did not fire";
      else if (d==1)
        return "Flash fired";
      else if (d==5)
        return "Strobe return light not detected";
      else if (d==7)
        return "Strobe return light detected";
      else if (d==9)
        return "Flash fired, compulsory flash mode";
      else if (d==13)
        return "Flash fired, compulsory flash mode, return light not detected";
      else if (d==15)
        return "Flash fired, compulsory flash mode, return light detected";
      else if (d==16)
        return "Flash did not fire, compulsory flash mode";
      else if (d==24)
        return "Flash did not fire, auto mode";
      else if (d==25)
        return "Flash fired, auto mode";
      else if (d==29)
        return "Flash fired, auto mode, return light not detected";
      else if (d==31)
        return "Flash fired, auto mode, return light detected";
      else if (d==32)
        return "No flash function";
      else if (d==65)
        return "Flash fired, red-eye reduction mode";
      else if (d==69)
        return "Flash fired, red-eye reduction mode, return light not detected";
      else if (d==71)
        return "Flash fired, red-eye reduction mode, return light detected";
      else if (d==73)
        return "Flash fired, compulsory flash mode, red-eye reduction mode";
      else if (d==77)
        return
            "Flash fired, compulsory flash mode, red-eye reduction mode, " +
            "return light not detected";
      else if (d==79)
        return
            "Flash fired, compulsory flash mode, red-eye reduction mode, " +
            "return light detected";
      else if (d==89)
        return "Flash fired, auto mode, red-eye reduction mode";
      else if (d==93)
        return
            "Flash fired, auto mode, return light not detected, " +
            "red-eye reduction mode";
      else if (d==95)
        return
            "Flash fired, auto mode, return light detected, " +
            "red-eye reduction mode";
      else
        return "Unknown flash mode";
    } else if (key.equalsIgnoreCase("Canon Makernote.Subject Distance")) {
      // The division makes the raw value hundredths of a metre, so 250 gives "2.5m". 6553 is the
      // only value treated as infinite.
      int d = convertToInteger(value);
      if (d==6553)
        return "Infinity";
      else
        return new StringBuffer().append(d/100.0).append("m").toString();
    } else if (key.equalsIgnoreCase("Focal Length")) {
      // The suffix is added only when an equivalent could be computed. A result of 0 falls through
      // to the plain value, e.g. "7.1" versus "7.1 (35mm equivalent: 34mm)".
      int n = calculateFocus35mm();
      if (n!=0)
        return
            new StringBuffer().append(value).append(" (35mm equivalent: ").
            append(n).append("mm)").toString();
    }
    return value.toString();
  }

  /**
   * Transforms meta-data key strings (if needed).
   * @param rb The resource bundle.
   * @param key The key.
   * @return The transformed string.
   */

  protected String transformMetadataKey(SmartResourceBundle rb, String key) {

    String result = null;
    try {
      // Lookup order is the exact key, then the key without its section prefix, then that stripped
      // key itself as the label.
      result = rb.getString(key);
    } catch (MissingResourceException mre) {
      // Generic key string (canonicalized): strip section-specific
      // (makernote, iptc, jpeg) information from key.
      String genKey = stripString(key, "Makernote.");
      // The prefixes are stripped in sequence, so "Canon Makernote.Subject Distance" becomes
      // "Subject Distance" before the Iptc and Jpeg passes.
      genKey = stripString(genKey, "Iptc.");
      genKey = stripString(genKey, "Jpeg.");

      // Test for resolved generic key string.
      try {
        result = rb.getString(genKey);
      } catch (MissingResourceException mre2) {
        result = genKey;
      }
    }
    return result;
  }

  /**
   * Strips everything up to and including the given string (case
   * insensitive).
   * @param s The original string.
   * @param testForString The string to be tested.
   * @return The stripped string.
   */

  private String stripString(String s, String testForString) {
    // Matching ignores case, but the cut is made on the original string, so the remainder keeps
    // its case. Only the first occurrence counts.
    String lowerCase = s.toLowerCase();
    String lowerCaseTestForString = testForString.toLowerCase();

    int idx = lowerCase.indexOf(lowerCaseTestForString);
    if (idx!= -1)
      return s.substring(idx + testForString.length());
    else
      return s;
  }

  /**
   * Strips the first char in the string.
   * @param s The string to be evaluated.
   * @return The stripped string.
   */

  private String stripFirstChar(String s) {
    if (!isEmptyString(s) && s.length()>=2)
      return s.substring(1);
    else
      return "";
  }

  /**
   * Returns information from cameras.properties.
   * @param cameraModel Camera model.
   * @param name Parameter name.
   * @return Numeric value.
   */

  private double getCameraInfo(String cameraModel, String name) {
    // The property name is the model, a dot and the parameter, e.g.
    // "<model>.focalLengthMultiplier".
    return
        convertToDouble(
            getFolderConfig(skinDirectory,
            "cameras.properties").getProperty(cameraModel +
            "." +
            name));
  }

  /**
   * Reconstructs the camera full name to be used in cameras.properties:
   * manufacturer + model name.
   * @return Camera model.
   */

  private String getCameraModel() {
    // EXIF data may store the manufacturer name within the model name.
    String model = (String)meta.get("Model");
    String manufacturer = (String)meta.get("Make");
    if (isEmptyString(manufacturer))
      return model;
    if (isEmptyString(model))
      return manufacturer;
    // The check is case-sensitive. With Make "M", Model "M 100" is kept as it is, while Model
    // "100" becomes "M 100".
    if (model.startsWith(manufacturer))
      return model;
    else
      return new StringBuffer().append(manufacturer).append(" ").append(model).
          toString();
  }

  /**
   * Calculates the 35mm equivalent focal length.
   * @return Calculated focal length or zero if it can't be calculated.
   */

  private int calculateFocus35mm() {
    // Focal length.
    double focalLength = convertToDouble(meta.get("Focal Length"));

    // Camera model.
    String cameraModel = getCameraModel();
    // The model is null when both Make and Model are absent. Trimming keeps trailing EXIF spaces
    // out of the property name.
    cameraModel = cameraModel == null ? "" : cameraModel.trim();

    // Try get the (calculated) 35mm equivalent focal length from
    // cameras.properties.
    if (!isEmptyString(cameraModel)) {
      double focalLengthMultiplier = getCameraInfo(cameraModel,
          "focalLengthMultiplier");
      double focalLengthOffset = getCameraInfo(cameraModel,
          "focalLengthOffset");
      // The table is used only when the multiplier is positive. Adding 0.5 before truncating
      // rounds to nearest, e.g. 7.1 × 4.8 + 0 = 34.08, which gives 34.
      if (focalLengthMultiplier>0.0)
        return
            (int)(focalLength*focalLengthMultiplier + focalLengthOffset + 0.5);
    }

    // If information could not be found, fall back to a calculation
    // based on EXIF data.
    log(
        new StringBuffer().append(
        "Camera model name or brand not found in cameras.properties: '").
        append(cameraModel).append("'").toString());
    // Portrait images use the sensor height and all others the width. Example: 10mm on a
    // 23.5mm-wide sensor gives 10 × 35 / 23.5 + 0.5 = 15.39, which becomes 15.
    if (exifImageHeight()>exifImageWidth()) {
      double sensorHeight = sensorHeight();
      // The threshold rejects the 0 returned when the sensor size could not be derived, and so
      // avoids dividing by zero.
      if (sensorHeight>0.001)
        return (int)(focalLength*35.0/sensorHeight + 0.5);
    } else {
      double sensorWidth = sensorWidth();
      if (sensorWidth>0.001)
        return (int)(focalLength*35.0/sensorWidth + 0.5);
    }
    return 0;
  }

  /**
   * Returns the original image width extracted from the EXIF information.
   * @return Image width or zero if not found.
   */

  private double exifImageWidth() {
    return exifImageSizeImpl(true);
  }

  /**
   * Returns the original image height extracted from the EXIF information.
   * @return Image height or zero if not found.
   */

  private double exifImageHeight() {
    return exifImageSizeImpl(false);
  }

  /**
   * Returns the original image size extracted from the EXIF information.
   * @param width Specify true for image width or false for image height.
   * @return Image width/height or zero if not found.
   */

  private double exifImageSizeImpl(boolean width) {
    String s = null;
    if (width)
      s = (String)meta.get("Exif Image Width");
    else
      s = (String)meta.get("Exif Image Height");
    if (s==null)
      return 0.0;
    // Only the first whitespace-separated token is used, so "3072 pixels" yields 3072.
    StringTokenizer st = new StringTokenizer(s);
    if (st.hasMoreTokens())
      return convertToDouble(st.nextToken());
    return 0.0;
  }

  /**
   * Returns the sensor width.
   * @return Sensor width.
   */

  private double sensorWidth() {
    return sensorSizeImpl(true);
  }

  /**
   * Returns the sensor height.
   * @return Sensor height.
   */

  private double sensorHeight() {
    return sensorSizeImpl(false);
  }

  /**
   * Returns the sensor size (height or width depending on type).
   * @param width Specify the width if true or the height if false.
   * @return Sensor size.
   */

  private double sensorSizeImpl(boolean width) {
    String s = null;

    if (width)
      s = (String)meta.get("Focal Plane X Resolution");
    else
      s = (String)meta.get("Focal Plane Y Resolution");

    if (s==null)
      return 0.0;

    try {
      // The unit is whatever follows the first space after any slash. A string with no space
      // throws, and the catch below turns that into 0.
      int idx1 = s.indexOf('/');
      int idx2 = s.indexOf(' ', idx1!=-1 ? idx1 : 0);
      double numerator;
      double denominator;
      if (idx1>0) {
        numerator = convertToDouble(s.substring(0, idx1));
        denominator = convertToDouble(s.substring(idx1 + 1, idx2));
      } else {
        // With no slash, the size is pixels divided by resolution. Example: "4000 inches" with
        // 3000 pixels gives 3000 / 4000 × 25.4 = 19.05mm.
        numerator = 1.0D;
        denominator = convertToDouble(s.substring(0, idx2));
      }
      String unit = s.substring(idx2 + 1);
      double sv =
          width ? exifImageWidth() : exifImageHeight();
      // Any unit other than mm or cm is treated as inches.
      if (unit.equalsIgnoreCase("mm")) //$NON-NLS-1$
        return numerator/denominator*sv;
      if (unit.equalsIgnoreCase("cm")) //$NON-NLS-1$
        return numerator/denominator*10.0D*sv;
      else
        return numerator/denominator*25.4D* sv;
    } catch (Exception e) {
      // Parse failures are logged and yield 0, which the caller treats as unknown.
      log("Error calculating the camera sensor size!", e);
    }
    return 0.0;
  }
}
