/*
 * Immutable pair of an id string and a name string, with a readable toString.
 */
package cn.valririo.wholesale.android.vo

class IdCard {
    val id: String
    val peopleName: String

    constructor(id: String, peopleName: String) {
        this.id = id
        this.peopleName = peopleName
    }

    override fun toString(): String {
        return "IdCard(id='$id', peopleName='$peopleName')"
    }
}
