package TABELAS;

import GETSET.Analitico;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AnaliticoTableModel extends AbstractTableModel {
 
    private List<Analitico> userData = new ArrayList<>();  
    /**
     * Header order must match the case numbers in getValueAt; for example, header 0 "Número" is
     * filled from getdestination.
     */
    private String [] columnNames= {"Número","Identificação da Campanha","Agendado para","Enviado em","Status","Operadora","Crédito","Mensagem"};
    
    public AnaliticoTableModel() {
    }
 
    public AnaliticoTableModel(List<Analitico> userData) {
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
        Analitico userObject = userData.get(row);
        // All eight header indices have a case; any other index returns null.
        switch (column) {
            case 0: userAttribute = userObject.getdestination(); break;
            case 1: userAttribute = userObject.getcampaign_id(); break;
            case 2: userAttribute = userObject.getschedule_date(); break;
            case 3: userAttribute = userObject.getsend_date(); break;
            case 4: userAttribute = userObject.getstatus(); break;
            case 5: userAttribute = userObject.getcarrier_name(); break;
            case 6: userAttribute = userObject.getcredit(); break;
            case 7: userAttribute = userObject.getmessage(); break;
           
           
        }
        return userAttribute;
    }
    
    
  
    
    
    public void addUser(Analitico user) {
        userData.add(user);        
        // Reports a change to the whole table rather than one inserted row, unlike addLista, which
        // reports only the new range.
        fireTableDataChanged();
    }
    
    public void addLista(List<Analitico> user) {
        // Example: with 4 rows and 6 added, the event covers rows 4 to 9.
        int tamanhoAntigo = getRowCount();
        userData.addAll(user);
        fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
    }
    
    public Analitico getLinha(int indiceLinha) {
       return userData.get(indiceLinha);
    
    }

    public void removeLinha(Analitico p) {
        // Removal uses equals on the given object, not its position in the list.
        userData.remove(p);
        fireTableDataChanged(); 
    }
    
       
    public void limpar(){
        // The list object is emptied in place, so a list passed to the constructor is emptied as
        // well.
        userData.clear();
        fireTableDataChanged();
    }
   

}
