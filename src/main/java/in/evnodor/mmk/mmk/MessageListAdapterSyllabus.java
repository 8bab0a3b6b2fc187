/*
 * Shows syllabus entries as list rows, each displaying a Forum's name and date_time fields;
 * JSONParsersyllabus fills these with chapters and subject. A ViewHolder kept in the row tag lets
 * recycled rows skip inflation and view lookups.
 */
package in.evnodor.mmk.mmk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MessageListAdapterSyllabus extends ArrayAdapter<Forum> {

    private LayoutInflater mInflater;

    private Context mContext;

    public MessageListAdapterSyllabus(Context context, int resource, int textViewResourceId, List<Forum> objects) {
        super(context, resource, textViewResourceId, objects);
        mInflater = LayoutInflater.from(context);
        mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only a brand-new row is inflated and has its two text views located; recycled rows reuse
        // the cached holder.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.layout_syllabus_items, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTV=(TextView)convertView.findViewById(R.id.messages_list_element_name);
            viewHolder.creationDate = (TextView) convertView.findViewById(R.id.messages_list_element_textview_view);

            convertView.setTag(viewHolder);

        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Forum data = getItem(position);
        // Text is set on every call because a recycled row still shows the previous item's values.
        viewHolder.creationDate.setText(data.getDate_time());
        viewHolder.nameTV.setText(data.getName());
        return convertView;
    }

    static class ViewHolder {
        public TextView titleTV,subjectTV,nameTV,creationDate;

    }

}
