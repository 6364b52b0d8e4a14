// Stand-in for the platform DAO com.jaldelor.base.core.dao.BaseDao (the platform cannot be had):
// runs the module's SQL and filters as written on the configured DataSource (MariaDB) and turns rows into
// FieldSetEntity records.
package com.jaldelor.base.core.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BaseDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final Map<String, Set<String>> columnsByTable = new ConcurrentHashMap<>();

    public FieldSetEntity getFieldSetEntity(String table, String uuid, boolean withSubTables) {
        return getFieldSetEntityByFilter(table, "uuid = ?", new Object[]{uuid}, withSubTables);
    }

    /**
     * The first row of the table that the filter selects; null when there is none.
     */
    public FieldSetEntity getFieldSetEntityByFilter(String table, String filter, Object[] params, boolean withSubTables) {
        List<FieldSetEntity> rows = listTable(table, filter, params).getData();
        if (rows.isEmpty()) {
            return null;
        }
        FieldSetEntity record = rows.get(0);
        if (withSubTables) {
            DataTableEntity children = listTable("mrbase_sys_datamodel_field",
                    "field_type = 'parentuuid' AND field_relation_table = ?", new Object[]{table});
            Map<String, DataTableEntity> subData = new LinkedHashMap<>();
            for (FieldSetEntity relation : children.getData()) {
                String child = relation.getString("table_uuid");
                subData.put(child, listTable(child, relation.getString("field_name") + " = ?",
                        new Object[]{record.getUUID()}));
            }
            record.setSubData(subData);
        }
        return record;
    }

    /**
     * Rows of an SQL query carry the table of its first FROM, so that they can be updated.
     */
    public DataTableEntity listTable(String sql, Object[] params) {
        return query(sql, params, tableOf(sql));
    }

    /**
     * @param pageSize rows a page
     * @param cpage    the page, from 1
     */
    public DataTableEntity listTable(String sql, Object[] params, int pageSize, int cpage) {
        return query(sql + " LIMIT " + Math.max(cpage - 1, 0) * pageSize + ", " + pageSize, params, tableOf(sql));
    }

    private static final Pattern FIRST_FROM = Pattern.compile("(?i)\\bFROM\\s+(\\w+)");

    private static String tableOf(String sql) {
        Matcher from = FIRST_FROM.matcher(sql);
        return from.find() ? from.group(1) : null;
    }

    public DataTableEntity listTable(String table, String filter, Object[] params) {
        return listTable(table, filter, params, new String[]{}, null);
    }

    public DataTableEntity listTable(String table, String filter, Object[] params, String orderBy) {
        return listTable(table, filter, params, new String[]{}, orderBy);
    }

    /**
     * @param fields the columns to select; none selects all
     */
    public DataTableEntity listTable(String table, String filter, Object[] params, String[] fields, String orderBy) {
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(fields == null || fields.length == 0 ? "*" : String.join(", ", fields))
                .append(" FROM ").append(table);
        if (filter != null && !filter.trim().isEmpty()) {
            sql.append(" WHERE ").append(filter);
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return query(sql.toString(), params, table);
    }

    private DataTableEntity query(String sql, Object[] params, String table) {
        DataTableEntity result = new DataTableEntity();
        jdbcTemplate.query(sql, (ResultSet rs) -> {
            ResultSetMetaData meta = rs.getMetaData();
            FieldSetEntity row = new FieldSetEntity();
            row.setTableName(table);
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Object value = rs.getObject(i);
                if (value instanceof LocalDateTime) {
                    value = Timestamp.valueOf((LocalDateTime) value);
                }
                // of several columns with one label, the first stands
                row.getValues().putIfAbsent(meta.getColumnLabel(i), value);
            }
            result.addFieldSetEntity(row);
        }, params == null ? new Object[0] : params);
        return result;
    }

    /**
     * Translated columns hold the JSON text of their translations, [{"en-US":"..","zh-HK":".."}]:
     * without a language they become that JSONArray, with one the text in that language.
     */
    public FieldSetEntity listInternationDataTable(FieldSetEntity record, String languageCode) {
        if (record == null) {
            return null;
        }
        for (Map.Entry<Object, Object> entry : record.getValues().entrySet()) {
            JSONArray translations = translations(entry.getValue());
            if (translations != null) {
                entry.setValue(languageCode == null ? translations : inLanguage(translations, languageCode));
            }
        }
        return record;
    }

    public DataTableEntity listInternationDataTable(DataTableEntity table, String languageCode) {
        if (table != null) {
            table.getData().forEach(record -> listInternationDataTable(record, languageCode));
        }
        return table;
    }

    private static JSONArray translations(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (!(value instanceof String) || !((String) value).trim().startsWith("[{")) {
            return null;
        }
        try {
            JSONArray array = JSON.parseArray((String) value);
            return array.stream().allMatch(item -> item instanceof Map) ? array : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static String inLanguage(JSONArray translations, String languageCode) {
        for (Object item : translations) {
            Object text = ((Map<?, ?>) item).get(languageCode);
            if (text != null) {
                return text.toString();
            }
        }
        return null;
    }

    /**
     * Inserts the record's keys that are columns of its table; a record without uuid gets a new one.
     *
     * @return the uuid
     */
    public String add(FieldSetEntity record) {
        if (record.getUUID() == null || record.getUUID().isEmpty()) {
            record.setValue("uuid", UUID.randomUUID().toString());
        }
        List<String> columns = columnsOf(record);
        String sql = "INSERT INTO " + record.getTableName() + " (" + String.join(", ", columns) + ") VALUES ("
                + columns.stream().map(column -> "?").collect(Collectors.joining(", ")) + ")";
        jdbcTemplate.update(sql, values(record, columns).toArray());
        return record.getUUID();
    }

    /**
     * Updates the record's columns in the row of its uuid.
     */
    public boolean update(FieldSetEntity record) {
        List<String> columns = columnsOf(record);
        columns.remove("uuid");
        String sql = "UPDATE " + record.getTableName() + " SET "
                + columns.stream().map(column -> column + " = ?").collect(Collectors.joining(", ")) + " WHERE uuid = ?";
        List<Object> values = values(record, columns);
        values.add(record.getUUID());
        return jdbcTemplate.update(sql, values.toArray()) > 0;
    }

    /**
     * The same as {@link #update(FieldSetEntity)}: translated columns are written as the record holds them.
     */
    public boolean update(FieldSetEntity record, String languageCode) {
        return update(record);
    }

    public int delete(String table, String filter, Object[] params) {
        return jdbcTemplate.update("DELETE FROM " + table + " WHERE " + filter, params);
    }

    private List<String> columnsOf(FieldSetEntity record) {
        String table = record.getTableName().toString();
        Set<String> columns = columnsByTable.computeIfAbsent(table, name -> jdbcTemplate.query(
                "SELECT * FROM " + name + " WHERE 1 = 0", (ResultSet rs) -> {
                    Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                    ResultSetMetaData meta = rs.getMetaData();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        names.add(meta.getColumnName(i));
                    }
                    return names;
                }));
        return record.getValues().keySet().stream().map(Object::toString).filter(columns::contains)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static List<Object> values(FieldSetEntity record, List<String> columns) {
        List<Object> values = new ArrayList<>();
        for (String column : columns) {
            Object value = record.getValue(column);
            values.add(value instanceof Map || value instanceof Collection ? JSON.toJSONString(value) : value);
        }
        return values;
    }
}
