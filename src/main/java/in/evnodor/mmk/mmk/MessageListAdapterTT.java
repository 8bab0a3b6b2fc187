/*
 * Displays timetable rows built from Forum records, where JSONParsertimetable puts the subject in
 * name, the lecturer in description and the time in date_time. Each row's TextViews are found
 * once, cached in a ViewHolder tag, and reused when the list recycles the row.
 */
package in.evnodor.mmk.mmk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MessageListAdapterTT extends ArrayAdapter<Forum> {

    private LayoutInflater mInflater;

    private Context mContext;

    public MessageListAdapterTT(Context context, int resource, int textViewResourceId, List<Forum> objects) {



        super(context, resource, textViewResourceId, objects);

        mInflater = LayoutInflater.from(context);

        mContext=context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;



        // When there is no recycled row, the timetable layout is inflated and its views are
        // cached; the holder travels with the row through setTag.
        if(convertView == null){

            convertView = mInflater.inflate(R.layout.layout_timetable_listitems, null);

            viewHolder = new ViewHolder();

            viewHolder.titleTV = (TextView) convertView.findViewById(R.id.messages_list_element_name);

            viewHolder.subjectTV=(TextView)convertView.findViewById(R.id.messages_list_element_textview_header);

            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.messages_list_element_name);

            viewHolder.creationDate = (TextView) convertView.findViewById(R.id.messages_list_element_textview_view);

            convertView.setTag(viewHolder);

        }

        else{

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // getItem reads from the list passed to the constructor, indexed by adapter position.
        Forum data = getItem(position);

        // Every bind overwrites all three texts, so a reused row never keeps the previous
        // position's subject, time or lecturer.
        viewHolder.titleTV.setText(data.getName());
        viewHolder.creationDate.setText(data.getDate_time());
        viewHolder.subjectTV.setText(data.getDescription());



        return convertView;

    }

    static class ViewHolder {

        public TextView subjectTV,nameTV,titleTV,creationDate;

    }

}
