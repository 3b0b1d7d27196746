/*
 * Lets the user browse voicemails and greetings in two tabs, and upload a picked audio file as a
 * greeting. onCreate sets up the toolbar, then the tabs, then a headless permissions fragment,
 * then an upload observer. That order matters: the tab listener writes the edit view, and the
 * observer uses the permissions fragment. When the greeting view model signals a type change,
 * permission is requested and the content picker opens for audio. The picked file is size-checked,
 * copied into the cache directory and handed to the greeting view model for upload.
 */
package com.welsanor.call.voicemail

import android.content.ContentResolver
import android.content.DialogInterface
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN
import com.welsanor.call.R
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import unnamed.GreetingViewModel
import unnamed.PermissionsValidator
import unnamed.Logger
import unnamed.PermissionsFragment
import unnamed.VoiceMailViewModel
import unnamed.VoicemailFragment
import unnamed.GreetingsFragment

class VoiceMailActivity : FrsipBaseActivity() {

    /**
     * Built on first access and kept for the activity's life, so every VoicemailFragment built on
     * a tab switch gets this same instance and its selection state.
     */
    internal val voiceMailViewModel: VoiceMailViewModel by lazy {
        VoiceMailViewModel(application)
    }

    internal val greetingViewModel: GreetingViewModel by lazy {
        GreetingViewModel(application)
    }

    lateinit var tabLayout: TabLayout
    lateinit var toolbar: Toolbar
    lateinit var edit: TextView
    private lateinit var voicemailsTab: TabLayout.Tab
    private lateinit var greetingsTab: TabLayout.Tab
    private lateinit var permissionsValidator: PermissionsFragment

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires; a null uri means the picker was cancelled and nothing happens.
     */
    val pickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            Logger.d("Pick result uri : %s", uri)
            Logger.d("Pick result uri scheme : %s", uri.scheme)
            // Save the file, ensure that it size is less then 5MB
            val fileDescriptor: AssetFileDescriptor? =
                this@VoiceMailActivity.applicationContext.contentResolver.openAssetFileDescriptor(
                    uri,
                    "r"
                )
            // Size is truncated twice by integer division. A file of 6,291,456 bytes gives 6144 KB
            // and then 6 MB, so it is rejected; any file whose whole megabytes come to 5 or less
            // passes.
            val fileSize = (fileDescriptor!!.length / 1024).toInt()
            Logger.d("File size in KB : %s", fileSize)
            val fileSizeMB = fileSize / 1024
            Logger.d("File size in MB : %s", fileSizeMB)

