/*
 * Adapts the generic Notifier callbacks to TradeListener consumers: each callback casts the
 * consumer and payload, then forwards added and removed accounts, and changed pairs, to the
 * matching TradeListener method.
 */
package stocks2.core.store;

import ui.Notifier;
import app.measure.Pair2;
import stocks2.core.accounts.Account;
import stocks2.core.filter.TradeListener;

final class AccountListener extends Notifier {

	@Override
	protected final void onAdded(final Object o, final Object a) {
		final var lsn = (TradeListener) o;
		final var actn = (Account) a;
		lsn.onAccountAdded(actn);
	}

	@Override
	protected final void onChanged(final Object o, final Pair2 a) {
		final var lsn = (TradeListener) o;
		lsn.onPairAdded(a);

	}
	@Override
	protected final void onRemoved(final Object o, final Object a) {
		final var lsn = (TradeListener) o;
		final var actn = (Account) a;
		lsn.onAccountRemoved(actn);
	}
}
