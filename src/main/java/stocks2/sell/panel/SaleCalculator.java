/*
 * Holds the controls for one holding in a hypothetical sale and keeps its proceeds and gain
 * figures up to date. The constructor takes the remaining quantity, the last quote price and the
 * unrealized gain from the holding. Moving the percent slider writes a rounded quantity into the
 * editor, and any focus change on the editor also triggers recalculate. recalculate works out what
 * share of the gain is realized, fills the three result fields and tells the owner to update its
 * totals. When the holding is empty, the controls are disabled and fixed values are shown instead.
 */
package stocks2.sell.panel;

import app.format.StockMath;
import app.format.Formats;
import app.ui.editors.DecimalEditor;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.geometry.Pos;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;

import stocks2.core.PortlyApp;
import stocks2.core.currency.Security;

public final class SaleCalculator 
{
	private BigDecimal remainingQuantity;
	final DecimalEditor quantityField;
	
	final Slider slider;
	final DecimalEditor holdingField;
	/**
	 * The last quote, or 0 for an empty holding.
	 */
	final double price;
	/**
	 * Gain not yet realized on the remaining quantity, worked out as quantity × quote − quantity ×
	 * holding.price; 10 units quoted at 12 with a holding price of 9 give 30.
	 */
	private double unusedGain;
	final TextField unusedField;
	final TextField gainLossField;
	final TextField proceedsField;
	
  /**
   * Results of the latest recalculate, visible to the rest of the package.
   */
  double gainLoss;
  double proceeds;
  double unusedValue;
	
	final SecurityTotals holding;
	
	private CgtCalculatorComponent owner;
	
	public SaleCalculator(final CgtCalculatorComponent owner, final SecurityTotals holding)
	{
	  this.slider = new Slider();
	  
		this.holding = holding;
		this.owner = owner;
		
		final Security security = holding.security;
		remainingQuantity = holding.quantity;

  
    // An empty holding skips the quote lookup; price still has to be set because it is final, and
    // both values stay 0.
    if(holding.quantity.doubleValue()==0)
    {
      unusedGain=0;
      price=0;
    }
    else
    {
      price = PortlyApp.getInstance().getModel().priceInfiller.lastQuote(security).value;
      final double remainingCost = remainingQuantity.doubleValue()*holding.price;
      unusedGain = remainingQuantity.doubleValue()*price - remainingCost;
    }
    
    holdingField = new DecimalEditor(true,true);
    holdingField.getTextField().setAlignment(Pos.CENTER_RIGHT);
    holdingField.getTextField().setMaxWidth(120);
    holdingField.setEnabled(false);

    holdingField.applyValue(remainingQuantity);
    
    quantityField = new DecimalEditor(true,true);
		quantityField.getTextField().setAlignment(Pos.CENTER_RIGHT);
		quantityField.getTextField().setMaxWidth(120);
		
		// update totals when editor gets focus
		// so we account for manually input values
		quantityField.getTextField().focusedProperty().addListener((ob,oldval,newval)->
		{
			// Runs on both gaining and losing focus, so a value typed by hand is counted once the
			// user leaves the editor.
			recalculate();
		});

		slider.setMin(0);
    slider.setMax(100);
    slider.setShowTickMarks(false);
    slider.setShowTickLabels(false);
    slider.setFocusTraversable(false);

    // updates when dragging slider
		slider.valueProperty().addListener((ov, old_val, new_val) -> 
    { 
		  // The slider value is a percent: 25 on 200 remaining units gives 50.
		  final double quantity = remainingQuantity.doubleValue()*new_val.doubleValue()/100.0;
		  
		  // A scale of 0 means the BigDecimal has no fraction digits, so a value such as 10.00
		  // (scale 2) takes the fractional branch.
		  final boolean isWhole = remainingQuantity.scale()==0;
		  
		  // order of magnitude of the remaining quantity
		  final int digits = (int) Math.floor(Math.log10(remainingQuantity.doubleValue()));
		  // The step keeps three significant figures: for 1234.5678, digits is 3 and the step is
		  // 10; for 0.5, digits is −1 and the step is 0.001.
		  final double precisionFactor = Math.pow(10, digits-2);

		  if(isWhole)
		  {
		    // restrict whole units to whole values
        final double rounded = Math.ceil(quantity);
        // Rounding up means any nonzero position sells at least one unit (1% of 50 gives 0.5,
        // shown as 1), and a zero result clears the editor.
        quantityField.setText(rounded==0?"":Formats.decimalFlexible.formatValue(rounded));
		  }
		  else
		  {
		    // cap at the remaining quantity
		    if(quantity>=remainingQuantity.doubleValue())
        {
		      // At 100% the exact remaining value is applied, so the full holding is not cut down
		      // by rounding.
		      quantityField.applyValue(remainingQuantity);
        }
		    else
		    {
		      // Rounds down to the step; 50% of 1234.5678 is 617.28…, which gives 610 with scale
		      // max(2−3,0)=0.
		      final double rounded = precisionFactor*Math.floor(quantity/precisionFactor);
	        final int scale = Math.max(2-digits,0);
	        final BigDecimal precise = BigDecimal.valueOf(rounded).setScale(scale, RoundingMode.HALF_EVEN);
	        quantityField.setText(rounded==0?"":precise.toPlainString());
		    }
		  }
		  
		  recalculate();
    });
		
	  gainLossField = new TextField();
	  gainLossField.setAlignment(Pos.CENTER_RIGHT);
	  gainLossField.setMaxWidth(100);
	  gainLossField.setDisable(true);

    proceedsField = new TextField();
    proceedsField.setAlignment(Pos.CENTER_RIGHT);
    proceedsField.setMaxWidth(100);
    proceedsField.setDisable(true);

    unusedField = new TextField();
    unusedField.setAlignment(Pos.CENTER_RIGHT);
    unusedField.setMaxWidth(100);
    unusedField.setDisable(true);
		
		// With nothing left to sell, the realized field shows the holding's gain and unused shows
		// zero; recalculate returns early for a quantity at or below zero, so these texts stay as
		// set.
		if(StockMath.isZero(remainingQuantity))
		{
			quantityField.setEnabled(false);
			quantityField.setText("(none remaining)");
		  slider.setDisable(true);
			gainLoss = holding.gain;
			gainLossField.setText(Formats.currency.formatValue(gainLoss));
			unusedField.setText(Formats.currency.formatValue(0.0));
		}
		
		// Fills the result fields for the starting quantity and notifies the owner.
		recalculate();
	}
	
