/*
 * Chooses a frame definition for each image and hands both filtering and size calculation to it.
 * The apply level fixed at construction decides which frame-type and frame-ratio variables are
 * read. fetchFiltersToApply reads the frame type for the current image's folder, loads the
 * matching "<type>.xbp" file from the config directory on first use, and caches the resulting
 * BPPFilterGroup by name. Loading parses "filter<id>.<attr>=value" lines into one
 * BPPFilterProperties per id, resolves file paths against the config directory and scales size
 * values by the ratio.
 */
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.jalbum.JAFilter;
import se.datadosen.jalbum.ModifiesSize;

public class BPPFrameHandler extends Common implements JAFilter, ModifiesSize {
  private static final String KEY_PREFIX = "filter";
  public static final int APPLY_LEVEL_SLIDE = 2;
  public static final int APPLY_LEVEL_THUMBNAIL = 3;
  public static final int APPLY_LEVEL_FOLDER = 4;
  public static final int APPLY_LEVEL_MOVIE_SLIDE = 5;
  
  /**
   * Maps a frame-type name to its loaded group. Entries are added lazily and never removed, so a
   * group that loaded successfully is not read again.
   */
  private Map filterGroupMap = new HashMap();
  private int applyLevel = -1;
  /**
   * Percent scale for size-like values; 100 leaves them untouched. It is read once, for the root
   * image directory, so it does not vary by folder.
   */
  private int applyRatio = 100;
  private File configDir;
  
  public BPPFrameHandler(AlbumBean engine, int applyLevel) {
    this(engine, applyLevel, null);
  }
  
  private BPPFrameHandler(AlbumBean engine, int applyLevel, File dir) {
    super(engine);
    // Without an explicit directory, frame definitions come from the skin's "frames" folder.
    if (dir == null) dir = new File(skinDirectory, "/frames/");
    if (!dir.isDirectory()) throw new IllegalArgumentException("The 'configDir' parameter must be a directory!");
    
    if (applyLevel != APPLY_LEVEL_FOLDER && applyLevel != APPLY_LEVEL_SLIDE && applyLevel != APPLY_LEVEL_THUMBNAIL && applyLevel != APPLY_LEVEL_MOVIE_SLIDE) throw new IllegalArgumentException("The 'applyLevel' parameter is not valid!");
    
    this.configDir = dir;
    this.applyLevel = applyLevel;
    
    switch (applyLevel) {
      case APPLY_LEVEL_SLIDE:
        applyRatio = getSlideFrameRatio(rootImageDirectory);
      break;
      
      case APPLY_LEVEL_MOVIE_SLIDE:
        applyRatio = getMovieSlideFrameRatio(rootImageDirectory);
      break;
      
      case APPLY_LEVEL_THUMBNAIL:
        applyRatio = getSlideThumbnailFrameRatio(rootImageDirectory);
      break;
      
      case APPLY_LEVEL_FOLDER:
        applyRatio = getFolderThumbnailFrameRatio(rootImageDirectory);
      break;
      
      default:
        throw new IllegalArgumentException("The 'applyLevel' parameter is not valid!");
    }
  }
  
  /**
   * The cached groups are style-sheet readers as well, so they are refreshed together with this
   * handler.
   */
  public void updateVars() {
    super.updateVars();

    Iterator i = filterGroupMap.values().iterator();
    
    while (i.hasNext()) {
      BPPFilterGroup p = (BPPFilterGroup)i.next();
      p.updateVars();
    }
  }
  
  private void processFilterGroup(File f) throws Exception {
    // The group name is the file name up to ".xbp" in any case, so "shadow.xbp" gives "shadow",
    // the same key that fetchFiltersToApply looks up.
    String name = f.getName().substring(0, f.getName().toLowerCase().indexOf(".xbp"));
    BPPFilterGroup g = new BPPFilterGroup(engine, name, applyLevel);

    // A missing file still yields an empty group. It is cached, so later images with the same type
    // pass through unfiltered and the file is not looked for again.
    if (f.exists()) {
      List propsList = buildPropertiesList(f);
      Iterator i = propsList.iterator();
      BPPFilterProperties p;
      
      while (i.hasNext()) {
        p = (BPPFilterProperties)i.next();
        g.addFilter(p);
      }
    }
    
    filterGroupMap.put(name, g);
  }
  
