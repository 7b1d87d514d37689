/*
 * Shows each FundingSourceInfo in Android's built-in two-line row. ArrayAdapter keeps the list and
 * recycles the rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of payment methods: the display name over the subtitle.
 */
final class PaymentMethodAdapter extends ArrayAdapter<FundingSourceInfo> {

    PaymentMethodAdapter(Context context, List<FundingSourceInfo> methods) {
        // With text1 as the text view id, ArrayAdapter first fills it with the item's toString();
        // getView then overwrites both lines.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, methods);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass reuses convertView or inflates simple_list_item_2.
        View row = super.getView(position, convertView, parent);
        FundingSourceInfo method = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(method.getDisplayName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(method.getSubtitle());
        return row;
    }
}
