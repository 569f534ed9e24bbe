// Stand-in for the PDF viewer's FitPolicy: how a page is fitted into the view.
package com.dorroza.serag7abib.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
