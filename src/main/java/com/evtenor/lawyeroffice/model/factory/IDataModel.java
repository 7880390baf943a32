/*
 * Default behaviour for data models: stub create, load, update and delete calls that report
 * success, helpers that read cursor columns and add columns through the application's shared
 * DataFactory, and builders that turn a search word into an SQL WHERE fragment. Implementers
 * override the calls they support. By default, search ignores its arguments and returns whatever
 * where gives for an empty clause.
 */
package com.evtenor.lawyeroffice.model.factory;

import android.database.Cursor;

import com.evtenor.lawyeroffice.App;

import java.util.ArrayList;
import java.util.List;

public interface IDataModel {

    public default void init() {
    }

    public default List<? extends IDataModel> where(String whereClause) {
        return new ArrayList<>();
    }

    public default List<? extends IDataModel> search(String searchWord, String whereClause) {
        return where("");
    }

    public default DataFactory getFactory() {
        return App.get().getDataFactory();
    }

    public default void addColumn(String table, String column) {
        App.get().getDataFactory().addColumn(table, column);
    }

    public default String getValue(Cursor cursor, String column) {
        return getValue(cursor, column, "");
    }

    public default String getValue(Cursor cursor, String column, String defaultValue) {
        return getFactory().getValue(cursor, column, defaultValue);
    }

    /**
     * Builds one LIKE test per field and joins them with OR. For example, fields {name, phone} and
     * the word O'Neil give (name LIKE '%O''Neil%' OR phone LIKE '%O''Neil%'). A null or empty word
     * or field list gives an empty string.
     */
    public default String generateSearchQuery(String[] fields, String query) {
        if (query == null || query.isEmpty() || fields == null || fields.length <= 0)
            return "";
        // Quote single quotes so the word stays inside the LIKE literal
        String escapedQuery = query.replace("'", "''");
        String result = "(";
        for (String field : fields) {
            result += field + " LIKE '%" + escapedQuery + "%' OR ";
        }
        // Drops the four-character " OR " left after the last field by the loop.
        result = result.endsWith(" OR ") ? result.substring(0, result.length() - 4) : result;
        result += ")";
        return result;
    }

    /**
     * The search part is already wrapped in parentheses, so appending AND whereClause limits every
     * OR branch, giving (a LIKE ... OR b LIKE ...) AND whereClause.
     */
    public default String generateSearchQuery(String[] fields, String query, String whereClause) {
        String searchQuery = generateSearchQuery(fields, query);
        // With no search word the caller's clause alone is returned, so clearing a search keeps it.
        if (searchQuery == null || searchQuery.isEmpty())
            return whereClause == null ? "" : whereClause;
        if (whereClause == null || whereClause.isEmpty())
            return searchQuery;
        searchQuery += " AND " + whereClause;
        return searchQuery;
    }

    public default boolean clear() {
        return true;
    }

    public default boolean create() {
        return true;
    }

    public default boolean createOrUpdate() {
        return true;
    }

    public default boolean delete() {
        return true;
    }

    public default boolean exists() {
        return true;
    }

    public default boolean load(String whereClause) {
        return true;
    }

    public default boolean update() {
        return true;
    }
}
