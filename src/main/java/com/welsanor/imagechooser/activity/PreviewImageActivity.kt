/*
 * Shows a list of image paths from the launching intent in a swipeable pager, with an optional
 * horizontal thumbnail strip, a caption field with an emoji panel, and rotate and crop menu
 * actions. onCreate builds the toolbar, the thumbnail strip, the pager and then the caption views.
 * Thumbnail taps and page selection both go through showPage, so the pager and the highlighted
 * thumbnail stay in step. Captions are kept in a list parallel to the image list, indexed by page
 * position, and are saved as the user scrolls away from a page. Crop starts an external activity
 * with request code 0, and its result is handed to the visible page's fragment through the
 * adapter's position-to-fragment map.
 */
package com.welsanor.imagechooser.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.welsanor.imagechooser.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon

import unnamed.ImageChooserManager
import unnamed.ImageLoader
import unnamed.ImagePreviewAdapter
import unnamed.OnItemClickListener
import unnamed.PreviewFragment
import unnamed.AppUtils

/**
 * @brief Class used for previewing and cropping the images selected by the user.
 */
class PreviewImageActivity : AppCompatActivity(), EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Intent extra keys. FROM_CHOOSER and CUSTOM_PATH are read from the launching intent.
     * GO_BACK_TO_APP is written into result intents: true from onCancelClicked and false from
     * onSendClicked.
     */
    companion object {
        const val FROM_CHOOSER = "com.welsanor.imagechooser.activity.PreviewImageActivity.FROM_CHOOSER"
        const val CUSTOM_PATH = "com.welsanor.imagechooser.activity.PreviewImageActivity.CUSTOM_PATH"
        const val GO_BACK_TO_APP = "com.welsanor.imagechooser.activity.PreviewImageActivity.GO_BACK_TO_APP"
    }

    /**
     * Set by startCrop and read in onActivityResult. It is cleared after a successful crop result
     * or when no crop activity can be started.
     */
    private var cropUri: Uri? = null
    private lateinit var imageLoader: ImageLoader
    private lateinit var viewPager: ViewPager
    private lateinit var previewPagerAdapter: PreviewPagerAdapter
    private lateinit var imagePreviewAdapter: ImagePreviewAdapter
    private lateinit var rvImages: RecyclerView
    private lateinit var fabSend: FloatingActionButton
    /**
     * Starting caption given to every image in setupSelectedImages.
     */
    private val emptyCaption = ""
    lateinit var frameLayoutEmoji: LinearLayout
    lateinit var flInputEmoji: FrameLayout
    lateinit var etCaption:EditText

    /**
     * Index of the page whose caption etCaption is showing. It changes only once a scroll has
     * fully settled, and onSendClicked saves the field into this index.
     */
    var currentPosition = 0
    /**
     * One caption per entry of imageList, in the same order, so a page position indexes both
     * lists.
     */
    private val captions = ArrayList<String>()


    private val isFromChooser by lazy {
        intent.getBooleanExtra(FROM_CHOOSER, false)
    }

    /**
     * Image paths in page order; their indices are the pager positions, the caption indices and
     * the thumbnail positions, with the add tile after them.
     */
    private val imageList: ArrayList<String>? by lazy {
        intent.extras?.getStringArrayList("images")
    }

    private val isCustomPath by lazy {
        intent.getBooleanExtra(CUSTOM_PATH, false)
    }

    /**
     * Authority handed to FileProvider.getUriForFile when building the crop uri.
     */
    private val fileProviderPackage: String? by lazy {
        intent.extras?.getString("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_preview)
        imageLoader = ImageLoader(this)

        setupToolbar()
        // Must run before setupViewPager, because the pager's scroll listener indexes the captions
        // list filled here.
        setupSelectedImages()
        setupViewPager()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the loader created in onCreate, which the thumbnail adapter also uses.
        imageLoader.release()
    }

    /**
     * Initiate the recycler view containing preview images.
     */
    private fun setupSelectedImages() {
        // The copy receives the add marker so it appears only in the thumbnail strip and never
        // becomes a pager page. Example: 3 images give 4 thumbnails, and index 3 is the add tile.
        val clonedList = imageList?.clone() as ArrayList<String>
        // With 10 or more images no add tile is appended.
        if (imageList?.size!! < 10) {
            clonedList.add("add") // add 'add' image at the end of the list
        }

        imageList?.forEach { _ ->
            captions.add(emptyCaption)
        }

        imagePreviewAdapter = ImagePreviewAdapter(
            this,
            R.layout.item_preview_selected_image,
            imageLoader,
            clonedList
        ).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The add tile sits right after the last image, so its index equals
                    // imageList.size. With 3 images, tapping index 3 leaves the activity, while
                    // indices 0 to 2 switch pages.
                    if (position == imageList?.size) {
                        // the 'add' image is clicked, go back to app
                        val resultIntent = Intent()
                        resultIntent.putExtra("hideContextualActionBar", false)
                        // Cancel result with hideContextualActionBar false, whereas onBackPressed
                        // sends true.
                        setResult(Activity.RESULT_CANCELED, resultIntent)
                        finish()
                        return
                    }
                    showPage(position)
                }
            })
        }

        rvImages = findViewById<RecyclerView>(R.id.rvSelectedImages).apply {
            layoutManager = LinearLayoutManager(this@PreviewImageActivity, RecyclerView.HORIZONTAL, false)
            adapter = imagePreviewAdapter
            // No item animations run when showPage rebinds the whole strip.
            itemAnimator = null
            // The strip is shown only when launched from the chooser; showPage and highlightImage
            // check the same flag before touching it.
            visibility = if (isFromChooser) View.VISIBLE else View.GONE
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The title is the receiver string resource formatted with the receiver extra; otherwise
        // it is blank.
        val title = if (intent.hasExtra("receiver")) {
            getString(R.string.receiver, intent.extras!!.getString("receiver"))
        } else {
            ""
        }

        // The value is later passed to resources.getDrawable, so the extra must be a resource id,
        // not a raw color value.
        val themeColor = if (intent.hasExtra("theme.color")) {
            intent.extras?.getInt("theme.color")
        } else {
            android.R.color.black
        }

        val statusBarColor = if (intent.hasExtra("status.bar.color")) {
            intent.extras?.getInt("status.bar.color")
        } else {
            android.R.color.black
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setBackgroundDrawable(resources.getDrawable(if (themeColor != null) themeColor else android.R.color.black))
            setTitle(title)

            if (isCustomPath) {
                // With a custom path the bar is still configured but then hidden.
                hide()
            }
        }

        AppUtils.setStatusBarColor(this, if (statusBarColor != null) statusBarColor else android.R.color.black)
    }

    private fun initViews() {
        frameLayoutEmoji = findViewById(R.id.flEmojicon)
        flInputEmoji = findViewById(R.id.flInputEmoticon)
        fabSend = findViewById(R.id.fab_send)
        etCaption = findViewById<EditText>(R.id.edtCaption)
        // Tapping the caption field closes the emoji panel; tapping the emoji button toggles it.
        etCaption.setOnClickListener(View.OnClickListener { view -> hideEmojiPanel(view) })
        flInputEmoji.setOnClickListener(View.OnClickListener { view -> toggleEmojiPanel(view) })
    }

    /**
     * Initiate the ViewPager containing all selected images.
     */
    private fun setupViewPager() {
        previewPagerAdapter = PreviewPagerAdapter(supportFragmentManager, imageList!!)

        viewPager = findViewById<ViewPager>(R.id.vpPreview).apply {
            // Keeps up to 10 pages on each side of the current one attached instead of letting the
            // adapter recreate them.
            offscreenPageLimit = 10
            adapter = previewPagerAdapter
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Once the page has settled, show its caption; while scrolling, keep the edited one
                    if(positionOffset == 0f && positionOffsetPixels == 0){
                        etCaption.setText(captions[position])
                        etCaption.setSelection(captions[position].length)
                        currentPosition = position
                    } else {
                        // The expression always yields currentPosition. Example: while swiping
                        // from page 2 to 3, each frame writes the field into captions[2]; once the
                        // pager settles on 3 with zero offset, the branch above shows captions[3]
                        // and sets currentPosition to 3.
                        saveCaption(if (position != currentPosition) currentPosition else position)
                    }
                }

                override fun onPageScrollStateChanged(position: Int) { }

                // The argument, named state, is the newly selected page index.
                override fun onPageSelected(state: Int) {
                    showPage(state)
                }
            })
        }
    }

    /**
     * @param position The position of the page.
     * Show the page represented by [position].
     */
    private fun showPage(position: Int) {
        viewPager.currentItem = position
        if (isFromChooser) {
            imagePreviewAdapter.apply {
                // Clears all thumbnail selections, rebinds the strip, then marks position. Because
                // both thumbnail taps and page selection land here, either control moves the
                // other.
                clearSelections()
                notifyDataSetChanged()
                setSelected(position, true)
            }

            // Brings the marked thumbnail into view in the strip.
            rvImages.scrollToPosition(position)
        }
    }

    /**
     * @param path File path of the selected image.
     * Set the selected item in the recycler view of images.
     */
    private fun highlightImage(path: String) {
        if (isFromChooser) {
            imageLoader.display(ImageChooserManager.get().getFile(path).path)
            imageList?.let {
                // Image index and thumbnail index match because the add tile is appended only
                // after the images.
                imagePreviewAdapter.notifyItemChanged(it.indexOf(path))
            }
        }
    }

    /**
     * @param uri File uri of the image to be cropped.
     * Start cropping the image located at [uri].
     */
    private fun startCrop(uri: Uri) {
        // Stored before launching so onActivityResult can pass it to the fragment of the visible
        // page.
        this.cropUri = uri

        try {
            //Creating an intent for crop action call.
            val cropIntent = Intent("com.android.camera.action.CROP").apply {
                //we will handle the returned data in onActivityResult
                //indicate image type and Uri
                setDataAndType(uri, "image/*")
                //set crop properties
                putExtra("crop", "true")
                //indicate aspect of desired crop
                putExtra("outputX", 200)
                // Asks for a 200 by 200 output with a 1:1 aspect, that is a square crop.
                putExtra("outputY", 200)
                putExtra("aspectX", 1)
                putExtra("aspectY", 1)
                //enable scale
                putExtra("scale", true)
                //retrieve data on return
                putExtra("return-data", true)
                // Asks the crop app to write back to the same uri; the grant flags give it read
                // and write access to the FileProvider uri.
                putExtra("output", uri)
                putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }

            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(cropIntent, 0)
        } catch (anfe: ActivityNotFoundException) {
            //display an error message
            this.cropUri = null
            val errorMessage = "Whoops - your device doesn't support the crop action!"
            val toast = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG)
            toast.show()
        }
    }

    private fun saveCaption(position : Int){
        // Copies the field's current text into the caption slot for that page.
        captions[position] = etCaption!!.text.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The fragment is looked up by the page showing now, which is assumed to be the page
            // the crop started from.
            val previewFragment = previewPagerAdapter.getPreviewFragment(viewPager.currentItem)
            previewFragment?.onCropResult(data, cropUri)
            cropUri = null
        }
    }

    override fun onBackPressed() {
        // Back first closes an open emoji panel and only then leaves the activity.
        if(frameLayoutEmoji.visibility  == View.VISIBLE){
            frameLayoutEmoji.visibility = View.GONE
        } else {
            val resultIntent = Intent()
            resultIntent.putExtra("hideContextualActionBar", true)
            setResult(Activity.RESULT_CANCELED, resultIntent)
            finish()
        }
    }

    /**
     * Cancel the selection of the image and go back to the main screen of the app.
     */
    fun onCancelClicked(view: View?) {
        val resultIntent = Intent()
        // Leaves with RESULT_OK but GO_BACK_TO_APP true, so the caller must use the extra, not the
        // result code, to tell this apart from a send.
        resultIntent.putExtra(GO_BACK_TO_APP, true)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.rotate -> {
                // Rotation is delegated to the visible page's fragment; this branch then falls
                // through to super rather than returning true.
                val previewFragment = previewPagerAdapter.getPreviewFragment(viewPager.currentItem)
                previewFragment?.rotateImage()
            }
            R.id.crop -> {
                val authority = fileProviderPackage ?: ""
                val selectedImage = imageList?.get(viewPager.currentItem)
                val selectedImageFile = ImageChooserManager.get().getFile(selectedImage)
                // The uri is built for the image at the visible page, using the authority from the
                // launching intent.
                val uri = FileProvider.getUriForFile(this, authority, selectedImageFile)
                startCrop(uri)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun onSendClicked(view: View?) {
        val intent = Intent().apply {
            val imagePaths = ArrayList<String>()
            // Captions are otherwise saved only while scrolling, so text typed on the last visible
            // page is stored here before the result is built.
            saveCaption(currentPosition)

            imageList?.forEach {
                // An image whose file or path resolves to null is left out of imagePaths, while
                // captions still holds one entry per image.
                ImageChooserManager.get().getFile(it)?.path?.let { path ->
                    imagePaths.add(path)
                }
            }

            putExtra("images", imagePaths)
            putExtra("captions", captions)
            putExtra(GO_BACK_TO_APP, false)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun hideEmojiPanel(view: View){
        frameLayoutEmoji.visibility = View.GONE
    }
    private fun toggleEmojiPanel(view: View){
        if(frameLayoutEmoji.visibility  == View.GONE){
            frameLayoutEmoji.visibility = View.VISIBLE
            // Hides the soft keyboard when the emoji panel opens, so the two are not shown
            // together.
            AppUtils.hideKeyboard(this)
        } else {
            frameLayoutEmoji.visibility = View.GONE
        }
    }

    override fun onEmojiconBackspaceClicked(view: View) {
        // Emoji fragment callbacks edit etCaption directly, at its cursor.
        EmojiconsFragment.backspace(etCaption)
    }

    override fun onEmojiconClicked(emojicon: Emojicon) {
        EmojiconsFragment.input(etCaption, emojicon)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_preview, menu)
        return true
    }

    /**
     * Pager adapter that records, by position, each PreviewFragment it hands out, so the activity
     * can reach the visible page's fragment for rotate and crop.
     */
    internal inner class PreviewPagerAdapter(fm: FragmentManager, private val imageFiles: ArrayList<String>) : FragmentStatePagerAdapter(fm) {
        private val fragmentMap: MutableMap<Int, PreviewFragment?>  = HashMap<Int, PreviewFragment?>()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val previewFragment = super.instantiateItem(container, position) as PreviewFragment
            // Covers fragments restored by the FragmentManager, which are returned by super
            // without passing through getItem.
            fragmentMap[position] = previewFragment
            return previewFragment
        }

        override fun getItem(position: Int): Fragment {
            val previewFragment = PreviewFragment.newInstance(imageFiles[position])
            fragmentMap[position] = previewFragment!!
            return previewFragment
        }

        override fun getCount(): Int {
            return imageFiles.size
        }

        fun getPreviewFragment(position: Int): PreviewFragment? {
            // Null for a position whose page was never instantiated.
            return fragmentMap[position]
        }
    }
}
