/*
 * Tests the record stores of a model loaded by StoreFixture from a fresh copy of the shipped
 * database. Each test inserts or deletes through the stores and checks either the live objects or
 * a second load from the same fixture. A second load reads back what the first model wrote, so it
 * shows what was persisted rather than what stayed in memory. Other tests watch listeners and
 * hooks that the stores call while records change.
 */
package stocks2.core.store;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import stocks2.core.actions.CorporateAction;
import stocks2.core.currency.FxPair;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.filter.AccountListener;
import stocks2.core.filter.FilteredListener;
import stocks2.core.filter.ListChangeListener;
import stocks2.core.tags.Tag;

class DataStoreTest {

    /**
     * Builds a tag that has not been saved yet, with only its group and short name set; the store
     * assigns its record id on insert.
     */
    private static Tag tag(int group, String name) {
        var t = new Tag();
        t.groupId = group;
        t.shortName = name;
        return t;
    }

    @Test
    void newIdsFollowTheHighestLoadedIdNotTheRowCount() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var a = tag(1, "a");
        var b = tag(1, "b");
        var c = tag(1, "c");
        core.tagStore.insertAll(List.of(a, b, c));
        // On the shipped database, the first three tags inserted through one call get ids 0, 1 and
        // 2, in list order.
        assertEquals(List.of(0, 1, 2), List.of(a.recordId, b.recordId, c.recordId));
        core.tagStore.deleteOne(a);
        core.tagStore.deleteOne(b);

