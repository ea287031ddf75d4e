package stocks2.util;

import java.math.BigDecimal;

import app.format.Formats;
import app.ui.edit.EditMode;
import app.ui.GradientPalette;
import app.ui.dialog2.MessageDialog;
import javafx.scene.paint.Color;
import log.Action;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.DerivedCurrency;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency2.DerivedCurrencyEditor;
import stocks2.core.currency2.PrimaryCurrencyEditDialog;
import stocks2.core.currency2.PrimaryCurrencyEditor;
import stocks2.core.editor.SecurityEditorTab;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.CoreData;
import stocks2.gui.EditDialog;
import ui.Tab2;

/**
 * Money conversion and the labels and palettes shared by the tables and messages.
 */
public final class ActionLabels {

    /** Percentages: red below zero, green above, full colour at 10%. */
    public static final GradientPalette primaryPalette = palette(10);

    /** Wider ranges such as drawdowns and shares of a portfolio: full colour at 50%. */
    public static final GradientPalette secondaryPalette = palette(50);

    public static final GradientPalette DEFAULT_PALETTE = primaryPalette;

    private ActionLabels() {
    }

    private static GradientPalette palette(double range) {
        GradientPalette palette = new GradientPalette();
        palette.initGradient(Color.rgb(255, 235, 235), Color.rgb(230, 110, 110), -range,
                Color.rgb(235, 255, 235), Color.rgb(110, 200, 110), range, 20);
        return palette;
    }

    /**
     * Converts an amount between currencies at the rates known at the given date and time. Each
     * currency's price series holds its value in the base currency.
     */
    public static double convert(double amount, Security from, Security to, int date, int time) {
        if (amount == 0 || from == to)
            return amount;
        var prices = PortlyApp.getInstance().getModel().priceInfiller;
        return amount * prices.quoteAt(from, date, time).value / prices.quoteAt(to, date, time).value;
    }

    public static BigDecimal convert(BigDecimal amount, Security from, Security to, int date, int time) {
        if (from == to)
            return amount;
        return new BigDecimal(convert(amount.doubleValue(), from, to, date, time));
    }

    /** The amount in the base currency, formatted. */
    public static String convert(BigDecimal amount, Security from, int date, int time) {
        return formatAmount(convert(amount, from, Currency2.baseCurrency, date, time), Currency2.baseCurrency);
    }

    public static String formatAmount(double amount, Security currency) {
        return Formats.decimalTwo.formatValue(amount) + " " + currency.shortName;
    }

    public static String formatAmount(BigDecimal amount, Security currency) {
        return Formats.decimalTwo.formatValue(amount) + " " + currency.shortName;
    }

    /** The amount with its value in the base currency beside it when it is in another currency. */
    public static String formatAmount(BigDecimal amount, Security currency, int date, int time) {
        String text = formatAmount(amount, currency);
        if (currency == Currency2.baseCurrency)
            return text;
        return text + " (" + convert(amount, currency, date, time) + ")";
    }

    public static BigDecimal formatAmount(BigDecimal amount, Security from, Security to, int date, int time) {
        return convert(amount, from, to, date, time);
    }

    /** A per-unit amount, such as a rate per share, with up to 6 decimals. */
    public static String formatRate(BigDecimal rate, Security currency) {
        return Formats.decimalTwoToSix.formatValue(rate) + " " + currency.shortName;
    }

    /** The security's name for a log line. */
    public static Action labelsFor(Security security) {
        return new Action(security.shortName, null);
    }

    /** An editor's title: what it does in this mode, then what it edits. */
    public static String titleFor(EditMode mode, String subject) {
        if (mode == null)
            return subject;
        return switch (mode) {
            case Add -> "Add new " + subject;
            case Edit -> "Edit " + subject;
            case View -> "View " + subject;
        };
    }

    public static String describe(Object reference) {
        return "transaction #" + reference;
    }

    /** The name of the portfolio with this id, or the id itself when no portfolio has it. */
    public static String pofoName(Integer portfolioId) {
        Portfolio portfolio = PortlyApp.getInstance().getModel().portfolios.lookupPortfolio(portfolioId);
        return portfolio == null ? String.valueOf(portfolioId) : portfolio.toString();
    }

    /**
     * Opens the security's own edit window, as its page does: the currency window for a currency,
     * the security window otherwise.
     */
    public static void showSecurity(Security security, MessageDialog owner) {
        CoreData data = PortlyApp.getInstance().getModel();
        Tab2 view;
        if (security instanceof PrimaryCurrency primary) {
            PrimaryCurrencyEditor editor = new PrimaryCurrencyEditor(data, null);
            editor.setItemAndMode(primary, EditMode.Edit);
            view = new PrimaryCurrencyEditDialog(primary, editor);
        } else if (security instanceof DerivedCurrency derived) {
            DerivedCurrencyEditor editor = new DerivedCurrencyEditor(data, null);
            editor.setItemAndMode(derived, EditMode.Edit);
            view = editor;
        } else {
            view = SecurityEditorTab.editSecurity(data, (RegularSecurity) security, null);
        }
        new EditDialog(owner, view).show();
    }
}
