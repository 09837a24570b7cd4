/*
 * Holds one hero's saved progress and base attributes, and derives display and combat values from
 * them. Most numeric fields keep value + 5554, so every setter adds that amount and every getter
 * subtracts it. The add methods change the raw field directly, which shifts the decoded value by
 * the same step. Base attributes pass through a rarity scale, then level and equipment bonus, then
 * a per-attribute counter, then the two equipped slots, giving the totals and the combat figures.
 * parseRecord fills the per-save fields from a line written by toRecord and copies names and base
 * attributes from the hero template with the same slot, while gainExperience raises the level as
 * experience accrues.
 */
package iptv.player;

import app.city.Loader;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * most numeric values are stored with an offset of 5554
 */
public class PlayerStats
{

    /**
     * Slot number of this hero; parseRecord treats it as 1-based and picks template slot - 1 from
     * Bag.heroes.
     */
    private int slot;
    private String name;
    private String label;
    private String hint;
    private String note;
    private int level;
    
    private int xp;
    private int strength;
    private int agility;
    private int intellect;
    private int vitality;
    private int wisdom;
    private int rank;
    private int tier;
    private int rarity;
    private int stars;
    private int extra;
    private int ratio;
    private int equipBonus;
    private int expPoints;
    private int gold;
    private int skillA;
    private int skillB;
    private int skillC;
    private int skillD;
    private int equippedA;
    private int equippedB;
    private int mana;
    /**
     * Time in milliseconds, on the System.currentTimeMillis clock, at which the countdown shown by
     * getTimeText reaches zero.
     */
    private long endTime;

    public PlayerStats()
    {
        // Only the per-save fields are reset here, with both equipment slots set to
        // Integer.MIN_VALUE for empty. Base attributes are not set, so their raw fields stay 0 and
        // decode as -5554 until their setters run, as parseRecord does from the template.
        setLevel(1);
        setRarity(0);
        setEquipBonus(0);
        setExpPoints(0);
        setGold(0);
        setSkillA(0);
        setSkillB(0);
        setSkillC(0);
        setSkillD(0);
        setEquippedA(Integer.MIN_VALUE);
        setEquippedB(Integer.MIN_VALUE);
        setMana(0);
    }

    /**
     * Private, so outside code reads base attributes only through the scaled, computed, total and
     * combat methods; parseRecord still reads them on the template because Java access is per
     * class.
     */
    private int getStrength()
    {
	return strength - 5554;
    }

    public void setStrength(int value)
    {
	strength = value + 5554;
    }

    private int getAgility()
    {
	return agility - 5554;
    }

    public void setAgility(int value)
    {
	agility = value + 5554;
    }

    private int getIntellect()
    {
	return intellect - 5554;
    }

    public void setIntellect(int value)
    {
	intellect= value + 5554;
    }

    private int getVitality()
    {
	return vitality - 5554;
    }

    public void setVitality(int value)
    {
	vitality = value + 5554;
    }
    
    /**
     * Rarity 1 to 4 maps to 12, 14, 16 or 20, and any other rarity, including 0, maps to 10;
     * dividing by 10 afterwards makes these multipliers of 1.0 to 2.0.
     */
    private int getTierScale()
    {
	int scale = 10;
	switch (getRarity())
	{
	    case 1:
		scale = 12;
		break;
	    case 2:
		scale = 14;
		break;
	    case 3:
		scale = 16;
		break;
	    case 4:
		scale = 20;
		break;
	}
	return scale;
    }

    private int getWisdom()
    {
	return wisdom - 5554;
    }
    public void setWisdom(int value)
    {
	wisdom = value + 5554;
    }

    public int getScaledStrength()
    {
	// Integer division truncates: strength 25 at rarity 2 gives 25 * 14 / 10 = 350 / 10 = 35.
	return getStrength() * getTierScale() / 10;
    }

