/*
 * Runs a list of configured image filters as one filter, passing each filter's output image, or
 * its output size, to the next. Before each filter runs, prepareFilter looks up the style-sheet
 * values that filter asks for, for the folder of the image being processed, and pushes them into
 * the filter. The inherited BPPStyleSheet lookups are resolved first and bound to the filter
 * through BPPFilterProperties second, on every call.
 */
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.jalbum.JAFilter;
import se.datadosen.jalbum.ModifiesSize;
import se.datadosen.util.BeanBinderException;

public class BPPFilterGroup extends BPPStyleSheet implements JAFilter, ModifiesSize {
  /**
   * Holds the filters in the order addFilter accepted them; filter and getModifiedSize walk the
   * list front to back, so definition order is chain order.
   */
  private List filterProperties = new LinkedList();
  private String name;
  /**
   * One of the BPPFrameHandler APPLY_LEVEL_* constants; it picks which style-sheet rule and which
   * background-image variables are consulted.
   */
  private int applyLevel;
  
  public BPPFilterGroup(AlbumBean engine, String name, int applyLevel) {
    super(engine);
    this.name = name;
    this.applyLevel = applyLevel;
  }
  
  /**
   * The props map carries a "files" array and a 1-based "imageNum", so imageNum 3 selects
   * files[2]. Returns null when there is no files array, and the style lookups then get a null
   * folder.
   */
  private File getCurrentFile(Map props) {
    File[] files = (File[])props.get("files");
    if (files == null) return null;
    return files[((Integer)props.get("imageNum")).intValue() - 1];
  }
  
  /**
   * Clears the previous image's values first, so a value not requested now cannot carry over from
   * an earlier call. Each failing lookup is logged and replaced by a fallback ("" for the file,
   * white, black), so the chain still runs.
   */
  private void prepareFilter(BPPFilterProperties bfp, File currentFile) {
    bfp.resetDynamicAttributes();
    
    if (bfp.needStyleSheetBackgroundFile()) {
      try {
        File f = extractStyleSheetBackgroundImage(currentFile);
        String s = (f != null && f.exists()) ? f.getAbsolutePath() : "";
        bfp.setBackgroundFile(s);
      }
      catch (IOException ioe) {
        log("Error extracting the dynamic background file for the filter!", ioe);
        bfp.setBackgroundFile("");
      }
    }
    
    if (bfp.needStyleSheetBackgroundColor()) {
      try {
        String s = extractStyleSheetBackgroundColor(currentFile, applyLevel);
        if (isEmptyString(s)) {
          s = "white";
        }
        bfp.setBackgroundColor(s);
      }
      catch (IOException ioe) {
        log("Error extracting the dynamic background color for the filter!", ioe);
        bfp.setBackgroundColor("white");
      }
    }
    
    if (bfp.needStyleSheetForegroundColor()) {
      try {
        String s = extractStyleSheetForegroundColor(currentFile);
        if (isEmptyString(s)) {
          s = "black";
        }
        bfp.setForegroundColor(s);
      }
      catch (IOException ioe) {
        log("Error extracting the dynamic foreground color for the filter!", ioe);
        bfp.setForegroundColor("black");
      }
    }
    
    try {
      bfp.applyDynamicAttributes();
    }
    catch (BeanBinderException bbe) {
      log("Error applying the dynamic attributes to the filter!", bbe);
    }
  }
  
  private File extractStyleSheetBackgroundImage(File currentFile) throws IOException {
    File f = null;
    
    if (currentFile != null) {
      // Slide and movie-slide levels try the slideBackgroundImage variable first, and every level
      // then tries indexBackgroundImage. The style sheet is parsed only when both give nothing or
      // no folder is known.
      if (applyLevel == BPPFrameHandler.APPLY_LEVEL_SLIDE || applyLevel == BPPFrameHandler.APPLY_LEVEL_MOVIE_SLIDE) f = getBackgroundImageFile("slideBackgroundImage", currentFile);
      if (f == null) f = getBackgroundImageFile("indexBackgroundImage", currentFile);
      if (f != null) return f;
    }
    
    return extractStyleSheetBackgroundImage(currentFile, applyLevel);
  }
  
  public void addFilter(BPPFilterProperties bfp) throws Exception {
    // createFilter builds and configures the filter. An entry with no 'class' is dropped here with
    // a log, while class-loading errors propagate to the caller.
    if (bfp.createFilter() == null) {
      log("No filter class defined for '" + bfp.getName() + "'!");
      return;
    }
    
    filterProperties.add(bfp);
  }
  
  public BufferedImage filter(BufferedImage img, Map props) {
    Iterator i = filterProperties.iterator();
    BufferedImage result = img;
    
    File currentFile = getCurrentFile(props);
    
    while (i.hasNext()) {
      BPPFilterProperties p = (BPPFilterProperties)i.next();
      // Style and variable lookups take the folder that holds the current image, not the image
      // itself.
      prepareFilter(p, currentFile != null ? currentFile.getParentFile() : null);
      result = p.getFilter().filter(result, props);
    }

    return result;
  }

  public Dimension getModifiedSize(Dimension original, Map props) {
    Iterator i = filterProperties.iterator();
    Dimension result = original;
    
    File currentFile = getCurrentFile(props);
    
    while (i.hasNext()) {
      BPPFilterProperties p = (BPPFilterProperties)i.next();
      // Filters that keep the size are skipped without being prepared, so the size passes through
      // them unchanged.
      if (p.getFilter() instanceof ModifiesSize) {
        prepareFilter(p, currentFile != null ? currentFile.getParentFile() : null);
        result = ((ModifiesSize)p.getFilter()).getModifiedSize(result, props);
      }
    }

    return result;
  }
  
  public String getDescription() {
    return "Filter Group";
  }

  public String getName() {
    return name;
  }
}
