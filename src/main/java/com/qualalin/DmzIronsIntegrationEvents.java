/*
 * Links DragonMinez Ki stats with Iron's Spellbooks mana and spells on the server. On each player
 * tick, the mana attribute's base is set to the player's native max Ki. Any extra max mana is
 * mirrored onto max Ki through one fixed-id modifier, and current Ki is copied into mana, while
 * mana spending reported by Iron's lowers Ki. Spell casts are recorded so that later damage, heal,
 * effect, shield and summon events can find their spell and rescale its numbers by Ki damage,
 * spell power and config factors. Which kinds of numbers a spell has is found by searching its
 * class file text, cached per class and widened whenever an event shows an aspect.
 */
package com.qualalin;

import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.init.MainDamageTypes;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.server.dynamicgrowth.DynamicGrowthService;

import io.redspace.ironsspellbooks.api.config.SpellConfigManager;
import io.redspace.ironsspellbooks.api.config.SpellConfigParameter;
import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;
import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.events.SetSummonOwnerEvent;
import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellSummonEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.AbstractShieldEntity;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge calls the public static handlers below from the game event bus. All state lives in static
 * maps that every player and level shares.
 */
@Mod.EventBusSubscriber(modid = QualaLinMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DmzIronsIntegrationEvents {
    /**
     * Both legacy keys are removed from DMZ's ENE bonus map by clearLegacyEneBridge on every sync.
     */
    private static final String LEGACY_ENE_BONUS_NAME = "DMZ Spellbooks Mana Bridge";
    private static final String LEGACY_ENE_BONUS_ID = "dmz_spellbooks:max_mana_bridge";
    /**
     * Fixed id under which the single bridge modifier on MAX_ENERGY is found, replaced and
     * removed. getNativeMaxKi subtracts whatever modifier has this id, so another modifier reusing
     * it would be mistaken for the bridge.
     */
    private static final UUID MAX_ENERGY_BRIDGE_MODIFIER_ID = UUID.fromString("b0129e8c-1ae2-48bd-9f44-b1e810a26621");
    private static final String MAX_ENERGY_BRIDGE_MODIFIER_NAME = "DMZ Spellbooks Max Mana Bridge";
    /**
     * Written into the cap fields of Iron's ranged attributes by patchIronsAttributeCap. It is the
     * float maximum widened to double.
     */
    private static final double DMZ_MAX_KI_VALUE = Float.MAX_VALUE;
    /**
     * Shared tolerance for approximately, for matching queued heals and for spotting a zero
     * KI_DAMAGE base. For example, a heal of 4.005 matches a queued 4.0.
     */
    private static final double MATCH_EPSILON = 0.01D;
    /**
     * Holds the ids of players whose mana this class is writing at that moment. onManaChanged
     * skips them, so the class's own mana write is not read back as spending. Ids are added just
     * before setMana and removed in a finally block.
     */
    private static final Set<UUID> INTERNAL_MANA_SYNC = ConcurrentHashMap.newKeySet();
    /**
     * Per-player record of the last synced native max Ki and bridge bonus. Removing an entry makes
     * the next sync rewrite both.
     */
    private static final Map<UUID, IntegrationState> INTEGRATION_STATE = new ConcurrentHashMap<>();
    /**
     * Spell class mapped to its aspects. Entries are filled lazily by detectCapabilities and grown
     * by rememberAspect; nothing here removes an aspect.
     */
    private static final Map<Class<?>, EnumSet<SpellScalingAspect>> SPELL_CAPABILITIES = new ConcurrentHashMap<>();
    /**
     * Keyed by the heal target's id. It holds a FIFO of heals queued by onSpellHeal, waiting for
     * the matching onLivingHeal.
     */
    private static final Map<UUID, Queue<PendingHeal>> PENDING_HEALS = new ConcurrentHashMap<>();
    /**
     * One entry per caster, overwritten by each new cast. Lookups only trust it for 5 ticks after
     * the cast.
     */
    private static final Map<UUID, ActiveCast> ACTIVE_CASTS = new ConcurrentHashMap<>();
    /**
     * Keyed by recentCastKey. It keeps a spell's last cast level even after a later cast of
     * another spell has replaced the caster's ACTIVE_CASTS entry.
     */
    private static final Map<String, ActiveCast> RECENT_SPELL_CASTS = new ConcurrentHashMap<>();
    /**
     * Summon id mapped to the base values this class last wrote. scaleSummon compares against it
     * so a second event for the same summon does not scale it twice.
     */
    private static final Map<UUID, SummonScaleState> SCALED_SUMMONS = new ConcurrentHashMap<>();
    /**
     * Shield id mapped to the health written by scaleBarrier. onPlayerTick drops an entry once the
     * shield can no longer be found in the ticking player's level.
     */
    private static final Map<UUID, Double> SCALED_BARRIERS = new ConcurrentHashMap<>();

    /**
     * One-shot flags that are set after the first patch attempt, whether or not the reflection
     * succeeded.
     */
    private static boolean ironsPercentAttributeCapsPatched;
    private static boolean dmzKiDamageDefaultPatched;
    /**
     * DMZ Revamp methods cached after a successful reflective lookup. While null, the lookup is
     * tried again on every call.
     */
    private static volatile Method dmzRevampAdjustKiActionCost;
    private static volatile Method dmzRevampGetCooldownReduction;
    private static volatile Method dmzRevampReduceTicks;

    private DmzIronsIntegrationEvents() {
    }

    /**
     * Runs first so Iron's mana can only follow Ki downward. Example: with Ki 500, a request for
     * 420 sets Ki and mana to 420, while a request for 600 (regeneration) holds mana at 500.
     * Players with no created character or no max Ki are left to Iron's alone.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onManaChanged(ChangeManaEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || INTERNAL_MANA_SYNC.contains(player.m_20148_())) {
            return;
        }

        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            if (!hasUsableKiResource(data)) {
                return;
            }

            // Both values are clamped to 0..max Ki, so mana left above the Ki ceiling cannot
            // become the new Ki.
            float currentEnergy = clamp(data.getResources().getCurrentEnergy(), 0f, data.getMaxEnergy());
            float requestedMana = clamp(event.getNewMana(), 0f, data.getMaxEnergy());

            // Spending mana drains Ki; a mana increase from Irons never raises Ki.
            if (requestedMana < currentEnergy) {
                data.getResources().setCurrentEnergy(requestedMana);
                event.setNewMana(requestedMana);
            } else {
                event.setNewMana(currentEnergy);
            }
        });
    }

    /**
     * Records the cast before Iron's charges its cost. The entry is stored even when the spell
     * lookup gives null, and every reader filters out a null spell.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellCast(SpellOnCastEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
        // The cast time is this level's game time. The 5-tick lookups and the 60-second purge in
        // onPlayerTick measure from it.
        ActiveCast activeCast = new ActiveCast(spell, event.getSpellLevel(), player.m_9236_().m_46467_(), player);
        ACTIVE_CASTS.put(player.m_20148_(), activeCast);
        if (spell != null) {
            RECENT_SPELL_CASTS.put(recentCastKey(player.m_20148_(), spell), activeCast);
        }
        // The cost is replaced at HIGHEST priority, so later listeners and Iron's own mana check
        // see the Ki-scaled value.
        event.setManaCost(getScaledSpellManaCost(player, spell, event.getSpellLevel(), event.getManaCost()));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellCooldownAdded(SpellCooldownAddedEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Apply DMZ Revamp's SPD cooldown reduction to Irons spell cooldowns when it is installed.
        event.setEffectiveCooldown(applyDmzRevampCooldownReduction(player, event.getEffectiveCooldown()));
    }

    /**
     * Scales direct spell damage by Ki and then awards PWR growth. The spell power already in
     * Iron's amount is divided out and applied again inside getKiBasedScaledValue, so it counts
     * once. Example: original 12 with a power product of 1.5 gives a base of 8. Ki damage 300 over
     * a divisor of 100 gives 3, a fixed divisor of 4 gives 2, and 3 × 2 × 1.5 = 9 with the other
     * factors at 1.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellDamage(SpellDamageEvent event) {
        SpellDamageSource source = event.getSpellDamageSource();
        AbstractSpell spell = source.spell();
        Player caster = getDamageCaster(source);
        if (spell == null || caster == null) {
            return;
        }

        float growthDamage = event.getAmount();
        // Spells built on percent or attack-damage formulas keep their own damage values.
        if (!isPercentOrAttackDamageBasedSpell(spell)) {
            // Recording DAMAGE lets cost scaling and tooltips treat this spell as scalable even if
            // the class text search found nothing.
            rememberAspect(spell, SpellScalingAspect.DAMAGE);

            // The original amount is used, not the current one, so the result does not stack on
            // changes that other listeners made earlier.
            double scaledDamage = getKiBasedScaledValue(caster, spell, depowerSpellValue(caster, spell, event.getOriginalAmount()));
            // NaN means the spell was not scaled. The event amount then stays as it is, and growth
            // uses that unscaled amount.
            if (Double.isFinite(scaledDamage)) {
                growthDamage = (float) Math.max(0D, scaledDamage);
                event.setAmount(growthDamage);
            }
        }

        if (caster instanceof ServerPlayer player) {
            awardSpellPowerGrowth(player, event.getEntity(), growthDamage);
        }
    }

    /**
     * Does not change the heal here. It queues a pair of Iron's amount and the Ki-scaled amount
     * for the target, and onLivingHeal swaps them when the actual heal arrives. Without a spell
     * cast by this caster within 5 ticks that has HEALING, the school-based formula is used
     * instead.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellHeal(SpellHealEvent event) {
        if (!(event.getEntity() instanceof Player caster) || event.getTargetEntity() == null) {
            return;
        }

        AbstractSpell spell = findActiveSpell(caster, SpellScalingAspect.HEALING);
        if (spell != null && isPercentOrAttackDamageBasedSpell(spell)) {
            return; // Percent-based heals keep Irons' own formula.
        }
        if (spell != null) {
            rememberAspect(spell, SpellScalingAspect.HEALING);
        }

        // The school fallback divides out spell power times school power and multiplies them back.
        // It has no per-spell config factor, no level factor and no exclusion check.
        double baseHeal = spell == null ? depowerSchoolValue(caster, event.getSchoolType(), event.getHealAmount()) : depowerSpellValue(caster, spell, event.getHealAmount());
        double scaledHeal = spell == null ? getKiBasedScaledValue(caster, event.getSchoolType(), baseHeal) : getKiBasedScaledValue(caster, spell, baseHeal);
        if (Double.isFinite(scaledHeal)) {
            // Queues are per target, so heals from several casters on one target share one FIFO.
            PENDING_HEALS.computeIfAbsent(event.getTargetEntity().m_20148_(), ignored -> new ArrayDeque<>())
                    .add(new PendingHeal(event.getHealAmount(), (float) Math.max(0D, scaledHeal)));
        }
    }

    /**
     * Only the head of the queue is examined. Example: the queue holds 4.0→40 and 6.0→60, and a
     * 6.0 heal arrives. The head does not match and two are pending, so nothing is polled and the
     * heal stays 6.0.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHeal(LivingHealEvent event) {
        Queue<PendingHeal> pending = PENDING_HEALS.get(event.getEntity().m_20148_());
        if (pending == null) {
            return;
        }

        // An empty queue left in the map is removed here.
        PendingHeal heal = pending.peek();
        if (heal == null) {
            PENDING_HEALS.remove(event.getEntity().m_20148_());
            return;
        }

        // Use the queued scaled heal when the amount matches, or when it is the only one pending.
        if (Math.abs(heal.originalAmount - event.getAmount()) <= MATCH_EPSILON || pending.size() == 1) {
            pending.poll();
            event.setAmount(heal.scaledAmount);
        }

        if (pending.isEmpty()) {
            PENDING_HEALS.remove(event.getEntity().m_20148_());
        }
    }

    /**
     * Runs LOWEST, after other listeners, and only for FORTIFY. The caster is any player whose
     * ABSORPTION cast was within 5 ticks and 16 blocks, not necessarily the one who applied the
     * effect.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMobEffectAdded(MobEffectEvent.Added event) {
        MobEffectInstance effect = event.getEffectInstance();
        if (effect == null || effect.m_19544_() != MobEffectRegistry.FORTIFY.get()) {
            return;
        }

        // The first match in map order is taken, not the nearest caster.
        ActiveCast activeCast = findNearbyActiveCast(event.getEntity(), SpellScalingAspect.ABSORPTION);
        if (activeCast == null || !(activeCast.caster instanceof Player caster)) {
            return;
        }

        rememberAspect(activeCast.spell, SpellScalingAspect.ABSORPTION);
        // The unscaled absorption is taken as the effect's amplifier plus one.
        double originalAbsorption = Math.max(0D, effect.m_19564_() + 1D);
        double scaledAbsorption = getKiBasedScaledValue(caster, activeCast.spell, depowerSpellValue(caster, activeCast.spell, originalAbsorption));
        if (Double.isFinite(scaledAbsorption)) {
            // Only the difference is added to the entity's current value, floored at 0. Example:
            // amplifier 3 gives an original of 4, and a scaled value of 30 adds 26, so a current 4
            // becomes 30.
            float delta = (float) (Math.max(0D, scaledAbsorption) - originalAbsorption);
            event.getEntity().m_7911_(Math.max(0F, event.getEntity().m_6103_() + delta));
        }
    }

    /**
     * The spell is looked up from the event's id. A null spell makes rememberAspect do nothing,
     * and scaleSummon then uses the Ki fallback values.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellSummon(SpellSummonEvent<?> event) {
        if (!(event.getCaster() instanceof Player player) || event.getCreature() == null) {
            return;
        }

        AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId().toString());
        rememberAspect(spell, SpellScalingAspect.SUMMON);
        scaleSummon(player, event.getCreature(), spell);
    }

    /**
     * Handles shields entering a server level near a recent BARRIER cast and scales their health
     * from the caster's Ki.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof AbstractShieldEntity shield)) {
            return;
        }

        ActiveCast activeCast = findNearbyActiveCast(shield, SpellScalingAspect.BARRIER);
        if (activeCast == null || !(activeCast.caster instanceof Player caster)) {
            return;
        }

        rememberAspect(activeCast.spell, SpellScalingAspect.BARRIER);
        scaleBarrier(caster, shield, activeCast.spell);
    }

    /**
     * A second route for summons whose owner is set outside a summon event. The spell comes from
     * the owner's own cast within 5 ticks with SUMMON, or is null. SCALED_SUMMONS stops both
     * routes scaling one summon twice.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSetSummonOwner(SetSummonOwnerEvent event) {
        if (!(event.getOwner() instanceof Player player) || !(event.getSummon() instanceof LivingEntity summon)) {
            return;
        }

        AbstractSpell spell = findActiveSpell(player, SpellScalingAspect.SUMMON);
        if (spell != null) {
            rememberAspect(spell, SpellScalingAspect.SUMMON);
        }

        scaleSummon(player, summon, spell);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCounterSpell(CounterSpellEvent event) {
        // Only server-side targets that are Ki projectiles are handled; every other counterspell
        // target is left to Iron's.
        if (event.target.m_9236_().f_46443_ || !(event.target instanceof AbstractKiProjectile)) {
            return;
        }

        // Counterspell destroys DMZ Ki projectiles outright.
        event.target.m_146870_();
    }

    /**
     * Runs LOW so it sees the amount after most other listeners. Only the part above the default
     * counts, capped at 1. Example: Spell Resist 1.25 over a default of 1.0 gives 0.25, so 20
     * damage becomes 15. At a value of 2.0 or more the damage becomes 0.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onKiAttackHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player) || event.getAmount() <= 0.0F
                || !MainDamageTypes.isKiblastDamage(event.getSource())) {
            return;
        }

        AttributeInstance spellResist = player.m_21051_(AttributeRegistry.SPELL_RESIST.get());
        if (spellResist == null) {
            return;
        }

        // Only Spell Resist above the attribute's default value reduces Ki attack damage.
        double resistance = Math.max(0D, spellResist.m_22135_() - spellResist.m_22099_().m_22082_());
        if (resistance > 0D) {
            event.setAmount((float) Math.max(0D, event.getAmount() * (1D - Math.min(1D, resistance))));
        }
    }

    /**
     * Runs at the end of each server player tick. It also does global housekeeping, because the
     * cast maps are purged for all casters against this player's level time.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // 20 × 60 = 1200 ticks; casts older than that are dropped.
        ACTIVE_CASTS.entrySet()
                .removeIf(entry -> player.m_9236_().m_46467_() - entry.getValue().gameTime > 20L * 60L);
        RECENT_SPELL_CASTS.entrySet()
                .removeIf(entry -> player.m_9236_().m_46467_() - entry.getValue().gameTime > 20L * 60L);
        ServerLevel serverLevel = player.m_284548_();
        // Barrier entries whose shield cannot be found in this player's level are dropped.
        SCALED_BARRIERS.entrySet().removeIf(entry -> serverLevel.m_8791_(entry.getKey()) == null);
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            if (!data.getStatus().isHasCreatedCharacter()) {
                // Without a created character, the bridge modifier and cached state are removed,
                // and mana is not synced.
                clearIntegrationState(player, data);
                return;
            }

            syncDmzAndIrons(player, data);
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Dropping the cached state makes syncDmzAndIrons rewrite the mana base and the bridge
        // modifier at once, without waiting for a tick.
        INTEGRATION_STATE.remove(player.m_20148_());
        syncNow(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Same reset as on login, so the respawned player's attributes are rewritten.
        INTEGRATION_STATE.remove(player.m_20148_());
        syncNow(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Same reset as on login, for the player entering a new level.
        INTEGRATION_STATE.remove(player.m_20148_());
        syncNow(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears this player's cached state, their current cast and every recent cast they made.
        UUID uuid = event.getEntity().m_20148_();
        INTEGRATION_STATE.remove(uuid);
        ACTIVE_CASTS.remove(uuid);
        RECENT_SPELL_CASTS.entrySet().removeIf(entry -> entry.getValue().caster != null
                && entry.getValue().caster.m_20148_().equals(uuid));
    }

    /**
     * Costs are scaled only for spells with at least one detected or observed aspect. A base cost
     * of zero or less, an excluded spell or no usable Ki returns the base cost, with negatives
     * raised to 0.
     */
    public static int getScaledSpellManaCost(Player player, AbstractSpell spell, int level, int baseCost) {
        if (player == null || spell == null || baseCost <= 0 || !hasScalableAspect(spell) || isExcludedSpell(spell)) {
            return Math.max(0, baseCost);
        }

        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .filter(DmzIronsIntegrationEvents::hasUsableKiResource)
                .map(data -> {
                    // Uses Ki damage without forms, so transformations do not raise the cost.
                    // Example with config values of 100, 20 and 1.5: 200 / 100 = 2, 40 / 20 = 2,
                    // and 2 × 2 × 1.5 = 6.
                    double cost = (data.getKiDamageNoForms() / QualaLinConfig.spellManaKiDamageDivisor())
                            * (baseCost / QualaLinConfig.spellManaCostDivisor())
                            * QualaLinConfig.spellManaCostMultiplier();
                    // Non-server players, such as a client building a tooltip, get the cost
                    // without DMZ Revamp reductions. The cost is rounded up before and after the
                    // reducers.
                    if (player instanceof ServerPlayer serverPlayer) {
                        // Let DMZ Revamp's Ki-action cost reducers apply to the spell cost.
                        cost = applyKiAttackCostReducers(serverPlayer, data, spell, Math.ceil(Math.max(0D, cost)));
                    }
                    return Math.max(0, (int) Math.ceil(cost));
                })
                .orElse(baseCost);
    }

    /**
     * Rewrites spell info lines for display. Each line is scaled on its own, and the result is a
     * new list from Stream.toList, or the given list unchanged when nothing applies.
     */
    public static List<MutableComponent> getScaledUniqueInfo(AbstractSpell spell, int level, LivingEntity entity, List<MutableComponent> originalInfo) {
        if (!(entity instanceof Player player) || spell == null || originalInfo == null || originalInfo.isEmpty()) {
            return originalInfo;
        }

        // Detected aspects decide which tooltip keys other than damage may be scaled.
        EnumSet<SpellScalingAspect> aspects = getCapabilities(spell);
        return originalInfo.stream()
                .map(component -> scaleTooltipComponent(player, spell, component, aspects))
                .toList();
    }

    /**
     * Returns NaN to mean "do not scale". This happens with a null player or spell, an excluded
     * spell, a base of zero or less, or no usable Ki. Callers check Double.isFinite before they
     * use the result.
     */
    public static double getKiBasedScaledValue(Player player, AbstractSpell spell, double baseValue) {
        if (player == null || spell == null || baseValue <= 0 || isExcludedSpell(spell)) {
            return Double.NaN;
        }

        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .filter(DmzIronsIntegrationEvents::hasUsableKiResource)
                .map(data -> (data.getKiDamage() / QualaLinConfig.spellDamageKiDamageDivisor())
                        * (baseValue / QualaLinConfig.spellDamageFixedDivisor())
                        * getSpellLevelDamageMultiplier(player, spell)
                        * QualaLinConfig.spellDamageMultiplier()
                        * getSpellPowerMultiplier(player, spell))
                .orElse(Double.NaN);
    }

    /**
     * School variant for heals with no known spell. Unlike the spell variant, it skips the
     * exclusion list, the per-spell config multiplier and the level factor.
     */
    public static double getKiBasedScaledValue(Player player, SchoolType schoolType, double baseValue) {
        if (player == null || schoolType == null || baseValue <= 0) {
            return Double.NaN;
        }

        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .filter(DmzIronsIntegrationEvents::hasUsableKiResource)
                .map(data -> (data.getKiDamage() / QualaLinConfig.spellDamageKiDamageDivisor())
                        * (baseValue / QualaLinConfig.spellDamageFixedDivisor())
                        * QualaLinConfig.spellDamageMultiplier()
                        * player.m_21133_(AttributeRegistry.SPELL_POWER.get())
                        * schoolType.getPowerFor(player))
                .orElse(Double.NaN);
    }

    /**
     * Max Ki as DMZ would have it without the bridge. Example: max energy 1500 with a bridge
     * modifier of 500 gives 1000. The result is floored at 0.
     */
    public static float getNativeMaxKi(ServerPlayer player, StatsData data) {
        return getNativeMaxKi(data, player.m_21051_(MainAttributes.MAX_ENERGY.get()));
    }

    private static float getNativeMaxKi(StatsData data, AttributeInstance maxEnergy) {
        return Math.max(0f, (float) (data.getMaxEnergy() - getMaxEnergyBridgeModifierAmount(maxEnergy)));
    }

    /**
     * Rewrites base max health and attack damage. The current base is divided by spell power and
     * Ki-scaled, falling back to Ki damage × 1.0 for health and × 0.2 for damage. Example: with no
     * spell and Ki damage 50, the summon gets 50 health and 10 attack damage.
     */
    private static void scaleSummon(Player player, LivingEntity summon, AbstractSpell spell) {
        // Summons of an excluded spell are left as Iron's made them, without the fallback either.
        if (player == null || summon == null || isExcludedSpell(spell)) {
            return;
        }

        AttributeInstance maxHealth = summon.m_21051_(Attributes.f_22276_);
        AttributeInstance attackDamage = summon.m_21051_(Attributes.f_22281_);
        SummonScaleState previous = SCALED_SUMMONS.get(summon.m_20148_());
        double currentHealthBase = maxHealth == null ? Double.NaN : maxHealth.m_22115_();
        double currentDamageBase = attackDamage == null ? Double.NaN : attackDamage.m_22115_();
        // A missing attribute gives NaN on both sides, which approximately treats as equal.
        if (previous != null
                && approximately(currentHealthBase, previous.scaledHealth)
                && (attackDamage == null || approximately(currentDamageBase, previous.scaledDamage))) {
            return; // Already scaled; scaling the scaled base again would compound it.
        }

        double scaledHealth = Double.NaN;
        double scaledDamage = Double.NaN;
        if (maxHealth != null) {
            // For a null spell, getKiBasedScaledValue returns NaN, so the fallback is what
            // applies.
            scaledHealth = getKiBasedScaledValue(player, spell, depowerSpellValue(player, spell, currentHealthBase));
            if (!Double.isFinite(scaledHealth)) {
                scaledHealth = getFallbackKiSummonValue(player, 1.0D);
            }
            if (Double.isFinite(scaledHealth)) {
                // Max health is at least 1, and attack damage is at least 0. The written value is
                // the one stored, so the second event sees it as already scaled.
                scaledHealth = Math.max(1.0D, scaledHealth);
                maxHealth.m_22100_(scaledHealth);
                // Refill the summon to its new max health.
                summon.m_21153_(Math.max(1.0F, summon.m_21233_()));
            }
        }

        if (attackDamage != null) {
            scaledDamage = getKiBasedScaledValue(player, spell, depowerSpellValue(player, spell, currentDamageBase));
            if (!Double.isFinite(scaledDamage)) {
                scaledDamage = getFallbackKiSummonValue(player, 0.2D);
            }
            if (Double.isFinite(scaledDamage)) {
                scaledDamage = Math.max(0D, scaledDamage);
                attackDamage.m_22100_(scaledDamage);
            }
        }

        // Stored only if one value was written. A summon with no usable Ki is therefore tried
        // again on the next event.
        if (Double.isFinite(scaledHealth) || Double.isFinite(scaledDamage)) {
            SCALED_SUMMONS.put(summon.m_20148_(), new SummonScaleState(scaledHealth, scaledDamage));
        }
    }

    /**
     * Scales a shield's health from the caster's Ki, with no fallback. NaN leaves the shield and
     * the map untouched.
     */
    private static void scaleBarrier(Player player, AbstractShieldEntity shield, AbstractSpell spell) {
        if (player == null || shield == null || spell == null) {
            return;
        }

        float currentHealth = shield.getHealth();
        Double previous = SCALED_BARRIERS.get(shield.m_20148_());
        if (previous != null && approximately(currentHealth, previous)) {
            return; // This shield was already scaled.
        }

        double scaledHealth = getKiBasedScaledValue(player, spell, depowerSpellValue(player, spell, currentHealth));
        if (Double.isFinite(scaledHealth)) {
            // Health is floored at 1 and stored as written, so a second join event for the same
            // shield is skipped.
            float health = (float) Math.max(1.0D, scaledHealth);
            shield.setHealth(health);
            SCALED_BARRIERS.put(shield.m_20148_(), (double) health);
        }
    }

    /**
     * Ki damage times the multiplier, floored at 0, or NaN when the player has no usable Ki.
     */
    private static double getFallbackKiSummonValue(Player player, double multiplier) {
        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .filter(DmzIronsIntegrationEvents::hasUsableKiResource)
                .map(data -> Math.max(0D, data.getKiDamage() * multiplier))
                .orElse(Double.NaN);
    }

    /**
     * Only translatable lines with arguments can be rewritten. The new line keeps the key, the
     * other arguments and the original style, and only the first argument is replaced.
     */
    private static MutableComponent scaleTooltipComponent(Player player, AbstractSpell spell, MutableComponent component, EnumSet<SpellScalingAspect> aspects) {
        if (!(component.m_214077_() instanceof TranslatableContents contents)) {
            return component;
        }

        String key = contents.m_237508_();
        Object[] args = contents.m_237523_();
        if (args.length == 0) {
            return component;
        }

        SpellScalingAspect aspect = aspectForTooltipKey(spell, key, aspects);
        if (aspect == null) {
            return component;
        }
        // A first argument that parses to 0 or less, including text with no number, leaves the
        // line unchanged.
        double originalValue = parseTooltipNumber(args[0]);
        if (originalValue <= 0) {
            return component;
        }

        double scaledValue = getKiBasedScaledValue(player, spell, depowerSpellValue(player, spell, originalValue));
        if (!Double.isFinite(scaledValue)) {
            return component;
        }

        Object[] scaledArgs = args.clone();
        // The value is truncated to the number of decimals from decimalsForTooltip.
        scaledArgs[0] = Utils.stringTruncation(scaledValue, decimalsForTooltip(key));
        MutableComponent replacement = Component.m_237110_(key, scaledArgs);
        replacement.m_6270_(component.m_7383_());
        if (aspect == SpellScalingAspect.SUMMON) {
            // Scaled summon stat lines are shown in blue.
            replacement.m_130940_(ChatFormatting.BLUE);
        }
        return replacement;
    }

    /**
     * The first matching rule wins. Damage keys return DAMAGE without checking the detected
     * aspects, while the other kinds need their aspect in the set.
     */
    private static SpellScalingAspect aspectForTooltipKey(AbstractSpell spell, String key, EnumSet<SpellScalingAspect> aspects) {
        if (isPercentageTooltipKey(key) || isPercentOrAttackDamageBasedSpell(spell)) {
            // Percentage lines and percent/attack-based spells are left unscaled.
            return null;
        }

        if (key.contains("damage") || key.contains("aoe_damage")) {
            return SpellScalingAspect.DAMAGE;
        }

        if (key.contains("healing") && aspects.contains(SpellScalingAspect.HEALING)) {
            return SpellScalingAspect.HEALING;
        }

        if ((key.contains("absorption") || key.contains("shield")) && aspects.contains(SpellScalingAspect.ABSORPTION)) {
            return SpellScalingAspect.ABSORPTION;
        }

        if ((key.contains("health") || key.endsWith(".hp") || key.contains("_hp") || key.contains("damage")) && aspects.contains(SpellScalingAspect.SUMMON)) {
            return SpellScalingAspect.SUMMON;
        }

        if ((key.contains("health") || key.endsWith(".hp") || key.contains("_hp")) && aspects.contains(SpellScalingAspect.BARRIER)) {
            return SpellScalingAspect.BARRIER;
        }

        return null;
    }

    private static boolean isPercentageTooltipKey(String key) {
        // These tooltip rows describe percentages rather than fixed values, so they are not scaled.
        return key.contains("percent")
                || key.contains("reduced_damage")
                || key.contains("reduced_healing")
                || key.contains("damage_reduction")
                || key.contains("reduction")
                || key.contains("additional_poisoned_damage");
    }

    /**
     * Absorption and health lines get one decimal and every other line gets two.
     */
    private static int decimalsForTooltip(String key) {
        if (key.contains("absorption") || key.contains("health")) {
            return 1;
        }
        return 2;
    }

    /**
     * Keeps only digits, signs and dots before parsing. Example: "12.5s" becomes 12.5. Text that
     * is empty, a bare sign or still unparseable gives 0.
     */
    private static double parseTooltipNumber(Object arg) {
        String value = arg instanceof Component component ? component.getString() : String.valueOf(arg);
        value = value.replaceAll("[^0-9+\\-.]", "");
        if (value.isBlank() || value.equals("-") || value.equals("+")) {
            return 0D;
        }

        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return 0D;
        }
    }

    /**
     * Undoes Iron's power scaling. Example: 12 over a product of 1.5 gives 8. A product at or
     * below 0.0001 returns the value unchanged, since dividing by it would blow the value up.
     */
    private static double depowerSpellValue(Player player, AbstractSpell spell, double value) {
        // A summon with no spell has no power to divide out; scaleSummon then falls back.
        double multiplier = spell == null ? 1D : getSpellPowerMultiplier(player, spell);
        if (multiplier <= 0.0001D) {
            return value;
        }
        return value / multiplier;
    }

    /**
     * Same as depowerSpellValue, but with spell power times school power and no per-spell config
     * factor.
     */
    private static double depowerSchoolValue(Player player, SchoolType schoolType, double value) {
        double multiplier = player.m_21133_(AttributeRegistry.SPELL_POWER.get()) * schoolType.getPowerFor(player);
        if (multiplier <= 0.0001D) {
            return value;
        }
        return value / multiplier;
    }

    /**
     * The three power factors multiplied together, floored at 0.
     */
    private static double getSpellPowerMultiplier(Player player, AbstractSpell spell) {
        double spellPower = player.m_21133_(AttributeRegistry.SPELL_POWER.get());
        double schoolPower = spell.getSchoolType().getPowerFor(player);
        double configPower = (double) SpellConfigManager.getSpellConfigValue(spell, SpellConfigParameter.POWER_MULTIPLIER);
        return Math.max(0D, spellPower * schoolPower * configPower);
    }

    private static boolean isExcludedSpell(AbstractSpell spell) {
        // Exclusion is by spell id against the configured list, and it is checked on every call.
        return spell != null && QualaLinConfig.EXCLUDED_SPELL_IDS.get().contains(spell.getSpellId());
    }

    private static boolean hasScalableAspect(AbstractSpell spell) {
        return !getCapabilities(spell).isEmpty();
    }

    private static EnumSet<SpellScalingAspect> getCapabilities(AbstractSpell spell) {
        if (spell == null) {
            return EnumSet.noneOf(SpellScalingAspect.class);
        }

        // Capability discovery reads the spell's class file, so the result is memoized per spell class.
        return SPELL_CAPABILITIES.computeIfAbsent(spell.getClass(), ignored -> detectCapabilities(spell));
    }

    /**
     * Searches only this spell class's own file text; superclasses are not read. An unreadable
     * class gives empty text and so no aspects. The lowercase checks match any identifier
     * containing the word, such as summon or barrier.
     */
    private static EnumSet<SpellScalingAspect> detectCapabilities(AbstractSpell spell) {
        EnumSet<SpellScalingAspect> aspects = EnumSet.noneOf(SpellScalingAspect.class);
        String classBytes = readClassBytesAsText(spell.getClass());
        String lower = classBytes.toLowerCase();

        // Direct-damage spells reference SpellDamageSource/DamageSources. Percent and attack-derived
        // spells keep their own formula.
        if (!isPercentOrAttackDamageBasedSpell(spell)
                && (classBytes.contains("SpellDamageEvent")
                || classBytes.contains("SpellDamageSource")
                || classBytes.contains("DamageSources")
                || classBytes.contains("setDamage"))) {
            aspects.add(SpellScalingAspect.DAMAGE);
        }

        if (!isPercentOrAttackDamageBasedSpell(spell)
                && (classBytes.contains("SpellHealEvent") || classBytes.contains("HealingAoe") || lower.contains("healing"))) {
            aspects.add(SpellScalingAspect.HEALING);
        }

        if (classBytes.contains("FORTIFY") || lower.contains("fortify") || lower.contains("absorption")) {
            aspects.add(SpellScalingAspect.ABSORPTION);
        }

        if (classBytes.contains("AbstractShieldEntity") || classBytes.contains("ShieldEntity") || classBytes.contains("getShieldHP") || lower.contains("barrier")) {
            aspects.add(SpellScalingAspect.BARRIER);
        }

        if (classBytes.contains("SpellSummonEvent") || classBytes.contains("SetSummonOwnerEvent") || classBytes.contains("SummonManager") || lower.contains("summon")) {
            aspects.add(SpellScalingAspect.SUMMON);
        }

        return aspects;
    }

    /**
     * Example: a class com.a.B is read from "/com/a/B.class". Latin-1 maps each byte to one char,
     * so any byte sequence reads without decoding errors.
     */
    private static String readClassBytesAsText(Class<?> type) {
        String resource = "/" + type.getName().replace('.', '/') + ".class";
        try (InputStream input = type.getResourceAsStream(resource)) {
            if (input == null) {
                return "";
            }
            // The class file is read as Latin-1 text so constant-pool strings can be searched directly.
            return new String(input.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException ignored) {
            return "";
        }
    }

    /**
     * Matches the lowercased text, so constant and method names in any case match. The class file
     * is read again on each call.
     */
    private static boolean isPercentOrAttackDamageBasedSpell(AbstractSpell spell) {
        // Spells whose class references percent, attack-damage or healing-received formulas are not
        // scaled by spell power or Ki.
        String bytes = readClassBytesAsText(spell.getClass()).toLowerCase();
        return bytes.contains("percent_damage")
                || bytes.contains("percent_healing")
                || bytes.contains("healing_received")
                || bytes.contains("getpercentdamage")
                || bytes.contains("additional_poisoned_damage")
                || bytes.contains("reduced_damage")
                || bytes.contains("reduced_healing")
                || bytes.contains("damage_reduction")
                || bytes.contains("damage_resistance")
                || bytes.contains("damage_taken")
                || bytes.contains("resistance_effect")
                || bytes.contains("attack_damage_per_level")
                || bytes.contains("echoing_strikes");
    }

    /**
     * Adds an aspect to the cached set of the spell's class, creating an empty set first if none
     * exists.
     */
    private static void rememberAspect(AbstractSpell spell, SpellScalingAspect aspect) {
        if (spell != null) {
            SPELL_CAPABILITIES.computeIfAbsent(spell.getClass(), ignored -> EnumSet.noneOf(SpellScalingAspect.class)).add(aspect);
        }
    }

    /**
     * The causing entity is checked before the direct one. Either may supply the player.
     */
    private static Player getDamageCaster(SpellDamageSource source) {
        if (source.m_7639_() instanceof Player player) {
            return player;
        }
        if (source.m_7640_() instanceof Player player) {
            return player;
        }
        return null;
    }

    /**
     * Returns the caster's latest spell only if it was cast within 5 ticks and has the given
     * aspect; otherwise null.
     */
    private static AbstractSpell findActiveSpell(Player caster, SpellScalingAspect expectedAspect) {
        ActiveCast activeCast = ACTIVE_CASTS.get(caster.m_20148_());
        if (activeCast == null || activeCast.spell == null || caster.m_9236_().m_46467_() - activeCast.gameTime > 5L) {
            return null;
        }

        return getCapabilities(activeCast.spell).contains(expectedAspect) ? activeCast.spell : null;
    }

    /**
     * Forwards to the Entity overload.
     */
    private static ActiveCast findNearbyActiveCast(LivingEntity target, SpellScalingAspect expectedAspect) {
        return findNearbyActiveCast((Entity) target, expectedAspect);
    }

    /**
     * Any caster counts if they are in the same level, within 16 blocks (256 squared distance) and
     * cast within 5 ticks a spell with the aspect. The first one in map iteration order is
     * returned.
     */
    private static ActiveCast findNearbyActiveCast(Entity target, SpellScalingAspect expectedAspect) {
        long gameTime = target.m_9236_().m_46467_();
        return ACTIVE_CASTS.values().stream()
                .filter(active -> active.spell != null && active.caster != null && gameTime - active.gameTime <= 5L)
                .filter(active -> active.caster.m_9236_() == target.m_9236_())
                .filter(active -> active.caster.m_20280_(target) <= 16D * 16D)
                .filter(active -> getCapabilities(active.spell).contains(expectedAspect))
                .findFirst()
                .orElse(null);
    }

    /**
     * Only black hole gets a level factor, 1 + 0.5 × (level − 1). Level 3 gives 2.0, and an
     * unknown cast counts as level 1 and gives 1.0.
     */
    private static double getSpellLevelDamageMultiplier(Player player, AbstractSpell spell) {
        if (spell == null || !"irons_spellbooks:black_hole".equals(spell.getSpellId())) {
            return 1D;
        }

        ActiveCast activeCast = ACTIVE_CASTS.get(player.m_20148_());
        if (activeCast == null || activeCast.spell != spell) {
            // Falls back to the recent-cast map when the caster has cast a different spell since.
            activeCast = RECENT_SPELL_CASTS.get(recentCastKey(player.m_20148_(), spell));
        }

        int level = activeCast != null && activeCast.spell == spell ? activeCast.level : 1;
        return 1D + 0.5D * Math.max(0, level - 1);
    }

    private static String recentCastKey(UUID casterId, AbstractSpell spell) {
        // Keyed by player and spell so later damage events can look up the cast's spell level.
        return casterId + "|" + spell.getSpellId();
    }

    /**
     * Two non-finite values count as equal. One non-finite value fails, because its difference is
     * not ≤ the tolerance.
     */
    private static boolean approximately(double first, double second) {
        if (!Double.isFinite(first) && !Double.isFinite(second)) {
            return true;
        }
        return Math.abs(first - second) <= MATCH_EPSILON;
    }

    /**
     * Reads an int field declared on AbstractSpell by name, returning 0 if the field is missing or
     * unreadable.
     */
    private static int getIntField(AbstractSpell spell, String name) {
        try {
            Field field = AbstractSpell.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(spell);
        } catch (ReflectiveOperationException ignored) {
            return 0;
        }
    }

    /**
     * Immediate sync used by the login, respawn and dimension handlers. Players without a created
     * character are skipped.
     */
    private static void syncNow(ServerPlayer player) {
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            if (data.getStatus().isHasCreatedCharacter()) {
                syncDmzAndIrons(player, data);
            }
        });
    }

    /**
     * Order matters. Native Ki is taken before the bridge is reapplied, so the previous bridge is
     * subtracted out. Example: native Ki 1000 and Iron's gear adding 200 max mana give mana a
     * total of 1200 and a bridge of +200. The next tick subtracts 200 again, finds native Ki still
     * 1000 and changes nothing.
     */
    private static void syncDmzAndIrons(ServerPlayer player, StatsData data) {
        ensureIronsPercentAttributeCapsPatched();
        ensureDmzKiDamageDefaultPatched(player);
        AttributeInstance maxMana = player.m_21051_(AttributeRegistry.MAX_MANA.get());
        AttributeInstance maxEnergy = player.m_21051_(MainAttributes.MAX_ENERGY.get());
        if (maxMana == null || maxEnergy == null) {
            return;
        }

        IntegrationState state = INTEGRATION_STATE.computeIfAbsent(player.m_20148_(), ignored -> new IntegrationState());
        // Legacy ENE bonuses are removed before native Ki is computed, so they cannot inflate it.
        clearLegacyEneBridge(data);
        float nativeMaxKi = getNativeMaxKi(data, maxEnergy);
        if (nativeMaxKi <= 0.0001f || data.getMaxEnergy() <= 0.0001f) {
            // Without native Ki, drop the bridge, restore Irons' default mana ceiling and refill
            // empty mana.
            clearIntegrationState(player, data);
            // The mana base goes back to the attribute default.
            maxMana.m_22100_(maxMana.m_22099_().m_22082_());

            MagicData magicData = MagicData.getPlayerMagicData(player);
            // Mana is refilled only when empty, under the internal-sync guard, and sent to the
            // client.
            if (magicData.getMana() <= 0f) {
                INTERNAL_MANA_SYNC.add(player.m_20148_());
                try {
                    magicData.setMana((float) maxMana.m_22135_());
                } finally {
                    INTERNAL_MANA_SYNC.remove(player.m_20148_());
                }
                PacketDistributor.sendToPlayer(player, new SyncManaPacket(magicData));
            }
            return;
        }

        // The base is rewritten when native Ki changed or when something else moved the mana base.
        if (Math.abs(state.nativeMaxKi - nativeMaxKi) > 0.0001D
                || Math.abs(maxMana.m_22115_() - nativeMaxKi) > 0.0001D) {
            // Keep mana's base ceiling at DMZ's native Ki.
            maxMana.m_22100_(nativeMaxKi);
            state.nativeMaxKi = nativeMaxKi;
        }

        // Any bonus Irons adds on top of MAX_MANA is mirrored onto MAX_ENERGY through the bridge modifier.
        double externalManaBonus = maxMana.m_22135_() - nativeMaxKi;
        if (Double.isNaN(state.maxEnergyBridgeBonus)
                || Math.abs(state.maxEnergyBridgeBonus - externalManaBonus) > 0.0001D) {
            // The amount can be negative when total max mana is below native Ki, and the modifier
            // then lowers max energy.
            applyMaxEnergyBridgeModifier(maxEnergy, externalManaBonus);
            state.maxEnergyBridgeBonus = externalManaBonus;
        }

        // After the bridge changes, current Ki is capped at the new max before mana copies it.
        float bridgedMaxKi = data.getMaxEnergy();
        if (data.getResources().getCurrentEnergy() > bridgedMaxKi) {
            data.getResources().setCurrentEnergy(bridgedMaxKi);
        }
        syncCurrentMana(player, data);
    }

    /**
     * Mana follows current Ki clamped to max Ki. Near-equal values skip the write and the packet,
     * so the client is only updated on a real change.
     */
    private static void syncCurrentMana(ServerPlayer player, StatsData data) {
        MagicData magicData = MagicData.getPlayerMagicData(player);
        float targetMana = clamp(data.getResources().getCurrentEnergy(), 0f, data.getMaxEnergy());
        if (Math.abs(magicData.getMana() - targetMana) < 0.0001f) {
            return;
        }

        INTERNAL_MANA_SYNC.add(player.m_20148_());
        try {
            magicData.setMana(targetMana);
        } finally {
            INTERNAL_MANA_SYNC.remove(player.m_20148_());
        }
        PacketDistributor.sendToPlayer(player, new SyncManaPacket(magicData));
    }

    /**
     * Removes legacy bonuses, the bridge modifier and cached state. The mana base is left for the
     * caller to reset.
     */
    private static void clearIntegrationState(ServerPlayer player, StatsData data) {
        clearLegacyEneBridge(data);
        removeMaxEnergyBridgeModifier(player.m_21051_(MainAttributes.MAX_ENERGY.get()));
        INTEGRATION_STATE.remove(player.m_20148_());
    }

    private static void clearLegacyEneBridge(StatsData data) {
        // Remove legacy mana bridge bonuses from DMZ's persistent bonus map under both ids.
        data.getBonusStats().removeBonus("ENE", LEGACY_ENE_BONUS_NAME);
        data.getBonusStats().removeBonus("ENE", LEGACY_ENE_BONUS_ID);
    }

    /**
     * Returns 0 when the attribute is missing or has no bridge modifier.
     */
    private static double getMaxEnergyBridgeModifierAmount(AttributeInstance maxEnergy) {
        if (maxEnergy == null) {
            return 0D;
        }
        AttributeModifier modifier = maxEnergy.m_22111_(MAX_ENERGY_BRIDGE_MODIFIER_ID);
        return modifier == null ? 0D : modifier.m_22218_();
    }

    /**
     * The old modifier is removed first so only one exists. An amount within 0.0001 of zero leaves
     * none.
     */
    private static void applyMaxEnergyBridgeModifier(AttributeInstance maxEnergy, double amount) {
        removeMaxEnergyBridgeModifier(maxEnergy);
        if (Math.abs(amount) > 0.0001D) {
            maxEnergy.m_22118_(new AttributeModifier(
                    MAX_ENERGY_BRIDGE_MODIFIER_ID,
                    MAX_ENERGY_BRIDGE_MODIFIER_NAME,
                    amount,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    private static void removeMaxEnergyBridgeModifier(AttributeInstance maxEnergy) {
        if (maxEnergy != null && maxEnergy.m_22111_(MAX_ENERGY_BRIDGE_MODIFIER_ID) != null) {
            maxEnergy.m_22120_(MAX_ENERGY_BRIDGE_MODIFIER_ID);
        }
    }

    /**
     * Cap patching happens once per run, on the first sync.
     */
    private static void ensureIronsPercentAttributeCapsPatched() {
        if (ironsPercentAttributeCapsPatched) {
            return;
        }

        // Raise the caps of these Irons attributes to Float.MAX_VALUE so large DMZ Ki values fit.
        patchIronsAttributeCap(AttributeRegistry.MAX_MANA.get());
        patchIronsAttributeCap(AttributeRegistry.MANA_REGEN.get());
        patchIronsAttributeCap(AttributeRegistry.SPELL_POWER.get());
        patchIronsAttributeCap(AttributeRegistry.SUMMON_DAMAGE.get());
        ironsPercentAttributeCapsPatched = true;
    }

    /**
     * The attribute default is patched once, but the player's own base is checked on every sync.
     */
    private static void ensureDmzKiDamageDefaultPatched(ServerPlayer player) {
        // A KI_DAMAGE base of 0 would zero out every Ki-scaled spell value, so default it to 1.0.
        if (!dmzKiDamageDefaultPatched) {
            patchAttributeDefaultValue(MainAttributes.KI_DAMAGE.get(), 1.0D);
            dmzKiDamageDefaultPatched = true;
        }

        AttributeInstance kiDamage = player.m_21051_(MainAttributes.KI_DAMAGE.get());
        if (kiDamage != null && Math.abs(kiDamage.m_22115_()) <= MATCH_EPSILON) {
            kiDamage.m_22100_(1.0D);
        }
    }

    /**
     * Walks the double fields of the attribute's class chain, stopping before Attribute, and
     * overwrites the largest finite one. Example: fields min 0 and max 10 lead to max being set to
     * Float.MAX_VALUE. A tie goes to the last field found.
     */
    private static void patchIronsAttributeCap(Attribute attribute) {
        if (!(attribute instanceof RangedAttribute rangedAttribute)) {
            return;
        }

        // The largest finite double field of the attribute is taken as its max value.
        Field maxField = null;
        double maxFieldValue = -Double.MAX_VALUE;
        for (Class<?> type = rangedAttribute.getClass(); type != null && type != Attribute.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != double.class) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    double value = field.getDouble(rangedAttribute);
                    if (Double.isFinite(value) && value >= maxFieldValue) {
                        maxField = field;
                        maxFieldValue = value;
                    }
                } catch (ReflectiveOperationException ignored) {
                    // Skip fields that cannot be read.
                }
            }
        }

        if (maxField == null) {
            return;
        }

        try {
            maxField.setDouble(rangedAttribute, DMZ_MAX_KI_VALUE);
        } catch (ReflectiveOperationException ignored) {
            // Leave the cap unchanged if it cannot be written.
        }
    }

    /**
     * Writes Attribute's field named defaultValue. Any reflection failure is swallowed.
     */
    private static void patchAttributeDefaultValue(Attribute attribute, double defaultValue) {
        try {
            Field defaultValueField = Attribute.class.getDeclaredField("defaultValue");
            defaultValueField.setAccessible(true);
            defaultValueField.setDouble(attribute, defaultValue);
        } catch (ReflectiveOperationException ignored) {
            // A failed reflection patch is ignored; the zero-base check on the player still applies.
        }
    }

    /**
     * Runs DMZ Revamp's Ki action cost adjuster on a technique built from the spell, and floors
     * the result at 0. The original cost is returned when the method is absent.
     */
    private static double applyKiAttackCostReducers(ServerPlayer player, StatsData data, AbstractSpell spell, double originalCost) {
        Method method = getDmzRevampAdjustKiActionCost();
        if (method == null) {
            return originalCost;
        }

        try {
            return Math.max(0D, (Double) method.invoke(null, player, data, createCostReductionTechnique(spell), originalCost));
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            // Keep the unreduced cost if the DMZ Revamp helper is unavailable or has changed.
            return originalCost;
        }
    }

    /**
     * Cooldowns of 1 tick or less are returned as given. A reduced cooldown is at least 1.
     */
    private static int applyDmzRevampCooldownReduction(ServerPlayer player, int originalCooldown) {
        if (player == null || originalCooldown <= 1) {
            return originalCooldown;
        }

        Method getReduction = getDmzRevampGetCooldownReduction();
        Method reduceTicks = getDmzRevampReduceTicks();
        if (getReduction == null || reduceTicks == null) {
            return originalCooldown;
        }

        try {
            double reduction = (Double) getReduction.invoke(null, player);
            return Math.max(1, (Integer) reduceTicks.invoke(null, originalCooldown, reduction));
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return originalCooldown;
        }
    }

    /**
     * Resolved lazily and stored in a volatile field. A missing class returns null without
     * caching, so later calls try again.
     */
    private static Method getDmzRevampGetCooldownReduction() {
        Method cached = dmzRevampGetCooldownReduction;
        if (cached != null) {
            return cached;
        }

        try {
            Class<?> type = Class.forName("com.dmzrevamp.revamp.combat.SpdCombatScalingEvents");
            Method method = type.getDeclaredMethod("getCooldownReduction", Player.class);
            method.setAccessible(true);
            dmzRevampGetCooldownReduction = method;
            return method;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Same lazy lookup as for getCooldownReduction.
     */
    private static Method getDmzRevampReduceTicks() {
        Method cached = dmzRevampReduceTicks;
        if (cached != null) {
            return cached;
        }

        try {
            Class<?> type = Class.forName("com.dmzrevamp.revamp.combat.SpdCombatScalingEvents");
            Method method = type.getDeclaredMethod("reduceTicks", int.class, double.class);
            method.setAccessible(true);
            dmzRevampReduceTicks = method;
            return method;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Awards PWR practice growth from the final spell damage.
     */
    private static void awardSpellPowerGrowth(ServerPlayer player, LivingEntity target, float damage) {
        // Growth is skipped for zero damage, a missing target or a client-side level.
        if (target == null || damage <= 0.0F || player.m_9236_().f_46443_) {
            return;
        }

        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            if (!hasUsableKiResource(data)) {
                return;
            }

            // Spell damage counts as PWR practice for DMZ dynamic growth.
            DynamicGrowthService.markCombat(data);
            double practiceXp = DynamicGrowthService.practiceDamageXp(player, target, damage);
            DynamicGrowthService.award(player, data, DynamicGrowthStat.PWR, practiceXp, target);
        });
    }

    /**
     * Same lazy, retried lookup, for DMZ Revamp's Ki action cost adjuster.
     */
    private static Method getDmzRevampAdjustKiActionCost() {
        Method cached = dmzRevampAdjustKiActionCost;
        if (cached != null) {
            return cached;
        }

        try {
            Class<?> type = Class.forName("com.dmzrevamp.revamp.classes.skills.ClassSkillEvents");
            Method method = type.getDeclaredMethod("adjustKiActionCost", ServerPlayer.class, StatsData.class, KiAttackData.class, double.class);
            method.setAccessible(true);
            dmzRevampAdjustKiActionCost = method;
            return method;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * A fresh technique that carries the spell's id and name. Every spell gets the same fixed
     * kind, utility and secondary effect values.
     */
    private static KiAttackData createCostReductionTechnique(AbstractSpell spell) {
        KiAttackData data = new KiAttackData();
        data.setId(spell.getSpellId());
        data.setName(spell.getSpellName());
        data.setKiType(KiAttackData.KiType.SMALL_BALL);
        data.setUtility(KiAttackData.Utility.DAMAGE);
        data.setSecondaryEffectType(KiAttackData.SecondaryEffectType.NONE);
        return data;
    }

    private static boolean hasUsableKiResource(StatsData data) {
        // Ki scaling applies only once a character exists and has some max Ki.
        return data.getStatus().isHasCreatedCharacter() && data.getMaxEnergy() > 0.0001f;
    }

    /**
     * Returns min when min is greater than max. With max Ki 0, clamp gives 0.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Kinds of spell numbers this class can rescale. The cost, tooltip and event handlers key off
     * these aspects.
     */
    private enum SpellScalingAspect {
        DAMAGE,
        HEALING,
        ABSORPTION,
        BARRIER,
        SUMMON
    }

    /**
     * The heal amount from Iron's that is used for matching, and the amount that replaces it.
     */
    private record PendingHeal(float originalAmount, float scaledAmount) {
    }

    /**
     * A cast record. gameTime is the cast tick, and level feeds the black hole factor.
     */
    private record ActiveCast(AbstractSpell spell, int level, long gameTime, LivingEntity caster) {
    }

    /**
     * Base values written to a summon. NaN marks an attribute that was not written.
     */
    private record SummonScaleState(double scaledHealth, double scaledDamage) {
    }

    /**
     * Mutable per-player sync cache.
     */
    private static final class IntegrationState {
        // NaN marks values that have not been synchronized yet.
        private float nativeMaxKi = Float.NaN;
        private double maxEnergyBridgeBonus = Double.NaN;
    }
}
