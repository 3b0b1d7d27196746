/*
 * Shows a message attachment that arrives through the fragment arguments. Images are decoded into
 * a zoomable PhotoView; other files show an icon and a button that opens the file in an external
 * viewer. newInstance packs the serialized message and the FileProvider authority into the
 * arguments bundle, and onActivityCreated reads them back under the same keys. openAttachment
 * depends on those lateinit fields, so it works only after onActivityCreated has run.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.welsanor.messaging.R
import com.github.chrisbanes.photoview.PhotoView
import java.io.File

class AttachmentPreviewFragment : Fragment(R.layout.fragment_attachment_preview) {

    var photoView: PhotoView? = null
    lateinit var messageWithAttachment: MessageWithDetails
    lateinit var fileProviderPackage: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        photoView = view?.findViewById(R.id.photo_view)
        val viewButton = view?.findViewById<Button>(R.id.bt_view)
        // Read before the click listener is set up, because that listener passes this value on as
        // the FileProvider authority.
        fileProviderPackage = arguments?.getString("extra_file_provider_package").toString()
        // The non-null cast throws if the bundle has no value under this key, so the fragment must
        // be created through newInstance.
        messageWithAttachment = arguments?.getSerializable("extra_attachment_info") as MessageWithDetails
        // If there is no attachment, nothing here runs and the view and button keep their layout
        // defaults.
        messageWithAttachment.attachment?.let {
            if (it.isImage) {
                photoView?.isZoomable = true
                photoView?.setImageBitmap(
                    BitmapUtils.decodeFile(
                        it.getStorageFile(false), 0, 0
                    )
                )
                photoView?.setImageDrawable(photoView?.drawable)
                viewButton?.visibility = View.GONE
            } else {
                photoView?.isZoomable = false
                photoView?.setImageResource(ReplyPreviewFactory.create(requireContext(), messageWithAttachment)!!.fileIconRes)
                viewButton?.visibility = View.VISIBLE

                viewButton?.setOnClickListener {
                    openAttachment(fileProviderPackage)
                }
            }

        }
    }

    fun openAttachment(fileProviderPackage: String) {
        val fileName = messageWithAttachment.attachment?.name
        // The file is rebuilt from the attachment's name inside the parent directory of the
        // storage file, rather than taken from the storage file itself.
        val dir = messageWithAttachment.attachment!!.getStorageFile(false).parentFile
        val file = File(dir, fileName)

        // A failing URI lookup or a missing viewer app ends in a toast instead of a crash.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = FileProvider.getUriForFile(
                requireContext(),
                fileProviderPackage,
                file
            )

            intent.setDataAndType(uri, MimeTypes.getMimeType(file))
            // The grants let the receiving app open the content URI without any file permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            requireContext().startActivity(intent)
        } catch (e: Throwable) {
            Toast.makeText(
                requireContext(),
                requireContext().getString(R.string.no_compatible_viewer),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        /**
         * These keys must match the ones read back in onActivityCreated.
         */
        fun newInstance(chatItem: MessageWithDetails?, fileProviderPackage: String): Fragment {
            val AttachmentPreviewFragment = AttachmentPreviewFragment().apply {
                this.arguments = Bundle().apply {
                    putSerializable("extra_attachment_info", chatItem)
                    putString("extra_file_provider_package", fileProviderPackage)
                }
            }
            return AttachmentPreviewFragment
        }

    }
}
