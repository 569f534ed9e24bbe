// Stand-in for the PDF viewer's page change listener.
package com.dorroza.serag7abib.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
