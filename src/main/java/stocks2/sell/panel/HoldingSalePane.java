/*
 * Lays out a form grid for a sell plan, with a header-only table above it and a row of read-only
 * total fields below it. clearRows adds a row of empty boxes to the grid, and listeners on those
 * boxes size each header column from its box's width. The same listeners place the proceeds,
 * realized and unused footer fields at their box's x position and width. getContainer builds the
 * finished view on its first call: header table, the grid in a focusless scroll pane, a spacer and
 * the footer.
 */
package stocks2.sell.panel;

import app.ui.FormGrid;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Form pane area allowing user to enter detailed sell plan.
 */
public final class HoldingSalePane extends FormGrid 
{
  /**
   * These empty boxes share grid columns with the form fields, so their measured width and x
   * position follow the columns they sit in.
   */
  private HBox securityBox = new HBox();
  private HBox remainingBox = new HBox();
  private HBox proportionBox = new HBox();
  private HBox sellQuantityBox = new HBox();
  private HBox proceedsBox = new HBox();
  private HBox gainLossBox = new HBox();
  private HBox unusedBox = new HBox();
  /**
   * Filled on the first getContainer call; an empty child list means it has not been built yet.
   */
  private VBox container = new VBox();
  
  /**
   * This class never sets the text of these footer fields; it only styles them, makes them
   * read-only and positions them.
   */
  public final TextField unusedField;
  public final TextField gainLossField;
  public final TextField proceedsField;
  private Node table;
  private Node footer;
  
  public HoldingSalePane()
  {
    super();
    
    unusedField = new TextField();
    gainLossField = new TextField();
    proceedsField = new TextField();
    
    /*
     *  table header
     */

    final TableView table = new FocuslessTableView(this);
    
    /*
     * Resize the header row every time the table is re-skinned.
     */
    table.skinProperty().addListener((ob,oldvalue,newvalue)->
    {
      // The header row node can only be found once a skin is installed, so its height is set here
      // on each re-skin rather than in the constructor.
      final Pane header = (Pane)table.lookup("TableHeaderRow");
      header.setPrefHeight(55);
    });
    
    final TableColumn securityColumn = new TableColumn("Security");
    securityColumn.setResizable(false);
    securityColumn.setReorderable(false);
    securityColumn.setSortable(false);
    table.getColumns().add(securityColumn);
    // The security column is 16 px wider than its box and the others are 8 px wider; with
    // securityBox at its 100 px minimum, the header cell is 116 px.
    securityBox.widthProperty().addListener((ob,oldvalue,newvalue)->securityColumn.setPrefWidth(16+newvalue.doubleValue()));
    
    final TableColumn remainingColumn = createColumn("Remaining\nquantity");
    remainingColumn.setResizable(false);
    table.getColumns().add(remainingColumn);
    remainingBox.widthProperty().addListener((ob,oldvalue,newvalue)->remainingColumn.setPrefWidth(8+newvalue.doubleValue()));
    
    final TableColumn proportionColumn = createColumn("Proportion of remaining holding to sell");
    table.getColumns().add(proportionColumn);
    proportionBox.widthProperty().addListener((ob,oldvalue,newvalue)->proportionColumn.setPrefWidth(8+newvalue.doubleValue()));

    final TableColumn sellQuantityColumn = createColumn("Hypothetical\nquantity to sell");
    table.getColumns().add(sellQuantityColumn);
    sellQuantityBox.widthProperty().addListener((ob,oldvalue,newvalue)->sellQuantityColumn.setPrefWidth(8+newvalue.doubleValue()));

    final TableColumn proceedsColumn = createColumn("Proceeds from\nhypothetical sale");
    table.getColumns().add(proceedsColumn);
    proceedsBox.widthProperty().addListener((ob,oldvalue,newvalue)->proceedsColumn.setPrefWidth(8+newvalue.doubleValue()));
    
    final TableColumn gainLossColumn = createColumn("Total realized\ngain or loss");
    table.getColumns().add(gainLossColumn);
    gainLossBox.widthProperty().addListener((ob,oldvalue,newvalue)->gainLossColumn.setPrefWidth(8+newvalue.doubleValue()));
    
    final TableColumn unusedColumn = createColumn("Unused\ngain or loss");
    table.getColumns().add(unusedColumn);
    unusedBox.widthProperty().addListener((ob,oldvalue,newvalue)->unusedColumn.setPrefWidth(8+newvalue.doubleValue()));

    // Fixing both the minimum and maximum height at 55, the header height, leaves no room for data
    // rows, and the empty placeholder label hides the default no-content message.
    table.setMinHeight(55);
    table.setMaxHeight(55);
    table.setPlaceholder(new Label(""));
    this.table = table;

    /*
     * table footer
     */
    
    final Pane footer = new Pane();
    // A plain Pane does not arrange its children, so each footer field is placed only through the
    // setLayoutX calls below.
    footer.setMinHeight(30);
    
    proceedsField.getStyleClass().add("table-footer");
    proceedsField.setEditable(false);
    proceedsField.setAlignment(Pos.TOP_RIGHT);
    // The field copies its box's width and x offset, so it lines up under its column and follows
    // it whenever the grid resizes.
    proceedsBox.widthProperty().addListener((ob,oldvalue,newvalue)->proceedsField.setPrefWidth(newvalue.doubleValue()));
    proceedsBox.layoutXProperty().addListener((ob,oldvalue,newvalue)->proceedsField.setLayoutX(newvalue.doubleValue()));
    
    gainLossField.getStyleClass().add("table-footer");
    gainLossField.setEditable(false);
    gainLossField.setAlignment(Pos.TOP_RIGHT);
    gainLossBox.widthProperty().addListener((ob,oldvalue,newvalue)->gainLossField.setPrefWidth(newvalue.doubleValue()));
    gainLossBox.layoutXProperty().addListener((ob,oldvalue,newvalue)->gainLossField.setLayoutX(newvalue.doubleValue()));
    
    unusedField.getStyleClass().add("table-footer");
    unusedField.setEditable(false);
    unusedField.setAlignment(Pos.TOP_RIGHT);
    unusedBox.widthProperty().addListener((ob,oldvalue,newvalue)->unusedField.setPrefWidth(newvalue.doubleValue()));
    unusedBox.layoutXProperty().addListener((ob,oldvalue,newvalue)->unusedField.setLayoutX(newvalue.doubleValue()));
    footer.getChildren().addAll(proceedsField,unusedField,gainLossField);
    this.footer = footer;

    this.setVgap(5);
    this.securityBox.setMinWidth(100);
    
    this.setPadding(new Insets(3,8,8,0));
  }
  
