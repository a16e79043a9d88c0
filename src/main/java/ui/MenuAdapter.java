/*
 * Feeds a two-level expandable menu: each MenuSection in the SparseArray becomes a group row and
 * each of its MenuItems becomes a child row. Groups and children are looked up by position
 * directly with SparseArray.get, so the keys must run from 0 to size-1; a missing key returns null
 * and the calls that follow would throw. Row views are reused when convertView is given and
 * inflated from the group or child layout otherwise. Every call rewrites both text and icon, so a
 * reused row never keeps the content of an earlier row.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;

public class MenuAdapter extends BaseExpandableListAdapter {

    private BaseActivity activity;
    private final SparseArray<MenuSection> groups;

    public MenuAdapter(BaseActivity activity, SparseArray<MenuSection> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public MenuItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0 and hasStableIds returns false, so the list cannot track rows by id when
        // the data changes.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MenuItem item = getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout params from the list are not applied to the
            // row root.
            convertView = inflater.inflate(R.layout.expandable_menu_child, null);
        }
        TextView txvChild = convertView.findViewById(R.id.txvChild);
        // The text comes from the string resource when textResId is 0 or more, otherwise from the
        // target card's caption, otherwise it is empty; an item built from a card has textResId
        // -1, so it takes the caption path.
        txvChild.setText(item.getTextResId()>=0?activity.getString(item.getTextResId()):(item.getTarget()!=null?item.getTarget().getCaption(true):""));

        ImageView img = convertView.findViewById(R.id.imgChild);
        // A negative icon id clears the image, which matters when the row view is being reused.
        if (item.getIconResId()>=0){
            Drawable drawable = activity.getResources().getDrawable(item.getIconResId());
            img.setImageDrawable(drawable);
        }else{
            img.setImageDrawable(null);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public MenuSection getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuSection group = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_menu_group, null);
        }
        TextView txvGroup = convertView.findViewById(R.id.txvGroup);
        // Groups have no card fallback: a negative text id shows an empty caption.
        txvGroup.setText(group.getTextResId()>=0?activity.getString(group.getTextResId()):"");
        ImageView img = convertView.findViewById(R.id.imgGroup);
        if (group.getIconResId()>=0){
            Drawable drawable = activity.getResources().getDrawable(group.getIconResId());
            img.setImageDrawable(drawable);
        }else{
            img.setImageDrawable(null);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
