/*
 * Receives the result of an asynchronous print request, either success text or a failure.
 */
package bririnex

interface PrintCallback {
    fun onSuccess(string: String)

    fun onFailure(string: String?, e: Exception?)
}
