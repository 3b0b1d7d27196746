/*
 * Holds typed references to the views of the frag_edit_vm_detail layout, each looked up once.
 * inflate creates the layout and hands its root to bind, which finds each of eleven required child
 * views by id and builds the holder only when all of them are present. A missing view makes bind
 * throw with the resource name of the first id not found, so a layout that drops or renames one of
 * these views fails at binding time.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellCallTo;
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellDateTime;
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellEditText;
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellHost;
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellSwitch;

public final class EditVmDetailBinding {
    public final AppCompatTextView accessCodeText;
    public final NestedScrollView root;

    public final LinearLayout contentHost;
    public final EditCellSwitch autoDialOutSwitch;
    public final EditCellCallTo callToCell;
    public final EditCellEditText companyCell;
    public final EditCellDateTime dateTimeCell;
    public final EditCellEditText descriptionCell;
    public final EditCellHost hostCell;
    public final EditCellEditText locationCell;
    public final EditCellEditText titleCell;
    public final RelativeLayout accessCodeLayout;

    /**
     * Stores the views as given, with no null checks; bind passes only views it has found.
     */
    public EditVmDetailBinding(NestedScrollView root, LinearLayout contentHost, EditCellSwitch autoDialOutSwitch, EditCellCallTo callToCell, EditCellEditText companyCell, EditCellDateTime dateTimeCell, EditCellEditText descriptionCell, EditCellHost hostCell, EditCellEditText locationCell, EditCellEditText titleCell, RelativeLayout accessCodeLayout, AppCompatTextView accessCodeText) {
        this.root = root;
        this.contentHost = contentHost;
        this.autoDialOutSwitch = autoDialOutSwitch;
        this.callToCell = callToCell;
        this.companyCell = companyCell;
        this.dateTimeCell = dateTimeCell;
        this.descriptionCell = descriptionCell;
        this.hostCell = hostCell;
        this.locationCell = locationCell;
        this.titleCell = titleCell;
        this.accessCodeLayout = accessCodeLayout;
        this.accessCodeText = accessCodeText;
    }

    public NestedScrollView getRoot() {
        return root;
    }

    public static EditVmDetailBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // The layout is always inflated with attach set to false so that the root itself is
        // returned; attaching is done by hand below, so container must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.frag_edit_vm_detail, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    public static EditVmDetailBinding bind(View rootView) {
        // id always holds the id being looked up, so the exception below can name the first view
        // not found.
        int id = R.id.content_host;
        LinearLayout contentHost = (LinearLayout) rootView.findViewById(id);
        // Each lookup is nested inside the previous one's success, so the first null falls through
        // every level to the throw.
        if (contentHost != null) {
            id = R.id.editCellAutoDialOut;
            EditCellSwitch autoDialOutSwitch = (EditCellSwitch) rootView.findViewById(id);
            if (autoDialOutSwitch != null) {
                id = R.id.editCellCallTo;
                EditCellCallTo callToCell = (EditCellCallTo) rootView.findViewById(id);
                if (callToCell != null) {
                    id = R.id.editCellCompany;
                    EditCellEditText companyCell = (EditCellEditText) rootView.findViewById(id);
                    if (companyCell != null) {
                        id = R.id.editCellDateTime;
                        EditCellDateTime dateTimeCell = (EditCellDateTime) rootView.findViewById(id);
                        if (dateTimeCell != null) {
                            id = R.id.editCellDescription;
                            EditCellEditText descriptionCell = (EditCellEditText) rootView.findViewById(id);
                            if (descriptionCell != null) {
                                id = R.id.editCellHost;
                                EditCellHost hostCell = (EditCellHost) rootView.findViewById(id);
                                if (hostCell != null) {
                                    id = R.id.editCellLocation;
                                    EditCellEditText locationCell = (EditCellEditText) rootView.findViewById(id);
                                    if (locationCell != null) {
                                        id = R.id.editCellTitle;
                                        EditCellEditText titleCell = (EditCellEditText) rootView.findViewById(id);
                                        if (titleCell != null) {
                                            id = R.id.rlAccessCode;
                                            RelativeLayout accessCodeLayout = (RelativeLayout) rootView.findViewById(id);
                                            if (accessCodeLayout != null) {
                                                id = R.id.tvAccessCode;
                                                AppCompatTextView accessCodeText = (AppCompatTextView) rootView.findViewById(id);
                                                if (accessCodeText != null) {
                                                    // rootView is cast to NestedScrollView, so the
                                                    // layout's top element must be one or this throws
                                                    // ClassCastException.
                                                    return new EditVmDetailBinding((NestedScrollView) rootView, contentHost, autoDialOutSwitch, callToCell, companyCell, dateTimeCell, descriptionCell, hostCell, locationCell, titleCell, accessCodeLayout, accessCodeText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
