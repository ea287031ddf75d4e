/*
 * Demerger outflow viewer that passes its message key title to the shared outflow layout and adds
 * nothing else.
 */
package stocks2.core.corpaction.viewer;

import stocks2.core.store.CoreData;

public final class DemergerOutflowViewer extends DemergerOutflowViewerBase {

    public DemergerOutflowViewer(CoreData core) {
        super(core, "DemergerOutflowViewer");
    }

}
