/*
 * Produces the HTML fragments for a styled report: a fixed stylesheet header with a hook for extra
 * styles, headings, table rows and cells, and number formatting. Every fragment goes through the
 * abstract write, so the subclass decides where the text ends up. Only opening tags are written
 * for tables and striped rows, so callers write the closing tags themselves.
 */
package html;

import app.format.Formats;

public abstract class HtmlWriter
{
	HtmlWriter()
	{
	}

	public final void writeHeader()
	{
		write("<!DOCTYPE html>\n"
				+ "<html>\n"
				+ "<head>\n"
				+ "<style>\n\n"

				+ "body\n"
				+ "{\n"
				+ "\tbackground-color: #f6f6f0;\n"
				+ "\tfont-size: 10pt;\n"
				+ "\tfont-family: Arial, Helvetica, sans-serif;\n"
				+ "}\n\n"

				+ "table\n"
				+ "{\n"
				+ "\tborder-collapse: collapse;\n"
				+ "}\n\n"

				+ "tr, tr.even\n"
				+ "{\n"
				+ "\tbackground-color: white;\n"
				+ "}\n\n"

				+ "tr.odd\n"
				+ "{\n"
				+ "\tbackground-color: #f8f8f8;\n"
				+ "}\n\n"

				+ "th\n"
				+ "{\n"
				+ "\tbackground-color: #606050;\n"
				+ "\tcolor: white;\n"
				+ "}\n\n"

				+ "th, td\n"
				+ "{\n"
				+ "\tborder: 1px solid #ddd;\n"
				+ "\tpadding: 8px;\n"
				+ "}\n\n"

				+ "td.num\n"
				+ "{\n"
				+ "\ttext-align: right;\n"
				+ "}\n\n"
		);

		// Subclass styles come after the defaults, so at equal specificity they override them.
		writeCustomStyles();

		write("</style>\n"
				+ "</head>\n"
				+ "<body>\n"
		);
	}

	protected void writeCustomStyles()
	{
	}

	public final void heading1(String message)
	{
		writeElement("h1", message);
	}

	public final void heading2(String message)
	{
		writeElement("h2", message);
	}

	public final void cells(String... messages)
	{
		for (String message : messages)
			writeElement("td", message);
	}

	public final void headerCells(String... messages)
	{
		for (String message : messages)
			writeElement("th", message);
	}

	public final void openRow(String classes)
	{
		// The classes value is inserted unquoted, so it suits a single class name; headerRow
		// passes "" and gets "<tr class=>".
		write("<tr class=" + classes + ">");
	}

	/**
	 * True means the next striped row gets class "odd". Each row flips it, and headerRow sets it
	 * to true.
	 */
	private boolean striped;

	public final void startStripedRow()
	{
		String cssClass = striped ? "odd" : "even";

		openRow(cssClass);

		striped = !striped;
	}

	private void writeElement(String element, String content)
	{
		// A null becomes a non-breaking space, so the cell still has content to render.
		if (content == null)
			content = "&nbsp";

		write("<" + element + ">" + content + "</" + element + ">");
	}

	public final void headerRow(String... cells)
	{
		// After a header row the first data row is "odd", the next "even", and so on.
		striped = true;

		write("<table>");

		openRow("");

		headerCells(cells);

		write("</tr>");
	}

	public static String formatNumber(double value)
	{
		String text = Formats.NUMBER_FORMATTER.formatValue(value);

		// Negative values are wrapped in red bold markup, e.g. -5 gives the formatted text inside
		// <font color=red><b>…</b></font>; zero and positive values are returned as plain
		// formatted text.
		if (value < 0)
			return "<font color=red><b>" + text + "</b></font>";

		return text;
	}

	public abstract void write(String message);
}
