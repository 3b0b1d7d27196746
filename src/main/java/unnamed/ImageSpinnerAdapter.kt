/*
 * Turns two parallel lists, drawable resource IDs and labels, into spinner rows, each with an icon
 * and a name. The row count comes from images alone, so names must be at least as long, or getItem
 * and getView throw for the later positions.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import welsanor.com.root.R

class ImageSpinnerAdapter(private val context: Context, private val images: ArrayList<Int>, private val names: ArrayList<String>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return images.size
    }

    override fun getItem(position: Int): String {
        return names[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup?): View {
        var v = v
        // A recycled row is reused as is; only a null view is inflated fresh.
        if (v == null) {
            v = inflater.inflate(R.layout.custom_spinner_item, null)
        }
        val icon = v!!.findViewById<ImageView>(R.id.icon)
        val name = v.findViewById<TextView>(R.id.tv_name)
        icon.setImageResource(images[position])
        name.text = names[position]
        return v
    }
}
