package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.transaction.TransactionType;
import stocks2.tax.treatment.DividendType;

/**
 * A cash dividend on one holding, calculated from its template's amount per share.
 */
public class CashDividend extends DividendTransaction {

    /**
     * The income type, taken from the template.
     */
    public DividendType dividendType;

    public CashDividend(boolean perShare, stocks2.core.dividend.CashDividend template, BigDecimal shares,
                        CashDividendRounding roundingMode) {
        super(BondPaymentType.Dividend, perShare, template, shares, template.amount, roundingMode, "dividend",
                template.date, template.getDateOverride());
        kind = TransactionType.CashDividend;
        dividendType = template.incomeType;
    }

    protected CashDividend() {
        super(BondPaymentType.Dividend, "dividend");
        dividendType = DividendType.NotSpecified;
    }

    /**
     * Voiding yields an override that copies this dividend's fields with sign set to -1.
     */
    @Override
    public DividendTransaction createVoided() {
        var override = new CashDividendOverride();
        override.copyFromBond(this);
        override.sign = -1;
        // A new record: the copy took this dividend's id with its fields.
        override.recordId = -1;
        return override;
    }

    @Override
    public DividendTransaction copyFromBond(DbRecord d) {
        super.copyFromBond(d);
        dividendType = ((CashDividend) d).dividendType;
        return this;
    }

    @Override
    protected String getSqlColumns() {
        // The income type is stored by ordinal after the dividend fields.
        return super.getSqlColumns() + " " + NullableValues.formatInteger(dividendType.ordinal());
    }

    @Override
    protected void unpackField(int colno, Scanner p) {
        super.unpackField(colno, p);
        dividendType = DividendType.values()[Integer.parseInt(p.next())];
    }
}
