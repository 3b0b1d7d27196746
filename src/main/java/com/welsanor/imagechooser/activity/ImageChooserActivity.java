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
import unnamed.StatusBarUtils;

public class ImageChooserActivity extends AppCompatActivity implements ImageFolderFragment.Listener, ImageListFragment.Listener, FragmentManager.OnBackStackChangedListener {

    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public String receiver = "Taylor";
    public String currentDirPath;
    public Toolbar toolbar;
    public FragmentManager fragmentManager;
    public int themeColor;
    public int statusBarColor;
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
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                boolean goBackToApp = data.getExtras().getBoolean("com.welsanor.imagechooser.activity.PreviewImageActivity.GO_BACK_TO_APP");
                if (goBackToApp) {
                    ChooserResultManager.getInstance().unregister(this);
                    setResult(RESULT_CANCELED);
                    finish();
                }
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
        int backStackEntryCount = fragmentManager.q0();
        if (backStackEntryCount > 0) {
            FragmentManager.BackStackEntry toBackEntry = fragmentManager.p0(backStackEntryCount - 1);
            currentDirPath = toBackEntry.getName();
        } else {
            currentDirPath = externalStoragePath;
        }
        j1().A(currentDirPath == externalStoragePath ? "Images" : currentDirPath.split("/")[currentDirPath.split("/").length - 1]);
        j1().y(currentDirPath == externalStoragePath ? "" : "Tap and hold to select multiple");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser);
        setTheme(R.style.ImageChooserAppTheme);
        setupToolbar();

        fragmentManager = getSupportFragmentManager();
        fragmentManager.i(this);

        receiver = getIntent().getExtras().getString("receiver");
        fileProviderPackage = getIntent().getExtras().getString("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE");

        if (savedInstanceState == null) {
            currentDirPath = externalStoragePath;
            showDirectory(currentDirPath);
            j1().A("Images");
        } else {
            currentDirPath = savedInstanceState.getString("dirPath");
            j1().A(externalStoragePath.equals(currentDirPath) ? "Images" : currentDirPath.split("/")[currentDirPath.split("/").length - 1]);
            j1().y(externalStoragePath.equals(currentDirPath) ? "" : "Tap and hold to select multiple");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoaderManager.getInstance().clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            boolean backToParentDir = fragmentManager.q0() > 0;
            if (backToParentDir) {
                fragmentManager.b1();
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

    public final void showDirectory(String internalPath) {
        ImageFolderFragment fragment = ImageFolderFragment.newInstance(internalPath);
        fragmentManager
                .n()
                .b(R.id.container, fragment)
                .k();
    }

    public final void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        q1(toolbar);
        j1().t(true);
        j1().w(true);
        themeColor = getIntent().getExtras().getInt("theme.color");
        statusBarColor = getIntent().getExtras().getInt("status.bar.color");
        j1().r(getResources().getDrawable(themeColor));
        StatusBarUtils.setStatusBarColor(ImageChooserActivity.this, statusBarColor);
    }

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
        currentDirPath = directory.getPath();
        ImageListFragment fragment = ImageListFragment.newInstance(currentDirPath);
        fragmentManager.n()
                .t(R.id.container, fragment)
                .A(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .i(currentDirPath) // add into back stack as every sub directory is pushed in back stack
                .k();
    }

    public void setChooserFragment(ImageListFragment chooserFragment) {
        this.chooserFragment = chooserFragment;
    }

}
