// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): the write transaction the generated
// cursors are made in; BoxStore.write commits it (saved and observed) or rolls it back.
package io.objectbox;

/**
 * Holds no state here, unlike ObjectBox's Transaction, which wraps a native transaction with
 * commit, abort and close.
 */
public class Transaction {
    Transaction() {
    }
}
