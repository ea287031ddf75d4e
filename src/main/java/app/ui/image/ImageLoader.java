/*
 * Loads images from the classpath /images/ folder and caches each Image by path so repeat requests
 * share one decoded image, while each call returns a fresh ImageView.
 */
package app.ui.image;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageLoader {
  private static final Map<String, Image> cache = new HashMap<>();

  // Loads from /images/ and caches by path.
  // Be very careful that the file extension and case are correct.
  public static ImageView loadImage(Class theClass, String path) {
    String key = path;
    // A missing resource throws inside computeIfAbsent, so nothing is cached for that path.
    Image image = cache.computeIfAbsent(key, k -> {
      String trimmed_path = path;
      Class c = theClass;
      URL url = c.getResource("/images/" + trimmed_path);
      if (url == null) {
        throw new RuntimeException("Couldn't find image [" + trimmed_path + "]");
      } else {
        // Zero sizes keep the natural size; ratio is preserved, smoothing is on and loading runs
        // in the background.
        return new Image(url.toString(), 0.0, 0.0, true, true, true);
      }
    });
    return new ImageView(image);
  }

  public static ImageView loadImageSized(Class theClass, String path, int minSize) {
    ImageView image = loadImage(theClass, path);
    // Only height is fixed, and width follows from the preserved ratio.
    image.setFitHeight(minSize);
    image.setPreserveRatio(true);
    image.setSmooth(true);
    return image;
  }
}
