/*
 * Adds helpers to ORMLite runtime DAOs. store replaces all rows in a table with a given list, and
 * deleteOthers keeps only the row that shares the given object's id.
 */
package com.zalletra.services

import com.renleren.common.utils.Id
import com.renleren.common.utils.JSONDeserializable
import com.renleren.common.utils.Log
import com.j256.ormlite.dao.RuntimeExceptionDao
import java.sql.SQLException

fun <T : Any> RuntimeExceptionDao<T, Int>.store(array: List<T>) {
    try {
        // The delete and all inserts run as one batch. Clearing the object cache drops cached
        // instances of the rows just deleted.
        callBatchTasks {
            deleteBuilder().delete()
            clearObjectCache()
            array.forEach {
                (it as? JSONDeserializable)?.afterDeserialization()
                Log.v(tableName, "Storing $it")
                create(it)
            }
        }
    } catch (e: RuntimeException) {
        // callBatchTasks wraps every failure, SQLException included, in a RuntimeException.
        Log.w(tableName, e)
    }

}

fun <ID, T : Id<out ID>> RuntimeExceptionDao<T, ID>.deleteOthers(ent: T) {
    try {
        val b = deleteBuilder()
        // Given an object with id 5, every row whose id is not 5 is removed.
        b.where().ne("id", ent.id)
        b.delete()
    } catch (e: SQLException) {
        Log.e(tableName, "" + e.message, e)
    }
}
