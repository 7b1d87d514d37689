package print.io.beans.producttemplate;

/**
 * A rectangle of a space (in print pixels, from the space's top left corner). An image layer holds
 * the photo the user put in it.
 */
public class Layer implements Cloneable {

	public enum LayerType {
		BACKGROUND, IMAGE
	}

	/**
	 * Position and size are never changed here; only the container changes while editing.
	 */
	private LayerType type;
	private int x;
	private int y;
	private int width;
	private int height;
	private LayerImageContainer container;

	@Override
	public Layer clone() {
		try {
			// Type and the ints are values, so only the container is copied and editing the copy's
			// photo leaves this layer alone.
			Layer copy = (Layer) super.clone();
			if (container != null) {
				copy.container = container.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public LayerType getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public LayerImageContainer getContainer() {
		return container;
	}

	public void setContainer(LayerImageContainer container) {
		this.container = container;
	}
}
