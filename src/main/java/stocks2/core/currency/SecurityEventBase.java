/*
 * Base for tabbed UI components tied to one security type and edit mode. The refresh and close
 * checks are final: each calls the subclass's onChanged only when the parent accepts, then returns
 * true.
 */
package stocks2.core.currency;

import app.ui.edit.EditMode;
import app.ui.TabbedComponent;

/**
 * Base class for a Security-related component.
 */
public abstract class SecurityEventBase extends TabbedComponent
{
	/**
	 * The type of security, fixed at construction.
	 */
	protected final SecurityType securityType;

	protected final EditMode model;

	protected SecurityEventBase(EditMode model, final SecurityType securityType)
	{
		super();
		this.model = model;
		this.securityType = securityType;
	}

	@Override
	public final boolean isRefreshable()
	{
		if (super.isRefreshable())
		{
			onChanged();
			return true;
		}
		return false;
	}

	@Override
	public final boolean confirmClose()
	{
		if (super.confirmClose())
		{
			onChanged();
			return true;
		}
		return false;
	}

	protected abstract void onChanged();
}
