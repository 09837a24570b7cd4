package iptv.draw;

/**
 * A gained character's name with the colours of its original and merged rarity.
 */
class MergeEntry {
	final String name;
	final int leftColor;
	final int rightColor;

	MergeEntry(String name, int leftColor, int rightColor) {
		this.name = name;
		this.leftColor = leftColor;
		this.rightColor = rightColor;
	}
}
