package print.io.beans.producttemplate;

import java.util.List;

/**
 * The template of one printed surface as the API describes it: its size in print pixels and its
 * layers (layer 0 the whole surface, layer 1 the photo window).
 */
public class SpaceResponse {

	private int printWidth;
	private int printHeight;
	private List<Layer> layers;

	public int getPrintWidth() {
		return printWidth;
	}

	public int getPrintHeight() {
		return printHeight;
	}

	/** How many photos the space takes. */
	public int getImageLayersCount() {
		int count = 0;
		// layers must be non-null; only IMAGE layers count, so a space with only background layers
		// gives 0.
		for (Layer layer : layers) {
			if (layer.getType() == Layer.LayerType.IMAGE) {
				count++;
			}
		}
		return count;
	}

	public List<Layer> getLayers() {
		return layers;
	}
}
