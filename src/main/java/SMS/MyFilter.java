package SMS;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and Excel (.xlsx) files, for the inbox export.
 */
class MyFilter extends FileFilter {

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xlsx");
    }

    public String getDescription() {
        return "Planilha do Excel (*.xlsx)";
    }

}
