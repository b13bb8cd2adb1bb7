package TABELAS;

import GETSET.CadastroAgenda;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CadastroAgendaTableModel extends AbstractTableModel {
 
    private List<CadastroAgenda> userData = new ArrayList<>();
    /**
     * Ten headers give indices 0 to 9, and setValueAt and getValueAt each have exactly one case
     * per index.
     */
    private String [] columnNames= {"Número","Nome (Extra 1)","Nascimento (Extra 2)","Extra 3","Extra 4","Extra 5","Extra 6","Extra 7","Extra 8","Extra 9"};

    public CadastroAgendaTableModel() {
    }
 
    public CadastroAgendaTableModel(List<CadastroAgenda> userData) {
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
      * Every cell in every row is editable, so a JTable opens its editor on any cell.
      */
     public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return true;
    }
    public void setValueAt(final Object value, final int row, final int col) {
      // row must be a valid list index, or List.get throws IndexOutOfBoundsException.
      final CadastroAgenda dado = this.userData.get(row);
      switch (col) {
        // Each cast requires value to be a String or null; any other type throws
        // ClassCastException before the field is set.
        case 0: dado.setNumber((String)value); break;
        case 1: dado.setName((String)value); break;
        case 2: dado.setBirth((String)value); break;
        case 3: dado.setExtra3((String)value); break;
        case 4: dado.setExtra4((String)value); break;
        case 5: dado.setExtra5((String)value); break;
        case 6: dado.setExtra6((String)value); break;
        case 7: dado.setExtra7((String)value); break;
        case 8: dado.setExtra8((String)value); break;
        case 9: dado.setExtra9((String)value); break;
      }
      // Reports the whole table as changed even though only one cell was written.
      fireTableDataChanged();
    }
    
    /**
     *
     * Returns the value of the cell at "rowIndex" and "colIndex"
     */
    @Override
    public Object getValueAt(int row, int column) {
        
        Object userAttribute = null;
        CadastroAgenda userObject = userData.get(row);
        switch (column) {
            case 0: userAttribute = userObject.getNumber(); break;
            case 1: userAttribute = userObject.getName(); break;
            case 2: userAttribute = userObject.getBirth(); break;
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
    
    
  
    
    
    public void addUser(CadastroAgenda user) {
        userData.add(user);        
        fireTableDataChanged();
    }
    
    public void addLista(List<CadastroAgenda> user) {
        // Example: with 2 rows and 3 added, rows 2 to 4 are reported as inserted.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public CadastroAgenda getLinha(int indiceLinha) {
       return userData.get(indiceLinha);
    
    }
    
    public void addEmptyRow() {
    // The new record holds whatever defaults the no-argument constructor gives it and appears as
    // the last row, ready to be filled in through setValueAt.
    final CadastroAgenda dado = new CadastroAgenda();
    this.userData.add(dado);
    fireTableDataChanged();
  }

  

    public void removeLinha(CadastroAgenda p) {
        userData.remove(p);
        fireTableDataChanged(); 
    }

    public void removeRow(final int row) {
        // Removes by position, unlike removeLinha, which matches by equals; later rows move up one
        // index, and the event reports only that single row.
        this.userData.remove(row);
         fireTableRowsDeleted(row, row);
        }
    
              
     public void limpar(){
        // Clears the shared list in place and redraws an empty table.
        userData.clear();
        fireTableDataChanged();
    }








}
