/*
 * Shows Product objects in a grid, filtered by a category. setCategory recomputes the visible
 * subset and notifies the grid. getCount, getItem and the view holder's bind all read that subset,
 * so positions always index visibleProducts, never the full list. Cells are recycled through a
 * ProductViewHolder kept in each view's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.imageloader.MyImageViewSquare;

public class ProductGridAdapter extends BaseAdapter {

    private Context context;
    private List<Product> products;
    private List<Product> visibleProducts;
    private LayoutInflater inflater;
    /**
     * Starts at 9 while visibleProducts holds the full list, so a first call of setCategory(9)
     * leaves the list unfiltered.
     */
    private int category = 9;
    private Currency currency;
    private int imageSize;
    
    public ProductGridAdapter(Activity context, List<Product> products, Currency currency) {
        this.context = context;
        this.inflater = context.getLayoutInflater();
        this.currency = currency;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (products == null) {
            products = new ArrayList<Product>();
        }
        this.products = products;
        // At first the visible list is the same list object as products, not a filtered copy.
        this.visibleProducts = this.products;
        
        // Half the screen width in pixels, the size requested for each grid image; a 1080 px wide
        // screen gives 540.
        imageSize = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public void setCategory(int category) {
        if (this.category != category) {
            this.category = category;
            visibleProducts = Product.getProductsWithCategory(products, category);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return visibleProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_all_products, parent, false);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class ProductViewHolder {
        private MyImageViewSquare imageView;
        private ImageView comingSoonView;
        private TextView nameView;
        private TextView priceView;
        private ProgressBar progressBar;

        public ProductViewHolder(View v) {
            imageView = (MyImageViewSquare) v.findViewById(R.id.imageview_image);
            comingSoonView = (ImageView) v.findViewById(R.id.imageview_coming_soon);
            nameView = (TextView) v.findViewById(R.id.textview_product_name);
            priceView = (TextView) v.findViewById(R.id.textview_starting_at);
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        }

        public void bind(int position) {
            Product product = (Product) getItem(position);
            nameView.setText(product.getName());
            // Prices below 1.0 show the under_1 string around the currency-formatted "1". Other
            // prices are truncated to an int and suffixed with +, so 12.99 shows as the formatted
            // 12 followed by +.
            if (product.getPriceInfo().getPrice() < 1.0d) {
                priceView.setText(context.getResources().getString(R.string.under_1, currency.format("1")));
            } else {
                priceView.setText(currency.format(String.valueOf((int) product.getPriceInfo().getPrice())) + "+");
            }
            // The progress bar is handed to the image view before the load begins.
            imageView.setLoadingView(progressBar);
            ImageLoader.displayLocal(context, product.getGridImage(), imageView, R.drawable.placeholder_all_products, imageSize, null);
            // INVISIBLE rather than GONE keeps the badge's space, so cells stay the same size with
            // or without it.
            comingSoonView.setVisibility(product.isComingSoon() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