	/**
   * Recalculates proceeds, total realized gain and unused gain
   * for the quantity to sell.
   */
  private void recalculate() 
  {
    // Prevents division by a zero remaining quantity below.
    if(remainingQuantity.compareTo(BigDecimal.ZERO)<=0)
    {
      return;
    }
    
    final BigDecimal sellingQuantity = getSellQuantity();
    
    // The share being sold, capped at 1: selling 4 of 10 with unusedGain 30 moves 12 into gainLoss
    // and leaves 18 unused, and typing more than 10 still moves only 30.
    final double factor = Math.min(1.0,sellingQuantity.doubleValue()/remainingQuantity.doubleValue());
    final double unusedChange = factor*unusedGain;
    
    // update hypothetical proceeds from sale
    proceeds = sellingQuantity.doubleValue()*price;
    proceedsField.setText(Formats.currency.formatValue(proceeds));
    // A negative value is shown in red; a null style restores the default look.
    proceedsField.setStyle(proceeds>=0?null:"-fx-text-fill:red;");
    
    gainLoss = holding.gain+unusedChange;
    gainLossField.setText(Formats.currency.formatValue(gainLoss));
    gainLossField.setStyle(gainLoss>=0?null:"-fx-text-fill:red;");
    
    unusedValue = unusedGain-unusedChange;
    unusedField.setText(Formats.currency.formatValue(unusedValue));
    unusedField.setStyle(unusedValue>=0?null:"-fx-text-fill:red;");
    
    // Every recalculation makes the owner refresh its totals.
    owner.updateTotals();
  }
	
	public final BigDecimal getSellQuantity()
	{
	  try
    {
      // A null value, or any exception while reading or casting the editor value (for example with
      // the "(none remaining)" text), counts as zero.
      final BigDecimal quantity = (BigDecimal)quantityField.getValue();
      if(quantity==null)
      {
        return BigDecimal.ZERO;
      }
      return quantity;
    }
    catch(Exception e)
    {
      return BigDecimal.ZERO;
    }
	}
}
