/*
 * Receives the label and number of the row tapped in a number list.
 */
package unnamed

interface OnNumberSelectedListener {
    fun onNumberSelected(title: String, number: String)
}
