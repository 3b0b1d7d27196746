/*
 * Shows a contact's numbers as one-line rows. The tapped row's label and number go to the listener
 * set through setListener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Lists the numbers of a contact, "label: number" a row; a tap tells the listener. */
class NumberChoiceAdapter(
    private val context: Context,
    private val numbers: List<NumberChoice>
) : RecyclerView.Adapter<NumberChoiceAdapter.ViewHolder>() {
    private var listener: OnNumberSelectedListener? = null

    fun setListener(listener: OnNumberSelectedListener) {
        this.listener = listener
    }

    /**
     * The platform simple_list_item_1 layout has a TextView as its root, which is why the inflated
     * view can be cast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = numbers[position]
        holder.textView.text = choice.title + ": " + choice.number
        // Taps do nothing until a listener is set. The listener is read when the tap happens, so
        // setting it after binding still works.
        holder.textView.setOnClickListener { listener?.onNumberSelected(choice.title, choice.number) }
    }

    override fun getItemCount(): Int = numbers.size

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
