// Stand-in for NCalendar 4.x (com.necer.enumeration): how a calendar selects dates; single selection, turning a page selects nothing.
package com.necer.enumeration;

public enum SelectedModel {
    SINGLE_UNSELECTED
}
