package TABELAS;

import GETSET.Agendadas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AgendadasTableModel extends AbstractTableModel {
 
    private List<Agendadas> userData = new ArrayList<>();
    /**
     * Four headers give indices 0 to 3, and each one matches a case in getValueAt.
     */
    private String [] columnNames= {"Identificação da Campanha","Agendado para","Processado","Status"};
    
    public AgendadasTableModel() {
    }
 
    public AgendadasTableModel(List<Agendadas> userData) {
        this.userData = userData;
    }

    @Override
    public String getColumnName(int column) {
        // An index at or past the header count throws ArrayIndexOutOfBoundsException.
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
        Agendadas userObject = userData.get(row);
        // Any column other than 0 to 3 falls through the switch and yields null.
        switch (column) {
            case 0: userAttribute = userObject.getcampaign_id(); break;
            case 1: userAttribute = userObject.getschedule_date(); break;
            case 2: userAttribute = userObject.getsent(); break;
            case 3: userAttribute = userObject.getstatus(); break;
           
        }
        return userAttribute;
    }
    
    
  
    
    
    public void addUser(Agendadas user) {
        userData.add(user);        
        fireTableDataChanged();
    }
    
    public void addLista(List<Agendadas> user) {
        // The old size marks the first new row: 5 rows plus 3 added reports rows 5 to 7.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public Agendadas getLinha(int indiceLinha) {
       // List.get throws IndexOutOfBoundsException for an index below 0 or at or past the row
       // count.
       return userData.get(indiceLinha);
    
    }

    public void removeLinha(Agendadas p) {
        // Matches by equals and removes only the first match; the whole table is reported as
        // changed.
        userData.remove(p);
        fireTableDataChanged(); 
        
    }
    
    public void limpar(){
        userData.clear();
        fireTableDataChanged();
    }
   

}
