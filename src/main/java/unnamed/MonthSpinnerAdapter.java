/*
 * Supplies a Spinner with a fixed list of fourteen titles, a cover entry followed by thirteen
 * month labels, built once in the constructor. The closed view and the drop-down rows each inflate
 * their own layout, keep a TitleHolder in the view tag, and bind the title for the position
 * through getItem. Registered data-set observers are kept in a DataSetObservable.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import print.io.R;

public class MonthSpinnerAdapter implements SpinnerAdapter {

    private final DataSetObservable observers = new DataSetObservable();

    private ArrayList<String> months;
    private LayoutInflater inflater;

    public MonthSpinnerAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The capacity matches the fourteen entries added below, so the list does not grow.
        months = new ArrayList<>(14);

        months.add("Calendar Cover");
        months.add("January 2015");
        months.add("February 2015");
        months.add("March 2015");
        months.add("April 2015");
        months.add("May 2015");
        months.add("June 2015");
        months.add("July 2015");
        months.add("August 2015");
        months.add("September 2015");
        months.add("October 2015");
        months.add("November 2015");
        months.add("December 2015");
        months.add("January 2016");
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder = null;
        if (convertView == null) {
            // The holder casts the inflated root to a TextView, so this layout's root view must be
            // one.
            convertView = inflater.inflate(R.layout.spinner_product_page_title_dropdown, parent, false);
            holder = new TitleHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set when it was first inflated, so no
            // lookup is repeated.
            holder = (TitleHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to 13.
        return months.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_product_page_title, parent, false);
            holder = new TitleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type, with type 0 for all positions, lets the Spinner reuse any row view for
        // any position.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return months.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    class TitleHolder {
        private TextView titleView;

        public TitleHolder(View view) {
            titleView = (TextView) view;
        }

        public void bind(int position) {
            // Position 0 yields the cover title and position 1 the first month label.
            titleView.setText((String) getItem(position));
        }
    }
}
