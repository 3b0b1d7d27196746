/*
 * Lets the user pick a contact and one of its numbers, and returns both to the caller as an
 * activity result. On phones a headless permissions fragment is added first. A posted permission
 * request then rebuilds the pager with one tab when denied or two when granted, while tablets keep
 * the single tab. Each tab's fragment is wired to a presenter that reports choices back through
 * onSelected. onSelected opens a single-choice dialog of the contact's numbers and finishes with
 * the chosen one.
 */
package com.welsanor.contacts.picker

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.welsanor.contacts.R
import com.google.android.material.tabs.TabLayout

import unnamed.AppUtils
import unnamed.ContactPickerFragment2
import unnamed.DeviceUtils
import unnamed.FrsipContactsPresenter
import unnamed.PermissionsValidator
import unnamed.PermissionsFragment
import unnamed.PhoneContactsPresenter

class ContactPickerActivity : AppCompatActivity(), ContactPicker.ContactPickerCallback {

    private var viewPager: ViewPager? = null
    private lateinit var loadingLayout: FrameLayout
    /**
     * Replaced wholesale when the permission result arrives, since each adapter instance has a
     * fixed page count.
     */
    private var pagerAdapter: TransferPagerAdapter? = null
    /**
     * Kept so setupTabsWhenReady can ask this fragment for the permission.
     */
    private var pickerFragment: PermissionsFragment? = null
    /**
     * selectedIndex and selectedNumber hold the dialog's current choice; the positive button reads
     * selectedNumber.
     */
    private var selectedIndex: Int = 0
    private var selectedNumber = ""

    private val className = ContactPickerActivity::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark)

        setContentView(R.layout.activity_contact_picker)

        // commit() schedules the transaction rather than running it at once; the permission
        // request that uses this fragment is posted to run later.
        attachPickerFragment()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        title = getString(R.string.select_a_contact)

        loadingLayout = findViewById(R.id.flLoading)
        viewPager = findViewById(R.id.vpTransfer)
        viewPager?.offscreenPageLimit = 1
        // Starts with one page, showing only the first tab, until the permission result decides
        // whether the second tab appears.
        pagerAdapter = TransferPagerAdapter(supportFragmentManager, 1)
        viewPager?.adapter = pagerAdapter


        val tabLayout = findViewById<TabLayout>(R.id.tlTransferType)
        tabLayout.setupWithViewPager(viewPager)



        // Only phones ask for the permission; on a tablet the pager stays at one tab. Posting
        // defers the request until after onCreate returns.
        if (!DeviceUtils.isTablet(this)) {
            Handler().post {
                setupTabsWhenReady(tabLayout)
            }
        }
    }

    private fun attachPickerFragment() {
        val fragment = PermissionsFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .add(fragment, PermissionsFragment.TAG)
            .commit()
        pickerFragment = fragment


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // Rebuilds the pager with one or two tabs depending on the permission result
    private fun setupTabsWhenReady(tabLayout: TabLayout) {
        // Both outcomes build a fresh adapter with offscreenPageLimit equal to its page count, so
        // with two tabs both fragments stay alive; setupWithViewPager is repeated so the tabs
        // match the new adapter.
        pickerFragment?.requestPermission(
            5,
            object : PermissionsValidator.PermissionResponse {
                override fun onPermissionDenied() {
                    viewPager?.offscreenPageLimit = 1
                    pagerAdapter = TransferPagerAdapter(supportFragmentManager, 1)
                    viewPager?.adapter = pagerAdapter
                    tabLayout.setupWithViewPager(viewPager)
                }

                override fun onPermissionGranted() {
                    viewPager?.offscreenPageLimit = 2
                    pagerAdapter = TransferPagerAdapter(supportFragmentManager, 2)
                    viewPager?.adapter = pagerAdapter
                    tabLayout.setupWithViewPager(viewPager)
                }

            })


    }

    override fun onSelected(name: String, numbers: MutableMap<String, String>, isFromSearch: Boolean) {
        // A contact without numbers cannot be returned, so a toast is shown and no dialog opens.
        if (numbers.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_choose_a_valid_contact), Toast.LENGTH_LONG).show()
            return
        }
        // The labels and numbersList both follow the map's own iteration order, so dialog position
        // i maps to the i-th key; for example {"555": "Home", "777": ""} gives "555 (Home)" and
        // "777".
        val labelsArray = arrayOfNulls<CharSequence>(numbers.size)
        var index = 0
        numbers.forEach {
            val number = it.key
            val label = it.value
            labelsArray[index] = "$number${if (label.isEmpty()) "" else " ($label)"}"
            index++
        }
        val numbersList = numbers.keys.toList()
        // The dialog preselects position 0, so the first number is loaded in advance; tapping
        // Select without changing the choice returns it.
        selectedIndex = 0
        selectedNumber = numbersList[selectedIndex]
        val builder = AlertDialog.Builder(this).apply {
            setTitle(name)
            setSingleChoiceItems(labelsArray, 0) { _, which ->
                selectedIndex = which
                selectedNumber = numbersList[which]
            }
            setPositiveButton(getString(R.string.select)) { _, _ ->
                val intent = Intent()
                intent.putExtra(EXTRA_CONTACT_NAME, name)
                intent.putExtra(EXTRA_CONTACT_NUMBER, selectedNumber)
                // The result carries RESULT_CODE rather than RESULT_OK, so callers compare against
                // that constant.
                setResult(RESULT_CODE, intent)
                finish()
            }
        }
        builder.show()
    }

    /**
     * pageCount decides how many tabs exist: 1 shows only the first list, and 2 adds the phone
     * list at index 1.
     */
    inner class TransferPagerAdapter(fragmentManager: FragmentManager, private val pageCount: Int) :
        FragmentPagerAdapter(fragmentManager) {


        override fun getCount(): Int {
            return pageCount
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleAt(position)
        }

        override fun getItem(position: Int): Fragment {
            return createFragment(position)
        }

        /**
         * Position 0 gets the first presenter type and any other position gets the phone one; the
         * presenter is not stored here, only given the fragment and this activity as its callback.
         */
        private fun createFragment(index: Int): Fragment {
            val contactListFragment = ContactPickerFragment2()

            if (index == 0) {
                FrsipContactsPresenter(applicationContext, contactListFragment, this@ContactPickerActivity)
            } else {
                PhoneContactsPresenter(applicationContext, contactListFragment, this@ContactPickerActivity)
            }

            return contactListFragment
        }
        private fun titleAt(position: Int): String {
            return when (position) {
                0 -> getString(R.string.frsip_contacts)
                else -> getString(R.string.phone_contacts)
            }
        }


    }

    /**
     * Extra keys and the result code that the caller uses to read the picked contact.
     */
    companion object {
        const val EXTRA_CONTACT_NAME = "com.welsanor.contacts.picker.ContactPickerActivity.CONTACT_NAME"
        const val EXTRA_CONTACT_NUMBER = "com.welsanor.contacts.picker.ContactPickerActivity.CONTACT_NUMBER"
        const val RESULT_CODE = 5
    }
}
