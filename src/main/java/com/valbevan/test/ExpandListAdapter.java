/*
 * Backs an ExpandableListView in which each group is a choice, and its single child row is a
 * selector that steps through the group's items with left and right arrows. The chosen index lives
 * in each Group's selId, and the id of the shown item is kept in the statically imported
 * Service_Ids list. The arrows swap the old id for the new one, expanding a group resets the list
 * to that group's id alone, and collapsing a group removes its id. Header clicks also collapse the
 * group expanded before, so they leave one group open at a time, and they update cou, the toolbar
 * subtitle, the txtcounnt text and the menu badge. getGroupView stores each header in its Group so
 * that a later click can uncheck it.
 */
package com.valbevan.test;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.zeroerror.R;

import java.util.ArrayList;

import static com.valbevan.utils.ZeroError_Properties.Service_Ids;

public class ExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<Group> groups;
    /**
     * cou counts the selected groups as header clicks see them, and it stays at 0 or 1, because an
     * expand decrements it for the replaced group before incrementing. subcou is one field shared
     * by every child row, so each arrow handler reloads it from its own row's count text before
     * using it.
     */
    int cou=0,subcou=0;
    /**
     * Position of the group last expanded by a header click; it is -1 until the first one.
     */
    int previousGroup=-1;
    Menu mnu;
    TextView txtcounnt;
    Toolbar sub;
    private ExpandableListView ex;
    private View mLinearView;

    /**
     * mLinearView must contain the txtcounnt view, which is looked up here and again on each group
     * bind. mnu must hold the badge item whose action view has the notif_count button, because
     * every header click reads it.
     */
    public ExpandListAdapter(Context context, ArrayList<Group> groups,ExpandableListView ex,View mLinearView,Menu mnu,Toolbar sub) {
        this.context = context;
        this.groups = groups;
        this.ex=ex;
        this.mLinearView=mLinearView;
        this.mnu=mnu;
        this.txtcounnt=(TextView)mLinearView.findViewById(R.id.txtcounnt);
        this.sub=sub;
    }

    /**
     * Reads the item straight from the group's ArrayList, so an index outside the list throws.
     */
    public Object getChild(int groupPosition, int childPosition) {

        ArrayList<Child> chList = groups.get(groupPosition).getItems();
        return chList.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * childPosition is always 0 here, because getChildrenCount reports one row, so the shown item
     * comes from selId instead. The group must therefore have at least one item.
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The single child row shows the group's currently selected item
        final Child child = (Child) getChild(groupPosition, groups.get(groupPosition).getSelId());

        ArrayList<Child> chList = groups.get(groupPosition).getItems();

        Log.d("childlist ", "chList >> " + chList.size());
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_item, null);
        }

        final TextView txtcid = (TextView) convertView.findViewById(R.id.txtcid);
        final TextView tv = (TextView) convertView.findViewById(R.id.country_name);
        final ImageView imageleft=(ImageView)convertView.findViewById(R.id.imageleft);
        final ImageView imageright=(ImageView)convertView.findViewById(R.id.imageright);
        final TextView count=(TextView)convertView.findViewById(R.id.txtcount);
        final TextView txtramt=(TextView)convertView.findViewById(R.id.txtamt);

        // The count TextView holds the index of the group's chosen item as text. It is set on
        // every bind, since a recycled row may come from another group.
        count.setText("" + groups.get(groupPosition).getSelId());
        // Reading the text back yields the selId that was just written.
        subcou=Integer.parseInt(count.getText().toString());

        tv.setText(child.getName().toString());
        // Shows the row position, which is 0 for the only row.
        txtcid.setText("" + childPosition);
        txtramt.setText("" + child.getAmt());

        // Step to the previous item of the group and swap its id into the selection
        imageleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                subcou = Integer.parseInt(count.getText().toString());
                Log.d("groupPosition ", "groupPosition >> " + groupPosition);
                ArrayList<Child> chList = groups.get(groupPosition).getItems();

                // At index 0 the click does nothing. Example: with the count showing 2, the id of
                // item 2 is removed, selId becomes 1 and ch becomes item 1, item 1's id is added,
                // and the row shows item 1's name and amount.
                if (subcou > 0) {

                    // If the list no longer holds the old id, for instance after another group was
                    // expanded and reset it, only the new id is added.
                    if (Service_Ids.size() > 0) {
                        if (Service_Ids.contains(chList.get(subcou).getId())) {

                            boolean id = Service_Ids.remove(chList.get(subcou).getId());

                            Log.d("removed", "id >> " + chList.get(subcou).getId() + " " + id);
                            Log.d("removed", "Service_Ids length >> " + Service_Ids.size());
                        }
                    }

                    subcou--;
                    groups.get(groupPosition).setSelId(subcou);
                    groups.get(groupPosition).setCh(chList.get(subcou));

                    Log.d("after -- ", "subcou >> " + subcou);
                    Log.d("after -- ", "chList.get(subcou).getAmt() >> " + chList.get(subcou).getAmt());
                    Log.d("after -- ", "chList.get(subcou).getName() >> " + chList.get(subcou).getName());
                    Log.d("after -- ", "chList.get(subcou).getId() >> " + chList.get(subcou).getId());

                    Service_Ids.add(chList.get(subcou).getId());

                    if(Service_Ids.contains(chList.get(subcou).getId())){
                        Log.d("added", "after adding  >> " + chList.get(subcou).getId() );
                    }
                    Log.d("added", "after adding leftlength >> " + Service_Ids.size() );



                    txtramt.setText(chList.get(subcou).getAmt());
                    tv.setText(chList.get(subcou).getName());
                    count.setText("" + subcou);

                }


            }
        });

        // Step to the next item of the group and swap its id into the selection
        imageright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                subcou = Integer.parseInt(count.getText().toString());
                ArrayList<Child> chList = groups.get(groupPosition).getItems();

                // Stops at the last item: with three items and index 2, the test 2 + 1 < 3 fails
                // and the click does nothing.
                if (subcou + 1 < chList.size()) {

                    if (Service_Ids.size() > 0) {
                        Log.d("removed", "clicked right txtid >> " + chList.get(subcou).getId() );
                        if (Service_Ids.contains(chList.get(subcou).getId())) {
                            Log.d("Service_Ids ", "inside ids contains if >> " );
                            boolean id = Service_Ids.remove(chList.get(subcou).getId());
                            Log.d("removed", "id >> " + chList.get(subcou).getId() + " " + id);
                            Log.d("removed", "Service_Ids length >> " + Service_Ids.size());
                        }
                    }

                    subcou++;
                    groups.get(groupPosition).setSelId(subcou);
                    groups.get(groupPosition).setCh(chList.get(subcou));

                    Log.d("after ++ ", "subcou >> " + subcou);
                    Log.d("after ++ ", "chList.get(subcou).getAmt() >> " + chList.get(subcou).getAmt());
                    Log.d("after ++ ", "chList.get(subcou).getName() >> " + chList.get(subcou).getName());
                    Log.d("after ++ ", "chList.get(subcou).getId() >> " + chList.get(subcou).getId());

                    count.setText("" + subcou);

                    txtramt.setText(chList.get(subcou).getAmt());
                    tv.setText(chList.get(subcou).getName());



                    Service_Ids.add(chList.get(subcou).getId());

                    if(Service_Ids.contains(chList.get(subcou).getId())){
                        Log.d("added", "after adding  >> " + chList.get(subcou).getId() );
                    }
                    Log.d("added", "after adding right length >> " + Service_Ids.size() );


                }


            }

        });

        return convertView;
    }

    /**
     * Every group reports one child whatever its item count, because the row is the selector and
     * not a list of the items.
     */
    public int getChildrenCount(int groupPosition) {

        ArrayList<Child> chList = groups.get(groupPosition).getItems();
       return 1;
    }

    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    public int getGroupCount() {

        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The header shows the group name. Only groups with items become clickable selections, since
     * the child row needs an item at selId.
     */
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final Group group = (Group) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_item, null);
        }

        final ImageView chechimg=(ImageView)convertView.findViewById(R.id.chechimg);

        // tvnotify and tv are the same group_name view; tvnotify's text becomes the toolbar
        // subtitle when the group is expanded.
        final TextView tvnotify = (TextView) convertView.findViewById(R.id.group_name);
        final TextView tv = (TextView) convertView.findViewById(R.id.group_name);
        final TextView view = (TextView) convertView.findViewById(R.id.txtid);
        final CheckBox chkBox = (CheckBox) convertView.findViewById(R.id.chckbox);
        TextView view1 = (TextView) convertView.findViewById(R.id.txtamt);
        tv.setText(group.getName());

        ArrayList<Child> chList = groups.get(groupPosition).getItems();
        if(chList.size()>0){
            final Child child1 = (Child) getChild(groupPosition, groups.get(groupPosition).getSelId());
            txtcounnt=(TextView)mLinearView .findViewById(R.id.txtcounnt);

            // The header is stored in the Group so that a later expand of another group can find
            // it and uncheck it. The stored view is the row that last bound this position.
            convertView.setTag(convertView);
            groups.get(groupPosition).setGv(convertView);


            // Only one group can be selected: expanding a group collapses the previous one
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The list's expanded state, not the checkbox, decides whether this tap
                    // deselects or selects the group.
                    if (ex.isGroupExpanded(groupPosition)) {

                        chkBox.setChecked(false);

                            chechimg.setBackgroundResource(0);
                            chechimg.setBackgroundResource(R.drawable.ic_checkbox_blank);


                        Child child = (Child) getChild(groupPosition, groups.get(groupPosition).getSelId());


                        ex.collapseGroup(groupPosition);
                        // Collapsing drops this group's chosen id from Service_Ids and lowers cou,
                        // which never goes below 0.
                        if (Service_Ids.size() > 0) {

                            if (Service_Ids.contains(child.getId())) {

                                boolean id = Service_Ids.remove(child.getId());
                                Log.d("removed", "id >> " + child.getId() + " " + id);
                                Log.d("removed", "length >> " + Service_Ids.size());
                            }
                        }
                      if(cou>0) cou--;

                        if (cou == 0) {
                            sub.setSubtitle("");
                        }
                        Log.e("count in non", "" + cou);

                        View count = mnu.findItem(R.id.badge).getActionView();
                        Button notifCount = (Button) count.findViewById(R.id.notif_count);

                        // Both counters show "1" whenever a group is selected and "0" otherwise,
                        // not the value of cou itself.
                        if (cou >= 1)
                        {
                            txtcounnt.setText("1");
                            notifCount.setText("1");
                        }
                        else {
                            txtcounnt.setText("0");
                            notifCount.setText("0");
                        }




                            MenuItem m = mnu.findItem(R.id.badge);
                        // At zero the badge item and txtcounnt are hidden; the next expand shows
                        // them again.
                        if (cou > 0) {
                            m.setVisible(true);
                        } else {
                            txtcounnt.setVisibility(View.GONE);
                            m.setVisible(false);
                        }


                    } else {
                        sub.setSubtitle(tvnotify.getText());

                        Log.e("previousGroup", "" + previousGroup);

                        // On the first expand previousGroup is still -1, so the block fails at
                        // groups.get(-1) at the latest. The catch then skips both the unchecking
                        // and the cou decrement.
                        try {

                            ex.collapseGroup(previousGroup);
                            // The previous group's header no longer shows as chosen.
                            View previous = groups.get(previousGroup).getGv();
                            ((CheckBox) previous.findViewById(R.id.chckbox)).setChecked(false);
                            previous.findViewById(R.id.chechimg).setBackgroundResource(R.drawable.ic_checkbox_blank);
                            // Decrementing for the replaced group keeps cou at 1 after the
                            // increment below.
                            if (cou >= 1) cou--;


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Replaces the shared list with a new empty one, so after the add below it
                        // holds only this group's chosen id and the ids of any other group are
                        // dropped.
                        Service_Ids = new ArrayList<String>();

                        chechimg.setBackgroundResource(0);

                            chechimg.setBackgroundResource(R.drawable.ic_checkbox_marked);


                        Child child = (Child) getChild(groupPosition, groups.get(groupPosition).getSelId());
                        Service_Ids.add(child.getId());
                        Log.d("added", "id >> " + child.getId() + " ");
                        Log.d("after adding", "length >> " + Service_Ids.size());
                        chkBox.setChecked(true);
                        ex.expandGroup(groupPosition);
                        // Remembered so that the next expand of a different group collapses and
                        // unchecks this one.
                        previousGroup = groupPosition;
                        cou++;
                        Log.e("count", "" + cou);
                        View count = mnu.findItem(R.id.badge).getActionView();

                        Button notifCount = (Button) count.findViewById(R.id.notif_count);


                        MenuItem m = mnu.findItem(R.id.badge);
                        m.setVisible(true);

                        txtcounnt.setVisibility(View.VISIBLE);
                        if (cou >= 1) {
                            txtcounnt.setText("1");
                            notifCount.setText("1");
                        }
                        else {
                            txtcounnt.setText("0");
                            notifCount.setText("0");
                        }

                        if (cou == 0) {
                            sub.setSubtitle("");
                        }
                    }

                }

            });
        } else {
            // A recycled header may still hold another group's listener.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * The ids are plain positions taken from getGroupId and getChildId.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
