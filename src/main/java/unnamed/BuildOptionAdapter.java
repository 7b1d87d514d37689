package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.imageloader.MyImageView;

/**
 * Grid tiles of a product's build options (photo layouts): the option's image and how many photos
 * it takes. Images load at the width of one of the grid's columns.
 */
public class BuildOptionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ProductBuildOption> buildOptions;
	private int placeholderResId;
	private boolean centered;
	private int imageSize;

	/**
	 * For a grid whose column count is set by its layout; images load at a quarter of the screen
	 * width.
	 */
	public BuildOptionAdapter(Context context, List<ProductBuildOption> buildOptions, int placeholderResId) {
		// Four columns, not centred: images load at a quarter of the screen width.
		this(context, buildOptions, placeholderResId, 4, false);
	}

	/**
	 * @param placeholderResId image shown while an option's image loads, 0 for none
	 * @param columns column count of the grid
	 * @param centered whether each tile's content is centred in its column
	 */
	public BuildOptionAdapter(Context context, List<ProductBuildOption> buildOptions, int placeholderResId, int columns, boolean centered) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.buildOptions = buildOptions;
		this.placeholderResId = placeholderResId;
		this.centered = centered;
		// E.g. 1080 px across 3 columns gives 360 px. columns must be above zero, or the division
		// throws.
		this.imageSize = context.getResources().getDisplayMetrics().widthPixels / columns;
	}

	@Override
	public int getCount() {
		return buildOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return buildOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_build_option, parent, false);
			((LinearLayout) convertView).setGravity(centered ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
		}
		ProductBuildOption option = buildOptions.get(position);
		MyImageView imageView = (MyImageView) convertView.findViewById(R.id.imageview_build_option);
		// The loading view is set on every bind, since the image view may be recycled.
		imageView.setLoadingView(convertView.findViewById(R.id.progress_build_option));
		ImageLoader.displayLocal(context, option.getImageUrl(), imageView, placeholderResId, imageSize, null);

		// The count comes from the first space only, so an option without spaces throws here.
		int photos = option.getSpaceResponses().get(0).getImageLayersCount();
		((TextView) convertView.findViewById(R.id.textview_build_option_photos)).setText(
				context.getResources().getQuantityString(R.plurals.Photos, photos, photos));
		return convertView;
	}
}
