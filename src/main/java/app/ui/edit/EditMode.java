package app.ui.edit;

/**
 * Whether a form or window adds a new record, edits an existing one or only shows it.
 */
public enum EditMode {
	Add,
	Edit,
	View
}
