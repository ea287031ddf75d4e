package stocks2.icons;

import javafx.scene.image.ImageView;

import app.ui.image.ImageLoader;

/**
 * Static helpers that hand IconFactory.class and the caller's path to the inherited image loaders.
 */
public class IconFactory extends ImageLoader {

    public static ImageView loadIcon( String path ) {
        return loadImage( IconFactory.class, path );
    }

    /** loads icon with the given size */
    public static ImageView loadIconSized( String path, int size ) {
        return loadImageSized( IconFactory.class, path, size );
    }

    /** loads icon with a size of 45 */
    public static ImageView loadLargeIcon( String path ) {
        return loadImageSized( IconFactory.class, path, 45 );
    }

}
