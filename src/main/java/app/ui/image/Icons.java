/*
 * Loads icons from /images/ through the shared cache, resolving resources against this class; the
 * sized variant fixes height.
 */
package app.ui.image;

import javafx.scene.image.ImageView;

public class Icons extends ImageLoader {

  public static ImageView icon(String withExtension) {
    return loadImage(Icons.class, withExtension);
  }

  public static ImageView iconSized(String withExtension, int minSize) {
    return loadImageSized(Icons.class, withExtension, minSize);
  }
}
