/*
 * Holds the SDK's fixed keys, such as storage folder paths, the preferences name and event names,
 * plus product ids that differ between the live and the other environment. ProductIdSetup writes
 * the ids into the public fields of PublicConstants.ProductIds, then copies their current values
 * into SUPPORTED_PRODUCTS, so the two calls must run in that order. PIO runs them together both
 * when it starts and when it restores a stored config. The id fields and SUPPORTED_PRODUCTS are
 * shared static state that each later call overwrites.
 */
package print.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Public constants
 * 
 */
public class Constants {

	public static final String PRINT_IO = "PrintIO";
	public static final String THUMBNAILS = "Thumbnails";
	/**
	 * Resolves to "PrintIO/Thumbnails"; folders are joined with a forward slash.
	 */
	public static final String THUMBNAILS_PATH = PRINT_IO + "/" + THUMBNAILS;
	
	public static final String PRODUCT_LAYOUT_IMAGES = "ProductLayoutImages";
	/**
	 * Resolves to "PrintIO/ProductLayoutImages", a sibling of the thumbnails folder.
	 */
	public static final String PREF_SAVED_IMAGES_PATH = PRINT_IO + "/"
			+ PRODUCT_LAYOUT_IMAGES;

	public static final String SHARED_PREFERENCES = "com.picture.app.prefs";
	public static final boolean PREF_PLAY_VIDEO_DEFAULT_VALUE = false;
	public static final boolean PREF_PLAY_HELP_VIDEO_DEFAULT_VALUE = false;
	public static final String PIO_SDK_EVENTS = "PIO_SDK_EVENTS";
	public static final String PIO_SDK_EVENT_CART_CHANGED = "CART_CHANGED";
	public static final String PIO_SDK_EVENT_ORDER_COMPLETED = "ORDER_COMPLETED";
	public static final String PIO_SDK_EVENT_TYPE = "TYPE";
	
	/**
	 * PIOActivity falls back to this coasters type when no type extra is given, and type 1 opens
	 * ActivityCustomizeProduct there.
	 */
	public static final int DEFAULT_COASTERS_TYPE = 1;
	public static final int COLOR_NOT_SELECTED = -2;
	
	public static final int PIO_SDK_VERSION = 116;

	public static class ProductIdSetup {
		/**
		 * Assigns every product id field for one environment. Where a ternary appears, the first
		 * value applies when liveEnvironment is true: FLAT_CARDS becomes 82 when live and 77
		 * otherwise. Ids without a ternary, such as MUGS at 61, are the same in both. Routing in
		 * PIOActivity compares against these values, so changing one changes which branch that
		 * product takes.
		 */
		public static void setProductIdsForEnvironment(final boolean liveEnvironment) {
			PublicConstants.ProductIds.STICKERBOOKS = 49;
			PublicConstants.ProductIds.MINIBOOKS = 50;
			PublicConstants.ProductIds.TINYBOOKS = 48;
			PublicConstants.ProductIds.FLAT_CARDS = liveEnvironment ? 82 : 77;
			PublicConstants.ProductIds.POSTCARDS = 44;
			PublicConstants.ProductIds.FOLDED_CARDS = liveEnvironment ? 76 : 45;
			PublicConstants.ProductIds.METAL_MAGNETS = liveEnvironment ? 116 : 63;
			PublicConstants.ProductIds.MAGNETGRAM = liveEnvironment ? 102 : 104;
			PublicConstants.ProductIds.COASTERS = liveEnvironment ? 79 : 67;
			PublicConstants.ProductIds.MUGS = 61;
			PublicConstants.ProductIds.PHONE_CASES = 57;
			PublicConstants.ProductIds.TABLET_CASES = 58;
			PublicConstants.ProductIds.T_SHIRTS = 40;
			PublicConstants.ProductIds.PROFESSIONAL_PRINTS = 37;
			PublicConstants.ProductIds.POSTERS = 39;
			PublicConstants.ProductIds.PRINTS = liveEnvironment ? 122 : 121;
			PublicConstants.ProductIds.PLAYING_CARDS = 56;
			PublicConstants.ProductIds.CALENDARS = 59;
			PublicConstants.ProductIds.WALL_SKIN = liveEnvironment ? 80 : 71;
			PublicConstants.ProductIds.LAPTOP_SKINS = 74;
			PublicConstants.ProductIds.CANVAS_WRAPS = 43;
			PublicConstants.ProductIds.ACRYLIC_BLOCKS = 47;
			PublicConstants.ProductIds.THICK_PRINTS = liveEnvironment ? 117 : 96;
			PublicConstants.ProductIds.ACRYLIC_PRINTS = liveEnvironment ? 105 : 107;
			PublicConstants.ProductIds.METAL_PRINTS = 42;
			PublicConstants.ProductIds.FRAMED_PRINTS = 41;
			PublicConstants.ProductIds.WOOD_PRINTS = liveEnvironment ? 98 : 100;
			PublicConstants.ProductIds.SHOWER_CURTAINS = liveEnvironment ? 89 : 90;
			PublicConstants.ProductIds.FLEECE_BLANKETS = liveEnvironment ? 78 : 118;
			PublicConstants.ProductIds.WOVEN_BLANKETS = liveEnvironment ? 99 : 101;
			PublicConstants.ProductIds.MOUSEPADS = 62;
			PublicConstants.ProductIds.EVERYTHING_BAGS = liveEnvironment ? 118 : 108;
			PublicConstants.ProductIds.THROW_PILLOWS = liveEnvironment ? 93 : 94;
			PublicConstants.ProductIds.DUVET_COVER = liveEnvironment ? 81 : 76;
			PublicConstants.ProductIds.TOTE_BAGS = liveEnvironment ? 94 : 95;
			PublicConstants.ProductIds.DOG_BEDS = liveEnvironment ? 139 : 1136;
			PublicConstants.ProductIds.RUGS = liveEnvironment ? 137 : 1134;
			PublicConstants.ProductIds.CANVAS_POSTERS = liveEnvironment ? 133 : 1130;
			PublicConstants.ProductIds.CANVAS_MINIS = liveEnvironment ? 132 : 1129;
			PublicConstants.ProductIds.WALL_CALENDARS = 1139;
			PublicConstants.ProductIds.CUBE_DECOR = liveEnvironment ? 87 : 88;
			PublicConstants.ProductIds.MINIBOOK_DELUXE = liveEnvironment ? 119 : 87;
		}

