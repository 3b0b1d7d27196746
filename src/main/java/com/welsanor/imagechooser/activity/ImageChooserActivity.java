/*
 * Runs an image picker that starts at the external storage root with a folder fragment and pushes
 * a list fragment for each opened directory onto the back stack, naming each entry with that
 * directory's path. The back stack decides currentDirPath and the toolbar title and subtitle, so
 * the up button and back both step out one directory. Tapping or choosing images starts the
 * preview activity with request code 0. Its result cancels the chooser, hands the chosen paths and
 * captions back to the caller, or hides the list's contextual action bar. The launching intent
 * must carry extras, because getExtras() is dereferenced without a null check.
 */
package com.welsanor.imagechooser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welsanor.imagechooser.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.ChooserResultManager;
import unnamed.ImageFolderFragment;
import unnamed.ImageListFragment;
import unnamed.ImageLoaderManager;
import unnamed.Logger;
import unnamed.AppUtils;

public class ImageChooserActivity extends AppCompatActivity implements ImageFolderFragment.Listener, ImageListFragment.Listener, FragmentManager.OnBackStackChangedListener {

    /**
     * Read once when the class loads. onBackStackChanged compares against it with ==, which
     * matches only because that method assigns this same String object when the stack is empty.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Replaced in onCreate by the "receiver" extra, which is null if the caller left it out; it is
     * passed on to the preview.
     */
    public String receiver = "Taylor";
    public String currentDirPath;
    public Toolbar toolbar;
    public FragmentManager fragmentManager;
    /**
     * Both start as color resource ids and are overwritten in setupToolbar from the intent;
     * themeColor is then resolved with getDrawable, so it must be a drawable or color resource id.
     */
    public int themeColor;
    public int statusBarColor;
    /**
     * Set by setChooserFragment and null until then. onActivityResult checks for null, but the
     * delayed selection in onImageTapped expects it to be set.
     */
    public ImageListFragment chooserFragment;
    public String fileProviderPackage = "";

    public ImageChooserActivity() {
        themeColor = R.color.action_bar_holo_dark_theme;
        statusBarColor = R.color.action_bar_holo_dark_theme;
    }

