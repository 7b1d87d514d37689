package print.io.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import print.io.PIO;
import print.io.R;
import print.io.beans.Currency;
import print.io.beans.cart.CartItem;
import print.io.imageloader.MyImageView;

import unnamed.ImageLoader;
import unnamed.QuantityAdapter;

/**
 * Cart row: product image, name, price and a quantity spinner in front, the delete action behind.
 * Tapping the row edits the item when editing is allowed; the edit button always edits.
 */
public class ShoppingCartItemView extends SwipeItemView<CartItem, ShoppingCartItemView.ItemListener> {

	public interface ItemListener {
		/** Gives the touch listener that closes open rows when the user touches outside them. */
		void setOutsideTouchListener(View.OnTouchListener listener);
		void confirmDelete(CartItem item);
		/** Quantity 0 asks to remove the item; a refusal calls callback.onCancel(). */
		void onQuantityChanged(CartItem item, int quantity, Callback callback);
		void onEdit(CartItem item);
		void onEditIfAllowed(CartItem item);
	}

	public interface Callback {
		/** The change was refused: the row shows the item's quantity again. */
		void onCancel();
	}

	private MyImageView imageView;
	private TextView nameText;
	private TextView priceText;
	private Spinner quantitySpinner;
	private View editButton;
	private Currency currency;

	public ShoppingCartItemView(Context context) {
		super(context);
	}

	public ShoppingCartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (MyImageView) findViewById(R.id.imageview_cart_item);
		nameText = (TextView) findViewById(R.id.textview_cart_item_name);
		priceText = (TextView) findViewById(R.id.textview_cart_item_price);
		quantitySpinner = (Spinner) findViewById(R.id.spinner_cart_item_quantity);
		editButton = findViewById(R.id.button_edit_cart_item);

		// The spinner's position is used as the quantity, so position 0 means quantity 0, which
		// asks to remove the item.
		quantitySpinner.setAdapter(new QuantityAdapter(getContext()));
		quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections that only show the item's own quantity (binding, restoring) are not
				// changes.
				if (getItem() != null && position != getItem().getQuantity()) {
					// The spinner position is passed as the new quantity.
					getListener().onQuantityChanged(getItem(), position, new Callback() {
						@Override
						public void onCancel() {
							// This selection equals the item's quantity, so it is not reported as
							// a change again.
							quantitySpinner.setSelection(getItem().getQuantity());
						}
					});
					// The price is read from the item, so it shows the new quantity only once
					// onQuantityChanged has stored it there.
					showPrice();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.layout_cart_item_front).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an open row closes it instead of editing.
				if (isOpen()) {
					close();
				} else {
					getListener().onEditIfAllowed(getItem());
				}
			}
		});
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getListener().onEdit(getItem());
			}
		});
		findViewById(R.id.button_delete_cart_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is closed before the delete is confirmed, so it is not left open.
				close();
				getListener().confirmDelete(getItem());
			}
		});
	}

	public void bind(CartItem item, Currency currency) {
		// The item is set before the spinner is, so the selection below matches its quantity and
		// is not reported as a change. The currency is set before showPrice uses it.
		setItem(item);
		this.currency = currency;
		// Rows are reused, so a row left open by its previous item is closed.
		close();
		nameText.setText(item.getProduct().getName());
		showPrice();
		quantitySpinner.setSelection(item.getQuantity());
		editButton.setVisibility(PIO.getConfig().isEditButtonHiddenInShoppingCart() ? View.GONE : View.VISIBLE);
		// The image is loaded at a quarter of the screen width.
		ImageLoader.displayLocal(getContext(), item.getProductImage(), imageView, R.drawable.placeholder_all_products,
				getResources().getDisplayMetrics().widthPixels / 4, null);
	}

	/**
	 * Unit price of the item's variant times its quantity, in the given currency.
	 */
	private void showPrice() {
		// Example: 12.5 times 3 gives "37.50". Locale.US keeps a decimal point whatever the device
		// locale.
		double price = getItem().getProductVariant().getPriceInfo().getPrice() * getItem().getQuantity();
		priceText.setText(currency.format(String.format(Locale.US, "%.2f", price)));
	}
}