    public int getScaledAgility()
    {
	return getAgility() * getTierScale() / 10;
    }

    public int computeIntellect()
    {
	// Scaled value plus the flat bonus plus a tenth of the scaled value per level, truncated:
	// scaled 35, bonus 3 and level 4 give 35 + 3 + 140 / 10 = 52. The other four attributes use
	// the same formula.
	return getScaledIntellect() + getEquipBonus() + getScaledIntellect() * getLevel() / 10;
    }

    public int computeVitality()
    {
	return getScaledVitality() + getEquipBonus() + getScaledVitality() * getLevel() / 10;
    }

    public int getScaledIntellect()
    {
	return getIntellect() * getTierScale() / 10;
    }

    public int computeStrength()
    {
	return getScaledStrength() + getEquipBonus() + getScaledStrength() * getLevel() / 10;
    }

    public int getScaledVitality()
    {
	return getVitality() * getTierScale() / 10;
    }

    public int computeWisdom()
    {
	return getScaledWisdom() + getEquipBonus() + getScaledWisdom() * getLevel() / 10;
    }

    public int getScaledWisdom()
    {
	return getWisdom() * getTierScale() / 10;
    }

    public int getGold()
    {
	return gold - 5554;
    }

    public void setGold(int value)
    {
	gold = value + 5554;
    }

    public int getSkillA()
    {
	return skillA - 5554;
    }

    public void setSkillA(int value)
    {
	skillA = value + 5554;
    }

    public int getSkillB()
    {
	return skillB - 5554;
    }

    public void setSkillB(int value)
    {
	skillB = value + 5554;
    }

    public int getSkillC()
    {
	return skillC - 5554;
    }

    public void setSkillC(int value)
    {
	skillC = value + 5554;
    }

    public int getSkillD()
    {
	return skillD - 5554;
    }

    public void setSkillD(int value)
    {
	skillD = value + 5554;
    }

    public int getRank()
    {
	return rank;
    }

    public void setRank(int value)
    {
	rank = value;
    }

    public int getTier()
    {
	return tier;
    }

    public void setTier(int value)
    {
	tier = value;
    }

    public int getStars()
    {
	return stars;
    }

    public void setStars(int value)
    {
	stars = value;
    }

    public int getExtra()
    {
	return extra;
    }

    public void setExtra(int value)
    {
	extra = value;
    }

    public int getRatio()
    {
	return ratio;
    }

    public void setRatio(int value)
    {
	ratio = value;
    }
    

    public int getXp()
    {
	return xp;
    }

    public void setXp(int value)
    {
	xp = value;
    }

    public int getTotalAgility()
    {
	// Each total adds one stored counter to the computed attribute: skillA here, skillB, skillC
	// and skillD for intellect, vitality and wisdom, and gold for strength.
	return computeAgility() + getSkillA();
    }

    public int getTotalIntellect()
    {
	return computeIntellect() + getSkillB();
    }

    public int getTotalVitality()
    {
	return computeVitality() + getSkillC();
    }

    public int getTotalStrength()
    {
	return computeStrength() + getGold();
    }

    public int getTotalWisdom()
    {
	return computeWisdom() + getSkillD();
    }

