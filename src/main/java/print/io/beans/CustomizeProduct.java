package print.io.beans;

import java.util.ArrayList;
import java.util.List;

import print.io.PublicConstants.ProductIds;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;

import unnamed.AppUtils;

/**
 * The design of a product being ordered: the spaces to print, each with its photos and number of
 * copies. Products edited as a list of photos (prints, books, magnets, sets of 4 coasters) start
 * with no space and get a copy of the space template per photo; the others get one space per
 * space template of their build option.
 */
public class CustomizeProduct implements Cloneable {

	private List<Space> spaces;
	private Space spaceTemplate;

	/**
	 * @param quantity copies of each space; for coasters the set type (4: four photos, 1: one)
	 */
	public CustomizeProduct(List<SpaceResponse> spaceResponses, int productId, int quantity) {
		// Only the first response serves as the template, with quantity 1. The list must not be
		// empty, or get(0) throws.
		spaceTemplate = new Space(spaceResponses.get(0), 1);
		spaces = new ArrayList<Space>();
		// For coasters, quantity is the set type: 4 makes a photo list, while 1 gives one space
		// per template.
		boolean photoList = AppUtils.isPrintProduct(productId) || (productId == ProductIds.COASTERS && quantity == 4);
		if (!photoList) {
			for (SpaceResponse response : spaceResponses) {
				spaces.add(new Space(response, quantity));
			}
		}
	}

	/** A copy with its own spaces, layers and containers. */
	@Override
	public CustomizeProduct clone() {
		try {
			CustomizeProduct copy = (CustomizeProduct) super.clone();
			copy.spaces = new ArrayList<Space>();
			// Each space is cloned so editing the copy leaves the original design intact.
			// spaceTemplate stays shared between the two.
			for (Space space : spaces) {
				copy.spaces.add(space.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// Unreachable because this class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	public List<Space> getSpaces() {
		return spaces;
	}

	public Space getSpaceTemplate() {
		return spaceTemplate;
	}

	/** Copies of all spaces together. */
	public int getTotalQuantity() {
		int total = 0;
		for (Space space : spaces) {
			total += space.getQuantity();
		}
		return total;
	}

	/** Image layers of all spaces together, i.e. how many photos the design takes. */
	public int getTotalImageLayersCount() {
		int count = 0;
		for (Space space : spaces) {
			for (Layer layer : space.getLayers()) {
				if (layer.getType() == Layer.LayerType.IMAGE) {
					count++;
				}
			}
		}
		return count;
	}
}
