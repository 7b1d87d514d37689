/*
 * Shows a grid of Picasa photos with one extra cell in front that holds no photo. Positions are
 * shifted by one, so position 3 shows items.get(2). Each cell view keeps a ViewHolder in its tag;
 * binding either loads the photo's thumbnail and marks its selection, or shows the placeholder
 * drawable for the first cell.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import print.io.R;
import print.io.beans.GenericPhoto;
import print.io.beans.PicasaPhoto;
import print.io.imageloader.MyImageView;

public class PhotoGridAdapter extends SelectablePhotoAdapter<PicasaPhoto> implements EmptyStateAdapter {

    public PhotoGridAdapter(Context context, ArrayList<PicasaPhoto> photos, LinkedHashMap<String, GenericPhoto> selectedMap) {
        super(context);

        items = photos;
        setSelectedPhotos(selectedMap);
    }

    @Override
    public int getCount() {
        // The extra one is the leading cell; an empty list still gives a count of 1.
        return items.size() + 1;
    }

    // position 0 is a placeholder cell without a photo
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return null;
        }
        return items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView != null) {
            // A recycled view's tag is the ViewHolder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.grid_item_image_upload, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bind(position);

        return convertView;
    }

    class ViewHolder {
        private MyImageView image;
        private View overlay;
        private TextView indexLabel;

        public ViewHolder(View view) {
            image = (MyImageView) view.findViewById(R.id.imageview_image);
            overlay = view.findViewById(R.id.overlay_translucent);
            indexLabel = (TextView) view.findViewById(R.id.textview_image_index);
        }

        public void bind(int position) {
            PicasaPhoto photo = (PicasaPhoto) getItem(position);
            if (photo != null) {
                String thumbnailUrl = photo.getThumbnailUrl();
                ImageLoader.displayLocal(context, thumbnailUrl, image, ScaleType.CENTER_CROP, R.drawable.placeholder_featured, ScaleType.CENTER_CROP, imageSize, null);

                if (photo.isSelected()) {
                    overlay.setVisibility(View.VISIBLE);
                    indexLabel.setVisibility(View.VISIBLE);
                    // The label is one-based: a photo whose index is 0 shows 1.
                    indexLabel.setText(String.valueOf(photo.getIndexOfPhoto() + 1));
                } else {
                    // INVISIBLE rather than GONE keeps the cell's layout the same whether or not
                    // the photo is selected.
                    overlay.setVisibility(View.INVISIBLE);
                    indexLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                // Cancels any request tied to this view before the placeholder drawable is set,
                // since the cell may have shown a photo before.
                ImageLoader.cancelRequest(image);
                image.setScaleType(ScaleType.CENTER);
                image.setImageDrawable(placeholderDrawable);
                overlay.setVisibility(View.INVISIBLE);
                indexLabel.setVisibility(View.INVISIBLE);
            }
        }
    }
}
