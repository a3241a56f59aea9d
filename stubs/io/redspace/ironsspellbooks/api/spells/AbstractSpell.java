// Stand-in for Iron's AbstractSpell: a spell's id, school, mana cost and tooltip lines.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractSpell {
    private final String name;
    private final SchoolType schoolType;
    private final int baseManaCost;
    private final int manaCostPerLevel;
    private final Object[] uniqueInfo;

    /**
     * uniqueInfo holds pairs of a translation key and the value it shows.
     */
    protected AbstractSpell(String name, SchoolType schoolType, int baseManaCost, int manaCostPerLevel, Object... uniqueInfo) {
        this.name = name;
        this.schoolType = schoolType;
        this.baseManaCost = baseManaCost;
        this.manaCostPerLevel = manaCostPerLevel;
        this.uniqueInfo = uniqueInfo;
    }

    public String getSpellId() {
        return "irons_spellbooks:" + name;
    }

    public String getSpellName() {
        return name;
    }

    public SchoolType getSchoolType() {
        return schoolType;
    }

    public int getManaCost(int level) {
        return baseManaCost + manaCostPerLevel * (level - 1);
    }

    /**
     * Unlike Iron's, where each spell works these lines out from level and caster, this stub
     * ignores both and shows fixed values.
     */
    public List<MutableComponent> getUniqueInfo(int level, LivingEntity caster) {
        List<MutableComponent> lines = new ArrayList<>();
        for (int i = 0; i < uniqueInfo.length; i += 2) {
            lines.add(Component.m_237110_((String) uniqueInfo[i], Utils.stringTruncation((Double) uniqueInfo[i + 1], 1)));
        }
        return lines;
    }
}
