/*
 * A chart option holding one checkbox: when it is checked, visit sets each value of a line to NaN
 * if the warning at the same index is present, and toggling the box calls the inherited rebuild.
 */
package stocks2.chart.options;

import javafx.geometry.NodeOrientation;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;

import app.vector.TaggedVector;
import app.warning.Warnings;
import app.ui.extract.BaseExtractor;

import stocks2.core.columns.Position;

public final class HideWarningsOption extends BaseExtractor
{
	private CheckBox hideWarnings = new CheckBox("Hide data points that have warnings ?");

	public HideWarningsOption()
	{
		this.hideWarnings.setSelected(false);
	}

	@Override
	public final void visit(Position position, TaggedVector line)
	{
		if (hideWarnings.isSelected())
		{
			// Values and warnings are read at the same index, so line.warnings must be at least as
			// long as line.values.
			for (int index = 0, length = line.values.length; index < length; index++)
			{
				if (Warnings.isPresent(line.warnings[index])) { line.values[index] = Double.NaN; }
			}
		}
	}

	@Override
	public final void buildControls(Pane controls)
	{
		hideWarnings.setOnAction(e -> rebuild());
		hideWarnings.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);

		controls.getChildren().add(hideWarnings);
	}
}
