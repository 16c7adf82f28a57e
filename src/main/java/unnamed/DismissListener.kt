/*
 * A single-method dismissal callback; as a fun interface, a Kotlin lambda can be passed for it.
 */
package unnamed

fun interface DismissListener {
    fun onDismiss()
}