            if (fileSizeMB > 5) {
                Logger.d("Warning Maximum file size grater than 5 MB")
                val builder =
                    AlertDialog.Builder(this@VoiceMailActivity)
                // Not cancelable, so back or an outside tap cannot dismiss the alert; only the OK
                // button closes it.
                builder.setCancelable(false)
                builder.setTitle("Error!")
                builder.setMessage(getString(R.string.file_too_large))
                builder.setPositiveButton(
                    "OK"
                ) { dialog: DialogInterface, which: Int ->
                    cancelDialog(
                        dialog,
                        which
                    )
                }
                builder.create().show()
            } else {
                Logger.d("uploadGreetings")
                // A null result means the copy failed, and no upload is started.
                val file = copyToCache(uri)
                if (file != null) {
                    greetingViewModel.uploadGreetings(
                        file,
                        greetingViewModel.uploadType,
                        true
                    )
                }

            }
        }
    }

    /**
     * Reuses a fragment already registered under the tag, such as one restored after recreation,
     * so a second headless instance is not added. It must run before observeUploadPermission,
     * which reads permissionsValidator.
     */
    fun addPermissionsFragment() {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag(PermissionsFragment.TAG)
        if (fragment == null) {
            permissionsValidator = PermissionsFragment.newInstance()
            supportFragmentManager.beginTransaction().add(permissionsValidator, PermissionsFragment.TAG).commit()
        } else {
            // The cast throws if some other fragment holds this tag.
            permissionsValidator = fragment as PermissionsFragment
        }
    }

    /**
     * Copies the content behind the uri into cacheDir under the provider's display name, returning
     * the new file, or null if the descriptor cannot be opened or the copy fails.
     */
    private fun copyToCache(uri: Uri?): File? {
        val parcelFileDescriptor: ParcelFileDescriptor?
        parcelFileDescriptor = this@VoiceMailActivity.applicationContext.contentResolver.openFileDescriptor(
            uri!!,
            "r",
            null
        )
        return if (parcelFileDescriptor != null) {
            try {
                val fileDescriptor = parcelFileDescriptor.fileDescriptor
                val inputStream = FileInputStream(fileDescriptor)
                // Only the last path segment of the provider's name is used
                val file = File(
                    cacheDir,
                    File(
                        getFileName(
                            this@VoiceMailActivity.applicationContext.contentResolver,
                            uri
                        )
                    ).name
                )
                // FileOutputStream truncates any earlier cache file with the same name, so
                // repeated picks of one name overwrite it.
                val outputStream = FileOutputStream(file)

                val stream = ByteArray(1024)
                // read returns up to 1024 bytes, or -1 at the end; only readBytes bytes are
                // written, because the last chunk is usually partial. A 2500-byte file reads 1024,
                // 1024 and 452 bytes, then -1.
                var readBytes = inputStream.read(stream)

                while (readBytes != -1) {
                    outputStream.write(stream, 0, readBytes)
                    readBytes = inputStream.read(stream)
                }
                inputStream.close()
                outputStream.flush()
                outputStream.close()

                Logger.d("New File path : %s", file.path)
                val fileSize = (file.length() / 1024 / 1024).toInt()
                Logger.d("NEW File size in MB : %s", fileSize)
                file
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }


    }

    /**
     * Reads DISPLAY_NAME from the first row the provider returns; it falls back only when the
     * query gives no cursor.
     */
    private fun getFileName(resolver: ContentResolver, uri: Uri): String {
        val returnCursor = resolver.query(uri, null, null, null, null)
        if (returnCursor != null) {
            val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor.moveToFirst()
            val name = returnCursor.getString(nameIndex)
            returnCursor.close()
            return name
        }
        return ""
    }

    fun setupTabs() {
        tabLayout = findViewById(R.id.tlVoicemailType)
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tabLayout.setTabTextColors(
            ContextCompat.getColor(
                this,
                android.R.color.secondary_text_light_nodisable
            ), ContextCompat.getColor(this, android.R.color.white)
        )
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                this,
                android.R.color.white
            )
        )

        // Tab identity is checked against these stored references in the listener, not by
        // position.
        voicemailsTab = tabLayout.newTab().setText(R.string.voicemails)
        greetingsTab = tabLayout.newTab().setText(R.string.greeting)
        tabLayout.addTab(voicemailsTab)
        tabLayout.addTab(greetingsTab)

        // Each selection builds a new fragment, passing in the shared view model; the edit control
        // is shown only on the voicemails tab.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab == voicemailsTab) {
                    showFragment(VoicemailFragment(voiceMailViewModel))
                    edit.visibility = View.VISIBLE
                } else {
                    showFragment(GreetingsFragment(greetingViewModel))
                    edit.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}

        })

        // The first added tab is already selected and the listener was added afterwards, so this
        // call reaches only the empty onTabReselected; the next line shows the first fragment
        // directly.
        tabLayout.selectTab(voicemailsTab)
        showFragment(VoicemailFragment(voiceMailViewModel))
    }

    /**
     * Must run before setupTabs, because the tab listener sets edit's visibility and edit is
     * assigned here.
     */
    fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
        edit = findViewById(R.id.tv_edit)
        edit.setOnClickListener {
            onEditClicked(it)
        }

        // Keeps the label in step with selection mode: Done while selecting, Edit otherwise.
        voiceMailViewModel.hasSelection.observe(this, {
            if (it) {
                edit.text = getString(R.string.done)
            } else {
                edit.text = getString(R.string.edit)
            }
        })
    }

    /**
     * Replaces whatever fragment fills flContainer, so only one tab's fragment is attached at a
     * time.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(
            R.id.flContainer,
            fragment
        ).setTransition(TRANSIT_FRAGMENT_OPEN).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getLayoutResId here returns 0, so the activity_voicemail layout is used.
        setContentView(if (getLayoutResId() != 0) getLayoutResId() else R.layout.activity_voicemail)


        setupToolbar()
        setupTabs()
        addPermissionsFragment()

        observeUploadPermission()

    }

    /**
     * Sends the toolbar's Up arrow through the back dispatcher, so it acts like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun getLayoutResId(): Int = 0

    private fun cancelDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * Flips selection mode; a null value counts as false, so the first tap turns selection on.
     */
    private fun onEditClicked(view: View) {
        voiceMailViewModel.hasSelection.value = voiceMailViewModel.hasSelection.value != true
    }

    /**
     * Only a true value from typeChanged starts the flow: request permission, then on grant open
     * the picker filtered to audio MIME types. A denial is only logged.
     */
    fun observeUploadPermission() {
        greetingViewModel.typeChanged.observe(this) {
            if (it) {
                // Passes request code 7 to the permissions fragment.
                permissionsValidator.requestPermission(
                    7,
                    object : PermissionsValidator.PermissionResponse {
                        override fun onPermissionGranted() {
                            if (it) {
                                pickLauncher.launch("audio/*")
                            }

                        }

                        override fun onPermissionDenied() {
                            Logger.e("Permission Denied")
                        }

                    }
                )
            }
        }
    }

}