        // After the deletes only tag c (id 2) is left, so the reload sees one row. The next id
        // must be 3, one past the highest loaded id, not 1 from the row count, which would reuse
        // an id that was deleted.
        var again = fx.load();
        var d = tag(1, "d");
        again.tagStore.insertOne(d);
        assertEquals(3, d.recordId);
    }

    @Test
    void insertingARecordThatAlreadyHasAnIdIsRefused() throws Exception {
        var core = new StoreFixture().load();
        var t = tag(2, "x");
        core.tagStore.insertOne(t);
        // The first insert gave the object an id, so inserting the same object a second time must
        // throw rather than write a second row.
        assertThrows(IllegalStateException.class, () -> core.tagStore.insertOne(t));
    }

    @Test
    void addingAPrimaryCurrencyAddsItsFxPairAndDeletingItAddsNone() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var usd = (PrimaryCurrency) Security.create(SecurityType.PrimaryCurrency);
        usd.shortName = "USD";
        core.currencyStore.insertOne(usd);

        // The model is loaded with GBP as its base currency, so adding USD creates the pair
        // USD/GBP, quoted USD first and not inverted.
        var pair = (FxPair) core.currencyStore.findByName("USD/GBP");
        assertEquals("USDGBP=X", pair.priceSymbol);
        assertFalse(pair.inverted);
        assertEquals(pair, usd.getFxPairs().getFirst());

        // The hook that adds pairs must not run again when the currency goes.
        assertDoesNotThrow(() -> core.currencyStore.deleteOne(usd));
        assertNull(core.currencyStore.findByName("USD"));
        // The pair made on insert outlives the currency, and there is exactly one row named
        // USD/GBP.
        assertEquals(1, core.currencyStore.entries().stream().filter(s -> s.shortName.equals("USD/GBP")).count());
    }

    @Test
    void aYenPairIsQuotedBaseFirstAndStaysInvertedAfterReload() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var jpy = (PrimaryCurrency) Security.create(SecurityType.PrimaryCurrency);
        jpy.shortName = "JPY";
        core.currencyStore.insertOne(jpy);

        // The reload checks that the inverted flag was stored. For JPY the symbol quotes GBP first
        // (GBPJPY=X), so the pair is marked inverted.
        var pair = (FxPair) fx.load().currencyStore.findByName("JPY/GBP");
        assertEquals("GBPJPY=X", pair.priceSymbol);
        assertTrue(pair.inverted);
    }

    @Test
    void aFilteredListenerHearsOfARemovedCorporateActionAsItself() throws Exception {
        var core = new StoreFixture().load();
        var security = Security.create(SecurityType.RegularSecurity);
        security.shortName = "NVDA";
        core.currencyStore.insertOne(security);
        var split = new StockSplit();
        split.setSecurity(security);
        core.corpActionStore.insertOne(split);

        List<Object> removed = new ArrayList<>();
        // The listener is wrapped in a FilteredListener that excludes pending items. It must still
        // receive the split object itself, so that equality with List.of(split) holds.
        core.corpActionStore.addListener(new FilteredListener(new ListChangeListener() {
            @Override
            public void onItemsRemoved(Collection items) {
                removed.addAll(items);
            }
        }).excludePending());
        core.corpActionStore.deleteOne(split);

        assertEquals(List.of(split), removed);
    }

    @Test
    void aDeletedSecurityTakesItsPricesAndCorporateActionsWithIt() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var security = Security.create(SecurityType.RegularSecurity);
        security.shortName = "NVDA";
        core.currencyStore.insertOne(security);
        var prices = core.priceStore.priceFor(security);
        prices.setPrice(20240103, 120.0);
        core.priceStore.updateOne(prices);
        var split = new StockSplit();
        split.setSecurity(security);
        split.date = 20240104;
        core.corpActionStore.insertOne(split);

        core.currencyStore.deleteOne(security);

        // Left-over price rows made the next load fail.
        var again = fx.load();
        assertNull(again.currencyStore.findByName("NVDA"));
        // No corporate action survives the reload, so the split went with its security.
        assertTrue(again.corpActionStore.entries().isEmpty());
    }

    @Test
    void aCorporateActionAddedBeforeTheTimelineIsReported() throws Exception {
        var core = new StoreFixture().load();
        List<CorporateAction> reported = new ArrayList<>();
        // The listener gets a mode and the action; only the action is kept. The split is dated
        // 20000103, well before the current timeline.
        core.corpActionStore.corpActionListener = (mode, action) -> reported.add(action);
        var security = Security.create(SecurityType.RegularSecurity);
        security.shortName = "NVDA";
        core.currencyStore.insertOne(security);
        var split = new StockSplit();
        split.setSecurity(security);
        split.date = 20000103;
        core.corpActionStore.insertOne(split);

        assertEquals(List.of(split), reported);
    }

    @Test
    void tagsOfAGroupAreListedByNameWithoutHiddenOnes() throws Exception {
        var core = new StoreFixture().load();
        var zeta = tag(100, "zeta");
        var alpha = tag(100, "alpha");
        var hidden = tag(100, "hidden");
        // An ordinal of -1 marks a tag as hidden.
        hidden.ordinal = -1;
        var other = tag(3, "other");
        core.tagStore.insertAll(List.of(zeta, alpha, hidden, other));

        // From group 100 the hidden tag drops out and "other" (group 3) is not asked for. The rest
        // come back in name order, alpha before zeta, although zeta was inserted first.
        assertEquals(List.of(alpha, zeta), core.tagStore.listByParent(100));
    }

    @Test
    void aListenerThatLeavesWhenATagIsAddedLetsTheNextOneHearIt() throws Exception {
        var core = new StoreFixture().load();
        List<Tag> heard = new ArrayList<>();
        core.tagStore.addListener(new AccountListener() {
            @Override
            public void onTagAdded(Tag added) {
                // The first listener removes itself while the tag-added notice is still being
                // sent. The second listener must still hear the tag exactly once.
                core.tagStore.removeListener(this);
            }
        });
        core.tagStore.addListener(new AccountListener() {
            @Override
            public void onTagAdded(Tag added) {
                heard.add(added);
            }
        });
        var t = tag(1, "a");
        core.tagStore.insertOne(t);
        assertEquals(List.of(t), heard);
    }
}
