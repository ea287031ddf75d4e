/*
 * Holds the option picked among ChoiceActions that share this group; it stays null until one is
 * pressed.
 */
package log;

public final class ChoiceGroup
{
	ChoiceAction selected;
}
