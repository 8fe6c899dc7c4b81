package ads.model;

import ad.mediation.MediationBodyFields;

/**
 * <p>Class Placement encapsulates settings needed to identify ads placement
 * on a specific screen. The full placement identifier is composed by slug
 * and variant.
 */

public class Placement {

	/**
	 * The slug is passed through sanitize. The variant and payload are stored as given, including
	 * null.
	 */
	public final String slug;
	public final String variant;
	public final String payload;

	public Placement(final String slug, final String variant, final String payload) {
		this.slug = sanitize(slug);
		this.variant = variant;
		this.payload = payload;
	}

	/**
	 * Joins slug and variant with one space. For example, "home_top" and "b" give "home_top b".
	 * The slug alone is returned when the variant is null or empty.
	 */
	public final String fullId() {
		if ((variant == null) || variant.isEmpty()) {
			return slug;
		} else {
			return this.slug + " " + this.variant;
		}
	}

	/** Replaces spaces with underscores and cuts the slug to 50 characters. */
	public final String sanitize(final String slug) {
		if (null == slug) {
			return null;
		}
		String shorten = slug.replace(" ", "_");
		if (shorten.length() > 50) {
			shorten = shorten.substring(0, 50);
		}
		return shorten;
	}

	/**
	 * Returns null when the slug is null. A null variant or payload becomes an empty string.
	 */
	public MediationBodyFields toRecord() {
		if (null == this.slug) {
			return null;
		}
		String v = this.variant;
		if (v == null) {
			v = "";
		}
		String p = this.payload;
		if (p == null) {
			p = "";
		}
		return new MediationBodyFields(fullId(), v, p);
	}

}
