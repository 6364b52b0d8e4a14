// Stand-in for the platform class com.jaldelor.base.core.entity.FieldMetaEntity (the platform cannot be had):
// which SQL alias stands for which translated table column.
package com.jaldelor.base.core.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class FieldMetaEntity {

    private final Map<String, String> aliasFields = new LinkedHashMap<>();

    /**
     * @param tableDotColumn the column, as table.column
     * @param alias          the label the SQL gives it
     */
    public void addAliasField(String tableDotColumn, String alias) {
        aliasFields.put(alias, tableDotColumn);
    }
}
