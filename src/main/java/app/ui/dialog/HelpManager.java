/*
 * Holds weak references to registered help widgets so they can still be garbage-collected, and
 * applies the showHelpBoxes setting on registration and on each refresh.
 */
package app.ui.dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.settings.ConfigStore;
import app.settings.Settings;

/** Tracks the help boxes and shows or hides them according to the help preference. */
public final class HelpManager {
  public static HelpManager INSTANCE = new HelpManager();

  private final List items = new ArrayList<WeakReference<HelpBase>>();
  public ConfigStore preferences = ConfigStore.instance;

  public final void register(HelpBase box) {
    items.add(new WeakReference<>(box));
    box.setShown(preferences.getBoolean(Settings.showHelpBoxes));
  }

  /**
   * Call after the setting changes; it re-reads the setting and removes collected entries through
   * the iterator, which is allowed while looping.
   */
  public final void refresh() {
    boolean b = preferences.getBoolean(Settings.showHelpBoxes);
    for (var it = ((List<WeakReference<HelpBase>>)INSTANCE.items).iterator(); it.hasNext();) {
      HelpBase item = it.next().get();
      if (item == null) {
        it.remove();
      } else {
        item.setShown(b);
      }
    }
  }
}
