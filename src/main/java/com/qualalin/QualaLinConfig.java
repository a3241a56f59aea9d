/*
 * Declares this mod's common config: six numeric tuning values for ki-based scaling of spell
 * damage and mana cost, plus a list of spell ids left out of that scaling. Readers call the six
 * accessors, which return values last received from the server in a SyncPacket, or the local
 * config values until one arrives. createSyncPacket snapshots the local values, encode and decode
 * move them as six doubles, and handle stores them in the shared volatile field. The exclusion
 * list is never put in the packet.
 */
package com.qualalin;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.network.NetworkEvent;

public final class QualaLinConfig {
    /**
     * Each define call adds to this builder, so SPEC must be built after every value is defined;
     * static fields run top to bottom, and moving SPEC higher would build a spec missing the later
     * values.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The 0.0001 floor keeps every divisor above zero, so config alone can never cause a division
     * by zero. With the defaults, the formula in the comment text turns kiDamage 20 and fixed
     * damage 10 into 20 / 2 * 10 / 10 * 1 = 10.
     */
    public static final ForgeConfigSpec.DoubleValue SPELL_DAMAGE_KI_DAMAGE_DIVISOR = BUILDER
            .comment("Divisor applied to DMZ Ki Damage for damaging Iron's spell fixed damage. Formula: kiDamage / this * spellFixedDamage / spellDamageFixedDivisor * spellDamageMultiplier.")
            .defineInRange("integration.spellDamageKiDamageDivisor", 2.0D, 0.0001D, 1000000.0D);
    public static final ForgeConfigSpec.DoubleValue SPELL_DAMAGE_FIXED_DIVISOR = BUILDER
            .comment("Divisor applied to the spell's original fixed damage in the ki-based damage formula.")
            .defineInRange("integration.spellDamageFixedDivisor", 10.0D, 0.0001D, 1000000.0D);
    /**
     * Unlike the divisors, the two multipliers may be 0, which makes the scaled result 0.
     */
    public static final ForgeConfigSpec.DoubleValue SPELL_DAMAGE_MULTIPLIER = BUILDER
            .comment("Final multiplier applied to the ki-based fixed damage before Iron's normal Spell Power and School Power multipliers.")
            .defineInRange("integration.spellDamageMultiplier", 1.0D, 0.0D, 1000000.0D);
    /**
     * With the defaults, kiDamage 10 and mana cost 30 give 10 / 8 * 30 / 10 * 1 = 3.75, which the
     * formula's ceil raises to 4.
     */
    public static final ForgeConfigSpec.DoubleValue SPELL_MANA_KI_DAMAGE_DIVISOR = BUILDER
            .comment("Divisor applied to DMZ Ki Damage for damaging Iron's spell mana cost. Formula: ceil(kiDamage / this * spellManaCost / spellManaCostDivisor * spellManaCostMultiplier).")
            .defineInRange("integration.spellManaKiDamageDivisor", 8.0D, 0.0001D, 1000000.0D);
    public static final ForgeConfigSpec.DoubleValue SPELL_MANA_COST_DIVISOR = BUILDER
            .comment("Divisor applied to the spell's original mana cost in the ki-based mana cost formula.")
            .defineInRange("integration.spellManaCostDivisor", 10.0D, 0.0001D, 1000000.0D);
    public static final ForgeConfigSpec.DoubleValue SPELL_MANA_COST_MULTIPLIER = BUILDER
            .comment("Final multiplier applied to the ki-based mana cost before optional DMZ ki attack cost reducers.")
            .defineInRange("integration.spellManaCostMultiplier", 1.0D, 0.0D, 1000000.0D);
    /**
     * The validator rejects entries that are not strings or are blank; an empty list is allowed
     * and leaves no spell excluded.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_SPELL_IDS = BUILDER
            .comment("Spell ids excluded from ki-based damage and mana scaling. Use full ids such as irons_spellbooks:counterspell.")
            .defineListAllowEmpty("integration.excludedSpellIds", List.of(
                    "irons_spellbooks:abyssal_shroud",
                    "irons_spellbooks:angel_wings",
                    "irons_spellbooks:blood_step",
                    "irons_spellbooks:charge",
                    "irons_spellbooks:cleanse",
                    "irons_spellbooks:counterspell",
                    "irons_spellbooks:echoing_strikes",
                    "irons_spellbooks:evasion",
                    "irons_spellbooks:frost_step",
                    "irons_spellbooks:haste",
                    "irons_spellbooks:invisibility",
                    "irons_spellbooks:oakskin",
                    "irons_spellbooks:planar_sight",
                    "irons_spellbooks:pocket_dimension",
                    "irons_spellbooks:portal",
                    "irons_spellbooks:recall",
                    "irons_spellbooks:sacrifice",
                    "irons_spellbooks:spectral_hammer",
                    "irons_spellbooks:summon_ender_chest",
                    "irons_spellbooks:summon_horse",
                    "irons_spellbooks:summon_vex",
                    "irons_spellbooks:telekinesis",
                    "irons_spellbooks:teleport",
                    "irons_spellbooks:touch_dig",
                    "irons_spellbooks:wololo"
            ), value -> value instanceof String string && !string.isBlank());
    public static final ForgeConfigSpec SPEC = BUILDER.build();
    /**
     * Null until a SyncPacket is handled on the client, so before that, and on any side that never
     * receives one, the accessors fall back to the spec. Volatile makes a value written by the
     * packet handler visible to readers on other threads.
     */
    private static volatile SyncedValues syncedValues;