  private List buildPropertiesList(File f) throws IOException {
    BufferedReader br = new BufferedReader(new FileReader(f));
    List l = new LinkedList();
    
    try {
      while (br.ready()) {
        BPPFilterProperties p = null;
        int dotIndex;
        String propKey = null;
        String propValue = null;
        String s = br.readLine();
        
        if (s == null) break;
        
        if (s.startsWith("#")) continue;
        
        int equalSignIndex = s.indexOf('=');
        
        // A line with no '=', or with '=' as its first or last character, has no key or no value
        // and is skipped.
        if (equalSignIndex <= 0 || equalSignIndex == s.length() - 1)
          continue;
        
        propKey = s.substring(0, equalSignIndex);
        propValue = s.substring(equalSignIndex + 1);
        
        if (propKey.toLowerCase().indexOf(KEY_PREFIX) != 0) continue;
        
        dotIndex = propKey.indexOf('.');
        
        // Keys must look like "filter<id>.<attr>". "filter1.class" gives filter "filter1" and
        // attribute "class", while "filter.class" (dot right after the prefix) and "filter1." are
        // skipped.
        if (dotIndex <= KEY_PREFIX.length() || dotIndex == propKey.length() - 1) continue;

        String name = propKey.substring(0, dotIndex).toLowerCase();
        
        // Lines for one filter id may be spread through the file; they are merged into the entry
        // with that name, and list order follows each id's first appearance.
        for (int i = 0;i < l.size();i++) {
          BPPFilterProperties tmp = (BPPFilterProperties)l.get(i);
          
          if (tmp.getName().equals(name)) {
            p = tmp;
            break;
          }
        }
        
        if (p == null) {
          p = new BPPFilterProperties(name);
          l.add(p);
        }
        
        propKey = propKey.substring(dotIndex + 1);
        
        propValue = transformValue(propKey, propValue);
        
        // Only the value is trimmed, after it is transformed; the attribute key is stored as
        // written.
        p.put(propKey, propValue.trim());
      }
    }
    finally {
      br.close();
    }
    
    return l;
  }
  
  private String transformValue(String propKey, String propValue) {
    // A background file other than the $styleBackgroundFile token is made absolute under the
    // config directory; the token itself is left as is so that createFilter can detect it.
    if (propKey.equalsIgnoreCase(BPPFilterProperties.FILTER_BACKGROUND_FILE_ATTRIBUTE_NAME)) {
      if (!propValue.equalsIgnoreCase(BPPFilterProperties.STYLE_BACKGROUND_FILE)) return new File(configDir, propValue).getAbsolutePath();
    }
    else if (propKey.equalsIgnoreCase("src")) {
      // Image sources become file URLs under the config directory, falling back to an absolute
      // path when no URL can be formed.
      File f = new File(configDir, propValue);
      
      try {
        return f.toURL().toString();
      }
      catch (MalformedURLException murle) {
        return f.getAbsolutePath();
      }
    }
    else if (applyRatio != 100 && (propKey.toLowerCase().indexOf("width") != -1 || propKey.toLowerCase().indexOf("height") != -1 || propKey.toLowerCase().indexOf("thick") != -1 || propKey.toLowerCase().indexOf("margin") != -1 || propKey.indexOf("X") != -1 || propKey.indexOf("Y") != -1)) {
      // Transform the size properties, using the info in 'applyRatio'.
      
      StringTokenizer st = new StringTokenizer(propValue, ",");
      // Size-like keys are found by substring: any key containing width, height, thick or margin
      // in any case, or an uppercase X or Y. With applyRatio 50, "10,3,1" becomes "5,1,1": 10
      // gives 5, 3 gives 1.5 truncated to 1, and 1 gives 0.5, truncated to 0, so the original 1 is
      // kept.
      String result = "";
      
      while (st.hasMoreTokens()) {
        String token = st.nextToken().trim();
      
        if (isNumber(token)) {
          double value = Double.parseDouble(token);
          long scaled = (long)(value * applyRatio / 100);
          
          // Keep the original value when scaling would round a non-zero value down to zero.
          if (scaled == 0 && value != 0) scaled = (long)value;
        
          result += String.valueOf(scaled);
        }
        // Other tokens, such as "-5", are kept as they are.
        else result += token;
        
        if (st.hasMoreTokens()) result += ",";
      }
      
      return result;
    }
    
    return propValue;
  }
  
