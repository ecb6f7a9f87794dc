/*
 * Pulls colors and background images for frame filters out of the skin's CSS style sheet by plain
 * text search rather than full CSS parsing. extractStyleSheetAttribute finds a selector, then the
 * first whole-word match of an attribute before that rule's closing brace. The color and image
 * helpers pick the selector by apply level, and the image helper also unwraps url(...) and
 * resolves the path under the skin's styles folder.
 */
import java.io.File;
import java.io.IOException;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.util.IO;

public class BPPStyleSheet extends Common {
  private static final String STYLE_SHEET_INDEX_PB_SELECTOR_NAME = ".index-pagebody";
  private static final String STYLE_SHEET_SLIDE_PB_SELECTOR_NAME = ".slide-pagebody";
  private static final String STYLE_SHEET_BODY_SELECTOR_NAME = "body";
  private static final String STYLE_SHEET_BG_COLOR_ATTRIBUTE_NAME = "background-color";
  private static final String STYLE_SHEET_BG_IMAGE_ATTRIBUTE_NAME = "background-image";
  private static final String STYLE_SHEET_FG_COLOR_ATTRIBUTE_NAME = "color";
  
  public BPPStyleSheet(AlbumBean engine) {
    super(engine);
  }
  
  protected File extractStyleSheetBackgroundImage(File imageDir, int applyLevel) throws IOException {
    String imagePath = null;
    
    // Slide and movie-slide levels read the slide page-body rule; thumbnail and folder levels read
    // the index page-body rule.
    switch (applyLevel) {
      case BPPFrameHandler.APPLY_LEVEL_SLIDE:
      case BPPFrameHandler.APPLY_LEVEL_MOVIE_SLIDE:
        imagePath = extractStyleSheetAttribute(imageDir, STYLE_SHEET_SLIDE_PB_SELECTOR_NAME, STYLE_SHEET_BG_IMAGE_ATTRIBUTE_NAME);
      break;
      
      case BPPFrameHandler.APPLY_LEVEL_THUMBNAIL:
      case BPPFrameHandler.APPLY_LEVEL_FOLDER:
        imagePath = extractStyleSheetAttribute(imageDir, STYLE_SHEET_INDEX_PB_SELECTOR_NAME, STYLE_SHEET_BG_IMAGE_ATTRIBUTE_NAME);
      break;
      
      default:
        throw new IllegalArgumentException("The 'applyLevel' parameter is not valid!");
    }
    
    if (isEmptyString(imagePath))
      return null;
    
    imagePath = imagePath.trim();
    
    int urlIndex = imagePath.toLowerCase().indexOf("url(");
    int urlEndIndex = imagePath.indexOf(")", urlIndex);
    
    // "url(bg/a.png)" and "url('bg/a.png')" give "bg/a.png", resolved under the skin's styles folder.
    if (urlIndex != -1 && urlEndIndex != -1)
      imagePath = imagePath.substring(urlIndex + 4, urlEndIndex).trim().replaceAll("^[\"']|[\"']$", "");
    
    // The file is returned only if it exists, so a missing image yields null rather than a path to
    // nothing.
    File f = new File(skinResDirectory, "/styles/" + imagePath.trim());
    return (f.exists()) ? f : null;
  }
  
  protected String extractStyleSheetForegroundColor(File imageDir) throws IOException {
    return extractStyleSheetAttribute(imageDir, STYLE_SHEET_BODY_SELECTOR_NAME, STYLE_SHEET_FG_COLOR_ATTRIBUTE_NAME);
  }
  
  protected String extractStyleSheetBackgroundColor(File imageDir, int applyLevel) throws IOException {
    // Only the plain slide level reads its color from the slide rule; movie slides, thumbnails and
    // folders read the index rule.
    if (applyLevel == BPPFrameHandler.APPLY_LEVEL_SLIDE) {
      return extractStyleSheetAttribute(imageDir, STYLE_SHEET_SLIDE_PB_SELECTOR_NAME, STYLE_SHEET_BG_COLOR_ATTRIBUTE_NAME);
    }
    
    return extractStyleSheetAttribute(imageDir, STYLE_SHEET_INDEX_PB_SELECTOR_NAME, STYLE_SHEET_BG_COLOR_ATTRIBUTE_NAME);
  }
  
  protected String extractStyleSheetAttribute(File imageDir, String selectorName, String attributeName) throws IOException {
    // The style sheet name is read as a per-folder "style" variable, with the inherited style
    // field as its fallback.
    String styleSheetName = readUserVariableAsString("style", imageDir, style);
    String text = IO.readTextFile(new File(skinResDirectory, "/styles/" + styleSheetName));
    // Searched lowercased, so matching ignores case. The value is cut from the text as written.
    String buffer = text.toLowerCase();
    
    int index = allWordIndexOf(buffer, selectorName, 0);
    
    if (index == -1) return null;
    
    int attrIndex = allWordIndexOf(buffer, attributeName, index);
    
    int blockEndIndex = buffer.indexOf('}', index);
    // An attribute found past the selector's first '}' belongs to a later rule and is rejected.
    // For ".slide-pagebody { background-color: #FFF; }" and the attribute background-color, the
    // result is "#FFF", in the text's own case.
    if (attrIndex == -1 || attrIndex > blockEndIndex) return null;
    
    // The value is the text between the next ':' and the next ';', or the block's '}' if that comes first.
    int valueEndIndex = buffer.indexOf(';', attrIndex);
    if (valueEndIndex == -1 || valueEndIndex > blockEndIndex) valueEndIndex = blockEndIndex;
    return text.substring(buffer.indexOf(':', attrIndex) + 1, valueEndIndex).trim();
  }
  
  /**
   * Returns the first match whose preceding character is not a letter, digit or '-', so "color"
   * inside "background-color" is passed over. A match at position 0 is accepted, and the character
   * after the match is never checked.
   */
  private int allWordIndexOf(String text, String word, int fromIndex) {
    int index = text.indexOf(word, fromIndex);
        
    while (index > 0) {
      char pre = text.charAt(index - 1);
      
      if (Character.isLetterOrDigit(pre) || pre == '-') {
        index = text.indexOf(word, index + 1);
        continue;
      }
      
      break;
    }
    
    return index;
  }
}
