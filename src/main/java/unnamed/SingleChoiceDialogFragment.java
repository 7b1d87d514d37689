/*
 * Full-screen dialog that lists items of any type, one view per item, made by a caller-supplied
 * ItemViewFactory. Items, title, factory and listener may be set before the view exists;
 * onCreateView then applies the stored title and builds the rows. A tap on a row reports the item
 * to the listener without dismissing. The cancel button and cancelling the dialog both report
 * onCancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.R;

public class SingleChoiceDialogFragment<T> extends FullscreenDialogFragment implements
        OnClickListener {
    private List<T> items;
    private LinearLayout contentLayout;
    private String title;
    private TextView titleView;
    private ItemListener<T> listener;
    private ItemViewFactory<T> viewFactory;

    private LayoutInflater inflater;

    public interface ItemViewFactory<T> {
        public View createView(LayoutInflater inflater, ViewGroup parent, T item);
    }

    public interface ItemListener<T> {
        public void onItemSelected(T item);

        public void onCancelled();
    }


    private void populateItems() {
        // Nothing is built until onCreateView has supplied the inflater and container, so setItems
        // before that only stores the list.
        if (contentLayout == null || inflater == null) {
            return;
        }
        // Existing rows are cleared first, so repeated setItems calls replace rows rather than
        // append them; a null list leaves the dialog empty.
        contentLayout.removeAllViews();
        if (items == null) {
            return;
        }
        for (final T item : items) {
            // The view factory must be set whenever the list is non-null; an item for which the
            // factory returns null gets no row.
            View view = viewFactory.createView(inflater, contentLayout, item);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemSelected(item);
                        }
                    }
                });
                contentLayout.addView(view);
            }
        }
    }

    private void dismissWithCancel() {
        dismiss();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            // The title view is shown only when the title has text.
            AppUtils.setViewsVisible(StringUtils.hasText(title), titleView);
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        populateItems();
    }

    public void setViewFactory(ItemViewFactory<T> viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void setListener(ItemListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_cancel) {
            dismissWithCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.inflater = inflater;

        View v = inflater.inflate(R.layout.dialog_single_choice, container);
        v.findViewById(R.id.button_cancel).setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.dialog_title);
        contentLayout = (LinearLayout) v.findViewById(R.id.layout_content_items);

        setTitle(title);
        populateItems();
        return v;
    }
}
