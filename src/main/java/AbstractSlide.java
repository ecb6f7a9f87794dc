import java.awt.Dimension;
import java.io.File;

import se.datadosen.jalbum.AlbumBean;

/**
 * Base of the slide pages, which also show the photographic information.
 */
public class AbstractSlide extends PhotographicMetaInformation {
  /**
   * The skin file holding the movie block template.
   */
  private static final String MOVIE_BLOCK_TEMPLATE = "movie-block.html";

  public AbstractSlide(AlbumBean bean) {
    super(bean);
  }

  /**
   * Returns the size in which a movie plays on its slide.
   * @return The movie slide size.
   */
  public Dimension getMovieSlideSize() {
    // Per folder, nearest setting first; 320 x 240 when none is set, so a folder giving only
    // movieSlideWidth=640 plays at 640 x 240.
    return new Dimension(
        readUserVariableAsInteger("movieSlideWidth", imageDirectory, 320),
        readUserVariableAsInteger("movieSlideHeight", imageDirectory, 240));
  }

  /**
   * Returns the HTML that plays the movie.
   * @param fileName The movie file name.
   * @param size The size to play the movie in.
   * @return The movie block.
   */
  public String getMovieBlock(String fileName, Dimension size) {
    // Placeholders: {0} the file name, encoded when URL encoding is on, {1} the width, {2} the
    // height. A missing template file reads as "", giving an empty block.
    String template = readTextFile(new File(skinDirectory, MOVIE_BLOCK_TEMPLATE));
    return formatBigTemplate(template, new Object[] { encodeUrlIfNecessary(fileName),
        Integer.valueOf(size.width), Integer.valueOf(size.height) });
  }
}
