package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import print.io.PublicConstants;
import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.imageloader.MyImageView;

/**
 * One row per space of a sticker-book-like product: the photo's thumbnail in an item area of the
 * measured template size, and the space's quantity between minus and plus buttons (their
 * onClickMinus/onClickPlus handlers are the activity's).
 */
public class StickerBookAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private CustomizeProduct customizeProduct;
	private int containerWidth;
	private int containerHeight;
	private int thumbWidth;
	private int thumbHeight;
	private int maxImages;

	/**
	 * The sizes are those measured on the template row (see LayoutMeasurer): the item area
	 * (container) and the photo view inside it (thumb).
	 */
	public StickerBookAdapter(Context context, int productId, CustomizeProduct customizeProduct, int containerWidth, int containerHeight,
			int thumbWidth, int thumbHeight, float layoutScale) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.customizeProduct = customizeProduct;
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
	}

	/**
	 * Must be set to a non-zero value before getQuantity for products not sold by the piece, or
	 * the division there throws.
	 */
	public void setMaxImages(int maxImages) {
		this.maxImages = maxImages;
	}

	/**
	 * Quantity of the cart item: every copy for products sold by the piece (metal magnets,
	 * prints), otherwise the number of sets of maxImages the spaces fill, e.g. 9 stickers with a
	 * maximum of 9 give 1.
	 */
	public int getQuantity(int productId) {
		// The total is summed over all spaces, not taken from one.
		int total = customizeProduct.getTotalQuantity();
		if (productId == PublicConstants.ProductIds.METAL_MAGNETS
				|| productId == PublicConstants.ProductIds.PRINTS
				|| productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
			return total;
		}
		// Division rounded up: 10 stickers with a maximum of 9 give 2 sets, 18 give 2, 19 give 3.
		return (total + maxImages - 1) / maxImages;
	}

	@Override
	public int getCount() {
		return customizeProduct.getSpaces().size();
	}

	@Override
	public Object getItem(int position) {
		return customizeProduct.getSpaces().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_stickerbook, parent, false);
			View itemView = convertView.findViewById(R.id.layout_stickerbook_item);
			// The measured sizes are applied only when a row is inflated. Recycled rows keep them,
			// since every row shares the same sizes.
			itemView.getLayoutParams().width = containerWidth;
			itemView.getLayoutParams().height = containerHeight;
			View layerView = convertView.findViewById(R.id.imageview_stickerbook_photo);
			layerView.getLayoutParams().width = thumbWidth;
			layerView.getLayoutParams().height = thumbHeight;
		}
		// Each space needs at least two layers: index 1 is read as the photo layer, and index 0 is
		// not used here.
		Space space = (Space) getItem(position);
		((TextView) convertView.findViewById(R.id.textview_stickerbook_quantity)).setText(String.valueOf(space.getQuantity()));

		// The thumbnail is the photo as placed in the item area, saved by the activity.
		LayerImageContainer container = space.getLayers().get(1).getContainer();
		// No container or no photo data yet leaves the thumbnail null.
		String thumbnail = container != null && container.photoData != null ? container.photoData.getLocalThumbnailUrl() : null;
		// Passes the larger side of the item area, e.g. 300 for a 300×200 area.
		ImageLoader.displayLocal(context, thumbnail, (MyImageView) convertView.findViewById(R.id.imageview_stickerbook_photo), 0,
				Math.max(containerWidth, containerHeight), null);
		return convertView;
	}
}
