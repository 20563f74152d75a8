/*
 * ret starts at -1, so a reply that lacks ret never reads as success.
 */
package response

/** Reply of brand 1's service: ret 0 when the call went through, else msg says why; data is its result. */
class ListResponse<T> {
    var msg: String? = null
    var ret: Int = -1
    var data: T? = null
}
