package TABELAS;

import GETSET.SubAccount;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SubAccountTableModel extends AbstractTableModel {
 
    private List<SubAccount> userData = new ArrayList<>();
    /**
     * Six headers give indices 0 to 5; columns 3 to 5 read balance1 to balance3 in that order.
     */
    private String [] columnNames= {"Usuário","Tipo","Criação","SMS","SMS Interativo","Whatsapp"};
    
    public SubAccountTableModel() {
    }
 
    public SubAccountTableModel(List<SubAccount> userData) {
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
     *
     * Returns the value of the cell at "rowIndex" and "colIndex"
     */
    @Override
    public Object getValueAt(int row, int column) {
        
        Object userAttribute = null;
        SubAccount userObject = userData.get(row);
        // Case 6 is past getColumnCount and never shown, but getValueAt(row, 6) returns getRules;
        // any other unmatched index returns null.
        switch (column) {
            case 0: userAttribute = userObject.getUser(); break;
            case 1: userAttribute = userObject.getAccount_type(); break;
            case 2: userAttribute = userObject.getUser_date(); break;
            case 3: userAttribute = userObject.getBalance1(); break;
            case 4: userAttribute = userObject.getBalance2(); break;
            case 5: userAttribute = userObject.getBalance3(); break;
            case 6: userAttribute = userObject.getRules(); break;
        }
        return userAttribute;
    }
    
    
  
    
    
    public void addUser(SubAccount user) {
        userData.add(user);        
        fireTableDataChanged();
    }
    
    public void addLista(List<SubAccount> user) {
        // Example: with 2 rows and 5 added, the event covers rows 2 to 6.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public SubAccount getLinha(int indiceLinha) {
       return userData.get(indiceLinha);
    
    }

    public void removeLinha(SubAccount p) {
        // Matches by equals and removes only the first equal element; the event fires whether or
        // not anything was removed.
        userData.remove(p);
        fireTableDataChanged(); 
        
    }
    
    public void limpar(){
        userData.clear();
        fireTableDataChanged();
    }

}
