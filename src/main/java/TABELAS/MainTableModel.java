package TABELAS;

import GETSET.Main;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MainTableModel extends AbstractTableModel {
 
    private List<Main> userData = new ArrayList<>();
    /**
     * Static and final, so every instance shares it; its single entry makes getColumnCount return
     * 1.
     */
    private static final String[] columnNames = { "Números" };


    public MainTableModel() {
    }

    public MainTableModel(List<Main> userData) {
        this.userData = userData;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Returns the number of rows in the table model
     */
    @Override
    public int getRowCount() {
        return userData.size();
    }
    
    /**
     * Only column 0 accepts edits, and with one column that covers every visible cell.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return columnIndex == 0;
    }
    
     public void setValueAt(final Object value, final int row, final int col) {
      // row must be a valid index, and value must be a String or null, or the cast throws
      // ClassCastException.
      final Main dado = this.userData.get(row);
      switch (col) {
        case 0: dado.setCelular((String)value); break;
        case 1: dado.setExtra1((String)value); break;
        case 2: dado.setExtra2((String)value); break;
        case 3: dado.setExtra3((String)value); break;
        case 4: dado.setExtra4((String)value); break;
        case 5: dado.setExtra5((String)value); break;
        case 6: dado.setExtra6((String)value); break;
        case 7: dado.setExtra7((String)value); break;
        case 8: dado.setExtra8((String)value); break;
        case 9: dado.setExtra9((String)value); break;
        
      }
      // Reports the whole table as changed after a single cell is written.
      fireTableDataChanged();
    }

    /**
     *
     * Returns the value of the cell at "rowIndex" and "colIndex"
     */
    @Override
    public Object getValueAt(int row, int column) {

        Object userAttribute = null;
        Main userObject = userData.get(row);
        // Index 0 returns celular and 1 to 9 return Extra1 to Extra9; for example, getValueAt(0,
        // 2) returns the first row's Extra2. Any other index returns null.
        switch (column) {
            case 0: userAttribute = userObject.getCelular(); break;
            case 1: userAttribute = userObject.getExtra1(); break;
            case 2: userAttribute = userObject.getExtra2(); break;
            case 3: userAttribute = userObject.getExtra3(); break;
            case 4: userAttribute = userObject.getExtra4(); break;
            case 5: userAttribute = userObject.getExtra5(); break;
            case 6: userAttribute = userObject.getExtra6(); break;
            case 7: userAttribute = userObject.getExtra7(); break;
            case 8: userAttribute = userObject.getExtra8(); break;
            case 9: userAttribute = userObject.getExtra9(); break;

        }
        return userAttribute;
    }

    public void addUser(Main user) {
        userData.add(user);
        fireTableDataChanged();
    }

    public void addLista(List<Main> user) {
        // Example: with 0 rows and 4 added, rows 0 to 3 are reported.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    
    public Main getLinha(int indiceLinha) {
       return userData.get(indiceLinha);
    
    }
    
    
    
    public void addEmptyRow() {
    // Appends a record with its constructor defaults as the last row, so the user can type a
    // number into it.
    final Main dado = new Main();
    this.userData.add(dado);
    fireTableDataChanged();
  }

  

    public void removeLinha(Main p) {
        userData.remove(p);
        fireTableDataChanged(); 
    }

    public void removeRow(final int row) {
        // Removes by position, and rows after it shift up one index; the event names only the
        // removed row.
        this.userData.remove(row);
         fireTableRowsDeleted(row, row);
        }
    
    
     public void limpar(){
        userData.clear();
        fireTableDataChanged();
    }


}
