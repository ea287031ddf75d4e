/*
 * Two-list editor for tag values. The left list holds the fixed group descriptors from Tag, and
 * the right list holds the stored tags of the selected group. Changing the group selection calls
 * loadValues and updateButtons through GroupListView. The buttons act on ValueListView, which
 * inserts into and deletes from the tag store. As a tag-store listener, the editor appends newly
 * added tags of the selected group to the value list.
 */
package stocks2.core.tags;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.ui.ComponentBase;
import app.ui.UiFactory;
import stocks2.core.filter.AccountListener;
import stocks2.core.store.CoreData;

/**
 * Component for editing lists of arbitrary tags
 */

public final class TagEditor extends ComponentBase implements AccountListener
{
    /**
     * Package-private so that GroupListView and ValueListView can reach each other and the
     * editor's helpers through their owner.
     */
    final GroupListView groupList = new GroupListView( this );
    ValueListView valueList = new ValueListView( this );
    private Button
            insertButton = new Button( "Insert (INS)" ),
            deleteButton = new Button( "Delete (DEL)" ),
            editButton = new Button( "Edit (F2)" );
    private final CoreData database;

    public TagEditor( CoreData db )
    {
        super( Messages.get( "TagListEditorComponent.help" ) );

        database = db;
        // Registered as a store listener so that onTagAdded is called when a tag is added to the
        // store.
        db.tagStore.addListener( this );

        // Both lists use TagCell, so names can be edited inline in either list.
        groupList.setCellFactory( p -> new TagCell() );
        valueList.setCellFactory( p -> new TagCell() );

        insertButton.setOnAction( x -> valueList.onInsert() );
        deleteButton.setOnAction( x -> valueList.onDelete() );
        editButton.setOnAction( x -> valueList.editSelected() );
    }

    final void loadValues( Tag group )
    {
        // setAll replaces the whole list, so values of the previously selected group are removed
        // before the new group's values are shown.
        valueList.getItems().setAll( database.tagStore.listByParent( group.groupId ) );
    }

    final void updateButtons()
    {
        // Edit and delete need a selected value, while insert stays enabled because it needs only
        // a selected group.
        final boolean selected = valueList.getSelectionModel().getSelectedItem() != null;
        editButton.setDisable( !selected );
        deleteButton.setDisable( !selected );
    }

    @Override
    public final void onHide()
    {
        // Add the different types of tags that the user can edit here:

        groupList.getItems().setAll(
                new Tag[] {
                        Tag.securityTag1,
                        Tag.securityTag2,
                        Tag.securityTag3,
                        Tag.accountTag1,
                        Tag.accountTag2,
                        Tag.accountTag3,
                        Tag.bucket
                } );
        // Selects securityTag1, the first group.
        groupList.getSelectionModel().select( 0 );
    }

    @Override
    public final Region getContent()
    {
        final HBox hBox = new HBox();
        hBox.setSpacing( 30.0 );

        final VBox groupsBoxVBox = new VBox();
        groupsBoxVBox.setSpacing( 10.0 );

        final Label groupsLabel = new Label( "First, select the group that you want to edit" );
        groupsBoxVBox.getChildren().addAll( groupsLabel, groupList );
        hBox.getChildren().addAll( groupsBoxVBox );

        final VBox valuesVBox = new VBox();
        valuesVBox.setSpacing( 10.0 );

        final Label valuesLabel = new Label( "...then edit the values below" );
        final HBox bottomHBox = new HBox();
        bottomHBox.setSpacing( 4.0 );
        bottomHBox.getChildren().addAll( insertButton, editButton, deleteButton );

        valuesVBox.getChildren().addAll( valuesLabel, valueList, bottomHBox );
        hBox.getChildren().addAll( valuesVBox );

        final VBox page = UiFactory.newSpacedColumn();
        // info is inherited from ComponentBase and shown above the two lists.
        page.getChildren().addAll( info, hBox );
        return page;
    }

    @Override
    public final void onTagAdded( Tag tag )
    {
        // Only tags of the selected group are appended. Example: a tag with groupId 33 is added
        // while accountTag2 is selected, so it is appended. If bucket is selected instead, it is
        // ignored.
        final Tag group = (Tag) groupList.getSelectionModel().getSelectedItem();
        if ( group != null && tag.groupId == group.groupId )
        {
            valueList.getItems().add( tag );
        }
    }
}
