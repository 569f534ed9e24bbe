// Stand-in for the PDF viewer's load complete listener.
package com.dorroza.serag7abib.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
