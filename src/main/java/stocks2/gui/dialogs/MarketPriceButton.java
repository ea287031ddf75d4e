/*
 * Handles a button press that fills in a transaction's consideration from the nearest stored
 * market price and, for gilts, its accrued or rebate interest. It reads date, time, security,
 * quantity and side from the ValuationInputs source. It looks the price up in the model's regular
 * price series built around referenceTxn, then writes results back through setAccruedValue. Any
 * exception, from a missing input to an absent price, ends in one message shown by
 * AbstractEditPane.showError.
 */
package stocks2.gui.dialogs;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;

import javafx.scene.Node;
import javafx.scene.control.Button;

import app.format.DateUtil;
import app.widget.AbstractWidget;
import stocks2.util.ActionLabels;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.bond.CouponPeriod;
import stocks2.core.bond.CouponSchedule;
import stocks2.core.gilt.UkGiltSecurity;
import stocks2.core.price.MarketPrice;
import stocks2.core.price.PriceType;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.gui.EditDialog;

public final class MarketPriceButton extends AbstractWidget {
    private final Button button;
    private ValuationInputs source;
    /**
     * Must be set before the button is pressed; a null here stops the calculation with an error
     * message. It is also passed to buildRegularSeries when the price series is built.
     */
    public Transaction2 referenceTxn;