    @Override
    public void onImageTapped(ArrayList<String> imagePaths, final View view, final int position) {
        openPreview(imagePaths);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chooserFragment.selectItem(view, position);
            }
        }, 200);
    }


    @Override
    public void onImagesChosen(ArrayList<String> imagePaths) {
        openPreview(imagePaths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is only used by openPreview; other codes are left to the superclass.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK requires non-null data with extras. A missing GO_BACK_TO_APP key reads
                // as false, and a true value unregisters from ChooserResultManager and ends the
                // chooser as cancelled.
                boolean goBackToApp = data.getExtras().getBoolean("com.welsanor.imagechooser.activity.PreviewImageActivity.GO_BACK_TO_APP");
                if (goBackToApp) {
                    ChooserResultManager.getInstance().unregister(this);
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // The result reuses the preview's "images" and "captions" keys unchanged; either
                // list may be null if the preview left it out.
                ChooserResultManager.getInstance().register(this);
                ArrayList<String> selectedFilesPaths = data.getExtras().getStringArrayList("images");
                ArrayList<String> selectedFilesCaptions = data.getExtras().getStringArrayList("captions");
                Logger.info("Choosing images: %s", selectedFilesPaths != null ? selectedFilesPaths.toString() : null);
                Intent result = new Intent();
                result.putExtra("images", selectedFilesPaths);
                result.putExtra("captions", selectedFilesCaptions);
                setResult(RESULT_OK, result);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled preview may return no intent, so only the optional
                // hideContextualActionBar flag is read, defaulting to false.
                if (data != null) {
                    boolean hideContextualActionBar = data.getBooleanExtra("hideContextualActionBar", false);
                    if (hideContextualActionBar && chooserFragment != null)
                        chooserFragment.hideContextualActionBar();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackStackChanged() {
        // The top entry's name is a directory path because showImageFragment passes currentDirPath
        // to addToBackStack.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            FragmentManager.BackStackEntry toBackEntry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
            currentDirPath = toBackEntry.getName();
        } else {
            currentDirPath = externalStoragePath;
        }
        // The title is the last path segment, for example "/storage/emulated/0/DCIM/Camera" gives
        // "Camera"; the root shows "Images" with no subtitle.
        getSupportActionBar().setTitle(currentDirPath == externalStoragePath ? "Images" : currentDirPath.split("/")[currentDirPath.split("/").length - 1]);
        getSupportActionBar().setSubtitle(currentDirPath == externalStoragePath ? "" : "Tap and hold to select multiple");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser);
        setTheme(R.style.ImageChooserAppTheme);
        setupToolbar();

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        receiver = getIntent().getExtras().getString("receiver");
        fileProviderPackage = getIntent().getExtras().getString("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE");

        // On a fresh start the folder fragment is added at the root. After recreation the
        // FragmentManager restores the fragments itself, so only the path and titles are rebuilt.
        // equals is needed there because the restored String is not the original object.
        if (savedInstanceState == null) {
            currentDirPath = externalStoragePath;
            showDirectory(currentDirPath);
            getSupportActionBar().setTitle("Images");
        } else {
            currentDirPath = savedInstanceState.getString("dirPath");
            getSupportActionBar().setTitle(externalStoragePath.equals(currentDirPath) ? "Images" : currentDirPath.split("/")[currentDirPath.split("/").length - 1]);
            getSupportActionBar().setSubtitle(externalStoragePath.equals(currentDirPath) ? "" : "Tap and hold to select multiple");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared ImageLoaderManager singleton when the activity is destroyed.
        ImageLoaderManager.getInstance().clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Any back stack entry means a directory is open, so up pops one level; at the root it
            // cancels the whole chooser.
            boolean backToParentDir = fragmentManager.getBackStackEntryCount() > 0;
            if (backToParentDir) {
                fragmentManager.popBackStack();
            } else {
                ChooserResultManager.getInstance().unregister(this);
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dirPath", currentDirPath);
    }

    @Override
    public void onDirectoryOpened(File directory) {
        showImageFragment(directory);
    }

    /**
     * Added without addToBackStack, so the folder fragment stays underneath and an empty back
     * stack always means the root view.
     */
    public final void showDirectory(String internalPath) {
        ImageFolderFragment fragment = ImageFolderFragment.newInstance(internalPath);
        fragmentManager
                .beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

    public final void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // getInt returns 0 for a missing key, and 0 is not a valid drawable resource for the next
        // line.
        themeColor = getIntent().getExtras().getInt("theme.color");
        statusBarColor = getIntent().getExtras().getInt("status.bar.color");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(themeColor));
        AppUtils.setStatusBarColor(ImageChooserActivity.this, statusBarColor);
    }

    /**
     * Request code 0 ties the preview's result back to onActivityResult; the FROM_CHOOSER flag and
     * the file provider package go along unchanged.
     */
    public final void openPreview(ArrayList<String> selectedImages) {
        Intent intent = new Intent(this, PreviewImageActivity.class);
        intent.putExtra("images", selectedImages);
        intent.putExtra("status.bar.color", statusBarColor);
        intent.putExtra("receiver", receiver);
        intent.putExtra("com.welsanor.imagechooser.activity.PreviewImageActivity.FROM_CHOOSER", true);
        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", fileProviderPackage);
        startActivityForResult(intent, 0);
    }

    public final void showImageFragment(File directory) {
        // currentDirPath is updated before the commit, and onBackStackChanged later reads the same
        // path back from the entry name. replace removes the folder or previous list fragment so
        // only one is shown.
        currentDirPath = directory.getPath();
        ImageListFragment fragment = ImageListFragment.newInstance(currentDirPath);
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(currentDirPath) // add into back stack as every sub directory is pushed in back stack
                .commit();
    }

    public void setChooserFragment(ImageListFragment chooserFragment) {
        this.chooserFragment = chooserFragment;
    }

}
