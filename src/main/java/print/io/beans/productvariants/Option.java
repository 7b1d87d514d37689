package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One value of a product option, e.g. option "Print Size" with value "8x10 in" (cm value
 * "20x25 cm"). Options with the same name and value (ignoring case) are equal. Sizes order by
 * area before other values, which order alphabetically.
 */
public class Option implements Parcelable, Comparable<Option> {

	private String optionId;
	private String valueId;
	private String name;
	private String value;
	private String cmValue;
	private String imageUrl;

	/**
	 * Reads in the order writeToParcel writes; the two must change together.
	 */
	private Option(Parcel in) {
		optionId = in.readString();
		valueId = in.readString();
		name = in.readString();
		value = in.readString();
		cmValue = in.readString();
		imageUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(optionId);
		out.writeString(valueId);
		out.writeString(name);
		out.writeString(value);
		out.writeString(cmValue);
		out.writeString(imageUrl);
	}

	public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
		@Override
		public Option createFromParcel(Parcel in) {
			return new Option(in);
		}

		@Override
		public Option[] newArray(int size) {
			return new Option[size];
		}
	};

	/** The option with the given name (ignoring case), or null. */
	public static Option findByName(List<Option> options, String name) {
		// Returns the first match; the list and every option's name must be non-null.
		for (Option option : options) {
			if (option.name.equalsIgnoreCase(name)) {
				return option;
			}
		}
		return null;
	}

	/** Width times height of a value like "8x10 in", or -1 when the value is not such a size. */
	private static double area(String value) {
		// "8x10 in" → 8 × 10 = 80, "8X10" → 80, "Matte" → -1, "8x10x2" → -1 (three sides).
		String[] sides = value.split(" ")[0].split("[xX]");
		try {
			return sides.length == 2 ? Double.parseDouble(sides[0]) * Double.parseDouble(sides[1]) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Sizes first, smallest area first; then by value. A missing option sorts last. */
	@Override
	public int compareTo(Option other) {
		if (other == null) {
			// Sorts this option before null.
			return -1;
		}
		double area = area(value);
		double otherArea = area(other.value);
		// A size sorts before a non-size: "8x10 in" comes before "Matte".
		if (area != otherArea && (area < 0 || otherArea < 0)) {
			return area >= 0 ? -1 : 1;
		}
		// Equal areas, e.g. "8x10" and "10x8" (80 each), and two non-sizes fall through to
		// comparing values.
		if (area != otherArea) {
			return area < otherArea ? -1 : 1;
		}
		return value.compareToIgnoreCase(other.value);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Option)) {
			return false;
		}
		Option other = (Option) o;
		return name.equalsIgnoreCase(other.name) && value.equalsIgnoreCase(other.value);
	}

	@Override
	public int hashCode() {
		// Lowercased as equals compares, so options that are equal hash alike.
		return (name.toLowerCase() + "=" + value.toLowerCase()).hashCode();
	}

	public String getOptionId() {
		return optionId;
	}

	public String getValueId() {
		return valueId;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getCmValue() {
		return cmValue;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
