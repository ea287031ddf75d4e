/*
 * Holds the accounts read from the account table, building each row into an Account and sending
 * change events through an AccountListener.
 */
package stocks2.core.store;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import stocks2.core.accounts.Account;
import stocks2.core.model.SessionTransaction;

public final class AccountStore extends DataStore<Account> {
	
	public AccountStore(CoreData core, boolean persist) {
		super("account", core, persist, new AccountListener());
	}
	
	@Override
	public final SessionTransaction createEntry(CoreData core, ResultSet rs) throws SQLException {
		return new Account(core, rs);
	}
	
	/**
	 * Returns a new list in the natural order of each account's name, for example "Broker" before
	 * "ISA"; the store itself stays unordered.
	 */
	public final List<Account> sortedAccounts() {
		
		return ((Collection<Account>) entries()).stream().sorted(Comparator.comparing(a -> a.name)).collect(Collectors.toList());
	}
	
}
