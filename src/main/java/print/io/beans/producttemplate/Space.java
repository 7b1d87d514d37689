package print.io.beans.producttemplate;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One printed surface of a product being customized, made from a {@link SpaceResponse}: its size
 * in print pixels, its layers and how many copies of it are printed.
 */
public class Space implements Cloneable {

	private int printWidth;
	private int printHeight;
	private List<Layer> layers;
	private int quantity;
	/** Layer view pixels per print pixel, set by the editor once the views are measured. */
	private transient float globalScale;

	/**
	 * Each layer is cloned, so two spaces made from one template never share a layer or its photo.
	 */
	public Space(SpaceResponse response, int quantity) {
		this.printWidth = response.getPrintWidth();
		this.printHeight = response.getPrintHeight();
		this.layers = new ArrayList<Layer>();
		for (Layer layer : response.getLayers()) {
			layers.add(layer.clone());
		}
		this.quantity = quantity;
	}

	/** A copy with its own layers and containers. */
	@Override
	public Space clone() {
		try {
			// The sizes, quantity and globalScale are plain values; only the layers need copying.
			Space copy = (Space) super.clone();
			copy.layers = new ArrayList<Layer>();
			for (Layer layer : layers) {
				copy.layers.add(layer.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds the image-manipulation JSON that tells the printer how to render this space: a
	 * canvas of the print size, filled with the background colour ("#AARRGGBB", or "" for
	 * none), with one "image" command per image layer that holds a photo (its uploaded URL), then a
	 * "convert" to jpg. An image command places the photo in the layer's rectangle; its "matrix"
	 * (when the photo was laid out in the editor) maps the original photo's pixels to the layer's
	 * print pixels, otherwise the photo is scaled to cover the layer, centred.
	 *
	 * @param productId the product the space belongs to (the rendering does not depend on it)
	 */
	public JSONObject exportImgManip(String backgroundColorHexString, int productId) {
		try {
			JSONObject canvasJson = new JSONObject();
			canvasJson.put("name", "canvas");

			JSONObject settings = new JSONObject();
			settings.put("height", Integer.toString(printHeight));
			settings.put("width", Integer.toString(printWidth));
			// The colour must be non-null; "" means none. "#FF336699" becomes "#336699": alpha is
			// dropped, so a translucent colour prints opaque.
			if (!backgroundColorHexString.equals("")) {
				// #AARRGGBB -> #RRGGBB
				settings.put("color", "#" + backgroundColorHexString.substring(3));
			}
			canvasJson.put("settings", settings);

			JSONArray commands = new JSONArray();
			// i counts all layers, background included, so with layers [background, image] the
			// image command has index 1.
			for (int i = 0; i < layers.size(); i++) {
				Layer layer = layers.get(i);
				LayerImageContainer container = layer.getContainer();
				// Background layers and image layers without a photo add no command.
				if (layer.getType() != Layer.LayerType.IMAGE || container == null || container.photoData == null) {
					continue;
				}
				JSONObject args = new JSONObject();
				args.put("url", container.photoData.getUploadedImageUrl());
				args.put("x", layer.getX());
				args.put("y", layer.getY());
				args.put("width", layer.getWidth());
				args.put("height", layer.getHeight());
				// Without a matrix, or before the editor set globalScale, no matrix is sent and
				// the printer covers and centres the photo.
				if (container.matrix != null && globalScale != 0) {
					// original photo -> loaded bitmap -> layer view -> print pixels
					Matrix toPrint = new Matrix(container.matrix);
					// 0 means never set and is treated as 1, which also keeps 1 / sampleSize
					// finite.
					float sampleSize = container.bitmapManagerScale != 0 ? container.bitmapManagerScale : 1;
					// E.g. sample size 2, identity matrix, globalScale 0.5: photo x 100 → bitmap
					// 50 → view 50 → print 100.
					toPrint.preScale(1 / sampleSize, 1 / sampleSize);
					toPrint.postScale(1 / globalScale, 1 / globalScale);
					float[] values = new float[9];
					toPrint.getValues(values);
					JSONArray matrix = new JSONArray();
					// Only scaleX, skewX, transX, skewY, scaleY and transY are sent; for an affine
					// matrix the last row is 0 0 1.
					for (int v = 0; v < 6; v++) {
						matrix.put(values[v]);
					}
					args.put("matrix", matrix);
				}
				JSONObject imageJson = new JSONObject();
				imageJson.put("name", "image");
				imageJson.put("index", i);
				imageJson.put("args", args);
				commands.put(imageJson);
			}

			JSONObject convertJson = new JSONObject();
			convertJson.put("name", "convert");
			// 999 is above every layer index as long as a space has fewer than 999 layers.
			convertJson.put("index", 999);
			JSONObject convertArgs = new JSONObject();
			convertArgs.put("format", "jpg");
			convertJson.put("args", convertArgs);
			commands.put(convertJson);

			canvasJson.put("commands", commands);
			return canvasJson;
		} catch (JSONException e) {
			// put throws JSONException only for NaN or infinite numbers, which only the matrix
			// values could be.
			throw new IllegalStateException(e);
		}
	}

	public int getPrintWidth() {
		return printWidth;
	}

	public int getPrintHeight() {
		return printHeight;
	}

	public List<Layer> getLayers() {
		return layers;
	}

	public int getQuantity() {
		return quantity;
	}

	public void incrementQuantity() {
		quantity++;
	}

	public void decrementQuantity() {
		quantity--;
	}

	/**
	 * Must be set before exportImgManip for the editor's layout to be sent; 0 leaves the matrix
	 * out.
	 */
	public void setGlobalScale(float globalScale) {
		this.globalScale = globalScale;
	}
}
