package com.zalletra.concierge.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this class to the "CMessage" table; the generated id is its only persisted column.
 */
@DatabaseTable(tableName = "CMessage")
public class CMessage extends BaseDaoEnabled<CMessage, Integer> {

    @DatabaseField(generatedId = true)
    private int id;

}
