/*
 * Drives the account form on the JavaFX thread. It types into its grid fields, runs the window's
 * close and refresh checks, and then looks for the result in the account store. Field access
 * relies on the layout: the grid is the content's second child, with fields in column 1 and rows 0
 * to 2 holding the name, the type and the closed flag.
 */
package stocks2.core.accounts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.edit.EditMode;
import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;

/** The account form: what is typed into it reaches the account store when the window saves. */
class AccountEditPaneTest {

    /**
     * One fixture serves both tests, so they share its core and stores.
     */
    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        // The JavaFX toolkit is started before the fixture is built.
        FxThread.start();
        fixture = new ModelFixture();
    }

    /** The field in the given form row (captions are column 0, fields column 1). */
    private static Node field(AccountEditPane pane, int row) {
        // The form's content is a Pane whose second child is the grid of captions and fields.
        GridPane grid = (GridPane) ((Pane) pane.getContent()).getChildren().get(1);
        for (Node n : grid.getChildren()) {
            if (GridPane.getColumnIndex(n) == 1 && GridPane.getRowIndex(n) == row) {
                return n;
            }
        }
        // No node at that row and column means the form's layout changed.
        throw new AssertionError("no field in row " + row);
    }

    @Test
    void aNewAccountIsStoredAndHandedBack() {
        List<Account> saved = new ArrayList<>();
        // The callback collects each account the pane saves.
        AccountEditPane pane = new AccountEditPane(fixture.core, saved::add);
        pane.setItemAndMode(new Account(), EditMode.Add);
        pane.onHide();
        ((TextField) field(pane, 0)).setText("Pension");
        ((ComboBox) field(pane, 1)).setValue(AccountType.SIPP);

        // After these checks the typed name and type are found in the store.
        assertTrue(pane.canClose());
        assertTrue(pane.isRefreshable());

        // The new account's id is not known here, so it is looked up by the name typed.
        Account stored = fixture.core.accountStore.entries().stream().filter(a -> a.name.equals("Pension")).findFirst().orElseThrow();
        assertEquals(AccountType.SIPP, stored.type);
        // The callback and the pane both hold the stored instance itself, not a copy.
        assertSame(stored, saved.getFirst());
        assertSame(stored, pane.getItem());
    }

    @Test
    void editingChangesTheStoredAccountInPlace() {
        Account account = fixture.account;
        // A null callback is used here; this test checks only the store.
        AccountEditPane pane = new AccountEditPane(fixture.core, null);
        pane.setItemAndMode(account, EditMode.Edit);
        pane.onHide();
        ((TextField) field(pane, 0)).setText("Old broker");
        ((CheckBox) field(pane, 2)).setSelected(true);

        assertTrue(pane.isRefreshable());

        // Editing keeps the same object under the same id and changes its fields in place,
        // including closed from the checkbox in row 2.
        assertSame(account, fixture.core.accountStore.findById(account.recordId));
        assertEquals("Old broker", account.name);
        assertTrue(account.closed);
    }
}