    public MarketPriceButton(ValuationInputAdapter source) {
        this.button = new Button("Use nearest market price");
        this.source = source;

        button.setOnAction(event -> {
            try {
                // Each input is read in its own try so the message names the first missing one,
                // checked in order: date, time, security, quantity, then referenceTxn.
                int dateKey;
                try {
                    // Any failure becomes the date message shown to the user.
                    dateKey = this.source.getDate();
                } catch (Exception e) {
                    throw new RuntimeException("Can't calculate - txn date is unknown");
                }

                int time;
                try {
                    time = this.source.getTime();
                } catch (Exception e) {
                    throw new RuntimeException("Can't calculate - txn time is unknown");
                }

                Security security = this.source.getSecurity();
                if (this.source.getSecurity() == null) {
                    throw new RuntimeException("Can't calculate - security is unknown");
                }

                double quantity;
                try {
                    quantity = this.source.getQuantity().doubleValue();
                } catch (Exception e) {
                    throw new RuntimeException("Can't calculate - quantity is unknown");
                }

                if (referenceTxn == null) {
                    throw new RuntimeException("You forgot to set the reference txn !");
                }

                // read the price
                MarketPrice mp = PortlyApp.getInstance().getModel().priceInfiller.buildRegularSeries((RegularSecurity)security, referenceTxn, false).priceAt(dateKey, time);
                // A DefaultUnitPrice result counts as no real market price, so nothing is written.
                // The cast to RegularSecurity above throws for other security types, and that
                // exception's own message is shown instead.
                if (mp.getType() == PriceType.DefaultUnitPrice) {
                    throw new RuntimeException("No market price is available for this date/time");
                }

                // calculate the fair consideration value
                double secQuotePerUnit = mp.toQuote().value;
                // The quoted unit price goes through ActionLabels.convert from
                // Currency2.baseCurrency to the primary quote currency at the same date and time,
                // then is scaled by quantity; 1.5 per unit and quantity 100 store 150.
                double quoteCcyPerUnit = ActionLabels.convert(secQuotePerUnit, Currency2.baseCurrency, security.getQuoteCurrency().getPrimary(), dateKey, time);
                this.source.setAccruedValue(security.getQuoteCurrency().getPrimary(), BigDecimal.valueOf(quoteCcyPerUnit * quantity));

                // if this is a gilt, then calculate accrued interest
                if (security instanceof UkGiltSecurity) {
                    UkGiltSecurity bond = (UkGiltSecurity) security;

                    // 1. Calculate the assumed gilt settlement date, skipping weekends

                    int bankHolidays = 0; // assume none for now.

                    LocalDate dataDate = DateUtil.toLocalDate(dateKey);
                    LocalDate settlementDate = dataDate;

                    // Each pass moves to the next weekday: Friday jumps three days, Saturday two,
                    // any other day one, so Sunday also lands on Monday. The loop runs
                    // bond.frequency times because bankHolidays is zero; a Thursday with frequency
                    // 2 goes Thursday, Friday, Monday.
                    for (int i = 0; i < bond.frequency + bankHolidays; i++) {
                        if (settlementDate.getDayOfWeek() == DayOfWeek.FRIDAY)
                            settlementDate = settlementDate.plusDays(3);
                        else if (settlementDate.getDayOfWeek() == DayOfWeek.SATURDAY)
                            settlementDate = settlementDate.plusDays(2);
                        else settlementDate = settlementDate.plusDays(1);
                    }
                    int settlementDateKey = DateUtil.toDateInt(settlementDate);
                    TransactionType type = this.source.getSide();
                    if (type == TransactionType.Buy || type == TransactionType.Sell) {
                        // 2. Get the coupon period for this date of settlement.
                        CouponSchedule couponSchedule = bond.toSchedule();
                        CouponPeriod p = couponSchedule.periodAt(settlementDateKey);
                        // With no coupon period at the settlement date, NotApplicable is stored
                        // with zero.
                        if (p == null) {
                            this.source.setAccruedValue(AccruedInterestType.NotApplicable, BigDecimal.ZERO);
                        } else {
                            // 3. Calculate the accrued interest on this day
                            double couponRatePerQuote = p.interestUntil(settlementDateKey);
                            // Interest accrued up to settlement is converted from the bond's
                            // currency to the primary quote currency before scaling by quantity.
                            double couponRatePerUnit = ActionLabels.convert(couponRatePerQuote, bond.currency, security.getQuoteCurrency().getPrimary(), dateKey, time);
                            // Inside the period the buyer pays and the seller receives the accrued
                            // part. Otherwise the rest of the coupon, p.interest minus the accrued
                            // part, is a rebate the buyer receives and the seller pays; interest
                            // 2.0 with 0.5 accrued gives 1.5 per unit, or 150 for quantity 100.
                            if (p.containsDay(settlementDateKey)) {
                                // Calculate accrued interest
                                if (this.source.getSide() == TransactionType.Buy) {
                                    this.source.setAccruedValue(AccruedInterestType.PaidAccruedInterest, BigDecimal.valueOf(couponRatePerUnit * quantity));
                                } else {
                                    this.source.setAccruedValue(AccruedInterestType.ReceivedAccruedInterest, BigDecimal.valueOf(couponRatePerUnit * quantity));
                                }
                            } else {
                                // Calculate rebate interest from the rest of the coupon
                                double remainingCoupon = ActionLabels.convert(p.interest.doubleValue() - couponRatePerQuote, bond.currency, security.getQuoteCurrency().getPrimary(), dateKey, time);
                                if (this.source.getSide() == TransactionType.Buy) {
                                    this.source.setAccruedValue(AccruedInterestType.ReceivedRebateInterest, BigDecimal.valueOf(remainingCoupon * quantity));
                                } else {
                                    this.source.setAccruedValue(AccruedInterestType.PaidRebateInterest, BigDecimal.valueOf(remainingCoupon * quantity));
                                }
                            }
                        }
                    }
                }

                // If the widget's dialog is an EditDialog, it is refreshed so its fields show the
                // values just written.
                if (highlighter.getDialog() instanceof EditDialog dialog) {
                    dialog.refresh();
                }
            } catch (Exception ex) {
                AbstractEditPane.showError(ex.getMessage());
            }
        });
    }

    /**
     * The value methods do nothing because results go straight into source, so the widget holds no
     * value and never reports itself invalid.
     */
    @Override public final void setValue(Object o) {
    }

    @Override public final void applyValue(Object o) {
    }

    @Override public final Object getValue() {
        return null;
    }

    @Override public final boolean isInvalid() {
        return false;
    }

    @Override public final Node getNode() {
        return button;
    }

    @Override public final void setEnabled(boolean b) {
        button.setDisable(!b);
    }

    @Override public final boolean isEnabled() {
        return !button.isDisable();
    }
}