		/**
		 * Snapshots the id fields as they are at call time into a new list, so it must follow
		 * setProductIdsForEnvironment; later changes to the fields show up only after another
		 * call. Only the thirty products added below are listed, so ids such as MUGS or POSTERS
		 * are left out.
		 */
		public static void initSupportedProducts() {
			List<Integer> list = new ArrayList<>();
			
			list.add(PublicConstants.ProductIds.STICKERBOOKS);
			list.add(PublicConstants.ProductIds.MINIBOOKS);
			list.add(PublicConstants.ProductIds.TINYBOOKS);
			list.add(PublicConstants.ProductIds.METAL_MAGNETS);
			list.add(PublicConstants.ProductIds.COASTERS);
			list.add(PublicConstants.ProductIds.PHONE_CASES);
			list.add(PublicConstants.ProductIds.TABLET_CASES);
			list.add(PublicConstants.ProductIds.FLEECE_BLANKETS);
			list.add(PublicConstants.ProductIds.WOVEN_BLANKETS);
			list.add(PublicConstants.ProductIds.THICK_PRINTS);
			list.add(PublicConstants.ProductIds.MAGNETGRAM);
			list.add(PublicConstants.ProductIds.ACRYLIC_PRINTS);
			list.add(PublicConstants.ProductIds.METAL_PRINTS);
			list.add(PublicConstants.ProductIds.CANVAS_WRAPS);
			list.add(PublicConstants.ProductIds.FRAMED_PRINTS);
			list.add(PublicConstants.ProductIds.WOOD_PRINTS);
			list.add(PublicConstants.ProductIds.SHOWER_CURTAINS);
			list.add(PublicConstants.ProductIds.MOUSEPADS);
			list.add(PublicConstants.ProductIds.EVERYTHING_BAGS);
			list.add(PublicConstants.ProductIds.THROW_PILLOWS);
			list.add(PublicConstants.ProductIds.ACRYLIC_BLOCKS);
			list.add(PublicConstants.ProductIds.PRINTS);
			list.add(PublicConstants.ProductIds.PROFESSIONAL_PRINTS);
			list.add(PublicConstants.ProductIds.FLAT_CARDS);
			list.add(PublicConstants.ProductIds.DOG_BEDS);
			list.add(PublicConstants.ProductIds.RUGS);
			list.add(PublicConstants.ProductIds.CANVAS_POSTERS);
			list.add(PublicConstants.ProductIds.CANVAS_MINIS);
			list.add(PublicConstants.ProductIds.TOTE_BAGS);
			list.add(PublicConstants.ProductIds.WALL_CALENDARS);
			
			// The wrapper rejects add or remove with UnsupportedOperationException, and each call
			// replaces the previous list rather than altering it.
			SUPPORTED_PRODUCTS = Collections.unmodifiableList(list);
		}
	}

	/**
	 * Null until initSupportedProducts first runs; readers then see the list built for the
	 * environment chosen by the latest call.
	 */
	public static List<Integer> SUPPORTED_PRODUCTS;
}
