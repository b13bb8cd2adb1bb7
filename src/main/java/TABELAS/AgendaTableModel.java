/*
 * Adapts a list of Agenda records to a Swing table. The header array fixes which columns are
 * visible, and getValueAt maps each column index to one getter of the row's object. Rows change
 * only through addUser, addLista, removeLinha and limpar, and each of these fires a Swing table
 * event afterwards so an attached JTable redraws. The constructor stores the caller's list
 * reference as is, so the caller and the model share one list.
 */
package TABELAS;

import GETSET.Agenda;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AgendaTableModel extends AbstractTableModel {
 
    /**
     * Rows in display order; a row index from the table is used directly as an index into this
     * list.
     */
    private List<Agenda> userData = new ArrayList<>();
    /**
     * Its length sets getColumnCount, so a new header here also needs a matching case in
     * getValueAt.
     */
    private String [] columnNames= {"Número","Nome (Extra 1)","Nascimento (Extra 2)","Extra 3","Extra 4","Extra 5","Extra 6","Extra 7","Extra 8","Extra 9","Grupo"};
    
    public AgendaTableModel() {
    }
 
    public AgendaTableModel(List<Agenda> userData) {
        this.userData = userData;
    }

    @Override
    public String getColumnName(int column) {
        // A column index at or past the header count throws ArrayIndexOutOfBoundsException.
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
     *
     * Returns the value of the cell at "rowIndex" and "colIndex"
     */
    @Override
    public Object getValueAt(int row, int column) {
        
        Object userAttribute = null;
        Agenda userObject = userData.get(row);
        // Any index without a case yields null. There are 11 headers (indices 0 to 10), so a
        // JTable never asks for case 11, but a direct call such as getValueAt(row, 11) returns the
        // record's id.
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
            case 10: userAttribute = userObject.getGroups(); break;
            case 11: userAttribute = userObject.getId(); break;
        }
        return userAttribute;
    }
    
    
  
    
    
    public void addUser(Agenda user) {
        userData.add(user);        
        fireTableDataChanged();
    }
    
    public void addLista(List<Agenda> user) {
        // The size is read before adding so the event names only the new rows: with 3 rows and 2
        // added, rows 3 to 4 are reported.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public Agenda getLinha(int indiceLinha) {
       return userData.get(indiceLinha);
    
    }

    public void removeLinha(Agenda p) {
        // Removes the first element equal to p by its equals method; if none matches, the list is
        // unchanged but the event still fires.
        userData.remove(p);
        fireTableDataChanged(); 
        
    }
    
    public void limpar(){
        userData.clear();
        fireTableDataChanged();
    }
   

}
