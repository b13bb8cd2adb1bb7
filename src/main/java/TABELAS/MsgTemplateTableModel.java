package TABELAS;

import GETSET.MsgTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MsgTemplateTableModel extends AbstractTableModel {
 
    private List<MsgTemplate> userData = new ArrayList<>();
    /**
     * Two headers, so getColumnCount returns 2 and a JTable reads only indices 0 and 1.
     */
    private String [] columnNames= {"Nome do Modelo","Tipo"};
    
    public MsgTemplateTableModel() {
    }
 
    public MsgTemplateTableModel(List<MsgTemplate> userData) {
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
        MsgTemplate userObject = userData.get(row);
        // Index 2 returns the id, 3 the message and 4 Extra1. Extra2 to Extra9 sit on the even
        // indices 6 to 20 (Extra2 at 6, Extra9 at 20). Odd indices from 5 upward and any other
        // index return null; for example, getValueAt(r, 7) is null.
        switch (column) {
            case 0: userAttribute = userObject.getModel(); break;
            case 1: userAttribute = userObject.getType(); break;
            case 2: userAttribute = userObject.getId(); break;
            case 3: userAttribute = userObject.getMsg(); break;
            case 4: userAttribute = userObject.getExtra1(); break;
            case 6: userAttribute = userObject.getExtra2(); break;
            case 8: userAttribute = userObject.getExtra3(); break;
            case 10: userAttribute = userObject.getExtra4(); break;
            case 12 : userAttribute = userObject.getExtra5(); break;
            case 14 : userAttribute = userObject.getExtra6(); break;
            case 16 :userAttribute = userObject.getExtra7(); break;
            case 18 : userAttribute = userObject.getExtra8(); break;
            case 20 : userAttribute = userObject.getExtra9(); break;
        }
        return userAttribute;
    }
    
    
  
    
    
    public void addUser(MsgTemplate user) {
        userData.add(user);        
        fireTableDataChanged();
    }
    
    public void addLista(List<MsgTemplate> user) {
        // The old size marks the first new row: 3 rows plus 1 added reports row 3 to row 3.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public MsgTemplate getLinha(int indiceLinha) {
       return userData.get(indiceLinha);
    
    }

    public void removeLinha(MsgTemplate p) {
        // Removal uses equals and drops only the first match, then redraws the whole table.
        userData.remove(p);
        fireTableDataChanged(); 
        
    }
    
    public void limpar(){
        // Empties the list in place, which also empties a list passed to the constructor.
        userData.clear();
        fireTableDataChanged();
    }

}
