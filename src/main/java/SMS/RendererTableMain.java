/*
 * Renders the cells of Market.jTable1: selected cells are light grey and cells with text white,
 * while empty cells take a colour set through colorirCelula or else the renderer's starting
 * background. Drawing a non-empty cell in the last row makes the model append an empty row, so
 * filling the last row adds a blank one below it. The count shown in Market.jLabel14 is the row
 * count less one. The model comes from jTable1 rather than the table passed in, and it is cached
 * on first use.
 */
package SMS;

import TABELAS.MainTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RendererTableMain extends DefaultTableCellRenderer {

    private Map _cores;
    private Point _tempCel;
    private Color _defaultBG;
    private MainTableModel model;

    public RendererTableMain() {
        _cores = new HashMap();
        _tempCel = new Point(0, 0);
        _defaultBG = this.getBackground();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        // _tempCel is reused as the lookup key; Point compares by x and y, so it finds colours
        // stored under the new Points made by colorirCelula.
        _tempCel.x = row;
        _tempCel.y = column;

        if (isSelected) {
            c.setBackground(Color.LIGHT_GRAY);

        } else {

            if (value != null && value.toString().length() > 0) {

                if (row == (this.getModel().getRowCount() - 1)) {

                    this.getModel().addEmptyRow();
                }

                // Example: with 5 rows, drawing a value in row 4 makes 6 rows and total 5.
                Market.total = (this.getModel().getRowCount() - 1);
                Market.jLabel14.setText(String.valueOf(Market.total));
                c.setBackground(Color.WHITE);
            } else {

                if (_cores.containsKey(_tempCel)) {

                    c.setBackground((Color) _cores.get(_tempCel));

                } else {

                    c.setBackground(_defaultBG);
                }
            }

        }

        return c;
    }

    public void colorirCelula(int row, int col, Color cor) {
        _cores.put(new Point(row, col), cor);

    }

    public final MainTableModel getModel() {
        if (model == null) {
            model = (MainTableModel) Market.jTable1.getModel();

        }

        return model;
    }

}
