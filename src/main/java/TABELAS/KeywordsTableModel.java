package TABELAS;

import GETSET.Keywords;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class KeywordsTableModel extends AbstractTableModel {
 
    private List<Keywords> userData = new ArrayList<>();
    /**
     * Four headers give getColumnCount 4, so a JTable asks only for indices 0 to 3.
     */
    private String [] columnNames= {"Palavra-chave","Tipo","Data Cadastro","Auto-Resposta"};
    
    public KeywordsTableModel() {
    }
 
    public KeywordsTableModel(List<Keywords> userData) {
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
        Keywords userObject = userData.get(row);
        // Case 4 lies past the header count and is never shown, but getValueAt(row, 4) returns the
        // keyword's id; any other unmatched index returns null.
        switch (column) {
            case 0: userAttribute = userObject.getKeyword(); break;
            case 1: userAttribute = userObject.getType(); break;
            case 2: userAttribute = userObject.getDate_keyword(); break;
            case 3: userAttribute = userObject.getReply_text(); break;
            case 4: userAttribute = userObject.getId(); break;
        }
        return userAttribute;
    }
    
    
  
    
    
    public void addUser(Keywords user) {
        userData.add(user);        
        fireTableDataChanged();
    }
    
    public void addLista(List<Keywords> user) {
        // The size is captured first so the inserted range starts at the old end: 1 row plus 2
        // added reports rows 1 to 2.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public Keywords getLinha(int indiceLinha) {
       return userData.get(indiceLinha);
    
    }

    public void removeLinha(Keywords p) {
        // Matches by equals; if nothing is equal, the list stays the same but listeners are still
        // told that the data changed.
        userData.remove(p);
        fireTableDataChanged(); 
    }
    public void limpar(){
        userData.clear();
        fireTableDataChanged();
    }
   

}
