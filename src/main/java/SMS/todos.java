/*
 * File chooser filter that accepts every file and describes itself as all files.
 */
package SMS;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class todos extends FileFilter {

    public boolean accept(File f) {
        return true;
    }
    public String getDescription() {
        return "Todos os arquivos";
    }

}
