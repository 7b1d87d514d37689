/*
 * Backs a photo grid whose first cell is a fixed placeholder, followed by one cell per photo. Each
 * view is reused through a holder stored in its tag. bind loads the thumbnail and shows a 1-based
 * selection number for selected photos. The selection map is kept here and passed to the inherited
 * setSelectedPhotos on construction, on update and before every notifyDataSetChanged, so a refresh
 * reapplies the current selection.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import print.io.R;
import print.io.beans.FacebookPhoto;
import print.io.beans.GenericPhoto;
import print.io.imageloader.MyImageView;

public class FacebookPhotoAdapter extends SelectablePhotoAdapter<FacebookPhoto> implements EmptyStateAdapter {
   /**
    * The last selection map given.
    */
   private LinkedHashMap<String, GenericPhoto> photoMap;

   public FacebookPhotoAdapter(Context context, ArrayList<FacebookPhoto> photos, LinkedHashMap<String, GenericPhoto> photoMap) {
      super(context);
      this.items = photos;
      this.photoMap = photoMap;
      this.setSelectedPhotos(photoMap);
   }

   /**
    * Does not notify the list itself; views change only after notifyDataSetChanged.
    */
   public void updatePhotos(ArrayList<FacebookPhoto> photos, LinkedHashMap<String, GenericPhoto> photoMap) {
      this.items = photos;
      this.setSelectedPhotos(photoMap);
   }

   public int getCount() {
      // the first cell is a placeholder in front of the photos
      return 1 + this.items.size();
   }

   public Object getItem(int position) {
      Object item;
      // Position 0 is the placeholder and yields null; any other position p maps to items[p-1], so
      // position 3 gives the third photo.
      if(position == 0) {
         item = null;
      } else {
         item = this.items.get(position - 1);
      }

      return item;
   }

   public long getItemId(int position) {
      // Every position reports id 0.
      return 0L;
   }

   public View getView(int position, View view, ViewGroup parent) {
      PhotoViewHolder holder;
      if(view != null) {
         // A reused view must come from this adapter, so that its tag holds a PhotoViewHolder.
         holder = (PhotoViewHolder)view.getTag();
      } else {
         view = this.inflater.inflate(R.layout.grid_item_image_upload, parent, false);
         holder = new PhotoViewHolder(view);
         view.setTag(holder);
      }

      holder.bind(position);
      return view;
   }

   /** Keeps the map, so that a refresh marks the current selection. */
   @Override
   public void setSelectedPhotos(LinkedHashMap<String, GenericPhoto> photoMap) {
      this.photoMap = photoMap;
      super.setSelectedPhotos(photoMap);
   }

   /**
    * Reapplies the current selection map before the refresh.
    */
   public void notifyDataSetChanged() {
      this.setSelectedPhotos(this.photoMap);
      super.notifyDataSetChanged();
   }

   class PhotoViewHolder {
      private MyImageView imageView;
      private View overlay;
      private TextView tv;

      public PhotoViewHolder(View view) {
         this.imageView = (MyImageView)view.findViewById(R.id.imageview_image);
         this.overlay = view.findViewById(R.id.overlay_translucent);
         this.tv = (TextView)view.findViewById(R.id.textview_image_index);
      }

      public void bind(int position) {
         // Null means the placeholder cell.
         FacebookPhoto photo = (FacebookPhoto)FacebookPhotoAdapter.this.getItem(position);
         if(photo != null) {
            ImageLoader.displayLocal(FacebookPhotoAdapter.this.context, photo.getThumbnailUrl(), this.imageView, ImageView.ScaleType.CENTER_CROP, R.drawable.placeholder_featured, ImageView.ScaleType.CENTER_CROP, FacebookPhotoAdapter.this.imageSize, null);
            if(photo.isSelected()) {
               // Hidden markers are INVISIBLE, not GONE, so they keep their layout space.
               this.overlay.setVisibility(View.VISIBLE);
               this.tv.setVisibility(View.VISIBLE);
               // The stored index is 0-based, so index 0 displays as 1.
               this.tv.setText(String.valueOf(1 + photo.getIndexOfPhoto()));
            } else {
               this.overlay.setVisibility(View.INVISIBLE);
               this.tv.setVisibility(View.INVISIBLE);
            }
         } else {
            // The request for this view is cancelled before the placeholder drawable is shown
            // centered rather than cropped.
            ImageLoader.cancelRequest(this.imageView);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.imageView.setImageDrawable(FacebookPhotoAdapter.this.placeholderDrawable);
            this.overlay.setVisibility(View.INVISIBLE);
            this.tv.setVisibility(View.INVISIBLE);
         }
      }
   }
}