    /**
     * Each filled slot adds getTreasureData(slot, n), with n from 1 to 5 for strength, agility,
     * intellect, vitality and wisdom.
     */
    public int getStrengthCombat()
    {
	int value = 0;
	// Integer.MIN_VALUE marks an empty slot, as set in the constructor; any other value is passed
	// on as the slot to look up.
	if (getEquippedA() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedA(), 1);
	}
	if (getEquippedB() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedB(), 1);
	}

	value += getTotalStrength();
	return value;
    }

    

    public boolean isEquipped(int slot)
    {
	return (getEquippedA() == slot || getEquippedB() == slot);
    }

    public int getAgilityCombat()
    {
	int value = 0;
	if (getEquippedA() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedA(), 2);
	}
	if (getEquippedB() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedB(), 2);
	}
	value += getTotalAgility();
	return value;
    }

    public int getIntellectCombat()
    {
	int value = 0;
	if (getEquippedA() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedA(), 3);
	}
	if (getEquippedB() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedB(), 3);
	}
	value += getTotalIntellect();
	return value;
    }

    public int getVitalityCombat()
    {
	int value = 0;
	if (getEquippedA() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedA(), 4);
	}
	if (getEquippedB() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedB(), 4);
	}
	value += getTotalVitality();
	return value;
    }

    public int getWisdomCombat()
    {
	int value = 0;
	if (getEquippedA() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedA(), 5);
	}
	if (getEquippedB() != Integer.MIN_VALUE)
	{
	    value += SaveData.getTreasureData(getEquippedB(), 5);
	}
	value += getTotalWisdom();
	return value;
    }

    public int getMaxHp()
    {
	// Max HP, stamina and mana use the totals without equipment, while attack power, capacity and
	// defense use the combat values that include both slots; total strength 40 gives 40 * 3 + 100
	// = 220.
	return getTotalStrength() * 3 + 100;
    }

    public int getMaxStamina()
    {
	return getTotalAgility() * 30 + 500;
    }

    public int getMaxMana()
    {
	return getTotalVitality() * 3 + 200;
    }

    public int getCritRate()
    {
	// Capped at 60 after dividing by 3, so totals of 180 and above all give 60, and a total of 100
	// gives 33.
	int value = getTotalIntellect() / 3;
	if (value > 60)
	{
	    value = 60;
	}
	return value;
    }

    public int getDodge()
    {
	// A quarter of combat wisdom, rounded down to a multiple of 5 by dividing and then multiplying
	// by 5: 90 gives 22, then 4, then 20. getBlockRate computes the same value.
	return getWisdomCombat() / 4 / 5 * 5;
    }

    public int getAttackPower()
    {
	return getStrengthCombat() * 3 + 100;
    }

    public int getCapacity()
    {
	return getAgilityCombat() * 30 + 500;
    }

    public String getName()
    {
	return name;
    }

    public int getDefense()
    {
	// Combat vitality 30 gives 30 * 2 + 50 = 110.
	return getVitalityCombat() * 2 + 50;
    }

    public int getCritChance()
    {
	int value = getIntellectCombat() / 3;
	if (value > 60)
	{
	    value = 60;
	}
	return value;
    }

    public int getBlockRate()
    {
	return getWisdomCombat() / 4 / 5 * 5;
    }

    public int getLevel()
    {
	return level - 5554;
    }

    public void setLevel(int value)
    {
	level = value + 5554;
    }
    
    public int getRarity()
    {
	return rarity - 5554;
    }

    public void setRarity(int value)
    {
	rarity = value + 5554;
    }

    
    public int getEquipBonus()
    {
	return equipBonus - 5554;
    }

    public void setEquipBonus(int value)
    {
	equipBonus = value + 5554;
    }
    
    public int getExpPoints()
    {
	return expPoints - 5554;
    }

    public void setExpPoints(int value)
    {
	expPoints = value + 5554;
    }


    public int getEquippedA()
    {
	return equippedA;
    }

    public void setEquippedA(int value)
    {
	equippedA = value;
    }

    public int getEquippedB()
    {
	return equippedB;
    }

    public void setEquippedB(int value)
    {
	equippedB = value;
    }

    /**
     * The sign of exp is dropped. The threshold is recomputed after each level, so one gain can
     * raise several levels, and onLevelUp runs once per level with the new level.
     */
    public void gainExperience(int exp)
    {
        addExpPoints(Math.abs(exp));
        // The threshold grows with level, so the loop ends once the leftover points fall below it:
        // at level 1 with 0 points, a gain of 900 passes 200 to reach level 2 with 700, passes 600
        // to reach level 3 with 100, and stops because level 3 needs 1200.
        while (getExpPoints() >= getExpToNextLevel())
        {
            addExpPoints(-getExpToNextLevel());
            addLevels(1);
            Loader.onLevelUp(getLevel());
        }
    }

    public int getSlot()
    {
        return slot;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String text)
    {
        label = text;
    }

    public String getHint()
    {
        return hint;
    }

    public void setHint(String text)
    {
        hint = text;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String text)
    {
        note = text;
    }

    public void addLevels(int levels)
    {
        // Adds to the raw field, so the stored offset stays intact and getLevel rises by levels.
        level += levels;
    }

    public int getRarityColor()
    {
        // Colors are packed as 0xAARRGGBB; rarity 0, 1, 2 and 4 give opaque white, green, blue and
        // yellow, and any rarity outside 0 to 4 keeps opaque black.
        int color = 0xFF000000;
        switch (getRarity())
        {
            case 0:
                color = 0xFFFFFFFF;
                break;
            case 1:
                color = 0xFF00FF00;
                break;
            case 2:
                color = 0xFF0000FF;
                break;
            case 3:
                color = 0x9932CD;
                break;
            case 4:
                color = 0xFFFFFF00;
                break;
        }
        return color;
    }

    public void applyBonus(int bonus)
    {
        addEquipBonus(bonus);
    }

    public void addEquipBonus(int bonus)
    {
        // Raw addition keeps the offset, so getEquipBonus rises by bonus; applyBonus and
        // addBonusPoint both go through here.
        equipBonus += bonus;
    }

    public int getMana()
    {
        return mana - 5554;
    }

    public int computeAgility()
    {
        return getScaledAgility() + getEquipBonus() + getScaledAgility() * getLevel() / 10;
    }

    public void addExpPoints(int points)
    {
        // A negative amount lowers getExpPoints, which is how gainExperience spends each
        // threshold.
        expPoints += points;
    }

    public String getTimeText()
    {
        // The remaining time is formatted in UTC, so the device's zone shifts no minutes, and an
        // end already passed shows 00:00.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The remaining milliseconds are formatted as an instant after the epoch, which yields
        // minutes and seconds only, so 3,725,000 ms (1 h 2 min 5 s) shows 02:05.
        long left = Math.max(0, endTime - System.currentTimeMillis());
        // the separator blinks every half second
        if (System.currentTimeMillis() / 500 % 2 == 0)
        {
            format.applyPattern("mm ss");
        }
        return format.format(left);
    }

    public int getExpToNextLevel()
    {
        // Equals 100 * level * (level + 1): level 1 needs 200, level 2 needs 600 and level 3 needs
        // 1200.
        return getLevel() * getLevel() * 100 + getLevel() * 100;
    }

    public void setMana(int value)
    {
        mana = value + 5554;
    }

    public void addMana(int amount)
    {
        // Raw addition, like addLevels, so getMana changes by amount.
        mana += amount;
    }

    public void addBonusPoint()
    {
        addEquipBonus(1);
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setSlot(int slot)
    {
        this.slot = slot;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String toRecord(char split)
    {
        String separator = "" + split;
        // Writes the thirteen per-save fields as decoded values in the order parseRecord reads
        // them; an empty equipment slot appears as -2147483648, which parses back to the same
        // marker.
        return "" + getSlot() + separator
                + getLevel() + separator
                + getRarity() + separator
                + getEquipBonus() + separator
                + getExpPoints() + separator
                + getGold() + separator
                + getSkillA() + separator
                + getSkillB() + separator
                + getSkillC() + separator
                + getSkillD() + separator
                + getEquippedA() + separator
                + getEquippedB() + separator
                + getMana();
    }

    public boolean parseRecord(String record, String separator)
    {
        //slot,level,rarity,bonus,expPoints,gold,a,b,c,d,equipA,equipB,mana
        String[] fields = record.split(separator);
        // String.split takes a regular expression, so a separator such as "|" or "." must be
        // escaped by the caller. Thirteen fields include mana, twelve fields set mana to 0, and
        // any other count returns false with nothing changed.
        switch (fields.length)
        {
            case 13:
                // A non-numeric field throws NumberFormatException and leaves the fields set
                // before it already changed.
                setSlot(Integer.parseInt(fields[0]));
                setLevel(Integer.parseInt(fields[1]));
                setRarity(Integer.parseInt(fields[2]));
                setEquipBonus(Integer.parseInt(fields[3]));
                setExpPoints(Integer.parseInt(fields[4]));
                setGold(Integer.parseInt(fields[5]));
                setSkillA(Integer.parseInt(fields[6]));
                setSkillB(Integer.parseInt(fields[7]));
                setSkillC(Integer.parseInt(fields[8]));
                setSkillD(Integer.parseInt(fields[9]));
                setEquippedA(Integer.parseInt(fields[10]));
                setEquippedB(Integer.parseInt(fields[11]));
                setMana(Integer.parseInt(fields[12]));

                // The template list is loaded on first use; slot has just been set from the
                // record, and the 1-based slot picks element slot - 1.
                if (Bag.heroes == null)
                {
                    Bag.load();
                }
                PlayerStats template = (PlayerStats) Bag.heroes.elementAt(slot - 1);

                // Names, text and base attributes are not in the record, so a record stores only
                // progress and the template supplies the rest at load time.
                setName(template.getName());
                setLabel(template.getLabel());
                setHint(template.getHint());
                setNote(template.getNote());

                setXp(template.getXp());
                setStrength(template.getStrength());
                setAgility(template.getAgility());
                setIntellect(template.getIntellect());
                setVitality(template.getVitality());
                setWisdom(template.getWisdom());
                setRank(template.getRank());
                setTier(template.getTier());
                setStars(template.getStars());
                setExtra(template.getExtra());
                setRatio(template.getRatio());
                return true;
            case 12:// record without mana
                setSlot(Integer.parseInt(fields[0]));
                setLevel(Integer.parseInt(fields[1]));
                setRarity(Integer.parseInt(fields[2]));
                setEquipBonus(Integer.parseInt(fields[3]));
                setExpPoints(Integer.parseInt(fields[4]));
                setGold(Integer.parseInt(fields[5]));
                setSkillA(Integer.parseInt(fields[6]));
                setSkillB(Integer.parseInt(fields[7]));
                setSkillC(Integer.parseInt(fields[8]));
                setSkillD(Integer.parseInt(fields[9]));
                setEquippedA(Integer.parseInt(fields[10]));
                setEquippedB(Integer.parseInt(fields[11]));
                // Twelve-field records carry no mana, so mana starts at 0; the rest mirrors the
                // thirteen-field case.
                setMana(0);

                if (Bag.heroes == null)
                {
                    Bag.load();
                }
                PlayerStats oldRecordTemplate = (PlayerStats) Bag.heroes.elementAt(slot - 1);

                setName(oldRecordTemplate.getName());
                setLabel(oldRecordTemplate.getLabel());
                setHint(oldRecordTemplate.getHint());
                setNote(oldRecordTemplate.getNote());

                setXp(oldRecordTemplate.getXp());
                setStrength(oldRecordTemplate.getStrength());
                setAgility(oldRecordTemplate.getAgility());
                setIntellect(oldRecordTemplate.getIntellect());
                setVitality(oldRecordTemplate.getVitality());
                setWisdom(oldRecordTemplate.getWisdom());
                setRank(oldRecordTemplate.getRank());
                setTier(oldRecordTemplate.getTier());
                setStars(oldRecordTemplate.getStars());
                setExtra(oldRecordTemplate.getExtra());
                setRatio(oldRecordTemplate.getRatio());
                return true;
        }
        return false;
    }

    
}
