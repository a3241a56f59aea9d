// Stand-in for DragonMineZ's StatsData: a player's character, Ki, power, bonuses and growth.
package com.dragonminez.common.stats;

import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public class StatsData {
    private final Player player;
    private final Status status = new Status();
    private final Resources resources = new Resources();
    private final BonusStats bonusStats = new BonusStats();
    private final Map<DynamicGrowthStat, Double> growth = new EnumMap<>(DynamicGrowthStat.class);
    private double power;
    private double formMultiplier = 1.0D;
    private boolean inCombat;

    public StatsData(Player player) {
        this.player = player;
    }

    public Status getStatus() {
        return status;
    }

    public Resources getResources() {
        return resources;
    }

    public BonusStats getBonusStats() {
        return bonusStats;
    }

    /**
     * MAX_ENERGY's base stands for what DMZ derives from the stats; modifiers add on.
     */
    public float getMaxEnergy() {
        return (float) player.m_21133_(MainAttributes.MAX_ENERGY.get());
    }

    public double getKiDamageNoForms() {
        AttributeInstance kiDamage = player.m_21051_(MainAttributes.KI_DAMAGE.get());
        return kiDamage == null ? 0.0D : power * kiDamage.m_22135_();
    }

    public double getKiDamage() {
        return getKiDamageNoForms() * formMultiplier;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setFormMultiplier(double formMultiplier) {
        this.formMultiplier = formMultiplier;
    }

    public boolean isInCombat() {
        return inCombat;
    }

    public void setInCombat(boolean inCombat) {
        this.inCombat = inCombat;
    }

    public double getGrowth(DynamicGrowthStat stat) {
        return growth.getOrDefault(stat, 0.0D);
    }

    public void addGrowth(DynamicGrowthStat stat, double xp) {
        growth.merge(stat, xp, Double::sum);
    }

    public static class Status {
        private boolean hasCreatedCharacter;

        public boolean isHasCreatedCharacter() {
            return hasCreatedCharacter;
        }

        public void setHasCreatedCharacter(boolean hasCreatedCharacter) {
            this.hasCreatedCharacter = hasCreatedCharacter;
        }
    }

    public static class Resources {
        private float currentEnergy;

        public float getCurrentEnergy() {
            return currentEnergy;
        }

        public void setCurrentEnergy(float currentEnergy) {
            this.currentEnergy = currentEnergy;
        }
    }

    public static class BonusStats {
        private final Map<String, Map<String, Double>> bonuses = new HashMap<>();

        public void addBonus(String stat, String name, double value) {
            bonuses.computeIfAbsent(stat, ignored -> new HashMap<>()).put(name, value);
        }

        public void removeBonus(String stat, String name) {
            bonuses.getOrDefault(stat, new HashMap<>()).remove(name);
        }

        public boolean hasBonus(String stat, String name) {
            return bonuses.getOrDefault(stat, Map.of()).containsKey(name);
        }
    }
}
