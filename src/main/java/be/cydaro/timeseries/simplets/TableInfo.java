/*
 * Maps three table-cell states to the integer codes -1, 0 and 1, with a reverse lookup from code
 * to constant.
 */
package be.cydaro.timeseries.simplets;

import java.util.EnumSet;

public enum TableInfo {
    Empty(-1),
    Missing(0),
    Valid(1);

    private final int value;

    private TableInfo(int v){
        value = v;
    }

    public int toInteger(){
        return value;
    }

    /**
     * Scans every constant for a matching code, so any other integer, such as 2, returns null
     * instead of throwing.
     */
    public static TableInfo valueOf(int v){
        EnumSet<TableInfo> es = EnumSet.allOf(TableInfo.class);
        for(TableInfo info : es){
            if (info.toInteger() == v){
                return info;
            }
        }
        return null;
    }
}
