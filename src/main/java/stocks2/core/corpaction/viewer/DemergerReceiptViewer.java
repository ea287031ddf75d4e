/*
 * Demerger receipt viewer that only passes its message key title to the shared receipt layout.
 */
package stocks2.core.corpaction.viewer;

import stocks2.core.store.CoreData;

public final class DemergerReceiptViewer extends DemergerReceiptViewerBase {

    public DemergerReceiptViewer(CoreData core) {
        super(core, "DemergerReceiptViewer");
    }
    
}
