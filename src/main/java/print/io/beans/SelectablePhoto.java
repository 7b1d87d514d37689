package print.io.beans;

/**
 * A photo shown in a photo-source grid: its URLs and size, and whether (and in which order) the
 * user picked it.
 */
public abstract class SelectablePhoto {

	/**
	 * Protected so each photo source's constructor fills them; there are no setters.
	 */
	protected String imageUrl;
	protected String thumbnailUrl;
	protected int width;
	protected int height;
	private boolean selected;
	/**
	 * Defaults to 0 and is not reset by setSelected, so the two are updated separately.
	 */
	private int indexOfPhoto;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getIndexOfPhoto() {
		return indexOfPhoto;
	}

	public void setIndexOfPhoto(int indexOfPhoto) {
		this.indexOfPhoto = indexOfPhoto;
	}
}
