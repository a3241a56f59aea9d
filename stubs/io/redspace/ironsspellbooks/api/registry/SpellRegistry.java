// Stand-in for Iron's SpellRegistry: the registered spells by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.spells.BlackHoleSpell;
import io.redspace.ironsspellbooks.spells.FireballSpell;
import io.redspace.ironsspellbooks.spells.FortifySpell;
import io.redspace.ironsspellbooks.spells.HealSpell;
import io.redspace.ironsspellbooks.spells.RaiseDeadSpell;
import io.redspace.ironsspellbooks.spells.ShieldSpell;
import io.redspace.ironsspellbooks.spells.SummonVexSpell;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class SpellRegistry {
    /**
     * Only these seven spells are in this stub's registry, far fewer than Iron's registers.
     */
    private static final Map<String, AbstractSpell> SPELLS = Stream.of(new FireballSpell(), new HealSpell(),
                    new FortifySpell(), new ShieldSpell(), new RaiseDeadSpell(), new SummonVexSpell(), new BlackHoleSpell())
            .collect(Collectors.toMap(AbstractSpell::getSpellId, Function.identity()));

    private SpellRegistry() {
    }

    public static AbstractSpell getSpell(String id) {
        return SPELLS.get(id);
    }
}
