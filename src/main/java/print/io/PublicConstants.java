/*
 * Public constant groups for host apps. The nested ProductIds class holds one mutable static int
 * per catalogue product, and code such as CustomizeProduct compares product ids against these
 * values with ==. The fields are not final, so each keeps the int default of 0 until it is
 * assigned.
 */
package print.io;

/**
 * Public constants
 *
 */
public class PublicConstants {

	/**
	 * Product IDs. They differ between the live and test backends, so
	 * {@link Constants.ProductIdSetup#setProductIdsForEnvironment(boolean)} assigns them when the SDK
	 * starts.
	 */
	public static class ProductIds {
		/**
		 * Every id is 0 until assigned, so before then all ids compare equal to each other and to
		 * any unset int.
		 */
		public static int STICKERBOOKS;
		public static int MINIBOOKS;
		public static int TINYBOOKS;
		public static int FLAT_CARDS;
		public static int POSTCARDS;
		public static int FOLDED_CARDS;
		public static int METAL_MAGNETS;
		public static int MAGNETGRAM;
		public static int COASTERS;
		/**
		 * CustomizeProduct checks this value: coasters with quantity 4 start with no space and are
		 * edited as a list of photos.
		 */
		public static int MUGS;
		public static int PHONE_CASES;
		public static int TABLET_CASES;
		public static int T_SHIRTS;
		public static int PROFESSIONAL_PRINTS;
		public static int POSTERS;
		public static int PRINTS;
		public static int PLAYING_CARDS;
		public static int CALENDARS;
		public static int WALL_SKIN;
		public static int LAPTOP_SKINS;
		public static int CANVAS_WRAPS;
		public static int ACRYLIC_BLOCKS;
		public static int THICK_PRINTS;
		public static int ACRYLIC_PRINTS;
		public static int METAL_PRINTS;
		public static int FRAMED_PRINTS;
		public static int WOOD_PRINTS;
		public static int SHOWER_CURTAINS;
		public static int FLEECE_BLANKETS;
		public static int WOVEN_BLANKETS;
		public static int MOUSEPADS;
		public static int EVERYTHING_BAGS;
		public static int THROW_PILLOWS;
		public static int DUVET_COVER;
		public static int TOTE_BAGS;
		public static int DOG_BEDS;
		public static int RUGS;
		public static int CANVAS_POSTERS;
		public static int CANVAS_MINIS;
		public static int WALL_CALENDARS;
		public static int CUBE_DECOR;
		public static int MINIBOOK_DELUXE;
	}
}
