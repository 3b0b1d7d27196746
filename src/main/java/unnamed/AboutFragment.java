/*
 * Inflates the About layout and fills its version text with the installed package's version name,
 * looked up by the app's own package name.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

/**
 * The About screen: the app name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView version = view.findViewById(R.id.tvAboutVersion);
        try {
            // Flags 0 asks for no extra package data. If the lookup fails, the stack trace is
            // printed, the version view keeps its layout text, and the view is still returned.
            version.setText(requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
