/*
 * Merges a wrapped adapter's items with section title rows by mapping each outer position either
 * to a section or to a base position. setSections sorts the sections by base position and gives
 * each one its outer position. View types are shifted by one, so type 0 marks a title row and each
 * base type t appears as t + 1. The wrapped adapter's full-change notices redraw this adapter too.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Wraps an adapter and shows a section title row in front of the item at each section's first position. */
class SectionedAdapter(
    private val context: Context,
    private val sectionResourceId: Int,
    private val textResourceId: Int,
    adapter: RecyclerView.Adapter<*>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Section(val firstPosition: Int, val title: CharSequence) {
        var sectionedPosition = 0
    }

    private class SectionViewHolder(view: android.view.View, textResourceId: Int) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(textResourceId)
    }

    @Suppress("UNCHECKED_CAST")
    private val baseAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val sections = ArrayList<Section>()

    init {
        baseAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }
        })
    }

    fun setSections(newSections: Array<Section>) {
        sections.clear()
        // Each section moves down by the number of titles before it: sections at base positions 0
        // and 3 get outer positions 0 and 4.
        newSections.sortedBy { it.firstPosition }.forEachIndexed { offset, section ->
            section.sectionedPosition = section.firstPosition + offset
            sections.add(section)
        }
        notifyDataSetChanged()
    }

    private fun sectionAt(position: Int): Section? = sections.firstOrNull { it.sectionedPosition == position }

    /**
     * Subtracts the titles at or before the outer position: with titles at 0 and 4, outer 5 maps
     * to base 5 − 2 = 3.
     */
    private fun toBasePosition(position: Int): Int = position - sections.count { it.sectionedPosition <= position }

    /**
     * The +1 keeps base type 0 apart from SECTION_TYPE; onCreateViewHolder takes it back off
     * before calling the base adapter.
     */
    override fun getItemViewType(position: Int): Int =
        if (sectionAt(position) != null) SECTION_TYPE else baseAdapter.getItemViewType(toBasePosition(position)) + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == SECTION_TYPE) {
            SectionViewHolder(LayoutInflater.from(context).inflate(sectionResourceId, parent, false), textResourceId)
        } else {
            baseAdapter.onCreateViewHolder(parent, viewType - 1)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = sectionAt(position)
        if (section != null) {
            (holder as SectionViewHolder).title.text = section.title
        } else {
            baseAdapter.onBindViewHolder(holder, toBasePosition(position))
        }
    }

    /**
     * Each section adds one title row to the base count.
     */
    override fun getItemCount(): Int = baseAdapter.itemCount + sections.size

    companion object {
        private const val SECTION_TYPE = 0
    }
}
