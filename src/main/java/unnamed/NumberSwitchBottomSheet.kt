/*
 * A bottom sheet that lists a contact's extensions as choices and hands the picked one back to its
 * parent through the fragment result API. The secondary constructor packs the contact and a list
 * position into the arguments Bundle, and onCreate reads them back. onCreateView builds one
 * NumberChoice per extension entry and registers this sheet as the adapter's listener. When a
 * choice is made, onNumberSelected posts the title, number and position under the result key and
 * then dismisses the sheet.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class NumberSwitchBottomSheet() : BottomSheetDialogFragment(), OnNumberSelectedListener {
    lateinit var imUser: ContactNumber
    private var position: Int = -1

    /**
     * The values go into arguments rather than straight into fields because onCreate reads them
     * only from there, and the no-argument constructor leaves arguments unset.
     */
    constructor(imUser: ContactNumber, position: Int = -1) : this() {
        arguments = Bundle().apply {
            putSerializable("imUser", imUser)
            putInt("position", position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imUser = requireArguments().getSerializable("imUser") as ContactNumber
        position = requireArguments().getInt("position")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_number_choice_layout, container, false)

        view.findViewById<RecyclerView>(R.id.rvNumbers).also { rvNumbers ->
            val numbers = arrayListOf<NumberChoice>()
            // Each map key becomes the choice title, and a null value is shown as an empty string.
            imUser.extensions.keys.forEach { property ->
                val value = imUser.extensions[property] ?: ""
                numbers.add(NumberChoice(property, value))
            }

            rvNumbers.layoutManager = LinearLayoutManager(requireContext())
            rvNumbers.adapter = NumberChoiceAdapter(requireContext(), numbers).apply {
                setListener(this@NumberSwitchBottomSheet)
            }
        }

        view.findViewById<View>(R.id.flCancel).setOnClickListener {
            dismiss()
        }

        return view
    }

    companion object {

    }

    /**
     * The position given at construction, or -1 if none was given, is sent back with the choice so
     * the receiver can match it to its row.
     */
    override fun onNumberSelected(title: String, number: String) {
        Bundle().apply {
            putString("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.SELECTED_EXTENSION_TYPE_KEY", title)
            putString("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.SELECTED_EXTENSION_KEY", number)
            putInt("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.POSITION_KEY", position)
            setFragmentResult("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.RESULT", this)
        }
        dismiss()
    }
}
