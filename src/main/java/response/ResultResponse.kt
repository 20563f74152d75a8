/*
 * code starts null, so a reply without it never equals "0".
 */
package response

/** Reply of brand 3's service: code "0" when the text was taken, else msg says why. */
class ResultResponse {
    var code: String? = null
    var msg: String? = null
}
