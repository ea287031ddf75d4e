/*
 * Shows a coupon payment with the shared cash distribution rows, then adds a subtype combo, the
 * eligible position and calculation notes. openEditor lets the user go from a coupon to editing
 * the UK gilt security behind the coupon's template, in a separate dialog.
 */
package stocks2.core.corpaction.viewer;

import app.ui.edit.EditMode;
import stocks2.core.actions.CorporateAction;
import stocks2.core.gilt.UkGiltBehaviour;
import stocks2.core.gilt.UkGiltSecurity;
import stocks2.core.gilt.UkGiltSecurityEditor;
import stocks2.core.store.CoreData;
import stocks2.core.o.bonds.CouponPayment;
import stocks2.gui.EditDialog;

public final class BondCouponViewer extends CashDistributionViewerBase {

    public BondCouponViewer(CoreData core) {
        super(core, "BondCouponViewer");
        addField("BondCouponViewer.subtype", subtypeCombo);
        addField("Eligible position", editor, "");
        addField("CashDistributionViewerBase.calc details", notesField);
    }

    @Override
    public final void openEditor() {
        // getItem() must hold a CouponPayment, or this cast throws ClassCastException.
        CouponPayment coupon = (CouponPayment) getItem();
        CorporateAction bondCoupon = coupon.template;

        // Only a template that implements UkGiltBehaviour opens an editor; for any other template
        // the method returns without doing anything.
        if (bondCoupon instanceof UkGiltBehaviour) {
            UkGiltBehaviour gilt = (UkGiltBehaviour) bondCoupon;
            UkGiltSecurity security = (UkGiltSecurity) gilt.getSecurity();
            // This local editor hides the inherited editor field that the constructor placed in
            // the eligible position row.
            UkGiltSecurityEditor editor = new UkGiltSecurityEditor(getPortfolio(), null);
            editor.setItemAndMode(security, EditMode.Edit);
            EditDialog dialog = new EditDialog(state, editor);
            dialog.show();
        }

    }
    
}
