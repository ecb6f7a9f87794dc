import java.text.MessageFormat;
import java.util.Map;

import se.datadosen.jalbum.AlbumBean;

/**
 * The original slide view functionality.
 */

public class OriginalSlide extends AbstractSlide {
  /**
   * The image template.
   */
  private static final String IMAGE_TEMPLATE =
      "<img src=\"{0}\" alt=\"{1}\"/>";

  /**
   * The link template.
   */
  private static final String LINK_TEMPLATE =
      "<a href=\"{0}\" title=\"{1}\">{2}</a>";

  /**
   * The class constructor.
   * @param albumBean The album bean.
   */

  public OriginalSlide(AlbumBean albumBean) {
    // The bean is passed up unchanged, so this class adds no state of its own.
    super(albumBean);
  }

  /**
   * Returns the slide content for the current slide of the original image
   * view. For a movie file, the content is the movie block.
   * @return The slide content.
   */

  public String getCurrentOriginalSlideContent() {
    // Current file details.
    Map cfmap = (Map)fileVariables.get(currentFile);

    // Resulting slide content.
    String path = null;

    // Test for movie or image file.
    if (isMovieFile(currentFile))
      path = getMovieBlock(currentFile.getName(), getMovieSlideSize());
    else {
      // Image content.
      String img = null;

      // Adjust based on current page move facility and next page.
      if (isVariableValueEqual("includeMoveForwardFacility" ,imageDirectory,
          true)) {
        // With move-forward enabled, only a slide that has a next page gets a clickable image,
        // which calls the page script nextPage(). The last slide shows the plain image, with the
        // "on-last-slide" text as its alt text.
        if (!isEmptyString(nextPage)) {
          img = MessageFormat.format(
              IMAGE_TEMPLATE,
              new Object[] { cfmap.get("originalPath"),
              texts.getString("next-slide") });
          path = MessageFormat.format(
              LINK_TEMPLATE,
              new Object[] { "javascript:nextPage()",
              texts.getString("next-slide"),
              img });
        } else {
          path = MessageFormat.format(
              IMAGE_TEMPLATE,
              new Object[] {cfmap.get("originalPath"),
              texts.getString("on-last-slide") });
        }
      } else {
        // Without move-forward, clicking the image returns to currentPage. The "up" text serves as
        // both the alt text and the link title.
        img = MessageFormat.format(
            IMAGE_TEMPLATE,
            new Object[] { cfmap.get("originalPath"), texts.getString("up") });

        path = MessageFormat.format(
            LINK_TEMPLATE,
            new Object[] { cfmap.get("currentPage"), texts.getString("up"),
            img });
      }
    }
    return path;
  }
}
