/*
 * In-specie dividend outflow viewer that reuses the demerger outflow layout under its own message
 * key title.
 */
package stocks2.core.corpaction.viewer;

import stocks2.core.store.CoreData;

public final class InSpecieDividendOutflowViewer extends DemergerOutflowViewerBase {

    public InSpecieDividendOutflowViewer(CoreData core) {
        super(core, "InSpecieDividendOutflowViewer");
    }

}
