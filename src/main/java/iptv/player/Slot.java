/*
 * An unchanging treasure template: the constructor fixes the id, the display texts and five
 * attribute bonuses, and only getters read them back.
 */
package iptv.player;

/**
 * Treasure template. The id is 1-based: row id - 1 of SaveData's treasure table and the image
 * buff/fa<id>.png.
 */
public class Slot {
	private int id;
	private String name;
	private String header;
	private String description;
	private int strength;
	private int constitution;
	private int agility;
	private int daoXing;
	private int leadership;

	/**
	 * The bonuses are positional in the order strength, constitution, agility, daoXing,
	 * leadership. For example, Bag puts 30 at index i % 5, so id 7 (i = 6) gets constitution 30.
	 */
	public Slot(int id, String name, String header, String description, int strength,
			int constitution, int agility, int daoXing, int leadership) {
		this.id = id;
		this.name = name;
		this.header = header;
		this.description = description;
		this.strength = strength;
		this.constitution = constitution;
		this.agility = agility;
		this.daoXing = daoXing;
		this.leadership = leadership;
	}

	public int getId() {return id;}
	public String getName() {return name;}
	public String getHeader() {return header;}
	public String getDescription() {return description;}
	public int getStrength() {return strength;}
	public int getConstitution() {return constitution;}
	public int getAgility() {return agility;}
	public int getDaoXing() {return daoXing;}
	public int getLeadership() {return leadership;}
}