  /**
   * Adds row of form fields.
   * @param nodes fields of the row, placed from the second column on
   */
  public final void addRow(final Node... nodes)
  {
    // Column 0 is left free: nodes[i] goes to column i+1 of the current row, and then the
    // inherited row counter moves on, so rows stack in the order they are added.
    for(int i=0;i<nodes.length;i++)
    {
      GridPane.setConstraints(nodes[i], i+1, row);
    }
    getChildren().addAll(nodes);
    row++;
  }

  @Override
  public final void clearRows()
  {
    super.clearRows();
    // Adds the sizing boxes back as a row after every clear, so the header and footer keep
    // tracking the grid's column widths.
    addRow(securityBox,remainingBox,proportionBox,sellQuantityBox,proceedsBox,gainLossBox,unusedBox);
  }
  
  /**
   * Each column is locked in place (not resizable, reorderable or sortable) because it only
   * mirrors the width of a grid column.
   */
  private static TableColumn createColumn(final String header) 
  {
    final TableColumn col = new TableColumn(header);
    col.setResizable(false);
    col.setReorderable(false);
    col.setSortable(false);
    return col;
  }

  /**
   * @return component holding form
   */
  public final VBox getContainer()
  {
    // Builds the view once and returns the same VBox on later calls; the scroll pane is fitted to
    // the grid in both directions, and a spacer with 4 px padding separates it from the footer.
    if(container.getChildren().isEmpty())
    {
      final ScrollPane scroll = new FocuslessScrollPane(this);
      scroll.setContent(this);
      scroll.setFitToHeight(true);
      scroll.setFitToWidth(true);
      
      final VBox spacer = new VBox();
      spacer.setPadding(new Insets(4));
      
      container.getChildren().addAll(table,scroll,spacer,footer);
    }
    return container; 
  }
}