    private QualaLinConfig() {
    }

    /**
     * Copying the field into a local first means the null check and the read use the same
     * snapshot, even if a new packet replaces the field in between.
     */
    public static double spellDamageKiDamageDivisor() {
        SyncedValues values = syncedValues;
        return values == null ? SPELL_DAMAGE_KI_DAMAGE_DIVISOR.get() : values.spellDamageKiDamageDivisor;
    }

    public static double spellDamageFixedDivisor() {
        SyncedValues values = syncedValues;
        return values == null ? SPELL_DAMAGE_FIXED_DIVISOR.get() : values.spellDamageFixedDivisor;
    }

    public static double spellDamageMultiplier() {
        SyncedValues values = syncedValues;
        return values == null ? SPELL_DAMAGE_MULTIPLIER.get() : values.spellDamageMultiplier;
    }

    public static double spellManaKiDamageDivisor() {
        SyncedValues values = syncedValues;
        return values == null ? SPELL_MANA_KI_DAMAGE_DIVISOR.get() : values.spellManaKiDamageDivisor;
    }

    public static double spellManaCostDivisor() {
        SyncedValues values = syncedValues;
        return values == null ? SPELL_MANA_COST_DIVISOR.get() : values.spellManaCostDivisor;
    }

    public static double spellManaCostMultiplier() {
        SyncedValues values = syncedValues;
        return values == null ? SPELL_MANA_COST_MULTIPLIER.get() : values.spellManaCostMultiplier;
    }

    /**
     * Reads the spec's current values, so calling it after a reload sends the reloaded numbers.
     */
    public static SyncPacket createSyncPacket() {
        return new SyncPacket(new SyncedValues(
                SPELL_DAMAGE_KI_DAMAGE_DIVISOR.get(),
                SPELL_DAMAGE_FIXED_DIVISOR.get(),
                SPELL_DAMAGE_MULTIPLIER.get(),
                SPELL_MANA_KI_DAMAGE_DIVISOR.get(),
                SPELL_MANA_COST_DIVISOR.get(),
                SPELL_MANA_COST_MULTIPLIER.get()
        ));
    }

    public record SyncPacket(SyncedValues values) {
        /**
         * The write order here must match the read order in decode exactly; the buffer carries six
         * unlabelled doubles, 48 bytes, and swapping two would silently swap two settings.
         */
        static void encode(SyncPacket packet, FriendlyByteBuf buffer) {
            buffer.writeDouble(packet.values.spellDamageKiDamageDivisor);
            buffer.writeDouble(packet.values.spellDamageFixedDivisor);
            buffer.writeDouble(packet.values.spellDamageMultiplier);
            buffer.writeDouble(packet.values.spellManaKiDamageDivisor);
            buffer.writeDouble(packet.values.spellManaCostDivisor);
            buffer.writeDouble(packet.values.spellManaCostMultiplier);
        }

        static SyncPacket decode(FriendlyByteBuf buffer) {
            return new SyncPacket(new SyncedValues(
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble()
            ));
        }

        static void handle(SyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // Only a packet received on the client changes state; enqueueWork defers the
            // assignment to the main thread rather than doing it on the network thread.
            if (context.getDirection().getReceptionSide().isClient()) {
                context.enqueueWork(() -> syncedValues = packet.values);
            }
            // Marked handled in both directions, including the ignored server-side case.
            context.setPacketHandled(true);
        }
    }

    /**
     * Holds one immutable set of the six values so a packet replaces all of them at once and
     * readers never see a mix of old and new values.
     */
    private record SyncedValues(double spellDamageKiDamageDivisor, double spellDamageFixedDivisor, double spellDamageMultiplier,
                                double spellManaKiDamageDivisor, double spellManaCostDivisor, double spellManaCostMultiplier) {
    }
}