  /**
   * Accepts only digits and dots, so signed or exponent values fail and are copied unscaled.
   */
  private boolean isNumber(String s) {
    if (isEmptyString(s)) return false;
    
    for (int i = 0;i < s.length();i++) {
      char c = s.charAt(i);
      
      if (!Character.isDigit(c) && c != '.') return false;
    }
    
    return true;
  }
  
  private File getCurrentFile(Map props) {
    File[] files = (File[])props.get("files");
    if (files == null) return null;
    return files[((Integer)props.get("imageNum")).intValue() - 1];
  }
  
  private BPPFilterGroup fetchFiltersToApply(Map props) {
    File currentFile = getCurrentFile(props);
    String frameName = "";
    
    switch (applyLevel) {
      case APPLY_LEVEL_SLIDE:
        // The frame type is looked up for the image's folder, so folders can choose different
        // frames; with no files array the lookup gets null.
        frameName = getSlideFrameType(currentFile != null ? currentFile.getParentFile() : null);
      break;
      
      case APPLY_LEVEL_MOVIE_SLIDE:
        frameName = getMovieSlideFrameType(currentFile != null ? currentFile.getParentFile() : null);
      break;
      
      case APPLY_LEVEL_THUMBNAIL:
        frameName = getSlideThumbnailFrameType(currentFile != null ? currentFile.getParentFile() : null);
      break;
      
      case APPLY_LEVEL_FOLDER:
        frameName = getFolderThumbnailFrameType(currentFile != null ? currentFile.getParentFile() : null);
      break;
    }
    
    // A failed load is logged and nothing is cached. The next image retries the file, and the null
    // result makes filter and getModifiedSize return their input unchanged.
    if (!filterGroupMap.containsKey(frameName)) {
      File f = new File(configDir, frameName + ".xbp");
      
      try {
        processFilterGroup(f);
      }
      catch (Exception e) {
        log(e);
      }
    }
    
    return (BPPFilterGroup)filterGroupMap.get(frameName);
  }
  
  /**
   * Each getter passes a variable name and a fallback to the inherited reader. The frame-type
   * fallbacks are "shadow" for slides, "shadow_full" for movie slides and "frame" for thumbnails
   * and folders; every ratio falls back to 100.
   */
  private String getSlideFrameType(File imageDir) {
    return readUserVariableAsString("slideFrameType", imageDir, "shadow");
  }
  
  private int getSlideFrameRatio(File imageDir) {
    return readUserVariableAsInteger("slideFrameRatio", imageDir, 100);
  }
  
  private String getMovieSlideFrameType(File imageDir) {
    return readUserVariableAsString("movieSlideFrameType", imageDir, "shadow_full");
  }
  
  private int getMovieSlideFrameRatio(File imageDir) {
    return readUserVariableAsInteger("movieSlideFrameRatio", imageDir, 100);
  }
  
  private String getSlideThumbnailFrameType(File imageDir) {
    return readUserVariableAsString("thumbnailFrameType", imageDir, "frame");
  }
  
  private int getSlideThumbnailFrameRatio(File imageDir) {
    return readUserVariableAsInteger("thumbnailFrameRatio", imageDir, 100);
  }
  
  private String getFolderThumbnailFrameType(File imageDir) {
    return readUserVariableAsString("folderThumbnailFrameType", imageDir, "frame");
  }
  
  private int getFolderThumbnailFrameRatio(File imageDir) {
    return readUserVariableAsInteger("folderThumbnailFrameRatio", imageDir, 100);
  }
  
  public String getDescription() {
    return "BPP Frame Delegation Filter";
  }

  public String getName() {
    return "BPP Frame Filter";
  }

  public BufferedImage filter(BufferedImage img, Map props) {
    BPPFilterGroup g = fetchFiltersToApply(props);
    if (g == null) return img;
    return g.filter(img, props);
  }

  public Dimension getModifiedSize(Dimension original, Map props) {
    BPPFilterGroup g = fetchFiltersToApply(props);
    if (g == null) return original;
    return g.getModifiedSize(original, props);
  }
}
