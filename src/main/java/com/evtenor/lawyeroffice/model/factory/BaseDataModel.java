/*
 * Base class whose methods give fixed default answers for subclasses to override: empty strings
 * for the table name, id field and search fields, true from every create, read, update, delete and
 * exists call, and null from where and search.
 */
package com.evtenor.lawyeroffice.model.factory;

import java.util.List;

public class BaseDataModel {
    public String getTableName() {
        return "";
    }

    public String getIdField() {
        return "";
    }

    public String getSearchFields() {
        return "";
    }

    public boolean create() {
        return true;
    }

    public boolean createOrUpdate() {
        return true;
    }

    public boolean delete() {
        return true;
    }

    public boolean exists() {
        return true;
    }

    public boolean read(String whereClause) {
        return true;
    }

    public boolean update() {
        return true;
    }

    /**
     * Returns null rather than an empty list, so callers relying on this default must check for
     * null.
     */
    public List<?> where(String whereClause) {
        return null;
    }

    public List<?> search(String searchWord, String whereClause) {
        return null;
    }

    private void getFields() {
        java.lang.reflect.Field[] superFields = getClass().getSuperclass().getDeclaredFields();
        java.lang.reflect.Field[] selfFields = getClass().getDeclaredFields();
    }
}
