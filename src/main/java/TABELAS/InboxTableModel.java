package TABELAS;

import GETSET.Inbox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InboxTableModel extends AbstractTableModel {
 
    private List<Inbox> userData = new ArrayList<>();
    /**
     * Five headers give indices 0 to 4, and each index has one case in getValueAt.
     */
    private String [] columnNames= {"Número","Recebido em","Identificação da Campanha","Operadora","Mensagem"};
    
    public InboxTableModel() {
    }
 
    public InboxTableModel(List<Inbox> userData) {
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
        Inbox userObject = userData.get(row);
        // Column 0 shows the source as "Número"; any index outside 0 to 4 returns null.
        switch (column) {
            case 0: userAttribute = userObject.getsource(); break;
            case 1: userAttribute = userObject.getreceived_date(); break;
            case 2: userAttribute = userObject.getcampaign_id(); break;
            case 3: userAttribute = userObject.getcarrier_name(); break;
            case 4: userAttribute = userObject.getmessage(); break;
           
        }
        return userAttribute;
    }
    
    
  
    
    
    public void addUser(Inbox user) {
        userData.add(user);        
        fireTableDataChanged();
    }
    
    public void addLista(List<Inbox> user) {
        // The previous size is the first new index: 10 rows plus 1 added reports row 10 to row 10.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public Inbox getLinha(int indiceLinha) {
       // An index outside 0 to size-1 throws IndexOutOfBoundsException.
       return userData.get(indiceLinha);
    
    }

    public void removeLinha(Inbox p) {
        // Only the first element equal to p is removed, and the event fires even when nothing
        // matched.
        userData.remove(p);
        fireTableDataChanged(); 
        
    }
    
    public void limpar(){
        userData.clear();
        fireTableDataChanged();
    }
   

}
