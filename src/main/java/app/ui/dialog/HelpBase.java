/*
 * Base panel for help widgets: with empty text it stays hidden and unregistered; otherwise the
 * shared manager controls its visibility.
 */
package app.ui.dialog;

import javafx.scene.layout.VBox;

/** Subclassed by our help winders. */
public class HelpBase extends VBox {
  HelpBase(String s) {
    if (s.isEmpty()) {
      setVisible(false); setManaged(false);
    } else {
      HelpManager.INSTANCE.register(this);
    }
  }

  public final void setShown(boolean b) {
    setVisible(b);
    setManaged(b);
  }
}
