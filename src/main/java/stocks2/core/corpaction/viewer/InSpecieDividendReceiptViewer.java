/*
 * In-specie dividend receipt viewer that reuses the demerger receipt layout with its own title
 * key.
 */
package stocks2.core.corpaction.viewer;

import stocks2.core.store.CoreData;

public final class InSpecieDividendReceiptViewer extends DemergerReceiptViewerBase {

	public InSpecieDividendReceiptViewer(CoreData core) {
		super(core, "InSpecieDividendReceiptViewer");
	}
	
}
