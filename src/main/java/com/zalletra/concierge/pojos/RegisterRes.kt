/*
 * Registration result with public getters; the setters are private, and nothing in this class
 * assigns the properties beyond their defaults.
 */
package com.zalletra.concierge.pojos

class RegisterRes {
    var id: Int = 0
        private set
    var userName: String? = null
        private set
    var userCode: String? = null
        private set

    /**
     * Null names print as 'null' inside the quotes.
     */
    override fun toString(): String {
        return "RegisterRes{" +
                "id=" + id +
                ", userName='" + userName + '\''.toString() +
                ", userCode='" + userCode + '\''.toString() +
                '}'.toString()
    }
}
